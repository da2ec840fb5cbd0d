/*
 * Receives every filter choice at once when the user confirms.
 */
package cn.miletec.interfaces;

import java.util.List;
import java.util.Map;

/**
 * 产品筛选确定：筛选条件的 key -> 选中的值
 */
public interface ProScreeningOKClickListener {
	void onOKClick(Map<String, List<String>> map);
}

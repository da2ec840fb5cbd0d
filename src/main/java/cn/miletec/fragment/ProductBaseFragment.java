/*
 * Common base for the product tab fragments: screenRequest and sortRequest do nothing here and are
 * overridden by subclasses, and a flag records whether a screen filter is active.
 */
package cn.miletec.fragment;

import cn.miletec.activity.BaseFragment;

import java.util.List;
import java.util.Map;

public class ProductBaseFragment extends BaseFragment
{
	private boolean isScreenSelect = false;

	public void screenRequest(Map<String,List<String>> mapParameter)
	{

	}
	
	public void sortRequest(int order) {
		
	}

	public boolean isScreenSelect()
	{
		return isScreenSelect;
	}

	public void setScreenSelect(boolean isScreenSelect)
	{
		this.isScreenSelect = isScreenSelect;
	}
}

/*
 * A lazily created singleton exposing device parameters for statistics and requests; it currently
 * offers only the IP address, read from the application held by SystemInstance.
 */
package cn.miletec.statistics;

import cn.cytetec.util.OakUtil;
import cn.miletec.tool.SystemInstance;

/**
 * 统计和请求用的公共参数
 */
public class PublicParameter {

	private static PublicParameter publicParameter;

	private PublicParameter() {
	}

	public static synchronized PublicParameter getPublicParameter() {
		if (publicParameter == null) {
			publicParameter = new PublicParameter();
		}
		return publicParameter;
	}

	/** 设备 IP（Wi-Fi 地址，取不到时为 "0.0.0.0"） */
	public String getIpAddress() {
		return OakUtil.getIPAdress(SystemInstance.getInstance().getApplication());
	}
}

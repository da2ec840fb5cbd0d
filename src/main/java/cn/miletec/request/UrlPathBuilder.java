/*
 * Assembles a GET address from a host, path parts and query parameters. It then clears the parts
 * and parameters so the same builder can make the next address, and it keeps the host. The two
 * base builders first add the common values from ParameterTimelyManager, one key set for the PHP
 * endpoints and one for the Java endpoints.
 */
package cn.miletec.request;

import cn.miletec.mode.ParamsKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UrlPathBuilder {

	private Map<ParamsKey, String> mapParams;// 参数列表
	private String urlHost;// 地址地址
	private List<String> mapUrlParams;// 参数路径

	public UrlPathBuilder() {
		urlHost = StaticParametr.URL_JAVA;
		mapParams = new HashMap<ParamsKey, String>();
		mapUrlParams = new ArrayList<String>();
	}

	/**
	 * Joins each path part with "/" and makes the result end with a single "?". For example, host
	 * ".../v1" with parts "user" and "info" gives ".../v1/user/info?".
	 */
	private StringBuffer setUrlPath() {
		StringBuffer urlBuffer = new StringBuffer(urlHost);
		if (mapUrlParams != null) {
			int len = mapUrlParams.size();
			for (int i = 0; i < len; i++) {
				urlBuffer.append("/").append(mapUrlParams.get(i));
			}
		}
		if (!urlBuffer.toString().endsWith("?")) {
			urlBuffer.append("?");
		}
		return urlBuffer;
	}

	private String setParametr(StringBuffer urlBuffer) {
		if (mapParams != null) {
			// Parameters come out in HashMap iteration order, not in the order they were added.
			for (Entry<ParamsKey, String> entry : mapParams.entrySet()) {
				urlBuffer.append(entry.getKey().getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
		}
		// drop the trailing "&" (or "?" when there are no parameters)
		int len = urlBuffer.toString().length();
		urlBuffer.replace(len - 1, len, "");

		return urlBuffer.toString();
	}

	/**
	 * 手动添加参数
	 * 
	 * @param key
	 * @param val
	 */
	public void addMapParams(String key, String val) {
		mapParams.put(new ParamsKey(key), val);
	}

	/**
	 * 添加PathUrl
	 * 
	 * @param urlPart
	 */
	public void addMapUrlParams(String urlPart) {
		mapUrlParams.add(urlPart);
	}

	/**
	 * 显示的清除参数和PathUrl
	 */
	public void clearUrl() {
		if (mapUrlParams != null) {
			mapUrlParams.clear();
		}
		if (mapParams != null) {
			mapParams.clear();
		}
	}

	/**
	 * 处理参数
	 */
	public String build() {
		// Building empties the path parts and parameters, so values added for one address never
		// carry into the next.
		StringBuffer sb = setUrlPath();
		String url = setParametr(sb);
		clearUrl();
		return url;
	}

	/**
	 * 为旧版的PHP接口添加默认参数
	 */
	public String buildPhpUrlWithBase() {
		// The host stays URL_JAVA unless setUrlHost was called before this.
		mapParams.put(new ParamsKey(StaticParametr.Login_Token),
				ParameterTimelyManager.getFatoken());
		mapParams.put(new ParamsKey(StaticParametr.UUID),
				ParameterTimelyManager.getUUID());
		mapParams.put(new ParamsKey(StaticParametr.Faid),
				ParameterTimelyManager.getFaId());
		return build();
	}

	/**
	 * 为JAVA接口添加默认参数
	 */
	public String buildJavaUrlWithBase() {
		mapParams.put(new ParamsKey(StaticParametr.App), "miletec");
		mapParams.put(new ParamsKey(StaticParametr.Client),
				ParameterTimelyManager.getClient());
		mapParams.put(new ParamsKey(StaticParametr.Version),
				ParameterTimelyManager.getVersion());
		mapParams.put(new ParamsKey(StaticParametr.Uuid),
				ParameterTimelyManager.getUUID());
		mapParams.put(new ParamsKey(StaticParametr.Ip),
				ParameterTimelyManager.getIp());
		mapParams.put(new ParamsKey(StaticParametr.Token),
				ParameterTimelyManager.getFatoken());
		// userId and faId both carry ParameterTimelyManager.getFaId().
		mapParams.put(new ParamsKey(StaticParametr.Userid),
				ParameterTimelyManager.getFaId());
		mapParams.put(new ParamsKey(StaticParametr.Sid),
				ParameterTimelyManager.getSid());
		mapParams.put(new ParamsKey(StaticParametr.Faid),
				ParameterTimelyManager.getFaId());
		return build();
	}

	public void setUrlHost(String urlHost) {
		this.urlHost = urlHost;
	}

}

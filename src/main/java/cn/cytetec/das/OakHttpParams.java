/*
 * Collects request parameters in insertion order and turns them into a URL query string. put and
 * merge return the same instance so calls can be chained. encode reads whatever the map holds at
 * the moment it is called.
 */
package cn.cytetec.das;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入的顺序保存，同名参数以后加入的为准
 */
public class OakHttpParams {

	/**
	 * A LinkedHashMap keeps first-insertion order, so putting an existing key again replaces its
	 * value but keeps its original position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public static OakHttpParams newParams() {
		return new OakHttpParams();
	}

	public OakHttpParams put(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * 合并另一组参数，null时不变
	 */
	public OakHttpParams merge(OakHttpParams other) {
		if (other != null) {
			params.putAll(other.params);
		}
		return this;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by the caller show up in later
	 * encode calls.
	 */
	public Map<String, String> getAll() {
		return params;
	}

	/**
	 * 编码为查询串（不含“?”），null值编码为空串
	 */
	public String encode() {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// For example, {a=1, b=null} encodes as "a=1&b=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this branch only satisfies the checked
			// exception.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}

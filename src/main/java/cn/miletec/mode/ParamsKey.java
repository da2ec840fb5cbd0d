package cn.miletec.mode;

/**
 * 请求参数名。不覆写 equals/hashCode，同名参数可以在 Map 里并存
 */
public class ParamsKey
{
	private final String key;

	public ParamsKey(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}

/*
 * Groups a named filter key with its list of ProCondition entries, exposed through getters and
 * setters.
 */
package cn.miletec.mode;

import java.util.ArrayList;
import java.util.List;

public class ProConditionParent
{
	private String name;
	private String key;
	/**
	 * Starts as an empty list, so code using the no-argument constructor can add entries at once.
	 * The three-argument constructor and the setter replace it with the caller's own list
	 * reference, which may be null.
	 */
	private List<ProCondition> listKeyvalue = new ArrayList<ProCondition>();

	public ProConditionParent()
	{

	}

	public ProConditionParent(String name, String key,
			List<ProCondition> listKeyvalue)
	{
		super();
		this.name = name;
		this.key = key;
		this.listKeyvalue = listKeyvalue;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Returns the live list, not a copy, so adding through it changes this object.
	 */
	public List<ProCondition> getListKeyvalue()
	{
		return listKeyvalue;
	}

	public void setListKeyvalue(List<ProCondition> listKeyvalue)
	{
		this.listKeyvalue = listKeyvalue;
	}

	@Override
	public String toString()
	{
		return "ProConditionParent [name=" + name + ", key=" + key
				+ ", listKeyvalue=" + listKeyvalue + "]";
	}

}

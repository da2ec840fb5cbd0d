/*
 * Serializable label record holding an id, a name, subscriber and product counts, a list position
 * and a subscribed flag, all accessed through getters and setters.
 */
package cn.miletec.mode;

import java.io.Serializable;

/**
 * 标签实体
 * 
 * 
 */
public class Tag implements Serializable
{
	private int labelId;
	private String labelName;
	/**
	 * Both counts are Strings, not ints, so arithmetic or numeric sorting on them needs parsing
	 * first.
	 */
	private String subscriberCount;// 订阅人数
	private String productCount;
	private int tagPosition;
	private boolean isSubscibe;

	public int getLabelId()
	{
		return labelId;
	}

	public void setLabelId(int labelId)
	{
		this.labelId = labelId;
	}

	public String getLabelName()
	{
		return labelName;
	}

	public void setLabelName(String labelName)
	{
		this.labelName = labelName;
	}

	public String getSubscriberCount()
	{
		return subscriberCount;
	}

	public void setSubscriberCount(String subscriberCount)
	{
		this.subscriberCount = subscriberCount;
	}

	public String getProductCount()
	{
		return productCount;
	}

	public void setProductCount(String productCount)
	{
		this.productCount = productCount;
	}

	/**
	 * By JavaBeans naming, isSubscibe and setSubscibe describe a property named subscibe, spelled
	 * as it stands.
	 */
	public boolean isSubscibe()
	{
		return isSubscibe;
	}

	public void setSubscibe(boolean isSubscibe)
	{
		this.isSubscibe = isSubscibe;
	}

	public int getTagPosition()
	{
		return tagPosition;
	}

	public void setTagPosition(int tagPosition)
	{
		this.tagPosition = tagPosition;
	}

}

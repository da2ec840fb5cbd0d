/*
 * Holds one message-menu entry's type, unread count and new-message flag as ints. Its only
 * constructor requires all three, so no empty instance can be made for setter-only filling.
 */
package cn.miletec.mode;

public class ServiceOnlineInformation
{
	private int messageMenuItemType;//消息菜单项类型
	private int messageNum;//未读消息的数量
	/**
	 * An int flag, not a boolean; nothing here maps particular values to meanings.
	 */
	private int isNew;//是否有最新的消息
	
	public ServiceOnlineInformation(int messageMenuItemType, int messageNum, int isNew)
	{
		super();
		this.messageMenuItemType = messageMenuItemType;
		this.messageNum = messageNum;
		this.isNew = isNew;
	}
	public int getMessageMenuItemType()
	{
		return messageMenuItemType;
	}
	public void setMessageMenuItemType(int messageMenuItemType)
	{
		this.messageMenuItemType = messageMenuItemType;
	}
	public int getMessageNum()
	{
		return messageNum;
	}
	public void setMessageNum(int messageNum)
	{
		this.messageNum = messageNum;
	}
	public int getIsNew()
	{
		return isNew;
	}
	public void setIsNew(int isNew)
	{
		this.isNew = isNew;
	}
	
	
	
	
	
}

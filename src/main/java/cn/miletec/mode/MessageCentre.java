package cn.miletec.mode;

/**
 * 消息中心的一条消息（fastjson）
 */
public class MessageCentre
{
	private String id;
	private int jumpType;// 跳转类型，见 MessageIntent
	private String jumpStr;// 跳转参数
	private int isRead;// 1 已读
	private String time;
	private String title;
	private String content;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getJumpType()
	{
		return jumpType;
	}

	public void setJumpType(int jumpType)
	{
		this.jumpType = jumpType;
	}

	public String getJumpStr()
	{
		return jumpStr;
	}

	public void setJumpStr(String jumpStr)
	{
		this.jumpStr = jumpStr;
	}

	public int getIsRead()
	{
		return isRead;
	}

	public void setIsRead(int isRead)
	{
		this.isRead = isRead;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}

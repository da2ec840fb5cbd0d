package cn.miletec.mode;

/**
 * 产品反馈历史的一条
 */
public class FeedBackHistory
{
	private long feedbackId;
	private String content;
	private String createTime;
	private int status;// 1 已处理
	private int isNew;// 1 有新回复

	public FeedBackHistory(long feedbackId, String content, String createTime, int status, int isNew)
	{
		this.feedbackId = feedbackId;
		this.content = content;
		this.createTime = createTime;
		this.status = status;
		this.isNew = isNew;
	}

	public long getFeedbackId()
	{
		return feedbackId;
	}

	public String getContent()
	{
		return content;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public int getStatus()
	{
		return status;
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

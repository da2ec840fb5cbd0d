package cn.miletec.mode.home;

/**
 * 专栏下的一篇文章（fastjson）
 */
public class ColumnList
{
	private String title;
	private String summary;
	private String image;
	private String publishTime;
	private String assignedUrl;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getPublishTime()
	{
		return publishTime;
	}

	public void setPublishTime(String publishTime)
	{
		this.publishTime = publishTime;
	}

	public String getAssignedUrl()
	{
		return assignedUrl;
	}

	public void setAssignedUrl(String assignedUrl)
	{
		this.assignedUrl = assignedUrl;
	}
}

package cn.miletec.mode.home;

/**
 * 首页精彩专题（fastjson）
 */
public class HomeSpecial
{
	private String imgUrl;
	private String title;
	private String subjectDescription;
	private String url;

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubjectDescription()
	{
		return subjectDescription;
	}

	public void setSubjectDescription(String subjectDescription)
	{
		this.subjectDescription = subjectDescription;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}

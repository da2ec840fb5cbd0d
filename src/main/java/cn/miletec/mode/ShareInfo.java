package cn.miletec.mode;

/**
 * 分享内容（fastjson）
 */
public class ShareInfo
{
	private int typeId;// 1 微信好友 2 朋友圈 3 邮件
	private String url;
	private String headImg;
	private String title;
	private String content;
	private String isDisplayPhone;// "0" 不显示电话
	private String sharePhone;

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public void setHeadImg(String headImg)
	{
		this.headImg = headImg;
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

	public String getIsDisplayPhone()
	{
		return isDisplayPhone;
	}

	public void setIsDisplayPhone(String isDisplayPhone)
	{
		this.isDisplayPhone = isDisplayPhone;
	}

	public String getSharePhone()
	{
		return sharePhone;
	}

	public void setSharePhone(String sharePhone)
	{
		this.sharePhone = sharePhone;
	}
}

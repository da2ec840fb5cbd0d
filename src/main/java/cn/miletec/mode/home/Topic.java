package cn.miletec.mode.home;

/**
 * 专栏主题头部（fastjson）
 */
public class Topic
{
	private String image;
	private String name;
	private String description;

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}

package cn.miletec.mode.home;

/**
 * 首页产品类型菜单项，也是产品页导航标签（fastjson）
 */
public class HomePageMenu
{
	private String name;// 类型名称
	private String count;// 该类型的产品数量
	private String images;// 图标地址，为空时用本地图标
	private int typeId;// 产品类型
	private String landTemplate;// 落地模板：最新、热门或产品列表
	private String url;// 网页标签的地址

	public HomePageMenu()
	{
	}

	public HomePageMenu(String name, int typeId, String landTemplate)
	{
		this.name = name;
		this.typeId = typeId;
		this.landTemplate = landTemplate;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public String getImages()
	{
		return images;
	}

	public void setImages(String images)
	{
		this.images = images;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public String getLandTemplate()
	{
		return landTemplate;
	}

	public void setLandTemplate(String landTemplate)
	{
		this.landTemplate = landTemplate;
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

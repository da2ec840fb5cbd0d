package cn.miletec.mode;

/**
 * 分享历史中的一个产品
 */
public class ProductShareHistory
{
	private String productId;
	private String typeId;
	private String productName;
	private String lastTime;// 最近分享时间

	public ProductShareHistory(String productId, String typeId, String productName, String lastTime)
	{
		this.productId = productId;
		this.typeId = typeId;
		this.productName = productName;
		this.lastTime = lastTime;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getLastTime()
	{
		return lastTime;
	}
}

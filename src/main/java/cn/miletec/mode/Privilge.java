package cn.miletec.mode;

/**
 * 卡券（fastjson）
 */
public class Privilge
{
	private String id;
	private String amount;
	private int amountType;// 1 现金券，2 贴佣券
	private String amountTypeShow;
	private String expireTime;
	private String threshold;
	private String serialNumber;
	private int couponStatus;// 0 未使用 1 使用中 2 已使用 3 已删除 4 过期

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public int getAmountType()
	{
		return amountType;
	}

	public void setAmountType(int amountType)
	{
		this.amountType = amountType;
	}

	public String getAmountTypeShow()
	{
		return amountTypeShow;
	}

	public void setAmountTypeShow(String amountTypeShow)
	{
		this.amountTypeShow = amountTypeShow;
	}

	public String getExpireTime()
	{
		return expireTime;
	}

	public void setExpireTime(String expireTime)
	{
		this.expireTime = expireTime;
	}

	public String getThreshold()
	{
		return threshold;
	}

	public void setThreshold(String threshold)
	{
		this.threshold = threshold;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public int getCouponStatus()
	{
		return couponStatus;
	}

	public void setCouponStatus(int couponStatus)
	{
		this.couponStatus = couponStatus;
	}
}

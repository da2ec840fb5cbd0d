package cn.miletec.mode;

/**
 * 产品公告详情中的一位客户（fastjson）
 */
public class AnnouncementDetail
{
	private String customerName;
	private String amount;

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}
}

package cn.miletec.mode;

/**
 * 入账记录（fastjson）
 */
public class RecordedRecord
{
	private String serialNumber;
	private String productName;
	private String orderId;
	private String transactionType;
	private String depositAmount;
	private String createTime;

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getTransactionType()
	{
		return transactionType;
	}

	public void setTransactionType(String transactionType)
	{
		this.transactionType = transactionType;
	}

	public String getDepositAmount()
	{
		return depositAmount;
	}

	public void setDepositAmount(String depositAmount)
	{
		this.depositAmount = depositAmount;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
}

package cn.miletec.mode;

/**
 * 提现记录（fastjson）
 */
public class WithdrawDepositRecord
{
	private String serialNumber;
	private String createTime;
	private String transactionType;
	private String transactionStatus;
	private String withdrawAmount;

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getTransactionType()
	{
		return transactionType;
	}

	public void setTransactionType(String transactionType)
	{
		this.transactionType = transactionType;
	}

	public String getTransactionStatus()
	{
		return transactionStatus;
	}

	public void setTransactionStatus(String transactionStatus)
	{
		this.transactionStatus = transactionStatus;
	}

	public String getWithdrawAmount()
	{
		return withdrawAmount;
	}

	public void setWithdrawAmount(String withdrawAmount)
	{
		this.withdrawAmount = withdrawAmount;
	}
}

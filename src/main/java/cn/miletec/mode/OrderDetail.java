package cn.miletec.mode;

/**
 * 委托单详情（fastjson）
 */
public class OrderDetail
{
	private String serialNumber;
	private String typeId;
	private String productName;
	private String clientName;
	private String predictMoney;
	private String predictDate;
	private String commission;
	private String tradeMoney;
	private String tradeDate;
	private String tradeState;
	private String agreementState;
	private String address;// 协议邮寄地址
	private String backType;// 结佣方式，0 不显示
	private String backTypeStr;
	private String couponAmount;
	private String lastNetvalue;
	private String buyNetvalue;
	private String netDate;
	private String netAmount;
	private String reciever;
	private String phone;
	private String productId;
	private int orderStatus;
	private int isDelete;// 1 产品已下线

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getClientName()
	{
		return clientName;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	public String getPredictMoney()
	{
		return predictMoney;
	}

	public void setPredictMoney(String predictMoney)
	{
		this.predictMoney = predictMoney;
	}

	public String getPredictDate()
	{
		return predictDate;
	}

	public void setPredictDate(String predictDate)
	{
		this.predictDate = predictDate;
	}

	public String getCommission()
	{
		return commission;
	}

	public void setCommission(String commission)
	{
		this.commission = commission;
	}

	public String getTradeMoney()
	{
		return tradeMoney;
	}

	public void setTradeMoney(String tradeMoney)
	{
		this.tradeMoney = tradeMoney;
	}

	public String getTradeDate()
	{
		return tradeDate;
	}

	public void setTradeDate(String tradeDate)
	{
		this.tradeDate = tradeDate;
	}

	public String getTradeState()
	{
		return tradeState;
	}

	public void setTradeState(String tradeState)
	{
		this.tradeState = tradeState;
	}

	public String getAgreementState()
	{
		return agreementState;
	}

	public void setAgreementState(String agreementState)
	{
		this.agreementState = agreementState;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getBackType()
	{
		return backType;
	}

	public void setBackType(String backType)
	{
		this.backType = backType;
	}

	public String getBackTypeStr()
	{
		return backTypeStr;
	}

	public void setBackTypeStr(String backTypeStr)
	{
		this.backTypeStr = backTypeStr;
	}

	public String getCouponAmount()
	{
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}

	public String getLastNetvalue()
	{
		return lastNetvalue;
	}

	public void setLastNetvalue(String lastNetvalue)
	{
		this.lastNetvalue = lastNetvalue;
	}

	public String getBuyNetvalue()
	{
		return buyNetvalue;
	}

	public void setBuyNetvalue(String buyNetvalue)
	{
		this.buyNetvalue = buyNetvalue;
	}

	public String getNetDate()
	{
		return netDate;
	}

	public void setNetDate(String netDate)
	{
		this.netDate = netDate;
	}

	public String getNetAmount()
	{
		return netAmount;
	}

	public void setNetAmount(String netAmount)
	{
		this.netAmount = netAmount;
	}

	public String getReciever()
	{
		return reciever;
	}

	public void setReciever(String reciever)
	{
		this.reciever = reciever;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public int getOrderStatus()
	{
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public int getIsDelete()
	{
		return isDelete;
	}

	public void setIsDelete(int isDelete)
	{
		this.isDelete = isDelete;
	}
}

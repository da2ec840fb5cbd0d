/*
 * Holds one order record as public fields. The constructor sets the ten core fields, while
 * netvalue, lastNetvalue, netAmount, isGetCommission and getCommissionStr are left for direct
 * assignment.
 */
package cn.miletec.mode;

public class Order
{
	public String id;
	public String time;
	public String productName;
	public String typeId;
	public String clientName;
	public String tradeDate;
	public String tradeMoney;
	public String commission;
	public String state;
	public String serialNumber;
	public String netvalue;
	public String lastNetvalue;
	public String netAmount;
	/**
	 * Stored as an int rather than a String like the other status fields; a fresh Order holds 0
	 * here until it is assigned.
	 */
	public int isGetCommission;//是否已经结佣
	public String getCommissionStr;//用户实际到账佣金
	
	public Order()
	{
		
	}
	
	public Order(String id, String time, String productName, String typeId,
			String clientName, String tradeDate, String tradeMoney,
			String commission, String state, String serialNumber)
	{
		super();
		this.id = id;
		this.time = time;
		this.productName = productName;
		this.typeId = typeId;
		this.clientName = clientName;
		this.tradeDate = tradeDate;
		this.tradeMoney = tradeMoney;
		this.commission = commission;
		this.state = state;
		this.serialNumber = serialNumber;
	}

	
	
	
}

/*
 * Holds one reservation record as a plain bag of public String fields, with a no-argument
 * constructor for field-by-field filling and a full constructor that sets all twelve fields in
 * declaration order.
 */
package cn.miletec.mode;

public class Bespeak
{
	public String id;
	public String time;
	public String productName;
	public String typeId;
	public String clientName;
	public String predictDate;
	public String predictMoney;
	public String commission;
	public String state;
	public String isCreateOrder;
	public String orderId;
	public String serialNumber;
	
	public Bespeak()
	{
		
	}
	
	/**
	 * Argument order matches the field declarations, and every parameter is a String, so two
	 * swapped arguments still compile.
	 */
	public Bespeak(String id, String time, String productName, String typeId,
			String clientName, String predictDate, String predictMoney,
			String commission, String state, String isCreateOrder,
			String orderId, String serialNumber)
	{
		super();
		this.id = id;
		this.time = time;
		this.productName = productName;
		this.typeId = typeId;
		this.clientName = clientName;
		this.predictDate = predictDate;
		this.predictMoney = predictMoney;
		this.commission = commission;
		this.state = state;
		this.isCreateOrder = isCreateOrder;
		this.orderId = orderId;
		this.serialNumber = serialNumber;
	}

	
	
	
}

/*
 * Records one subscription history item as three public Strings: type id, product name and
 * downTime.
 */
package cn.miletec.mode;

public class SubscribeHistory
{
	public String typeId;
	public String productName;
	public String downTime;
	
	public SubscribeHistory()
	{
		
	}
	
	public SubscribeHistory(String typeId, String productName, String downTime)
	{
		super();
		this.typeId = typeId;
		this.productName = productName;
		this.downTime = downTime;
	}

	
	
	
}

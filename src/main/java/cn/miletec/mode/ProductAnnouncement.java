/*
 * Describes one product change notice: the product, its order details and the notice text, plus a
 * change count and two timestamps kept as Strings. With no explicit constructor, instances start
 * with null Strings and zero ints and are filled through setters.
 */
package cn.miletec.mode;

/**
 * 产品变更的实体
 *
 */
public class ProductAnnouncement
{
	/**
	 * firstCreateTime and createTime are separate fields with their own accessors; setting one
	 * never changes the other.
	 */
	private String firstCreateTime;
	private String announcementId;
	private String productName;
	private String cycle;
	/**
	 * Stored as an int code; a new instance holds 0 here until setPaymentWay is called.
	 */
	private int paymentWay;//付款方式
	private String orderNum;	
	private String orderMoney;
	/**
	 * Kept as an int and, like paymentWay, reads as 0 before any setter runs.
	 */
	private int changeNum;//变更次数
	private String txt;
	private String createTime;
	
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public int getChangeNum()
	{
		return changeNum;
	}
	public void setChangeNum(int changeNum)
	{
		this.changeNum = changeNum;
	}
	public String getAnnouncementId()
	{
		return announcementId;
	}
	public void setAnnouncementId(String announcementId)
	{
		this.announcementId = announcementId;
	}
	public String getTxt()
	{
		return txt;
	}
	public void setTxt(String txt)
	{
		this.txt = txt;
	}
	public String getProductName()
	{
		return productName;
	}
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	public String getFirstCreateTime()
	{
		return firstCreateTime;
	}
	public void setFirstCreateTime(String firstCreateTime)
	{
		this.firstCreateTime = firstCreateTime;
	}
	public String getCycle()
	{
		return cycle;
	}
	public void setCycle(String cycle)
	{
		this.cycle = cycle;
	}
	public int getPaymentWay()
	{
		return paymentWay;
	}
	public void setPaymentWay(int paymentWay)
	{
		this.paymentWay = paymentWay;
	}
	public String getOrderNum()
	{
		return orderNum;
	}
	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}
	public String getOrderMoney()
	{
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney)
	{
		this.orderMoney = orderMoney;
	}
	
	
}

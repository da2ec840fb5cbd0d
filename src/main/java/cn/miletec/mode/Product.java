/*
 * Represents one product listing, combining display data, sale state and a set of String flags.
 * Three constructors cover different inputs: a base one, one that also sets heat by delegating to
 * the base, and one that sets isSubscribe and isNew but not isRecommend. Profit, cycle,
 * commission, threshold, maxDown and netvalue are private. Each is read through a getter that
 * passes it through HelpString.nullStrToEmpty. The public fields also have plain accessors.
 */
package cn.miletec.mode;

import cn.miletec.tool.HelpString;

/**
 * 产品实体类
 */
public class Product
{
	/**
	 * Stays 0 unless the heat constructor or setHeat sets it; the base and subscribe constructors
	 * leave it at the int default.
	 */
	public int heat;//热度
	public String productId;
	public int typeId;
	public String productName;
	public String lable1;
	public String lable2;
	public String lable3;
	/**
	 * These four are private, so reads go through the getters below. Those getters route the
	 * stored value through HelpString.nullStrToEmpty rather than returning it raw.
	 */
	private String profit;
	private String cycle;
	private String commission;
	private String threshold;
	public String saleState;
	public String stock;
	public String isRecommend;
	public String stockRefreshTime;
	/**
	 * This flag, the two below and isMaxDownStanderd further down are Strings rather than
	 * booleans, so any check on them must compare their text.
	 */
	public String isProfitStanderd;//收益是否是预估的
	public String isCommissionStanderd;//佣金是否是预估的
	public String isCycleStanderd;//周期是否是预估的
	/**
	 * Private like profit and cycle; its getter also routes through HelpString.nullStrToEmpty.
	 */
	private String maxDown;
	private String netvalue;
	public String isMaxDownStanderd;
	public String ifCarry;
	public String carryUrl;
	public String carryTipStr;
	public String carryTipUrl;
	/**
	 * Private but with a plain getter; unlike the fields above, no helper is applied when it is
	 * read.
	 */
	private String investmentField;//投资领域
	/**
	 * Public field whose accessor pair is isSubscribe and setSubscribe. The first two constructors
	 * leave it at false.
	 */
	public boolean isSubscribe;//是否订阅
	/**
	 * A String, unlike the boolean isSubscribe; null unless the subscribe constructor or setIsNew
	 * sets it.
	 */
	public String isNew;//是否新品
	
	/**
	 * Leaves every field at its default (null, 0 or false) for setter-based filling.
	 */
	public Product()
	{
		
	}	
	
	/**
	 * Base constructor: sets every field except heat, isSubscribe and isNew, which keep their
	 * defaults. All arguments except typeId are positional Strings, so a swapped pair compiles
	 * without error.
	 */
	public Product(String productId, int typeId, String productName, String lable1, String lable2, String lable3,
			String profit, String cycle, String commission, String threshold, String saleState, String stock,
			String isRecommend, String stockRefreshTime, String isProfitStanderd, String isCommissionStanderd,
			String isCycleStanderd, String maxDown, String netvalue, String isMaxDownStanderd, String ifCarry,
			String carryUrl, String carryTipStr, String carryTipUrl, String investmentField)
	{
		super();
		this.productId = productId;
		this.typeId = typeId;
		this.productName = productName;
		this.lable1 = lable1;
		this.lable2 = lable2;
		this.lable3 = lable3;
		this.profit = profit;
		this.cycle = cycle;
		this.commission = commission;
		this.threshold = threshold;
		this.saleState = saleState;
		this.stock = stock;
		this.isRecommend = isRecommend;
		this.stockRefreshTime = stockRefreshTime;
		this.isProfitStanderd = isProfitStanderd;
		this.isCommissionStanderd = isCommissionStanderd;
		this.isCycleStanderd = isCycleStanderd;
		this.maxDown = maxDown;
		this.netvalue = netvalue;
		this.isMaxDownStanderd = isMaxDownStanderd;
		this.ifCarry = ifCarry;
		this.carryUrl = carryUrl;
		this.carryTipStr = carryTipStr;
		this.carryTipUrl = carryTipUrl;
		this.investmentField = investmentField;
	}

	//带热度的
	public Product(String productId, int typeId, String productName, String lable1, String lable2, String lable3,
			String profit, String cycle, String commission, String threshold, String saleState, String stock,
			String isRecommend, String stockRefreshTime, String isProfitStanderd, String isCommissionStanderd,
			String isCycleStanderd, String maxDown, String netvalue, String isMaxDownStanderd, String ifCarry,
			String carryUrl, String carryTipStr, String carryTipUrl, int heat,String investmentField)
	{
		// Delegates to the base constructor for all shared fields, then sets heat, so any change
		// to the base is picked up here too. Here heat comes just before investmentField in the
		// argument list.
		this(productId, typeId, productName, lable1, lable2, lable3, profit, cycle, commission, threshold, saleState,
				stock, isRecommend, stockRefreshTime, isProfitStanderd, isCommissionStanderd, isCycleStanderd,
				maxDown, netvalue, isMaxDownStanderd, ifCarry, carryUrl, carryTipStr, carryTipUrl, investmentField);
		this.heat = heat;
	}
	
	//带是否订阅和是否是新品的
	public Product(String productId, int typeId, String productName, String lable1, String lable2, String lable3,
			String profit, String cycle, String commission, String threshold, String saleState, String stock,
			String stockRefreshTime, String isProfitStanderd, String isCommissionStanderd,
			String isCycleStanderd, String maxDown, String netvalue, String isMaxDownStanderd, String ifCarry,
			String carryUrl, String carryTipStr, String carryTipUrl,boolean isSubscribe, String isNew,String investmentField)
	{
		// Assigns fields directly instead of delegating. It takes no isRecommend argument, so
		// isRecommend stays null, and it takes isSubscribe and isNew after carryTipUrl.
		super();
		this.productId = productId;
		this.typeId = typeId;
		this.productName = productName;
		this.lable1 = lable1;
		this.lable2 = lable2;
		this.lable3 = lable3;
		this.profit = profit;
		this.cycle = cycle;
		this.commission = commission;
		this.threshold = threshold;
		this.saleState = saleState;
		this.stock = stock;
		this.stockRefreshTime = stockRefreshTime;
		this.isProfitStanderd = isProfitStanderd;
		this.isCommissionStanderd = isCommissionStanderd;
		this.isCycleStanderd = isCycleStanderd;
		this.maxDown = maxDown;
		this.netvalue = netvalue;
		this.isMaxDownStanderd = isMaxDownStanderd;
		this.ifCarry = ifCarry;
		this.carryUrl = carryUrl;
		this.carryTipStr = carryTipStr;
		this.carryTipUrl = carryTipUrl;
		this.isSubscribe = isSubscribe;
		this.isNew = isNew;
		this.investmentField=investmentField;
	}

	public int getHeat()
	{
		return heat;
	}

	public void setHeat(int heat)
	{
		this.heat = heat;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	/**
	 * Returns maxDown through HelpString.nullStrToEmpty; setMaxDown stores its argument unchanged,
	 * so the stored and returned values can differ.
	 */
	public String getMaxDown()
	{
		return HelpString.nullStrToEmpty(maxDown);
	}

	public void setMaxDown(String maxDown)
	{
		this.maxDown = maxDown;
	}

	public String getNetvalue()
	{
		
		// Same helper as getMaxDown, applied on read only.
		return HelpString.nullStrToEmpty(netvalue);
	}

	public void setNetvalue(String netvalue)
	{
		this.netvalue = netvalue;
	}

	public String getIsMaxDownStanderd()
	{
		return isMaxDownStanderd;
	}

	public void setIsMaxDownStanderd(String isMaxDownStanderd)
	{
		this.isMaxDownStanderd = isMaxDownStanderd;
	}

	public String getIfCarry()
	{
		return ifCarry;
	}

	public void setIfCarry(String ifCarry)
	{
		this.ifCarry = ifCarry;
	}

	public String getCarryUrl()
	{
		return carryUrl;
	}

	public void setCarryUrl(String carryUrl)
	{
		this.carryUrl = carryUrl;
	}

	public String getCarryTipStr()
	{
		return carryTipStr;
	}

	public void setCarryTipStr(String carryTipStr)
	{
		this.carryTipStr = carryTipStr;
	}

	public String getCarryTipUrl()
	{
		return carryTipUrl;
	}

	public void setCarryTipUrl(String carryTipUrl)
	{
		this.carryTipUrl = carryTipUrl;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getLable1()
	{
		return lable1;
	}

	public void setLable1(String lable1)
	{
		this.lable1 = lable1;
	}

	public String getLable2()
	{
		return lable2;
	}

	public void setLable2(String lable2)
	{
		this.lable2 = lable2;
	}

	public String getLable3()
	{
		return lable3;
	}

	public void setLable3(String lable3)
	{
		this.lable3 = lable3;
	}
	
	/**
	 * The profit, cycle, commission and threshold getters all pass the stored String through
	 * HelpString.nullStrToEmpty, while their setters store what they receive.
	 */
	public String getProfit()
	{
		return HelpString.nullStrToEmpty(profit);
	}

	public void setProfit(String profit)
	{
		this.profit = profit;
	}

	public String getCycle()
	{
		return HelpString.nullStrToEmpty(cycle);
	}

	public void setCycle(String cycle)
	{
		this.cycle = cycle;
	}

	public String getCommission()
	{
		return HelpString.nullStrToEmpty(commission);
	}

	public void setCommission(String commission)
	{
		this.commission = commission;
	}

	public String getThreshold()
	{
		return HelpString.nullStrToEmpty(threshold);
	}

	public void setThreshold(String threshold)
	{
		this.threshold = threshold;
	}

	public String getSaleState()
	{
		return saleState;
	}

	public void setSaleState(String saleState)
	{
		this.saleState = saleState;
	}

	public String getStock()
	{
		return stock;
	}

	public void setStock(String stock)
	{
		this.stock = stock;
	}

	public String getIsRecommend()
	{
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend)
	{
		this.isRecommend = isRecommend;
	}

	public String getStockRefreshTime()
	{
		return stockRefreshTime;
	}

	public void setStockRefreshTime(String stockRefreshTime)
	{
		this.stockRefreshTime = stockRefreshTime;
	}

	public String getIsProfitStanderd()
	{
		return isProfitStanderd;
	}

	public void setIsProfitStanderd(String isProfitStanderd)
	{
		this.isProfitStanderd = isProfitStanderd;
	}

	public String getIsCommissionStanderd()
	{
		return isCommissionStanderd;
	}

	public void setIsCommissionStanderd(String isCommissionStanderd)
	{
		this.isCommissionStanderd = isCommissionStanderd;
	}

	public String getIsCycleStanderd()
	{
		return isCycleStanderd;
	}

	public void setIsCycleStanderd(String isCycleStanderd)
	{
		this.isCycleStanderd = isCycleStanderd;
	}

	/**
	 * By JavaBeans naming, this getter and setSubscribe describe a property named subscribe, while
	 * the public field itself is named isSubscribe.
	 */
	public boolean isSubscribe()
	{
		return isSubscribe;
	}

	public void setSubscribe(boolean isSubscribe)
	{
		this.isSubscribe = isSubscribe;
	}

	public String getIsNew()
	{
		return isNew;
	}

	public void setIsNew(String isNew)
	{
		this.isNew = isNew;
	}

	public String getInvestmentField()
	{
		return investmentField;
	}

	public void setInvestmentField(String investmentField)
	{
		this.investmentField = investmentField;
	}

	/**
	 * Covers most fields but omits heat, lable3 and investmentField. It prints profit, cycle,
	 * commission, threshold, maxDown and netvalue raw rather than through their getters.
	 */
	@Override
	public String toString()
	{
		return "Product [productId=" + productId + ", typeId=" + typeId + ", productName=" + productName + ", lable1="
				+ lable1 + ", lable2=" + lable2 + ", profit=" + profit + ", cycle=" + cycle + ", commission="
				+ commission + ", threshold=" + threshold + ", saleState=" + saleState + ", stock=" + stock
				+ ", isRecommend=" + isRecommend + ", stockRefreshTime=" + stockRefreshTime + ", isProfitStanderd="
				+ isProfitStanderd + ", isCommissionStanderd=" + isCommissionStanderd + ", isCycleStanderd="
				+ isCycleStanderd + ", maxDown=" + maxDown + ", netvalue=" + netvalue + ", isMaxDownStanderd="
				+ isMaxDownStanderd + ", ifCarry=" + ifCarry + ", carryUrl=" + carryUrl + ", carryTipStr=" + carryTipStr
				+ ", carryTipUrl=" + carryTipUrl + ", isSubscribe=" + isSubscribe + ", isNew=" + isNew + "]";
	}

	

	
	
}

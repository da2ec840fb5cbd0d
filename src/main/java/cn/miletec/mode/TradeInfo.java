package cn.miletec.mode;

/**
 * Plain counters with no constructor; every count is 0 until assigned.
 */
public class TradeInfo {
	public int bespeakYNum;//预约总数
	public int bespeakNNum;//未预约的总数
	public int bespeakWaitNum;//待预约的数量
	
	public int orderYNum;//订单总数
	public int orderNNum;//未下单的总数
	public int orderWaitNum;//待下单的数量
	
	public int settleYNum;//结算总数
	public int settleWaitNum;//待结算的数量
}

/*
 * Checked exception the HTTP client throws when building or queueing a request fails; it carries
 * only a message.
 */
package cn.cytetec.das;

/**
 * 服务器请求异常
 *
 */
public class OakHttpException extends Exception{

	private static final long serialVersionUID = 3733076470330929583L;

	/**
	 * 空的构造函数
	 */
	public OakHttpException(){
		
	}
	
	/**
	 * 构造函数
	 *
	 * @param detailMessage
	 */
	public OakHttpException(String detailMessage) {
		super(detailMessage);
	}
	
	
}

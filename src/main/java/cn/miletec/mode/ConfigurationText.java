/*
 * Holds the system's configurable display texts as public String fields and exposes one shared
 * default instance through a static field.
 */
package cn.miletec.mode;

/**
 * 系统配置文本
 *         
 */
public class ConfigurationText
{
	/**
	 * Built once at class load with built-in defaults. The field is public and non-final, so code
	 * can replace the whole instance, and every reader of the field then sees the new one.
	 */
	public static ConfigurationText configurationText = new ConfigurationText("小桥的答复", "我们会在接下来的1小时内给您答复","老司机都在看","400-000-0000","找不到产品请点我","0");
	
	public String feedbackDetailTitle;//反馈详情页标题内容
	public String feedbackSubmitMsg;//反馈提交成功话术
	public String olddriver;//系统温馨提示
	public String servicePhone;//客服电话
	public String feedbackText;//反馈页面特殊提示
	public String serverTime;//系统消息刷新时间
	
	public ConfigurationText()
	{
		
	}
	
	public ConfigurationText(String feedbackDetailTitle, String feedbackSubmitMsg, String olddriver, String servicePhone, String feedbackText, String serverTime)
	{
		super();
		this.feedbackDetailTitle = feedbackDetailTitle;
		this.feedbackSubmitMsg = feedbackSubmitMsg;
		this.olddriver = olddriver;
		this.servicePhone = servicePhone;
		this.feedbackText = feedbackText;
		this.serverTime = serverTime;
	}
	
	
	
	
}

package cn.miletec.mode;

import java.util.List;

/**
 * 反馈详情（fastjson）
 */
public class ProductFeedbackDetail
{
	private String create_time;
	private String phone;
	private String content;
	private String feedback_url;
	private List<ProductFeedbackDetailArray> reply;

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getFeedback_url()
	{
		return feedback_url;
	}

	public void setFeedback_url(String feedback_url)
	{
		this.feedback_url = feedback_url;
	}

	public List<ProductFeedbackDetailArray> getReply()
	{
		return reply;
	}

	public void setReply(List<ProductFeedbackDetailArray> reply)
	{
		this.reply = reply;
	}
}

package cn.miletec.mode;

import java.util.List;

/**
 * 反馈的一条回复及推荐的产品（fastjson）
 */
public class ProductFeedbackDetailArray
{
	private String create_time;
	private String content;
	private List<Product> product;

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public List<Product> getProduct()
	{
		return product;
	}

	public void setProduct(List<Product> product)
	{
		this.product = product;
	}
}

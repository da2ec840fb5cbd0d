/*
 * Serializable record of a product reference and the place it was viewed from, read and written
 * only through getters and setters. The two argument-taking constructors differ in whether
 * sourcePage and url are parameters. The no-argument constructor leaves every field null for
 * setter-based filling.
 */
package cn.miletec.mode;

import java.io.Serializable;

public class MCInfo implements Serializable
{
	private String sourcePage;
	private String url;
	private String page;
	private String productId;
	private String productName;
	private String type_id;
	private String recruit_progress;

	public String getSourcePage()
	{
		return sourcePage;
	}

	public void setSourcePage(String sourcePage)
	{
		this.sourcePage = sourcePage;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getType_id()
	{
		return type_id;
	}

	public void setType_id(String type_id)
	{
		this.type_id = type_id;
	}

	public String getRecruit_progress()
	{
		return recruit_progress;
	}

	public void setRecruit_progress(String recruit_progress)
	{
		this.recruit_progress = recruit_progress;
	}

	/**
	 * Takes only the five product-related fields; sourcePage and url are not among its parameters.
	 */
	public MCInfo(String page, String productId, String productName,
			String type_id, String recruit_progress)
	{
		super();
		this.page = page;
		this.productId = productId;
		this.productName = productName;
		this.type_id = type_id;
		this.recruit_progress = recruit_progress;
		this.sourcePage = sourcePage;
		this.url = url;
	}

	/**
	 * Takes the same first five arguments as the shorter constructor, then sourcePage and url. All
	 * seven are Strings, so the compiler cannot catch a misordered call.
	 */
	public MCInfo(String page, String productId, String productName,
			String type_id, String recruit_progress,String sourcePage,String url)
	{
		super();
		this.page = page;
		this.productId = productId;
		this.productName = productName;
		this.type_id = type_id;
		this.recruit_progress = recruit_progress;
		this.sourcePage = sourcePage;
		this.url = url;
	}

	public MCInfo()
	{

	}

	/**
	 * Prints the five product fields only, so sourcePage and url never appear in log output built
	 * from this.
	 */
	@Override
	public String toString()
	{
		return "MCInfo [page=" + page + ", productId=" + productId
				+ ", productName=" + productName + ", type_id=" + type_id
				+ ", recruit_progress=" + recruit_progress + "]";
	}

}

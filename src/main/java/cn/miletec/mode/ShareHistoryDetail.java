/*
 * Holds one share-history entry with a date, title, read count and status code. Only the default
 * constructor exists, so all of these are filled through setters.
 */
package cn.miletec.mode;

import java.util.List;

public class ShareHistoryDetail
{
	private int productManageStatus;
	private String shareDate;
	private String title;
	private int readNum;
	/**
	 * Holds child entries of this same type, so entries can nest to any depth; it is null until
	 * setList is called.
	 */
	private List<ShareHistoryDetail> list;

	public int getProductManageStatus()
	{
		return productManageStatus;
	}

	public void setProductManageStatus(int productManageStatus)
	{
		this.productManageStatus = productManageStatus;
	}



	public String getShareDate()
	{
		return shareDate;
	}

	public void setShareDate(String shareDate)
	{
		this.shareDate = shareDate;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getReadNum()
	{
		return readNum;
	}

	public void setReadNum(int readNum)
	{
		this.readNum = readNum;
	}

	public List<ShareHistoryDetail> getList()
	{
		return list;
	}

	public void setList(List<ShareHistoryDetail> list)
	{
		this.list = list;
	}
}

package cn.miletec.mode.product;

import cn.miletec.mode.Product;

import java.util.List;

/**
 * 最新产品：按类型分组（fastjson）
 */
public class ProductNew
{
	private int typeId;
	private String name;
	private List<Product> list;

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<Product> getList()
	{
		return list;
	}

	public void setList(List<Product> list)
	{
		this.list = list;
	}
}

/*
 * Bundles a product type id and name with the ProConditionParent filter groups that apply to it.
 * Its toString includes each group's own toString output.
 */
package cn.miletec.mode;

import java.util.ArrayList;
import java.util.List;

public class ProConditionParentTotal
{
	private int typeId;
	private String typeName;
	/**
	 * The 20 is only the initial capacity: the list starts empty and grows past 20 as needed. Both
	 * the constructor and setListFilter replace it with the caller's reference.
	 */
	private List<ProConditionParent> listFilter = new ArrayList<ProConditionParent>(
			20);

	public ProConditionParentTotal()
	{
	}

	public ProConditionParentTotal(int typeId, String typeName,
			List<ProConditionParent> listFilter)
	{
		super();
		this.typeId = typeId;
		this.typeName = typeName;
		this.listFilter = listFilter;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public List<ProConditionParent> getListFilter()
	{
		return listFilter;
	}

	public void setListFilter(List<ProConditionParent> listFilter)
	{
		this.listFilter = listFilter;
	}

	@Override
	public String toString()
	{
		return "ProConditionParentTotal [typeId=" + typeId + ", typeName="
				+ typeName + ", listFilter=" + listFilter + "]";
	}

	
}

package cn.miletec.mode;

/**
 * 筛选条件的一个选项（fastjson：value、txt）
 */
public class ProCondition
{
	private String value;// 选项值，"0" 为不限
	private String txt;// 显示文字

	public ProCondition()
	{
	}

	public ProCondition(String value, String txt)
	{
		this.value = value;
		this.txt = txt;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getTxt()
	{
		return txt;
	}

	public void setTxt(String txt)
	{
		this.txt = txt;
	}
}

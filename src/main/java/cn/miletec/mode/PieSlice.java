package cn.miletec.mode;

/**
 * 饼图的一块
 */
public class PieSlice
{
	private float value;
	private int color;// ARGB 颜色
	private String title;
	private int defaultColor;// 数值全为 0 时的颜色资源 id

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getDefaultColor()
	{
		return defaultColor;
	}

	public void setDefaultColor(int defaultColor)
	{
		this.defaultColor = defaultColor;
	}
}

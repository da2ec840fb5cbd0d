package cn.miletec.mode;

/**
 * 理财师个人信息
 */
public class FaInformation
{
	private String name;
	private String phone;
	private String email;
	private String sex;// 显示文字：先生、女士……
	private String headImgUrl;

	public FaInformation()
	{
	}

	public FaInformation(String name, String phone, String email, String sex, String headImgUrl)
	{
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.sex = sex;
		this.headImgUrl = headImgUrl;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public String getHeadImgUrl()
	{
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl)
	{
		this.headImgUrl = headImgUrl;
	}
}

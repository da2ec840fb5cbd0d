package cn.miletec.mode;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiveAddress implements Serializable
{
	@JSONField(name = "id")
	public String Id;
	public String reciever;
	public String phone;
	public String province;
	public String city;
	public String area;
	public String address;
	public String isDefault;// "1" 默认地址

	public ReceiveAddress()
	{
	}

	public ReceiveAddress(String Id, String reciever, String phone, String province, String city, String area,
			String address, String isDefault)
	{
		this.Id = Id;
		this.reciever = reciever;
		this.phone = phone;
		this.province = province;
		this.city = city;
		this.area = area;
		this.address = address;
		this.isDefault = isDefault;
	}
}

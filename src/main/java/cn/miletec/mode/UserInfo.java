/*
 * Holds a user's profile as public string fields covering identity and status, contact details, a
 * delivery address and a payment account. The two field-filling constructors set different subsets
 * of these fields, and toString prints all of them.
 */
package cn.miletec.mode;

public class UserInfo {
	public String status;
	public String fa_id;
	public String fa_name;
	public String phone;
	public String Email;
	public String person_id_card;
	public String address_name;
	public String province;
	public String city;
	public String district;
	public String address;
	public String express_phone;
	public String account;
	public String account_bank;
	public String account_owner;

	public UserInfo() {
	}

	/**
	 * Fills only status, fa_id, fa_name and phone, and every other field stays null.
	 */
	public UserInfo(String status, String fa_id, String fa_name, String phone) {
		super();
		this.status = status;
		this.fa_id = fa_id;
		this.fa_name = fa_name;
		this.phone = phone;
	}

	/**
	 * Fills the contact, address and account fields plus fa_name and phone, and leaves status and
	 * fa_id null. The email argument is stored in the capitalised Email field.
	 */
	public UserInfo(String phone, String email, String fa_name,
			String person_id_card, String address_name, String province,
			String city, String district, String address,
			String express_phone, String account, String account_bank,
			String account_owner) {
		super();
		this.phone = phone;
		Email = email;
		this.fa_name = fa_name;
		this.person_id_card = person_id_card;
		this.address_name = address_name;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.express_phone = express_phone;
		this.account = account;
		this.account_bank = account_bank;
		this.account_owner = account_owner;
	}

	/**
	 * Prints all fifteen fields, with phone and Email placed ahead of fa_name, so the printed
	 * order differs from the declaration order.
	 */
	@Override
	public String toString() {
		return "UserInfo [status=" + status + ", fa_id=" + fa_id + ", phone="
				+ phone + ", Email=" + Email + ", fa_name=" + fa_name
				+ ", person_id_card=" + person_id_card + ", address_name="
				+ address_name + ", province=" + province + ", city=" + city
				+ ", district=" + district + ", address=" + address
				+ ", express_phone=" + express_phone + ", account=" + account
				+ ", account_bank=" + account_bank + ", account_owner="
				+ account_owner + "]";
	}

}

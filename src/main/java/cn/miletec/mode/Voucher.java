/*
 * Describes one payment voucher image: its URL, a status string, a captured file name, and two
 * flags for whether it can be edited and whether it is the plus marker. The fields are private and
 * are reached through getters and setters.
 */
package cn.miletec.mode;

public class Voucher {
	@Override
	public String toString() {
		return "Voucher [imgUrl=" + imgUrl + ", imgStatus=" + imgStatus
				+ ", is_edit=" + is_edit + ", is_addsign=" + is_addsign
				+ ", img_name=" + img_name + "]";
	}

	public void Voucher() {
		
	}
	
	/**
	 * The argument order differs from the field order: the status comes second and the name third,
	 * ahead of the two flags.
	 */
	public Voucher(String imgUrl, String imgStatus, String img_name, boolean is_edit, boolean is_addsign){
		this.imgUrl = imgUrl;
		this.is_edit = is_edit;
		this.img_name = img_name;
		this.imgStatus = imgStatus;
		this.is_addsign = is_addsign;
	}

	private String imgUrl;
	private boolean is_edit; // 是否可编辑
	private String img_name;// 得到的截图文件名
	private String imgStatus;

	private boolean is_addsign; // +号标记
	

	public String getImgStatus() {
		return imgStatus;
	}

	public void setImgStatus(String imgStatus) {
		this.imgStatus = imgStatus;
	}


	public boolean isIs_addsign() {
		return is_addsign;
	}

	public void setIs_addsign(boolean is_addsign) {
		this.is_addsign = is_addsign;
	}

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isIs_edit() {
		return is_edit;
	}

	public void setIs_edit(boolean is_edit) {
		this.is_edit = is_edit;
	}

}

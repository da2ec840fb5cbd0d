/*
 * Wraps a single image string, img1, set by constructor or setter; the no-argument constructor
 * leaves it null.
 */
package cn.miletec.mode.product;

public class HomeMenuImages {

	private String img1;

	public HomeMenuImages(String img1) {
		super();
		this.img1 = img1;
	}

	public HomeMenuImages() {
		super();
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}
}

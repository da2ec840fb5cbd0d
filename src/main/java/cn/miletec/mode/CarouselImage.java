/*
 * Carries one carousel entry as four public String fields, set either directly or through the
 * constructor in pageType, imgUrl, ext, url order.
 */
package cn.miletec.mode;

public class CarouselImage
{
	public String pageType;
	public String imgUrl;
	public String ext;
	public String url;
	
	public CarouselImage()
	{
		
	}
	
	public CarouselImage(String pageType, String imgUrl, String ext, String url)
	{
		super();
		this.pageType = pageType;
		this.imgUrl = imgUrl;
		this.ext = ext;
		this.url = url;
	}


	
}

/*
 * Keeps two Tag lists, subscribed and recommended, each starting empty. The setters replace a list
 * with the caller's reference, and the getters return the live lists.
 */
package cn.miletec.mode;

import java.util.ArrayList;
import java.util.List;

public class TagManager
{
	private List<Tag> subscribeTags = new ArrayList<Tag>();
	private List<Tag> recommendTags = new ArrayList<Tag>();
	public List<Tag> getSubscribeTags()
	{
		return subscribeTags;
	}
	public void setSubscribeTags(List<Tag> subscribeTags)
	{
		this.subscribeTags = subscribeTags;
	}
	public List<Tag> getRecommendTags()
	{
		return recommendTags;
	}
	public void setRecommendTags(List<Tag> recommendTags)
	{
		this.recommendTags = recommendTags;
	}
	
	
}

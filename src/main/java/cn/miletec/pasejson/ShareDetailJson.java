/*
 * Turns a share-history JSON object into a list of per-date entries, each holding its titled read
 * counts as a nested list.
 */
package cn.miletec.pasejson;

import cn.miletec.mode.ShareHistoryDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDetailJson {
	/**
	 * Each shareInfo element becomes one detail, and every detail copies the same top-level
	 * productManageStatus. An empty shareInfo array yields an empty list. Any missing key or wrong
	 * type throws, is printed and yields null, which drops the entries already parsed.
	 */
	public static List<ShareHistoryDetail> getShareHistoryDetails(JSONObject result){
		List<ShareHistoryDetail> details = new ArrayList<ShareHistoryDetail>();
		try {
			JSONArray jsons = result.getJSONArray("shareInfo");
			for(int i=0;i<jsons.length();i++){
				ShareHistoryDetail detail = new ShareHistoryDetail();
				detail.setProductManageStatus(result.getInt("productManageStatus"));
				JSONObject json = jsons.getJSONObject(i);
				detail.setShareDate( json.getString("shareDate"));
				JSONArray itemJsons = json.getJSONArray("list");
				List<ShareHistoryDetail> items = new ArrayList<ShareHistoryDetail>();
				for(int j=0;j<itemJsons.length();j++){
					ShareHistoryDetail item = new ShareHistoryDetail();
					JSONObject itemJson = itemJsons.getJSONObject(j);
					item.setTitle(itemJson.getString("title"));
					item.setReadNum(itemJson.getInt("readNum"));
					items.add(item);
				}
				detail.setList(items);
				details.add(detail);
			}
			return details;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

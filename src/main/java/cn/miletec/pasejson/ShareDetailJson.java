package cn.miletec.pasejson;

import cn.miletec.mode.ShareHistoryDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDetailJson {
	/**
	 * Builds one entry per shareInfo element, each holding its date and a nested list of
	 * title/readNum items. Any missing key or wrong type drops the whole result and returns null,
	 * never a partial list.
	 */
	public static List<ShareHistoryDetail> getShareHistoryDetails(JSONObject result){
		List<ShareHistoryDetail> details = new ArrayList<ShareHistoryDetail>();
		try {
			JSONArray jsons = result.getJSONArray("shareInfo");
			for(int i=0;i<jsons.length();i++){
				ShareHistoryDetail detail = new ShareHistoryDetail();
				// productManageStatus is read from the top-level object and copied onto every date
				// entry. An empty shareInfo returns an empty list without reading it.
				detail.setProductManageStatus(result.getInt("productManageStatus"));
				JSONObject json = jsons.getJSONObject(i);
				detail.setShareDate( json.getString("shareDate"));
				JSONArray jsons2 = json.getJSONArray("list");
				List<ShareHistoryDetail> details2 = new ArrayList<ShareHistoryDetail>();
				for(int j=0;j<jsons2.length();j++){
					ShareHistoryDetail detail2 = new ShareHistoryDetail();
					JSONObject json2 = jsons2.getJSONObject(j);
					detail2.setTitle(json2.getString("title"));
					detail2.setReadNum(json2.getInt("readNum"));
					details2.add(detail2);
				}
				detail.setList(details2);
				details.add(detail);
			}
			return details;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

package com.dravovel.txb.mynews;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dravovel.txb.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsParseDataUtil {

	/**
	 * When rt is not 1 or the JSON cannot be parsed, the result comes back without a retMap or
	 * list set; a "con" that Gson cannot parse leaves only the list unset. Callers cannot tell
	 * these cases apart.
	 */
	public static JsonResult<MyNewsItem> parseNewsData(String js) {
		JSONObject jsObj;
		JsonResult<MyNewsItem> json = new JsonResult<MyNewsItem>();
		try {
			jsObj = new JSONObject(js);
			HashMap<String, String> retMap = new HashMap<String, String>();
			if (jsObj.getInt("rt") == 1) // 状态值
			{
				// Paging values are stored as strings even when the server sends numbers.
				retMap.put("totalPage", jsObj.getString("totalPage"));
				retMap.put("count", jsObj.getString("count"));
				retMap.put("currentPage", jsObj.getString("currentPage"));
				retMap.put("perPage", jsObj.getString("perPage"));
				json.setRetMap(retMap);

				String con = jsObj.getString("con");
				ArrayList<MyNewsItem> items = new Gson()
						.fromJson(con,
								new TypeToken<ArrayList<MyNewsItem>>() {
								}.getType());
				// A JSON null "con" yields null from Gson, and then the list is left unset.
				if (items != null) {
					json.setList(items);
				}
			}
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Returns true only when rt equals 1. A missing rt or malformed JSON gives false.
	 */
	public static boolean commitReply(String js){
		try {
			JSONObject jsObj = new JSONObject(js);
			if (jsObj.getInt("rt") == 1) // 状态值
			{
				return true;
			}
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

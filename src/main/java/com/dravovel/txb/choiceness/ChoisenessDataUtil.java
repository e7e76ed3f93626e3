/*
 * Turns server JSON text into model objects for the sectioned screen and for its history list.
 * Both methods return null for empty input or malformed JSON. Each method reads the integer "rt"
 * and fills its result only when rt is 1. Sections and their items are read field by field with
 * org.json, while the banner list and the history entries are passed to Gson as JSON text.
 */
package com.dravovel.txb.choiceness;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.txb.classifycontent.AlbumMode;
import com.dravovel.txb.classifycontent.BannerMode;
import com.dravovel.txb.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoisenessDataUtil {
	
	/**
	 * Returns null for empty text or on any JSONException; otherwise returns an object whose ret
	 * holds "rt". For example, {"rt":0} gives ret 0 and leaves both lists unset.
	 */
	public static ChoicenessData getChoicenessData(String jsonstr){
		ChoicenessData choicenessData= new ChoicenessData();
		if(StringUtils.isEmpty(jsonstr)){
			choicenessData = null;
		}else{
			try {
				JSONObject reader = new JSONObject(jsonstr);
				int ret = 0;
				// A missing "rt" counts as 0, so the lists are not filled.
				if(reader.has("rt")){
					ret = reader.getInt("rt");
				}
				choicenessData.setRet(ret);
				if(ret== 1){
					
					// The "bannerList" value is read as text and parsed again by Gson into
					// BannerMode objects.
					String bannerJsonstr = reader.getString("bannerList");
					Gson gson = new Gson();
					List<BannerMode> bannerList = gson.fromJson(bannerJsonstr, new TypeToken<List<BannerMode>>(){}.getType());
					choicenessData.setBannerList(bannerList);
					
					List<ChoicenessTypeMode> typeList = new ArrayList<ChoicenessTypeMode>();
					JSONArray columnArray = reader.getJSONArray("con");
					for (int i = 0; i < columnArray.length(); i++) {
						JSONObject typeItem = columnArray.getJSONObject(i);
						ChoicenessTypeMode choicenessType = new ChoicenessTypeMode();
						// The id, name, layout, type and categoryId keys and the detailList array
						// are required: if any one is missing, a JSONException makes the whole
						// call return null.
						choicenessType.setId(typeItem.getString("id"));
						choicenessType.setName(typeItem.getString("name"));
						choicenessType.setLatout(typeItem.getString("layout"));
						choicenessType.setType(typeItem.getString("type"));
						choicenessType.setCategoryId(typeItem.getString("categoryId"));
						JSONArray ablumArray = typeItem.getJSONArray("detailList");
						List<AlbumMode> ablist = new ArrayList<AlbumMode>();
						for(int j=0;j<ablumArray.length();j++){
							JSONObject abJson = ablumArray.getJSONObject(j);
							AlbumMode album = new AlbumMode();
							// Item keys are optional; an item without a key keeps that field at
							// its default, and the item is still added to the list.
							if(abJson.has("id")){
								album.setId(abJson.getString("id"));
							}
							if(abJson.has("type")){
								album.setType(abJson.getString("type"));
							}
							if(abJson.has("albumId")){
								album.setAlbumId(abJson.getString("albumId"));
							}
							if(abJson.has("name")){
								album.setAlbumName(abJson.getString("name"));
							}
							if(abJson.has("linkUrl")){
								album.setLinkUrl(abJson.getString("linkUrl"));
							}
							if(abJson.has("providerCode")){
								album.setProviderId(abJson.getString("providerCode"));
							}
							if(abJson.has("logo")){
								album.setLogo(abJson.getString("logo"));
							}
							if(abJson.has("playUrl")){
								album.setPlayUrl(abJson.getString("playUrl"));
							}
							if(abJson.has("createTime")){
								album.setCreateTime(abJson.getString("createTime"));
							}
							if(abJson.has("commentCount")){
								album.setCommentCount(abJson.getString("commentCount"));
							}
							ablist.add(album);
						}
						choicenessType.setAlbumlist(ablist);
						typeList.add(choicenessType);
					}
					choicenessData.setChoicenessList(typeList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any bad section or item discards the whole result, including banners that were
				// already parsed.
				choicenessData = null;
			}
		}
		return choicenessData;
	}

/**
 * Returns null for empty text or a JSONException, returns an empty list when "rt" is not 1 or Gson
 * yields null, and otherwise returns the parsed entries from "con".
 */
public static List<ChoicenessHistoryMode> getChoicenessHistory(String jsonstr){
	List<ChoicenessHistoryMode> historyList = new ArrayList<ChoicenessHistoryMode>();
	if(StringUtils.isEmpty(jsonstr)){
		historyList = null;
	}else{
		try {
			JSONObject reader = new JSONObject(jsonstr);
			int ret = 0;
			if(reader.has("rt")){
				ret = reader.getInt("rt");
			}
			if(ret== 1){
				String historyJsonstr = reader.getString("con");
				Gson gson = new Gson();
				List<ChoicenessHistoryMode> list = gson.fromJson(historyJsonstr, new TypeToken<List<ChoicenessHistoryMode>>(){}.getType());
				// Gson may return null for the text it reads, in which case the list stays empty
				// rather than null.
				if(list!=null){
					historyList.clear();
					historyList.addAll(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			historyList = null;
		}
	}
	return historyList;
}
}

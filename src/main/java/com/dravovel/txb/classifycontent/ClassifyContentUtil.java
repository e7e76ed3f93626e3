/*
 * Turns a JSON response string into a ClassifyContentData holding a ret code, a banner list and a
 * list of columns, each with its albums. org.json walks the object and array structure, while Gson
 * converts the banner and album arrays from their JSON text into typed lists.
 */
package com.dravovel.txb.classifycontent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.txb.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyContentUtil {
	
	/**
	 * Returns null for empty input or any JSONException; otherwise returns a data object whose ret
	 * is 0 when "rt" is absent.
	 */
	public static ClassifyContentData getClassifyData(String bd){
		ClassifyContentData classifyData=new ClassifyContentData();
		
		if(StringUtils.isEmpty(bd)){
			classifyData=null;
		}else{
			List<ColumnMode> columnList=new ArrayList<ColumnMode>();
			
			try {
				JSONObject cp=new JSONObject(bd);
				int ret=0;
				
				if(cp.has("rt")){
					ret=cp.getInt("rt");
				}
				classifyData.setRet(ret);
				
				// Banners and columns are read only when ret is 1; any other ret gives an object
				// with just ret set.
				if(ret==1){
					
					//遍历轮询图
					String bannerStr=cp.getString("bannerList");
					Gson gson=new Gson();
					List<BannerMode>bannerList=gson.fromJson(bannerStr, new TypeToken<List<BannerMode>>(){}.getType());
					classifyData.setBannerList(bannerList);
					
					//遍历栏目
					
					JSONArray columnArray=cp.getJSONArray("columns");
					for(int i=0;i<columnArray.length();i++){
						JSONObject columnItem=columnArray.getJSONObject(i);
						ColumnMode column=new ColumnMode();
						column.setAtypeId(columnItem.getString("atypeId"));
						column.setAtypeName(columnItem.getString("atypeName"));
						column.setChannelId(columnItem.getString("channelId"));
						
						// The album array is read as its JSON text and handed to the same Gson
						// instance, as with the banners.
						String ablumStr=columnItem.getString("albumDetailList");
						List<AlbumMode>ablist=gson.fromJson(ablumStr, new TypeToken<List<AlbumMode>>(){}.getType());
						column.setAlbumDetailList(ablist);
						
						columnList.add(column);
					}
					
					classifyData.setColumns(columnList);
				}
				
			} catch (JSONException e) {
				// A missing required key, such as bannerList when ret is 1, ends here and discards
				// the partly filled object.
				e.printStackTrace();
				classifyData=null;
			} 
		}
		
		return classifyData;
	}

}

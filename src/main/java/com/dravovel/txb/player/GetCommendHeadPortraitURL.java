/*
 * Posts commentReplyId, sum, type and providerCode to the head-portrait URL and passes rt, des and
 * the con array of URLs to the registered listener. The listener must be set before the reply
 * arrives.
 */
package com.dravovel.txb.player;

import com.dravovel.txb.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点赞用户的头像地址（最多 sum 个，最新的在前）
 */
public class GetCommendHeadPortraitURL {
	private GetCommendHeadListener listener;

	public interface GetCommendHeadListener {
		void setConmmendHead(String rt, String des, String[] con);
	}

	public void setGetCommendHeadListener(GetCommendHeadListener listener) {
		this.listener = listener;
	}

	public void sendGetHead(String commentReplyId, String sum, String type, String providerCode) {
		AjaxParams params = new AjaxParams();
		params.put("commentReplyId", commentReplyId);
		params.put("sum", sum);
		params.put("type", type);
		params.put("providerCode", providerCode);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				HttpClentLinkNet.getInstants().getCommendHeadUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(String.valueOf(t));
							// con stays null when the reply has no array under con, so the
							// listener can tell that case apart from an empty array of length
							// zero.
							String[] con = null;
							JSONArray array = json.optJSONArray("con");
							if (array != null) {
								con = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									// JSON null entries become Java null instead of the text
									// "null" that getString would return; for example
									// ["a.jpg",null] gives {"a.jpg", null}.
									con[i] = array.isNull(i) ? null : array.getString(i);
								}
							}
							listener.setConmmendHead(json.optString("rt"), json.optString("des"), con);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

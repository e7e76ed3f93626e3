/*
 * Posts the item id, the mobile id as code, the type and providerCode to the comment-count URL,
 * then hands rt, des, tag and sum from the JSON reply to the registered listener.
 * setCommentNumListener must be called before a reply arrives, because onSuccess calls the
 * listener without a null check.
 */
package com.dravovel.txb.player;

import com.dravovel.txb.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询节目或电台的点赞数，以及该用户是否已点赞
 */
public class CheckCommentNum {
	private CheckCommentNumListener listener;

	public interface CheckCommentNumListener {
		void setCheckCommentNum(String rt, String des, String tag, String sum);
	}

	public void setCommentNumListener(CheckCommentNumListener listener) {
		this.listener = listener;
	}

	public void sendCheckCommentNumURL(String id, String mobileId, String type, String providerCode) {
		AjaxParams params = new AjaxParams();
		params.put("commentReplyId", id);
		params.put("code", mobileId);
		params.put("type", type);
		params.put("providerCode", providerCode);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				HttpClentLinkNet.getInstants().getCheckCommentNumUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(String.valueOf(t));
							// optString turns a missing key into an empty string, so the listener
							// never receives null; unparsable text is only logged and the listener
							// is not called.
							listener.setCheckCommentNum(json.optString("rt"), json.optString("des"),
									json.optString("tag"), json.optString("sum"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

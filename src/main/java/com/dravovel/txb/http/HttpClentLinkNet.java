/*
 * Holds the server base addresses as mutable statics and builds each endpoint URL by concatenation
 * at call time, so a change to ip or wx_ip affects every later call. Requests go through one
 * shared FinalHttp instance owned by an eagerly created singleton. POST sends form parameters, and
 * both request methods report through the given AjaxCallBack.
 */
package com.dravovel.txb.http;

import com.dravovel.txb.BuildConfig;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 服务器接口地址和请求入口。地址在调用时由 ip、wx_ip、BaseAddr 拼成，
 * 测试环境（isOpenTestSetting）下由 StartActivity.initSettingIP 改写。
 */
public class HttpClentLinkNet {
	public static String ip = "http://203.0.113.10:9000/admin/cloudtb";
	public static String wx_ip = "http://203.0.113.10:9000/admin/cloudtb";
	public static String BaseAddr = "http://203.0.113.10:9000/web";
	/**
	 * Built once when the class loads, so a later change to wx_ip does not reach this string.
	 */
	public static String WEI_XING_ONLINE = wx_ip + "/playerMusicWeiXin.action?";
	/**
	 * Defaults to the build's debug flag.
	 */
	public static boolean isOpenTestSetting = BuildConfig.DEBUG;
	public static String _curColumnId;

	private static HttpClentLinkNet instants = new HttpClentLinkNet();
	/**
	 * One client for every request, shared by all callers through getInstants().
	 */
	private FinalHttp finalHttp = new FinalHttp();

	public static HttpClentLinkNet getInstants() {
		return instants;
	}

	public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		finalHttp.post(url, params, callBack);
	}

	/**
	 * GET sends no parameters, so any query must already be part of the url.
	 */
	public void sendReqFinalHttp_Get(String url, AjaxCallBack<? extends Object> callBack) {
		finalHttp.get(url, callBack);
	}

	public String getLoginUrl() {
		return ip + "/login.action";
	}

	public String getUpdateUrlPath() {
		return ip + "/version.action";
	}

	public String getMyMessageUrl(String lastId) {
		// Adds the query only for a non-null id: "42" gives ip + "/myMessage.action?lastId=42",
		// and null gives the bare path.
		return ip + "/myMessage.action" + (lastId == null ? "" : "?lastId=" + lastId);
	}

	public String getChoicenessDataUrl() {
		return ip + "/choiceness.action";
	}

	public String getCommentListUrl() {
		return ip + "/commentList.action";
	}

	public String praiseCommentURL() {
		return ip + "/praiseComment.action";
	}

	public String sendOrReplyCommentURL() {
		return ip + "/sendComment.action";
	}

	public String getFavoriteListUrl() {
		return ip + "/favoriteList.action";
	}

	public String getCancelAlbumFavoriteUrl() {
		return ip + "/cancelAlbumFavorite.action";
	}

	public String getCancelAlbumFavoriteListUrl() {
		return ip + "/cancelAlbumFavoriteList.action";
	}

	/**
	 * The weike endpoints share the /weike/ path under the same ip.
	 */
	public String getUserBaseInfoUrl() {
		return ip + "/weike/userBaseInfo.action";
	}

	public String getUserRelevanceInfoUrl() {
		return ip + "/weike/userRelevanceInfo.action";
	}

	public String getPersonOrderInfoUrl() {
		return ip + "/weike/personOrderInfo.action";
	}

	public String getSchoolBaseInfoUrl() {
		return ip + "/weike/schoolBaseInfo.action";
	}

	public String getClassMemberInfoUrl() {
		return ip + "/weike/classMemberInfo.action";
	}

	public String getAlbumDetailsUrl() {
		return ip + "/albumDetails.action";
	}

	public String getTopicUrl() {
		return ip + "/topic.action";
	}

	public String getFavoriteAlbumListUrl() {
		return ip + "/favoriteAlbumList.action";
	}

	public String getUserActionUrl() {
		return ip + "/userAction.action";
	}

	public String getCheckCommentNumUrl() {
		return ip + "/checkCommentNum.action";
	}

	public String getCommendHeadUrl() {
		return ip + "/commendHead.action";
	}

	public String getLiveListUrl() {
		return ip + "/liveList.action";
	}

	public String getZhiBoInfoUrl() {
		return ip + "/zhiboInfo.action";
	}

	public String getUniqueCheckUrl() {
		return ip + "/weike/uniqueCheck.action";
	}

	public String getBindUserUrl() {
		return ip + "/weike/bindUser.action";
	}

	public String getWeiXingWebUrl(String providerCode, String pid) {
		// Arguments are appended without URL encoding, so they must already be URL-safe. pid
		// becomes columnId here but musicId in the single-song variant.
		return wx_ip + "/albumWeiXin.action?providerCode=" + providerCode + "&columnId=" + pid;
	}

	public String getWeiXingSingleWebUrl(String providerCode, String pid) {
		return wx_ip + "/singleWeiXin.action?providerCode=" + providerCode + "&musicId=" + pid;
	}
}

/*
 * Process-wide static fields shared by screens: login state, the WeiKe account and what is
 * currently playing. They are plain public statics that any code reads and writes directly. They
 * hold values only for the life of the process.
 */
package com.dravovel.txb.constant;

import com.dravovel.txb.mode.SingleSong;
import com.dravovel.txb.mode.ZhiBo;
import com.dravovel.txb.mycloudbox.UserMode;
import com.dravovel.txb.topic.TopicCollection;
import com.dravovel.txb.weike.person_order_Info.PersonOrderInfo;
import com.dravovel.txb.weike.school_base_info.SchoolBaseInfo;
import com.dravovel.txb.weike.school_base_info.SchoolUpdatesTamp;
import com.dravovel.txb.weike.user_base_info.UserBaseInfo;
import com.dravovel.txb.weike.user_relevance_info.UserRelevanceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：登录用户、微课信息和当前播放内容
 */
public class Constants {
	// 未登录用户的标识，本机播放器的设备id（StartActivity设置）
	public static String LocalUserId = "0";
	public static String LOCAL_PLAY_FLAG = "";

	public static boolean isLogin = false;
	/**
	 * Null until a login sets it. FavoriteAlbumUtil calls getPhone() on it, so that request needs
	 * a logged-in user.
	 */
	public static UserMode userMode;

	// 微课
	public static String wk_token;
	public static String wk_salt;
	public static String wk_key;
	public static String wk_APPID = "txb";
	public static String wk_APP = "txb_weike";
	/**
	 * Sent as openId by the bind screen, so it must be set before that screen posts.
	 */
	public static String wk_openId;
	public static UserBaseInfo wk_userBaseInfo;
	public static UserRelevanceInfo wk_userRelevanceInfo;
	public static PersonOrderInfo wk_personOrderInfo;
	public static SchoolBaseInfo wk_SchoolBaseInfo;
	/**
	 * Starts as an empty list rather than null, like curSongList.
	 */
	public static List<SchoolUpdatesTamp> schoolUpdatesTampList = new ArrayList<SchoolUpdatesTamp>();

	// 当前播放
	public static SingleSong curSong;
	public static List<SingleSong> curSongList = new ArrayList<SingleSong>();
	public static ZhiBo curZhiBo;
	public static String curColumnId;
	public static String curColumnName;
	public static String curProCode;
	public static String curProName;
	public static String curPlayLogo;
	public static String curSongUrl;
	public static String curSongName;
	public static String curLocalMusic = "";

	public static TopicCollection topicCon;
}

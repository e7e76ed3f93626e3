/*
 * PlainActivity subclass whose only change is returning "titleName" as its title key.
 */
package com.dravovel.txb.photonews;

import com.dravovel.txb.common.PlainActivity;

/**
 * 图集新闻详情
 */
public class PhotoNewsDisplayActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

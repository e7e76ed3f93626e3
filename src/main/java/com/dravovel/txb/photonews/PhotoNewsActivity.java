/*
 * PlainActivity subclass whose only change is returning "titleName" as its title key.
 */
package com.dravovel.txb.photonews;

import com.dravovel.txb.common.PlainActivity;

/**
 * 图集新闻列表
 */
public class PhotoNewsActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

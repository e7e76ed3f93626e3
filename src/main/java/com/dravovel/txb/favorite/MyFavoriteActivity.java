/*
 * Favorites screen whose title comes from the "titleName" intent extra.
 */
package com.dravovel.txb.favorite;

import com.dravovel.txb.common.PlainActivity;

/**
 * 我的收藏（单曲）
 */
public class MyFavoriteActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

/*
 * Live list screen whose title comes from the "titleName" intent extra.
 */
package com.dravovel.txb.choiceness;

import com.dravovel.txb.common.PlainActivity;

/**
 * 在线直播列表
 */
public class ZhiBoGridViewActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

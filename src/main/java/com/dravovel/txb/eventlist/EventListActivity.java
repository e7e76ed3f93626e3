/*
 * Event list screen whose title comes from the "titleName" intent extra.
 */
package com.dravovel.txb.eventlist;

import com.dravovel.txb.common.PlainActivity;

/**
 * 活动列表
 */
public class EventListActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

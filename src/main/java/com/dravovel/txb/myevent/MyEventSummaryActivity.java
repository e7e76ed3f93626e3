/*
 * PlainActivity subclass whose only change is returning "titleName" as its title key.
 */
package com.dravovel.txb.myevent;

import com.dravovel.txb.common.PlainActivity;

/**
 * 活动详情
 */
public class MyEventSummaryActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

/*
 * PlainActivity subclass giving "titleName" as its title key; is_first is a public static flag
 * shared process-wide.
 */
package com.dravovel.txb.mycloudbox;

import com.dravovel.txb.common.PlainActivity;

/**
 * 我的云盒
 */
public class MyCloudBoxMainActivity extends PlainActivity {
	public static boolean is_first;

	@Override
	protected String getTitleKey() {
		return "titleName";
	}
}

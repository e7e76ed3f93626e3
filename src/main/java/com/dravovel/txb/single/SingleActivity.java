/*
 * Reuses PlainActivity unchanged, except that getTitleKey returns "zjName".
 */
package com.dravovel.txb.single;

import com.dravovel.txb.common.PlainActivity;

/**
 * 专辑详情
 */
public class SingleActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "zjName";
	}
}

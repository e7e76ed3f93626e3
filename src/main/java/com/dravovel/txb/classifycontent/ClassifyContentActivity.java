/*
 * Classify content screen whose title comes from the "classifyTitle" intent extra.
 */
package com.dravovel.txb.classifycontent;

import com.dravovel.txb.common.PlainActivity;

/**
 * 分类内容（文稿列表）
 */
public class ClassifyContentActivity extends PlainActivity {
	@Override
	protected String getTitleKey() {
		return "classifyTitle";
	}
}

/*
 * Base for screens that show only a title bar with a back button.
 */
package com.dravovel.txb.common;

import android.view.View;
import android.widget.TextView;

import com.dravovel.txb.R;

/**
 * 只显示标题和返回按钮的界面；标题取自 getTitleKey() 指定的 extra，没有时用界面自己的 label
 */
public abstract class PlainActivity extends CActivity {

	protected abstract String getTitleKey();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.plain_activity);
		String title = getIntent().getStringExtra(getTitleKey());
		((TextView) findViewById(R.id.plain_title)).setText(title != null ? title : getTitle());
		// The back control only finishes this screen.
		findViewById(R.id.plain_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Nothing to do here, because LoadFram already looked up and wired every view.
	 */
	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
	}
}

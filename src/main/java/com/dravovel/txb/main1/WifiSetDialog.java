/*
 * Shows the Wi-Fi hint layout. Result 201 with devlist false is set before any user action, so
 * closing by the button or the back key returns the same data.
 */
package com.dravovel.txb.main1;

import android.content.Intent;
import android.view.View;

import com.dravovel.txb.R;
import com.dravovel.txb.common.CActivity;

/**
 * 音箱未设置 Wi-Fi 时的提示；关闭后返回 201，devlist 为 false（不再提示）
 */
public class WifiSetDialog extends CActivity {

	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifi_set_dialog);
		Intent data = new Intent();
		data.putExtra("devlist", false);
		setResult(201, data);
		findViewById(R.id.wifi_set_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
	}
}

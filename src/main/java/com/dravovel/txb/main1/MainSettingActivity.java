/*
 * Lets the user pick which featured-page columns to show. LoadFram wires the back and save buttons
 * and requests the column list. showTypes then builds one CheckBox per column, tagged with its id.
 * Save joins the checked ids in list order into the showtype preference before returning result
 * 101.
 */
package com.dravovel.txb.main1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravovel.txb.R;
import com.dravovel.txb.choiceness.ChoicenessData;
import com.dravovel.txb.choiceness.ChoicenessTypeMode;
import com.dravovel.txb.choiceness.ChoisenessDataUtil;
import com.dravovel.txb.common.CActivity;
import com.dravovel.txb.http.HttpClentLinkNet;
import com.dravovel.txb.util.SharePreferenceDataUtil;
import com.dravovel.txb.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订阅设置：勾选精选页显示的栏目，保存为 showtype（按服务器顺序、逗号分隔），返回 101
 */
public class MainSettingActivity extends CActivity implements View.OnClickListener {
	private LinearLayout typeLly;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.main_setting_activity);
		typeLly = (LinearLayout) findViewById(R.id.setting_type_lly);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_save).setOnClickListener(this);
		getTypes();
	}

	private void getTypes() {
		String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, null,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						ChoicenessData data = ChoisenessDataUtil.getChoicenessData(String.valueOf(t));
						// A null result or a null list shows the same toast as a network failure.
						if (data == null || data.getChoicenessList() == null) {
							Toast.makeText(MainSettingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						} else {
							showTypes(data.getChoicenessList());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(MainSettingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 已保存的 showtype 为空时全部勾选
	private void showTypes(List<ChoicenessTypeMode> types) {
		String showType = SharePreferenceDataUtil.getSharedStringData(this, "showtype");
		// Ids are matched as whole comma-separated entries, so "1" does not match a saved "11,12".
		List<String> checked = Arrays.asList(showType.split(","));
		typeLly.removeAllViews();
		for (ChoicenessTypeMode type : types) {
			CheckBox box = new CheckBox(this);
			box.setText(type.getName());
			// The tag carries the column id, which save later appends through its string form.
			box.setTag(type.getId());
			box.setChecked(StringUtils.isEmpty(showType) || checked.contains(type.getId()));
			typeLly.addView(box);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_save:
			StringBuilder ids = new StringBuilder();
			// Children are read in the order showTypes added them, which is the server's order.
			// For example, checking ids 3 and 1 of a list ordered 1,2,3 saves "1,3".
			for (int i = 0; i < typeLly.getChildCount(); i++) {
				CheckBox box = (CheckBox) typeLly.getChildAt(i);
				if (box.isChecked()) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(box.getTag());
				}
			}
			// Unchecking every box saves an empty string, which the next visit reads as all
			// checked.
			SharePreferenceDataUtil.setSharedStringData(this, "showtype", ids.toString());
			// Result 101 is set only on save; the back button finishes with the default result.
			setResult(101);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
	}
}

/*
 * Shows the WeiKe profile name and avatar passed in the intent. It then posts the stored openId,
 * with the entered phone and password, to the bind endpoint. When a user is parsed from the reply,
 * LoginActivity records the login, the home screen opens and this screen closes; otherwise the
 * server's description is toasted. The layout is set in LoadFram and the views are looked up in
 * setId. InitView uses those views, so it depends on setId having run first.
 */
package com.dravovel.txb;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.txb.common.CActivity;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.http.HttpClentLinkNet;
import com.dravovel.txb.image.ImageLoader;
import com.dravovel.txb.login.LoginActivity;
import com.dravovel.txb.mycloudbox.UserMode;
import com.dravovel.txb.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 微课账号第一次登录：把微课 openId 绑定到手机账号，成功后登录并进入首页
 */
public class RecodeUserWeiKeActivity extends CActivity implements OnClickListener {
	private ImageView avatarImg;
	private TextView nameTxt;
	private EditText phoneEdt;
	private EditText passwordEdt;
	private Button bindBtn;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.recode_weike_activity);
	}

	@Override
	protected void setId() {
		avatarImg = (ImageView) findViewById(R.id.recode_avatar_img);
		nameTxt = (TextView) findViewById(R.id.recode_name_txt);
		phoneEdt = (EditText) findViewById(R.id.recode_phone_edt);
		passwordEdt = (EditText) findViewById(R.id.recode_password_edt);
		bindBtn = (Button) findViewById(R.id.recode_bind_btn);
	}

	@Override
	protected void InitView() {
		nameTxt.setText(getIntent().getStringExtra("wk_name"));
		bindBtn.setOnClickListener(this);
		String img = getIntent().getStringExtra("wk_img");
		// The avatar is requested only for a non-empty URL; otherwise the layout's own image
		// stays.
		if (StringUtils.isNotEmpty(img)) {
			ImageLoader.getInstance(this).addTask(img, avatarImg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recode_bind_btn) {
			bind();
		}
	}

	private void bind() {
		// Kept untrimmed and final so that the exact text sent is also the one handed to
		// loginSuccess.
		final String password = passwordEdt.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("openId", Constants.wk_openId);
		params.put("phone", phoneEdt.getText().toString().trim());
		params.put("password", password);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				HttpClentLinkNet.getInstants().getBindUserUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						// A null user is treated as failure, and the text from parseDes is shown
						// instead.
						UserMode userMode = LoginActivity.parseUser(t);
						if (userMode == null) {
							Toast.makeText(RecodeUserWeiKeActivity.this, LoginActivity.parseDes(t),
									Toast.LENGTH_SHORT).show();
							return;
						}
						LoginActivity.loginSuccess(RecodeUserWeiKeActivity.this, userMode, password);
						LoginActivity.gotoHomeMain(RecodeUserWeiKeActivity.this);
						// Closing after the home screen starts keeps Back from returning to the
						// bind form.
						finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(RecodeUserWeiKeActivity.this, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}

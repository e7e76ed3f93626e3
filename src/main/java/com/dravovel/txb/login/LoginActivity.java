/*
 * Login screen built through the CActivity hooks. setId must find the views before InitView wires
 * the button. The button checks for an 11-digit phone number, posts phone and password to the
 * login URL, and on success stores the user in Constants and in preferences. The public static
 * helpers take the raw response or an activity as arguments, so the same parsing and post-login
 * steps can run outside this screen. After a successful login the activity finishes, first opening
 * MainActivity when it was launched with no extras or with type "0".
 */
package com.dravovel.txb.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dravovel.txb.R;
import com.dravovel.txb.common.CActivity;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.http.HttpClentLinkNet;
import com.dravovel.txb.main1.MainActivity;
import com.dravovel.txb.mycloudbox.UserMode;
import com.dravovel.txb.util.SharePreferenceDataUtil;
import com.dravovel.txb.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseResp;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 登录界面。从启动页（type "0"）或引导页（无 extra）打开时，登录成功后进入首页；
 * 从登录提示（favoriteFlag / requestCode）打开时登录成功后直接返回
 */
public class LoginActivity extends CActivity implements OnClickListener {
	// 微信回调（WXEntryActivity 写入）
	public static BaseResp resps;

	private EditText phoneEdt;
	private EditText passwordEdt;
	private CheckBox autoLoginChk;
	private Button loginBtn;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.login_activity);
	}

	@Override
	protected void setId() {
		phoneEdt = (EditText) findViewById(R.id.login_phone_edt);
		passwordEdt = (EditText) findViewById(R.id.login_password_edt);
		autoLoginChk = (CheckBox) findViewById(R.id.login_auto_chk);
		loginBtn = (Button) findViewById(R.id.login_btn);
	}

	@Override
	protected void InitView() {
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		}
	}

	private void login() {
		// The phone is trimmed, but the password is sent exactly as typed, including spaces.
		String phone = phoneEdt.getText().toString().trim();
		final String password = passwordEdt.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only exactly eleven digits pass; "138 0000 0000" fails because the inner spaces survive
		// trim.
		if (!phone.matches("\\d{11}")) {
			Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", password);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				HttpClentLinkNet.getInstants().getLoginUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						// A null user covers both an rt other than "1" and unparsable text; the
						// server's des message, or the generic failure text, is shown instead.
						UserMode userMode = parseUser(t);
						if (userMode == null) {
							Toast.makeText(LoginActivity.this, parseDes(t), Toast.LENGTH_SHORT).show();
							return;
						}
						// The auto-login flag is written only on success, alongside the phone and
						// password saved by loginSuccess.
						SharePreferenceDataUtil.setSharedBooleanData(LoginActivity.this,
								"isautologin", autoLoginChk.isChecked());
						loginSuccess(LoginActivity.this, userMode, password);
						String type = getIntent().getStringExtra("type");
						// getExtras() is null when the launching Intent carried no extras; any
						// other launcher just gets control back when this activity finishes.
						if (getIntent().getExtras() == null || "0".equals(type)) {
							gotoHomeMain(LoginActivity.this);
						}
						finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(LoginActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 返回 {"rt":"1","con":[用户]} 中的用户；失败为 null */
	public static UserMode parseUser(Object t) {
		try {
			JSONObject cp = new JSONObject(t.toString());
			// rt must be the string "1". con holds JSON array text, which Gson turns into UserMode
			// objects, and only the first one is used. For example
			// {"rt":"1","con":[{"phone":"..."}]} yields a user, while an empty array, a missing
			// key or malformed JSON returns null.
			if ("1".equals(cp.getString("rt"))) {
				List<UserMode> list = new Gson().fromJson(cp.getString("con"),
						new TypeToken<List<UserMode>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					return list.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 服务器返回的说明 des；没有时为通用提示 */
	public static String parseDes(Object t) {
		try {
			// getString throws when des is absent, which lands in the catch and returns the
			// default; an empty des also falls through to it.
			String des = new JSONObject(t.toString()).getString("des");
			if (StringUtils.isNotEmpty(des)) {
				return des;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "登录失败";
	}

	/** 记为已登录，并保存自动登录用的手机号和密码 */
	public static void loginSuccess(Activity activity, UserMode userMode, String password) {
		// The session lives in static fields of Constants, so it lasts only as long as the
		// process.
		Constants.userMode = userMode;
		Constants.isLogin = true;
		SharePreferenceDataUtil.setSharedStringData(activity, "loginphone", userMode.getPhone());
		// The password is stored as typed, untrimmed, matching what was sent to the server.
		SharePreferenceDataUtil.setSharedStringData(activity, "loginpassword", password);
	}

	/** 进入首页（extra 同 StartActivity.gotoHomeMain，登录成功） */
	public static void gotoHomeMain(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("version", SharePreferenceDataUtil.getSharedStringData(activity, "version"));
		intent.putExtra("showHint", true);
		intent.putExtra("isFirstLogin", false);
		intent.putExtra("isLoginSuc", true);
		intent.putExtra("devlist", true);
		activity.startActivity(intent);
	}
}

/*
 * Shows a three-page swipeable intro and then sends the user to the login screen, the home screen
 * or the registration screen. Two actions lead out of the guide: tapping the open view, or
 * dragging on the last page in a way that never reaches the settling phase. Both run the same test
 * on the token, salt and key in Constants. With all three set, initInfo asks for the user's base
 * info. When that reply has an openId, initInfo then checks it, and the two listener callbacks
 * pass the avatar, name and sex between them through fields.
 */
package com.dravovel.txb.guid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dravovel.txb.R;
import com.dravovel.txb.RecodeUserWeiKeActivity;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.login.LoginActivity;
import com.dravovel.txb.main1.MainActivity;
import com.dravovel.txb.mycloudbox.UserMode;
import com.dravovel.txb.util.StringUtils;
import com.dravovel.txb.weike.check_unique.UniqueIdentificationCheck;
import com.dravovel.txb.weike.check_unique.UniqueIdentificationCheck.UniqueCheck;
import com.dravovel.txb.weike.user_base_info.GetUserBaseInfo;
import com.dravovel.txb.weike.user_base_info.GetUserBaseInfo.getUserBaseInfoListener;
import com.dravovel.txb.weike.user_base_info.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Message code that the page listener posts and the handler below turns into the end-of-guide
	 * routing.
	 */
	private final static int TO_THE_END = 0;
	private final static int LEAVE_FROM_END = 1;

	private ImageView open;
	private ViewPager pager;

	/**
	 * One guide page per drawable, kept in this order; the last entry is the page on which the
	 * drag trigger fires.
	 */
	private int[] ids = new int[] { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03 };

	private List<View> guides = new ArrayList<View>();

	/**
	 * False while a drag has started without settling, true once settling or idle has been seen.
	 * This tells a drag that went nowhere on the last page apart from a swipe that landed there.
	 */
	private boolean misScrolled = false;

	private int curPos = 0;

	/**
	 * Filled from the base info reply and sent as extras to the registration screen; they stay ""
	 * and 0 if the reply has no user info.
	 */
	private String wk_img = "";
	private String wk_name = "";
	private int wk_sex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.guide);

		// Builds one stretched ImageView per drawable, so the adapter's page count equals
		// ids.length.
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setImageResource(ids[i]);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);
			iv.setScaleType(ScaleType.FIT_XY);
			guides.add(iv);
		}

		open = (ImageView) findViewById(R.id.open);
		open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (open.getVisibility() == View.VISIBLE) {
					// All three credentials must be non-empty to fetch the profile; if any one is
					// empty, the user goes to the login screen instead.
					if (StringUtils.isNotEmpty(Constants.wk_token)
							&& StringUtils.isNotEmpty(Constants.wk_salt)
							&& StringUtils.isNotEmpty(Constants.wk_key)) {
						initInfo();
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						Intent intent = new Intent(GuideActivity.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						finish();
					}
				}
			}
		});

		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Example: on the last page, the states DRAGGING then IDLE leave misScrolled
				// false, so the message is sent. Swiping into the last page goes DRAGGING,
				// SETTLING, IDLE, which sets it true first, so nothing is sent.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1
							&& !misScrolled) {
						// A zero-delay message still goes through the main queue, so the routing
						// runs after this callback has returned.
						handler.sendEmptyMessageDelayed(TO_THE_END, 0);
					}
					// Set after each idle so that further idle callbacks cannot trigger again
					// until a new drag begins.
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			}
		});
	}

	/**
	 * First requests the base info, then, only if that gives an openId, runs the uniqueness check.
	 * Every path ends by starting another activity and finishing this one.
	 */
	private void initInfo() {
		GetUserBaseInfo bInfo = new GetUserBaseInfo();
		bInfo.setBaseInfoListener(new getUserBaseInfoListener() {
			@Override
			public void setUserBaseInfo(UserBaseInfo baseInfo) {
				// A repeated swipe or tap asks again; only the first reply leaves the guide.
				if (isFinishing()) {
					return;
				}
				if (baseInfo != null) {
					String openId = "";
					if (baseInfo.getUserInfo() != null) {
						wk_img = baseInfo.getUserInfo().getAvatarUrl();
						wk_name = baseInfo.getUserInfo().getRealName();
						wk_sex = baseInfo.getUserInfo().getSex();
						openId = baseInfo.getUserInfo().getOpenId();
					}
					// A null or empty openId skips the check and goes home, as a null reply does
					// below.
					if (openId != null && !"".equals(openId)) {
						Constants.wk_openId = openId;
						UniqueIdentificationCheck idCheck = new UniqueIdentificationCheck();
						idCheck.setCheckInterface(new UniqueCheck() {

							@Override
							public void setUserModeInfo(UserMode userMode) {
								if (isFinishing()) {
									return;
								}
								// A null user mode sends the user to registration with the profile
								// fields gathered in the first callback.
								if (userMode == null) {
									Intent intentRecode = new Intent(
											GuideActivity.this,
											RecodeUserWeiKeActivity.class);
									intentRecode.putExtra("wk_img", wk_img);
									intentRecode.putExtra("wk_name", wk_name);
									intentRecode.putExtra("wk_sex", wk_sex);
									startActivity(intentRecode);
									overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
									finish();
								} else {
									// Login state and the user mode are stored in the shared
									// Constants fields before leaving for home.
									Constants.isLogin = true;
									Constants.userMode = userMode;
									gotoHome();
								}
							}
						});
						idCheck.CheckInfo(GuideActivity.this, openId);
					} else {
						gotoHome();
					}
				} else {
					gotoHome();
				}
			}
		});
		bInfo.getUserBaseInfo();
	}

	/**
	 * Starts MainActivity with fixed flags (isLoginSuc false, the others true). It then finishes,
	 * so going back does not return to the guide.
	 */
	protected void gotoHome() {
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		intent.putExtra("showHint", true);
		intent.putExtra("startServer", true);
		intent.putExtra("isFirstLogin", true);
		intent.putExtra("isLoginSuc", false);
		intent.putExtra("devlist", true);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_THE_END:
				if (StringUtils.isNotEmpty(Constants.wk_token)
						&& StringUtils.isNotEmpty(Constants.wk_salt)
						&& StringUtils.isNotEmpty(Constants.wk_key)) {
					initInfo();
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Intent intent = new Intent(GuideActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					finish();
				}
				break;
			}
		}

	};
}

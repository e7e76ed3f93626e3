/*
 * Hosts a WebView that loads the URL passed in the launching Intent, shows a wait dialog while a
 * page loads, and shows a retry panel if the page has not finished within 15 seconds. All UI
 * changes go through one Handler that is keyed by message codes 0 to 7. loadurl posts 0 and arms
 * the timeout, the chrome client posts 1 at full progress, and the timeout posts 2. Page scripts
 * call the "injs" object, whose methods store their arguments in fields on a background thread and
 * then post codes 3 to 6. Those codes show a login prompt or start a share through
 * PlayWxShareUtil; code 5 first fetches an image and continues with code 7. Lifecycle methods
 * pause and resume WebView timers and reflectively call WebView's own onPause and onResume.
 */
package com.dravovel.txb.musichtml;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.txb.CntCenteApp;
import com.dravovel.txb.R;
import com.dravovel.txb.common.CActivity;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.login.LoginActivity;
import com.dravovel.txb.player.AsyncImageLoader;
import com.dravovel.txb.playpage.PlayWxShareUtil;
import com.dravovel.txb.util.DialogUtils;
import com.dravovel.txb.view.LoginInfoDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimerTask;

/***
 * @ClassName: MusicHtmlActivity H5界面加载
 * **/
public class MusicHtmlActivity extends CActivity implements View.OnClickListener {

	private WebView webView = null;
	/**
	 * url is what the retry panel reloads, and onResume may append the user's phone to it;
	 * linkType "4" is the only value that enables that suffix.
	 */
	private String url = "", title = "", linkType="";
	private TextView htmlTitle = null;
	private ImageView back = null, musichtml_back_html, refresh_html;
	private LinearLayout load_fail_lly;

	private AsyncImageLoader asyncImageLoader;
	private Bitmap bitmaps;

	/**
	 * Share arguments, written by runOnAndroidJavaScript_wx on a worker thread and read by handler
	 * cases 5, 6 and 7.
	 */
	private String proCodes;
	private String columnIds;
	private String songIds;
	private String songNames;
	private String picUrls;
	private String playUrls;
	private String singers;
	private String LogoUrls;
	private String musicNames;
	private String musicPaths;
	private String columnNames;

	/**
	 * Share arguments written by runOnAndroidJavaScript_wxs and read only by handler case 4.
	 */
	private String playLog_s;
	private String playName_s;
	private String specialName_s;
	private String playUrl_s;
	private String shareUrl_s;

	/**
	 * Last string passed to runOnAndroidJavaScript; case 3 prompts for login only when it equals
	 * "login".
	 */
	private String retStr = "";
	private boolean is_wx_share = false;
	/**
	 * A single instance is reused for every load, so loadurl can cancel the pending check by
	 * reference before arming a new one.
	 */
	private TimeOutTask timeOut = new TimeOutTask();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.musichtml);

		asyncImageLoader = new AsyncImageLoader();

		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.musichtml_back);
		back.setOnClickListener(this);

		musichtml_back_html = (ImageView) findViewById(R.id.musichtml_back_html);
		musichtml_back_html.setOnClickListener(this);

		refresh_html = (ImageView) findViewById(R.id.refresh_html);
		refresh_html.setOnClickListener(this);

		url = getIntent().getStringExtra("htmlurl");
		System.out.println("打开的HTML>>>" + url);
		title = getIntent().getStringExtra("htmltitle");
		linkType = getIntent().getStringExtra("linktype");
		htmlTitle = (TextView) findViewById(R.id.htmltitle);
		htmlTitle.setText(title);

		webView = (WebView) findViewById(R.id.html);
		webView.requestFocus();

		WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);// 设置是否可以进行页面内机械缩放。
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAllowFileAccess(true); // 允许访问文件
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// 设置此属性，可任意比例缩放。大视图模式
		setting.setBuiltInZoomControls(false); // 设置是否显示缩放按钮，默认为false

		setting.setDatabaseEnabled(true);// 启用数据库
		setting.setDomStorageEnabled(true);// 启用或禁用DOM缓存

		// 启用定位
		setting.setGeolocationEnabled(true);

		// Page scripts reach the InJavaScript instance as "injs"; only its @JavascriptInterface
		// methods are exposed.
		webView.addJavascriptInterface(new InJavaScript(), "injs");

		webView.setWebViewClient(new MyWebViewClient1());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				// Reaching 100 posts code 1, which dismisses the wait dialog; TimeOutTask tests
				// the same threshold to decide failure.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(webView, progress);
			}

		});

		loadurl(webView, url);
	}

	@Override
	protected void onResume() {
		// After a login, link type "4" pages get "/" plus the phone appended and are reloaded. For
		// example, ".../page" becomes ".../page/P"; on the next resume the endsWith test sees the
		// suffix and skips the reload.
		if (Constants.isLogin
				&& Constants.userMode != null
				&& "4".equals(linkType)
				&& !url.endsWith("/" + Constants.userMode.getPhone())) {
			url += "/"+Constants.userMode.getPhone();
			loadurl(webView, url);
		}
		webView.resumeTimers();
		callHiddenWebViewMethod("onResume");
		super.onResume();
	}

	@Override
	protected void InitView() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the WebView history first and closes the activity only when there is none.
		// Other keys return false and are not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.load_fail_lly:
				// Retry reloads the URL the activity was opened with (plus any phone suffix), not
				// the page that failed.
				load_fail_lly.setVisibility(View.GONE);
				loadurl(webView, url);
				break;
			case R.id.musichtml_back_html:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.musichtml_back:
				finish();
				break;
			case R.id.refresh_html:
				// Refresh reloads whatever page is current, which may differ from url after
				// in-page navigation.
				loadurl(webView, webView.getUrl());
				break;
			default:
				break;
		}
	}

	public void loadurl(WebView view, String url) {
		// Shows the dialog through code 0 and drops any pending timeout, so only the newest load
		// is timed. It then arms a fresh 15000 ms check before starting the load.
		handler.sendEmptyMessage(0);
		handler.removeCallbacks(timeOut);
		handler.postDelayed(timeOut, 15000);
		view.loadUrl(url);
	}

	private class MyWebViewClient1 extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("luo111", "---> 进入虾米链接： " + url);
			// Every link goes through loadurl, so each navigation gets its own dialog and timeout.
			// Returning true stops the WebView from loading the URL a second time itself.
			loadurl(view, url);
			return true;
		}

	}

	/**
	 * Posted with Handler.postDelayed rather than scheduled on a Timer, so run executes on the
	 * handler's thread.
	 */
	public class TimeOutTask extends TimerTask {

		@Override
		public void run() {
			// 页面未加载完成时显示加载失败
			if (webView.getProgress() < 100) {
				handler.sendEmptyMessage(2);
			}
		}

	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("MusicHtmlActivity");

	}

	/**
	 * Created during activity construction, this Handler binds to the main thread's looper, so
	 * every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
				case 0:
					// The dialog is shown only if none is already showing, so back-to-back loads
					// do not stack dialogs.
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MusicHtmlActivity.this,
								"加载中...", -1L);
					}
					break;
				case 1:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					break;
				case 2:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					// Timeout path: the dialog is closed and the retry panel is shown; tapping the
					// panel hides it and reloads.
					load_fail_lly.setVisibility(View.VISIBLE);
					break;
				case 3:
					// A script passing "login" gets a prompt whose confirm button opens
					// LoginActivity. On return, onResume can append the phone to url.
					if ("login".equals(retStr)) {

						final LoginInfoDialog login = new LoginInfoDialog(
								MusicHtmlActivity.this, "亲，登录后才能报名哦!");
						login.show();
						login.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {

							@Override
							public void onClickConfirmListener() {

								Intent intent = new Intent(
										MusicHtmlActivity.this,
										LoginActivity.class);
								// The request code travels only as an extra; startActivity is
								// used, so no result comes back to this activity.
								intent.putExtra("requestCode", 1000);
								login.dismiss();
								startActivity(intent);
							}

							@Override
							public void onClickCancel() {
								login.dismiss();
							}
						});
					}
					break;
				case 4:
					PlayWxShareUtil.getInstance(MusicHtmlActivity.this)
							.wxShare(playLog_s, playName_s, specialName_s,
									playUrl_s, shareUrl_s);
					break;
				case 5:
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MusicHtmlActivity.this,
								"加载中...");
					}
					is_wx_share = true;
					// bitmaps is cleared first so an image from an earlier share is not reused;
					// the loader callback stores the new image and posts code 7 to finish the
					// share.
					bitmaps = null;
					asyncImageLoader.loadImageAsyn(picUrls,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void loadImage(String path, Bitmap bitmap) {
									bitmaps = bitmap;
									Message msg1 = new Message();
									msg1.what = 7;
									handler.sendMessage(msg1);
								}
							});
					break;
				case 6:
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MusicHtmlActivity.this,
								"加载中...");
					}
					// Code 6 is reached when the script gave no icon URL, so the share goes out
					// without a bitmap.
					PlayWxShareUtil.getInstance(MusicHtmlActivity.this)
							.wxShare(proCodes, columnIds, songIds, songNames,
									picUrls, playUrls, singers, LogoUrls,
									musicNames, musicPaths, columnNames);
					is_wx_share = true;
					break;
				case 7:
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MusicHtmlActivity.this,
								"加载中...");
					}
					PlayWxShareUtil.getInstance(MusicHtmlActivity.this)
							.wxShares(proCodes, columnIds, songIds, songNames,
									picUrls, playUrls, singers, LogoUrls,
									musicNames, musicPaths, columnNames, bitmaps);
					is_wx_share = true;
					break;
				default:
					break;
			}
		}
	};

	/**
	 * JavaScript calls arrive on a WebView background thread. Each method writes its fields on a
	 * new thread and then posts a message, so dialogs and sharing happen on the handler's thread.
	 */
	final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String result) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					retStr = result;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@JavascriptInterface
		public void runOnAndroidJavaScript_wxs(final String playLog,
				final String playName, final String specialName,
				final String playUrl, final String shareUrl) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					playLog_s = playLog;
					playName_s = playName;
					specialName_s = specialName;
					playUrl_s = playUrl;
					shareUrl_s = shareUrl;
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@JavascriptInterface
		public void runOnAndroidJavaScript_wx(final String proCode,final String NullString, final String songId,
				final String songName, final String getIcon,
				final String PlayUrl, final String singer) {
			System.out.println("网页面微信分享》》》runOnAndroidJavaScript_wx");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The second script argument is ignored: column id and column name are always
					// set to "". The icon fills both picUrls and LogoUrls, and the song name and
					// play URL are duplicated into musicNames and musicPaths.
					proCodes = proCode;
					columnIds = "";
					songIds = songId;
					songNames = songName;
					picUrls = getIcon;
					playUrls = PlayUrl;
					singers = singer;
					LogoUrls = getIcon;
					musicNames = songName;
					musicPaths = PlayUrl;
					columnNames = "";
					if (getIcon != null && !getIcon.equals("")) {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		webView.pauseTimers(); // 暂停WebView的定时器
		// When closing, the page is blanked and the layout is replaced so the WebView is detached
		// from the window.
		if (isFinishing()) {
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));

		}

		callHiddenWebViewMethod("onPause");
	}

	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod finds only public methods. Each failure is logged with the method name
				// as the tag and then ignored, so a missing method does not stop the lifecycle
				// call.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}

	}
}

/*
 * Shows the comments for one item named by the launching intent, and lets the user post a new
 * comment, reply to one or praise one. Each network task runs through a helper whose listener
 * writes back into clist, the adapter and the count label, and that listener also dismisses the
 * wait dialog opened before the request. Posting and praising need a logged-in user; a send
 * attempted while logged out sets login_back, and onResume retries the send once the user returns
 * logged in. After a successful send the whole list is fetched again and, through bottomFlag,
 * scrolled to the end.
 */
package com.dravovel.txb.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.txb.CntCenteApp;
import com.dravovel.txb.R;
import com.dravovel.txb.common.CActivity;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.loadimg.imagecache.ImageCache;
import com.dravovel.txb.login.LoginActivity;
import com.dravovel.txb.topic.TopicCommentAdapter;
import com.dravovel.txb.topic.TopicCommentObject;
import com.dravovel.txb.util.DialogUtils;
import com.dravovel.txb.util.StringUtils;
import com.dravovel.txb.view.KeyboardListenRelativeLayout;
import com.dravovel.txb.view.LoginInfoDialog;
import com.dravovel.txb.view.pull.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 */
public class CommentActivity extends CActivity implements View.OnClickListener,XListView1.IXListViewListener{
	
	private ImageView cBackImg;//返回按钮
	private ImageView cPicImg;//图片
	private TextView cSongNameTxt;//节目名称
	private TextView cColumnNameTxt;//栏目名称或者日期
	private TextView cNumTxt;//评论数
	
	private XListView1 cListView;//评论 listView
	/**
	 * Backing list shared with cAdapter; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the same list.
	 */
	private List<TopicCommentObject> clist=new ArrayList<TopicCommentObject>();
	private TopicCommentAdapter cAdapter;
	private TextView noCommentTxt;
	private int commentNum;
	
	private EditText cEditTxt;//评论编辑框
	private Button cSendBtn;//发送按钮
	
	private KeyboardListenRelativeLayout relativeLayout;//监听键盘 RelativeLayout
	private RelativeLayout commentEditRly;//编辑框bottom
	
	private ImageCache imageCache;
	
	private int pageIndex;
	private byte upAction;
	
	private String picUrl="";
	private String songNameStr="";
	private String columnNameStr="";
	private String correlateId="";
	/**
	 * Item type from the intent; the values "0" to "3" choose which text the header line shows, as
	 * set in initData.
	 */
	private String type="";
	private String supplierId="";
	private String timeStr="";
	
	private boolean replyFlag=false;//回复评论标志
	
	/**
	 * The comment being replied to; it is set together with replyFlag on item click and cleared
	 * together with it after a successful reply.
	 */
	private TopicCommentObject topicComment=null;
	
	/**
	 * When true, the next successful load scrolls to the last comment; only a successful send sets
	 * it.
	 */
	private boolean bottomFlag=false;
	
	/**
	 * The value "1" marks a send that stopped at the login prompt; onResume retries it once and
	 * resets the field to "0".
	 */
	private String login_back="0";
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.comment_activity);
		
		pageIndex=0;
		upAction=-1;
		//接收传过来的关联Id
		correlateId=getIntent().getStringExtra("correlateId");
		type=getIntent().getStringExtra("type");//获取播放节目类型
		picUrl=getIntent().getStringExtra("picUrl");
		songNameStr=getIntent().getStringExtra("songNameStr");
		columnNameStr=getIntent().getStringExtra("columnNameStr");
		supplierId=getIntent().getStringExtra("supplierId");
		timeStr=getIntent().getStringExtra("time");
		
		imageCache = ImageCache.getInstance(CommentActivity.this);
		// initWidget must run first because initData and setClickEvent use its views, and the
		// extras read above are shown by initData.
		initWidget();
		initData();
		setClickEvent();
		// The first load starts at the top; bottomFlag turns on only after a successful send.
		bottomFlag=false;
		getCommentList();
	}
	
	private void initWidget(){
		cBackImg=(ImageView) findViewById(R.id.comment_back_img);
		cPicImg=(ImageView) findViewById(R.id.comment_pic_img);
		cSongNameTxt=(TextView) findViewById(R.id.comment_song_name_txt);
		cColumnNameTxt=(TextView) findViewById(R.id.comment_column_name_txt);
		cNumTxt=(TextView) findViewById(R.id.comment_num_txt);
		
		cListView=(XListView1) findViewById(R.id.comment_listview);
		cListView.setNoreset(true);
		// Only pulling up to load more is enabled, and its callback onLoadMore fetches the whole
		// list again.
		cListView.setPullLoadEnable(true);
		cListView.setPullRefreshEnable(false);
		cListView.setXListViewListener(this,2);
		
		noCommentTxt=(TextView) findViewById(R.id.no_comment_txt);
		
		cEditTxt=(EditText) findViewById(R.id.comment_edit_txt);
		cSendBtn=(Button) findViewById(R.id.comment_send_btn);
		commentEditRly=(RelativeLayout) findViewById(R.id.comment_edit_rly);
		
		relativeLayout=(KeyboardListenRelativeLayout) findViewById(R.id.comment_keyboardRelativeLayout);
		
	}

	
	/**
	 *  评论 listView适配器
	 */
	private void initData(){
		
		cAdapter=new TopicCommentAdapter(CommentActivity.this,clist);
		cListView.setAdapter(cAdapter);//关联adapter
		cListView.setOnItemClickListener(commentOnItemClick);
		cListView.setClickable(true);
		cListView.setFocusable(true);
		//评论点赞功能
		cAdapter.setTopicPraiseClick(new TopicCommentAdapter.TopicPraiseClick() {
			
			@Override
			public void onPraiseClick(int pos) {
				// pos comes from the adapter, so it indexes clist directly, unlike the item click
				// below.
				if(!Constants.isLogin||Constants.userMode==null){
					loginInfo();//如果未登录，跳去登录界面
					return;
				}
				praiseTopicComment(clist.get(pos));	
			}
		});
		
		
		Log.i("CommentActivity", "picUrl=="+picUrl);
		if(!StringUtils.isEmpty(picUrl)){
			imageCache.displayImage(cPicImg, picUrl, R.drawable.default_play);
		}else{
			cPicImg.setBackgroundResource(R.drawable.default_play);
		}
		
		cSongNameTxt.setText(songNameStr);
		// A timeStr containing a space keeps only the part before the first space and gets the
		// 发布时间 prefix, so "a b" becomes "发布时间：a"; without a space it shows unchanged.
		if(StringUtils.isNotEmpty(timeStr)&&timeStr.contains(" ")){
			timeStr=timeStr.substring(0, timeStr.indexOf(" "));
			timeStr="发布时间："+timeStr;
		}
		
		// Types "0", "1" and "2" show the time line and "3" shows the column name; any other type
		// leaves the label as the layout sets it.
		if("0".equals(type)){
			cColumnNameTxt.setText(timeStr);
		}else if("1".equals(type)){
			cColumnNameTxt.setText(timeStr);
		}else if("2".equals(type)){
			cColumnNameTxt.setText(timeStr);
		}else if("3".equals(type)){
			cColumnNameTxt.setText(columnNameStr);
		}
		
	}
	
	
	/**
	 * 加载每一条评论的回调单击事件
	 */
	AdapterView.OnItemClickListener commentOnItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			
			// Positions are read one less, so the item at position 1 is clist index 0.
			topicComment=clist.get(pos-1);
			replyFlag=true;
			if(StringUtils.isNotEmpty(topicComment.getDiscussantName())){
				cEditTxt.setHint("回复  "+topicComment.getDiscussantName()+":");
			}else{
				cEditTxt.setHint("回复  匿名用户:");
			}
			
			// Focus is requested before showSoftInput, which needs a focused view to open the
			// keyboard.
			cEditTxt.setFocusable(true);
			cEditTxt.setFocusableInTouchMode(true);
			cEditTxt.requestFocus();
			//强制显示键盘
			InputMethodManager inputManager = 
		               (InputMethodManager)cEditTxt.getContext().getSystemService(  
		                   Context.INPUT_METHOD_SERVICE);  
		       inputManager.showSoftInput(cEditTxt, 0); 
		}
		
	};
	
	private void setClickEvent(){
		cBackImg.setOnClickListener(this);
		cSendBtn.setOnClickListener(this);
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId(
				"CommentActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back_img://返回 
			
			finish();
			break;
		case R.id.comment_send_btn://评论发送
			// Text that trims to empty gets a toast and sends nothing; a logged-out user is sent
			// to the login prompt, and the send waits for onResume.
			if(StringUtils.isNotEmpty(cEditTxt.getText().toString().trim())){
				if(!Constants.isLogin||Constants.userMode==null){
					login_back="1";
					loginInfo();//如果未登录，跳去登录界面
					return;
				}
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(CommentActivity.this, "加载中...");
				}
				// A reply needs both the flag and a target; if either is missing, the text goes
				// out as a new comment.
				if(replyFlag&&topicComment!=null){
					sendTopicComment(false);
				}else{
					sendTopicComment(true);
				}
				
				// The text is cleared only when the send succeeds, so a rejected or failed
				// comment stays in the edit box.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cEditTxt.getWindowToken(), 0);
				// The hint is reset at once, but a failed reply puts its reply hint back in the
				// send listener.
				cEditTxt.setHint("我也来说两句");
			}else{
				Toast.makeText(CommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	
	/**
	 * Shows a login prompt; confirming opens LoginActivity with favoriteFlag "801", and cancelling
	 * only closes the dialog.
	 */
	private void loginInfo(){
		final LoginInfoDialog loginDialog=new LoginInfoDialog(CommentActivity.this, "请先登录！");
		loginDialog.show();
		loginDialog.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {
			
			@Override
			public void onClickConfirmListener() {
				Intent intent2 = new Intent();
				intent2.setClass(CommentActivity.this,
						LoginActivity.class);
				intent2.putExtra("favoriteFlag","801");
				startActivity(intent2);
				loginDialog.dismiss();
			}
			
			@Override
			public void onClickCancel() {
				loginDialog.dismiss();
			}
		});
	}
	
	/**
	 *  获取评论
	 */
	private void getCommentList(){
		
		// The wait dialog opens only if none is showing, so a send that already opened one shares
		// it.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(CommentActivity.this, "加载中...");
		}
		
		
		CommentListUtil commentUtil=new CommentListUtil();
		commentUtil.setDataListener(new CommentListUtil.CommentDataListener() {
			
			@Override
			public void setCommentList(List<TopicCommentObject> list) {
				//获取到数据之后的回调方法处理
				if(list!=null&&list.size()!=0){
					// A null or empty result leaves the shown list, the count and the empty-view
					// state as they were.
					clist.clear();
					clist.addAll(list);
					commentNum=clist.size();
					//如果数据为空
					if(clist==null||clist.size()<=0){
						cNumTxt.setText("最新评论(0)");
						noCommentTxt.setVisibility(View.VISIBLE);
						cListView.setVisibility(View.GONE);
					}else{
						cAdapter.notifyDataSetChanged();	
						// The count label shows the number of comments received, so 12 entries
						// give 最新评论(12).
						cNumTxt.setText("最新评论("+clist.size()+")");
						noCommentTxt.setVisibility(View.GONE);
						cListView.setVisibility(View.VISIBLE);
						if(bottomFlag){
							scrollMyListViewToBottom();
						}
					}
				}
				
				// This runs for every result, so the dialog closes and load-more stops even when
				// nothing came back.
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				cListView.stopLoadMore();
				cListView.resetFooterHeight();
				
			}
		});
		
		commentUtil.getCommentList(correlateId, type);
		
	}
	
	/**
	 *  发送评论
	 */
	public void sendTopicComment(final boolean isComment){
		if(cEditTxt!=null){
			final String content=cEditTxt.getText().toString().trim();
			// Content over 500 characters after trimming, for example 501, is not sent: the dialog
			// closes and a length toast shows.
			if(StringUtils.isNotEmpty(content)&&content.length()<=500){
				SendOrReplyCommentUtil sendComment=new SendOrReplyCommentUtil();
				sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {
					
					@Override
					public void sendComment(boolean isSuccess, String des) {
						if(isSuccess){
							cEditTxt.setText("");
							if(isComment){
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							}else{
								replyFlag=false;
								cEditTxt.setHint("我也来说两句");
								topicComment=null;
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							}
							// The list is fetched again with bottomFlag set so the new comment
							// comes into view at the end.
							bottomFlag=true;
							getCommentList();
							
						}else{
							if(isComment){
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
								// A failed reply keeps topicComment and restores its hint so the
								// user can resend the same reply.
								replyFlag=true;
								if(StringUtils.isNotEmpty(topicComment.getDiscussantName())){
									cEditTxt.setHint("回复  "+topicComment.getDiscussantName()+":");
								}else{
									cEditTxt.setHint("回复  匿名用户:");
								}
							}
							
						}
						
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						
					}
				});
				
				// The sender is the logged-in user's phone number, or else the local user id.
				String discussantId="";
				if(Constants.isLogin&&Constants.userMode!=null){
					discussantId=Constants.userMode.getPhone();
				}else{
					discussantId=Constants.LocalUserId;
				}
				
				if(isComment){
					// A new comment passes empty reply fields; a reply passes the target comment's
					// discussant id and id.
					sendComment.sendComment(correlateId, content, type, supplierId, discussantId, songNameStr, "", "");
				}else{
					sendComment.sendComment(correlateId, content, type, supplierId, discussantId, songNameStr, topicComment.getDiscussantId(), topicComment.getId());
				}
				
			}else{
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				Toast.makeText(CommentActivity.this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * 点赞
	 * @param topicComment 要点赞的评论
	 */
	public void praiseTopicComment(final TopicCommentObject topicComment){
		if(topicComment!=null){
			PraiseCommentUtil praiseUtil=new PraiseCommentUtil();
			praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
				
				@Override
				public void praiseComment(boolean isSuccess, String tag, String sum) {
					// Finds the last clist entry with the same id, and only when isSuccess is
					// true; a failure or a missing id changes no entry.
					int index=-1;
					if(isSuccess){
						for(int i=0;i<clist.size();i++){
							if(clist.get(i).getId().equals(topicComment.getId())){
								index=i;
							}
						}
					}
					if(index<0){
						return;
					}
					
					if("1".equals(tag)){//已点赞
						clist.get(index).setIsPraise("1");
						// The new count is the passed comment's count plus or minus one, so "4"
						// becomes "5" when tag is "1".
						int praiseCount=Integer.valueOf(topicComment.getPraiseCount())+1;
						clist.get(index).setPraiseCount(""+praiseCount);
						cAdapter.notifyDataSetChanged();
					}else{//未点赞
						clist.get(index).setIsPraise("0");
						int praiseCount=Integer.valueOf(topicComment.getPraiseCount())-1;
						clist.get(index).setPraiseCount(""+praiseCount);
						cAdapter.notifyDataSetChanged();
					}
				
					
				}
			});
			
			// Sends the comment's id with "0" and an empty string; the listener updates clist when
			// the result returns.
			praiseUtil.sendSomePraise(topicComment.getId(), "0", "");
		}
	}

	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		// Loads the full list again, which replaces clist rather than appending a page.
		getCommentList();
	}
	
	
	/**
	 * 滚动到列表底部
	 */
	private void scrollMyListViewToBottom() {
		cListView.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the selection is set after the list has processed the data change; the
				// count minus one is the last row.
				cListView.setSelection(cAdapter.getCount() -1); 
			}
		});
	}

	
	@Override
	protected void onResume() {
		
		// Runs when a send stopped at login: if the user is now logged in, it retries with the
		// same text, otherwise the retry is dropped, and either way login_back returns to "0".
		if(login_back.equals("1")){
			if(Constants.isLogin&&Constants.userMode!=null){
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(CommentActivity.this, "加载中...");
				}
				if(replyFlag&&topicComment!=null){
					sendTopicComment(false);
				}else{
					sendTopicComment(true);
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cEditTxt.getWindowToken(), 0);
				cEditTxt.setHint("我也来说两句");
			}
			login_back="0";
		}
		super.onResume();
	}
	
	

}

/*
 * Shows one friend, passed in through the launching Intent under the key "friend", and lets the
 * user send an add request for that friend's ID. initUI binds the views and initData fills them,
 * so initUI must run first. A tap on the add button shows a loading dialog and posts the request
 * through HttpClientApi. On success the success overlay appears and the screen closes two seconds
 * later; on failure the server's message is shown. A tap on either of the two layout areas closes
 * the screen at once.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.CircleImageView;
import com.ixmeto.android.band.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFriendDialog extends BaseActivity {

	public CircleImageView userImage;
	private TextView UserName,UserId;
	private Button mAddFriend;
	private RelativeLayout rl_success_toast ,rel_friend;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	private Friend friend;
	@Override
	public void initUI() {
		setContentView(R.layout.dialog_add_friend);
		 userImage = (CircleImageView)findViewById(R.id.iv_user_image);
		 UserName = (TextView)findViewById(R.id.tv_user_name);
		 UserId = (TextView)findViewById(R.id.tv_user_id);
		 mAddFriend = (Button)findViewById(R.id.bt_add_friend);
		 rl_success_toast = (RelativeLayout)findViewById(R.id.rl_success_toast);
		 rel_friend=(RelativeLayout)findViewById(R.id.rel_friend);
	}

	@Override
	public void initData() {
		mContext=this;
		mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
		 // This is null when the extra is absent, and then the name, ID and image views stay
		 // empty.
		 friend = (Friend) getIntent().getSerializableExtra("friend");
		if (friend != null) {
			UserName.setText(friend.getFname());
			// The numeric ID follows a fixed label, and the picture URL is loaded asynchronously
			// into the round image view with the inherited options.
			UserId.setText("用户ID:"+friend.getFid());
			ImageLoader.getInstance().displayImage(friend.getFpic(), userImage, options);
		}
	}

	@Override
	public void initListener() {
		mAddFriend.setOnClickListener(this);
		rl_success_toast.setOnClickListener(this);
		rel_friend.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.rel_friend:
		// Tapping the success overlay closes the screen without waiting for the timed close.
		case R.id.rl_success_toast:
			finish();
			break;
		case R.id.bt_add_friend:
			// With no network, or no friend to add, the tap does nothing, and no message is shown.
			if (NetworkUtil.isNetworkConnected(mContext) && friend != null) {
				mLoadingDialog.show();
				// The friend ID is sent as a decimal string, and the other string arguments are
				// passed as empty strings.
				HttpClientApi.addUser(mContext, "", friend.getFid()+"","","",mAddAsyncHttpResponseHandler);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Both callbacks dismiss the loading dialog, so it does not stay up after a reply.
	 */
	AsyncHttpResponseHandler mAddAsyncHttpResponseHandler=new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			MyLog.e("", "请求成功------------" + content);
			mLoadingDialog.dismiss();
			rl_success_toast.setVisibility(View.VISIBLE);
			showAnimation(rl_success_toast);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();
			MyLog.e("", "请求失败----" + content);
			// A failure body that is null or not a JSON object is only logged. Otherwise its
			// "message" value is toasted, and optString gives an empty string when that key is
			// missing.
			if (content != null) {
				try {
					JSONObject res = new JSONObject(content);
					ToastUtils.showTextToast(mContext, res.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	public  void showAnimation(final View  target) {  
	     // This fades from full to full opacity, so nothing visibly changes; the animation serves
	     // as a 2000 ms timer whose end callback closes the screen.
	     AlphaAnimation  aa = new  AlphaAnimation(1.0f, 1.0f);  
	     aa.setDuration(2000);   
	     target.startAnimation(aa);
	 	 	aa.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
	    } 
}

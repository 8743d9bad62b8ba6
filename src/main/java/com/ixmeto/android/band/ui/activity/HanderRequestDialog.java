/*
 * Shows one pending friend request, taken from the launching Intent's "friend" extra, and lets the
 * user accept or reject it. initData depends on the views found in initUI. It fills in the name,
 * id and avatar. initListener sends both buttons to processClick. Either button shows the loading
 * dialog and calls HttpClientApi.handerUser with the friend id: true for OK, false for cancel. The
 * shared mHanderRequest handler dismisses the dialog. On success it closes the activity; on
 * failure it toasts the server's message.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.CircleImageView;
import com.ixmeto.android.band.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class HanderRequestDialog extends BaseActivity {
	private Context mContext;
	public CircleImageView userImage;
	private TextView UserName, UserId;
	private Button mBtnOK;
	private Button mBtnCanle;

	private LoadingDialog mLoadingDialog;

	private Friend mFriend;

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_hander_request);

		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mBtnCanle = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void initData() {
		mContext = this;

		/* 请求框动画 */
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		// This is null when the extra is missing. The views then stay blank, and processClick
		// ignores both buttons.
		mFriend = (Friend) getIntent().getSerializableExtra("friend");
		if (mFriend != null) {
			UserName.setText(mFriend.getFname());
			UserId.setText("用户ID:" + mFriend.getFid());
			ImageLoader.getInstance().displayImage(mFriend.getFpic(), userImage, options); // 显示图片
		}
	}

	@Override
	public void initListener() {
		mBtnOK.setOnClickListener(this);
		mBtnCanle.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		if (mFriend == null) return;
		switch (v.getId()) {
		case R.id.btn_ok:
			mLoadingDialog.show();
			// Accept and reject differ only in the boolean. Both go through the same handler, so
			// either answer closes the screen on success.
			HttpClientApi.handerUser(mContext, mFriend.getFid(), true, mHanderRequest);
			break;
		case R.id.btn_cancel:
			mLoadingDialog.show();
			HttpClientApi.handerUser(mContext, mFriend.getFid(), false, mHanderRequest);
			break;
		default:
			break;
		}
	}

	AsyncHttpResponseHandler mHanderRequest = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			MyLog.e("", "=====success==" + content);
			mLoadingDialog.dismiss();
			finish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();
			// The error body is parsed as JSON and its "message" field is toasted. A null or
			// non-JSON body gives no toast. The activity stays open in every failure case, so the
			// user can press again.
			if (content != null) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					ToastUtils.showTextToast(mContext, jsonObject.optString("message"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

}

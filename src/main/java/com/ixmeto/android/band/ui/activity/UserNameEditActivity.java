/*
 * Edits the user's nickname. onResume fills the text field from the stored user info, and an empty
 * nickname falls back to "U" plus the user ID. Save stores any non-empty text in AppConfig and
 * then sends the profile update. A successful response closes the screen; a failure only logs and
 * keeps the screen open.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.view.LoadingDialog;

public class UserNameEditActivity extends BaseActivity {

	private Context mContext;
	private ImageView mBack;
	private TextView mSave;
	private EditText mUserName;
	private LoadingDialog mLoadingDialog;
	private UserInfo userInfo;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_username_edit);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mSave = (TextView) findViewById(R.id.tv_save);
		mUserName = (EditText) findViewById(R.id.et_username);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = AppConfig.getUserInfo();
		MyLog.e("", "");
		if (userInfo != null) {
			// Refilled on every resume, so unsaved typing is replaced with the stored nickname.
			mUserName.setText(userInfo.getNickname().equals("") ? "U" + userInfo.getUserid() : userInfo.getNickname());
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// Only an exactly empty string is rejected; whitespace-only text is accepted.
			if (!mUserName.getText().toString().equals("")) {
				// The nickname is stored locally before the request is sent, and the failure
				// callback does not restore the old value.
				AppConfig.setNickName(mUserName.getText().toString());
				HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
			} else {
				Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * A single handler is created with the activity and reused for every save. Success finishes
	 * the activity, which returns the user to the profile screen.
	 */
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String responseString) {
			super.onSuccess(statusCode, responseString);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + responseString);
			finish();
		}

		@Override
		public void onFailure(Throwable throwable, String responseString) {
			super.onFailure(throwable, responseString);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + responseString);
		}
	};
}

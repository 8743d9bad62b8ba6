/*
 * Collects feedback text and contact details from two fields and posts them to the server. initUI
 * binds the layout, initData creates the loading dialog, and initListener sends back and send
 * clicks to processClick. A send first needs a network connection, then postFeedback checks that
 * both fields are non-empty, shows the dialog and starts the request. mOptionHandler dismisses the
 * dialog on either outcome and clears both fields only on success.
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
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;

public class OptionActivity extends BaseActivity {
	private EditText mOptionContact;
	private EditText mOption;
	
	private ImageView mBack;
	private TextView mSendOption;
	private Context mContext;
	private LoadingDialog mLoadingDialog;

	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_option);
		mOptionContact = (EditText) findViewById(R.id.et_option_contact);
		mOption = (EditText) findViewById(R.id.et_option);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mSendOption = (TextView) findViewById(R.id.tv_send_option);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mSendOption.setOnClickListener(this);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send_option:
			// The network is checked before the input, so when offline the user gets the
			// connection message even if the fields are empty.
			if(NetworkUtil.isNetworkConnected(mContext)){
				// 当发送按钮按下的时候调用相应的方法
				postFeedback(mOption.getText().toString(),mOptionContact.getText().toString());
			}else{
				ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
			}
			break;
		}
	}

	// 将意见反馈发送到服务器
	public void postFeedback(String feedbackContent, String contact) {
		// 联系方式和意见内容都不能为空
		if (!"".equals(contact)) {
			if (!"".equals(feedbackContent)) {
				mLoadingDialog.show(); // 显示加载图标
				HttpClientApi.sendFeedback(mContext, feedbackContent, contact,
						mOptionHandler);
			} else {
				Toast.makeText(mContext, "请输入您的意见", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(mContext, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
		}

	}

	// 意见反馈请求的回调
	AsyncHttpResponseHandler mOptionHandler = new AsyncHttpResponseHandler() {

		// On failure both fields keep their text, so the user can send again without retyping.
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			MyLog.e("意见反馈失败", content+"");
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("意见反馈成功", content+"");
			ToastUtils.showTextToast(mContext, "感谢您的反馈，我们会尽快处理！");
			mOption.setText("");
			mOptionContact.setText("");

		}

	};

}

/*
 * Login screen that accepts an email or an 11-digit mobile number with a password, or starts
 * WeChat authorization. Password login sends the MD5 of the password through HttpClientApi.login.
 * mLoginHandler then saves the user and the login flag in AppConfig and requests goals.
 * mGoalsHandler saves the step and weight targets and opens help or main. The WeChat path
 * continues in onResume, which asks the server whether the stored openid is known, then logs in
 * through mLoginHandler or registers through mWXRegisterHandler. Validation and server errors
 * appear in a fading error bar via showMsg.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Goals;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.http.ParamJson;
import com.ixmeto.android.band.utils.MD5Util;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.PhoneNumberUtils;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * True for two seconds after the first back press; a second press inside that window exits the
	 * whole app.
	 */
	private boolean isExiting;
	private EditText mPhone, mPassWord;
	private TextView mLogin, mRegister, mFindPass, mFpLogin;
	private TextView mErrorMsg;
	private LinearLayout mLinearLayoutError;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Created in initUI and used only to clear isExiting after the back-press delay.
	 */
	private Handler mHandler;
	/**
	 * Created in initData with signature checking on and used for the install check. LoginWX
	 * replaces it with an instance that has checking off.
	 */
	public IWXAPI wxApi;

	private static final String TAG = "LoginActivity";

	private ImageView activity_login_iv;

	private LinearLayout activity_login_inputpnum_ll;
	private LinearLayout activity_login_inputpwd_ll;

	private ImageView iv_inputpwd_ic;
	private ImageView iv_login_ic;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_login);
		mHandler = new Handler();

		mPhone = (EditText) findViewById(R.id.et_phone_or_email);

		mPassWord = (EditText) findViewById(R.id.et_password);

		mLogin = (TextView) findViewById(R.id.tv_login);

		mRegister = (TextView) findViewById(R.id.tv_register);

		/* 错误信息 */
		mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
		mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);

		mFindPass = (TextView) findViewById(R.id.tv_text_pass);

		mFpLogin = (TextView) findViewById(R.id.tv_fp_login);

		activity_login_inputpnum_ll = (LinearLayout) findViewById(R.id.activity_login_inputpnum_ll);
		activity_login_inputpwd_ll = (LinearLayout) findViewById(R.id.activity_login_inputpwd_ll);
		activity_login_iv = (ImageView) findViewById(R.id.activity_login_iv);
		iv_login_ic = (ImageView) findViewById(R.id.iv_login_ic);
		iv_inputpwd_ic = (ImageView) findViewById(R.id.iv_inputpwd_ic);
		initMargin();
	}

	/**
	 * Sets the sizes and margins of the logo, both input rows, the register and login buttons and
	 * the two input icons, through one chain of SetLayoutMargin calls.
	 */
	private void initMargin() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if (hasBackKey && hasHomeKey) {
			new SetLayoutMargin().setLinearLayoutMargin(activity_login_iv, 0, 246, 0, 252)
					.setLinearLayoutHight(activity_login_inputpnum_ll, 100, 65, 0, 65, 36).setLinearLayoutHight(activity_login_inputpwd_ll, 100, 65, 0, 65, 77)
					.setLinearLayout(mRegister, 377, 91, 0, 32, 0, 133)
					.setSize(mLogin, 377, 91)
					
					.setLinearLayoutMargin(iv_login_ic, 38, 0, 33, 0)
					.setLinearLayoutMargin(iv_inputpwd_ic, 38, 0, 33, 0)
			;

		} else {
			new SetLayoutMargin().setLinearLayoutMargin(activity_login_iv, 0, 246, 0, 252)
					.setLinearLayoutHight(activity_login_inputpnum_ll, 100, 65, 0, 65, 36).setLinearLayoutHight(activity_login_inputpwd_ll, 100, 65, 0, 65, 77)
					.setLinearLayout(mRegister, 377, 91, 0, 32, 0, 133)
					.setSize(mLogin, 377, 91)
					
					.setLinearLayoutMargin(iv_login_ic, 38, 0, 33, 0)
					.setLinearLayoutMargin(iv_inputpwd_ic, 38, 0, 33, 0)
			;
		}
	}

	@Override
	public void initData() {
		mContext = this;

		/* 请求框动画 */
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

		wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

	}

	@Override
	public void onBackPressed() {
		// The first press arms a two-second window and shows a toast. A press while isExiting is
		// still true calls AppContext.exitApp. For example, presses at 0 s and 1.5 s exit, while
		// presses at 0 s and 2.5 s each only show the toast.
		if (!isExiting) {
			isExiting = true;
			mHandler.postDelayed(new Runnable() {

				public void run() {
					isExiting = false;
				}
			}, 2000);
			showToast("再按一次退出程序！");
		} else {
			((AppContext) getApplication()).exitApp();
		}
	}

	@Override
	public void initListener() {
		mRegister.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mFindPass.setOnClickListener(this);
		mFpLogin.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// When offline, this toasts before any field validation runs; checkLogin checks the
			// network again only after the fields pass.
			if (NetworkUtil.isNetworkConnected(mContext)) {
				checkLogin(mPhone.getText().toString(), mPassWord.getText().toString());
			} else {
				ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
			}
			break;
		case R.id.tv_register:
			UIHelper.showRegister(mContext);
			break;
		case R.id.tv_fp_login:
			if (wxApi.isWXAppInstalled()) {
				mLoadingDialog.show();
				LoginWX();
			} else {
				ToastUtils.showTextToast(mContext, "未安装微信客户端");
			}
			
			break;
		case R.id.tv_text_pass:
			UIHelper.showForgetPass(mContext);
			
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方登陆的
	 */
	public void LoginWX() {
		// The SendAuth request asks for the snsapi_userinfo scope. This class never receives the
		// auth response itself; onResume later reads the openid from AppConfig.
		wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}

	/**
	 * 登陆请求数据
	 * 
	 * @param str_phone
	 * @param str_pass
	 */
	public void checkLogin(String str_phone, String str_pass) {
		Log.e(TAG, str_phone + "---------");
		// Checks run in this order: empty account, account format, empty password, network. Only
		// the first failing check is reported.
		if (!"".equals(str_phone)) {
			// && binds tighter than ||, so the account passes if it contains "@" anywhere, or if
			// it is a valid mobile number exactly 11 characters long. For example, "a@b" passes,
			// while a 10-digit number fails with the phone-format message.
			if (str_phone.contains("@") || PhoneNumberUtils.isMobileNum(str_phone) && str_phone.length() == 11) {
				if (!"".equals(str_pass)) {
					if (NetworkUtil.isNetworkConnected(mContext)) {
						mLoadingDialog.show();

						// An email goes in the email slot with an empty phone, and a phone number
						// goes the other way round. The password is sent only as its MD5 hash.
						if (str_phone.contains("@")) {
							HttpClientApi.login(mContext, "", str_phone, MD5Util.MD5(str_pass), mLoginHandler);
						} else {
							HttpClientApi.login(mContext, str_phone, "", MD5Util.MD5(str_pass), mLoginHandler);
						}

					} else {
						ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
					}
				} else {
					showMsg(mContext.getString(R.string.login_prompt_pass_null));
				}
			} else {
				showMsg(mContext.getString(R.string.register_prompt_phone_format));
			}
		} else {
			showMsg(mContext.getString(R.string.login_prompt_phone_null));
		}
	}

	/**
	 * 如果登陆失败，在下面显示错误原因
	 * 
	 * @param msg
	 */
	public void showMsg(String msg) {
		MyLog.e(TAG, msg + "--------------+++");
		// The bar is made visible here and hidden again by the animation's end listener in
		// showAnimation, about two seconds later.
		mLinearLayoutError.setVisibility(View.VISIBLE);

		mErrorMsg.setText(msg);

		showAnimation(mLinearLayoutError);
	}

	/**
	 * 错误提示的渐隐效果
	 * 
	 * @param view
	 */
	public void showAnimation(View view) {
		// Fades from full opacity to 0.3 over 2000 ms. The end listener then hides
		// mLinearLayoutError, whatever view was animated, instead of leaving it faded.
		AlphaAnimation aa = new AlphaAnimation(1, 0.3f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearLayoutError.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 登陆成功操作
	 */
	AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			MyLog.e(TAG, "返回的数据" + content);
			// The loading dialog is left open here; mGoalsHandler dismisses it once the goals
			// response arrives.
			if (!"".equals(content)) {
				UserInfo info = ParamJson.paramJsonUserInfo(content);
				MyLog.e("昵称", "" + info.getNickname());
				info.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
				AppConfig.setLogin(true);

				/* 保存用户信息 */
				AppConfig.setUserInfo(info);
				HttpClientApi.getGoals(mContext, mGoalsHandler);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
		}
	};

	/**
	 * 获取目标信息
	 */
	AsyncHttpResponseHandler mGoalsHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("LoginActivity", "返回的数据" + content);

			// Targets are saved before the screen closes. Help opens with flag 0 until AppConfig's
			// help flag is set, which HelpActivity does on its last page when flag is 0; later
			// logins go straight to main.
			Goals goals = ParamJson.paramJsonGoals(content);

			/* 保存目标 */
			AppConfig.setTarget(goals.getSteps());
			AppConfig.setWeightTarget(goals.getWeight());
			finish();
			if (!AppConfig.getInitHelp()) {
				UIHelper.showHelp(mContext, 0);
			} else {
				UIHelper.showMain(mContext);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();
			MyLog.e("LoginActivity", "请求失败----" + content);
			// A null or non-JSON body shows nothing. Otherwise the server's "message" text appears
			// in the error bar.
			if (content != null) {
				try {
					JSONObject json = new JSONObject(content);
					showMsg(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. It queries the server only when is_wx_login is set and AppConfig
		// holds a non-empty openid.
		if (AppContext.is_wx_login) {
			if (!AppConfig.getopenid().equals("")) {
				HttpClientApi.isHasWxUser(mContext, AppConfig.getopenid(), mGetIsHasWxUser);
			}

		}

	}

	/**
	 * 微信存在与否返回结果
	 */
	AsyncHttpResponseHandler mGetIsHasWxUser = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			
			MyLog.e("is_has_wx", ""+content);
			/*
			 * is_has_wx返回结果 { "result": false }
			 */

			try {
				// The body has the form {"result": false}. optBoolean gives false when the key is
				// missing, so a missing result leads to registration rather than login.
				JSONObject jsonObject = new JSONObject(content);
				boolean is_wx_user = jsonObject.optBoolean("result");
				if (is_wx_user) {
					// A known openid reuses mLoginHandler, so it follows the same user-save and
					// goals path as password login.
					HttpClientApi.loginWX(mContext, AppConfig.getopenid(), mLoginHandler);
				} else {
					HttpClientApi.registerWX(mContext, AppConfig.getopenid(), mWXRegisterHandler);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			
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

	/**
	 * 微信注册返回结果
	 */
	AsyncHttpResponseHandler mWXRegisterHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("LoginActivity", "返回的数据" + content);
			// Unlike mLoginHandler, a newly registered WeChat user skips the goals request and
			// goes to gender setup with flag 0. The dialog is dismissed first, whatever the body
			// holds.
			if (!"".equals(content)) {
				UserInfo info = ParamJson.paramJsonUserInfo(content);
				info.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
				AppConfig.setLogin(true);

				/* 保存用户信息 */
				AppConfig.setUserInfo(info);
				
				UIHelper.showSetGender(mContext, 0);

			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			error.printStackTrace();
			mLoadingDialog.dismiss();

			MyLog.e("LoginActivity", "返回的throwable" + content);

			if (content != null) {
				try {
					JSONObject json = new JSONObject(content);
					showMsg(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

}

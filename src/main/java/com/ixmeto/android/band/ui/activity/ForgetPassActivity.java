/*
 * Lets a user reset a forgotten password using a phone number or an email address. A click on the
 * get-code view checks the account field and asks the server for a code by email or SMS. A click
 * on the submit view checks all four fields and sends the reset. Both requests show mLoadingDialog
 * first and rely on the two response handlers to dismiss it. A successful code request starts a
 * 60-second MyCount that keeps the get-code view unclickable, and validation or reset errors
 * appear in an inline error bar that fades and hides itself.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.PhoneNumberUtils;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:忘记密码
 */
public class ForgetPassActivity extends BaseActivity {

    private static final String TAG = "ForgetPassActivity";
    private EditText mPhone;
    private EditText mVerificationCode;
    private EditText mPassWord;
    private EditText mAgainPassword;
    private TextView mForgetPass;
    private TextView mErrorMsg;
    private TextView mGetCode;
    private LoadingDialog mLoadingDialog;
    /**
     * Inline error bar: showMsg makes it visible, and the end of its fade hides it again.
     */
    private LinearLayout mLinearLayoutError;
    private ImageView mBack;
    private Context mContext;
    private LinearLayout activity_forgetpass_pnum_ll;
    private LinearLayout activity_forgetpass_vercode_ll;
    private LinearLayout activity_forgetpass_pwd_ll;
    private LinearLayout activity_forgetpass_repwd_ll;
    private ImageView iv_inputphone_ic;
    private ImageView iv_inputvercode_ic;
    private ImageView iv_inputpwd_ic;
    private ImageView iv_inputrepwd_ic;
    private ImageView iv_user_logo;
    private RelativeLayout linearLayout_title;
	@Override
	public void initUI() {
		setContentView(R.layout.activity_forgetpass);
		mPhone = (EditText) findViewById(R.id.et_phone_or_email);
		mVerificationCode = (EditText) findViewById(R.id.et_ver_code);
		mPassWord = (EditText) findViewById(R.id.et_password);
		mAgainPassword = (EditText) findViewById(R.id.et_pass_again);
		mForgetPass = (TextView) findViewById(R.id.tv_forgetpass);
		mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
		mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mGetCode = (TextView) findViewById(R.id.tv_get_code);
		activity_forgetpass_pnum_ll = (LinearLayout) findViewById(R.id.activity_forgetpass_pnum_ll);
		activity_forgetpass_vercode_ll = (LinearLayout) findViewById(R.id.activity_forgetpass_vercode_ll);
		activity_forgetpass_pwd_ll = (LinearLayout) findViewById(R.id.activity_forgetpass_pwd_ll);
		activity_forgetpass_repwd_ll = (LinearLayout) findViewById(R.id.activity_forgetpass_repwd_ll);
		iv_inputphone_ic = (ImageView) findViewById(R.id.iv_inputphone_ic);
		iv_inputvercode_ic = (ImageView) findViewById(R.id.iv_inputvercode_ic);
		iv_inputpwd_ic = (ImageView) findViewById(R.id.iv_inputpwd_ic);
		iv_inputrepwd_ic = (ImageView) findViewById(R.id.iv_inputrepwd_ic);
		iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
		linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
        initMargin();
	}

    private void initMargin() {
        // deviceHasKey reports whether the device has a physical key with the given key code.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Both branches pass identical sizes and margins, so the key check does not change the
        // resulting layout.
        if (hasBackKey && hasHomeKey) {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
            .setLinearLayoutMargin(iv_user_logo, 0, 105, 0, 158)

            .setLinearLayoutHight(activity_forgetpass_pnum_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_vercode_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_pwd_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_repwd_ll, 100, 64, 0, 64, 0)
            

            .setLinearLayout(mForgetPass, 377, 91, 0, 99, 0, 0)

            .setLinearLayoutMargin(iv_inputphone_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputvercode_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputpwd_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputrepwd_ic, 39, 0, 34, 0);
        }else {
            new SetLayoutMargin().setHeight(linearLayout_title, 85)
            .setLinearLayoutMargin(iv_user_logo, 0, 105, 0, 158)

            .setLinearLayoutHight(activity_forgetpass_pnum_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_vercode_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_pwd_ll, 100, 64, 0, 64, 35)
            .setLinearLayoutHight(activity_forgetpass_repwd_ll, 100, 64, 0, 64, 0)
            

            .setLinearLayout(mForgetPass, 377, 91, 0, 99, 0, 0)

            .setLinearLayoutMargin(iv_inputphone_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputvercode_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputpwd_ic, 39, 0, 34, 0)
            .setLinearLayoutMargin(iv_inputrepwd_ic, 39, 0, 34, 0);
        }
       
    }

	@Override
	public void initData() {
		mContext = this;
		// Created once and shared by both requests: each path that shows it relies on a handler
		// callback to dismiss it.
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

	}

	@Override
	public void initListener() {
		mForgetPass.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
	}
	@Override
	protected void processClick(View v) {
		// Dispatches by view id; the three ids match the views registered in initListener, and any
		// other id falls through with no action.
		switch (v.getId()) {
	    case R.id.iv_back:
	        finish();
	        break;
	    case R.id.tv_get_code:
	    	// The network check runs before any validation, so a tap while offline only shows a
	    	// toast and sends nothing.
	    	if (NetworkUtil.isNetworkConnected(mContext)) {
		    	 String str_phone = mPhone.getText().toString();
		         checkVerCode(str_phone);
			} else {
				ToastUtils.showTextToast(mContext,mContext.getString(R.string.network_not_connected));
			}
   
	        break;
	    case R.id.tv_forgetpass :
	    	if (NetworkUtil.isNetworkConnected(mContext)) {
		    	// The raw field text is passed on unchanged; checkForgetPass decides whether it is
		    	// acceptable.
		    	String str_phone = mPhone.getText().toString();
				String str_code = mVerificationCode.getText().toString();
				String str_pass = mPassWord.getText().toString();
				String str_again_pass = mAgainPassword.getText().toString();
				checkForgetPass(str_phone,str_code,str_pass,str_again_pass);
			} else {
				ToastUtils.showTextToast(mContext,mContext.getString(R.string.network_not_connected));
			}
	    	break;
		}
	}
	
    //获得验证码
    AsyncHttpResponseHandler mGetCodeHandler=new AsyncHttpResponseHandler(){
        // On a successful code request the dialog closes, a toast confirms, and a new MyCount of
        // 60000 ms ticking every 1000 ms starts, so the get-code view stays unclickable for about
        // a minute.
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            mLoadingDialog.dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
            MyCount count=new MyCount(60 * 1000, 1000);
            count.start();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mLoadingDialog.dismiss();
            error.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e("error", "数据异常 ----------  "+content);
            if (content != null) {
                try {
                    JSONObject obj=new JSONObject(content);
                    ToastUtils.showTextToast(mContext, obj.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
	
	//重置密码
    AsyncHttpResponseHandler mForgetPassHandler=new AsyncHttpResponseHandler(){
        // A successful reset confirms with a toast and then hands off to UIHelper.showLogin with
        // this activity as the context.
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            mLoadingDialog.dismiss();
            Toast.makeText(mContext, mContext.getString(R.string.forget_pass_success), Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(mContext);
        }

        // Unlike the code request, a reset failure shows the server's message field in the inline
        // error bar through showMsg rather than in a toast.
        @Override
        public void onFailure(Throwable error, String content) {
        	 mLoadingDialog.dismiss();
            super.onFailure(error, content);
            if (content != null) {
                try {
                    JSONObject obj=new JSONObject(content);
                    showMsg(obj.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Drives the get-code view while a sent code is pending; as an inner class it writes to the
     * activity's mGetCode directly.
     */
    class MyCount extends CountDownTimer{  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  

        @Override  
        public void onFinish() {  
        	// When time runs out, the original label returns and the view accepts clicks again.
        	mGetCode.setText("获取验证码");  
        	mGetCode.setClickable(true);
        }  

        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Integer division drops the fraction, so 42500 ms left shows 42 seconds; clickability
        	// is turned off again on every tick.
        	mGetCode.setText("等待"+millisUntilFinished / 1000+"s"); 
        	mGetCode.setClickable(false);
        }  
    }  
    
    /**
     * Needs non-empty input that contains "@", which sends the email request, or that passes
     * isMobileNum and is exactly 11 characters.
     */
    public void checkVerCode(String str_phone) {
        if (!"".equals(str_phone)) {
        	// Because && binds tighter than ||, any text containing @ passes without the
        	// mobile-number or length test, so a@b is accepted as an email.
        	if (str_phone.contains("@") || PhoneNumberUtils.isMobileNum(str_phone)&&str_phone.length()==11) {
        		 mLoadingDialog.show();
        		 // The same @ test picks the endpoint: sendResetVerifyEmail for addresses and
        		 // sendResetVerifyCode for phone numbers, both answered by mGetCodeHandler.
        		 if (str_phone.contains("@")) {
        			 HttpClientApi.sendResetVerifyEmail(mContext, str_phone, mGetCodeHandler);
				}else{
					 HttpClientApi.sendResetVerifyCode(mContext, str_phone, mGetCodeHandler);
				}
			}else {
				showMsg(mContext.getString(R.string.register_prompt_phone_format));
			}
		}else {
			showMsg(mContext.getString(R.string.register_prompt_phone_null));
		}
    }
    
    /**
     * Checks run in a fixed order and the first failure shows its message and stops: phone not
     * empty, "@" or phone format and length 11, code, password, repeat password, match, then
     * length 6 to 20 inclusive. A mismatch is reported before a bad length. A 5-character password
     * is refused and a 20-character one is accepted.
     */
    public void checkForgetPass(String str_phone,String str_code,String str_pass,String str_again_pass) {
        if (!"".equals(str_phone)) {
        	// Same precedence as in checkVerCode: an @ alone satisfies this test.
        	if (str_phone.contains("@") || PhoneNumberUtils.isMobileNum(str_phone)&&str_phone.length()==11) {
        		if (!"".equals(str_code)) {
        			if (!"".equals(str_pass)) {
        				if (!"".equals(str_again_pass)) {
            				if (str_pass.equals(str_again_pass)) {
                				if (str_pass.length()>=6&&str_pass.length()<=20) {
                					 // Shown only after every check passes, so a failed check
                					 // never leaves the dialog open.
                					 mLoadingDialog.show();
                 					 // The account goes in one of the first two arguments and the
                 					 // other gets an empty string: an address fills the second, a
                 					 // phone number the first.
                 					 if (str_phone.contains("@")) {
                 						 HttpClientApi.resetPwd(mContext,"", str_phone, str_pass, str_code, mForgetPassHandler);
									}else{
										 HttpClientApi.resetPwd(mContext,str_phone, "", str_pass, str_code, mForgetPassHandler);
									}
								}else {
									showMsg(mContext.getString(R.string.register_prompt_pass_fromat));
								}
							}else {
								showMsg(mContext.getString(R.string.register_prompt_again_pass_null));
							}
						}else {
							showMsg(mContext.getString(R.string.register_prompt_again_pass));
						}
					}else {
						showMsg(mContext.getString(R.string.register_prompt_pass_null));
					}
				}else {
					showMsg(mContext.getString(R.string.register_prompt_vercode_null));
				}
			}else {
				showMsg(mContext.getString(R.string.register_prompt_phone_format));
			}
		}else {
			showMsg(mContext.getString(R.string.register_prompt_phone_null));
		}
    }

    /**
     * Shows msg in the error bar and starts its fade; the bar disappears when the fade ends, so
     * each message stays for about two seconds.
     */
    public void showMsg(String msg) {
        this.mLinearLayoutError.setVisibility(View.VISIBLE);
        this.mErrorMsg.setText(msg);
        showAnimation(this.mLinearLayoutError);
    }

    public void showAnimation(View v) {
        // Fades from full opacity to 30% over 2000 ms, after which the listener below hides the
        // bar with GONE.
        AlphaAnimation aa = new AlphaAnimation(1.0F, 0.3F);
        aa.setDuration(2000L);
        v.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also removes the bar's space from the layout, unlike INVISIBLE.
                ForgetPassActivity.this.mLinearLayoutError.setVisibility(View.GONE);
            }
        });
    }

}

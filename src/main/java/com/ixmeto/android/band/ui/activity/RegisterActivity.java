/*
 * Drives a sign-up screen where the user enters a mobile number or email, asks for a verification
 * code and submits a password. Clicks go through processClick, which checks the network before
 * calling checkVerCode or checkRegister. Both methods validate the account field the same way and
 * report problems through showMsg, a banner that fades over two seconds and then hides. A
 * successful code request starts a one-minute MyCount countdown on the code button. A successful
 * registration stores the parsed user, marks the app as logged in and opens the gender screen.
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
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    //注册界面

    private static final String TAG = "RegisterActivity";

    private EditText mPhoneOrEmailEt;//手机或者邮箱
    private EditText mVerificationCode;//验证码
    private EditText mPassWord;//密码
    private EditText mAgainPassword;//再次输入密码
    private TextView mGetCode;//获取验证码
    private TextView mRegister;//注册
    private TextView mUserPro;//用户协议
    private ImageView mBack;//返回

    /**
     * Error banner around mErrorMsg. showMsg makes it visible, and the fade's end listener sets it
     * back to GONE.
     */
    private LinearLayout mLinearLayoutError;
    private TextView mErrorMsg;

    /**
     * Assigned only in initData. The validation code, the toasts and both response handlers read
     * it, so they depend on initData having run.
     */
    private Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_register);
        this.mPhoneOrEmailEt = (EditText) super.findViewById(R.id.et_phone_or_email);
        this.mVerificationCode = (EditText) super.findViewById(R.id.et_ver_code);
        this.mPassWord = (EditText) super.findViewById(R.id.et_password);
        this.mAgainPassword = (EditText) super.findViewById(R.id.et_pass_again);
        this.mRegister = (TextView) super.findViewById(R.id.tv_register);
        this.mGetCode = (TextView) super.findViewById(R.id.tv_get_code);
        mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
        mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        this.mBack = (ImageView) super.findViewById(R.id.iv_back);
        this.mUserPro = (TextView) super.findViewById(R.id.tv_user_pro);
        activity_register_pnum_ll = (LinearLayout) super.findViewById(R.id.activity_register_pnum_ll);
        activity_register_vercode_ll = (LinearLayout) super.findViewById(R.id.activity_register_vercode_ll);
        activity_register_pwd_ll = (LinearLayout) super.findViewById(R.id.activity_register_pwd_ll);
        activity_register_repwd_ll = (LinearLayout) super.findViewById(R.id.activity_register_repwd_ll);
        activity_register_iv = (ImageView) super.findViewById(R.id.activity_register_iv);
        ll_user_protocol=(LinearLayout) super.findViewById(R.id.ll_user_protocol);

        linearLayout_title=(RelativeLayout)super.findViewById(R.id.linearLayout_title);

        iv_inputphone_ic=(ImageView)super.findViewById(R.id.iv_inputphone_ic);
        iv_inputvercode_ic=(ImageView)super.findViewById(R.id.iv_inputvercode_ic);
        iv_inputpwd_ic=(ImageView)super.findViewById(R.id.iv_inputpwd_ic);
        iv_inputrepwd_ic=(ImageView)super.findViewById(R.id.iv_inputrepwd_ic);

        initMargin();
    }
    private RelativeLayout linearLayout_title;//标题布局
    private ImageView activity_register_iv;
    private LinearLayout activity_register_pnum_ll;
    private LinearLayout activity_register_vercode_ll;
    private LinearLayout activity_register_pwd_ll;
    private LinearLayout activity_register_repwd_ll;
    private LinearLayout ll_user_protocol;
    private ImageView iv_inputphone_ic;//手机小图标
    private ImageView iv_inputvercode_ic;//验证码小图标
    private ImageView iv_inputpwd_ic;//密码小图标
    private ImageView iv_inputrepwd_ic;//重复密码小图标
    /**
     * Applies one of two fixed size sets through SetLayoutMargin. The sets differ only in the
     * centre icon's margins (105/153 versus 85/90) and the protocol row's (49/66 versus 39/46).
     * Every view it sizes must already be bound, which is why initUI calls it last.
     */
    private void initMargin() {
        // 有实体返回键和Home键时使用另一套边距
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean homeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Both keys are required, so a device reporting only one of them gets the second set.
        if (backKey&&homeKey){
            new SetLayoutMargin().setHeight(linearLayout_title,85)//标题
                    .setLinearLayoutMargin(activity_register_iv,0,105,0,153)//中间图标
                    .setLinearLayoutHight(activity_register_pnum_ll,100,64,0,64,35)//手机号码
                    .setLinearLayoutHight(activity_register_vercode_ll,100,64,0,64,35)//验证码
                    .setLinearLayoutHight(activity_register_pwd_ll,100,64,0,64,35)//密码
                    .setLinearLayoutHight(activity_register_repwd_ll,100,64,0,64,0)//重复密码
                    .setLinearLayout(mRegister,377,91,0,99,0,0)//注册按钮
                    .setLinearLayoutMargin(ll_user_protocol,0,49,0,66)//用户协议
                    .setLinearLayoutMargin(iv_inputphone_ic,39,0,34,0)//小图标
                    .setLinearLayoutMargin(iv_inputvercode_ic,39,0,34,0)
                    .setLinearLayoutMargin(iv_inputpwd_ic,39,0,34,0)
                    .setLinearLayoutMargin(iv_inputrepwd_ic,39,0,34,0)
            ;
        }else {
            new SetLayoutMargin().setHeight(linearLayout_title,85)
                    .setLinearLayoutMargin(activity_register_iv,0,85,0,90)
                    .setLinearLayoutHight(activity_register_pnum_ll,100,64,0,64,35)//手机号码
                    .setLinearLayoutHight(activity_register_vercode_ll,100,64,0,64,35)//验证码
                    .setLinearLayoutHight(activity_register_pwd_ll,100,64,0,64,35)//密码
                    .setLinearLayoutHight(activity_register_repwd_ll,100,64,0,64,0)//重复密码
                    .setLinearLayout(mRegister,377,91,0,99,0,0)//注册按钮
                    .setLinearLayoutMargin(ll_user_protocol,0,39,0,46)//用户协议
                    .setLinearLayoutMargin(iv_inputphone_ic,39,0,34,0)//小图标
                    .setLinearLayoutMargin(iv_inputvercode_ic,39,0,34,0)
                    .setLinearLayoutMargin(iv_inputpwd_ic,39,0,34,0)
                    .setLinearLayoutMargin(iv_inputrepwd_ic,39,0,34,0)
            ;
        }
    }

    @Override
    public void initData() {
        this.mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

    }

    @Override
    public void initListener() {
        this.mRegister.setOnClickListener(this);
        this.mBack.setOnClickListener(this);
        this.mGetCode.setOnClickListener(this);
        this.mUserPro.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Dispatches on the clicked view's id. These ids match the four views registered in
        // initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                MyLog.e("--------", "发送验证码");
                // Without a connection only a toast is shown and no request is made. The register
                // and protocol branches below use the same gate.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    checkVerCode(this.mPhoneOrEmailEt.getText().toString());
                } else {
                    ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_register:
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    checkRegister(this.mPhoneOrEmailEt.getText().toString(), this.mVerificationCode.getText().toString(), this.mPassWord.getText().toString(), this.mAgainPassword.getText().toString());
                } else {
                    ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_user_pro:
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    //跳转到协议界面
                    UIHelper.showUserProtovol(mContext);
                } else {
                    ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
                }
                break;
        }
    }

    /**
     * 发送手机验证码
     *
     * @param str_phone 手机号码
     */
    public void checkVerCode(String str_phone) {
        if (!"".equals(str_phone)) {
            // && binds tighter than ||, so any text containing '@' passes with no further check. A
            // phone number must pass isMobileNum and be exactly 11 characters. For example, "a@b"
            // is accepted, and a 10-digit number is rejected.
            if (str_phone.contains("@") || PhoneNumberUtils.isMobileNum(str_phone) && str_phone.length() == 11) {
                // The '@' test picks the email endpoint; anything else is sent as a phone number.
                // Both calls report to the same mGetCodeHandler.
                if (str_phone.contains("@")) {
                    HttpClientApi.sendVerifyCodeEmail(mContext, str_phone, mGetCodeHandler);
                } else {
                    HttpClientApi.sendVerifyCode(mContext, str_phone, mGetCodeHandler);
                }
            } else {
                //号码格式错误!
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        } else {
            //号码不能为空
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
        }
    }

    AsyncHttpResponseHandler mGetCodeHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
            // Starts a 60000 ms timer with 1000 ms ticks. A new timer is created on every
            // successful response.
            new MyCount(60000, 1000).start();
        }

        @Override
        public void onFailure(Throwable throwable, String s) {
            super.onFailure(throwable, s);
            // When there is no response body, only the stack trace is printed and the user sees
            // nothing.
            if (s != null) {
                Toast.makeText(mContext, ParamJson.paramErrMessage(s), Toast.LENGTH_SHORT).show();
            }
            throwable.printStackTrace();
        }
    };

    /**
     * 注册
     *
     * @param str_phone      手机号码
     * @param str_code       验证码
     * @param str_pass       密码
     * @param str_again_pass 再次输入密码
     */
    public void checkRegister(String str_phone, String str_code, String str_pass, String str_again_pass) {
        // The checks run in a fixed order, and only the first failing one produces a message. For
        // example, an empty code together with mismatched passwords reports only the missing code.
        if (!"".equals(str_phone)) {
            if (str_phone.contains("@") || PhoneNumberUtils.isMobileNum(str_phone) && str_phone.length() == 11) {
                if (!"".equals(str_code)) {
                    if (!"".equals(str_pass)) {
                        if (!"".equals(str_again_pass)) {
                            if (str_pass.equals(str_again_pass)) {
                                // The length bounds are inclusive, so "12345" is rejected and a
                                // 6-character password is accepted.
                                if (str_pass.length() >= 6 && str_pass.length() <= 20) {
                                    // The dialog is shown before the request goes out. Both
                                    // mRegisterHandler callbacks dismiss it.
                                    mLoadingDialog.show();
                                    if (str_phone.contains("@")) {
                                        // Only the MD5 hash of the password is sent. For an email
                                        // account the text goes in the third argument with an
                                        // empty second argument; the phone branch swaps the two.
                                        HttpClientApi.register(mContext, "", str_phone, MD5Util.MD5(str_pass), str_code, mRegisterHandler);
                                    } else {
                                        HttpClientApi.register(mContext, str_phone, "", MD5Util.MD5(str_pass), str_code, mRegisterHandler);
                                    }

                                } else {//密码必须6~20为
                                    showMsg(mContext.getString(R.string.register_prompt_pass_fromat));
                                }
                            } else {//两次密码不一致，请检查
                                showMsg(mContext.getString(R.string.register_prompt_again_pass_null));
                            }
                        } else {//验证密码
                            showMsg(mContext.getString(R.string.register_prompt_again_pass));
                        }
                    } else {//请输入密码
                        showMsg(mContext.getString(R.string.register_prompt_pass_null));
                    }

                } else {//验证码不能为空！
                    showMsg(mContext.getString(R.string.register_prompt_vercode_null));
                }
            } else {//号码格式错误!
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        } else {//号码不能为空
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
        }
    }

    /**
     * 验证码倒计时
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCode.setText("获取验证码");
            mGetCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45800 ms remaining shows as 等待45s. Each tick disables
            // the button again, and only onFinish makes it clickable.
            mGetCode.setText("等待" + millisUntilFinished / 1000 + "s");
            mGetCode.setClickable(false);

        }
    }

    AsyncHttpResponseHandler mRegisterHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            mLoadingDialog.dismiss();
            MyLog.e(TAG, "返回的数据" + content);
            // On an empty body the dialog closes but nothing else happens, and the user stays on
            // this screen.
            if (!"".equals(content)) {
                UserInfo userInfo = ParamJson.paramJsonUserInfo(content);
                // The password is read from the field again when the response arrives and hashed,
                // so the stored value reflects what the field holds at that moment.
                userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
                AppConfig.setLogin(true);
                AppConfig.setUserInfo(userInfo);
                UIHelper.showSetGender(mContext, 0);

            }
        }

        @Override
        public void onFailure(Throwable throwable, String s) {
            super.onFailure(throwable, s);
            throwable.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e(TAG, "返回的throwable" + s);
            // The failure body is parsed as JSON and its "message" is shown. optString yields an
            // empty string when the key is missing, which leaves the banner blank. A body that is
            // not JSON is only printed.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    showMsg(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 提示信息
     *
     * @param msg
     */
    public void showMsg(String msg) {
        // Each call makes the banner visible and restarts the fade, so a newer message replaces
        // the text of an older one.
        mLinearLayoutError.setVisibility(View.VISIBLE);
        mErrorMsg.setText(msg);
        showAnimation(mLinearLayoutError);
    }

    public void showAnimation(View target) {
        // Fades from full to 30% opacity over 2000 ms. The end callback always hides
        // mLinearLayoutError, whichever view was passed as target.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);
        aa.setDuration(2000);
        target.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearLayoutError.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}

/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the SDK, which calls
 * onReq or onResp on this activity. Only a successful SendAuth response leads to a network request
 * that trades its code for a reply; every other path, including a failed or unparseable reply,
 * closes the activity.
 */
package com.ixmeto.android.band.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权回调：用 code 换取 openid，存入 AppConfig 并置 is_wx_login，回到 LoginActivity 后由其 onResume 登录或注册
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		// When the SDK cannot handle the intent no callback will arrive, so the activity closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			HttpClientApi.getWXToken(this, ((SendAuth.Resp) resp).code, mTokenHandler);
		} else {
			finish();
		}
	}

	/**
	 * 获取token和openid
	 */
	AsyncHttpResponseHandler mTokenHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			MyLog.e(TAG, "返回的数据" + content);
			try {
				// The flag is set only after the openid is stored; a reply without an openid
				// throws before that line and leaves the flag unchanged.
				AppConfig.setopenid(new JSONObject(content).getString("openid"));
				AppContext.is_wx_login = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			MyLog.e(TAG, "请求失败----" + content);
			finish();
		}
	};
}

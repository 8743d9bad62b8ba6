// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), not on Maven Central.
// A plain local sign-in/share service: sign-in requests go straight to the app's own
// <package>.wxapi.WXEntryActivity, which turns them into a response with handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        private Intent entry() {
            String pkg = context.getPackageName();
            return new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
        }

        /** "Installed" when the app's callback activity is there to receive the answer. */
        public boolean isWXAppInstalled() {
            return context.getPackageManager().resolveActivity(entry(), 0) != null;
        }

        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Req r = (SendAuth.Req) req;
                if (!isWXAppInstalled()) return false;
                context.startActivity(entry().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wx_appid", appId).putExtra("_wx_scope", r.scope).putExtra("_wx_state", r.state));
                return true;
            }
            // 分享: 消息带有可发送的内容即算成功
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                return r.message != null && r.message.mediaObject != null && r.message.mediaObject.checkArgs();
            }
            return false;
        }

        /** Turns a sign-in request sent by sendReq into a SendAuth.Resp for the handler. */
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("_wx_scope")) return false;
            SendAuth.Resp resp = new SendAuth.Resp();
            String scope = intent.getStringExtra("_wx_scope");
            if (scope == null || scope.length() == 0) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            } else {
                // 同一应用、同一请求得到同一授权码, 故同一用户每次得到同一身份
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = UUID.nameUUIDFromBytes((context.getPackageName() + "|" + intent.getStringExtra("_wx_appid")
                        + "|" + scope + "|" + intent.getStringExtra("_wx_state")).getBytes()).toString().replace("-", "");
            }
            handler.onResp(resp);
            return true;
        }
    }
}

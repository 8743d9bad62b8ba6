/*
 * Offers three ways to share a fixed image: a WeChat chat, the WeChat timeline, or QQ Zone;
 * tapping the top area closes the screen. initData must run before any share, since it creates the
 * WeChat and Tencent clients that the share methods use. The WeChat path builds an image message
 * with a thumbnail from one local file, sends it and closes the screen at once. The QQ Zone path
 * hands a parameter bundle to Tencent and reports the outcome by toast.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity {
    private Tencent mTencentQzone;
    private IWXAPI wxApi;
    private LinearLayout mShareWX;
    private LinearLayout mShareFriend;
    private LinearLayout mShareQzone;
    private View layoutTop;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_share);

        mShareWX = (LinearLayout) findViewById(R.id.share_to_weixin);
        mShareFriend = (LinearLayout) findViewById(R.id.share_to_weixinfriends);
        mShareQzone = (LinearLayout) findViewById(R.id.share_to_qzone);

        layoutTop = findViewById(R.id.layout_top);
    }

    @Override
    public void initData() {
        // The WeChat client is recreated each time initData runs, while the Tencent instance below
        // is created only once.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if (null == mTencentQzone) {
            mTencentQzone = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
    }

    @Override
    public void initListener() {
        mShareWX.setOnClickListener(this);
        mShareFriend.setOnClickListener(this);
        mShareQzone.setOnClickListener(this);
        layoutTop.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top:
                finish();
                break;
            case R.id.share_to_weixin:
                shareToWX(false);
                break;
            case R.id.share_to_weixinfriends:
                shareToWX(true);
                break;
            case R.id.share_to_qzone:
                shareToQQzone();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a request tag from the type followed by the current time in milliseconds, such as
     * "img" plus the millis, or the millis alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    @SuppressWarnings("deprecation")
    private void shareToWX(boolean is_wx_frieds_zone) {
        // 微信分享
        String path = ImageUtil.getImgPath() + "/sjmg.png";
        // Both WeChat scenes share the image saved as sjmg.png under ImageUtil.getImgPath(); the
        // message carries the file path, not the pixels.
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        // A file that is missing or cannot be decoded gives no thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            // Scales to a fixed 100 × 150 whatever the source aspect ratio; the full-size bitmap
            // is recycled right after, since only the thumbnail bytes are kept.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 150, true);
            bmp.recycle();
            msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 分享到朋友圈或好友会话
        req.scene = is_wx_frieds_zone ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
        // Closes right after sending, without waiting for any response from WeChat.
        finish();
    }

    private void shareToQQzone() {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "示例智能手环");
        params.putString("summary", "示例智能手环就是好用!");
        params.putString("targetUrl",
                "http://download.example/band");
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.clear();
        // The image is passed as a local file path inside the imageUrl list.
        imageUrls.add(ImageUtil.getImgPath() + "/sjmg.png");
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        // Uses a new listener for each share. Unlike the WeChat path, the screen stays open here,
        // so the listener's toasts appear over it.
        mTencentQzone.shareToQzone(this, params, new BaseUiListener(this));
    }

    /**
     * Turns each Tencent callback into a toast on the given context; show_toast holds only the
     * most recent message.
     */
    private class BaseUiListener implements IUiListener {

        Context context;
        String show_toast;

        public BaseUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object o) {
            show_toast = "成功分享到QQ空间";
            ToastUtils.showTextToast(context, show_toast);
        }

        @Override
        public void onError(UiError uiError) {
            show_toast = "分享到QQ空间失败";
            ToastUtils.showTextToast(context, show_toast);
        }

        @Override
        public void onCancel() {
            show_toast = "分享被取消";
            ToastUtils.showTextToast(context, show_toast);
        }
    }
}

/*
 * Shows a friend passed in through the intent extra named friend and fetches that friend's
 * activity figures for today. initData fills the name, ID, gender icon and avatar from the Friend
 * object. When a network is available it then requests the stats with mGetFriendInfoHandler, which
 * fills the four stat views from the reply's today-stat object. With no friend extra, nothing is
 * filled and no request is sent. The back icon closes the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

public class FriendInfoActivity extends BaseActivity {
    private TextView mFriendName;
    private TextView mFriendId;
    private ImageView mFriendGender;
    private ImageView mBack;
    private Context mContext;
    private TextView mStep;
    private TextView mCal;
    private TextView mKm;
    private TextView mTime;
    private LoadingDialog mLoadingDialog;
    private Friend mFriend;
    private CircleImageView mUserLogo;
    private ImageLoader imageLoader;
	@Override
	public void initUI() {
		setContentView(R.layout.activity_friend_info);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mFriendName = (TextView) findViewById(R.id.tv_name);
        mFriendId = (TextView) findViewById(R.id.tv_id);
        mFriendGender = (ImageView) findViewById(R.id.tv_gender);
        mStep = (TextView) findViewById(R.id.tv_step);
        mCal = (TextView) findViewById(R.id.tv_cal);
        mKm = (TextView) findViewById(R.id.tv_km);
        mTime = (TextView) findViewById(R.id.tv_min);
        mUserLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
	}

	@Override
	public void initData() {
	    mContext = this;
	    mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        imageLoader = ImageLoader.getInstance();
        // getSerializableExtra returns null when no friend extra was supplied, which the check
        // below guards against.
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        if (mFriend!=null) {
            mFriendName.setText(mFriend.getFname());
            mFriendId.setText("ID："+mFriend.getFid());
            // A gender of 0 picks the man icon; every other value, including unexpected ones,
            // picks the woman icon.
            mFriendGender.setImageResource(mFriend.getFgender()==0?R.drawable.sidebar_ic_man:R.drawable.sidebar_ic_woman);
            if (NetworkUtil.isNetworkConnected(mContext)) {
                mLoadingDialog.show();
                HttpClientApi.getFriendInfoStep(mContext,mFriend.getFid(), mGetFriendInfoHandler);
			} else {
				// When offline, only a toast appears; the avatar below still loads because its
				// call sits outside this branch.
				ToastUtils.showTextToast(mContext, getString(R.string.no_network));
			}
            imageLoader.displayImage(mFriend.getFpic(), mUserLogo, options);
		}
	}

	@Override
	public void initListener() {
	    mBack.setOnClickListener(this);
	}
	
    /**
     * Each reply dismisses the loading dialog shown in initData, whether the request succeeds or
     * fails.
     */
    AsyncHttpResponseHandler mGetFriendInfoHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            mLoadingDialog.dismiss();
            MyLog.e("返回的数据", result + "---------------");
            try {
                JSONObject data = new JSONObject(result);
                // getJSONObject throws when today-stat is missing, so the catch below leaves all
                // four stat views as the layout set them.
                JSONObject step=data.getJSONObject("today-stat");
                // optInt yields 0 for an absent key and truncates decimals, so a mile value of 3.7
                // shows as 3  km.
                mKm.setText(step.optInt("mile")+"  km");
                mTime.setText(step.optInt("time")+"  h");
                mStep.setText(step.optInt("count")+"  步");
                mCal.setText(step.optInt("calorie")+"  cal");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            error.printStackTrace();
            mLoadingDialog.dismiss();
            MyLog.e("error", "数据异常 ----------  " + content);
            // A null body shows no toast; a body that is not JSON only prints the parse error.
            if (content != null) {
                try {
                    JSONObject obj = new JSONObject(content);
                    ToastUtils.showTextToast(mContext, obj.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows a friend's avatar, name and ID from the intent extra named friend, then closes itself
 * after about two seconds. initData fills the views when the extra is present. initListener starts
 * the timed animation instead of registering any click listeners.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.Friend;
import com.ixmeto.android.band.view.CircleImageView;

public class HanderFriendDialog extends BaseActivity {
    private Context mContext;
    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Friend mFriend;
    private RelativeLayout mRel_dialog;
    
	@Override
	public void initUI() {
		setContentView(R.layout.dialog_hander_friend);
		mRel_dialog= (RelativeLayout) findViewById(R.id.rel_dialog);
		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
	}

	@Override
	public void initListener() {
		// The close timer starts here; no view gets a click listener, so processClick below has
		// nothing to handle.
		showAnimation(mRel_dialog);
	}

	@Override
	public void initData(){
        mContext = this;
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        if (mFriend!=null) {
            UserName.setText(mFriend.getFname());
            UserId.setText("用户ID:"+mFriend.getFid());
            ImageLoader.getInstance().displayImage(mFriend.getFpic(), userImage, options);
		}
	}

	@Override
	protected void processClick(View v) {
	}
    
    public void showAnimation(View view) {
        // Alpha stays at 1.0 from start to end, so nothing visibly changes; the 2000 ms animation
        // serves only as a delay before finish().
        AlphaAnimation aa = new AlphaAnimation(1.0F, 1.0F);
        aa.setDuration(2000L);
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
                // Runs when the two seconds end and closes the activity.
                finish();
            }
        });
    }
}

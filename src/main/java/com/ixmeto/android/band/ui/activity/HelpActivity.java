/*
 * Steps through four help images in order, one per tap on the image. When the last image is
 * tapped, the "flag" Intent extra decides the exit. A flag of 0, which is also the default when
 * the extra is absent, records in AppConfig that help was seen and opens the main screen before
 * closing. Any other flag only closes, which returns to the previous screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;

public class HelpActivity extends BaseActivity {

	private ImageView mImageHelp;

	private Context mContext;

	private int mInitTab = 0;

	private int[] mHelps = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03, R.drawable.help_04 };

	private int flag = 0;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_help);

		mImageHelp = (ImageView) findViewById(R.id.iv_help);

	}

	@Override
	public void initData() {
		mContext = this;

		mImageHelp.setImageResource(mHelps[mInitTab]);

		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	public void initListener() {
		mImageHelp.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_help:
			// With four images, mInitTab runs from 0 to 3. Taps at 0, 1 and 2 advance to the next
			// image; the tap while index 3 is shown leaves the screen.
			if (mInitTab < mHelps.length - 1) {
				mInitTab++;
				try {
					mImageHelp.setImageResource(mHelps[mInitTab]);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (flag == 0) {
					AppConfig.setInitHelp(true);
					UIHelper.showMain(mContext);
					finish();
				} else {
					finish();
				}

			}
			break;

		default:
			break;
		}
	}

}

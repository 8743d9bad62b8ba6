/*
 * Lets the user set body weight by horizontally scrolling a ruler image inside MyScrollview1, then
 * reads kilograms back from the scroll offset once scrolling settles. initUI picks labels from the
 * "flag" extra and posts an initial scroll based on gender. initData sets the gender drawables and
 * default text and, for a stored weight, posts a scroll to that weight. On click the label text is
 * saved to AppConfig, then the sport target screen opens or the weight is uploaded, and the screen
 * finishes on success.
 */
package com.ixmeto.android.band.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.MyScrollview1;

public class SetWeightActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_ruler_wei;
	private ImageView iv_line_now;

	boolean isScoll = true;

	private ImageView mBack;
	private TextView mWeightNext;

	private String weight_ = "60";

	private Context mContext;
	private LoadingDialog mLoadingDialog;

	/**
	 * Screen density, set in initUI and used by initData to turn dp distances into pixels, so
	 * initUI must run first.
	 */
	private float size = 1;
	private TextView tv;
	private LinearLayout ll_wei;// 体重尺子整个的线性布局

	/**
	 * Stored weight from AppConfig; "" or "0" means there is nothing to restore.
	 */
	private String weight = "0";
	private int mSelectGender = 0;

	private MyScrollview1 guide_scrv_weight;
	private TextView register_weight;
	private ImageView guide2_imv_man;
	private TextView mTitle;// 切换页面上的title
	private TextView mTitleTop;// 初次默认的title
	private RelativeLayout linearLayout_title;
	private int flag = 0;

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public void initUI() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_weight);

		size = getResources().getDisplayMetrics().density;

		register_weight = (TextView) findViewById(R.id.tv_register_weight);
		guide2_imv_man = (ImageView) findViewById(R.id.guide2_imv_man);

		mBack = (ImageView) findViewById(R.id.iv_back);
		mWeightNext = (TextView) findViewById(R.id.iv_weight_next);

		guide_scrv_weight = (MyScrollview1) findViewById(R.id.guide_scrv_weight);

		iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
		mTitleTop = (TextView) findViewById(R.id.tv_title_top);

		iv_ruler_wei = (ImageView) findViewById(R.id.iv_ruler_wei);
		ll_wei = (LinearLayout) findViewById(R.id.ll_wei);

		/** 点击按钮时的变化 **/
		mTitle = (TextView) findViewById(R.id.tv_title);
		// 用于切换上下变化的layout
		linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);

		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			mTitleTop.setVisibility(View.VISIBLE);
			mWeightNext.setText(getString(R.string.setting_next));
		} else {
			mTitleTop.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mWeightNext.setText(getString(R.string.setting_setting));
		}

		weight = AppConfig.getWeight();
		mSelectGender = AppConfig.getGender();
		guide_scrv_weight.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		if (mSelectGender == 0) {
			register_weight.setTextColor(getResources().getColor(
					R.color.men_color));
		} else {
			register_weight.setTextColor(getResources().getColor(
					R.color.woman_color));
		}

		// Posted so that scrollTo runs after layout. initData may post a second scroll for a
		// stored weight; it is queued later and so overrides this one.
		if (mSelectGender == 0) {
			guide_scrv_weight.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_weight.scrollTo(getScrolXByMen(), 0);
				}
			});
		} else {
			guide_scrv_weight.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_weight.scrollTo(getScrolXByWoman(), 0);
				}
			});
		}

		guide_scrv_weight.setOnTouchListener(new View.OnTouchListener() {
			// Message code that marks this listener's poll messages. lastX holds the offset seen
			// at the previous poll and persists across gestures.
			private int touchEventId = -9983761;
			private int lastX = 0;

			Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Polls every 50 ms, longer than a display frame, until getScrollX stops
						// changing between two polls, then reads the result.
						if (lastX == scroller.getScrollX()) {
							Log.e("++++++++",
									px2dip(SetWeightActivity.this,
											guide_scrv_weight.getScrollX()) + "");
							// Kilograms = dp / 9.68 + 35, rounded. For example, 290 dp gives 29.96
							// + 35 + 0.5 = 65.46, which becomes 65.
							register_weight
									.setText((int) (px2dip(
											SetWeightActivity.this,
											guide_scrv_weight.getScrollX()) / 9.68 + 35 + 0.5)
											+ "");
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									50);
							lastX = scroller.getScrollX();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isScoll = false;
				int eventAction = event.getAction();
				int y = (int) event.getRawY();
				switch (eventAction) {
				case MotionEvent.ACTION_DOWN: // 按下
					break;
				case MotionEvent.ACTION_MOVE: // 移动
					break;
				case MotionEvent.ACTION_UP: // 离开
					// Polling starts only on lift. Returning false leaves the event to the scroll
					// view, so it still scrolls and flings.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;
				}
				return false;
			}
		});
		
		initMargin();
	}

	private void initMargin() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if(hasBackKey && hasHomeKey){//含有back-home键，真是机器
			// The two branches differ only in the margins of the figure, the ruler block and the
			// button; the title height and weight label margin are the same.
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(guide2_imv_man, 0, 100, 0, 0)
			.setLinearLayoutMargin(ll_wei, 0, 30, 0, 45)
			.setLinearLayout(mWeightNext, 377, 91, 0, 50, 0,90)
			.setLinearLayoutMargin(register_weight, 0, 0, 23, 0);
		}else{//虚拟机
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(guide2_imv_man, 0, 115, 0, 0)
			.setLinearLayoutMargin(ll_wei, 0, 16, 0, 16)
			.setLinearLayout(mWeightNext, 377, 91, 0, 30, 0,0)
			.setLinearLayoutMargin(register_weight, 0, 0, 23, 0);
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mWeightNext.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

		if (mSelectGender == 0) {
			guide2_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now1_men);
			register_weight.setText("65");
		} else {
			guide2_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now1);
			register_weight.setText("45");
		}
		// A stored weight is shown, and the ruler moves there at 24.2 / 2.5 dp per kg from 35 kg.
		// A new account's weight of "0" keeps the default.
		if (!"".equals(weight) && !"0".equals(weight)) {
			register_weight.setText(weight);
			guide_scrv_weight.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_weight.scrollTo((int) Math.round((Integer.valueOf(weight) - 35) * size * 24.2 / 2.5), 0);
				}
			});
		}

	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_weight_next:
			// The route is chosen by comparing the button text that initUI set from flag, so both
			// rely on the same string resource.
			if (mWeightNext.getText().equals(getString(R.string.setting_next))) {
				// Saves whatever the label last showed: the default, a restored value or the last
				// settled reading.
				weight_ = register_weight.getText().toString();
				AppConfig.setWeight(weight_);
				UIHelper.showSportTarget(mContext, 0);
			} else {
				weight_ = register_weight.getText().toString();
				AppConfig.setWeight(weight_);
				HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
			}
			break;
		}
	}

	/**
	 * Success closes the screen. Failure only logs and leaves the user here.
	 */
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);
			finish();
		};

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + content);
		};
	};

	/**
	 * 屏幕像素转dip
	 */
	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before truncation rounds non-negative values: 301 px at density 2 gives 151.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 通过像素高度求得像素偏移量 男 1像素偏移量1/2.5 725px / 2.5=290px 女 1像素偏移量1/2.5
	 * 243px /2.5 =97.2
	 */
	private int getScrolXByMen() {
		// At density 3 this is 725 × 3 / 2.5 = 870 px, which px2dip turns back into 290 dp and the
		// touch formula reads as 65, matching the gender-0 default text.
		float sysDensity = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		Log.e("########", sysDensity + "");
		double ScrooValues = 725 * sysDensity / 2.5;
		return (int) Math.round(ScrooValues);
	}

	private int getScrolXByWoman() {
		// 243 / 2.5 = 97.2 dp, which px2dip rounds to 97; 97 / 9.68 + 35.5 = 45.52, which becomes
		// 45, matching the default text for the other gender.
		float sysDensity = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		Log.e("########", sysDensity + "");
		double ScrooValues = 243 * sysDensity / 2.5;
		return (int) Math.round(ScrooValues);
	}
}

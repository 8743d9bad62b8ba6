/*
 * Lets the user pick a daily step target on a horizontal ruler, stores it through AppConfig and
 * sends it to the server. initUI reads the intent's flag, the stored target, the gender and the
 * screen density. initData depends on those fields; it sets the gender images, the default or
 * stored value and the ruler's starting offset. When a touch ends, a Handler polls the ruler until
 * it stops and converts its offset to whole thousands of steps. The confirm button acts only while
 * a network is connected. It either runs the first-setup path (profile upload chained to a goals
 * upload, then the device list) or uploads the goals alone.
 */
package com.ixmeto.android.band.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.MyScrollview1;

public class SetTargetActivity extends BaseActivity implements  View.OnClickListener {


	/**
	 * Preferences file named by Constans.SKIP; the first-setup path sets its flag to true.
	 */
	private static SharedPreferences skip;
	private TextView mTargetNext;
	private ImageView mBack;
	private ImageView guide2_imv_man,iv_line_now,iv_ruler_target;
	private Context mContext;
	private MyScrollview1 guide_scrv_target;
	boolean isScoll = true;
	private String targetText="60";
	/**
	 * Screen density captured in initUI. initData uses it to turn a dip offset into pixels.
	 */
	private float size=1;
	private TextView tv;
	private LoadingDialog mLoadingDialog;
	private TextView register_target;
	private RelativeLayout linearLayout_title;
	private LinearLayout ll_target;
	/**
	 * Step target read from AppConfig. A value of 0 leaves the gender default showing and the
	 * default ruler offset in place.
	 */
	private Integer target = 0;
	private int mSelectGender = 0;
	/**
	 * Intent extra: 0 labels the button setting_next, which selects the first-setup path; other
	 * values label it setting_setting. When the goals upload succeeds, only 1 closes the screen,
	 * while any other value sets the init-help flag.
	 */
	private int flag=0;
	/**
	 * 用户信息上传，成功后再上传目标
	 */
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);
			// The goals upload starts only after the profile upload succeeds, so a failed profile
			// upload sends no goals.
			HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler );
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + content);
		}
	};
	
	AsyncHttpResponseHandler mGoalsUpdateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			MyLog.e("输出错误信息", "" + content);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("请求成功", "" + content);
			if (flag==1) {
				finish();
			}else{
				AppConfig.setInitHelp(true);
			}

		}
	};

	// 完成基本的内容显示
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public void initUI() {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_target);
		
		skip = getSharedPreferences(Constans.SKIP, MODE_PRIVATE);
		size = getResources().getDisplayMetrics().density;

		register_target = (TextView) findViewById(R.id.tv_register_target);
		iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
		guide2_imv_man = (ImageView) findViewById(R.id.guide2_imv_man);
		mBack = (ImageView) findViewById(R.id.iv_back);
		iv_ruler_target = (ImageView) findViewById(R.id.iv_ruler_target);
		linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
		mTargetNext = (TextView) findViewById(R.id.tv_target_next);
		ll_target = (LinearLayout) findViewById(R.id.ll_target);
		guide_scrv_target = (MyScrollview1) findViewById(R.id.guide_scrv_target);
		
		flag = getIntent().getIntExtra("flag", 0);
		if (flag==0) {
			mTargetNext.setText(getString(R.string.setting_next));
		}else{
			mTargetNext.setText(getString(R.string.setting_setting));
		}
		target = AppConfig.getTarget();
		mSelectGender = AppConfig.getGender();
		if (mSelectGender == 0) {
			register_target.setTextColor(getResources().getColor(R.color.men_color));
		}else{
			register_target.setTextColor(getResources().getColor(R.color.woman_color));
		}
		guide_scrv_target.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		if (mSelectGender == 0) {
			// The scroll is posted so it runs after layout. The offsets from getScrolXByMen and
			// getScrolXByWoman read back as 10000 and 8000, matching the default texts set in
			// initData.
			guide_scrv_target.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_target.scrollTo(getScrolXByMen(),0);
				}
			});
		}else{
			guide_scrv_target.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_target.scrollTo(getScrolXByWoman(), 0);
				}
			});
		}

		guide_scrv_target.setOnTouchListener(new View.OnTouchListener() {
			private int lastX = 0;
			// Message code tested in handleMessage, so only this listener's settle checks are
			// acted on.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Equal readings of scrollX taken 50 ms apart mean the ruler has stopped;
						// otherwise the check is re-posted and lastX is updated.
						if (lastX == scroller.getScrollX()) {
							Log.e("++++++++", ""+px2dip(SetTargetActivity.this, guide_scrv_target.getScrollX()));
							// Each dip of offset adds 18.1 steps to a base of 1000, and the sum is
							// truncated to int, so 497 dip gives 9995.
							int targetSteps =(int) (px2dip(SetTargetActivity.this, guide_scrv_target.getScrollX())*18.1+1000);
							// targetSteps / 1000 is integer division, so the value is cut down to
							// whole thousands before Math.round sees it: 9995 becomes 9 and is
							// shown as 9000.
							register_target.setText((""+(Math.round(targetSteps/1000))*1000));
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 50);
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
				case MotionEvent.ACTION_DOWN: // 按下球
					break;
				case MotionEvent.ACTION_MOVE: // 拖动中
					break;
				case MotionEvent.ACTION_UP: // 抬起
					// The value is checked 5 ms after the finger lifts, then every 50 ms while the
					// position keeps changing.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					break;
				}
				// Returning false leaves the touch to the scroll view, so it still drags and
				// flings.
				return false;
			}
		});

		initMargin();
	}

	private void initMargin() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);    
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);    
		// Devices that report both hardware back and home keys get the first set of spacings,
		// including a final value of 90 for the button; all others get the second set.
		if (hasBackKey && hasHomeKey) {
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(guide2_imv_man, 0, 100, 0, 0)
			.setLinearLayoutMargin(ll_target, 0, 43, 0, 25)
			.setLinearLayout(mTargetNext, 377,91,0, 50,0,90)
			.setLinearLayoutMargin(register_target, 0,0, 23, 0);
		}else{ 
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(guide2_imv_man, 0, 115, 0, 0)
			.setLinearLayoutMargin(ll_target, 0,16, 0, 16)
			.setLinearLayout(mTargetNext, 377,91,0, 50,0,0)
			.setLinearLayoutMargin(register_target, 0,0, 23, 0);
		}
	}

	// 初始化所有用户监听事件
	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mTargetNext.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initData() {
		mContext = this;
		 mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		 
		// The defaults are written first, then replaced when a stored target exists.
		if (mSelectGender == 0) {
			guide2_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now1_men);
			register_target.setText("10000");
		}else{
			guide2_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now1);
			register_target.setText("8000");
		}
		// A stored target is shown, and the ruler moves to the first dip that reads back as it.
		if (target != 0) {
			register_target.setText(target + "");
			// This scroll is posted after initUI's default scroll, so it runs later and this
			// position wins. For 10000 at density 2: 9000 / 18.1 = 497.24, ceil gives 498, times 2
			// is 996 px. That reads back as 498 dip and 10013 steps, shown as 10000.
			guide_scrv_target.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_target.scrollTo(Math.round((float) Math.ceil((target - 1000) / 18.1) * size), 0);
				}
			});
		}

	}

	// 所有点击事件的控制
	@Override
	protected void processClick(View v) {
		switch (v.getId()) { 
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_target_next:
			// Without a connection, only a toast is shown and nothing is stored.
			if (NetworkUtil.isNetworkConnected(mContext)) {
				if (mTargetNext.getText().equals(getString(R.string.setting_next))) {
					targetText = register_target.getText().toString();
					AppConfig.setTarget(Integer.parseInt(targetText));
					// The skip flag is committed and the device list opens right away, without
					// waiting for either upload's result.
					HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
					skip.edit().putBoolean(Constans.SKIP, true).commit();
					UIHelper.showDeviceList(SetTargetActivity.this, 1);
				} else {
					targetText = register_target.getText().toString();
					AppConfig.setTarget(Integer.parseInt(targetText));
					// Editing path: only the goals are uploaded, and a successful upload finishes
					// the screen when flag is 1.
					HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
				} 
			}else{
				ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
			} 
			break;

		default:
			break;
		}
	}
	
	/**
	 * Rounds pixels to the nearest dip at screen density; 996 px at density 2 gives 498.
	 */
	public static  int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取目标标尺初始滚动位置（男）
	 */
	private int getScrolXByMen(){
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########", scale+"");
		
		// 1287 / 2.5 = 514.8 dip. At density 2 that is 1030 px, which reads back as 515 dip and
		// 10321 steps, shown as 10000.
		return (int) Math.round(1287 * scale/2.5);
	}
	/**
	 * 获取目标标尺初始滚动位置（女）
	 */
	private int getScrolXByWoman(){
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########", scale+"");
		
		// 999 / 2.5 = 399.6 dip, read back as about 400 dip and 8240 steps, shown as 8000.
		return (int) Math.round(999 * scale/2.5);
	}
}

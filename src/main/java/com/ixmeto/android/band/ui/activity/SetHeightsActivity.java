/*
 * Lets the user pick a height by scrolling a vertical ruler, and saves it in centimetres through
 * AppConfig. initUI finds the views and reads the stored height and gender. initData uses those
 * fields, so it has to run after initUI; it sets the gender images, the shown value and the
 * ruler's starting offset. When a touch ends, a Handler polls the ruler until it stops, then
 * converts its offset to metres for register_height. The Next button turns that text back into
 * centimetres and stores it, then either opens the weight screen or uploads the profile, closing
 * when the upload succeeds.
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
import com.ixmeto.android.band.view.MyScrollviewHeight;

import java.math.BigDecimal;

public class SetHeightsActivity extends BaseActivity implements  View.OnClickListener {

	private TextView mHeightNext,mCanle,mTitleTop,mTitle;
	private Context mContext;
	private MyScrollviewHeight guide_scrv_height;
	boolean isScoll = true;
	/**
	 * Stored height in centimetres as text, read from AppConfig in initUI. initData divides it by
	 * 100 to show metres, and an empty value selects the gender default instead.
	 */
	private String heightText="0";
	private String height="0";
	/**
	 * 0 selects the men's colour, images and default ruler position; any other value selects the
	 * women's.
	 */
	private int mSelectGender = 0;
	private ImageView mBack,guide3_imv_man, iv_line_now;
	private TextView register_height;
	private LoadingDialog mLoadingDialog;
	private LinearLayout ll_gender_ic,ll_sethei,ll_sethe_btn;
	private RelativeLayout linearLayout_title;
	/**
	 * 身高上传
	 */
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);
			// The screen closes only on success, so after a failed upload it stays open and the
			// value can be sent again.
			finish();
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + content);
		}
	};

	// 完成基本的内容显示
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public void initUI() {

		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_heights);

		height = AppConfig.getHeight();
		mHeightNext = (TextView) findViewById(R.id.tv_height_next);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		mTitleTop = (TextView) findViewById(R.id.tv_title_top);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSelectGender = AppConfig.getGender();

		mBack = (ImageView) findViewById(R.id.iv_back);
		guide3_imv_man = (ImageView) findViewById(R.id.guide3_imv_man);
		register_height = (TextView) findViewById(R.id.tv_register_height);
		iv_line_now = (ImageView) findViewById(R.id.iv_line_now);
		ll_sethei = (LinearLayout) findViewById(R.id.ll_sethei);
		ll_gender_ic = (LinearLayout) findViewById(R.id.ll_gender_ic);
		ll_sethe_btn = (LinearLayout) findViewById(R.id.ll_sethe_btn);
		linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
		guide_scrv_height = (MyScrollviewHeight) findViewById(R.id.guide_scrv_height);
		
		mTitleTop.setVisibility(View.INVISIBLE);
		mCanle.setVisibility(View.VISIBLE);

		if (mSelectGender == 0) {
			register_height.setTextColor(getResources().getColor(R.color.men_color));
		}else{
			register_height.setTextColor(getResources().getColor(R.color.woman_color));
		}
		guide_scrv_height.setOverScrollMode(View.OVER_SCROLL_NEVER);

		if (mSelectGender == 0) {
			// The scroll is posted so it runs after the view has been laid out and can scroll. The
			// offsets from getScrolYByMen and getScrolYByWoman read back as 1.75 m and 1.65 m.
			guide_scrv_height.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_height.scrollTo(0, getScrolYByMen());
				}
			});
		}else{
			guide_scrv_height.post(new Runnable() {
				@Override
				public void run() {
					guide_scrv_height.scrollTo(0, getScrolYByWoman());
				}
			});
		}

		guide_scrv_height.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Message code tested in handleMessage, so only this listener's settle checks are
			// acted on.
			private int touchEventId = -9983761;
			@SuppressWarnings("unused")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Two equal readings of scrollY taken 50 ms apart mean the fling has
						// stopped. Until then the check is re-posted and lastY takes the newer
						// offset.
						if (lastY == scroller.getScrollY()) {
							Log.e("-----", "" +px2dip(SetHeightsActivity.this, guide_scrv_height.getScrollY()));
							// The offset in dip maps linearly to metres: 0 dip is 2.13 m, and each
							// 7.28 dip lowers it by 1 cm, rounded half-up to two decimals. For
							// example, 280 dip gives 2.13 - 0.3846 = 1.7454, shown as 1.75.
							double roundedHeight = new BigDecimal(2.13-(px2dip(SetHeightsActivity.this, guide_scrv_height.getScrollY())/7.28*0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							// Offsets past the bottom of the scale are clamped. 772 dip computes
							// 1.0696, which rounds to 1.07, so 1.07 is the lowest value shown.
							if (roundedHeight<=1.07) {
								register_height.setText(1.07+"");
							}else{
								register_height.setText(roundedHeight+"");
							}
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 50);
							lastY = scroller.getScrollY();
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
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					break;
				}
				// Returning false lets the scroll view handle the touch itself, so dragging and
				// flinging still work.
				return false;
			}
		});
		initMargin();
	}

	private void initMargin() {
		// Devices that report both hardware back and home keys get the first, larger set of
		// vertical spacings; all others get the tighter set.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);    
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);    
		if (hasBackKey && hasHomeKey) {
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(ll_sethei, 0, 180, 0, 150)
			.setLinearLayoutMargin(ll_gender_ic, 0,0, 85, 0)
			.setLinearLayoutMargin(register_height, 0,0, 21, 0)
			.setLinearLayoutMargin(guide3_imv_man,0, 62, 0, 0);
		}else{ 
			new SetLayoutMargin()
			.setHeight(linearLayout_title, 85)
			.setLinearLayoutMargin(ll_sethei, 0, 100, 0, 100)
			.setLinearLayoutMargin(ll_gender_ic, 0,0, 65, 0)
			.setLinearLayoutMargin(register_height, 0,0, 21, 0)
			.setLinearLayoutMargin(guide3_imv_man,0, 42, 0, 0);
		}
	}

	// 初始化所有用户监听事件
	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mHeightNext.setOnClickListener(this);
		mCanle.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initData() {
		mContext = this;
		 mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

		if (mSelectGender == 0) {
			guide3_imv_man.setBackgroundResource(R.drawable.setting_men_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now2_men);
			
			// An empty stored height shows the gender default, which matches what the default
			// scroll offset reads back as.
			if (height.equals("")) {
				register_height.setText("1.75");
				guide_scrv_height.post(new Runnable() {
					@Override
					public void run() {
						guide_scrv_height.scrollTo(0, getScrolYByMen());
					}
				});
			}else {
				// Stored centimetres become metres for display, so 175 shows as 1.75 and 170 as
				// 1.7.
				Double heights = (Double.parseDouble(height)/100);
				register_height.setText(heights+"");
				
				// This scroll is posted after the default one from initUI, so it runs later and
				// replaces that position.
				guide_scrv_height.post(new Runnable() {
					@Override
					public void run() {
						guide_scrv_height.scrollTo(0, getScrolYByHeight(Double.parseDouble(height)/100));
					}
				});
			}
		}else{
			guide3_imv_man.setBackgroundResource(R.drawable.setting_woman_sel);
			iv_line_now.setImageResource(R.drawable.new_line_now2);

			if (height.equals("")) {
				register_height.setText("1.65");
				guide_scrv_height.post(new Runnable() {
					@Override
					public void run() {
						guide_scrv_height.scrollTo(0, getScrolYByWoman());
					}
				});
			}else {
				Double heights = (Double.parseDouble(height)/100);
				register_height.setText(heights+"");
				guide_scrv_height.post(new Runnable() {
					@Override
					public void run() {
						guide_scrv_height.scrollTo(0, getScrolYByHeight(Double.parseDouble(height)/100));
					}
				});
			}
		}

	}

	// 所有点击事件的控制
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_canle:
			finish();
			break;
		case R.id.tv_height_next:
			// The button's text chooses the flow. The setting_next label goes on to the weight
			// screen with no upload; any other label uploads the profile at once.
			if (mHeightNext.getText().equals(getString(R.string.setting_next))) {
				heightText = register_height.getText().toString();
				double h = Double.parseDouble(heightText)*100;
				// Math.round absorbs the floating error of the product: 1.15 * 100 is
				// 114.99999999999999, which rounds to 115 instead of being cut to 114.
				int heightCm = (int) Math.round(h);
				AppConfig.setHeight(heightCm+"");
				UIHelper.showSetWeight(mContext, 0);
			} else { 
				heightText = register_height.getText().toString();
				double h = Double.parseDouble(heightText)*100;
				int heightCm = (int) Math.round(h);
				AppConfig.setHeight(heightCm+"");
				HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
			} 
			break;

		default:
			break;
		}
	}
	
	/**
	 * Converts pixels to dip at the screen density, rounding half up for non-negative input; 553
	 * px at density 2 gives 277.
	 */
	public static  int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 获取身高标尺初始滚动位置（男）
	 */
	private int getScrolYByMen(){
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########", scale+"");
		
		// 691 / 2.5 is 276.4 dip. The touch handler reads that back as about 276 dip and converts
		// it to 1.75 m.
		return (int) Math.round(691 * scale/2.5);
	}
	/**
	 * 获取身高标尺初始滚动位置（女）
	 */
	private int getScrolYByWoman(){
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########", scale+"");
		
		// 873 / 2.5 is 349.2 dip, read back as about 349 dip, which converts to 1.65 m.
		return (int) Math.round(873 * scale/2.5);
	}
	/**
	 * 根据身高（米）获取标尺滚动位置
	 */
	private int getScrolYByHeight(double heightM){
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########", scale+"");
		
		// This is the inverse of the handler's formula. 1818.4 / 2.5 is 727.36 dip per metre, and
		// multiplying by density gives pixels. For example, 1.75 m at density 2 gives 0.38 *
		// 1454.72 = 552.8, so 553 px, which reads back as 277 dip and 1.75 m.
		return (int) Math.round((2.13-heightM)*(scale*1818.4/2.5));
	}
	
}

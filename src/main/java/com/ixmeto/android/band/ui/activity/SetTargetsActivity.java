/*
 * Lets the user pick a daily step goal in thousands on a PickerView and shows where that goal
 * falls among three step thresholds taken from the stored height and weight. initUI fills the
 * three threshold labels, and initData fills the picker and seeds the goal from AppConfig. Each
 * pick compares the goal with those labels and posts a message, so that mhandler slides a marker
 * image to one of four positions. The "flag" extra chooses the path: flag 0 uploads profile info
 * and then goals through chained HTTP handlers, while any other value uploads only goals.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.HttpClientApi;
import com.ixmeto.android.band.http.NetworkUtil;
import com.ixmeto.android.band.utils.FitterUtils;
import com.ixmeto.android.band.utils.MovdesUtils;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;
import com.ixmeto.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SetTargetsActivity extends BaseActivity {

	private static final String TAG = "SetTargetActivity";

	private ImageView mBack;
	private TextView mTargetNext;

	private Context mContext;
	private LoadingDialog mLoadingDialog;

	private PickerView mPickerTarget;

	/**
	 * Chosen goal in steps as a decimal string, equal to the picker value times 1000; processClick
	 * parses it with Integer.parseInt.
	 */
	private String mSelectNumber = "";

	private TextView mCanle;// 取消按钮
	/**
	 * Read from the intent extra "flag". 0 gives the "下一步" path with the cancel button hidden; any
	 * other value gives the "设定" path with cancel shown.
	 */
	private int flag = 0;
	/**
	 * Gender from AppConfig. 0 selects a 10000-step default goal; any other value selects 8000.
	 */
	private int mSelectGender = 0;

	private TranslateAnimation mAnimation;
	private ImageView mImView;
	private TextView tv_bw_preless_stand;
	private TextView tv_bw_stand_active;
	private TextView tv_bw_active_heavyl;
	private LinearLayout ll_setting_movingdes;
	/**
	 * Message codes sent from the picker listener to mhandler, one for each band the goal can fall
	 * into; each code maps to its own marker end position.
	 */
	protected static final int LESS_CP = 100;// 不理想
	protected static final int STANDARD_CP = 101;// 一般
	protected static final int ACTIVE_CP = 102;// 正常
	protected static final int HEAVY_CP = 103;// 繁重
	private TextView tv_advage_tagert_range;// 目标建议
	private LinearLayout movingdes_ll_settting;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_set_targets);

		mBack = (ImageView) findViewById(R.id.iv_back);
		mTargetNext = (TextView) findViewById(R.id.tv_target_next);
		mCanle = (TextView) findViewById(R.id.tv_canle);

		mPickerTarget = (PickerView) findViewById(R.id.picker_view);
		mImView = (ImageView) findViewById(R.id.im_moving_tarline);
		mImView.setVisibility(View.GONE);

		flag = getIntent().getIntExtra("flag", 0);
		mSelectGender = AppConfig.getGender();
		if (flag == 0) {
			mCanle.setVisibility(View.GONE);
			mTargetNext.setText("下一步");
		} else {
			mTargetNext.setText("设定");
			mCanle.setVisibility(View.VISIBLE);
		}

		tv_bw_preless_stand = (TextView) findViewById(R.id.tv_bw_preless_stand);
		tv_bw_stand_active = (TextView) findViewById(R.id.tv_bw_stand_active);
		tv_bw_active_heavyl = (TextView) findViewById(R.id.tv_bw_active_heavyl);

		ll_setting_movingdes = (LinearLayout) findViewById(R.id.ll_setting_movingdes);
		movingdes_ll_settting = (LinearLayout) findViewById(R.id.movingdes_ll_settting);
		tv_advage_tagert_range = (TextView) findViewById(R.id.tv_advage_tagert_range);

		// Must run after the three threshold labels and the range text are found, since it writes
		// into them; the picker listener later parses these labels back to ints.
		initMoveObj();// 设置目标后的活动区间推荐设置

		initMargin();
	}

	private void initMargin() {
		new SetLayoutMargin().setLinearLayoutMargin(movingdes_ll_settting, 0,
				17, 0, 118).setLinearLayoutMargin(tv_bw_stand_active, 67, 0, 0,
				0).setLinearLayoutMargin(tv_bw_active_heavyl, 67, 0, 0, 0);

	}

	/**
	 * 设置目标后的活动区间推荐设置
	 */
	private void initMoveObj() {
		// An empty height means no profile, so fixed thresholds are shown. Otherwise the middle
		// threshold comes from BMI through MovdesUtils, and the outer ones sit 2000 steps on
		// either side.
		UserInfo userInfo = AppConfig.getUserInfo();
		if ("".equals(userInfo.getHeight())) {
			tv_bw_preless_stand.setText("3000");
			tv_bw_stand_active.setText("6000");
			tv_bw_active_heavyl.setText("15000");
			tv_advage_tagert_range.setText("根据你所提供的个人信息,我们计算得出最适合你的每日运动步数区间为3000步~15000步");
		} else {
			String height = userInfo.getHeight();
			// Height is divided by 100 before BMI, so "170" becomes 1.7. A non-numeric height or
			// weight string makes parseDouble throw.
			double hei = Double.parseDouble(height) / 100.0;
			String weight = userInfo.getWeight();
			double wei = Double.parseDouble(weight);
			double bmi = MovdesUtils.getBMI(wei, hei);
			int factor = MovdesUtils.getFactorBybmi(bmi);
			int ThresholdValue = MovdesUtils.getThresholdValue(factor);
			// Example: if getThresholdValue returns 8000, the labels read 6000, 8000 and 10000,
			// and the range text says 6000步~10000步.
			int preless_stand = ThresholdValue - 2000;
			int active_heavyl = ThresholdValue + 2000;
			tv_bw_preless_stand.setText(preless_stand + "");
			tv_bw_stand_active.setText(ThresholdValue + "");
			tv_bw_active_heavyl.setText(active_heavyl + "");
			tv_advage_tagert_range.setText("根据你所提供的个人信息,我们计算得出最适合你的每日运动步数区间为"
					+ preless_stand + "步~" + active_heavyl + "步");
		}
	}

	@Override
	public void initData() {
		// Read again here because the upload branch in processClick and the success handler depend
		// on it.
		flag = getIntent().getIntExtra("flag", 0);
		mContext = this;

		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListTarget = new ArrayList<String>();
		// Entries run from 1 to 98, each meaning that many thousand steps.
		for (int i = 1; i < 99; i++) {
			mListTarget.add(String.valueOf(i));
		}
		mPickerTarget.setData(mListTarget);

		// A stored goal of 0 means none is set, so the gender default is used. A stored goal is
		// selected by integer thousands: 7500 selects "7" while mSelectNumber keeps "7500".
		if (AppConfig.getTarget() == 0) {
			if (mSelectGender == 0) {
				mPickerTarget.setSelected("10");
				mSelectNumber = "10000";
			} else {
				mPickerTarget.setSelected("8");
				mSelectNumber = "8000";
			}
		} else {
			mSelectNumber = String.valueOf(AppConfig.getTarget());
			mPickerTarget.setSelected(String.valueOf(AppConfig.getTarget()
					/ 1000));
		}

		mPickerTarget.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Picker text "12" becomes "12000".
				mSelectNumber = String.valueOf(Integer.parseInt(text) * 1000);

				Message msg = Message.obtain();

				// The marker hidden in initUI appears on the first pick.
				mImView.setVisibility(View.VISIBLE);

				String tv_bw_preless_stands = tv_bw_preless_stand.getText()
						.toString().trim();
				String tv_bw_stand_actives = tv_bw_stand_active.getText()
						.toString().trim();
				String tv_bw_active_heavyls = tv_bw_active_heavyl.getText()
						.toString().trim();

				int intPrelessStand = Integer.parseInt(tv_bw_preless_stands);
				int intStandActive = Integer.parseInt(tv_bw_stand_actives);
				int intActiveHeavyl = Integer.parseInt(tv_bw_active_heavyls);

				// Bands are inclusive at the upper bound. With labels 6000/8000/10000, a pick of 9
				// gives 9000, which is above 8000 and at most 10000, so the code is ACTIVE_CP. A
				// pick of exactly 6000 gives STANDARD_CP.
				if (mSelectNumber != null && !"".equals(mSelectNumber)) {
					int selectedSteps = Integer.parseInt(mSelectNumber);
					if (selectedSteps < intPrelessStand) {
						msg.what = LESS_CP;
					} else if (selectedSteps >= intPrelessStand
							&& selectedSteps <= intStandActive) {
						msg.what = STANDARD_CP;
					} else if (selectedSteps > intStandActive
							&& selectedSteps <= intActiveHeavyl) {
						msg.what = ACTIVE_CP;
					} else if (selectedSteps > intActiveHeavyl) {
						msg.what = HEAVY_CP;
					}
				} else {
					Toast.makeText(getApplicationContext(), "请选择目标步数!",
							Toast.LENGTH_SHORT).show();
				}
				// Sent in every case. If no code was set, what stays 0 and falls to the default
				// case in mhandler, which does nothing.
				mhandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mTargetNext.setOnClickListener(this);
		mCanle.setOnClickListener(this);
	}

	/**
	 * Each case starts a one-second TranslateAnimation. All of them start at
	 * FitterUtils.getRealWidth(80) and end at the scaled value of 160, 290, 430 or 560 for the
	 * band. setFillAfter keeps the marker at the end point until the next pick restarts it from
	 * the common start.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LESS_CP:
				mAnimation = new TranslateAnimation(
						FitterUtils.getRealWidth(80),
						FitterUtils.getRealWidth(160), 0, 0);// 整体移动哪里，就在哪里构造动画
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;

			case STANDARD_CP:
				mAnimation = new TranslateAnimation(
						FitterUtils.getRealWidth(80),
						FitterUtils.getRealWidth(290), 0, 0);// 整体移动哪里，就在哪里构造动画
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case ACTIVE_CP:
				mAnimation = new TranslateAnimation(
						FitterUtils.getRealWidth(80),
						FitterUtils.getRealWidth(430), 0, 0);// 整体移动哪里，就在哪里构造动画
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case HEAVY_CP:
				mAnimation = new TranslateAnimation(
						FitterUtils.getRealWidth(80),
						FitterUtils.getRealWidth(560), 0, 0);// 整体移动哪里，就在哪里构造动画
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_canle:// 取消
			// Restarts this activity with its own intent. Because the goal is saved to AppConfig
			// only on the next/set click, the new instance reloads the previously stored goal.
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			break;
		case R.id.tv_target_next:
			// The goal is stored locally before the network check, so it is kept even when offline
			// and nothing is uploaded.
			AppConfig.setTarget(Integer.parseInt(mSelectNumber));
			if (NetworkUtil.isNetworkConnected(mContext)) {
				mLoadingDialog.show();
				// On flag 0 only profile info is sent here; mUpdateInfoHandler's success then
				// sends the goals, so the two uploads run in sequence.
				if (flag == 0) {
					HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
				} else {
					HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
				}
			} else {
				ToastUtils.showTextToast(mContext,
						mContext.getString(R.string.network_not_connected));
			}
			break;
		}
	}

	/**
	 * On success, flag 1 just closes this screen. Any other flag clears every activity, marks the
	 * help screen as pending in AppConfig and opens it. On failure the user sees a toast and stays
	 * here.
	 */
	AsyncHttpResponseHandler mGoalsUpdateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			MyLog.e("输出错误信息", "" + content);
		};

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("请求成功", "" + content);
			
			if (flag == 1) {
				finish();
			} else {
				((AppContext) getApplication()).removeAllActivity();
				// 跳转引导页面
				AppConfig.setInitHelp(true);
				UIHelper.showHelp(mContext, 0);
			}
		};
	};

	/**
	 * Success dismisses the dialog and then chains the goals upload, whose handler decides where
	 * to go next. Failure only logs, so the goals are not sent.
	 */
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);

			HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
		};

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + content);
		};
	};
}

/*
 * Shows the stored drink-reminder alarms in a list and lets the user either leave or start
 * AlarmService. initUI finds the views and applies fixed spacing, and initData attaches an
 * AlarmDrinkTimeAdapter once. onResume reloads the alarms from AlarmDBDrinkHelper into that
 * adapter each time the screen returns. A click on the back icon closes the screen; a click on the
 * updates text starts the service and then closes the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.AlarmDrinkTimeAdapter;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.service.AlarmService;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.utils.SetLayoutMargin;

import java.util.List;

public class DrinkRemindActivity extends BaseActivity{

	private TextView mAlarmItemTime;
	private LinearLayout mAlarmItem;
    private Context mContext;
    private ListView mAlarmsList;
    private SharedPreferences share = null;
    private SharedPreferences mPrefs;
    private ToggleButton indicator;
    private LayoutInflater mFactory;
    public static final String PREFERENCES = "AlarmClock";
    private Handler mHandler;
    private Cursor mCursor;
    private List<AlarmDrinkClocks> mAlarmDrinkClocks;
    private AlarmDBDrinkHelper dbHelper;
    private AlarmDrinkTimeAdapter adapter;
    private boolean isSave = false;
    private ImageView iv_back;
	private TextView mTvAlarmUpdates;
	private ImageView mIvDrink;
	private TextView mTvDrink;

    
	@Override
	public void initUI() {
		setContentView(R.layout.activity_drinking_remind);
		mAlarmsList = (ListView) findViewById(R.id.alarms_list);
        mHandler = new Handler();
        mIvDrink = (ImageView) findViewById(R.id.iv_drink);
        mTvDrink = (TextView) findViewById(R.id.tv_drink);
        // Opens this app's preferences file named share_file_name; MODE_PRIVATE keeps it readable
        // only by this app.
        share = super.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        mTvAlarmUpdates = (TextView) findViewById(R.id.tv_alarm_updates);
        // Must follow the findViewById calls above, because it sizes mIvDrink and mTvDrink.
        initMargin();
	}
	
	private void initMargin() {
	    new SetLayoutMargin()
	    .setLinearLayoutMargin(mIvDrink, 0, 16, 0, 20).setLinearLayoutMargin(mTvDrink, 0, 0, 0, 16);
	}



	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		mTvAlarmUpdates.setOnClickListener(this);
	}

	@Override
	public void initData() {
        mContext = this;
        // The adapter is built once here and only gets new data in onResume, so onResume needs
        // initData to have set adapter and mContext first.
        adapter = new AlarmDrinkTimeAdapter(this);
        mAlarmsList.setAdapter(adapter);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the alarms on every resume makes changes saved while this screen was hidden show
		// up when it returns.
		dbHelper = new AlarmDBDrinkHelper(mContext);
		mAlarmDrinkClocks = dbHelper.getAlarms();
		adapter.setAlarms(mAlarmDrinkClocks);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_alarm_updates:
			Intent i = new Intent(mContext, AlarmService.class);
			// A started service keeps running after finish() closes this screen.
			mContext.startService(i);
			finish();
			break;
		}
	}

}

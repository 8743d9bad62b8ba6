/*
 * Shows one stored drink-reminder alarm and saves edits to it. The alarm is loaded from
 * AlarmDBDrinkHelper by the row id passed in the launching intent, and its name, its time as
 * "HH:MM" and seven weekday check boxes are filled from that record. Each check box change is
 * written straight into the loaded AlarmDrinkClocks and into a separate DaysOfWeek copy, and
 * recolours the box. The update button parses the displayed time back into the record, writes it
 * through updateAlarm, sets an "isClicked" preference flag and closes the screen. initData reads
 * the views that initUI finds, so initUI must run first.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class AlarmDrinkDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private ImageView mBack;
	private RelativeLayout mRelAlarm;
	private TextView mAlarmTime, mAlarmName, mAlarmUpdate;
	/**
	 * Holds the ticked days with Monday at index 0 through Sunday at index 6, unlike alarmDetail,
	 * which puts Sunday at 0 and Monday at 1. Only alarmDetail is passed to updateAlarm.
	 */
	private AlarmDrinkClocks.DaysOfWeek mDaysOfWeek = new AlarmDrinkClocks.DaysOfWeek(0);

	// Alarm
	public AlarmDBDrinkHelper dbHelper = new AlarmDBDrinkHelper(this);
	/**
	 * The record loaded in initData. Check box changes and the update button change this object in
	 * place before it is saved.
	 */
	private AlarmDrinkClocks alarmDetail;
	private long id;
	
	private CheckBox remind_set_monday, remind_set_thesday, remind_set_wednesday, remind_set_thursday, 
		remind_set_friday, remind_set_saturday, remind_set_sunday;
	
	private Dialog mDatePick;
	private String mSelectHour, mSelctMin;
	/**
	 * Counts how many of the seven stored repeating days are set. Zero means the alarm had no
	 * days, which triggers the every-day default in initData.
	 */
	private int iTag = 0;
	private SharedPreferences share = null;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_alarm_drink_detail);
		mAlarmTime = (TextView) findViewById(R.id.tv_time);

		mAlarmName = (TextView) findViewById(R.id.et_alarm_name);
		mAlarmName.setClickable(false);
		// Private preferences file in which processClick sets the "isClicked" flag after a save.
		this.share = super.getSharedPreferences("share_file_name",Context.MODE_PRIVATE);
		
		mAlarmUpdate = (TextView) findViewById(R.id.tv_alarm_update);
		
		remind_set_monday = (CheckBox) findViewById(R.id.remind_set_monday);
		remind_set_thesday = (CheckBox) findViewById(R.id.remind_set_thesday);
		remind_set_wednesday = (CheckBox) findViewById(R.id.remind_set_wednesday);
		remind_set_thursday = (CheckBox) findViewById(R.id.remind_set_thursday);
		remind_set_friday = (CheckBox) findViewById(R.id.remind_set_friday);
		remind_set_saturday = (CheckBox) findViewById(R.id.remind_set_saturday);
		remind_set_sunday = (CheckBox) findViewById(R.id.remind_set_sunday);
		
		mRelAlarm = (RelativeLayout) findViewById(R.id.rel_alarm);
		// The name field and the alarm row are made non-clickable, so only the day boxes, the
		// update button and the back arrow react to taps.
		mRelAlarm.setClickable(false);
		
		mBack = (ImageView) findViewById(R.id.iv_back);
		
		initMargin();
	}
	
	private void initMargin(){
		// Gives every day box the same margins, except Friday and Sunday, which get 0 for the
		// third value.
		new SetLayoutMargin()
		.setLinearLayoutMargin(remind_set_monday, 10, 10, 10, 10)
		.setLinearLayoutMargin(remind_set_thesday, 10, 10, 10, 10)
		.setLinearLayoutMargin(remind_set_wednesday, 10, 10, 10, 10)
		.setLinearLayoutMargin(remind_set_thursday, 10, 10, 10, 10)
		.setLinearLayoutMargin(remind_set_friday, 10, 10, 0, 10)
		.setLinearLayoutMargin(remind_set_saturday, 10, 10, 10, 10)
		.setLinearLayoutMargin(remind_set_sunday, 10, 10, 0, 10);
	}

	@Override
	public void initListener() {
		// Both click listeners go to processClick. The seven check boxes report to
		// onCheckedChanged.
		mAlarmUpdate.setOnClickListener(this);
		remind_set_monday.setOnCheckedChangeListener(this);
		remind_set_thesday.setOnCheckedChangeListener(this);
		remind_set_wednesday.setOnCheckedChangeListener(this);
		remind_set_thursday.setOnCheckedChangeListener(this);
		remind_set_friday.setOnCheckedChangeListener(this);
		remind_set_saturday.setOnCheckedChangeListener(this);
		remind_set_sunday.setOnCheckedChangeListener(this);
		mBack.setOnClickListener(this);
	}
	

	/**
	 * Sets the days that this alarm is active for.
	 * 
	 * @param daysOfWeek
	 *            days to set
	 */
	public void setDaysOfWeek(AlarmDrinkClocks.DaysOfWeek daysOfWeek) {
		mDaysOfWeek.set(daysOfWeek);
	}

	/**
	 * Gets the days of the week that this alarm is active for.
	 * 
	 * @return days of the week
	 */
	public AlarmDrinkClocks.DaysOfWeek getDaysOfWeek() {
		return mDaysOfWeek;
	}
	
	

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// The launcher must put the alarm's row id under the key "id". Bundle.getLong returns 0
		// when the key is absent.
		id = bundle.getLong("id");
		alarmDetail = dbHelper.getAlarm(id);
		
		String hour = String.valueOf(alarmDetail.timeHour);
		// Pads single-digit values, so hour 7 and minute 5 show as "07:05". processClick later
		// splits this text at the colon, so it must stay in "H:M" form.
		if(alarmDetail.timeHour < 10){
			hour = "0"+alarmDetail.timeHour;
		}
		
		String min = String.valueOf(alarmDetail.timeMinute);
		if(alarmDetail.timeMinute < 10){
			min = "0"+alarmDetail.timeMinute;
		}
		mAlarmTime.setText(hour + ":" + min);
		mAlarmName.setText(alarmDetail.name);
		boolean isSelect;
		for(int i = 0; i < 7; i++) {
			isSelect = alarmDetail.getRepeatingDay(i);
			if(isSelect) {
				iTag++;
			}
		}
		// With no repeating day stored, default to every day of the week
		if(iTag == 0) {
			alarmDetail.setRepeatingDay(1, true);
			alarmDetail.setRepeatingDay(2, true);
			alarmDetail.setRepeatingDay(3, true);
			alarmDetail.setRepeatingDay(4, true);
			alarmDetail.setRepeatingDay(5, true);
			alarmDetail.setRepeatingDay(6, true);
			alarmDetail.setRepeatingDay(0, true);
			remind_set_monday.setChecked(alarmDetail.getRepeatingDay(1));
			remind_set_thesday.setChecked(alarmDetail.getRepeatingDay(2));
			remind_set_wednesday.setChecked(alarmDetail.getRepeatingDay(3));
			remind_set_thursday.setChecked(alarmDetail.getRepeatingDay(4));
			remind_set_friday.setChecked(alarmDetail.getRepeatingDay(5));
			remind_set_saturday.setChecked(alarmDetail.getRepeatingDay(6));
			remind_set_sunday.setChecked(alarmDetail.getRepeatingDay(0));
		} else {
			remind_set_monday.setChecked(alarmDetail.getRepeatingDay(1));
			remind_set_thesday.setChecked(alarmDetail.getRepeatingDay(2));
			remind_set_wednesday.setChecked(alarmDetail.getRepeatingDay(3));
			remind_set_thursday.setChecked(alarmDetail.getRepeatingDay(4));
			remind_set_friday.setChecked(alarmDetail.getRepeatingDay(5));
			remind_set_saturday.setChecked(alarmDetail.getRepeatingDay(6));
			remind_set_sunday.setChecked(alarmDetail.getRepeatingDay(0));
		}
		// Colours each box from the record rather than from the check event, so the colour is
		// right even if setChecked did not change the box's state.
		setSelectView(remind_set_monday, alarmDetail.getRepeatingDay(1));
		setSelectView(remind_set_thesday, alarmDetail.getRepeatingDay(2));
		setSelectView(remind_set_wednesday, alarmDetail.getRepeatingDay(3));
		setSelectView(remind_set_thursday, alarmDetail.getRepeatingDay(4));
		setSelectView(remind_set_friday, alarmDetail.getRepeatingDay(5));
		setSelectView(remind_set_saturday, alarmDetail.getRepeatingDay(6));
		setSelectView(remind_set_sunday, alarmDetail.getRepeatingDay(0));
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_alarm_update:
			alarmDetail.name = mAlarmName.getText().toString();
			// The time is taken from the label, not from fields, so a time chosen in showDatePick
			// reaches the database only through this text. For "07:05" this gives hour 7 and
			// minute 5.
			String[] times = (mAlarmTime.getText().toString()).split("[:]");
			alarmDetail.timeHour = Integer.parseInt(times[0]);
			alarmDetail.timeMinute = Integer.parseInt(times[1]);	
			alarmDetail.id = id;
			if(alarmDetail.isEnabled) {
				alarmDetail.isEnabled = true;
			} else {
				alarmDetail.isEnabled = false;
			}
			// Every save clears repeatWeekly, whatever value was loaded.
			alarmDetail.repeatWeekly = false;
			dbHelper.updateAlarm(alarmDetail);
			// commit writes the flag to disk before finish closes the activity.
			share.edit().putBoolean("isClicked", true).commit(); 
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens a dialog with hour and minute pickers preset to the given time. A one-digit value is
	 * padded to match the picker entries, so "7" becomes "07".
	 */
	public void showDatePick(String time_hour, String time_min) {
		if(Integer.parseInt(time_hour) < 10){
			time_hour = "0"+time_hour;
		}
		if(Integer.parseInt(time_min) < 10){
			time_min = "0"+time_min;
		}
		mSelectHour = time_hour;
		mSelctMin = time_min;
		mDatePick = new Dialog(this, R.style.TransparenceTheme);
		mDatePick.setContentView(R.layout.dialog_date_pick);		
		mDatePick.show();
		RelativeLayout relativeLayout = (RelativeLayout) mDatePick.findViewById(R.id.rel_home_alarm);	
		Button mBtDateSetting = (Button) mDatePick.findViewById(R.id.date_setting);	
		PickerView pickerView_min = (PickerView) mDatePick.findViewById(R.id.picker_min);
		PickerView pickerView_hour = (PickerView) mDatePick.findViewById(R.id.picker_hour);
		List<String> mListHour = new ArrayList<String>();
		// Builds the entries "00" to "23". The minute list below runs from "00" to "59".
		for (int i = 0; i < 24; i++) {
			if(i < 10){
				mListHour.add("0"+String.valueOf(i));
			} else {
				mListHour.add(String.valueOf(i));
			}
		}
		pickerView_hour.setData(mListHour);
		List<String> mListMin = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if(i < 10){
				mListMin.add("0"+String.valueOf(i));
			} else {
				mListMin.add(String.valueOf(i));
			}
		}
		pickerView_min.setData(mListMin);
		pickerView_hour.setSelected(time_hour);
		pickerView_min.setSelected(time_min);
		
		// Picker scrolls only update the pending values. The label does not change until the
		// confirm button is pressed.
		pickerView_hour.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				mSelectHour = text;
			}
		});
		pickerView_min.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				mSelctMin = text;
			}
		});
		mBtDateSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Writes the pending time into the label in "HH:MM" form, which is the form
				// processClick parses when saving.
				mAlarmTime.setText(mSelectHour+":"+mSelctMin);
				
				
				mDatePick.dismiss();
			}
		});
		// A tap on the dialog's background layout closes it without changing the label.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePick.dismiss();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.remind_set_monday:
			mDaysOfWeek.set(0, isChecked);
			alarmDetail.setRepeatingDay(1, isChecked);
			setSelectView(remind_set_monday, isChecked);
			break;
		case R.id.remind_set_thesday:
			mDaysOfWeek.set(1, isChecked);
			alarmDetail.setRepeatingDay(2, isChecked);
			setSelectView(remind_set_thesday, isChecked);
			break;
		case R.id.remind_set_wednesday:
			mDaysOfWeek.set(2, isChecked);
			alarmDetail.setRepeatingDay(3, isChecked);
			setSelectView(remind_set_wednesday, isChecked);
			break;
		case R.id.remind_set_thursday:
			mDaysOfWeek.set(3, isChecked);
			alarmDetail.setRepeatingDay(4, isChecked);
			setSelectView(remind_set_thursday, isChecked);
			break;
		case R.id.remind_set_friday:
			mDaysOfWeek.set(4, isChecked);
			alarmDetail.setRepeatingDay(5, isChecked);
			setSelectView(remind_set_friday, isChecked);
			break;
		case R.id.remind_set_saturday:
			mDaysOfWeek.set(5, isChecked);
			alarmDetail.setRepeatingDay(6, isChecked);
			setSelectView(remind_set_saturday, isChecked);
			break;
		case R.id.remind_set_sunday:
			mDaysOfWeek.set(6, isChecked);
			alarmDetail.setRepeatingDay(0, isChecked);
			setSelectView(remind_set_sunday, isChecked);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Gives a box the checked or unchecked background colour. It is called when the data loads and
	 * after every toggle, so the colour follows the box's state.
	 */
	public void setSelectView(CheckBox view, boolean isSelect) {
		if(isSelect) {
			view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_check_bg));
		} else {
			view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_uncheck_bg));
		}
	}

}

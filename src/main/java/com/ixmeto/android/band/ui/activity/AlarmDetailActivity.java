/*
 * Edits one stored alarm. The alarm is loaded by the "id" extra through AlarmDBHelper, and its
 * zero-padded time, name and seven weekday checkboxes are shown. The views found in initUI must
 * exist before initListener and initData use them. Weekday toggles change the loaded alarm at
 * once, but the time dialog only rewrites the time label. The update click parses that label back
 * into the alarm, saves it, sends an "alarm_broadcast" intent and closes the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the checked-change listener so one callback serves all seven weekday boxes, telling
 * them apart by view id.
 */
public class AlarmDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView mAlarmTime;
    private EditText mAlarmName;
    private TextView mAlarmUpdate;
    private CheckBox remind_set_monday;
    private CheckBox remind_set_thesday;
    private CheckBox remind_set_wednesday;
    private CheckBox remind_set_thursday;
    private CheckBox remind_set_friday;
    private CheckBox remind_set_saturday;
    private CheckBox remind_set_sunday;
    private ImageView mBack;
    private RelativeLayout mRelAlarm;
    /**
     * The hour and minute currently chosen in the picker dialog, as two-digit strings, held until
     * the confirm button copies them into mAlarmTime.
     */
    private String mSelectHour;
    private String mSelctMin;
    private Dialog mDatePick;
    /**
     * The alarm being edited, loaded in initData. Weekday toggles write into it directly, and the
     * update click fills in name and time before saving it.
     */
    private AlarmClocks alarmDetail;
    /**
     * The same helper loads the alarm in initData and saves it on the update click.
     */
    public AlarmDBHelper dbHelper = new AlarmDBHelper(this);


    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_detail);
        mAlarmTime = findViewById(R.id.tv_time);
        mAlarmName = findViewById(R.id.et_alarm_name);
        mAlarmUpdate = findViewById(R.id.tv_alarm_update);
        remind_set_monday = findViewById(R.id.remind_set_monday);
        remind_set_thesday = findViewById(R.id.remind_set_thesday);
        remind_set_wednesday = findViewById(R.id.remind_set_wednesday);
        remind_set_thursday = findViewById(R.id.remind_set_thursday);
        remind_set_friday = findViewById(R.id.remind_set_friday);
        remind_set_saturday = findViewById(R.id.remind_set_saturday);
        remind_set_sunday = findViewById(R.id.remind_set_sunday);
        mRelAlarm = findViewById(R.id.rel_alarm);
        mBack = findViewById(R.id.iv_back);
        initMargin();
    }

    /**
     * All boxes get 10 for every margin argument except Friday and Sunday, whose third value is 0.
     */
    private void initMargin() {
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
        mAlarmUpdate.setOnClickListener(this);
        remind_set_monday.setOnCheckedChangeListener(this);
        remind_set_thesday.setOnCheckedChangeListener(this);
        remind_set_wednesday.setOnCheckedChangeListener(this);
        remind_set_thursday.setOnCheckedChangeListener(this);
        remind_set_friday.setOnCheckedChangeListener(this);
        remind_set_saturday.setOnCheckedChangeListener(this);
        remind_set_sunday.setOnCheckedChangeListener(this);
        mRelAlarm.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The show request is followed at once by a hide for the same field's window, so the hide
        // is the last keyboard request made here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示软键盘
        imm.showSoftInput(mAlarmName, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(mAlarmName.getWindowToken(), 0);
        // Bundle.getLong yields 0 when the "id" key is absent.
        long id = getIntent().getExtras().getLong("id");
        alarmDetail = dbHelper.getAlarm(id);
        // Pads single digits so the label always reads HH:MM, e.g. hour 7 and minute 5 give
        // "07:05", while 12 stays "12".
        String timeHour = String.valueOf(alarmDetail.timeHour);
        if (alarmDetail.timeHour < 10) {
            timeHour = "0" + alarmDetail.timeHour;
        }
        String timeMin = String.valueOf(alarmDetail.timeMinute);
        if (alarmDetail.timeMinute < 10) {
            timeMin = "0" + alarmDetail.timeMinute;
        }
        mAlarmTime.setText(timeHour + ":" + timeMin);
        mAlarmName.setText(alarmDetail.name);
        // Day indexes run Monday 1 through Saturday 6, with Sunday 0. onCheckedChanged uses the
        // same mapping.
        remind_set_monday.setChecked(alarmDetail.getRepeatingDay(1));
        remind_set_thesday.setChecked(alarmDetail.getRepeatingDay(2));
        remind_set_wednesday.setChecked(alarmDetail.getRepeatingDay(3));
        remind_set_thursday.setChecked(alarmDetail.getRepeatingDay(4));
        remind_set_friday.setChecked(alarmDetail.getRepeatingDay(5));
        remind_set_saturday.setChecked(alarmDetail.getRepeatingDay(6));
        remind_set_sunday.setChecked(alarmDetail.getRepeatingDay(0));
        // Colours each box to match its loaded state.
        setSelectView(remind_set_monday, alarmDetail.getRepeatingDay(1));
        setSelectView(remind_set_thesday, alarmDetail.getRepeatingDay(2));
        setSelectView(remind_set_wednesday, alarmDetail.getRepeatingDay(3));
        setSelectView(remind_set_thursday, alarmDetail.getRepeatingDay(4));
        setSelectView(remind_set_friday, alarmDetail.getRepeatingDay(5));
        setSelectView(remind_set_saturday, alarmDetail.getRepeatingDay(6));
        setSelectView(remind_set_sunday, alarmDetail.getRepeatingDay(0));
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Weekdays are already in alarmDetail from onCheckedChanged, so only name and time are
            // copied here. The time comes from the label, not the picker fields, e.g. "07:05"
            // splits on ':' into 7 and 5.
            case R.id.tv_alarm_update:
//                更新闹钟
                alarmDetail.name = mAlarmName.getText().toString();
                String[] split = mAlarmTime.getText().toString().split("[:]");
                alarmDetail.timeHour = Integer.parseInt(split[0]);
                alarmDetail.timeMinute = Integer.parseInt(split[1]);
                dbHelper.updateAlarm(alarmDetail);
                    // Announces the change to any receiver registered for the "alarm_broadcast"
                    // action.
                    sendBroadcast(new Intent("alarm_broadcast"));
                finish();
                break;
            case R.id.rel_alarm:
                // Seeds the dialog from the stored alarm, not the label. A time picked but not yet
                // saved is therefore not shown when the dialog reopens.
                showDatePick(String.valueOf(alarmDetail.timeHour), String.valueOf(alarmDetail.timeMinute));
                break;
        }

    }


    /**
     * Builds and shows a new hour/minute dialog on each call. The confirm button only updates
     * mAlarmTime, and tapping the outer layout closes the dialog without applying anything.
     */
    public void showDatePick(String hours, String minute) {
        // Pads single digits, e.g. "5" becomes "05", so the strings match the padded picker
        // entries below.
        if (Integer.parseInt(hours) < 10) {
            hours = "0" + hours;
        }
        if (Integer.parseInt(minute) < 10) {
            minute = "0" + minute;
        }
        // Seeding these means confirming without scrolling keeps the starting time instead of
        // leaving a field null.
        mSelectHour = hours;
        mSelctMin = minute;
        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);
        mDatePick.show();
        RelativeLayout relativeLayout = mDatePick.findViewById(R.id.rel_home_alarm);
        Button mBtDateSetting = mDatePick.findViewById(R.id.date_setting);
        PickerView pickerView_min = mDatePick.findViewById(R.id.picker_min);
        PickerView pickerView_hour = mDatePick.findViewById(R.id.picker_hour);
        // Hour entries run "00" to "23" (24 items) and minute entries "00" to "59" (60 items),
        // both padded to two digits.
        List<String> mListHour = new ArrayList<>();
        for (int j = 0; j < 24; j++) {
            if (j < 10) {
                mListHour.add("0" + String.valueOf(j));
            } else {
                mListHour.add(String.valueOf(j));
            }
        }
        pickerView_hour.setData(mListHour);
        List<String> mListMin = new ArrayList<>();
        for (int j = 0; j < 60; j++) {
            if (j < 10) {
                mListMin.add("0" + String.valueOf(j));
            } else {
                mListMin.add(String.valueOf(j));
            }
        }
        pickerView_min.setData(mListMin);
        // These selections match only because hours and minute were padded above to the same
        // two-digit form as the list entries.
        pickerView_hour.setSelected(hours);
        pickerView_min.setSelected(minute);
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
                // Changes only the label. The database is written when the update button parses
                // this text.
                mAlarmTime.setText(mSelectHour + ":" + mSelctMin);
                mDatePick.dismiss();
            }
        });
        // Tapping the dialog's outer layout dismisses it and leaves the label unchanged.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatePick.dismiss();
            }
        });
    }

    /**
     * Records the new state for the box's day index in alarmDetail and recolours the box. The save
     * happens later on the update click.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.remind_set_monday://周一闹钟
                alarmDetail.setRepeatingDay(1, isChecked);
                setSelectView(remind_set_monday, isChecked);
                break;
            case R.id.remind_set_thesday://周二闹钟
                alarmDetail.setRepeatingDay(2, isChecked);
                setSelectView(remind_set_thesday, isChecked);
                break;
            case R.id.remind_set_wednesday://周三闹钟
                alarmDetail.setRepeatingDay(3, isChecked);
                setSelectView(remind_set_wednesday, isChecked);
                break;
            case R.id.remind_set_thursday://周四闹钟
                alarmDetail.setRepeatingDay(4, isChecked);
                setSelectView(remind_set_thursday, isChecked);
                break;
            case R.id.remind_set_friday://周五闹钟
                alarmDetail.setRepeatingDay(5, isChecked);
                setSelectView(remind_set_friday, isChecked);
                break;
            case R.id.remind_set_saturday://周六闹钟
                alarmDetail.setRepeatingDay(6, isChecked);
                setSelectView(remind_set_saturday, isChecked);
                break;
            case R.id.remind_set_sunday://周日闹钟
                alarmDetail.setRepeatingDay(0, isChecked);
                setSelectView(remind_set_sunday, isChecked);
                break;
        }
    }

    /**
     * Gives the box the checked or unchecked week colour, because the checked state alone does not
     * change its background here.
     */
    public void setSelectView(CheckBox view, boolean isSelect) {
        if (isSelect) {
            view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_check_bg));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_uncheck_bg));
        }
    }
}

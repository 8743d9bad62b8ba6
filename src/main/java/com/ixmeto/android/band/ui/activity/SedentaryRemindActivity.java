/*
 * Edits one sedentary reminder record, loaded from SQLite by the row id passed in the launching
 * intent. The screen shows the reminder interval as separate hour and minute fields, a start and
 * end time window as "HH:mm" text, and seven weekday checkboxes. Weekday toggles change the
 * in-memory record at once. Times are edited through a picker dialog that writes only into the
 * text views. The save button parses those texts back into the record, calls updateAlarm and
 * closes, while the back button closes without writing. initData and the listeners use views found
 * in initUI, so initUI must run first.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AlarmSedentaryClocks;
import com.ixmeto.android.band.sqlite.AlarmDBSedentaryHelper;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SedentaryRemindActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mLlTvTime;
    private TextView mTvAlarmUpdate;
    /**
     * Row id read from the intent extra "id"; it selects which record initData loads.
     */
    private long id;
    /**
     * Working copy of the record. It is edited in place by weekday toggles and by the save branch,
     * and is written to the database only on save.
     */
    private AlarmSedentaryClocks alarmSedentaryClocks;
    private ImageView mBack;
    private TextView mTvTimeHour;
    private TextView mTvTimeMinute;
    private TextView mTvTimeStart;
    private TextView mTvTimeEnd;
    private ImageView mIvSetLong;
    private TextView mTvSetLong;
    private LinearLayout mSedentaryRemindTop;
    private LinearLayout mSedentaryTime;
    /**
     * Built with this activity as its context. It reads the record in initData and writes it back
     * in processClick.
     */
    public AlarmDBSedentaryHelper dbHelper = new AlarmDBSedentaryHelper(this);
    private CheckBox remind_set_monday;
    private CheckBox remind_set_thesday;
    private CheckBox remind_set_wednesday;
    private CheckBox remind_set_thursday;
    private CheckBox remind_set_friday;
    private CheckBox remind_set_saturday;
    private CheckBox remind_set_sunday;
    /**
     * A new dialog is built on each showDatePick call; the field keeps the latest one so its
     * button handlers can dismiss it.
     */
    private Dialog mDatePick;
    /**
     * Current picker choice as two-digit strings such as "07". It is reset to the opening value on
     * each showDatePick call, updated by the picker callbacks and read when the set button is
     * pressed.
     */
    private String mSelectHour;
    private String mSelctMin;

    /**
     * 初始化布局
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_sedentary_remind);
        mIvSetLong = ((ImageView) this.findViewById(R.id.iv_setlong));
        mTvSetLong = ((TextView) this.findViewById(R.id.tv_setlong));
        mSedentaryRemindTop = ((LinearLayout) this.findViewById(R.id.ll_sedentary_remind_top));
        mSedentaryTime = ((LinearLayout) this.findViewById(R.id.sedentary_time));
        remind_set_monday = ((CheckBox) this.findViewById(R.id.remind_set_monday));
        remind_set_thesday = ((CheckBox) this.findViewById(R.id.remind_set_thesday));
        remind_set_wednesday = ((CheckBox) this.findViewById(R.id.remind_set_wednesday));
        remind_set_thursday = ((CheckBox) this.findViewById(R.id.remind_set_thursday));
        remind_set_friday = ((CheckBox) this.findViewById(R.id.remind_set_friday));
        remind_set_saturday = ((CheckBox) this.findViewById(R.id.remind_set_saturday));
        remind_set_sunday = ((CheckBox) this.findViewById(R.id.remind_set_sunday));
        mBack = ((ImageView) this.findViewById(R.id.iv_back_sedentary));
        mLlTvTime = ((LinearLayout) this.findViewById(R.id.ll_tv_time));
        mTvTimeHour = ((TextView) this.findViewById(R.id.tv_time_hour));
        mTvTimeMinute = ((TextView) this.findViewById(R.id.tv_time_minute));
        mTvTimeStart = ((TextView) this.findViewById(R.id.tv_time_start));
        mTvTimeEnd = ((TextView) this.findViewById(R.id.tv_time_end));
        mTvAlarmUpdate = ((TextView) this.findViewById(R.id.tv_alarm_update));

        //调整margin
        initMargin();
    }

    /**
     * Applies fixed margins to the weekday boxes and the interval icon and label, and a fixed
     * height to the time block, through chained SetLayoutMargin calls.
     */
    private void initMargin() {
        SetLayoutMargin layoutMargin = new SetLayoutMargin();
        layoutMargin.setLinearLayoutMargin(remind_set_monday, 10, 10, 10, 10)
                .setLinearLayoutMargin(remind_set_thesday, 10, 10, 10, 10)
                .setLinearLayoutMargin(remind_set_wednesday, 10, 10, 10, 10)
                .setLinearLayoutMargin(remind_set_thursday, 10, 10, 10, 10)
                .setLinearLayoutMargin(remind_set_friday, 10, 10, 0, 10)
                .setLinearLayoutMargin(remind_set_saturday, 10, 10, 10, 10)
                .setLinearLayoutMargin(remind_set_sunday, 10, 10, 0, 10)
                .setLinearLayoutMargin(mIvSetLong, 0, 26, 0, 34)
                .setLinearLayoutMargin(mTvSetLong,0,0,0,36)
                .setHeight(mSedentaryTime, 134);
    }

    /**
     * 绑定监听事件
     */
    @Override
    public void initListener() {
        remind_set_monday.setOnCheckedChangeListener(this);
        remind_set_thesday.setOnCheckedChangeListener(this);
        remind_set_wednesday.setOnCheckedChangeListener(this);
        remind_set_thursday.setOnCheckedChangeListener(this);
        remind_set_friday.setOnCheckedChangeListener(this);
        remind_set_saturday.setOnCheckedChangeListener(this);
        remind_set_sunday.setOnCheckedChangeListener(this);

        mBack.setOnClickListener(this);
        mTvAlarmUpdate.setOnClickListener(this);
        mLlTvTime.setOnClickListener(this);
        mTvTimeStart.setOnClickListener(this);
        mTvTimeEnd.setOnClickListener(this);

    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // getExtras() needs the launching intent to carry extras; if the "id" key is absent,
        // getLong returns 0.
        id = getIntent().getExtras().getLong("id");
        Log.e("id", id + "");
        alarmSedentaryClocks = dbHelper.getAlarm(id);
        String hour = String.valueOf(alarmSedentaryClocks.timeHour);
        // Pads single digits so the interval reads as two digits, e.g. 5 becomes "05".
        if (alarmSedentaryClocks.timeHour < 10) {
            hour = "0" + alarmSedentaryClocks.timeHour;
        }
        String min = String.valueOf(alarmSedentaryClocks.timeMinute);
        if (alarmSedentaryClocks.timeMinute < 10) {
            min = "0" + alarmSedentaryClocks.timeMinute;
        }
        mTvTimeHour.setText(hour);
        mTvTimeMinute.setText(min);
        // Start and end are shown as one "HH:mm" string each, which the save branch later splits
        // on ':'.
        initHourAndMin(alarmSedentaryClocks.startHour, alarmSedentaryClocks.startMinute, mTvTimeStart);
        initHourAndMin(alarmSedentaryClocks.endHour, alarmSedentaryClocks.endMinute, mTvTimeEnd);

        //设置星期 (0 = 周日, 1..6 = 周一..周六)
        remind_set_monday.setChecked(alarmSedentaryClocks.getRepeatingDay(1));
        // setChecked calls onCheckedChanged only when the state actually changes, and that call
        // writes back the same value just read.
        remind_set_thesday.setChecked(alarmSedentaryClocks.getRepeatingDay(2));
        remind_set_wednesday.setChecked(alarmSedentaryClocks.getRepeatingDay(3));
        remind_set_thursday.setChecked(alarmSedentaryClocks.getRepeatingDay(4));
        remind_set_friday.setChecked(alarmSedentaryClocks.getRepeatingDay(5));
        remind_set_saturday.setChecked(alarmSedentaryClocks.getRepeatingDay(6));
        remind_set_sunday.setChecked(alarmSedentaryClocks.getRepeatingDay(0));
        // Paints each box explicitly, because no listener fires when the stored value equals the
        // box's current state, so the background would not be set.
        setSelectView(remind_set_monday, alarmSedentaryClocks.getRepeatingDay(1));
        setSelectView(remind_set_thesday, alarmSedentaryClocks.getRepeatingDay(2));
        setSelectView(remind_set_wednesday, alarmSedentaryClocks.getRepeatingDay(3));
        setSelectView(remind_set_thursday, alarmSedentaryClocks.getRepeatingDay(4));
        setSelectView(remind_set_friday, alarmSedentaryClocks.getRepeatingDay(5));
        setSelectView(remind_set_saturday, alarmSedentaryClocks.getRepeatingDay(6));
        setSelectView(remind_set_sunday, alarmSedentaryClocks.getRepeatingDay(0));
    }

    /**
     * Zero-pads both parts and joins them with a colon, e.g. (7, 5) gives "07:05".
     */
    public void initHourAndMin(int timeHour, int timeMinute, TextView view) {
        String hour = String.valueOf(timeHour);
        if (timeHour < 10) {
            hour = "0" + timeHour;
        }
        String min = String.valueOf(timeMinute);
        if (timeMinute < 10) {
            min = "0" + timeMinute;
        }
        view.setText(hour + ":" + min);
    }

    @Override
    protected void processClick(View v) {
        // A single handler serves every view registered with setOnClickListener(this) in
        // initListener, dispatching on view id.
        switch (v.getId()) {
            case R.id.tv_alarm_update:
                //获取更新数据
                alarmSedentaryClocks.timeHour = Integer.parseInt(mTvTimeHour.getText().toString());
                alarmSedentaryClocks.timeMinute = Integer.parseInt(mTvTimeMinute.getText().toString());
                // Splitting "08:30" on ':' gives ["08", "30"], so index 0 is the hour and index 1
                // the minute.
                String[] startTimes = mTvTimeStart.getText().toString().split("[:]");
                alarmSedentaryClocks.startHour = Integer.parseInt(startTimes[0]);
                alarmSedentaryClocks.startMinute = Integer.parseInt(startTimes[1]);
                String[] endTimes = mTvTimeEnd.getText().toString().split("[:]");
                alarmSedentaryClocks.endHour = Integer.parseInt(endTimes[0]);
                alarmSedentaryClocks.endMinute = Integer.parseInt(endTimes[1]);
                dbHelper.updateAlarm(alarmSedentaryClocks);
                finish();
                break;
            // Leaves without updateAlarm, so weekday toggles and picked times made on this screen
            // are not stored.
            case R.id.iv_back_sedentary:
                finish();
                break;
            case R.id.ll_tv_time:
                // Seeds the picker from the record's fields, which change only on save, rather
                // than from the text currently shown. The last argument routes the result to the
                // interval fields.
                showDatePick(String.valueOf(alarmSedentaryClocks.timeHour), String.valueOf(alarmSedentaryClocks.timeMinute), mTvTimeHour, true);
                break;
            case R.id.tv_time_start:
                showDatePick(String.valueOf(alarmSedentaryClocks.startHour), String.valueOf(alarmSedentaryClocks.startMinute), mTvTimeStart, false);
                break;
            case R.id.tv_time_end:
                showDatePick(String.valueOf(alarmSedentaryClocks.endHour), String.valueOf(alarmSedentaryClocks.endMinute), mTvTimeEnd, false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows an hour/minute picker seeded with hour and min. istimeHour true writes the
     * choice into the separate interval hour and minute views, with a limit; false writes "HH:mm"
     * into view.
     */
    public void showDatePick(String hour, String min, TextView view, boolean istimeHour) {
        // Padding makes the seed match the two-digit entries in the lists built below, e.g. "5"
        // becomes "05".
        if (Integer.parseInt(hour) < 10) {
            hour = "0" + hour;
        }
        if (Integer.parseInt(min) < 10) {
            min = "0" + min;
        }
        // Starting from the seed means pressing the set button without scrolling applies the
        // opening value.
        mSelectHour = hour;
        mSelctMin = min;
        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);
        mDatePick.show();
        RelativeLayout relativeLayout = (RelativeLayout) mDatePick.findViewById(R.id.rel_home_alarm);
        Button mBtDateSetting = (Button) mDatePick.findViewById(R.id.date_setting);
        PickerView pickerView_min = (PickerView) mDatePick.findViewById(R.id.picker_min);
        PickerView pickerView_hour = (PickerView) mDatePick.findViewById(R.id.picker_hour);
        List<String> mListHour = new ArrayList<>();
        // Hours run "00" to "23" and minutes "00" to "59", each padded to two digits.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mListHour.add("0" + String.valueOf(i));
            } else {
                mListHour.add(String.valueOf(i));
            }
        }
        pickerView_hour.setData(mListHour);
        List<String> mListMin = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mListMin.add("0" + String.valueOf(i));
            } else {
                mListMin.add(String.valueOf(i));
            }
        }
        pickerView_min.setData(mListMin);
        pickerView_hour.setSelected(hour);
        pickerView_min.setSelected(min);
        // Each scroll overwrites the shared selection fields, so the set button sees the latest
        // hour and minute.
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
                int selectedHours = Integer.parseInt(mSelectHour);
                int selectedMins = Integer.parseInt(mSelctMin);
                // Converts the choice to minutes for the interval limit, e.g. 04:15 gives 4*60+15
                // = 255.
                int totalMinutes = selectedHours * 60 + selectedMins;
                if (istimeHour) {
                    // 255 minutes (04:15) is accepted; 04:16 (256) shows the toast and leaves the
                    // interval text unchanged.
                    if (totalMinutes > 255) {
                        ToastUtils.showTextToast(getApplicationContext(), "久坐提醒时间过长,建议在4小时内~_~");
                    } else {
                        mTvTimeHour.setText(mSelectHour);
                        mTvTimeMinute.setText(mSelctMin);
                    }
                } else {
                    // Start and end times are written as chosen, with no limit.
                    view.setText(mSelectHour + ":" + mSelctMin);
                }
                // The dialog closes whether the interval was accepted or rejected.
                mDatePick.dismiss();
            }
        });
        // Tapping the dialog's outer layout closes it without applying the choice.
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
                alarmSedentaryClocks.setRepeatingDay(1, isChecked);
                setSelectView(remind_set_monday, isChecked);
                break;
            case R.id.remind_set_thesday:
                alarmSedentaryClocks.setRepeatingDay(2, isChecked);
                setSelectView(remind_set_thesday, isChecked);
                break;
            case R.id.remind_set_wednesday:
                alarmSedentaryClocks.setRepeatingDay(3, isChecked);
                setSelectView(remind_set_wednesday, isChecked);
                break;
            case R.id.remind_set_thursday:
                alarmSedentaryClocks.setRepeatingDay(4, isChecked);
                setSelectView(remind_set_thursday, isChecked);
                break;
            case R.id.remind_set_friday:
                alarmSedentaryClocks.setRepeatingDay(5, isChecked);
                setSelectView(remind_set_friday, isChecked);
                break;
            case R.id.remind_set_saturday:
                alarmSedentaryClocks.setRepeatingDay(6, isChecked);
                setSelectView(remind_set_saturday, isChecked);
                break;
            case R.id.remind_set_sunday:
                alarmSedentaryClocks.setRepeatingDay(0, isChecked);
                setSelectView(remind_set_sunday, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the box background from the checked or unchecked color resource; the checkbox state
     * itself is not changed here.
     */
    public void setSelectView(CheckBox view, boolean isSelect) {
        if (isSelect) {
            view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_check_bg));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.remind_set_week_uncheck_bg));
        }
    }
}

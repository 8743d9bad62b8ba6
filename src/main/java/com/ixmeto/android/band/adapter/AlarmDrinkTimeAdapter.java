/*
 * Lists drinking reminders as rows that show the time as "HH : MM" and an on/off toggle, with
 * highlight colours for enabled ones. A toggle tap reloads that reminder from AlarmDBDrinkHelper
 * by its id and sets its enabled flag from the toggle. It sets the weekly repeat from the
 * "isClicked" preference, saves the reminder and rebinds the list from the whole table. A row tap
 * opens the reminder's detail screen by id. getView stores the reminder and its id as view tags
 * and onClick reads them back, so both must use the same tag keys.
 */
package com.ixmeto.android.band.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.utils.MyLog;

import java.util.List;

/**
 * 喝水
 */
public class AlarmDrinkTimeAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflator;
	private List<AlarmDrinkClocks> mAlarms;
	private int position = -1;
	private AlarmDBDrinkHelper dbHelper;
	/**
	 * Preferences file "share_file_name", read on each toggle tap for the "isClicked" flag.
	 */
	private SharedPreferences share = null;

	public AlarmDrinkTimeAdapter(Context context) {
		this.mContext = context;
		share = context.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		mInflator = LayoutInflater.from(context);
		dbHelper = new AlarmDBDrinkHelper(mContext);
	}

	public void setAlarms(List<AlarmDrinkClocks> alarms) {
		mAlarms = alarms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set yet the adapter shows zero rows.
		return mAlarms != null ? mAlarms.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAlarms != null ? mAlarms.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mAlarms != null ? mAlarms.get(position).id : 0;
	}

	/**
	 * Holds the row bound last; although it is a field, it only means something within one getView
	 * call.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflator.inflate(R.layout.item_alarm_drink_clock, null);
			viewHolder.ll_alarm_item = (LinearLayout) convertView.findViewById(R.id.ll_alarm_item);
			viewHolder.alarm_item_time = (TextView) convertView.findViewById(R.id.alarm_item_time);
			viewHolder.alarm_item_toggle = (ToggleButton) convertView.findViewById(R.id.alarm_item_toggle);

			// These keyed tags start out as the views themselves; the toggle and row tags are
			// replaced with the reminder and its id on every bind below.
			viewHolder.ll_alarm_item.setTag(R.id.ll_alarm_item, viewHolder.ll_alarm_item);
			viewHolder.alarm_item_time.setTag(R.id.alarm_item_time, viewHolder.alarm_item_time);
			viewHolder.alarm_item_toggle.setTag(R.id.alarm_item_toggle, viewHolder.alarm_item_toggle);

			viewHolder.alarm_item_toggle.setTag(viewHolder.alarm_item_toggle);

			viewHolder.alarm_item_toggle.setOnClickListener(this);

			viewHolder.ll_alarm_item.setOnClickListener(this);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows must point at the alarm of the current position
		viewHolder.alarm_item_toggle.setTag(R.id.alarm_item_toggle, mAlarms.get(position));
		viewHolder.ll_alarm_item.setTag(R.id.ll_alarm_item, mAlarms.get(position).id);

		// For example hour 7 and minute 5 show as "07 : 05".
		viewHolder.alarm_item_time.setText(
				String.format("%02d : %02d", mAlarms.get(position).timeHour, mAlarms.get(position).timeMinute));

		// Both branches set the check state, background and text colour, so a recycled row keeps
		// nothing from the reminder it showed before.
		if (mAlarms.get(position).isEnabled) {
			viewHolder.alarm_item_toggle.setChecked(true);
			viewHolder.ll_alarm_item.setBackgroundResource(R.color.alarm_bg_select);
			viewHolder.alarm_item_time.setTextColor(mContext.getResources().getColor(R.color.alarm_time_select));

		} else {
			viewHolder.alarm_item_toggle.setChecked(false);

			viewHolder.ll_alarm_item.setBackgroundResource(R.color.alarm_bg_unselect);
			viewHolder.alarm_item_time.setTextColor(mContext.getResources().getColor(R.color.alarm_time_unselect));

		}

		return convertView;
	}

	private AlarmDrinkClocks alarm;
	private AlarmDrinkClocks alarmDrinkClocks;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_item_toggle:
			// 操作数据

			// 是否重复闹钟
			boolean isClicked = share.getBoolean("isClicked", false);

			ToggleButton alarm_item_toggle = (ToggleButton) v;
			// The list entry only supplies the id; the fresh database copy is what gets edited, so
			// its other stored fields are written back unchanged.
			alarm = (AlarmDrinkClocks) alarm_item_toggle.getTag(R.id.alarm_item_toggle);
			alarmDrinkClocks = dbHelper.getAlarm((int) alarm.id);
			MyLog.e("id:", "" + (int) alarm.id);

			// The toggle has already flipped when onClick runs, so isChecked is the new state.
			if (alarm_item_toggle.isChecked()) {
				alarmDrinkClocks.isEnabled = true;
			} else {
				alarmDrinkClocks.isEnabled = false;
			}

			// A stored true turns weekly repeat off; a missing key reads as false and turns it on.
			if (isClicked) {
				alarmDrinkClocks.repeatWeekly = false;
			} else {
				alarmDrinkClocks.repeatWeekly = true;
			}

			dbHelper.updateAlarm((int) alarm.id, alarmDrinkClocks);

			// Rereads every reminder and redraws, so the row shows what was saved.
			setAlarms(dbHelper.getAlarms());

			break;
		case R.id.ll_alarm_item:
			// 闹钟详情
			long id = (Long) v.getTag(R.id.ll_alarm_item);
			UIHelper.showAlarmDrinkDetail(mContext, id);
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		LinearLayout ll_alarm_item;
		TextView alarm_item_time;
		ToggleButton alarm_item_toggle;
	}

}

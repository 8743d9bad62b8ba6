/*
 * Lists alarms as rows with the time as "HH : MM", a name and an on/off toggle, coloured by
 * whether the alarm is enabled. After setConnect(true), a toggle tap saves the new state through
 * AlarmDBHelper and sends an "alarm_broadcast" intent. Otherwise the toggle is put back to the
 * stored state and nothing is saved. A row tap opens AlarmDetailActivity for a result, but only
 * when the "is_connected" preference is true and that row's toggle is on. The two taps read the
 * connection state from two places: the is_connect field for the toggle, shared preferences for
 * the row.
 */
package com.ixmeto.android.band.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.ui.activity.AlarmDetailActivity;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;

import java.util.List;

/**
 * 闹钟
 */
public class AlarmListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * An Activity rather than a plain Context, because row taps call startActivityForResult on it.
	 */
	private Activity mContext;
	private LayoutInflater mInflator;
	private List<AlarmClocks> mAlarms;
	private int position = -1;
	private AlarmDBHelper dbHelper;

	public AlarmListAdapter(Activity context) {
		this.mContext = context;
		mInflator = LayoutInflater.from(context);
		dbHelper = new AlarmDBHelper(mContext);

	}

	public void setAlarms(List<AlarmClocks> alarms) {
		mAlarms = alarms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	public ViewHolder viewHolder = null;
	/**
	 * Starts false, so until the host calls setConnect(true) toggle taps save nothing.
	 */
	private boolean is_connect = false;

	public void setConnect(boolean is_connect) {
		this.is_connect = is_connect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflator.inflate(R.layout.item_alarm_clock, null);
			viewHolder.ll_alarm_item = (LinearLayout) convertView.findViewById(R.id.ll_alarm_item);
			viewHolder.alarm_item_time = (TextView) convertView.findViewById(R.id.alarm_item_time);
			viewHolder.alarm_item_name = (TextView) convertView.findViewById(R.id.alarm_item_name);
			viewHolder.alarm_item_toggle = (ToggleButton) convertView.findViewById(R.id.alarm_item_toggle);

			viewHolder.ll_alarm_item.setTag(R.id.ll_alarm_item, viewHolder.ll_alarm_item);
			viewHolder.alarm_item_time.setTag(R.id.alarm_item_time, viewHolder.alarm_item_time);
			viewHolder.alarm_item_name.setTag(R.id.alarm_item_name, viewHolder.alarm_item_name);
			viewHolder.alarm_item_toggle.setTag(R.id.alarm_item_toggle, viewHolder.alarm_item_toggle);

			viewHolder.alarm_item_toggle.setTag(viewHolder.alarm_item_toggle);

			// Plain tags hold the views themselves; onClick reads only the keyed tags, which
			// getView sets for each position.
			viewHolder.ll_alarm_item.setTag(viewHolder.ll_alarm_item);

			viewHolder.alarm_item_toggle.setOnClickListener(this);
			viewHolder.ll_alarm_item.setOnClickListener(this);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows must point at the alarm of the current position
		viewHolder.alarm_item_toggle.setTag(R.id.alarm_item_toggle, mAlarms.get(position));
		viewHolder.ll_alarm_item.setTag(R.id.ll_alarm_item, mAlarms.get(position).id);

		viewHolder.alarm_item_time.setText(
				String.format("%02d : %02d", mAlarms.get(position).timeHour, mAlarms.get(position).timeMinute));
		// Name and time both come from the alarm at this position and are set on every bind, so
		// recycled rows show the right alarm.
		viewHolder.alarm_item_name.setText(mAlarms.get(position).name);

		// Both branches set the check state, background and both text colours, so nothing carries
		// over from a recycled row.
		if (mAlarms.get(position).isEnabled) {
			viewHolder.alarm_item_toggle.setChecked(true);

			viewHolder.ll_alarm_item.setBackgroundResource(R.color.alarm_bg_select);
			viewHolder.alarm_item_time.setTextColor(mContext.getResources().getColor(R.color.alarm_time_select));
			viewHolder.alarm_item_name.setTextColor(mContext.getResources().getColor(R.color.alarm_name_select));

		} else {
			viewHolder.alarm_item_toggle.setChecked(false);

			viewHolder.ll_alarm_item.setBackgroundResource(R.color.alarm_bg_unselect);
			viewHolder.alarm_item_name.setTextColor(mContext.getResources().getColor(R.color.alarm_name_unselect));
			viewHolder.alarm_item_time.setTextColor(mContext.getResources().getColor(R.color.alarm_time_unselect));

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_item_toggle:
			// 操作数据

			// 连接蓝牙后的，开关闹钟，只能修改开关状态，不能修改时间，名字和重复状态
			ToggleButton alarm_item_toggle = (ToggleButton) v;
			// The alarm object in the list is changed in place and then saved, so the list already
			// holds the new state without a reload.
			AlarmClocks alarm = (AlarmClocks) alarm_item_toggle.getTag(R.id.alarm_item_toggle);
			MyLog.e("adapter", alarm_item_toggle.isChecked() + "");
			MyLog.e("is_connect", is_connect + "");
			if (is_connect) {
				if (alarm_item_toggle.isChecked()) {
					alarm.isEnabled = true;

				} else {
					alarm.isEnabled = false;
				}
				dbHelper.updateAlarm(alarm);
				// Sent after the save, so anything reacting to it reads the updated row.
				mContext.sendBroadcast(new Intent("alarm_broadcast"));
			} else {
				// When not connected, nothing is saved and the toggle is set back to the stored
				// isEnabled at once. Calling setChecked with the state just received is a no-op in
				// CompoundButton, so this listener does not recurse. A new listener is set on
				// every click.
				alarm_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							alarm_item_toggle.setChecked(true);
						} else {
							alarm_item_toggle.setChecked(false);
						}
					}
				});
				alarm_item_toggle.setChecked(alarm.isEnabled);
			}

			break;
		case R.id.ll_alarm_item:
			// 闹钟详情
			LinearLayout alarm_ll = (LinearLayout) v;
			// The toggle inside the tapped row decides whether the detail screen opens; a row
			// whose alarm is off does nothing.
			ToggleButton toggleButton = (ToggleButton) alarm_ll.findViewById(R.id.alarm_item_toggle);
			long id = (Long) v.getTag(R.id.ll_alarm_item);
			SharedPreferences share = mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
			// A missing key reads as false, and then no row opens its details.
			boolean connected = share.getBoolean("is_connected", false);

			if (connected) {
				if (toggleButton.isChecked()) {
					Intent mIntent = new Intent();
					mIntent.putExtra("id", id);
					mIntent.setClass(mContext, AlarmDetailActivity.class);
					// The hosting activity gets the result under Constans.request_code.
					mContext.startActivityForResult(mIntent, Constans.request_code);
				}
			}

			break;
		default:
			break;
		}
	}

	class ViewHolder {
		public LinearLayout ll_alarm_item;
		public TextView alarm_item_time;

		public TextView alarm_item_name;
		public ToggleButton alarm_item_toggle;
	}

}

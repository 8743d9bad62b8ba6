/*
 * Shows four fixed sleep summary tiles: deep sleep, light sleep, wake count and sleep quality. The
 * second constructor takes the score, the wake count, and the hours and minutes of deep and light
 * sleep. getView picks the icon, title, value, unit and minute texts for a tile by its position in
 * parallel arrays. The quality word is worked out again from the score each time a tile is bound.
 */
package com.ixmeto.android.band.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.view.BaseViewHolder;

public class SleepGridAdapter extends BaseAdapter{
	private Context mContext;
	private int wakeNumbers = 0;
	/**
	 * sleepLevel starts at the "none" word and is recomputed from sleepScore in getView.
	 */
	private String ShallowSleepHour,ShallowSleepMinu,DeepsleepHour,DeepsleepMinu,sleepLevel="无",sleepScore;
	public String[] img_text = { "深睡", "浅睡","清醒","睡眠质量" };
	public int[] imgs = {
			R.drawable.index_ic_sleep01,
			R.drawable.index_ic_sleep02,
			R.drawable.index_ic_sleep03,
			R.drawable.index_ic_sleep04
			};
	/**
	 * Leaves the score null, so the quality tile shows the "none" level.
	 */
	public SleepGridAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public SleepGridAdapter(Context mContext,String sleepScore,int wakeNumbers,String tvDeepsleepHour, String tvDeepsleepMinu,
			String tvShallowSleepHour, String tvShallowSleepMinu) {
		super();
		this.mContext = mContext;
		this.sleepScore = sleepScore;
		this.wakeNumbers = wakeNumbers;
		this.DeepsleepHour = tvDeepsleepHour;
		this.DeepsleepMinu = tvDeepsleepMinu;
		this.ShallowSleepHour = tvShallowSleepHour;
		this.ShallowSleepMinu = tvShallowSleepMinu;
		Log.e("睡眠~~~~~~~~~~", sleepScore + "0");
		Log.e("睡眠~~~~~~~~~~", wakeNumbers + "1");
		Log.e("睡眠~~~~~~~~~~", tvDeepsleepHour + "2");
		Log.e("睡眠~~~~~~~~~~", tvDeepsleepMinu + "3");
	}
	@Override
	public int getCount() {
		// The tile count follows img_text, so imgs and the four arrays in getView must keep the
		// same length and order.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, parent, false);
		}

		TextView tv = (TextView) BaseViewHolder.get(convertView, R.id.tv_sport_names);
		ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.iv_item);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// A null or empty score gives the "none" level. Otherwise scores fall into four bands:
		// 1–24, 25–49, 50–74 and 75–100, so 60 lands in the third band. A score of zero or one
		// outside 0–100 matches no band and keeps the previous level. A score that is not an
		// integer makes Integer.valueOf throw NumberFormatException.
		if(sleepScore == null || sleepScore.equals("")){
			
			sleepLevel = "无";
		}else{
			int score = Integer.valueOf(sleepScore);
			if(score > 0 && score <=24){
				
				sleepLevel = "差";
			}else if(score >= 25 && score <=49){
				
				sleepLevel = "中";
			}else if(score >= 50 && score <=74){
				
				sleepLevel = "良";
			}else if(score >= 75 && score <=100){
				
				sleepLevel = "优";
			}
		}
		
		// The index matches the position: 0 deep sleep, 1 light sleep, 2 wake count, 3 quality.
		// The last two tiles have no minute part, so their minute and minute-unit entries are
		// empty.
		String[] values = {DeepsleepHour+"",ShallowSleepHour+"",wakeNumbers+"",sleepLevel};
		String[] minutes = {DeepsleepMinu+"",ShallowSleepMinu+"","",""};
		String[] units = { "小时", "小时","次", ""};
		String[] minuteUnits = { "分", "分","", ""};
		TextView tvs1 = (TextView) BaseViewHolder.get(convertView, R.id.tv_item1);
		tvs1.setText(values[position]);
		TextView tvs2 = (TextView) BaseViewHolder.get(convertView, R.id.tv_item2);
		tvs2.setText(units[position]);
		TextView tvs3 = (TextView) BaseViewHolder.get(convertView, R.id.tv_item3);
		tvs3.setText(minutes[position]);
		TextView tvs4 = (TextView) BaseViewHolder.get(convertView, R.id.tv_item4);
		tvs4.setText(minuteUnits[position]);
		
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

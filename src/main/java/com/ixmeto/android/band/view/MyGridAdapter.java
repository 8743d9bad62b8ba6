/*
 * Feeds the four home-page cells. Each cell's name, value, unit and optional second value and unit
 * come from parallel arrays indexed by position. Views are found through BaseViewHolder on
 * recycled grid_item rows.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.utils.CommonUtils;

/**
 * 计步首页的四个格子：步数、里程、卡路里、运动时间（分钟，显示为 小时 + 分）
 */
public class MyGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * steps is a step count and time is in minutes; both stay 0 with the context-only constructor.
     */
    private int steps, time;
    /**
     * Distance and energy, shown with one decimal.
     */
    private double miles, calorie;
    /**
     * Cell names; their count, 4, sets getCount and so the valid positions for the arrays in
     * getView.
     */
    private String[] img_text = {"步数", "里程", "卡路里", "运动时间"};

    /**
     * Every value stays zero, so the cells show 0, 0.0, 0.0 and 0 hours 0 minutes.
     */
    public MyGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MyGridAdapter(Context mContext, int steps, double miles, double calorie, int time) {
        this.mContext = mContext;
        this.steps = steps;
        this.miles = miles;
        this.calorie = calorie;
        this.time = time;
    }

    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; no data object backs a cell.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        // Time splits into whole hours here and leftover minutes below, e.g. 135 minutes shows "2"
        // 小时 "15" 分.
        String[] value = {steps + "", CommonUtils.getFormatString(miles), CommonUtils.getFormatString(calorie), time / 60 + ""};
        String[] unit = {"步", "公里", "千卡", "小时"};
        // Only the time cell uses the second value and unit; the others get empty strings.
        String[] value2 = {"", "", "", time % 60 + ""};
        String[] unit2 = {"", "", "", "分"};
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_sport_names)).setText(img_text[position]);
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_item1)).setText(value[position]);
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_item2)).setText(unit[position]);
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_item3)).setText(value2[position]);
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_item4)).setText(unit2[position]);
        return convertView;
    }
}

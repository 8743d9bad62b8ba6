/*
 * Shows a step screen in a pull-to-zoom scroll view: a full-screen header with the step count, the
 * goal, three figures read from DbData and a 24-hour bar chart, plus a zoom view and a content
 * view. initView builds the view tree, finds the text views and the chart, fills the chart through
 * initChat and setChatData, and writes the first figures from DbData at index 0. onResume reads
 * the same figures again through setTextNumber, so they refresh whenever the fragment returns to
 * the foreground. processClick handles clicks on the share and edit icons.
 */
package com.ixmeto.android.band.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseFragment;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.utils.ImageUtil;
import com.ixmeto.android.band.view.DonutsProgressView;
import com.ixmeto.android.band.view.InnerDonutsView;
import com.ixmeto.android.band.view.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StepNewFragment extends BaseFragment {

    private  Typeface tf;
    private BarChart mChart;
    private TextView tvDistans,tvMile,TvStepTime,tvgoalstep,tvStepnumber;
    private InnerDonutsView mInnerDonutsView;
    private DonutsProgressView mDonutsProgressView;
    private static final int CIRCLE = 360;
    private static final int OBTAINDATA = 0x00;
    private static final int DELAY = 100;
    private static final int PERIOD = 10;
    private static final String TAG = "StepFragment";

    private ImageView mImageShare, mImageEditStep;
    private Timer timer;
    private int todegree = 300;
    public Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before mContext is assigned, so any code reached from initView, initChat
        // included, sees mContext as null.
        View v=initView(inflater, container, savedInstanceState);
        mContext = getActivity().getApplication();
        return v;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_root = inflater.inflate(R.layout.aa_step_main, null);
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view_root.findViewById(R.id.scroll_view);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_step, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.step_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.aa_step_history, null, false);
        // The three inflated layouts fill the header, zoom and content slots; the step views and
        // chart are looked up in the header view, while the share icon is found in the root
        // layout.
        scrollView.setHeaderView(view);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        int mScreenHeight = displayMetrics.heightPixels;
        // The header gets the full display width and height in pixels, e.g. 1080 by 1920 on such a
        // screen, so it covers one screen by itself and the content view starts below it.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
        scrollView.setHeaderLayoutParams(headerParams);


        mImageShare = (ImageView) view_root.findViewById(R.id.iv_share);
        mImageEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
        mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.Dpv_passometer_inner);
        mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.Dpv_passometer_outer);
        mChart = (BarChart) view.findViewById(R.id.chart1);
        // initChat configures mChart and loads hourly data into it, so mChart must be assigned
        // first.
        initChat();

        tvDistans=(TextView) view.findViewById(R.id.tv1);
        tvMile=(TextView) view.findViewById(R.id.tv2);
        TvStepTime=(TextView) view.findViewById(R.id.tv3);
        tvgoalstep=(TextView) view.findViewById(R.id.textView_goalstep);
        tvStepnumber=(TextView) view.findViewById(R.id.textView_stepcount);

        // The mileage and calorie values are shown divided by 100; the time is divided by 60f, so
        // it is always shown as a float, e.g. 90 becomes "1.5".
        tvDistans.setText("" + DbData.getDbstepMiles(0)/100);
        tvMile.setText("" + DbData.getDbstepCalorie(0)/100);
        TvStepTime.setText("" + DbData.getDbStepTime(0) / 60f);
        tvStepnumber.setText("" + DbData.getDbstepNumber(0));


        tvStepnumber=(TextView) view.findViewById(R.id.textView_stepcount);
        tvMile.setText("" + DbData.getDbstepCalorie(0)/100);
        TvStepTime.setText("" + DbData.getDbStepTime(0) / 60f);
        tvStepnumber.setText("" + DbData.getDbstepNumber(0));

        // The goal text comes from AppConfig, not DbData, so it does not depend on the index used
        // for the other figures.
        tvgoalstep.setText("" + AppConfig.getTarget());
        return view_root;
    }

    @Override
    protected void initData() {

    }

    //显示数据
    private void setTextNumber(int i){
        // Index i is passed to every DbData getter and the goal ignores it; the fields must
        // already be set by initView, or these calls throw NullPointerException.
        tvDistans.setText("" + DbData.getDbstepMiles(i)/100);
        tvMile.setText("" + DbData.getDbstepCalorie(i)/100);
        TvStepTime.setText("" + DbData.getDbStepTime(i) / 60f);
        tvStepnumber.setText("" + DbData.getDbstepNumber(i));
        tvgoalstep.setText("" + AppConfig.getTarget());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 0 matches what initView shows, so on resume the same figures are read again and
        // any change to the stored values or the goal since the last read is picked up.
        setTextNumber(0);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                // The snapshot is taken before the share screen starts, so it captures this screen
                // rather than the share activity.
                ImageUtil.snapShotWithoutStatusBar(getActivity());
                UIHelper.showShareActivity(getActivity());
                break;
            case R.id.iv_edit_step:
                UIHelper.showSportTarget(getActivity(),1);
                break;
        }
    }

    @Override
    protected void initListener() {
        // Both icons report clicks to this fragment, so initView must have found them before this
        // runs.
        mImageShare.setOnClickListener(this);
        mImageEditStep.setOnClickListener(this);
    }

    private void initChat() {
        //х轴设置属性
        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);//是否显示x轴线
        x.setDrawGridLines(false);//y轴线中是否有竖线
        //设置x轴线颜色
        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        //设置x上刻度间隔
        x.setLabelsToSkip(2);
        //设置刻线颜色
        x.setGridColor(Color.parseColor("#f4f4f4"));
/******************Y******************************************/
        YAxis y = mChart.getAxisLeft();
        //y轴刻度个数
        y.setLabelCount(4, false);
        // y and leftAxis below both come from getAxisLeft, so they are the same axis object; its
        // top is fixed at 1220 instead of being fitted to the data.
        y.setEnabled(true);

        //设置Y轴刻度线颜色
        y.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMaxValue(1220f);
        leftAxis.setAxisMinValue(5f);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        // Only the left axis is shown, so the bars are read against it alone.
        mChart.getAxisRight().setEnabled(false);
        // setChatData reads 24 elements, so this list must hold at least 24 values, or get(i)
        // throws IndexOutOfBoundsException.
        List<Integer> dailysteps = DbData.getDbHourStep(0);
        setChatData(24, dailysteps);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        /*****************图例的显示**************************************/
        mChart.getLegend().setEnabled(false);// 去除图例
        // Both axes animate over 2000 ms, and the empty string clears the chart's description
        // text.
        mChart.animateXY(2000, 2000);
        mChart.setDescription("");
        mChart.invalidate();
    }

    private void setChatData(int count, List<Integer> dailysteps) {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Bar i gets x index i, so the bars line up with the hour labels built next; e.g.
        // dailysteps.get(5) = 300 draws a bar 300 high under "5:00".
        for (int i = 0; i < count; i++) {
            int val = dailysteps.get(i);
            yVals1.add(new BarEntry(val, i));    //柱状图节点
        }
        ArrayList<String> xVals = new ArrayList<String>();
        // A count of 24 gives the labels "0:00" to "23:00"; with setLabelsToSkip(2) from initChat,
        // the axis shows every third label: 0:00, 3:00, 6:00 and so on.
        for (int i = 0; i < count; i++) {
            xVals.add(i + ":00");
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Data Set"); //设置集合
        // The template colors cycle across the bars in order, and the value labels on the bars are
        // hidden.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);  //绘制图形颜色
        set1.setDrawValues(false); //隐藏每个柱的数值

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1); // add the datasets

        // BarData pairs the label list with the data set by index; setData replaces any earlier
        // data and invalidate redraws the chart.
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
    }
}

/*
 * Shows the brand "about" page: a pull-to-zoom scroll view with a header, a zoom image and a
 * content panel holding a WebView. initUI sizes the header to a 16:10 shape from the screen width
 * and gives the content panel half the screen height. initData enables JavaScript and loads the
 * page inside the WebView, and the back arrow in the header closes the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.utils.ScreenUtils;
import com.ixmeto.android.band.view.PullToZoomScrollViewEx;

public class BrandActivity extends BaseActivity {
    private PullToZoomScrollViewEx scrollView;
    private View contentView;
    private Context mContext;
    private WebView mWebView;
    private ImageView mBack;
    private TextView mBrandTitle;
    private TextView mBrandContent;
    private TextView mBrandName;
    private LinearLayout mLinearLayoutContent;
    private RelativeLayout mRelBotton;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_brand);
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.brand_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        contentView = LayoutInflater.from(this).inflate(R.layout.brand_content_view, null, false);
        mLinearLayoutContent = (LinearLayout)contentView.findViewById(R.id.ll_content);
        mRelBotton = (RelativeLayout) contentView.findViewById(R.id.rel_botton);
        // The header, zoom and content views must be set on the scroll view before their children
        // are used, since the child views are looked up from these inflated views rather than from
        // the activity layout.
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        mBack = (ImageView) headView.findViewById(R.id.iv_back);
        mBrandTitle = (TextView) contentView.findViewById(R.id.about_title);
        mBrandContent = (TextView) contentView.findViewById(R.id.about_content);
        mBrandName = (TextView) headView.findViewById(R.id.brand_name);
        //设置图片尺寸,设计宽高比例为16:10
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        // 获取屏幕分辨率
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int mScreenWidth = localDisplayMetrics.widthPixels;
        // Header height is width × 10 / 16, truncated to an int; a 1080-pixel-wide screen gives a
        // 1080 × 675 header.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth / 16.0f * 10));
        scrollView.setHeaderLayoutParams(headerLayoutParams);
        //top底部布局设置
        ViewGroup.LayoutParams params_chart = mLinearLayoutContent
                .getLayoutParams();
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        params_chart.width = width;
        // Integer division halves the screen height first, e.g. 1921 gives 960; the * 1 leaves the
        // result unchanged.
        params_chart.height = height / 2 * 1;
        mLinearLayoutContent.setLayoutParams(params_chart);
    }



    @Override
    public void initData() {
        mContext = this;
        mWebView = (WebView) contentView.findViewById(R.id.webv_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://api.band.example/v1/app-info/about-us-page?app-id=YOUR_APP_ID");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}

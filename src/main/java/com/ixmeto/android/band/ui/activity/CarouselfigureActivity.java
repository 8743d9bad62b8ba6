/*
 * Shows a welcome pager of three colored text pages and reveals the login and register buttons
 * only on the last page. initData and initListener both depend on the views that initUI finds.
 * initData installs an inline PagerAdapter over PAGES and hides the buttons, and initListener
 * wires the page listener and the clicks that processClick routes. Logging in closes this screen,
 * while registering leaves it on the back stack.
 */
package com.ixmeto.android.band.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;

/**
 * 未登录时的欢迎页：左右滑动几页介绍，最后一页出现登录、注册按钮
 */
public class CarouselfigureActivity extends BaseActivity {
    private static final String[] PAGES = {"记录每天的步数、里程和卡路里", "了解每晚的睡眠质量", "随时关注空气、紫外线和水质"};
    /**
     * COLORS must have at least as many entries as PAGES, since instantiateItem indexes both by
     * the same position.
     */
    private static final int[] COLORS = {0xFF2196F3, 0xFF3F51B5, 0xFF009688};

    private ViewPager mPager;
    private LinearLayout mButtons;
    private TextView mLogin, mRegister;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_carouselfigure);
        mPager = (ViewPager) findViewById(R.id.vp_carousel);
        mButtons = (LinearLayout) findViewById(R.id.ll_carousel_buttons);
        mLogin = (TextView) findViewById(R.id.tv_carousel_login);
        mRegister = (TextView) findViewById(R.id.tv_carousel_register);
    }

    @Override
    public void initData() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page as its own key, so identity comparison matches
                // a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(0xFFFFFFFF);
                page.setBackgroundColor(COLORS[position]);
                page.setText(PAGES[position]);
                // The page must be added to the container before it is returned; destroyItem
                // removes it again when the pager drops it.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The buttons start hidden because the pager opens on page 0 and onPageSelected fires only
        // on a change. With PAGES.length 3, they show only at position 2.
        mButtons.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mButtons.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_carousel_login:
                UIHelper.showLogin(this);
                // Only the login path finishes this screen, so pressing back from registration
                // returns here.
                finish();
                break;
            case R.id.tv_carousel_register:
                UIHelper.showRegister(this);
                break;
        }
    }
}

/*
 * Supplies the home ViewPager with fragments from a list given at construction. Page i is list
 * item i and the page count is the list size, so the list order fixes the page order.
 */
package com.ixmeto.android.band.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixmeto.android.band.base.BaseFragment;

import java.util.ArrayList;

/**
 * 首页 ViewPager 的适配器：按列表顺序给出各个 Fragment
 */
public class MainPagePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragmentList;

    public MainPagePagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
        super(fm);
        // Held by reference; the pager learns of later changes to this list only through
        // notifyDataSetChanged.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}

/*
 * Supplies MainActivity's ViewPager with its two pages, creating a new fragment each time getItem
 * is asked.
 */
package com.calnedor.hang.printer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnedor.hang.printer.main.HeatSensitiveFragment;
import com.calnedor.hang.printer.main.LabelFragment;

/**
 * MainActivity's pages, in the order of its tabs: heat-sensitive at 0, label at 1.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only for a page it does not hold yet, and any
        // position other than 0 gives the label page.
        return position == 0 ? new HeatSensitiveFragment() : new LabelFragment();
    }

    @Override
    public int getCount() {
        // getItem's else-branch relies on positions staying 0 and 1.
        return 2;
    }
}

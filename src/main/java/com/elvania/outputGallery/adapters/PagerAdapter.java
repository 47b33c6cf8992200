package com.elvania.outputGallery.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvania.outputGallery.config.config;

/**
 * One page per tab; each page's fragment comes from config.getfragment.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    int Tabcount;

    //Constructor to the class
    public PagerAdapter(FragmentManager fm, int Tabcount) {
        super(fm);
        //Initializing tab count
        this.Tabcount = Tabcount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        return config.getfragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    //Overridden method getCount to get the number of tabs
    @Override
    public int getCount() {
        // Counts above 5 yield null fragments, since getfragment maps only positions 0-4.
        return Tabcount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are "OBJECT 1", "OBJECT 2", ...
        return "OBJECT " + (position + 1);
    }
}

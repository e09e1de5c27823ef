/*
 * A pager adapter over FragmentInterface pages appended in order through addFragment. Each page is
 * served as the Fragment for its position and supplies its own tab title. Every added object must
 * also be a Fragment, because getItem casts it.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;

import java.util.ArrayList;
import java.util.List;

public class TaskFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<FragmentInterface> fragments = new ArrayList<>();

    public TaskFragmentStatePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(FragmentInterface fragment) {
        // Pages keep the order in which they are added, and the list only ever grows.
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = (Fragment) fragments.get(i);
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from the page object itself, through getTabDescription.
        FragmentInterface fragment = fragments.get(position);
        return fragment.getTabDescription();
    }

}

/*
 * Hosts the payment screen as a tabbed pager of three child pages (coin packs, VIP packs, adding
 * money) and opens it on the tab given by the "activeTab" argument, or tab 0 without arguments.
 * Each view creation also posts ShowCoinsEvent on the default EventBus.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.ShowCoinsEvent;
import com.syrara.iliziumig.view.custom.PayTabbedPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PayFragment extends Fragment {
    private TabsFragmentAdapter mAdapter;
    private PayTabbedPager mPayTabbedPager;

    public PayFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pay, container, false);
        mPayTabbedPager = root.findViewById(R.id.tasks_pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        BuyCoinsPackFragment bcp = new BuyCoinsPackFragment();
        BuyVipPackFragment bvp = new BuyVipPackFragment();
        AddMoneyFragment am = new AddMoneyFragment();
        fragments.add(bcp);
        fragments.add(bvp);
        fragments.add(am);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle;
        // list order fixes tab order, so position 2 is AddMoneyFragment.
        mAdapter = new TabsFragmentAdapter(getChildFragmentManager(), fragments);
        mPayTabbedPager.setPagerAdapter(mAdapter);
        if (getArguments() != null) {
            mPayTabbedPager.setActiveTab(getArguments().getInt("activeTab", 0));
        } else {
            mPayTabbedPager.setActiveTab(0);
        }
        EventBus.getDefault().post(new ShowCoinsEvent());
        return root;
    }

    public class TabsFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> mFragments;


        public TabsFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at three to match the list built in onCreateView; getItem indexes that list
            // directly, so a position past its end throws IndexOutOfBoundsException.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so every page
            // is rebuilt when the adapter reports a data change.
            return POSITION_NONE;
        }

    }
}

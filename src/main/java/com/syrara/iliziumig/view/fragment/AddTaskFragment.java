/*
 * Hosts two tabs, free and paid task creation, in an AddTaskTabbedPager fed by
 * TabsFragmentAdapter. The adapter sits on this fragment's child fragment manager and serves the
 * two page fragments built in onCreateView. Each view creation also posts ShowCoinsEvent.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.ShowCoinsEvent;
import com.syrara.iliziumig.view.custom.AddTaskTabbedPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddTaskFragment extends Fragment {

    private AddTaskTabbedPager mAddTaskTabbedPager;
    private TabsFragmentAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_task, container, false);

        mAddTaskTabbedPager = rootView.findViewById(R.id.tasks_pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new AddFreeTaskFragment());
        fragments.add(new AddPaidTaskFragment());
        // Using the child fragment manager ties both pages to this fragment's lifecycle rather
        // than to the activity's.
        mAdapter = new TabsFragmentAdapter(getChildFragmentManager(), fragments);
        mAddTaskTabbedPager.setPagerAdapter(mAdapter);

        EventBus.getDefault().post(new ShowCoinsEvent());
        return rootView;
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
            // Fixed at 2 to match the two fragments added in onCreateView, so adding a tab means
            // changing both places.
            return 2;
        }

        // Always report pages as changed so they are recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

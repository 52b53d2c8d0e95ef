/*
 * Shows the task lists as a two-tab pager, likes then subscriptions, each page a TasksListFragment
 * for that task type. Selecting a tab posts TasksFragmentChangeEvent with its position and shows a
 * notice when that task type is disabled. On a fresh creation in the mode without an instance id
 * it also shows an explanatory dialog, each view creation posts ShowCoinsEvent, and onResume sets
 * the toolbar title.
 */
package com.syrara.iliziumig.view.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.SetToolbarTitleEvent;
import com.syrara.iliziumig.events.ShowCoinsEvent;
import com.syrara.iliziumig.events.TasksFragmentChangeEvent;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.TasksTabbedPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TasksFragment extends Fragment {
    private TabsFragmentAdapter mAdapter;
    private TasksTabbedPager mTabbedPager;

    public TasksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_free_tasks, container, false);
        mTabbedPager = root.findViewById(R.id.tasks_pager);
        ArrayList<TasksListFragment> fragments = new ArrayList<>();
        // Math.random() lies in [0, 1), so the cast truncates to a value from 0 to 4; for example
        // 0.45 * 5 = 2.25 becomes 2. The value is passed to setActiveTab once the adapter is set.
        int randomLucky = (int) (Math.random() * 5);
        fragments.add(TasksListFragment.getInstance("like"));
        fragments.add(TasksListFragment.getInstance("subscribe"));
        mAdapter = new TabsFragmentAdapter(getChildFragmentManager(), fragments);
        mTabbedPager.setPagerAdapter(mAdapter);
        mTabbedPager.setActiveTab(randomLucky);
        mTabbedPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new TasksFragmentChangeEvent(position));
                String type = "";
                String taskType = "";
                // Positions follow the order the fragments were added: 0 is "like" and 1 is
                // "subscribe"; the second string is only the word shown in the notice.
                if (position == 0) {
                    taskType = "like";
                    type = "лайки";
                } else if (position == 1) {
                    taskType = "subscribe";
                    type = "подписчиков";
                }
                if (!Utils.isTaskTypeEnabled(taskType)) {
                    ErrorNotifier.notifyInfo("", String.format("Задания на %s отключены", type));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A null savedInstanceState means a fresh creation, so the dialog is not shown again after
        // a configuration change.
        if (savedInstanceState == null && PreferenceManager.MODE_WITHOUT_INST_ID == PreferenceManager.getMode()) {
            showWarning();
        }
        EventBus.getDefault().post(new ShowCoinsEvent());
        return root;
    }

    private void showWarning() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater factory = getLayoutInflater();
            View view = factory.inflate(R.layout.dialog_tasks_warning_unauthorized, null);
            builder.setTitle(R.string.warning);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Looked up after show(), when the custom view is part of the dialog; OK only
            // dismisses it.
            Button bOK = dialog.findViewById(R.id.bOK);
            bOK.setOnClickListener(v -> dialog.dismiss());
        }
    }

    public class TabsFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<TasksListFragment> mFragments;

        TabsFragmentAdapter(FragmentManager fm, ArrayList<TasksListFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public TasksListFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two list fragments added in onCreateView.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-request every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so the title is restored when returning to this screen from
        // another.
        EventBus.getDefault().post(new SetToolbarTitleEvent(App.context().getString(R.string.tasks_title)));
    }
}

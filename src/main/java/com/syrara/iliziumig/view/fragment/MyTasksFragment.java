/*
 * Hosts two task tabs, free tasks first and paid tasks second, in a MyTasksTabbedPager, and stores
 * messages fetched from the server. onCreateView builds both child fragments and gives them to a
 * FragmentPagerAdapter on the child fragment manager. It then selects the tab named by the
 * activeTab argument and starts loadMessages. loadMessages writes each non-null message into
 * MessagesDao on the io scheduler and ignores failures. The two child fragments show unclosed
 * messages through MyTasksFragmentViewModel.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.Message;
import com.syrara.iliziumig.net.responses.ResponseMessages;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.MyTasksTabbedPager;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

public class MyTasksFragment extends Fragment {

    /**
     * Set in onCreate by the app component, and used by loadMessages off the main thread.
     */
    @Inject
    MessagesDao messagesDao;

    private MyTasksTabbedPager mTasksTabbedPager;
    private TabsFragmentAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((App) App.context()).getAppMainComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);
        mTasksTabbedPager = rootView.findViewById(R.id.tasks_pager);

        ArrayList<Fragment> fragments = new ArrayList<>();
        MyFreeTasksFragment freeTasksFragment = new MyFreeTasksFragment();
        MyPaidTasksFragment paidTasksFragment = new MyPaidTasksFragment();

        fragments.add(freeTasksFragment);
        fragments.add(paidTasksFragment);

        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        mAdapter = new TabsFragmentAdapter(getChildFragmentManager(), fragments);

        mTasksTabbedPager.setPagerAdapter(mAdapter);

        // The activeTab argument picks the starting tab and defaults to 0. Index 0 is
        // freeTasksFragment and index 1 is paidTasksFragment in the fragments list, so an argument
        // of 1 selects the paid tab.
        if (getArguments() != null) {
            mTasksTabbedPager.setActiveTab(getArguments().getInt("activeTab", 0));
        } else {
            mTasksTabbedPager.setActiveTab(0);
        }

        loadMessages();

        return rootView;
    }

    private void loadMessages(){
        // Both the subscription and the observation run on io, so the DAO writes stay off the main
        // thread. The empty error handler leaves the stored messages unchanged when the request
        // fails.
        WebServiceManager.getInstance().messages()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(responseMessagesResponse -> {
                    ResponseMessages responseMessages = responseMessagesResponse.body();

                    if (responseMessages != null && responseMessages.getMessages() != null) {
                        ArrayList<Message> messages = responseMessages.getMessages();

                        for (int i = 0; i < messages.size(); i++) {
                            Message m = messages.get(i);

                            // Null entries in the response are skipped. Every other message is
                            // wrapped in a MessageDbObject and added through the DAO.
                            if (m != null) {
                                messagesDao.add(new MessageDbObject(m));
                            }
                        }
                    }
                }, throwable -> {});
    }

    /**
     * Serves the fragment list built in onCreateView. getCount is fixed at 2, so that list must
     * hold at least two fragments.
     */
    public class TabsFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> mFragments;

        public TabsFragmentAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
            super(manager);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no item keeps its position, so after
            // notifyDataSetChanged every page is removed and added again.
            return POSITION_NONE;
        }
    }
}

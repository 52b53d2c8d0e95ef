/*
 * Shows the user's paid orders and a list of unclosed messages. onCreateView attaches a
 * PaidTasksAdapter and starts one getOrders request. On the main thread, that request's orders
 * replace the adapter's list, or a parsing-error notice is shown when the body or its orders are
 * missing. The messages list is fed by MyTasksFragmentViewModel's LiveData through
 * MessagesAdapter, and closing a message goes back to the view model.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.MessagesAdapter;
import com.syrara.iliziumig.adapters.PaidTasksAdapter;
import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.responses.ResponseGetOrders;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.viewmodel.MyTasksFragmentViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MyPaidTasksFragment extends Fragment {
    /**
     * Filled in onCreate by the app component through MyPaidTasksFragment_MembersInjector.
     */
    @Inject
    MessagesDao messagesDao;

    private RecyclerView mTasksList;
    private RecyclerView messages;
    private PaidTasksAdapter mPaidTasksAdapter;
    private MyTasksFragmentViewModel myTasksFragmentViewModel;
    private MessagesAdapter mMessagesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) App.context()).getAppMainComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_paid_tasks, container, false);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            mTasksList = v.findViewById(R.id.my_tasks_list);
            messages = v.findViewById(R.id.messages);

            // The adapter receives the fragment itself, and loadData later swaps orders into it.
            mPaidTasksAdapter = new PaidTasksAdapter(this);

            mTasksList.setAdapter(mPaidTasksAdapter);
            mTasksList.setLayoutManager(new LinearLayoutManager(activity));

            loadData();
        }

        // Closing a message only notifies the view model. The visible list changes when the
        // LiveData observed in initState emits again.
        mMessagesAdapter = new MessagesAdapter(obj -> {
            myTasksFragmentViewModel.closeMessage(obj);
        });

        messages.setAdapter(mMessagesAdapter);
        messages.setLayoutManager(new LinearLayoutManager(activity));

        // Runs after mMessagesAdapter is created, because fillMessages swaps into it when the
        // LiveData delivers.
        initState();

        return v;
    }

    /**
     * Failures pass through Utils.checkForNetErrors and Utils.myRetry(2) before reaching
     * Utils.showErrorMessage. A successful response with a null body or null orders is reported
     * separately as a parsing error.
     */
    private void loadData() {
        WebServiceManager.getInstance().getOrders()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseOrdersResponse -> {
            ResponseGetOrders response = responseOrdersResponse.body();

            if (response != null && response.getMyOrders() != null) {
                mPaidTasksAdapter.swapList(response.getMyOrders());
            } else {
                ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
            }
        }, Utils::showErrorMessage);

    }

    /**
     * Observes with the fragment itself as lifecycle owner, so delivery follows the fragment's
     * lifecycle rather than its view's.
     */
    private void initState(){
        myTasksFragmentViewModel = ViewModelProviders.of(this).get(MyTasksFragmentViewModel.class);
        myTasksFragmentViewModel.init();

        myTasksFragmentViewModel.getAllUnclosedMessages()
                .observe(this, this::fillMessages);
    }

    private void fillMessages(List<MessageDbObject> list){
        mMessagesAdapter.swap(list);
    }
}

/*
 * Shows the user's own free tasks as expandable sections along with a list of unclosed messages,
 * and sends start, pause and remove requests for selected tasks. loadData zips three requests
 * (like jobs, subscribe jobs, auto-like jobs). Each request becomes at most one section ending in
 * a footer item, and falls back to an empty list on error. The combined sections then go into a
 * fresh ExpandableTasksAdapter. That adapter's button callbacks lead to onChangeStatus and
 * onRemoveButtonClick, which update it in place. A ReloadMyJobsEvent received while the fragment
 * is started runs loadData again, and the messages list is driven by MyTasksFragmentViewModel's
 * LiveData.
 */
package com.syrara.iliziumig.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.MessagesAdapter;
import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.events.ReloadMyJobsEvent;
import com.syrara.iliziumig.model.RemovingResult;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.ExpandableJobWrapper;
import com.syrara.iliziumig.net.model.MyBaseJob;
import com.syrara.iliziumig.net.responses.ResponseMyJobStatus;
import com.syrara.iliziumig.net.responses.ResponseMyJobs;
import com.syrara.iliziumig.net.responses.ResponseMyJobsAuto;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.expandable.impl.ExpandableTasksAdapter;
import com.syrara.iliziumig.viewmodel.MyTasksFragmentViewModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class MyFreeTasksFragment extends Fragment {
    /**
     * Filled in onCreate by the app component through MyFreeTasksFragment_MembersInjector.
     */
    @Inject
    MessagesDao messagesDao;

    private RecyclerView mTasksList;
    private RecyclerView messages;
    private RelativeLayout loadingProgress;
    /**
     * Replaced by a new instance on every successful load in createAndSetAdapter. Status and
     * removal responses act on whichever adapter this field holds when they arrive on the main
     * thread.
     */
    private ExpandableTasksAdapter mTasksAdapter;
    /**
     * Created in initState. The message adapter's close callback reads this field only when a
     * message is closed, so it does not need to exist when that adapter is built.
     */
    private MyTasksFragmentViewModel myTasksFragmentViewModel;
    private MessagesAdapter mMessagesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs right after super.onCreate, so messagesDao is set before onCreateView.
        super.onCreate(savedInstanceState);
        ((App) App.context()).getAppMainComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_tasks, container, false);

        FragmentActivity activity = getActivity();

        // Without an attached activity the inflated view is returned empty and no load starts.
        if (activity != null) {
            messages = v.findViewById(R.id.messages);
            mTasksList = v.findViewById(R.id.my_tasks_list);
            loadingProgress = v.findViewById(R.id.loadingProgress);

            // This attaches whatever mTasksAdapter currently holds, which is null the first time.
            // createAndSetAdapter later attaches a new adapter once the zipped load delivers.
            mTasksList.setAdapter(mTasksAdapter);
            mTasksList.setLayoutManager(new LinearLayoutManager(activity));
            // Nested scrolling is off, and up to 40 off-screen item views are kept before they are
            // recycled.
            mTasksList.setNestedScrollingEnabled(false);
            mTasksList.setItemViewCacheSize(40);

            mTasksList.setDrawingCacheEnabled(true);
            mTasksList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Closing a message only notifies the view model. The visible list changes when the
            // LiveData observed in initState emits a new list.
            mMessagesAdapter = new MessagesAdapter(obj -> {
                myTasksFragmentViewModel.closeMessage(obj);
            });

            messages.setAdapter(mMessagesAdapter);
            messages.setLayoutManager(new LinearLayoutManager(activity));

            // Runs after mMessagesAdapter is created, because fillMessages swaps into it as soon
            // as the LiveData delivers a value.
            initState();

            loadData();
        }

        return v;
    }

    private void initState(){
        myTasksFragmentViewModel = ViewModelProviders.of(this).get(MyTasksFragmentViewModel.class);
        myTasksFragmentViewModel.init();

        // Observed with the view lifecycle owner, so the observer ends with the view and is added
        // again on the next onCreateView.
        myTasksFragmentViewModel.getAllUnclosedMessages()
                .observe(getViewLifecycleOwner(), this::fillMessages);
    }

    private void fillMessages(List<MessageDbObject> list){
        mMessagesAdapter.swap(list);
    }

    /**
     * The spinner is shown first and hidden in both the success and the error branch. Zip waits
     * for one list from each source and passes them in the order likes, subscribers, auto-likes,
     * which fixes the section order on screen. Each source swaps its own errors for an empty list,
     * so one failing request leaves its section out instead of failing the whole load.
     */
    private void loadData() {
        showLoadingProgress();

        Flowable<ArrayList<ExpandableJobWrapper>> flowableLikes = getMyJobsFlowable("like");
        Flowable<ArrayList<ExpandableJobWrapper>> flowableSubscribers = getMyJobsFlowable("subscribe");
        Flowable<ArrayList<ExpandableJobWrapper>> flowableAutoLikes = getMyJobsAutoFlowable("like");

        Flowable.zip(flowableLikes, flowableSubscribers, flowableAutoLikes, this::combineListsOfExpandableJobWrapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(expandableJobWrappers -> {
                    hideLoadingProgress();

                    fillData(expandableJobWrappers);
                }, throwable -> {
                    hideLoadingProgress();

                    Utils.showErrorMessage(throwable);
                });
    }

    /**
     * Fetches jobs of the given type, then passes the response through Utils.checkForNetErrors and
     * Utils.myRetry(2). The body is converted into at most one section. Any error left after those
     * transformers is replaced by a single empty list, so zip in loadData still gets a value from
     * this source.
     */
    private Flowable<ArrayList<ExpandableJobWrapper>> getMyJobsFlowable(String type) {
        return WebServiceManager.getInstance()
                .myJobs(type)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .map(responseMyJobsResponse ->
                        convertMyJobsResponseToListOfExpandableJobWrapper(responseMyJobsResponse.body(), type))
                .onErrorResumeNext(Flowable.create(e -> {
                    // Emits exactly one empty list and completes, which is what zip needs to pair
                    // this source with the others.
                    e.onNext(new ArrayList<>());
                    e.onComplete();
                }, BackpressureStrategy.LATEST))
                .subscribeOn(Schedulers.io());
    }


    /**
     * Same chain as getMyJobsFlowable, but it calls the myJobsAuto endpoint and its converter.
     */
    private Flowable<ArrayList<ExpandableJobWrapper>> getMyJobsAutoFlowable(String type) {
        return WebServiceManager.getInstance()
                .myJobsAuto(type)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .map(responseMyJobsResponse ->
                        convertMyJobsAutoResponseToListOfExpandableJobWrapper(responseMyJobsResponse.body(), type))
                .onErrorResumeNext(Flowable.create(e -> {
                    e.onNext(new ArrayList<>());
                    e.onComplete();
                }, BackpressureStrategy.LATEST))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns an empty list for a null body; otherwise it returns exactly one section. The
     * section's items are the jobs plus one appended item. Every item first gets the request type,
     * then the last one is retyped as footer. Example: two like jobs give three items typed like,
     * like, footer. With no jobs the section is still added but has no items.
     */
    private ArrayList<ExpandableJobWrapper> convertMyJobsResponseToListOfExpandableJobWrapper(ResponseMyJobs myJobsResponse, String type) {
        ArrayList<ExpandableJobWrapper> expandableJobWrappers = new ArrayList<>();

        if (myJobsResponse != null) {
            ArrayList<MyBaseJob> myJobsTemp = new ArrayList<>();

            if (myJobsResponse.getJobs() != null && myJobsResponse.getJobs().size() > 0) {
                myJobsTemp.addAll(myJobsResponse.getJobs());
                // extra empty item, shown as the section footer
                myJobsTemp.add(new MyBaseJob());
            }

            for (MyBaseJob job : myJobsTemp) {
                job.setType(type);
            }

            if (myJobsTemp.size() > 0) {
                // Runs after the type loop so that footer overwrites the request type on the
                // appended item.
                myJobsTemp.get(myJobsTemp.size() - 1).setType("footer");
            }

            // A type other than like or subscribe leaves the section title empty.
            String name = "";

            if (type.equals("like")) {
                // Fragment.getString needs the fragment attached. This runs on the io scheduler
                // inside map, so if the fragment is detached the exception is turned into an empty
                // list by onErrorResumeNext.
                name = getString(R.string.fragment_my_free_tasks_likes);
            } else if (type.equals("subscribe")) {
                name = getString(R.string.fragment_my_free_tasks_follow);
            }

            expandableJobWrappers.add(new ExpandableJobWrapper(name, myJobsTemp));
        }

        return expandableJobWrappers;
    }

    /**
     * Works like the like/subscribe converter, with two differences. Every item is typed autolike
     * whatever the type argument is. The title is read from the application context, so it does
     * not depend on the fragment being attached.
     */
    private ArrayList<ExpandableJobWrapper> convertMyJobsAutoResponseToListOfExpandableJobWrapper(ResponseMyJobsAuto myJobsAutoResponse, String type) {
        ArrayList<ExpandableJobWrapper> expandableJobWrappers = new ArrayList<>();

        if (myJobsAutoResponse != null) {
            ArrayList<MyBaseJob> myJobsTemp = new ArrayList<>();

            if (myJobsAutoResponse.getJobs() != null && myJobsAutoResponse.getJobs().size() > 0) {
                myJobsTemp.addAll(myJobsAutoResponse.getJobs());
                myJobsTemp.add(new MyBaseJob());
            }

            for (MyBaseJob job : myJobsTemp) {
                job.setType("autolike");
            }

            if (myJobsTemp.size() > 0) {
                myJobsTemp.get(myJobsTemp.size() - 1).setType("footer");
            }

            String name = App.context().getString(R.string.fragment_my_free_tasks_autolikes);

            expandableJobWrappers.add(new ExpandableJobWrapper(name, myJobsTemp));
        }

        return expandableJobWrappers;
    }

    /**
     * Concatenates the inputs in the order likes, subscribers, auto-likes, skipping any that are
     * null or empty. Each input from the converters holds zero or one section, so the result holds
     * at most three.
     */
    private ArrayList<ExpandableJobWrapper> combineListsOfExpandableJobWrapper(
            ArrayList<ExpandableJobWrapper> likes, ArrayList<ExpandableJobWrapper> subscribers,
            ArrayList<ExpandableJobWrapper> autoLikes) {

            ArrayList<ExpandableJobWrapper> expandableJobWrappers = new ArrayList<>();

            if (likes != null && likes.size() > 0) {
                expandableJobWrappers.addAll(likes);
            }

            if (subscribers != null && subscribers.size() > 0) {
                expandableJobWrappers.addAll(subscribers);
            }

            if (autoLikes != null && autoLikes.size() > 0) {
                expandableJobWrappers.addAll(autoLikes);
            }

            return expandableJobWrappers;
    }

    /**
     * Drops the result if the fragment has lost its activity, because the adapter is built from an
     * Activity.
     */
    private void fillData(ArrayList<ExpandableJobWrapper> taskWrappers) {
        FragmentActivity activity = getActivity();

        if (taskWrappers == null || activity == null) {
            return;
        }

        createAndSetAdapter(activity, taskWrappers);
    }

    /**
     * Each load builds a new adapter. The callbacks receive the adapter's list of jobs to act on,
     * and send them to the status and removal requests below. playAnim comes back to onPlayAnim.
     */
    private void createAndSetAdapter(Activity activity, final ArrayList<ExpandableJobWrapper> taskWrappers) {
        ExpandableTasksAdapter.ButtonClickListener adapterListener = new ExpandableTasksAdapter.ButtonClickListener() {

            @Override
            public void OnStartButtonClick(ArrayList<MyBaseJob> listToModify) {
                onChangeStatus(listToModify, "on");
            }

            @Override
            public void OnPauseButtonClick(ArrayList<MyBaseJob> listToModify) {
                onChangeStatus(listToModify, "off");
            }

            @Override
            public void OnRemoveButtonClick(ArrayList<MyBaseJob> listToModify) {
                onRemoveButtonClick(listToModify);
            }

            @Override
            public void playAnim(View v) {
                onPlayAnim(v);
            }
        };

        // createOpeningFlags gives one true flag per section; for example, three sections give
        // [true, true, true].
        mTasksAdapter = new ExpandableTasksAdapter(activity, taskWrappers, createOpeningFlags(taskWrappers.size()), adapterListener);
        mTasksList.setAdapter(mTasksAdapter);
    }

    private ArrayList<Boolean> createOpeningFlags(int count) {
        ArrayList<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            flags.add(true);
        }

        return flags;
    }

    /**
     * Iterates the list returned by Utils.cloneMyBaseJobList and sends one editJob request per
     * item, each with its own subscription. Each result is handled on its own, so with several
     * items some may update while others fail.
     */
    private void onChangeStatus(final ArrayList<MyBaseJob> listToModify, final String status) {
        List<MyBaseJob> listToModifyClone = Utils.cloneMyBaseJobList(listToModify);

        for (final MyBaseJob itemInList : listToModifyClone) {
            WebServiceManager.getInstance()
                    .editJob(itemInList.getUid(), status, null, null, null)
                    .compose(Utils.checkForNetErrors())
                    .compose(Utils.myRetry(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseMyJobStatusResponse -> {
                ResponseMyJobStatus response = responseMyJobStatusResponse.body();

                // A missing body or an empty status falls back to a fixed status text, so a
                // successful request still updates the item in the adapter.
                if (response != null && !TextUtils.isEmpty(response.getStatus())) {
                    mTasksAdapter.updateStatus(itemInList.getUid(), response.getStatus());
                } else {
                    mTasksAdapter.updateStatus(itemInList.getUid(), "Проверено");
                }
            }, throwable -> {
                // On failure no status is written. The adapter's selection is reset instead.
                mTasksAdapter.resetSelection();
            });
        }
    }

    /**
     * An empty selection does nothing. A single job is deleted with the reactive deleteJob call
     * and removed from the adapter on success, and errors go to Utils.showErrorMessage. For
     * several jobs, each one is deleted by a blocking call on the io scheduler, and a single
     * RemovingResult then reports the outcome.
     */
    private void onRemoveButtonClick(ArrayList<MyBaseJob> listToModify) {
        List<MyBaseJob> listToModifyClone = Utils.cloneMyBaseJobList(listToModify);

        if (listToModifyClone.size() == 1) {
            WebServiceManager.getInstance().deleteJob(listToModifyClone.get(0).getUid())
                    .compose(Utils.checkForNetErrors())
                    .compose(Utils.myRetry(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voidResponse -> {
                        mTasksAdapter.deleteJob(listToModifyClone.get(0).getUid());
                    }, Utils::showErrorMessage);
        } else if (listToModifyClone.size() > 1) {
            // Runs on the io scheduler, which is where the blocking execute calls are made. Every
            // job is tried, even after earlier failures.
            Flowable.create(e -> {

                int errorCount = 0;
                int successCount = 0;

                ArrayList<String> uidsToDestroy = new ArrayList<>();

                for (int i = 0; i < listToModifyClone.size(); i++) {
                    try {
                        Response<Void> response = WebServiceManager.getInstance()
                                .deleteJobCall(listToModifyClone.get(i).getUid()).execute();

                        // An error status is passed to Utils.throwNetError. A job counts as
                        // failed, and keeps its row, only when an exception reaches the catch
                        // below.
                        if (Utils.isNetStatusError(response.code())) {
                            //noinspection ThrowableNotThrown
                            Utils.throwNetError(response);
                        }

                        successCount++;

                        uidsToDestroy.add(listToModifyClone.get(i).getUid());

                    } catch (Exception ignored) {
                        errorCount ++;
                    }
                }

                // With no successes the message is the all-failed text. With no failures it is
                // empty, which suppresses the notice. A mix formats the failure count into the
                // partial text. Example: five jobs with two failures give the partial text with 2,
                // plus three uids to remove.
                String errorMessage;

                if (successCount == 0) {
                    errorMessage = getString(R.string.my_free_tasks_fragment_unable_to_remove_all_jobs);
                } else {
                    if (errorCount == 0) {
                        errorMessage = "";
                    } else {
                        errorMessage = String.format(getString(R.string.my_free_tasks_fragment_unable_to_remove_some_jobs), errorCount);
                    }
                }

                // Emits one result and completes, even when every delete failed, so the subscriber
                // always clears the selection after a completed pass.
                e.onNext(new RemovingResult(errorMessage, uidsToDestroy));
                e.onComplete();
            }, BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        // Runs on the main thread. It removes each deleted uid from the adapter,
                        // clears the selection, and shows an info notice only for a non-empty
                        // message.
                        RemovingResult result = (RemovingResult) o;

                        for (String removedUid : result.getUidsToRemoveFromScreen()) {
                            mTasksAdapter.deleteJob(removedUid);
                        }

                        mTasksAdapter.resetSelection();

                        if (!TextUtils.isEmpty(result.getMessage())) {
                            ErrorNotifier.notifyInfo("", result.getMessage());
                        }

                    }, Utils::showErrorMessage);
        }
    }

    private void onPlayAnim(View v) {
        // Loads the shake animation from resources on each call and starts it on the view the
        // adapter passes in.
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so reload events posted
        // while it is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * No ThreadMode is given, so the event is delivered on the posting thread. loadData shows the
     * spinner there, then moves the requests to io and their results to the main thread.
     */
    @Subscribe
    public void onReloadMyJobsEvent(ReloadMyJobsEvent event) {
        loadData();
    }

    /**
     * The null check covers a reload arriving when onCreateView skipped the view lookup because no
     * activity was attached.
     */
    private void showLoadingProgress() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingProgress() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }
}

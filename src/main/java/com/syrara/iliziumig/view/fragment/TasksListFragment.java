/*
 * Lists jobs of one type in a grid, lets the user skip a job or open its link in an external app,
 * and confirms finished jobs to the server. onCreateView binds views and runs init, which builds
 * the grid and adapter, wires refresh and fetches jobs; onConfigurationChanged runs init again.
 * executeJob stores a job's uid and url in fields before opening its link, and onActivityResult
 * reads them back to confirm the job and record it in the waiting-jobs DAO. An EventBus
 * subscription removes jobs by uid, and a countdown keeps the refresh button disabled for about a
 * minute after each refresh.
 */
package com.syrara.iliziumig.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.TasksListAdapter;
import com.syrara.iliziumig.db.waitingjobs.WaitingJob;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.events.LogoutEvent;
import com.syrara.iliziumig.events.RemoveFromListEvent;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.Job;
import com.syrara.iliziumig.net.responses.ResponseJobs;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.TasksListUtils;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TasksListFragment extends Fragment {

    /**
     * Package-private so the members injector in this package can assign it; filled in onCreate
     * and used only in onActivityResult to record a confirmed job as waiting.
     */
    @Inject
    WaitingJobsDao waitingJobsDao;

    /**
     * Job type from the "type" argument; passed to the adapter, the jobs request and the enabled
     * check in getData.
     */
    private String mJobType;
    /**
     * Request code for the external app launch; onActivityResult ignores results that carry any
     * other code.
     */
    public final int REQUEST_APP = 1005;
    /**
     * uid and url of the last job whose action was tapped; they start empty so onActivityResult
     * does nothing until executeJob has set both.
     */
    private String uid = "";
    private String url = "";
    private ProgressBar progress;
    private RecyclerView rv;
    private Button refreshButton;
    private TasksListAdapter mAdapter;
    /**
     * Countdown subscription from startTimerForTimerView; disposed when it runs out and in
     * onDestroy.
     */
    private Disposable timerForTimerViewDisposable;
    /**
     * Countdown length in seconds for the refresh button.
     */
    private static final long WAITING_TIME = 60;

    /**
     * Stores the job type under "type" in the arguments so onCreate can read it back, also after
     * the system recreates the fragment.
     */
    public static TasksListFragment getInstance(String jobType) {
        TasksListFragment fragment = new TasksListFragment();
        Bundle args = new Bundle();
        args.putString("type", jobType);
        fragment.setArguments(args);
        return fragment;
    }

    public TasksListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) App.context()).getAppMainComponent().inject(this);
        Bundle args = getArguments();
        if (args != null) {
            mJobType = args.getString("type");
        }

        // Registration lasts from onCreate to onDestroy, longer than the view, which is why
        // removeJobFromAdapter checks the adapter for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the countdown here stops it from touching the button once the fragment is
        // gone.
        stopTimerForTimerView();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks_list, container, false);
        bindViews(view);
        init();
        return view;
    }

    private void bindViews(View view) {
        progress = view.findViewById(R.id.progress);
        rv = view.findViewById(R.id.list);
        refreshButton = view.findViewById(R.id.refreshButton);
    }

    private void init() {
        initRecyclerViewAndAdapter();
        initRefreshButton();
        getData();
    }

    /**
     * Skipped when no activity is attached, so rv gets no new layout manager or adapter in that
     * case.
     */
    private void initRecyclerViewAndAdapter() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        float screenWidthDp = Utils.pxToDp(activity, Utils.getHorizontalScreenSizeInPixels(activity));
        boolean isTablet = SyraraActivity.isTablet(activity);
        int columnsCount = getColumnsCount(screenWidthDp, isTablet);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnsCount);
        rv.setLayoutManager(layoutManager);
        // Ignore taps go through the mode checks and dialog in showIgnoreDialog; action taps go to
        // executeJob.
        mAdapter = new TasksListAdapter(getContext(), mJobType, new TasksListAdapter.TasksListAdapterListener() {
            @Override
            public void onIgnoreButtonClick(Job job) {
                showIgnoreDialog(job);
            }

            @Override
            public void onActionButtonClick(Job job) {
                executeJob(job);
            }
        });
        rv.setAdapter(mAdapter);
    }

    private void initRefreshButton() {
        // Disabling the button before fetching means only one countdown runs at a time; the
        // countdown itself re-enables it.
        refreshButton.setOnClickListener(v -> {
            refreshButton.setEnabled(false);
            startTimerForTimerView();
            getData();
        });
    }

    private void showIgnoreDialog(Job job) {
        // Same mode gate as executeJob: no mode posts a logout, a mode without inst id only shows
        // a notice, and any other mode opens the dialog.
        int mode = PreferenceManager.getMode();
        if (mode == PreferenceManager.MODE_NULL) {
            EventBus.getDefault().post(new LogoutEvent());
            return;
        }
        if (mode == PreferenceManager.MODE_WITHOUT_INST_ID) {
            ErrorNotifier.notifyInfo("", R.string.you_cant_execute_task_on_current_mode);
            return;
        }

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(R.string.should_i_skip_task)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        TasksListUtils.ignoreJob(job.getUid());
                        mAdapter.removeJob(job);
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {});
            alert.create().show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each guard returns before showProgress, so a skipped fetch never leaves the spinner showing:
     * no bound inst id (-1), a disabled job type, or a mode without inst id.
     */
    private void getData() {
        long boundInstId = PreferenceManager.getBoundInstId();
        if (boundInstId == -1) {
            return;
        }

        if (!Utils.isTaskTypeEnabled(mJobType)) {
            return;
        }

        if (PreferenceManager.getMode() == PreferenceManager.MODE_WITHOUT_INST_ID) {
            return;
        }
        showProgress();
        // The request runs on the io scheduler with the net-error check and Utils.myRetry(2)
        // composed in, and its result is handled on the main thread.
        WebServiceManager.getInstance().jobs(mJobType, boundInstId)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ResponseJobs responseJobs = response.body();

                    // Hidden before the adapter check so the spinner goes away even when no
                    // adapter was built.
                    hideProgress();
                    if (mAdapter == null) {
                        return;
                    }

                    if (responseJobs != null) {
                        List<Job> jobs = responseJobs.getJobs();
                        mAdapter.swap(jobs);

                        // Scrolls back to the top only when there is at least one job to show.
                        if (jobs.size() > 0) {
                            rv.smoothScrollToPosition(0);
                        }
                    } else {
                        // A response without a body is reported as a parsing error and the current
                        // list is kept.
                        ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                    }
                }, error -> {
                    hideProgress();
                    Utils.showErrorMessage(error);
                });
    }

    private void executeJob(Job job) {
        // Saved before the mode checks; onActivityResult needs both to be non-empty to confirm the
        // job.
        uid = job.getUid();
        url = job.getUrl();

        int mode = PreferenceManager.getMode();
        if (mode == PreferenceManager.MODE_NULL) {
            EventBus.getDefault().post(new LogoutEvent());
            return;
        }

        if (mode == PreferenceManager.MODE_WITHOUT_INST_ID) {
            ErrorNotifier.notifyInfo("", R.string.you_cant_execute_task_on_current_mode);
            return;
        }

        // Only this mode opens the link; a mode other than the three checked does nothing.
        if (mode == PreferenceManager.MODE_WITH_INST_ID) {
            openUrlForExecution(job.getUrl());
        }
    }

    private void openUrlForExecution(final String rawUrl) {
        if (rawUrl == null || rawUrl.isEmpty()) {
            return;
        }

        boolean isFullUrl = rawUrl.contains("https://www.");
        String finalUrl = isFullUrl ? rawUrl :
                String.format(App.context().getString(R.string.instagram_execution_link), rawUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(finalUrl));
        // Pinning the package makes the link open only in that app, so ActivityNotFoundException
        // means the app is missing and leads to the not-installed notice.
        intent.setPackage(App.context().getString(R.string.activity_login_official_instagram_app_package));
        try {
            startActivityForResult(intent, REQUEST_APP);
        } catch (ActivityNotFoundException e) {
            ErrorNotifier.notifyInfo("", R.string.doesnt_have_app_installed_2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Confirms on any result code, a cancel included, as long as the request code matches and
        // a job was tapped before.
        if (requestCode != REQUEST_APP || uid.isEmpty() || url.isEmpty()) {
            return;
        }

        // Once the server accepts okJobQueue, the inner Flowable writes a WaitingJob for the uid
        // on the io scheduler and completes without emitting, so both its handlers are empty;
        // errors from the server call are shown to the user.
        WebServiceManager.getInstance()
                .okJobQueue(uid)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->

                        Flowable.create(flowableEmitter -> {
                            waitingJobsDao.setJobWaiting(new WaitingJob(uid));
                            flowableEmitter.onComplete();
                        }, BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unique -> {
                                }, err -> {
                                })

                , err -> {
                        Utils.showErrorMessage(err);
                });
    }

    /**
     * EventBus delivers on the posting thread by default, so the removal is moved to the UI
     * thread; nothing happens while no activity is attached.
     */
    @Subscribe
    public void onRemoveFromListEvent(RemoveFromListEvent event) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> removeJobFromAdapter(event.uid));
        }
    }

    private void removeJobFromAdapter(String jobUid) {
        if (mAdapter != null) {
            mAdapter.removeJob(jobUid);
        }
    }

    /**
     * Only switches between GONE and VISIBLE; a spinner set INVISIBLE elsewhere is left as it is.
     */
    private void showProgress() {
        if (progress != null && progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid with a column count for the new width, creates a new adapter and
        // fetches again, so the list is reloaded rather than kept.
        init();
    }

    /**
     * On tablets the nav view width is converted from pixels to dp and subtracted first. The
     * remaining width picks the columns: a 411dp phone falls in 350 to 600 and gets 3, 300dp gets
     * 2, 150dp gets 1, 1000dp or more gets 6, and below 10 gets 2.
     */
    private int getColumnsCount(float screenWidthDp, boolean isTablet) {
        float widthWithoutNavView = screenWidthDp - ((isTablet)
                ? getResources().getDimension(R.dimen.tablet_nav_view_width) / getResources().getDisplayMetrics().density
                : 0);

        if (widthWithoutNavView < 10) {
            return 2;
        } else if (widthWithoutNavView < 200) {
            return 1;
        } else if (widthWithoutNavView < 350) {
            return 2;
        } else if (widthWithoutNavView < 600) {
            return 3;
        } else if (widthWithoutNavView < 720) {
            return 4;
        } else if (widthWithoutNavView < 1000) {
            return 5;
        } else {
            return 6;
        }
    }

    // Ticks every half second, so the counter is halved to get seconds.
    private void startTimerForTimerView() {
        Log.d("MyLogs", "startTimerForTimerView");
        timerForTimerViewDisposable = Flowable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    Log.d("MyLogs", "onTimerForTimerView");
                    // tick starts at 0, so ticks 0 and 1 show 60, ticks 120 and 121 show 0, and
                    // tick 122, about 61 seconds in, is the first where tick / 2 exceeds 60 and
                    // the button comes back.
                    if (tick / 2 > WAITING_TIME) {
                        stopTimerForTimerView();

                        if (refreshButton != null) {
                            refreshButton.setEnabled(true);
                            refreshButton.setText("Обновить");
                        }
                    } else {
                        if (refreshButton != null) {
                            refreshButton.setText("Обновить " + (WAITING_TIME - (tick / 2)));
                        }
                    }
                }, error -> {});
    }

    /**
     * Leaves the field pointing at the disposed subscription; disposing it again in onDestroy has
     * no further effect.
     */
    private void stopTimerForTimerView() {
        Log.d("MyLogs", "stopTimerForTimerView");
        if (timerForTimerViewDisposable != null) {
            timerForTimerViewDisposable.dispose();
        }
    }
}

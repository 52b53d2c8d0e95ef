/*
 * Shows a list of jobs as grid rows, each with an image, a coin count, an action label and skip
 * and report buttons. Callers fill or trim the list through swap and the two removeJob methods,
 * and each row reads its job from that list when bound. Tapping a row's image checks the
 * waiting-jobs DAO on a background thread and calls the listener only for jobs that are not
 * waiting. The report button checks the current PreferenceManager mode and then posts a
 * LogoutEvent, shows a notice, or opens a dialog that sends the report text through
 * WebServiceManager.
 */
package com.syrara.iliziumig.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.events.LogoutEvent;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.Job;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.TasksListUtils;
import com.syrara.iliziumig.utils.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class TasksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by the injection call in the constructor; only the image click handler reads it.
     */
    @Inject
    WaitingJobsDao waitingJobsDao;
    /**
     * Holds the rows in display order. The synchronized wrapper makes each get or size call
     * atomic, and the mutating methods also hold the adapter's monitor, so one caller's clear and
     * addAll cannot interleave with another mutator.
     */
    private List<Job> mJobs = Collections.synchronizedList(new ArrayList<>());
    private Context mContext;
    private TasksListAdapterListener mListener;
    /**
     * The same for every row; it selects the label text through TasksListUtils.getActionText.
     */
    private String mJobType;

    /**
     * Injection runs here so waitingJobsDao is set before any row can be tapped.
     */
    public TasksListAdapter(Context c, String jobType, TasksListAdapterListener listener) {
        mContext = c;
        mJobType = jobType;
        mListener = listener;
        ((App) App.context()).getAppMainComponent().inject(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout params of the inflated row are replaced in bind.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_list, null);
        return new FeedListRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedListRowHolder feedListRowHolder = (FeedListRowHolder) holder;
        // The position indexes mJobs directly, matching the count given by getItemCount.
        feedListRowHolder.bind(mJobs.get(position));
    }

    @Override
    public int getItemCount() {
        return mJobs.size();
    }

    /**
     * Copies the given jobs into the existing list instead of keeping the caller's list, then
     * redraws every row.
     */
    public synchronized void swap(List<Job> jobs) {
        mJobs.clear();
        mJobs.addAll(jobs);
        notifyDataSetChanged();
    }

    public synchronized void removeJob(Job job) {
        mJobs.remove(job);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first job whose uid matches, and redraws only when something was removed. A
     * null uid matches nothing. Example: for uids [a, b, c] and "b", the match is at i = 1, the
     * list becomes [a, c], and the loop stops, so the shifted indexes are never read.
     */
    public synchronized void removeJob(String jobUid) {
        for (int i = 0; i < mJobs.size(); i++) {
            if (jobUid != null && jobUid.equals(mJobs.get(i).getUid())) {
                mJobs.remove(mJobs.get(i));
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Does nothing when there is no context. The network call runs on the io scheduler, and the
     * toast or the error handler runs on the main thread.
     */
    private void showReportDialog(Job job) {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(App.context().getString(R.string.enter_report));
            EditText reportEditText = new EditText(mContext);
            reportEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.send, (dialog, which) -> {
                // The text is read when Send is pressed, so it is whatever the user has typed by
                // then.
                WebServiceManager.getInstance().reportJob(job.getUid(), reportEditText.getText().toString())
                        .compose(Utils.checkForNetErrors())
                        .compose(Utils.myRetry(2))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // The context is checked again because the reply arrives later than
                            // the click.
                            if (mContext != null) {
                                Toast.makeText(mContext, R.string.report_sent, Toast.LENGTH_SHORT).show();
                            }
                        }, Utils::showErrorMessage);
            });
            builder.setView(reportEditText);
            builder.create().show();
        }
    }

    /**
     * Callbacks for a tap on a job that is not waiting and for the skip button.
     */
    public interface TasksListAdapterListener {
        void onActionButtonClick(Job job);

        void onIgnoreButtonClick(Job job);
    }

    class FeedListRowHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView coins;
        protected TextView actionText;
        protected ImageButton reportButton;
        protected ImageButton skipButton;

        /**
         * Looks up the row's child views once per holder; bind reuses them for every job shown in
         * the row.
         */
        public FeedListRowHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.image);
            this.coins = v.findViewById(R.id.clicks);
            this.actionText = v.findViewById(R.id.action_text);
            this.reportButton = v.findViewById(R.id.report_button);
            this.skipButton = v.findViewById(R.id.skip_button);
        }

        /**
         * Every bind replaces the listeners, so a recycled holder acts on the job it now shows and
         * not on an earlier one. The row gets full-width, wrap-height grid params.
         */
        void bind(Job job) {
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);

            if (mContext != null) {
                coins.setText(String.valueOf(job.getCoins()));
                actionText.setText(TasksListUtils.getActionText(mJobType));
                // The image is loaded only for a non-empty URL, resized to 320 by 320, with the
                // same placeholder drawable used while loading and on error.
                if (!TextUtils.isEmpty(job.getImg()) && image != null) {
                    Picasso.get().load(job.getImg()).placeholder(R.drawable.empty_placeholder_2).error(R.drawable.empty_placeholder_2).resize(320, 320).into(image);
                }
            }

            // Only act on the job if it is not already waiting
            image.setOnClickListener(view -> {
                // The DAO query runs on an io thread. It emits one item only when the count is
                // zero and then completes, and the listener is called on the main thread. Example:
                // if isJobWaiting returns 1, only onComplete fires and no listener call happens.
                // Errors are dropped.
                Flowable.create(emitter -> {
                    if (waitingJobsDao.isJobWaiting(job.getUid()) == 0) {
                        emitter.onNext("");
                    }
                    emitter.onComplete();
                }, BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ok -> {
                            if (mListener != null) {
                                mListener.onActionButtonClick(job);
                            }
                        }, error -> {
                        });

            });

            // Keeps the action label selected while the image is pressed. Returning false leaves
            // the event unconsumed, so the click listener still fires.
            image.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        actionText.setSelected(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel move
                        actionText.setSelected(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        // End move
                        actionText.setSelected(false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        actionText.setSelected(false);
                        break;
                }
                return false;
            });

            skipButton.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onIgnoreButtonClick(job);
                }
            });

            // The mode is read on each click, so a mode change takes effect without rebinding.
            reportButton.setOnClickListener(view -> {
                int mode = PreferenceManager.getMode();
                if (mode == PreferenceManager.MODE_NULL) {
                    EventBus.getDefault().post(new LogoutEvent());
                } else if (mode == PreferenceManager.MODE_WITHOUT_INST_ID) {
                    ErrorNotifier.notifyInfo("", R.string.you_cant_execute_task_on_current_mode);
                } else {
                    showReportDialog(job);
                }
            });
        }
    }
}

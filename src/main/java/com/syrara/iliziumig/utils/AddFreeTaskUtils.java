/*
 * Submits a batch of job URLs to the web service one at a time and reduces the outcome to one text
 * summary; it also has two small helpers for the same screen. addJobsProcess wraps the whole loop
 * in a Flowable that emits a single string and then completes. Before each request it posts a
 * progress event on the default EventBus. Each request is a blocking execute call, so whichever
 * thread subscribes is held until the batch ends. A failure for one URL is caught and written into
 * the summary and never stops the rest of the batch.
 */
package com.syrara.iliziumig.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.ChangeAddingProgressTextEvent;
import com.syrara.iliziumig.events.SwitchToPayFragmentOnBuyVipPageEvent;
import com.syrara.iliziumig.net.WebServiceManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class AddFreeTaskUtils {

    public static Flowable<String> addJobsProcess(String jobType, List<String> urlsList, Long hourLimit, Long dayLimit, Long allLimit) {
        return Flowable.create(emitter -> {

            int successAddedCount = 0;
            int failedAddedCount = 0;

            String infoForAddedJobs = "";

            for (int i = 0; i < urlsList.size(); i++) {
                // Progress is 1-based and posted before the request starts, so three URLs produce
                // the events (1,3), (2,3) and (3,3).
                EventBus.getDefault().post(new ChangeAddingProgressTextEvent(i + 1, urlsList.size()));
                try {
                    Response<Void> response = WebServiceManager.getInstance()
                            .addJobCall(jobType, urlsList.get(i), hourLimit, dayLimit, allLimit)
                            .execute();

                    // A code above 299 becomes a typed exception through throwNetError, so it
                    // lands in the same catch block as I/O failures; codes up to 299 count as
                    // success.
                    if (Utils.isNetStatusError(response.code())) {
                        Utils.throwNetError(response);
                    }
                } catch (Exception e) {
                    String resultMessage;
                    // Index 1 of the returned pair is the message text; the title at index 0 is
                    // not used here.
                    String errorMessage = Utils.getErrorTitleAndMessage(e)[1];
                    if (!TextUtils.isEmpty(errorMessage)) {
                        resultMessage = "\n" + String.format(App.context().getString(R.string.fragment_add_free_task_error_1), errorMessage) + "\n";
                    } else {
                        resultMessage = "\n" + App.context().getString(R.string.fragment_add_free_task_error_2) + "\n";
                    }

                    failedAddedCount++;
                    infoForAddedJobs += (i + 1) + ") " + urlsList.get(i) + resultMessage;
                    // continue skips the success branch below, so each URL is counted exactly
                    // once, as either failed or succeeded.
                    continue;
                }
                successAddedCount++;
                infoForAddedJobs += (i + 1) + ") " + urlsList.get(i) + "\n" +
                        App.context().getString(R.string.fragment_add_free_task_created_successful) + "\n";
            }

            // The two counts come first, then a blank line, then the per-URL lines in input order;
            // an empty list yields counts of 0 and 0 with no detail lines.
            String result = String.format(App.context().getString(R.string.fragment_add_free_task_successful_count), successAddedCount) + "\n"+
                    String.format(App.context().getString(R.string.fragment_add_free_task_fail_count), failedAddedCount) + "\n\n" + infoForAddedJobs;

            // Only one value is ever emitted, so the LATEST backpressure strategy never drops
            // anything a subscriber would see.
            emitter.onNext(result);
            emitter.onComplete();
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Answering yes posts an event asking the app to open the pay fragment and closes the dialog;
     * answering no only closes it.
     */
    public static void showNotVipDialog(Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.error);
        alert.setMessage(R.string.fragment_add_free_task_vip_needed);
        alert.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            try {
                EventBus.getDefault().post(new SwitchToPayFragmentOnBuyVipPageEvent());
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
        alert.setNegativeButton(R.string.no, (dialog, whichButton) -> {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
        alert.create().show();
    }

    /**
     * The array order is likes, autolikes, follow; any caller that maps a chosen index to a job
     * type depends on this order.
     */
    public static String[] getTaskTypesNames() {
        String likeTitle = App.context().getString(R.string.fragment_add_free_task_title_likes);
        String autolikeTitle = App.context().getString(R.string.fragment_add_free_task_title_autolikes);
        String followTitle = App.context().getString(R.string.fragment_add_free_task_title_follow);

        return new String[] {likeTitle, autolikeTitle, followTitle};
    }
}

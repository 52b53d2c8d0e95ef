/*
 * Helpers for the task list: a localized action label for a job type, and a fire-and-forget
 * request that ignores a job by its uid.
 */
package com.syrara.iliziumig.utils;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TasksListUtils {

    /**
     * Only the follow and like types get a label; any other type, such as autolike, yields "". A
     * null type throws a NullPointerException from the string switch.
     */
    public static String getActionText(String type) {
        String result = "";
        switch (type) {
            case Constants.JOB_TYPE_FOLLOW:
                result = App.context().getString(R.string.action_follow);
                break;
            case Constants.JOB_TYPE_LIKE:
                result = App.context().getString(R.string.action_set_like);
                break;
        }
        return result;
    }

    public static void ignoreJob(String uid) {
        // Status codes become exceptions before the retry step, so failed codes are retried too
        // (up to two retries). Both the response and the final error are dropped, apart from
        // printing the stack trace.
        WebServiceManager.getInstance()
                .ignoreJob(uid)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, e -> {
                    if (e != null)
                        e.printStackTrace();
                });
    }


}

/*
 * Shows simple alert dialogs with a title, a message and a single OK button. init stores a
 * context. The four notifyInfo overloads accept text or resource ids in any mix, cast that stored
 * context to Activity and pass it to notifyInfoForActivity. init must therefore receive an
 * Activity, or those overloads fail on the cast. If init was never called, the stored context is
 * null and nothing is shown.
 */
package com.syrara.iliziumig.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syrara.iliziumig.App;

public class ErrorNotifier {

    /**
     * Held statically, so it keeps whatever context init was last given until init replaces it.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    //    ---------------------------notifyInfo-----------------------------------------------

    public static void notifyInfo(String title, String message) {
        notifyInfoForActivity(title, message, (Activity) mContext);
    }

    public static void notifyInfo(int title, int message) {
        notifyInfoForActivity(App.context().getString(title), App.context().getString(message), (Activity) mContext);
    }

    public static void notifyInfo(String title, int message) {
        notifyInfoForActivity(title, App.context().getString(message), (Activity) mContext);
    }

    public static void notifyInfo(int title, String message) {
        notifyInfoForActivity(App.context().getString(title), message, (Activity) mContext);
    }

    public static void notifyInfoForActivity(String title, String message, Activity context) {
        // Does nothing when there is no activity or it is finishing, so no dialog is opened for a
        // window that is going away.
        if (context != null && !context.isFinishing()) {
            try {
                // runOnUiThread lets callers on any thread use this, because the dialog is always
                // built and shown on the main thread.
                context.runOnUiThread(() -> {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(title);
                    alert.setMessage(message);
                    alert.setPositiveButton("OK", (dialog, whichButton) -> {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    });
                    alert.create().show();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

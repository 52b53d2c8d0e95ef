/*
 * Static helpers grouped by use. On the network side, connect fetches and parses a page with
 * jsoup, and parseAvatarUrl reads its og:image tag. throwNetError maps HTTP codes to typed
 * exceptions, checkForNetErrors applies that mapping inside an Rx chain, and myRetry resubscribes
 * failed chains. getErrorTitleAndMessage turns exceptions into dialog text that showErrorMessage
 * passes to ErrorNotifier. isTaskTypeEnabled and getEnabledPaymentSystems read the settings cached
 * by PreferenceManager, and storeMacAddress and storeAndroidId write device ids into it. The rest
 * are small UI, cloning and formatting helpers.
 */
package com.syrara.iliziumig.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.exceptions.AuthException;
import com.syrara.iliziumig.exceptions.BadRequestException;
import com.syrara.iliziumig.exceptions.BasicNetException;
import com.syrara.iliziumig.exceptions.ForbiddenException;
import com.syrara.iliziumig.exceptions.InternalServerError;
import com.syrara.iliziumig.exceptions.MethodNotAllowedException;
import com.syrara.iliziumig.exceptions.NotFoundException;
import com.syrara.iliziumig.exceptions.OtherNetException;
import com.syrara.iliziumig.exceptions.UnprocessableEntityException;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.FailError;
import com.syrara.iliziumig.net.model.MyBaseJob;
import com.syrara.iliziumig.net.responses.ResponseFail;
import com.syrara.iliziumig.net.responses.ResponseFailMedium;
import com.syrara.iliziumig.net.responses.ResponseFailShort;
import com.syrara.iliziumig.net.responses.ResponseSettings;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

import rx.exceptions.Exceptions;

public class Utils {

    /**
     * Returns a parsed page only for status 200. A timeout gets one immediate second attempt, each
     * allowed 10000 ms. A second timeout or any other IOException is caught, so the result is
     * null.
     */
    public static Document connect(String url) {
        Connection.Response page = null;
        Document result = null;

        try {
            try {
                page = Jsoup.connect(url).timeout(10000).execute();
            } catch (SocketTimeoutException e) {
                page = Jsoup.connect(url).timeout(10000).execute();
            }

            if (page == null)
                return result;

            if (page.statusCode() == 200) {
                result = page.parse();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            // Sets the window's input mode to keep the keyboard hidden; a null activity is
            // ignored.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Each upstream error first goes through the filter, then is paired with a counter from 1 to
     * maxRetries+1, and a pair that is passed on triggers a resubscription after a 300 ms timer.
     * With maxRetries 2: the first error gets 1 and a retry, the second gets 2 and a retry, and
     * the third gets 3 and is rethrown, so there are at most three attempts.
     */
    public static <T> FlowableTransformer<T, T> myRetry(int maxRetries) {
        return observable -> observable.retryWhen(errorFlowable -> errorFlowable
                .filter(e -> {
                    if (e != null) {
                        e.printStackTrace();
                        Log.d("retryOnError", String.valueOf(e.getMessage()));
                        // These four exception types are rethrown at once and never retried; every
                        // other error, including 403, 404 and 500, is retried.
                        if (e instanceof AuthException || e instanceof UnprocessableEntityException
                                || e instanceof BadRequestException
                                || e instanceof MethodNotAllowedException) {
                            throw Exceptions.propagate(e);
                        }
                        return true;
                    } else {
                        return true;
                    }
                })
                .zipWith(Flowable.range(1, maxRetries + 1),
                        (e, integer) -> {
                            // Reaching maxRetries+1 means the retry budget is spent, so the last
                            // error goes to the subscriber.
                            if (integer == maxRetries + 1) {
                                throw Exceptions.propagate(e);
                            }
                            return integer;
                        })
                .flatMap(i -> Flowable.timer(300, TimeUnit.MILLISECONDS)));
    }

    /**
     * Only items that are Retrofit Responses are checked; any other item passes through unchanged.
     * An exception thrown in map becomes the chain's onError, which a later myRetry step can see.
     */
    public static <T> FlowableTransformer<T, T> checkForNetErrors() {
        return observable -> observable.map(t -> {
            if (t instanceof Response) {
                throwNetError((Response) t);
            }
            return t;
        });
    }


    /**
     * Specific codes are tested before the general branch, so 409 or 302 becomes
     * OtherNetException, while any code up to 299 returns without throwing.
     */
    public static void throwNetError(Response response) {
        if (response.code() == 400) {
            throw new BadRequestException(response);
        } else if (response.code() == 401) {
            throw new AuthException(response);
        } else if (response.code() == 403) {
            throw new ForbiddenException(response);
        } else if (response.code() == 422) {
            throw new UnprocessableEntityException(response);
        } else if (response.code() == 404) {
            throw new NotFoundException(response);
        } else if (response.code() == 405) {
            throw new MethodNotAllowedException(response);
        } else if (response.code() == 500) {
            throw new InternalServerError(response);
        } else if (response.code() > 299) {
            throw new OtherNetException(response);
        }
    }


    /**
     * Shows nothing while WebServiceManager reports being offline; the dialog goes to the activity
     * held by ErrorNotifier.
     */
    public static void showErrorMessage(Throwable e) {
        String title;
        String message;
        if (WebServiceManager.isOnline()) {
            String[] errorData = getErrorTitleAndMessage(e);
            title = errorData[0];
            message = errorData[1];
            ErrorNotifier.notifyInfo(title, message);
        }
    }

    /**
     * Same as above, but the dialog is shown on the given activity instead of the stored one.
     */
    public static void showErrorMessage(Throwable e, Activity context) {
        String title;
        String message;
        if (WebServiceManager.isOnline()) {
            String[] errorData = getErrorTitleAndMessage(e);
            title = errorData[0];
            message = errorData[1];
            ErrorNotifier.notifyInfoForActivity(title, message, context);
        }
    }

    /**
     * Returns {title, message}. For the typed HTTP exceptions, the title is a fixed prefix
     * followed by the response code, and the message is taken from the error body. Any other error
     * gets a fixed title, and its message ends with the server-overloaded resource text.
     */
    public static String[] getErrorTitleAndMessage(Throwable e) {
        String title;
        String message = "";

        if (isNetException(e)) {
            title = "Ошибка " + ((BasicNetException) e).getResponseCode();
            String netError = "";
            try {
                // If the body can't be read, netError stays "", and Gson returns null for an empty
                // string, so no message is found from the body.
                netError = ((BasicNetException) e).getResponse().errorBody().string();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Three body shapes are tried in turn: a list of errors, a single errors object,
                // and a bare message. The next shape is tried only when the one before throws, for
                // example when Gson meets an object where it expected a list.
                ResponseFail result = new Gson().fromJson(netError, ResponseFail.class);
                if (result != null) {
                    if (result.getErrors() != null) {
                        for (FailError error : result.getErrors()) {
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                // Non-empty messages are joined with newlines and blank ones are
                                // skipped; for "a", "" and "b" the result is "a\nb".
                                if (TextUtils.isEmpty(message)) {
                                    message += error.getMessage();
                                } else {
                                    message += "\n" + error.getMessage();
                                }
                            }
                        }
                    } else {
                        // The top-level message can be null here; the fallback below still handles
                        // it, because TextUtils.isEmpty treats null as empty.
                        message = result.getMessage();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    ResponseFailMedium result = new Gson().fromJson(netError, ResponseFailMedium.class);
                    // If the body parsed to null or has no errors object, the NullPointerException
                    // thrown here moves on to the short shape.
                    if (!TextUtils.isEmpty(result.getErrors().getMessage())) {
                        message = result.getErrors().getMessage();
                    } else if (!TextUtils.isEmpty(result.getMessage())) {
                        message = result.getMessage();
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    try {
                        ResponseFailShort result = new Gson().fromJson(netError, ResponseFailShort.class);
                        if (result != null) {
                            message = result.getMessage();
                        }
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }

            // When no body shape gave text, the exception's own message is used, or a fixed
            // generic text if it has none.
            if (TextUtils.isEmpty(message)) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    message = e.getMessage();
                } else {
                    message = "Произошла ошибка";
                }
            }
        } else {
            title = "Ошибка";
            // The exception message, when there is one, is put on its own line above the resource
            // text.
            if (!TextUtils.isEmpty(e.getMessage()))
                message = e.getMessage() + "\n";
            message += App.context().getString(R.string.error_server_overloaded);
        }

        return new String[]{title, message};
    }

    /**
     * Must cover every class that throwNetError creates; a status exception missing here would be
     * described as a non-network error.
     */
    private static boolean isNetException(Throwable e) {
        return e instanceof BadRequestException || e instanceof AuthException
                || e instanceof ForbiddenException
                || e instanceof NotFoundException
                || e instanceof UnprocessableEntityException
                || e instanceof InternalServerError
                || e instanceof OtherNetException
                || e instanceof MethodNotAllowedException;
    }

    /**
     * The buffer is sized from available() and filled by one read, then decoded as UTF-8.
     */
    public static String loadJSONFromAsset(Context context, String nameFile) throws IOException {
        InputStream is = context.getAssets().open(nameFile);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    /**
     * Each item is copied through its clone method. If a clone throws, the loop stops and the copy
     * returned holds only the items cloned before it. A null list throws.
     */
    public static List<MyBaseJob> cloneMyBaseJobList(List<MyBaseJob> list) {
        List<MyBaseJob> clone = new ArrayList<MyBaseJob>(list.size());
        try {
            for (MyBaseJob item : list) clone.add((MyBaseJob) item.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * If cloning fails, a new default MyBaseJob is returned instead of null.
     */
    public static MyBaseJob cloneMyBaseJob(MyBaseJob myBaseJob) {
        MyBaseJob clone = new MyBaseJob();
        try {
            clone = (MyBaseJob) myBaseJob.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Stores the address. A null address is stored as "".
     */
    public static void storeMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String address = info.getMacAddress();
        if (address != null) {
            PreferenceManager.saveMacAddress(address);
        } else {
            // Writing "" instead of skipping the save clears any address stored earlier.
            PreferenceManager.saveMacAddress("");
        }
    }

    /**
     * Stores the id. A null id is stored as "".
     */
    public static void storeAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            PreferenceManager.saveAndroidId(androidId);
        } else {
            PreferenceManager.saveAndroidId("");
        }
    }

    /**
     * The page URL is the base-URL resource plus the login and "/". The method returns "" for an
     * empty login, a failed fetch, or a page with no og:image meta tag; the first matching tag
     * wins.
     */
    public static String parseAvatarUrl(String login) {
        String result = "";
        if (!TextUtils.isEmpty(login)) {
            try {
                Document page = Utils.connect(App.context().getString(R.string.instagram_base_url) + login + "/");

                if (page == null)
                    return result;

                Elements metaTags = page.select("meta");

                for (Element metaTag : metaTags) {
                    String property = metaTag.attr("property");
                    // attr returns "" for a missing attribute, so equals never meets null here.
                    if (metaTag.hasAttr("property") && property.equals("og:image")) {
                        result = metaTag.attr("content");
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The input is in seconds and is multiplied by 1000 to get milliseconds, so 1 becomes 1000 ms.
     * The text uses a long date, a medium time and the Russian locale, in the device's default
     * time zone.
     */
    public static String formatDateTime(long timeSeconds) {
        String result = "";
        long time = timeSeconds * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        try {
            result = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, new Locale("ru")).format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * With no cached settings, or no taskOn list, every type counts as enabled. Otherwise the
     * match ignores case and trims list entries, so an entry " Like " enables "like" and "LIKE".
     * An empty list, or an empty taskType, gives false.
     */
    public static boolean isTaskTypeEnabled(String taskType) {
        ResponseSettings responseSettings = PreferenceManager.getSettings();
        if (responseSettings != null) {
            ArrayList<String> enableJobTypes = responseSettings.getTaskOn();
            if (enableJobTypes == null) {
                return true;
            }
            for (String type :
                    enableJobTypes) {
                if (!TextUtils.isEmpty(taskType) && !TextUtils.isEmpty(type) &&
                        taskType.toLowerCase().equals(type.trim().toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null when no settings are cached; otherwise it returns whatever list the settings
     * hold, which may itself be null.
     */
    public static ArrayList<String> getEnabledPaymentSystems() {
        ResponseSettings responseSettings = PreferenceManager.getSettings();
        if (responseSettings != null) {
            return responseSettings.getEnabledPaymentSystems();
        }
        return null;
    }

    public static float pxToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the display density, so 300 px at density 2.0 gives 150 dp.
        return px / metrics.density;
    }

    public static int getHorizontalScreenSizeInPixels(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.x;
    }

    public static boolean isNetStatusError(int statusCode) {
        // Any code above 299, including 3xx, counts as an error; every code that returns true here
        // also makes throwNetError throw.
        return statusCode > 299;
    }
}

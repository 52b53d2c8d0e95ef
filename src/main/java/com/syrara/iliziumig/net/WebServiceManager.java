/*
 * Turns each backend endpoint into a Retrofit call through a private interface, and most public
 * methods just wrap their arguments into request bodies and pass the Flowable on. One lazily built
 * instance shares a single OkHttpClient, whose interceptor reads the saved token on every request
 * and adds it only when the request's host and port match the backend's. Instagram pages are
 * fetched through the same client by absolute address. getSharedData cuts the embedded JSON out of
 * the HTML with a regex before Gson turns it into SharedData, and getIgIdFromHtml then walks that
 * tree to the profile id.
 */
package com.syrara.iliziumig.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.model.CoinsPacks;
import com.syrara.iliziumig.net.model.Status;
import com.syrara.iliziumig.net.model.VipPacks;
import com.syrara.iliziumig.net.model.shareddata.SharedData;
import com.syrara.iliziumig.net.requests.RequestAddJob;
import com.syrara.iliziumig.net.requests.RequestAddMoney;
import com.syrara.iliziumig.net.requests.RequestBuyPack;
import com.syrara.iliziumig.net.requests.RequestEditJob;
import com.syrara.iliziumig.net.requests.RequestIgnoreJob;
import com.syrara.iliziumig.net.requests.RequestLogin;
import com.syrara.iliziumig.net.requests.RequestOkJob;
import com.syrara.iliziumig.net.requests.RequestRegister;
import com.syrara.iliziumig.net.requests.RequestReportJob;
import com.syrara.iliziumig.net.requests.RequestSetAccount;
import com.syrara.iliziumig.net.requests.RequestSetOrder;
import com.syrara.iliziumig.net.responses.ResponseAccount;
import com.syrara.iliziumig.net.responses.ResponseAddMoney;
import com.syrara.iliziumig.net.responses.ResponseBalance;
import com.syrara.iliziumig.net.responses.ResponseBuyPackMessage;
import com.syrara.iliziumig.net.responses.ResponseCheckJobs;
import com.syrara.iliziumig.net.responses.ResponseCoins;
import com.syrara.iliziumig.net.responses.ResponseGetOrder;
import com.syrara.iliziumig.net.responses.ResponseGetOrders;
import com.syrara.iliziumig.net.responses.ResponseIgAccountInfo;
import com.syrara.iliziumig.net.responses.ResponseJobs;
import com.syrara.iliziumig.net.responses.ResponseMessages;
import com.syrara.iliziumig.net.responses.ResponseMyJobStatus;
import com.syrara.iliziumig.net.responses.ResponseMyJobs;
import com.syrara.iliziumig.net.responses.ResponseMyJobsAuto;
import com.syrara.iliziumig.net.responses.ResponseServices;
import com.syrara.iliziumig.net.responses.ResponseSettings;
import com.syrara.iliziumig.net.responses.ResponseToken;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Flowable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Client of the app's backend (base address: R.string.backend_base_url) and reader of Instagram's
 * profile pages (base address: R.string.instagram_base_url). The saved token goes with every
 * backend request as "Authorization: Bearer token" while one is saved.
 */
public class WebServiceManager {

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing resets
     * it.
     */
    private static WebServiceManager sInstance;

    /**
     * DOTALL lets the JSON span lines, and the lazy group stops at the first closing brace
     * followed by a semicolon and </script>. So for window._sharedData = {"a":{"b":1}};</script>
     * group 1 is {"a":{"b":1}}, and nothing later on the page is included.
     */
    private static final Pattern SHARED_DATA = Pattern.compile("window\\._sharedData\\s*=\\s*(\\{.*?\\})\\s*;\\s*</script>", Pattern.DOTALL);

    private final Api mApi;
    /**
     * Joined directly with the login in getIgId and getSharedData, so it has to end with a slash
     * for the login to become its own path segment.
     */
    private final String mInstagramBaseUrl;

    /**
     * Methods returning Flowable<Response<T>> emit non-2xx replies as ordinary Response values, so
     * callers have to check the code themselves; pandora, typed Flowable<ResponseBody>, turns an
     * HTTP error into onError instead.
     */
    private interface Api {
        @GET("settings") Flowable<Response<ResponseSettings>> settings();
        @POST("register") Flowable<Response<ResponseToken>> register(@Body RequestRegister body);
        @POST("login") Flowable<Response<ResponseToken>> login(@Body RequestLogin body);
        @POST("account") Flowable<Response<ResponseAccount>> account(@Body RequestSetAccount body);
        @GET("coins") Flowable<Response<ResponseCoins>> coins();
        @GET("balance") Flowable<Response<ResponseBalance>> balance();
        @GET("status") Flowable<Response<Status>> status();
        @GET("jobs") Flowable<Response<ResponseJobs>> jobs(@Query("type") String type, @Query("account") long accountId);
        @POST("job/ok") Flowable<Response<Void>> okJobQueue(@Body RequestOkJob body);
        @GET("jobs/check") Flowable<Response<ResponseCheckJobs>> checkJobs(@Query("account") long accountId);
        @POST("job/ignore") Flowable<Response<Void>> ignoreJob(@Body RequestIgnoreJob body);
        @POST("job/report") Flowable<Response<Void>> reportJob(@Body RequestReportJob body);
        @GET("myjobs") Flowable<Response<ResponseMyJobs>> myJobs(@Query("type") String type);
        @GET("myjobs/auto") Flowable<Response<ResponseMyJobsAuto>> myJobsAuto(@Query("type") String type);
        /**
         * Returns a plain Call, so nothing is sent until the caller executes or enqueues it;
         * deleteJobCall below does the same for the DELETE that deleteJob exposes as a Flowable.
         */
        @POST("myjob") Call<Void> addJob(@Body RequestAddJob body);
        @PUT("myjob/{uid}") Flowable<Response<ResponseMyJobStatus>> editJob(@Path("uid") String uid, @Body RequestEditJob body);
        @DELETE("myjob/{uid}") Flowable<Response<Void>> deleteJob(@Path("uid") String uid);
        @DELETE("myjob/{uid}") Call<Void> deleteJobCall(@Path("uid") String uid);
        @GET("services") Flowable<Response<ResponseServices>> services();
        @POST("orders") Flowable<Response<ResponseGetOrder>> setOrder(@Body RequestSetOrder body);
        @GET("orders") Flowable<Response<ResponseGetOrders>> getOrders();
        @GET("orders/{id}") Flowable<Response<ResponseGetOrder>> getOrder(@Path("id") long id);
        @DELETE("orders/{id}") Flowable<Response<Void>> deleteOrder(@Path("id") long id);
        @GET("packs/coins") Flowable<Response<CoinsPacks>> coinsPacks();
        @GET("packs/vip") Flowable<Response<VipPacks>> vipPacks();
        @POST("packs/coins/buy") Flowable<Response<ResponseBuyPackMessage>> buyCoins(@Body RequestBuyPack body);
        @POST("packs/vip/buy") Flowable<Response<ResponseBuyPackMessage>> buyVip(@Body RequestBuyPack body);
        @POST("money/add") Flowable<Response<ResponseAddMoney>> addMoney(@Body RequestAddMoney body);
        @GET("messages") Flowable<Response<ResponseMessages>> messages();
        @GET("pandora") Flowable<ResponseBody> pandora();
        // Instagram: absolute addresses, no token
        @GET Flowable<Response<ResponseIgAccountInfo>> igAccountInfo(@Url String url);
        /**
         * Typed Response<String>, so ScalarsConverterFactory, registered before Gson, hands back
         * the page HTML as raw text.
         */
        @GET Flowable<Response<String>> page(@Url String url);
    }

    private WebServiceManager() {
        String backendBaseUrl = App.context().getString(R.string.backend_base_url);
        mInstagramBaseUrl = App.context().getString(R.string.instagram_base_url);
        // HttpUrl.get throws IllegalArgumentException on a malformed base address, so a bad
        // backend_base_url resource fails here on the first getInstance rather than on the first
        // request.
        HttpUrl backend = HttpUrl.get(backendBaseUrl);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Read on every request, so a token saved or cleared after the client is built
                    // applies to the next call without rebuilding anything.
                    String token = PreferenceManager.getCurrentSyraraToken();
                    // Scheme and path are ignored here. HttpUrl.port() fills in the scheme's
                    // default, so https addresses with and without an explicit :443 count as the
                    // same backend.
                    boolean toBackend = request.url().host().equals(backend.host())
                            && request.url().port() == backend.port();
                    if (toBackend && !TextUtils.isEmpty(token)) {
                        // header() replaces any Authorization value the request already had rather
                        // than adding a second one.
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();

        // Retrofit asks converters in order: the scalars factory takes String and primitive types
        // first, and Gson handles every other body. The RxJava 2 adapter is what makes the
        // Flowable return types possible.
        mApi = new Retrofit.Builder()
                .baseUrl(backend)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized keeps two threads from building two clients on the first call; App.context()
     * must already be available at that point.
     */
    public static synchronized WebServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebServiceManager();
        }
        return sInstance;
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false; true only means a
        // connection is up, not that the backend answers.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id sent at register and login: the Android id, or the MAC address without one.
     */
    private static String deviceId() {
        String androidId = PreferenceManager.getAndroidId();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the stored MAC
        // address.
        return TextUtils.isEmpty(androidId) ? PreferenceManager.getMacAddress() : androidId;
    }

    public Flowable<Response<ResponseSettings>> settings() {
        return mApi.settings();
    }

    public Flowable<Response<ResponseToken>> register(String login, String password, String sex, String email, String referer, long captchaQ, String captchaValue) {
        // deviceId() is computed on each call and placed between the password and the sex in the
        // request body.
        return mApi.register(new RequestRegister(login, password, deviceId(), sex, email, referer, captchaQ, captchaValue));
    }

    public Flowable<Response<ResponseToken>> login(String login, String password, long captchaQ, String captchaValue) {
        return mApi.login(new RequestLogin(login, password, deviceId(), captchaQ, captchaValue));
    }

    /**
     * Binds the Instagram account (its numeric id and login); the answer holds the account id used
     * by jobs() and checkJobs().
     */
    public Flowable<Response<ResponseAccount>> account(long igId, String igLogin) {
        return mApi.account(new RequestSetAccount(igId, igLogin));
    }

    public Flowable<Response<ResponseCoins>> coins() {
        return mApi.coins();
    }

    public Flowable<Response<ResponseBalance>> balance() {
        return mApi.balance();
    }

    public Flowable<Response<Status>> status() {
        return mApi.status();
    }

    /**
     * Other users' jobs of this type ("like", "subscribe") for the bound account.
     */
    public Flowable<Response<ResponseJobs>> jobs(String type, long accountId) {
        return mApi.jobs(type, accountId);
    }

    public Flowable<Response<Void>> okJobQueue(String uid) {
        return mApi.okJobQueue(new RequestOkJob(uid));
    }

    public Flowable<Response<ResponseCheckJobs>> checkJobs(long accountId) {
        return mApi.checkJobs(accountId);
    }

    public Flowable<Response<Void>> ignoreJob(String uid) {
        return mApi.ignoreJob(new RequestIgnoreJob(uid));
    }

    public Flowable<Response<Void>> reportJob(String uid, String message) {
        return mApi.reportJob(new RequestReportJob(uid, message));
    }

    public Flowable<Response<ResponseMyJobs>> myJobs(String type) {
        return mApi.myJobs(type);
    }

    public Flowable<Response<ResponseMyJobsAuto>> myJobsAuto(String type) {
        return mApi.myJobsAuto(type);
    }

    /**
     * Adds one own job ("like" with a post link, "subscribe" with a profile link or login,
     * "autolike" with a profile link or login); a null limit means none.
     */
    public Call<Void> addJobCall(String type, String url, Long hourLimit, Long dayLimit, Long allLimit) {
        // The default Gson used by this Retrofit leaves a null limit out of the JSON, and the
        // returned Call has not been sent yet.
        return mApi.addJob(new RequestAddJob(type, url, hourLimit, dayLimit, allLimit));
    }

    /**
     * status "on", "off" or null to keep it; null limits are kept as they are.
     */
    public Flowable<Response<ResponseMyJobStatus>> editJob(String uid, String status, Long hourLimit, Long dayLimit, Long allLimit) {
        // The uid goes into the path and everything else into the body. With the default Gson,
        // null status and limits are left out of the JSON rather than sent as null.
        return mApi.editJob(uid, new RequestEditJob(status, hourLimit, dayLimit, allLimit));
    }

    public Flowable<Response<Void>> deleteJob(String uid) {
        return mApi.deleteJob(uid);
    }

    public Call<Void> deleteJobCall(String uid) {
        return mApi.deleteJobCall(uid);
    }

    public Flowable<Response<ResponseServices>> services() {
        return mApi.services();
    }

    public Flowable<Response<ResponseGetOrder>> setOrder(ArrayList<String> urls, long serviceId, String comment) {
        return mApi.setOrder(new RequestSetOrder(urls, serviceId, comment));
    }

    public Flowable<Response<ResponseGetOrders>> getOrders() {
        return mApi.getOrders();
    }

    public Flowable<Response<ResponseGetOrder>> getOrder(long id) {
        return mApi.getOrder(id);
    }

    public Flowable<Response<Void>> deleteOrder(long id) {
        return mApi.deleteOrder(id);
    }

    public Flowable<Response<CoinsPacks>> coinsPacks() {
        return mApi.coinsPacks();
    }

    public Flowable<Response<VipPacks>> vipPacks() {
        return mApi.vipPacks();
    }

    public Flowable<Response<ResponseBuyPackMessage>> buyCoins(long packId) {
        // Coin and VIP purchases send the same body shape and differ only in the endpoint.
        return mApi.buyCoins(new RequestBuyPack(packId));
    }

    public Flowable<Response<ResponseBuyPackMessage>> buyVip(long packId) {
        return mApi.buyVip(new RequestBuyPack(packId));
    }

    public Flowable<Response<ResponseAddMoney>> addMoney(long sum) {
        return mApi.addMoney(new RequestAddMoney(sum));
    }

    public Flowable<Response<ResponseMessages>> messages() {
        return mApi.messages();
    }

    public Flowable<ResponseBody> pandora() {
        return mApi.pandora();
    }

    /**
     * The profile's JSON form: graphql.user.id.
     */
    public Flowable<Response<ResponseIgAccountInfo>> getIgId(String igLogin) {
        // The login is appended as a path segment followed by /?__a=1, so base B and login abc
        // give B + abc/?__a=1. No token is attached as long as that host differs from the
        // backend's.
        return mApi.igAccountInfo(mInstagramBaseUrl + igLogin + "/?__a=1");
    }

    /**
     * The profile page's window._sharedData (id and photos). An HTTP error ends in the exception
     * Utils.throwNetError gives it; a page without the data in an IOException.
     */
    public Flowable<SharedData> getSharedData(String igLogin) {
        // Requests the HTML profile page at base + login + /, which the map below turns into
        // SharedData.
        return mApi.page(mInstagramBaseUrl + igLogin + "/")
                .map(response -> {
                    Utils.throwNetError(response);
                    // A null body is matched as an empty string, so it ends in the IOException
                    // below rather than in a NullPointerException.
                    Matcher matcher = SHARED_DATA.matcher(response.body() == null ? "" : response.body());
                    // find() scans for the pattern anywhere in the page rather than requiring the
                    // whole text to match.
                    if (!matcher.find()) {
                        // RxJava 2's Function may throw checked exceptions, so this IOException
                        // reaches subscribers through onError.
                        throw new IOException("No shared data on the page of " + igLogin);
                    }
                    // Builds a fresh Gson for each page; the null check guards against Gson
                    // returning null instead of an object.
                    SharedData data = new Gson().fromJson(matcher.group(1), SharedData.class);
                    if (data == null) {
                        throw new IOException("Empty shared data on the page of " + igLogin);
                    }
                    return data;
                });
    }

    /**
     * The profile's id read from its page, or "" when the page holds none.
     */
    public Flowable<String> getIgIdFromHtml(String igLogin) {
        return getSharedData(igLogin).map(data -> {
            try {
                // A missing link in entryData, profilePages, graphql or user, or an empty
                // profilePages list, is caught and gives "". HTTP errors and pages without the
                // data still come through getSharedData as onError.
                String id = data.getEntryData().getProfilePages().get(0).getGraphql().getUser().getId();
                return id == null ? "" : id;
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                return "";
            }
        });
    }
}

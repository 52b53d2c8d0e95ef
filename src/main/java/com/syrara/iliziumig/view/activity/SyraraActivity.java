/*
 * Hosts the main screen: a toolbar, a navigation drawer (or a fixed side panel when the layout has
 * no drawer) and one fragment container that menu taps and EventBus events swap. On a fresh start
 * it fetches remote settings to run package and version checks, makes sure a device identifier is
 * stored, then either shows login or enters the signed-in state. While signed in, three server
 * requests refresh coins, balance and account status into fields that the static accessors expose
 * to fragments. A Timer polls the server for jobs the local DAO still lists as waiting, removes
 * finished ones and reports the coins earned. Preferences hold the token, mode and logins shared
 * with other screens.
 */
package com.syrara.iliziumig.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.DrawerMenuListAdapter;
import com.syrara.iliziumig.db.waitingjobs.WaitingJob;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.events.FinishAppEvent;
import com.syrara.iliziumig.events.LockDrawerEvent;
import com.syrara.iliziumig.events.LogoutEvent;
import com.syrara.iliziumig.events.RemoveFromListEvent;
import com.syrara.iliziumig.events.SetToolbarTitleEvent;
import com.syrara.iliziumig.events.ShowCoinsEvent;
import com.syrara.iliziumig.events.StartEditFreeTaskActivityEvent;
import com.syrara.iliziumig.events.StartLoginActivityEvent;
import com.syrara.iliziumig.events.SwitchToHelpFragmentOnPaidLookPageEvent;
import com.syrara.iliziumig.events.SwitchToHelpFragmentOnWarning2PageEvent;
import com.syrara.iliziumig.events.SwitchToLoginFragmentEvent;
import com.syrara.iliziumig.events.SwitchToMyTasksFragmentEvent;
import com.syrara.iliziumig.events.SwitchToMyTasksFragmentOnPaidPageEvent;
import com.syrara.iliziumig.events.SwitchToPayChooserFragmentEvent;
import com.syrara.iliziumig.events.SwitchToPayFragmentOnBuyVipPageEvent;
import com.syrara.iliziumig.events.SwitchToRegisterFragmentEvent;
import com.syrara.iliziumig.events.UnlockDrawerEvent;
import com.syrara.iliziumig.events.UpdateBadgeStateEvent;
import com.syrara.iliziumig.model.DrawerMenuItem;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.ApplicationObj;
import com.syrara.iliziumig.net.model.Job;
import com.syrara.iliziumig.net.model.Status;
import com.syrara.iliziumig.net.responses.ResponseBalance;
import com.syrara.iliziumig.net.responses.ResponseCheckJobs;
import com.syrara.iliziumig.net.responses.ResponseCoins;
import com.syrara.iliziumig.net.responses.ResponseSettings;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.dialogs.BannedAppLockedDialogFragment;
import com.syrara.iliziumig.view.dialogs.CriticalAppUpdateLockedDialogFragment;
import com.syrara.iliziumig.view.dialogs.NoncriticalAppUpdateNonlockedDialogFragment;
import com.syrara.iliziumig.view.fragment.AddTaskFragment;
import com.syrara.iliziumig.view.fragment.HelpFragment;
import com.syrara.iliziumig.view.fragment.LoginFragment;
import com.syrara.iliziumig.view.fragment.MyTasksFragment;
import com.syrara.iliziumig.view.fragment.PandoraBoxFragment;
import com.syrara.iliziumig.view.fragment.PayChooserFragment;
import com.syrara.iliziumig.view.fragment.PayFragment;
import com.syrara.iliziumig.view.fragment.RegisterFragment;
import com.syrara.iliziumig.view.fragment.TasksFragment;
import com.syrara.iliziumig.view.fragment.UsefulFragment;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class SyraraActivity extends AppCompatActivity {

    /**
     * Timer delays in milliseconds: the first job check runs 5 s after the timer starts and then
     * every 5 s, on the Timer's own background thread.
     */
    public static final int CHECK_JOBS_DELAY  = 5000;
    public static final int CHECK_JOBS_PERIOD = 5000;

    /**
     * Request code sent with the edit activity; onActivityResult acts only when both this code and
     * RESULT_OK come back.
     */
    private static final int REQUEST_EDIT_ACTIVITY = 43563;

    private static final String LOG_TAG = "MyLogs";

    private ListView                navigationMenu;
    private ImageView               mAvatar;
    private Toolbar                 mToolbar;
    private TextView                mToolbarTitle;
    private RelativeLayout          mCoinsLayout;
    private TextView                mCoins;
    private TextView                mNavBarCoins;
    private TextView statusText;
    private ImageView               statusImage;
    private ActionBar               mActionBar;
    private TextView                mNavBarMoney;
    /**
     * Each mainInitialization call creates a new one; onDestroy cancels only the one held here.
     */
    private Timer                   checkJobsTimer;
    private DrawerLayout            mDrawer;
    /**
     * Written only by setStatusFree and setStatusVip, and read from outside through hasVipStatus.
     */
    private boolean                 isVip                = false;
    /**
     * Back-press flag: true for two seconds after the first press, during which a second press
     * finishes the activity.
     */
    private boolean                 isAppReadyToFinish   = false;
    /**
     * Stays 0 until the first status response, then holds the server's refer id, or -1 when that
     * response has no body; the menu and the event handlers pass it to HelpFragment only when it
     * is above 0.
     */
    private long                    mReferId;
    /**
     * Text of the last coin count the server sent; null until the first coins response arrives.
     */
    private String                  coins;
    /**
     * Last balance from the server; 0 until the first balance response arrives.
     */
    private float                   balance;

    /**
     * Injected in onCreate before any timer can start, because checkJobs reads it on a background
     * thread.
     */
    @Inject
    WaitingJobsDao waitingJobsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");

        ((App)App.context())
                .getAppMainComponent()
                .inject(this);

        // The layout must be set before initToolbar and initDrawer look up views. Whether it
        // contains R.id.drawer_layout decides phone or tablet mode.
        setContentView(R.layout.activity_syrara);

        // Registered before any fragment is added, so events that fragments post reach the
        // handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        ErrorNotifier.init(this);

        // The toolbar comes first because initDrawer builds the drawer toggle from mToolbar.
        initToolbar();

        initDrawer();

        // An empty container means a fresh start rather than a restore after the activity was
        // recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // Runs asynchronously. The ban and version checks happen when its response or error
            // arrives, whichever branch below is taken.
            getSettings();
            // Can show a dialog that finishes the activity if no device identifier can be stored.
            getMacAddressAndAndroidId();
            // No stored token, or the chooser mode, leads to the login screen with a locked
            // drawer.
            if (isSyraraAccountTokenEmpty() || PreferenceManager.getMode() == PreferenceManager.MODE_IG_CHOOSER) {
                logout();
            }
            else {
                // Signed in: show the starting fragment, unlock the drawer and start polling.
                mainInitialization(false);
            }
        }
        else {
            // After a restore, the fragment manager already holds the container fragment. This
            // path refreshes the avatar and the badges and starts the job timer again.
            mainInitialization(true);
        }
    }

    /**
     * Installs the toolbar as the action bar with an empty built-in title, because the visible
     * title is the separate R.id.title view that setToolbarTitle writes. Also caches the coin
     * views that live inside the toolbar.
     */
    private void initToolbar() {

        mToolbar = findViewById(R.id.toolbar);

        mToolbar.setTitleTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_sandwich);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setLogo(null);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);

        mCoins = mToolbar.findViewById(R.id.clicks);
        mCoinsLayout = mToolbar.findViewById(R.id.coins_layout);
        mToolbarTitle = mToolbar.findViewById(R.id.title);
    }

    /**
     * mDrawer is assigned first because isTablet reads it: a layout without R.id.drawer_layout
     * leaves it null, which means tablet mode. Phones use nav_view inside the drawer and get
     * drawer listeners, while tablets use tablet_nav_view. Both must contain the avatar, counter,
     * status and menu ids looked up next.
     */
    private void initDrawer() {
        mDrawer = findViewById(R.id.drawer_layout);
        if(!isTablet(this)) initDrawerListeners();

        ViewGroup navigationView;
        if (isTablet(this)) {
            navigationView = findViewById(R.id.tablet_nav_view);
        }
        else {
            navigationView = findViewById(R.id.nav_view);
        }
        initAvatar(navigationView);

        initDrawerElements(navigationView);

        initDrawerMenu();
    }

    /**
     * Called only when a drawer exists, since on tablets mDrawer is null.
     */
    private void initDrawerListeners() {

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                mDrawer,
                mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawer.addDrawerListener(toggle);

        // Opening the drawer refreshes coins, balance and status, so the figures shown inside it
        // are fetched again each time.
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                updateBadgeState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        toggle.syncState();


        // This listener replaces the toggle's click handling on the toolbar's navigation icon. A
        // tap opens the drawer only when neither the login nor the register fragment fills the
        // container.
        mToolbar.setNavigationOnClickListener(v -> {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof LoginFragment) && !(f instanceof RegisterFragment)) {
                if (mDrawer != null) {
                    try {
                        // DrawerLayout.openDrawer throws IllegalArgumentException when no drawer
                        // view has the left gravity; it is caught and printed.
                        mDrawer.openDrawer(Gravity.LEFT);
                    }
                    catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * What an avatar tap does depends on the stored mode. MODE_NULL logs out, MODE_WITHOUT_INST_ID
     * asks for a login to fetch the photo, and any other mode opens the stored login's profile
     * page in whatever app handles that link.
     */
    private void initAvatar(ViewGroup navigationView) {

        mAvatar = navigationView.findViewById(R.id.avatar);

        mAvatar.setOnClickListener(v -> {

            int mode = PreferenceManager.getMode();

            if (mode == PreferenceManager.MODE_NULL) {
                logout();
            }
            else if (mode == PreferenceManager.MODE_WITHOUT_INST_ID) {
                showIdDialog();
            }
            else {
                // Nothing happens when no login is stored. With login "abc" the opened address
                // ends in "/abc/".
                if (!TextUtils.isEmpty(PreferenceManager.getInstLogin())) {
                    String openInstagramUrl = "https://www.instagram.com/" + PreferenceManager.getInstLogin() + "/";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(openInstagramUrl));
                    try {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        // No installed app handles the view intent, so an info notice is shown
                        // instead of a crash.
                        ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
                    }
                }
            }
        });
    }

    /**
     * The phone and tablet navigation layouts share these ids, so the same lookups serve both.
     */
    private void initDrawerElements(View navigationView) {

        mNavBarCoins         = navigationView.findViewById(R.id.coins_value);
        mNavBarMoney         = navigationView.findViewById(R.id.money_value);
        statusImage          = navigationView.findViewById(R.id.status_image);
        statusText           = navigationView.findViewById(R.id.status_text);
        navigationMenu       = navigationView.findViewById(R.id.lst_menu_items);
    }

    /**
     * Click positions follow the order of getDrawerMenuItems, so adding, removing or reordering
     * items there needs the same change in this switch. Each entry sets the toolbar title and
     * replaces the container fragment; position 7 logs out instead.
     */
    private void initDrawerMenu() {

        navigationMenu.setAdapter(new DrawerMenuListAdapter(this, getDrawerMenuItems()));
        navigationMenu.setOnItemClickListener((parent, view, position, id) -> {

            switch (position) {
                case 0:
                    setToolbarTitle(App.context().getString(R.string.tasks_title));
                    switchFragment(new TasksFragment());
                    break;
                case 1:
                    setToolbarTitle(App.context().getString(R.string.buy_title));
                    switchFragment(new PayFragment());
                    break;
                case 2:
                    setToolbarTitle(App.context().getString(R.string.add_task_title));
                    switchFragment(new AddTaskFragment());
                    break;
                case 3:
                    setToolbarTitle(App.context().getString(R.string.my_tasks_title));
                    switchFragment(new MyTasksFragment());
                    break;
                case 4:
                    setToolbarTitle(App.context().getString(R.string.pandora_box_title));
                    switchFragment(new PandoraBoxFragment());
                    break;
                case 5:
                    setToolbarTitle(App.context().getString(R.string.about_title));
                    HelpFragment helpFragment = new HelpFragment();
                    // The refer id is forwarded only after a status response has set it above 0;
                    // otherwise HelpFragment gets no arguments.
                    if (mReferId > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("referId", mReferId);
                        helpFragment.setArguments(bundle);
                    }
                    switchFragment(helpFragment);
                    break;
                case 6:
                    setToolbarTitle(App.context().getString(R.string.useful_title));
                    switchFragment(new UsefulFragment());
                    break;
                case 7:
                    logout();
                    break;
            }

            // On tablets mDrawer is null and there is nothing to close.
            if (mDrawer != null) {
                mDrawer.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Order matters: item i here is position i in the click switch of initDrawerMenu.
     */
    private ArrayList<DrawerMenuItem> getDrawerMenuItems() {

        ArrayList<DrawerMenuItem> items = new ArrayList<>();

        items.add(new DrawerMenuItem(App.context().getString(R.string.tasks_title),
                                     R.drawable.ic_zarab_monet));
        items.add(new DrawerMenuItem(App.context().getString(R.string.buy_title),
                                     R.drawable.ic_buy_monet));
        items.add(new DrawerMenuItem(App.context().getString(R.string.add_task_title),
                                     R.drawable.ic_add));
        items.add(new DrawerMenuItem(App.context().getString(R.string.my_tasks_title),
                                     R.drawable.ic_moi_zadania));
        items.add(new DrawerMenuItem(App.context().getString(R.string.pandora_box_title),
                                     R.drawable.ic_pandora));
        items.add(new DrawerMenuItem(App.context().getString(R.string.about_title),
                                     R.drawable.ic_info));
        items.add(new DrawerMenuItem(App.context().getString(R.string.useful_title),
                                     R.drawable.ic_poleznoe));
        items.add(new DrawerMenuItem(App.context().getString(R.string.logout_title),
                                     R.drawable.ic_logout));

        return items;
    }

    /**
     * Fetches remote settings off the main thread with the retry rule from Utils.myRetry(2), then
     * runs the package and version checks on the main thread.
     */
    private void getSettings() {

        WebServiceManager.getInstance()
                .settings()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Response<ResponseSettings> response) -> {

                            // Saved first so that checkPackageAndVersion reads this fresh copy
                            // from preferences.
                            PreferenceManager.saveSettings(response.body());
                            checkPackageAndVersion();
                        },
                        e -> {

                            // On failure the checks still run on settings an earlier launch saved;
                            // when none were ever saved, nothing is shown.
                            checkPackageAndVersion();
                        });
    }

    /**
     * A banned package wins over any version check, and a version below the minimum wins over one
     * below the actual version, so at most one dialog appears. The ban dialog gets a link built
     * from the settings' first usable package; the version dialogs get a link to this app's own
     * package.
     */
    private void checkPackageAndVersion() {

        ResponseSettings settings = PreferenceManager.getSettings();

        if (settings != null) {
            if (isPackageBanned(settings)) {
                showBannedAppLockedMessage(getNewPackagePlayUrl(settings));
            }
            else {
                if (isMinVersionFail(settings)) {
                    showCriticalAppUpdateLockedMessage(getCurrentPackagePlayUrl());
                }
                else if (isActVersionFail(settings)) {
                    showNoncriticalAppUpdateNonlockedMessage(getCurrentPackagePlayUrl());
                }
            }
        }
    }

    /**
     * Starts from banned and clears that when any listed packet, trimmed and lowercased, equals
     * this app's lowercased package name. A null or empty applications list therefore counts as
     * banned, while an exception counts as not banned. Example: an entry " Com.Syrara.IliziumIG "
     * matches the package com.syrara.iliziumig.
     */
    private boolean isPackageBanned(ResponseSettings settings) {

        boolean result = true;

        try {
            String                      currentPackName = getApplicationContext().getPackageName().toLowerCase();
            ArrayList<ApplicationObj>   applications    = settings.getApplications();

            if (applications != null) {
                for (ApplicationObj app : applications) {
                    if ((app != null) && (app.getPacket() != null)) {
                        if (currentPackName.equals(app.getPacket().trim().toLowerCase())) {
                            result = false;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Compares the installed versionName with the minimal value of this app's own settings entry,
     * parsing both as floats; equal strings give false at once. Example: minimal "2.1" and
     * installed "2.0" give 2.1 > 2.0, so true. A missing entry, an empty minimal value or text
     * that doesn't parse gives false.
     */
    private boolean isMinVersionFail(ResponseSettings settings) {

        boolean result = false;

        try {
            String                      currentPackName     = getApplicationContext().getPackageName().toLowerCase();
            String                      currentVersionName  = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ApplicationObj              application         = getApplicationObjByPackName(settings, currentPackName);

            if ((application != null) && (!TextUtils.isEmpty(application.getMinimal()))) {

                if (!currentVersionName.equals(application.getMinimal().trim())) {
                    if (Float.parseFloat(application.getMinimal().trim()) > Float.parseFloat(currentVersionName)) {
                        result = true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The same comparison as isMinVersionFail, but against the actual value; a failure here leads
     * to the non-locking update dialog instead of the locking one.
     */
    private boolean isActVersionFail(ResponseSettings settings) {

        boolean result = false;

        try {
            String                      currentPackName     = getApplicationContext().getPackageName().toLowerCase();
            String                      currentVersionName  = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ApplicationObj              application         = getApplicationObjByPackName(settings, currentPackName);

            if ((application != null) && (!TextUtils.isEmpty(application.getActual()))) {

                if (!currentVersionName.equals(application.getActual().trim())) {
                    if (Float.parseFloat(application.getActual().trim()) > Float.parseFloat(currentVersionName)) {
                        result = true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the first entry whose trimmed, lowercased packet equals packName, or null; callers
     * pass packName already lowercased.
     */
    private ApplicationObj getApplicationObjByPackName(ResponseSettings settings, String packName) {

        ApplicationObj  result = null;


        ArrayList<ApplicationObj>   applications    = settings.getApplications();

        if (applications != null) {
            for (ApplicationObj app : applications) {
                if ((app != null) && (app.getPacket() != null)) {
                    if (packName.equals(app.getPacket().trim().toLowerCase())) {
                        result = app;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Takes the first entry, in list order, whose packet is neither empty nor "0" and puts it into
     * the store link format; that entry can be this app's own package. Returns an empty string
     * when the list is null or no entry qualifies.
     */
    private String getNewPackagePlayUrl(ResponseSettings settings) {

        String  result = "";


        if (settings.getApplications() != null) {

            for (ApplicationObj app : settings.getApplications()) {

                if ((app != null) && (app.getPacket() != null)) {

                    if(        !TextUtils.isEmpty(app.getPacket().trim().toLowerCase())
                            && !"0".equals(app.getPacket().trim().toLowerCase())) {

                        result = String.format(getString(R.string.google_play_link), app.getPacket().trim().toLowerCase());
                        break;
                    }
                }

            }
        }

        return result;
    }

    private String getCurrentPackagePlayUrl() {
        return String.format(getString(R.string.google_play_link), getApplicationContext().getPackageName().toLowerCase());
    }

    /**
     * The fragment manager throws IllegalStateException when the activity's state is already
     * saved; catching it keeps a late settings response from crashing the activity.
     */
    private void showBannedAppLockedMessage(String playUrl) {

        try {
            BannedAppLockedDialogFragment dialog = new BannedAppLockedDialogFragment();
            dialog.setArguments(BannedAppLockedDialogFragment.arguments(playUrl));
            dialog.show(getSupportFragmentManager(), "bannedAppLockedDialogFragment");
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as showBannedAppLockedMessage, with the dialog that locks until the app is
     * updated.
     */
    private void showCriticalAppUpdateLockedMessage(String playUrl) {

        try {
            CriticalAppUpdateLockedDialogFragment dialog = new CriticalAppUpdateLockedDialogFragment();
            dialog.setArguments(CriticalAppUpdateLockedDialogFragment.arguments(playUrl));
            dialog.show(getSupportFragmentManager(), "criticalAppUpdateLockedDialogFragment");
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void showNoncriticalAppUpdateNonlockedMessage(String playUrl) {

        try {
            NoncriticalAppUpdateNonlockedDialogFragment dialog = new NoncriticalAppUpdateNonlockedDialogFragment();
            dialog.setArguments(NoncriticalAppUpdateNonlockedDialogFragment.arguments(playUrl));
            dialog.show(getSupportFragmentManager(), "noncriticalAppUpdateNonlockedDialogFragment");
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new Timer whose thread runs CheckJobsTimerTask, first after
     * CHECK_JOBS_DELAY and then every CHECK_JOBS_PERIOD milliseconds, until it is cancelled.
     */
    private void createAndStartCheckJobsTimer() {

        checkJobsTimer = new Timer();
        checkJobsTimer.schedule(new CheckJobsTimerTask(), CHECK_JOBS_DELAY, CHECK_JOBS_PERIOD);
    }

    /**
     * Stores the MAC address and the Android id only when they are not stored yet, so later
     * launches reuse the saved values. If both are still empty afterwards, the device has no
     * usable identifier, and the OK button of the dialog shown finishes the activity.
     */
    private void getMacAddressAndAndroidId() {

        if (PreferenceManager.getMacAddress().isEmpty()) {
            Utils.storeMacAddress(this.getApplicationContext());
        }

        if (PreferenceManager.getAndroidId().isEmpty()) {
            Utils.storeAndroidId(this);
        }

        if (PreferenceManager.getMacAddress().isEmpty() && PreferenceManager.getAndroidId().isEmpty()) {
            showFailGettingDeviceIdDialog();
        }
    }

    /**
     * An empty stored token means nobody is signed in.
     */
    private boolean isSyraraAccountTokenEmpty() { return PreferenceManager.getCurrentSyraraToken().isEmpty(); }

    /**
     * Clears the stored session, locks the drawer, hides the toolbar coins and shows the login
     * fragment. The job timer keeps running, but checkJobs sends nothing while the token is empty.
     */
    private void logout() {

        clearAllTokensAndParameters();
        setToolbarTitle(App.context().getString(R.string.app_name));
        setDrawerToUnauthorizedState();
        switchFragment(new LoginFragment());
    }

    /**
     * The mode goes back to MODE_START; the MAC address, Android id and bound id are not touched
     * here.
     */
    private void clearAllTokensAndParameters() {

        PreferenceManager.saveCurrentSyraraToken("");
        PreferenceManager.saveInstLogin("");
        PreferenceManager.saveInstLoginForPhoto("");
        PreferenceManager.saveMode(PreferenceManager.MODE_START);
        PreferenceManager.saveAvatar("");
    }

    /**
     * On a restore, the fragment and drawer state are left as they are; the avatar and badges are
     * refreshed, and the job timer starts again, since onDestroy cancelled the old one.
     */
    private void mainInitialization(boolean fragmentWasInit) {

        // A fresh start shows HelpFragment as the first screen and unlocks the drawer.
        if (!fragmentWasInit) {
            showStartingFragment();
            setDrawerToAuthorizedState();
        }

        getAvatarPhoto();

        createAndStartCheckJobsTimer();

        updateBadgeState();
    }

    /**
     * HelpFragment is the first screen after sign-in, with no tab or refer id arguments.
     */
    private void showStartingFragment() { switchFragment(new HelpFragment()); }

    @Override
    protected void onDestroy() {

        // Unregistering stops EventBus from delivering to a destroyed activity; cancelling ends
        // the Timer thread, which would otherwise keep polling.
        EventBus.getDefault().unregister(this);

        if (checkJobsTimer != null) {
            checkJobsTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Looked up again each time; on tablets the layout has no drawer, so this is null and the
        // drawer branch is skipped.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            // On the login and register screens back does nothing at all, because the superclass
            // method is never called.
            if (!(f instanceof LoginFragment) && !(f instanceof RegisterFragment)) {

                // A second back press within two seconds closes the app
                if (isAppReadyToFinish) {
                    finish();
                }
                else {
                    Toast.makeText(this, getString(R.string.activity_syrara_exit_notification), Toast.LENGTH_SHORT).show();
                    isAppReadyToFinish = true;
                    // The Handler is created on the main thread and bound to its looper, so the
                    // reset runs on the same thread that reads the flag.
                    new Handler().postDelayed(() -> isAppReadyToFinish = false, 2000);
                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the counters each time the activity returns to the foreground, for example
        // after another activity closes.
        updateBadgeState();
    }

    /**
     * Runs on an io thread from CheckJobsTimerTask. A request goes out only when the DAO reports
     * waiting jobs, a bound id other than -1 is stored and a session token exists. The response is
     * observed on io too, so checkJobsOnResponse must move any view or EventBus work to the main
     * thread.
     */
    private void checkJobs() {

        Log.d(LOG_TAG, "checkJobsTimer");

        if (waitingJobsDao.haveJobsWaiting() > 0) {

            // A second DAO query, made only for this log line.
            Log.d(LOG_TAG, "haveJobsWaiting " + waitingJobsDao.haveJobsWaiting());

            long boundInstId = PreferenceManager.getBoundInstId();

            // -1 means no bound id is stored, so there is nothing to ask the server about.
            if (boundInstId == -1)
                return;

            if (!TextUtils.isEmpty(PreferenceManager.getCurrentSyraraToken())) {

                WebServiceManager.getInstance()
                        .checkJobs(boundInstId)
                        .compose(Utils.checkForNetErrors())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(
                                this::checkJobsOnResponse,
                                Throwable::printStackTrace);
            }
        }
    }

    /**
     * Splits the reply into done ("ok") and pending ("wait") jobs. When both counts are zero,
     * every local waiting job is dropped. When some are done, only those are dropped and a summary
     * is shown. When only pending jobs come back, nothing changes and the next tick asks again.
     */
    private void checkJobsOnResponse(Response<ResponseCheckJobs> response) {

        ResponseCheckJobs responseCheckJobs = response.body();

        if (responseCheckJobs != null) {

            ArrayList<Job>  okJobs      = responseCheckJobs.getOk();
            ArrayList<Job>  waitJobs    = responseCheckJobs.getWait();
            int             okCount     = 0;
            int             waitCount   = 0;

            if (okJobs != null) {
                okCount = okJobs.size();
            }

            Log.d(LOG_TAG, String.format("okCount = %d", okCount));

            if (waitJobs != null) {
                waitCount = waitJobs.size();
            }

            Log.d(LOG_TAG, String.format("waitCount = %d", waitCount));

            // Nothing pending on the server: drop every locally waiting job
            if (okCount + waitCount == 0) {
                List<WaitingJob> waitingJobs = waitingJobsDao.getAllWaitingJobs();

                Log.d(LOG_TAG, String.format("waitingJobs size = %d", waitingJobs.size()));

                for (int i = 0; i < waitingJobs.size(); i++) {

                    // A copy of i, because the lambda can capture only effectively final locals
                    // and it runs later on the main thread.
                    int c = i;

                    // The removal event is queued for the main thread while the DAO row is deleted
                    // at once on this io thread, so the database can change before the list on
                    // screen does.
                    runOnUiThread(() -> EventBus.getDefault().post(new RemoveFromListEvent((waitingJobs.get(c)).getJobuid())));

                    waitingJobsDao.removeJob((waitingJobs.get(i)).getJobuid());
                }
            }
            else if (okCount > 0) {

                int okJobsCount     = 0;
                int coinsEarned     = 0;

                // Example: three done jobs worth 2, 5 and 1 coins give okJobsCount 3 and
                // coinsEarned 8, shown as 3 tasks and "8" coins.
                for (int i = 0; i < okJobs.size(); i++) {

                    Log.d(LOG_TAG, "Выполнено задание " + okJobs.get(i).getUid());

                    int c = i;
                    runOnUiThread(() -> EventBus.getDefault().post(new RemoveFromListEvent((okJobs.get(c)).getUid())));

                    waitingJobsDao.removeJob((okJobs.get(i)).getUid());
                    okJobsCount++;

                    // A failing getCoins only leaves that job's coins out of the sum; the job is
                    // still counted and removed.
                    try {
                        coinsEarned = coinsEarned + (okJobs.get(i)).getCoins();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Effectively final copies so the lambda below can capture them.
                int jobsCount   = okJobsCount;
                int earnedCoins = coinsEarned;

                runOnUiThread(() -> {

                    ErrorNotifier.notifyInfo("",
                            String.format(App.context().getString(R.string.syrara_activity_tasks_completed_format_text),
                                    jobsCount,
                                    Integer.toString(earnedCoins)));

                    // Requests coins, balance and status again so the toolbar and drawer show the
                    // server's new totals.
                    updateBadgeState();
                });
            }
        }
        else {
            Log.d(LOG_TAG, "responseCheckJobs == null");
        }
    }

    /**
     * Shown when the device can't be identified; OK finishes the activity.
     */
    private void showFailGettingDeviceIdDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(App.context().getString(R.string.activity_syrara_device_id_retrieve_fail));

        builder.setPositiveButton("OK", (dialog, which) -> finish());

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Only the two modes that go with a login fetch a photo. The login used is the one saved for
     * photos, which showIdDialog can set.
     */
    private void getAvatarPhoto() {

        int mode = PreferenceManager.getMode();
        if (mode == PreferenceManager.MODE_WITHOUT_INST_ID || mode == PreferenceManager.MODE_WITH_INST_ID) {
            getAvatarRequest(PreferenceManager.getInstLoginForPhoto());
        }
    }

    /**
     * Utils.parseAvatarUrl runs on an io thread; the URL it returns is saved and shown on the main
     * thread. On error the previous avatar stays as it was.
     */
    private void getAvatarRequest(String username) {

        Flowable.create((FlowableEmitter<String> emitter) -> {

            emitter.onNext(Utils.parseAvatarUrl(username));
            emitter.onComplete();
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (String avatarUrl) -> {

                            PreferenceManager.saveAvatar(avatarUrl);
                            showAvatarPhoto();
                        },
                        Throwable::printStackTrace);
    }

    private void showAvatarPhoto() {

        // An empty saved URL shows the bundled placeholder; otherwise Picasso loads the saved URL
        // into the avatar view.
        if (!TextUtils.isEmpty(PreferenceManager.getAvatar())) {
            Picasso.get().load(PreferenceManager.getAvatar()).into(mAvatar);
        }
        else {
            mAvatar.setImageDrawable(ContextCompat.getDrawable(App.context(), R.drawable.placeholder));
        }
    }

    /**
     * Makes no request without a session token. The three requests are independent: each updates
     * its own views and field when its response arrives, in any order, and a failure is ignored so
     * the previous values stay.
     */
    private void updateBadgeState() {

        if (!TextUtils.isEmpty(PreferenceManager.getCurrentSyraraToken())) {
            updateCoinsCount();
            updateBalance();
            requestAccountStatus();
        }
    }

    private void updateCoinsCount() {

        WebServiceManager.getInstance().coins()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Response<ResponseCoins> response) -> {
                            ResponseCoins responseCoins = response.body();
                            if (responseCoins != null) {
                                // The toolbar counter, the drawer counter and the coins field all
                                // get the same value; the field is what
                                // getTotalAvailableCoinsCount parses.
                                mCoins.setText(String.valueOf(responseCoins.getCoins()));
                                coins = String.valueOf(responseCoins.getCoins());
                                mNavBarCoins.setText(String.valueOf(responseCoins.getCoins()));
                                // Asks the action bar to rebuild its options menu.
                                invalidateOptionsMenu();
                            }
                        },
                        (Throwable error) -> {});
    }

    private void updateBalance() {

        WebServiceManager.getInstance().balance()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Response<ResponseBalance> response) -> {
                            ResponseBalance responseBalance = response.body();
                            if (responseBalance != null) {
                                // The English locale fixes how numbers in the balance format are
                                // written, so the decimal separator is a point whatever the device
                                // locale.
                                mNavBarMoney.setText(
                                        String.format(
                                                new Locale("en"),
                                                App.context().getString(R.string.balance_text),
                                                responseBalance.getBalance()));
                                // Kept for getBalance.
                                balance = responseBalance.getBalance();
                            }
                        },
                        (Throwable error) -> {});
    }

    private void requestAccountStatus() {

        WebServiceManager.getInstance().status()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Response<Status> response) -> {

                            Status status = response.body();
                            // A missing body sets the refer id to -1 and shows the free status; a
                            // status value above 0 means VIP, any other value free.
                            if (status == null) {
                                mReferId = -1;
                                setStatusFree();
                                return;
                            }
                            if (status.getStatus() > 0) {
                                setStatusVip();
                            }
                            else {
                                setStatusFree();
                            }
                            mReferId = status.getReferId();
                        },
                        (Throwable error) -> {});
    }

    /**
     * Asks for a login to fetch the avatar. Back and outside taps don't close it; only its buttons
     * do. OK saves the text as the photo login and fetches the avatar again; the stored mode is
     * not changed, so later avatar taps show this dialog again.
     */
    private void showIdDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(App.context().getString(R.string.activity_syrara_enter_instagram_login));

        View view = getLayoutInflater().inflate(R.layout.dialog_avatar, null);

        final EditText editText = view.findViewById(R.id.login);

        builder.setView(view);
        builder.setCancelable(false);

        builder.setNegativeButton(App.context().getString(R.string.cancel),
                                    (dialog, which) -> dialog.cancel());

        builder.setPositiveButton(App.context().getString(R.string.ok),
                                    (dialog, which) -> {

                                        PreferenceManager.saveInstLoginForPhoto(editText.getText().toString());
                                        getAvatarPhoto();
                                        dialog.dismiss();
                                    });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * The badge and isVip are set together, so hasVipStatus matches what the drawer shows.
     */
    private void setStatusFree() {

        statusImage.setImageDrawable(ContextCompat.getDrawable(App.context(), R.drawable.ic_free_2));
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getText(R.string.free_acc));
        statusText.setVisibility(View.VISIBLE);
        isVip = false;
    }

    private void setStatusVip() {

        statusImage.setImageDrawable(ContextCompat.getDrawable(App.context(), R.drawable.ic_vip_2));
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getText(R.string.vip_acc));
        statusText.setVisibility(View.VISIBLE);
        isVip = true;
    }

    /**
     * Signed-in state: the drawer can be used and the toolbar coins are visible.
     * setDrawerToUnauthorizedState reverses both.
     */
    private void setDrawerToAuthorizedState() {
        unlockDrawer();
        showCoins();
    }

    private void setDrawerToUnauthorizedState() {
        lockDrawer();
        hideCoins();
    }

    private void showCoins() { mCoinsLayout.setVisibility(View.VISIBLE); }

    private void hideCoins() { mCoinsLayout.setVisibility(View.GONE); }

    /**
     * Phones lock the drawer closed so it can't be swiped open; tablets hide the fixed panel
     * instead.
     */
    private void lockDrawer() {
        if (mDrawer != null) mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else hideNavDrawerInTablet();
    }

    private void unlockDrawer() {
        if (mDrawer != null) mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else showNavDrawerInTablet();
    }

    /**
     * Does nothing when a drawer exists, so a call on a phone changes nothing.
     */
    private void showNavDrawerInTablet() {
        if (mDrawer == null) {
            LinearLayout navView = findViewById(R.id.tablet_nav_view);
            navView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNavDrawerInTablet() {
        if (mDrawer == null) {
            LinearLayout navView = findViewById(R.id.tablet_nav_view);
            navView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the custom title view inside the toolbar, not the action bar title, which initToolbar
     * leaves empty.
     */
    private void setToolbarTitle(String title) { mToolbarTitle.setText(title); }

    /**
     * Replaces whatever fragment is in the container. Showing the login fragment also opens a
     * warning dialog every time, until the user ticks its checkbox and presses OK, which saves a
     * flag that stops it. Any exception, such as a commit after the state was saved, is caught and
     * printed, and the current fragment stays.
     */
    private void switchFragment(final Fragment fragment) {

        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

            if (fragment instanceof LoginFragment && !PreferenceManager.getLoginWarningDialogShown()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);



                LayoutInflater inflater = getLayoutInflater();
                builder.setTitle(R.string.warning);
                View dialogLayout = inflater.inflate(R.layout.dialog_login_warning, null);
                builder.setView(dialogLayout);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // The dialog's content views exist only after show(), so they are looked up here,
                // after it.
                CheckBox checkBox = alertDialog.findViewById(R.id.checkBox);
                Button button = alertDialog.findViewById(R.id.bOK);
                button.setOnClickListener(v -> {

                    // Without the tick, the warning appears again the next time the login fragment
                    // is shown.
                    if (checkBox.isChecked()) {
                        PreferenceManager.saveLoginWarningDialogShown(true);
                    }
                    alertDialog.dismiss();
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tablet here means the layout has no drawer, so mDrawer is null; initDrawer therefore calls
     * it only after assigning mDrawer. An activity of another type, or null, gives false through
     * the caught exception.
     */
    public static boolean isTablet(Activity activity) {

        boolean result = false;

        try {
            result = ((SyraraActivity) activity).mDrawer == null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 0 until the first balance response, and also for an activity that isn't a
     * SyraraActivity.
     */
    public static float getBalance(Activity activity) {

        float result = 0;

        try {
            result = ((SyraraActivity) activity).balance;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * False until a status response marks the account VIP, and for any other activity type.
     */
    public static boolean hasVipStatus(Activity activity) {

        boolean result = false;

        try {
            result = ((SyraraActivity) activity).isVip;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The coin count is kept as the text of the last coins response. Before that response arrives
     * it is null, so Long.parseLong throws and -1 is returned. Any other parse failure, or an
     * activity that is not an SyraraActivity, also returns -1.
     */
    public static long getTotalAvailableCoinsCount(Activity activity) {

        long result = -1;

        try {
            result = Long.parseLong(((SyraraActivity) activity).coins);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 0 before any status response; -1 after a response without a body or for another activity
     * type. Callers pass it on only when it is above 0.
     */
    public static long getReferId(Activity activity) {

        long result = -1;

        try {
            result = ((SyraraActivity) activity).mReferId;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful edit shows MyTasksFragment on tab 0; the handler ignores its argument, so
        // null is passed.
        if (requestCode == REQUEST_EDIT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            onSwitchToMyTasksFragmentEvent(null);
        }
    }

    // Runs checkJobs() off the timer thread on an io scheduler
    private class CheckJobsTimerTask extends TimerTask {

        @Override
        public void run() {

            // checkJobs runs inside the emitter, so any exception it throws reaches the empty
            // error handler. That tick is dropped without stopping the Timer, and the next tick
            // runs as scheduled.
            Flowable.create((FlowableEmitter<Object> emitter) -> {

                checkJobs();
                emitter.onComplete();
            }, BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            o -> {},
                            e -> {});
        }
    }

    /**
     * In EventBus's default thread mode each handler below runs on the posting thread, so the
     * handlers that touch views or fragments rely on being posted from the main thread.
     */
    @Subscribe
    public void onUpdateBadgeStateEvent(UpdateBadgeStateEvent event) {
        updateBadgeState();
    }

    @Subscribe
    public void onStartLoginActivityEvent(StartLoginActivityEvent event) {

        // Opens IGChooserActivity and finishes this one, so back doesn't return here.
        startActivity(new Intent(this, IGChooserActivity.class));

        finish();
    }

    @Subscribe
    public void onStartEditFreeTaskActivityEvent(StartEditFreeTaskActivityEvent event) {
        // The result comes back through onActivityResult with REQUEST_EDIT_ACTIVITY.
        startActivityForResult(EditFreeTaskActivity.getIntent(this, event.job), REQUEST_EDIT_ACTIVITY);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) { logout(); }

    @Subscribe
    public void onLockDrawerEvent(LockDrawerEvent event) { lockDrawer(); }

    @Subscribe
    public void onUnlockDrawerEvent(UnlockDrawerEvent event) { unlockDrawer(); }

    @Subscribe
    public void onSetToolbarTitleEvent(SetToolbarTitleEvent event) { setToolbarTitle(event.title); }

    @Subscribe
    public void onShowCoinsEvent(ShowCoinsEvent event) { showCoins(); }

    @Subscribe
    public void onSwitchToHelpFragmentOnWarning2PageEvent(SwitchToHelpFragmentOnWarning2PageEvent event) {

        setToolbarTitle(App.context().getString(R.string.about_title));

        Bundle bundle = new Bundle();
        // Opens HelpFragment on its rules tab; the refer id is added only when it is above 0.
        bundle.putInt("activeTab", HelpFragment.TAB_RULES);
        long referId = getReferId(this);
        if (referId > 0) bundle.putLong("referId", referId);
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Subscribe
    public void onSwitchToHelpFragmentOnPaidLookPageEvent(SwitchToHelpFragmentOnPaidLookPageEvent event) {

        setToolbarTitle(App.context().getString(R.string.about_title));

        HelpFragment fragment = new HelpFragment();
        Bundle bundle = new Bundle();
        // Same as the warning-page handler, but HelpFragment opens on its conditions tab.
        bundle.putInt("activeTab", HelpFragment.TAB_CONDITIONS);
        long referId = getReferId(this);
        if (referId > 0) bundle.putLong("referId", referId);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Subscribe
    public void onSwitchToPayFragmentOnBuyVipPageEvent(SwitchToPayFragmentOnBuyVipPageEvent event) {

        setToolbarTitle(App.context().getString(R.string.buy_title));

        PayFragment fragment = new PayFragment();
        Bundle bundle = new Bundle();
        // Tab index 1 is the PayFragment page this event opens.
        bundle.putInt("activeTab", 1);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Subscribe
    public void onSwitchToMyTasksFragmentEvent(SwitchToMyTasksFragmentEvent event) {

        setToolbarTitle(App.context().getString(R.string.my_tasks_title));

        MyTasksFragment fragment = new MyTasksFragment();
        Bundle bundle = new Bundle();
        // Tab 0 here; the paid-page handler below passes 1.
        bundle.putInt("activeTab", 0);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Subscribe
    public void onSwitchToMyTasksFragmentOnPaidPageEvent(SwitchToMyTasksFragmentOnPaidPageEvent event) {

        setToolbarTitle(App.context().getString(R.string.my_tasks_title));

        MyTasksFragment fragment = new MyTasksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("activeTab", 1);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Subscribe
    public void onSwitchToRegisterFragmentEvent(SwitchToRegisterFragmentEvent event) { switchFragment(new RegisterFragment()); }

    @Subscribe
    public void onSwitchToLoginFragmentEvent(SwitchToLoginFragmentEvent event) { switchFragment(new LoginFragment()); }

    @Subscribe
    public void onSwitchToPayChooserFragmentEvent(SwitchToPayChooserFragmentEvent event) {
        // The fragment is built from the two payment URLs that the event carries.
        switchFragment(PayChooserFragment.getInstance(event.interkassaUrl, event.robokassaUrl));
    }

    @Subscribe
    public void onFinishAppEvent(FinishAppEvent event) {
        // Finishes at once, without the two-press confirmation that onBackPressed asks for.
        finish();
    }
}

/*
 * Lets the user either skip binding an Instagram account or enter a login and bind it. Skipping
 * clears the saved login and avatar, stores the without-id mode and opens SyraraActivity. Binding
 * saves the login and the with-id mode, then resolves the numeric account id: getIgId tries the
 * JSON response, and getIgIdFromHtml is the fallback. setAccount then sends the id and login to
 * the server and stores the returned account id before opening SyraraActivity. Each failure hides
 * the loading dialog, shows a message and calls restoreInitState to undo the saved login and mode.
 */
package com.syrara.iliziumig.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.responses.ResponseAccount;
import com.syrara.iliziumig.net.responses.ResponseIgAccountInfo;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.dialogs.LoadingDialog;
import com.splunk.mint.Mint;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class IGChooserActivity extends AppCompatActivity {


    private Button with_login_button;
    private Button skipiglogin_button;
    /**
     * Holds every subscription of the lookup chain, so onDestroy can cancel whichever step is
     * running.
     */
    private final CompositeDisposable lookups = new CompositeDisposable();

    /**
     * Request code for the browser opened to check the login; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_CHECK_LOGIN = 3542;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this.getApplication(), "MINT_API_KEY");

        setContentView(R.layout.activity_ig_chooser);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        with_login_button = findViewById(R.id.with_login_button);
        with_login_button.setOnClickListener(v -> loginWithId());

        skipiglogin_button = findViewById(R.id.skipiglogin_button);
        skipiglogin_button.setOnClickListener(v -> {
            PreferenceManager.saveInstLogin("");
            PreferenceManager.saveMode(PreferenceManager.MODE_WITHOUT_INST_ID);
            PreferenceManager.saveAvatar("");
            startActivity(new Intent(IGChooserActivity.this, SyraraActivity.class));
            finish();
        });

        // Marks in preferences that the user is at the chooser step; restoreInitState stores the
        // same mode after a failed binding.
        PreferenceManager.saveMode(PreferenceManager.MODE_IG_CHOOSER);
    }

    private void loginWithId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IGChooserActivity.this);
        builder.setView(IGChooserActivity.this.getLayoutInflater().inflate(R.layout.dialog_no_auth_main, null));
        AlertDialog dialog = builder.create();
        dialog.show();

        // Views are looked up after show(), once the dialog's content has been installed.
        EditText etLogin = dialog.findViewById(R.id.etLogin);

        Button bCheck = dialog.findViewById(R.id.bCheck);
        bCheck.setOnClickListener(v -> {
            // Builds the profile address from the trimmed login so the user can see whose page
            // opens; if no app can open it, an error message is shown instead.
            String url = "https://www.instagram.com/" + etLogin.getText().toString().trim() + "/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivityForResult(i, REQUEST_CODE_CHECK_LOGIN);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfoForActivity("Ошибка", "Не удалось найти программу для открытия ссылки", this);
            }
        });

        Button bLoginWithId = dialog.findViewById(R.id.bLoginWithId);
        // The login and mode are saved before the lookup starts; if any later step fails,
        // restoreInitState clears them again.
        bLoginWithId.setOnClickListener(v -> {
            showLoadingDialog();
            String igLogin = etLogin.getText().toString().trim();
            PreferenceManager.saveInstLogin(igLogin);
            PreferenceManager.saveInstLoginForPhoto(igLogin);
            PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
            getIgId(igLogin);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the browser shows the hint, whatever resultCode it carries.
        if (requestCode == REQUEST_CODE_CHECK_LOGIN) {
            ErrorNotifier.notifyInfoForActivity("",
                    "Если вы перешли на свою страничку, то значит вы ввели логин верно, а если на чужую страничку, то проверьте заново свой логин", this);
        }
    }

    private void getIgId(String igLogin) {

        lookups.add(WebServiceManager.getInstance().getIgId(igLogin)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseIgAccountInfoResponse -> {
                    ResponseIgAccountInfo responseIgAccountInfo = responseIgAccountInfoResponse.body();

                    // -1 marks a missing id. A null body, a null link in the graphql/user chain or
                    // a non-numeric id all throw inside the try, leaving -1 and sending control to
                    // the HTML lookup; an id of "12345" goes on to setAccount as 12345.
                    long igId = -1L;

                    try {
                        igId = Long.parseLong(responseIgAccountInfo.getGraphql().getUser().getId());
                    } catch (Exception e) {
                        // id missing or not a number, fall back to the HTML lookup
                    }

                    if (igId != -1L) {
                        setAccount(igId, igLogin);
                    } else {
                        getIgIdFromHtml(igLogin);
                    }

                }, e -> {
                    // A network error takes the same fallback as an unusable id.
                    getIgIdFromHtml(igLogin);
                }));
    }

    private void getIgIdFromHtml(String igLogin) {

        lookups.add(WebServiceManager.getInstance().getIgIdFromHtml(igLogin)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resStr -> {
                    // The whole string must parse as a long: "12345" passes, while " 12345" or an
                    // empty string fail and end the chain with the error message.
                    long igId = -1L;

                    try {
                        igId = Long.parseLong(resStr);
                    } catch (Exception e) {
                        // not a number, treated as a failed lookup
                    }

                    if (igId != -1L) {
                        setAccount(igId, igLogin);
                    } else {
                        hideLoadingDialog();
                        ErrorNotifier.notifyInfoForActivity("", "Не удается получить id аккаунта инстаграм", this);
                        restoreInitState();
                    }
                }, e -> {
                    hideLoadingDialog();
                    ErrorNotifier.notifyInfoForActivity("", "Не удается получить id аккаунта инстаграм", this);
                    restoreInitState();
                }));
    }

    private void setAccount(long igId, String igLogin) {

        lookups.add(WebServiceManager.getInstance().account(igId, igLogin)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseAccountResponse -> {
                    // Hidden first, so the dialog closes whichever branch follows.
                    hideLoadingDialog();

                    ResponseAccount responseAccount = responseAccountResponse.body();

                    // A null body counts as a failure; otherwise the server's account id is stored
                    // as the bound id.
                    if (responseAccount != null) {
                        PreferenceManager.saveBoundInstId(responseAccount.getAccountId());
                        startSyraraActivity();
                    } else {
                        ErrorNotifier.notifyInfoForActivity("", "Не удалось получить id для выполнения заданий", this);
                        restoreInitState();
                    }
                }, e -> {
                    hideLoadingDialog();
                    ErrorNotifier.notifyInfoForActivity("", "Не удается выполнить привязку аккаунта. Попробуйте позже", this);
                    restoreInitState();
                }));
    }

    /**
     * Undoes what the binding button saved and clears the avatar, returning preferences to the
     * chooser step; the activity stays open so the user can try again.
     */
    private void restoreInitState() {
        PreferenceManager.saveInstLogin("");
        PreferenceManager.saveInstLoginForPhoto("");
        PreferenceManager.saveMode(PreferenceManager.MODE_IG_CHOOSER);
        PreferenceManager.saveAvatar("");
    }

    private void startSyraraActivity() {
        startActivity(new Intent(this, SyraraActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Lookups still running when the screen closes save and start nothing.
        lookups.clear();
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // The dialog is shown from inside a Flowable subscribed on the main thread and passed
        // through Utils.myRetry(15). Both handlers are empty, so an error from show() ends there
        // without reaching the caller. The tag "loadingDialog" is the one hideLoadingDialog looks
        // up.
        Flowable.create(emitter -> {
            new LoadingDialog().show(getSupportFragmentManager(), "loadingDialog");
            emitter.onComplete();
        }, BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(Utils.myRetry(15))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                }, er -> {
                });
    }

    private void hideLoadingDialog() {
        // When no fragment carries the tag, nothing is dismissed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (fragment != null) {
            DialogFragment f = (DialogFragment) fragment;
            // A response may arrive after the state was saved, with the app in the background.
            f.dismissAllowingStateLoss();
        }
    }

}

/*
 * Captcha dialog for signing in. The login and password come through the fragment arguments. When
 * the user confirms the captcha, they are sent with the picture code and the chosen square to
 * WebServiceManager.login. The request runs on the io scheduler and its result is handled on the
 * main thread. A returned token is saved and announced with a StartLoginActivityEvent, while an
 * empty body or an error closes the dialog with a message.
 */
package com.syrara.iliziumig.view.dialogs;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.StartLoginActivityEvent;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.responses.ResponseToken;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginCaptchaDialogFragment extends BasicCaptchaDialogFragment {

    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";

    private String login;
    private String password;

    /**
     * This bundle must be set on the fragment before it is shown, as onCreate reads it without a
     * null check. Values stored as null become empty strings there.
     */
    public static Bundle arguments(String login, String password) {
        Bundle arguments = new Bundle();
        arguments.putString(LOGIN, login);
        arguments.putString(PASSWORD, password);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        login = arguments.getString(LOGIN, "");
        password = arguments.getString(PASSWORD, "");
    }


    @Override
    protected void registerOrLogin() {
        login();
    }

    private void login() {
        // Passes 2 to Utils.myRetry, whereas the registration dialog passes 0.
        WebServiceManager.getInstance().login(login, password, captchaQ, getCaptchaValue())
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseTokenResponse -> {
                            // Allowing state loss: a response that arrives in the background
                            // still saves the token.
                            dismissAllowingStateLoss();
                            ResponseToken responseToken = responseTokenResponse.body();
                            // A response without a parsable body arrives here as null. It is
                            // reported as a parsing error, and no token is saved.
                            if (responseToken != null) {
                                PreferenceManager.saveCurrentSyraraToken(responseToken.getToken());
                                EventBus.getDefault().post(new StartLoginActivityEvent());
                            } else {
                                ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                            }
                        }
                        , e -> {
                            // If dismiss() throws, for example after the fragment's state was
                            // saved, the error message is skipped and the exception is only
                            // printed.
                            try {
                                dismiss();
                                Utils.showErrorMessage(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        });
    }

}

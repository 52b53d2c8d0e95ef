/*
 * Captcha dialog for creating an account. Login, password, email, referer and gender come through
 * the fragment arguments. When the user confirms the captcha, they are sent with the picture code
 * and the selected square to WebServiceManager.register. The request runs on the io scheduler and
 * the result is handled on the main thread. A returned token is saved and a
 * StartLoginActivityEvent posted, while a missing body or an error closes the dialog with a
 * message.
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

public class RegisterCaptchaDialogFragment extends BasicCaptchaDialogFragment {

    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";
    private static final String EMAIL = "email";
    private static final String REFERER = "referer";
    private static final String GENDER = "gender";

    private String login;
    private String password;
    private String email;
    private String referer;
    private String gender;

    /**
     * The bundle must be set on the fragment before it is shown, since onCreate reads it without a
     * null check.
     */
    public static Bundle arguments(String login, String password, String email, String referer, String gender) {
        Bundle arguments = new Bundle();
        arguments.putString(LOGIN, login);
        arguments.putString(PASSWORD, password);
        arguments.putString(EMAIL, email);
        arguments.putString(REFERER, referer);
        arguments.putString(GENDER, gender);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        login = arguments.getString(LOGIN, "");
        password = arguments.getString(PASSWORD, "");
        email = arguments.getString(EMAIL, "");
        // Unlike the other fields, referer defaults to null. A missing referer or a stored null is
        // therefore passed to register as null rather than as an empty string.
        referer = arguments.getString(REFERER, null);
        gender = arguments.getString(GENDER, "");
    }


    @Override
    protected void registerOrLogin() {
        register();
    }

    private void register() {
        // register takes gender before email, unlike the order used by arguments(). This dialog
        // passes 0 to Utils.myRetry, whereas the login dialog passes 2.
        WebServiceManager.getInstance().register(login, password, gender, email, referer, captchaQ, getCaptchaValue())
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseTokenResponse -> {
                            // Allowing state loss: a response that arrives in the background
                            // still saves the token.
                            dismissAllowingStateLoss();
                            ResponseToken responseToken = responseTokenResponse.body();
                            // Only a non-null body saves the token and posts the event. Otherwise
                            // a parsing error is shown.
                            if (responseToken != null) {
                                PreferenceManager.saveCurrentSyraraToken(responseToken.getToken());
                                EventBus.getDefault().post(new StartLoginActivityEvent());
                            } else {
                                ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                            }
                        }
                        , e -> {
                            // If dismiss() throws, for instance once the fragment's state has been
                            // saved, showErrorMessage is skipped and the exception is only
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

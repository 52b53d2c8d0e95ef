/*
 * Login screen that collects a login and password and hands them to a captcha dialog. Before that
 * dialog opens, the user sees a warning about used permissions. The warning is skipped once the
 * user has confirmed it with its checkbox ticked. Other links post an event to switch to
 * registration or open the password-recovery page in a browser. While the screen is resumed, the
 * toolbar shows the app name and the drawer is locked; onPause unlocks it.
 */
package com.syrara.iliziumig.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.LockDrawerEvent;
import com.syrara.iliziumig.events.SetToolbarTitleEvent;
import com.syrara.iliziumig.events.SwitchToRegisterFragmentEvent;
import com.syrara.iliziumig.events.UnlockDrawerEvent;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.activity.IGChooserActivity;
import com.syrara.iliziumig.view.dialogs.LoginCaptchaDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends Fragment {

    /**
     * Read only when the captcha dialog opens, so it receives the text current at that moment.
     */
    private EditText login;
    private EditText password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        login = view.findViewById(R.id.login);
        password = view.findViewById(R.id.password);

        Button button = view.findViewById(R.id.open_instagram_button);
        button.setOnClickListener(v -> {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            button.setAnimation(shake);
            button.startAnimation(shake);

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Until the checkbox is ticked on OK, the warning appears on every tap.
                if (!PreferenceManager.getUsedPermissionsDialogShown()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

                    android.view.LayoutInflater inflater1 = getLayoutInflater();
                    dialogBuilder.setTitle(R.string.warning);
                    dialogBuilder.setView(inflater1.inflate(R.layout.dialog_used_permissions, null));
                    AlertDialog alertDialog = dialogBuilder.create();
                    // The dialog is shown first because the views from setView are attached only
                    // then; findViewById before that would not find the checkbox and button.
                    alertDialog.show();

                    CheckBox checkBox = alertDialog.findViewById(R.id.checkBox);
                    Button ok = alertDialog.findViewById(R.id.bOK);
                    ok.setOnClickListener(okView -> {
                        if (checkBox.isChecked()) {
                            PreferenceManager.saveUsedPermissionsDialogShown(true);
                        }

                        // OK always continues to the captcha; the checkbox only decides whether
                        // the warning is shown next time.
                        openCaptchaDialog();

                        alertDialog.dismiss();
                    });
                } else {
                    openCaptchaDialog();
                }
            }
        });

        TextView register = view.findViewById(R.id.register);
        register.setOnClickListener(v -> {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            register.setAnimation(shake);
            register.startAnimation(shake);

            EventBus.getDefault().post(new SwitchToRegisterFragmentEvent());
        });

        TextView remember_password = view.findViewById(R.id.remember_password);
        remember_password.setOnClickListener(v -> {
            // With no app able to open the link, startActivity throws ActivityNotFoundException,
            // which becomes an info message.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fragment_login_recover_link)));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });
        return view;
    }

    /**
     * Passes the credentials as fragment arguments, so the dialog still has them if the fragment
     * manager recreates it.
     */
    private void openCaptchaDialog() {
        LoginCaptchaDialogFragment loginCaptchaDialogFragment = new LoginCaptchaDialogFragment();

        loginCaptchaDialogFragment.setArguments(LoginCaptchaDialogFragment.arguments(login.getText().toString(), password.getText().toString()));
        loginCaptchaDialogFragment.show(getActivity().getSupportFragmentManager(), "loginRecaptchaDialogFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Closes any keyboard left open by the previous screen.
            Utils.hideSoftKeyboard(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new SetToolbarTitleEvent(getString(R.string.app_name)));
        // Locks the drawer while this screen is in front; onPause posts the matching unlock.
        EventBus.getDefault().post(new LockDrawerEvent());
    }

    /**
     * Opens the chooser activity and finishes the current one, so Back does not return to it.
     */
    private void loginIG(Activity activity) {
        Intent intent = new Intent(activity, IGChooserActivity.class);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new UnlockDrawerEvent());
    }
}

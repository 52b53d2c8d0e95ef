/*
 * Collects sign-up details (login, password, email, optional referrer, gender) and, once the
 * personal-data agreement is ticked, hands them to RegisterCaptchaDialogFragment for the captcha
 * step. Before the captcha it may show a permissions notice, whose OK button stores a preference
 * only when its checkbox is ticked. While the screen is resumed it posts the toolbar title and
 * LockDrawerEvent, and onPause posts UnlockDrawerEvent to release the drawer.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.LockDrawerEvent;
import com.syrara.iliziumig.events.SetToolbarTitleEvent;
import com.syrara.iliziumig.events.SwitchToLoginFragmentEvent;
import com.syrara.iliziumig.events.UnlockDrawerEvent;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.dialogs.RegisterCaptchaDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends Fragment {
    private EditText login;
    private EditText password;
    private EditText email;
    private EditText referer;
    private Spinner sex;
    private AppCompatCheckBox agree;
    private TextView agreeTV;
    /**
     * Index-aligned with genderValues: spinner position 0 shows the first label and sends "m",
     * position 1 sends "f".
     */
    final String[] genderKeys = {"m", "f"};
    final String[] genderValues = new String[]{"Мужской", "Женский"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        login = root.findViewById(R.id.login);
        password = root.findViewById(R.id.password);
        email = root.findViewById(R.id.email);
        referer = root.findViewById(R.id.referer);
        sex = root.findViewById(R.id.sex);
        agree = root.findViewById(R.id.agree);
        agreeTV = root.findViewById(R.id.agreeTV);

        Spanned agreementText;
        // API 24 added the flags overload of Html.fromHtml; older versions fall back to the
        // one-argument form with the same markup.
        if (Build.VERSION.SDK_INT >= 24) {
            agreementText = Html.fromHtml("<html>Согласен на обработку <a href=\"https://service.example/faq/usloviya-servisa/politika-konfedentsial-nosti-prilozheniya\">Персональных данных</a><font color=\"red\"> *</font></html>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            agreementText = Html.fromHtml("<html>Согласен на обработку <a href=\"https://service.example/faq/usloviya-servisa/politika-konfedentsial-nosti-prilozheniya\">Персональных данных</a><font color=\"red\"> *</font></html>");
        }
        agreeTV.setText(agreementText);
        // LinkMovementMethod makes the embedded link respond to taps; a tap elsewhere on the text
        // flips the checkbox through the listener below.
        agreeTV.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTV.setOnClickListener(v -> {
            agree.setChecked(!agree.isChecked());
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, genderValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sex.setAdapter(adapter);

        Button registerB = root.findViewById(R.id.register_button);
        registerB.setOnClickListener(view -> {
            // The shake runs on every tap, whether or not the form goes on to the captcha.
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            registerB.setAnimation(shake);
            registerB.startAnimation(shake);
            if (agree.isChecked()) {
                FragmentActivity activity = getActivity();
                if (null != activity) {
                    // The notice appears until the user confirms it with its checkbox ticked;
                    // pressing OK without the tick still continues to the captcha but shows the
                    // notice again next time.
                    if (!PreferenceManager.getUsedPermissionsDialogShown()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        LayoutInflater factory = getLayoutInflater();
                        View dialogView = factory.inflate(R.layout.dialog_used_permissions, null);
                        builder.setTitle(R.string.warning);
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Looked up after show(), once the dialog's content view has been
                        // installed.
                        CheckBox checkBox = dialog.findViewById(R.id.checkBox);
                        Button bOK = dialog.findViewById(R.id.bOK);
                        bOK.setOnClickListener(v -> {
                            if (checkBox.isChecked()) {
                                PreferenceManager.saveUsedPermissionsDialogShown(true);
                            }
                            openCaptchaDialog();
                            dialog.dismiss();
                        });
                    } else {
                        openCaptchaDialog();
                    }
                }
            } else {
                // Registration does not proceed without the agreement; only a notice is shown.
                ErrorNotifier.notifyInfo("", "Необходимо согласиться с обработкой персональных данных");
            }
        });
        TextView goToLogin = root.findViewById(R.id.go_to_login);
        goToLogin.setOnClickListener(v -> {
            // Posts SwitchToLoginFragmentEvent on the default EventBus; the screen change is left
            // to its subscribers.
            EventBus.getDefault().post(new SwitchToLoginFragmentEvent());
        });
        return root;
    }

    private void openCaptchaDialog() {
        // Only the referrer is trimmed, and a blank one becomes null; login, password and email
        // are passed exactly as typed.
        String referrer = referer.getText().toString().trim();
        if (TextUtils.isEmpty(referrer)) {
            referrer = null;
        }
        RegisterCaptchaDialogFragment fragment = new RegisterCaptchaDialogFragment();
        fragment.setArguments(RegisterCaptchaDialogFragment.arguments(
                login.getText().toString(),
                password.getText().toString(),
                email.getText().toString(),
                referrer,
                genderKeys[sex.getSelectedItemPosition()])
        );
        // Shown on the activity's fragment manager, so the dialog is not a child of this fragment.
        fragment.show(
                getActivity().getSupportFragmentManager(),
                "registerRecaptchaDialogFragment"
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new SetToolbarTitleEvent(App.context().getString(R.string.app_name)));
        // Paired with the UnlockDrawerEvent in onPause, so the drawer is locked only while this
        // screen is in the foreground.
        EventBus.getDefault().post(new LockDrawerEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new UnlockDrawerEvent());
    }
}

/*
 * Lets the user enter an amount, pick one of the payment systems that Utils reports as enabled,
 * and open the payment page the server returns for it. onCreateView hides both options and the add
 * button and shows a warning, then reveals each option whose name matches an enabled system. A
 * click runs addButtonClick, which checks the amount and the choice and then calls getLink.
 * getLink requests the URLs with addMoney and hands the one for the chosen system to openLink,
 * which opens it in an external app. The typed amount survives recreation through
 * onSaveInstanceState, and the pending request is disposed in onDestroy.
 */
package com.syrara.iliziumig.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.KassaUrl;
import com.syrara.iliziumig.net.responses.ResponseAddMoney;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AddMoneyFragment extends Fragment {

    /**
     * These values are compared case-insensitively with the enabled-payment list and passed to
     * getLink to choose which returned URL to open.
     */
    private static final String TYPE_ROBOKASSA = "robokassa";
    private static final String TYPE_INTERKASSA = "interkassa";

    private EditText sum;
    private AppCompatRadioButton robokassaButton;
    private AppCompatRadioButton interkassaButton;
    /**
     * Holds only the latest addMoney request: each click replaces it, and onDestroy disposes
     * whichever one is current.
     */
    private Disposable linkDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_money, container, false);
        sum = rootView.findViewById(R.id.sum);
        robokassaButton = rootView.findViewById(R.id.radioButton);
        interkassaButton = rootView.findViewById(R.id.radioButton2);
        TextView warning = rootView.findViewById(R.id.warning);
        Button add_button = rootView.findViewById(R.id.add_button);
        sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty, non-digit or out-of-range text fails to parse and leaves 0, so the label
                // then reads 0. For input 3 it shows 3 * 50 = 150.
                long number = 0;
                try {
                    number = Long.parseLong(sum.getText().toString());
                } catch (Exception ignored) {

                }
                if (add_button != null) {
                    add_button.setText(String.format("Пополнить баланс на %d руб.", number * 50L));
                }
            }
        });
        add_button.setOnClickListener(v -> addButtonClick());
        // The watcher is attached first, so restoring the saved text here also refreshes the
        // button label.
        if (savedInstanceState != null) {
            sum.setText(savedInstanceState.getString("sum", ""));
        }

        // Start from the no-payment state. A null list, or one with no matching name, leaves the
        // warning shown and the button hidden.
        robokassaButton.setVisibility(View.GONE);
        interkassaButton.setVisibility(View.GONE);
        add_button.setVisibility(View.GONE);
        warning.setVisibility(View.VISIBLE);

        ArrayList<String> validPayments = Utils.getEnabledPaymentSystems();
        if (validPayments != null) {
            for (String supportedPaymentSystem : validPayments) {
                // Entries are trimmed and lowercased before comparing, so " Robokassa " matches.
                // When both systems are enabled both buttons get checked, and addButtonClick then
                // uses robokassa because it is tested first.
                if (!TextUtils.isEmpty(supportedPaymentSystem) && TYPE_ROBOKASSA.equals(supportedPaymentSystem.trim().toLowerCase())) {
                    robokassaButton.setVisibility(View.VISIBLE);
                    robokassaButton.setChecked(true);
                    add_button.setVisibility(View.VISIBLE);
                    warning.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(supportedPaymentSystem) && TYPE_INTERKASSA.equals(supportedPaymentSystem.trim().toLowerCase())) {
                    interkassaButton.setVisibility(View.VISIBLE);
                    interkassaButton.setChecked(true);
                    add_button.setVisibility(View.VISIBLE);
                    warning.setVisibility(View.GONE);
                }
            }
        }

        return rootView;
    }

    private void addButtonClick() {
        long sumValue = 0;
        try {
            // Uses the same parsing rule as the label, so unparsable input becomes 0 and is
            // rejected by the first check.
            sumValue = Long.parseLong(sum.getText().toString());
        } catch (Exception ignored) {

        }
        if (sumValue < 1) {
            ErrorNotifier.notifyInfo("", R.string.fragment_add_money_sum_should_be_1_or_more);
        } else if (!robokassaButton.isChecked() && !interkassaButton.isChecked()) {
            ErrorNotifier.notifyInfo("", R.string.fragment_add_money_choose_payment_method);
        } else {
            if (robokassaButton.isChecked()) {
                getLink(TYPE_ROBOKASSA, sumValue);
            } else if (interkassaButton.isChecked()) {
                getLink(TYPE_INTERKASSA, sumValue);
            }
        }
    }

    private void getLink(String type, long sumValue) {
        // The network call runs on the io scheduler and the result arrives on the main thread,
        // where views and startActivity may be used.
        linkDisposable = WebServiceManager.getInstance().addMoney(sumValue)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ResponseAddMoney responseAddMoney = response.body();
                    if (responseAddMoney != null) {
                        ArrayList<KassaUrl> kassaUrls = responseAddMoney.getUrls();
                        // A null URL list ends the flow with no message. A list with no URL for
                        // the chosen system reaches openLink with an empty string, which shows
                        // cant_get_url.
                        if (kassaUrls != null) {
                            String robokassaUrl = "";
                            String interkassaUrl = "";
                            // Later entries overwrite earlier ones, so the last non-empty URL for
                            // each system wins.
                            for (KassaUrl kassaUrl : kassaUrls) {
                                if (!TextUtils.isEmpty(kassaUrl.getInterkassa())) {
                                    interkassaUrl = kassaUrl.getInterkassa();
                                }
                                if (!TextUtils.isEmpty(kassaUrl.getRobokassa())) {
                                    robokassaUrl = kassaUrl.getRobokassa();
                                }
                            }
                            if (TYPE_ROBOKASSA.equals(type)) {
                                openLink(robokassaUrl);
                            } else if (TYPE_INTERKASSA.equals(type)) {
                                openLink(interkassaUrl);
                            }
                        }
                    } else {
                        ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                    }
                }, throwable -> Utils.showErrorMessage(throwable));
    }

    private void openLink(String url) {
        if (TextUtils.isEmpty(url)) {
            ErrorNotifier.notifyInfo(R.string.error, R.string.cant_get_url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                // ActivityNotFoundException means no installed app handles ACTION_VIEW for this
                // URI.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        }
    }

    @Override
    public void onDestroy() {
        // A link that arrives after the screen is gone opens nothing.
        if (linkDisposable != null) linkDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // sum is null if the view was never created, so there is nothing to save.
        if (sum != null) {
            outState.putString("sum", sum.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }
}

/*
 * Shows the payment-method choices for a top-up, where each visible option opens its payment URL
 * in an outside app through an ACTION_VIEW intent. The two URLs travel in the fragment arguments
 * set by getInstance, are read in onCreate, written back in onSaveInstanceState and, after
 * recreation, taken from the saved state in onCreateView. Which options appear depends on the list
 * from Utils.getEnabledPaymentSystems; when none match, only the warning text is shown.
 */
package com.syrara.iliziumig.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;

import java.util.ArrayList;

public class PayChooserFragment extends Fragment {

    private String interkassaUrl;
    private String robokassaUrl;

    /**
     * Use this instead of the constructor so the URLs live in the arguments Bundle and come back
     * when the system recreates the fragment.
     */
    public static final PayChooserFragment getInstance(final String interkassaUrl, final String robokassaUrl) {
        final PayChooserFragment fragment = new PayChooserFragment();
        final Bundle args = new Bundle();
        args.putString("interkassaUrl", interkassaUrl);
        args.putString("robokassaUrl", robokassaUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            interkassaUrl = args.getString("interkassaUrl");
            robokassaUrl = args.getString("robokassaUrl");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_pay, container, false);

        TextView warningTxt = root.findViewById(R.id.warning);
        TextView roboKassaTxt = root.findViewById(R.id.roboKassaTxt);
        roboKassaTxt.setOnClickListener(v -> {
            // The URL is read from the field at click time, so values restored further down in
            // onCreateView are the ones used; a null or empty URL stops here with an error notice.
            if (TextUtils.isEmpty(robokassaUrl)) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.cant_get_url);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(robokassaUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        TextView interKassaTxt = root.findViewById(R.id.interKassaTxt);
        interKassaTxt.setOnClickListener(v -> {
            if (TextUtils.isEmpty(interkassaUrl)) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.cant_get_url);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(interkassaUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        // Saved state overrides the arguments read in onCreate, so after recreation the last saved
        // URLs win.
        if (savedInstanceState != null) {
            interkassaUrl = savedInstanceState.getString("interkassaUrl");
            robokassaUrl = savedInstanceState.getString("robokassaUrl");
        }

        // Start with both options hidden and the warning shown; each matching entry below reveals
        // its option and hides the warning. Matching ignores case and surrounding spaces, so a
        // list of " RoboKassa " and "" shows only the Robokassa option, while a null or unmatched
        // list leaves only the warning.
        roboKassaTxt.setVisibility(View.GONE);
        interKassaTxt.setVisibility(View.GONE);
        warningTxt.setVisibility(View.VISIBLE);
        ArrayList<String> payments = Utils.getEnabledPaymentSystems();
        if (payments != null) {
            for (String payChoice : payments) {
                if (!TextUtils.isEmpty(payChoice)) {
                    if ("robokassa".equals(payChoice.trim().toLowerCase())) {
                        roboKassaTxt.setVisibility(View.VISIBLE);
                        warningTxt.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(payChoice)) {
                    if ("interkassa".equals(payChoice.trim().toLowerCase())) {
                        interKassaTxt.setVisibility(View.VISIBLE);
                        warningTxt.setVisibility(View.GONE);
                    }
                }
            }
        }


        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("interkassaUrl", interkassaUrl);
        outState.putString("robokassaUrl", robokassaUrl);
        super.onSaveInstanceState(outState);
    }
}

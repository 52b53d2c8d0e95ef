/*
 * Shows five buttons that each open a link from string resources in whatever app handles it. Each
 * click builds an ACTION_VIEW intent from its resource and shows a not-installed notice when no
 * app on the device can take it; the buttons share no state and the fields are only set while the
 * view is created.
 */
package com.syrara.iliziumig.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.utils.ErrorNotifier;

public class UsefulFragment extends Fragment {

    /**
     * Kept as fields but used only inside onCreateView to attach the click listeners.
     */
    private Button instagramButton;
    private Button vkButton;
    private Button youtubeButton;
    private Button okRuButton;
    private Button twitterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_useful, container, false);

        instagramButton = view.findViewById(R.id.button1);
        instagramButton.setOnClickListener(v -> {
            // The link is read from resources on every click, so it follows the value for the
            // current configuration.
            String url = App.context().getString(R.string.fragment_useful_instagram_link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // No package is set, so any app that handles the URI, a browser included, may open it.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached only when nothing on the device handles the URI.
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        vkButton = view.findViewById(R.id.button2);
        // Same pattern as instagramButton with a different link resource. The same holds for the
        // next three buttons, which all share one error message.
        vkButton.setOnClickListener(v -> {
            String url = App.context().getString(R.string.fragment_useful_vk_link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        youtubeButton = view.findViewById(R.id.button3);
        youtubeButton.setOnClickListener(v -> {
            String url = App.context().getString(R.string.fragment_useful_youtube_link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        okRuButton = view.findViewById(R.id.button4);
        okRuButton.setOnClickListener(v -> {
            String url = App.context().getString(R.string.fragment_useful_ok_link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        twitterButton = view.findViewById(R.id.button5);
        twitterButton.setOnClickListener(v -> {
            String url = App.context().getString(R.string.fragment_useful_twitter_link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            }
        });

        // Inflated with attachToRoot false, so the view is returned unattached and the fragment
        // manager adds it to the container.
        return view;
    }
}

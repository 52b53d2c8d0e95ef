package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PandoraBoxFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pandora_box, container, false);
        WebView webView = root.findViewById(R.id.webView);
        // The request starts on every view creation, including after rotation.
        WebServiceManager.getInstance()
                .pandora()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    // Reading the body or a missing content type only prints the error, and the
                    // WebView stays blank; errors in the stream itself go to showErrorMessage
                    // instead.
                    try {
                        webView.loadData(body.string(), body.contentType().toString(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Utils::showErrorMessage);
        return root;
    }
}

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
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PandoraBoxFragment extends Fragment {
    private Disposable pageDisposable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pandora_box, container, false);
        WebView webView = root.findViewById(R.id.webView);
        // The request starts on every view creation, including after rotation.
        pageDisposable = WebServiceManager.getInstance()
                .pandora()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    // A body that can't be read or has no content type is reported as a parsing
                    // error; errors in the stream itself go to showErrorMessage instead.
                    try {
                        webView.loadData(body.string(), body.contentType().toString(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                    }
                }, Utils::showErrorMessage);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The page is loaded into this view only; a new view requests it again.
        pageDisposable.dispose();
        super.onDestroyView();
    }
}

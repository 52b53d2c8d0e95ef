/*
 * Shows a dialog for a required app update, offering only close and update buttons. The update
 * link comes through the fragment arguments built by arguments(url) and is read in onCreate. The
 * update button first tries to open the link with an ACTION_VIEW intent. Each button ends by
 * dismissing the dialog and posting a FinishAppEvent on the default EventBus.
 */
package com.syrara.iliziumig.view.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.FinishAppEvent;
import com.syrara.iliziumig.utils.ErrorNotifier;

import org.greenrobot.eventbus.EventBus;

public class CriticalAppUpdateLockedDialogFragment extends DialogFragment {

    private static final String URL = "URL";

    private TextView close;
    private TextView update;

    private String url;


    /**
     * The caller must set this bundle on the fragment before showing it, because onCreate calls
     * getArguments() without a null check.
     */
    public static Bundle arguments(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key or a stored null gives the empty string.
        url = getArguments().getString(URL, "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(false);
        return view;
    }


    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View layout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_critical_app_update, null);
        customizeDialog(layout);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        setCancelable(false);
        // Back-press and outside-touch cancelling are both off, leaving the two buttons as the
        // only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void customizeDialog(View layout) {
        close = layout.findViewById(R.id.close);
        update = layout.findViewById(R.id.update);
        close.setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new FinishAppEvent());
        });
        // If no installed app can open the link, an info message is shown. In every case the
        // dialog is then dismissed and FinishAppEvent posted.
        update.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
            } catch (NullPointerException ignore) {
            }
            dismiss();
            EventBus.getDefault().post(new FinishAppEvent());
        });
    }

}

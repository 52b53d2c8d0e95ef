/*
 * Offers an optional app update in an ordinary cancelable dialog with cancel and update buttons.
 * The link comes through the arguments built by arguments(url) and is read in onCreate. Unlike the
 * locked dialogs, neither button posts a FinishAppEvent: both only dismiss the dialog.
 */
package com.syrara.iliziumig.view.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.utils.ErrorNotifier;

public class NoncriticalAppUpdateNonlockedDialogFragment extends DialogFragment {

    private static final String URL = "URL";

    private TextView cancel;
    private TextView update;

    private String url;


    public static Bundle arguments(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. A missing key or a stored null gives the empty
        // string.
        url = getArguments().getString(URL, "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog();
    }


    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View layout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_noncritical_app_update, null);
        customizeDialog(layout);
        builder.setView(layout);
        return builder.create();
    }

    private void customizeDialog(View layout) {
        cancel = layout.findViewById(R.id.cancel);
        update = layout.findViewById(R.id.update);
        cancel.setOnClickListener(v -> dismiss());
        // Opens the link with an ACTION_VIEW intent, and shows an info message if no app can
        // handle it. The dialog is dismissed in every case, including when the launch throws a
        // NullPointerException.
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
        });
    }

}

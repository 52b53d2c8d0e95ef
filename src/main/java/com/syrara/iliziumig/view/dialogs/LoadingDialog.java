/*
 * Shows a plain progress dialog built from the dialog_loading layout. It has no title and uses the
 * message_background drawable as its window background. Unlike the lock dialogs, it can be closed
 * with the back key or by touching outside it.
 */
package com.syrara.iliziumig.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.R;

public class LoadingDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // setCancelable(true) is called here and again in createDialog. Both calls agree, so the
        // dialog stays dismissible either way.
        setCancelable(true);
        return view;
    }

    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View layout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        customizeDialog(layout);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window exists right after create(), so the background is set before the dialog is
        // first shown.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.message_background);
        setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    private void customizeDialog(View layout) {

    }
}

/*
 * Lets the user answer a picture captcha by choosing one of eight numbered squares, then hands the
 * answer to a subclass that sends it to the server. Each picture is paired with a random 13-digit
 * code kept in captchaQ, and the chosen square's number is kept in selectedSquaresCount. Tapping
 * OK switches the dialog to a progress view and calls the abstract registerOrLogin. The subclass's
 * implementation reads captchaQ and getCaptchaValue() to build its request.
 */
package com.syrara.iliziumig.view.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.squareup.picasso.Picasso;

import java.util.Random;

public abstract class BasicCaptchaDialogFragment extends DialogFragment {


    private LinearLayout mainLayout;
    private LinearLayout progressLayout;
    private ImageView captcha;
    private TextView b1;
    private TextView b2;
    private TextView b3;
    private TextView b4;
    private TextView b5;
    private TextView b6;
    private TextView b7;
    private TextView b8;
    /**
     * Code of the picture currently requested. It is package-visible so subclasses can send it
     * with the answer, and it is overwritten whenever a new picture is loaded, so it matches the
     * latest picture.
     */
    long captchaQ;

    /**
     * Number of the selected square, 1 to 8, or -1 while nothing is selected.
     */
    int selectedSquaresCount = -1;
    /**
     * Set once OK is tapped. Nothing in this class clears it, so OK and Cancel stay inert while
     * the request runs.
     */
    private boolean blocked = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(true);
        return view;
    }

    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View layout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_captcha, null);
        customizeDialog(layout);
        builder.setView(layout);
        return builder.create();
    }

    private void customizeDialog(View layout) {
        mainLayout = layout.findViewById(R.id.main_layout);
        progressLayout = layout.findViewById(R.id.progress_layout);
        captcha = layout.findViewById(R.id.captcha);
        b1 = layout.findViewById(R.id.b1);
        b2 = layout.findViewById(R.id.b2);
        b3 = layout.findViewById(R.id.b3);
        b4 = layout.findViewById(R.id.b4);
        b5 = layout.findViewById(R.id.b5);
        b6 = layout.findViewById(R.id.b6);
        b7 = layout.findViewById(R.id.b7);
        b8 = layout.findViewById(R.id.b8);
        // Each square listener calls clearButtons first, because that resets the count to -1 and
        // all backgrounds, and only then marks its own square. For example, tapping b5 and then b3
        // leaves only b3 black and the count at 3.
        b1.setOnClickListener(v -> {
            clearButtons();
            b1.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 1;
        });
        b2.setOnClickListener(v -> {
            clearButtons();
            b2.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 2;
        });
        b3.setOnClickListener(v -> {
            clearButtons();
            b3.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 3;
        });
        b4.setOnClickListener(v -> {
            clearButtons();
            b4.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 4;
        });
        b5.setOnClickListener(v -> {
            clearButtons();
            b5.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 5;
        });
        b6.setOnClickListener(v -> {
            clearButtons();
            b6.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 6;
        });
        b7.setOnClickListener(v -> {
            clearButtons();
            b7.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 7;
        });
        b8.setOnClickListener(v -> {
            clearButtons();
            b8.setBackgroundColor(Color.BLACK);
            selectedSquaresCount = 8;
        });
        getNewPicture();
        TextView cancel = layout.findViewById(R.id.cancel);
        TextView ok = layout.findViewById(R.id.ok);
        // Tapping the picture loads a new code and image but keeps the current square selection.
        captcha.setOnClickListener(v -> {
            getNewPicture();
        });
        cancel.setOnClickListener(v -> {
            if (!blocked) {
                dismiss();
            }
        });
        // The blocked check lets repeated taps start only one request.
        ok.setOnClickListener(v -> {
            if (!blocked) {
                blocked = true;
                showProgress();
                registerOrLogin();
            }
        });
    }

    private void showProgress() {
        mainLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the code from 13 random decimal digits and parses it as a long. Leading zeros are
     * dropped, so "0004567890123" becomes 4567890123. The largest result, 9999999999999, fits
     * easily in a long.
     */
    private long generateNewCode() {
        Random random = new Random();
        String digits = "0123456789";
        StringBuilder stringBuilder = new StringBuilder(13);
        for (int i = 0; i < 13; i++) {
            stringBuilder.append(digits.charAt(random.nextInt(digits.length())));
        }
        return Long.parseLong(stringBuilder.toString());
    }

    /**
     * Generates a new captcha code and loads the matching picture.
     */
    private void getNewPicture() {
        captchaQ = generateNewCode();
        String url = String.format(App.context().getString(R.string.captcha_dialog_fragment_picture_link), captchaQ);
        // Picasso shows the progress drawable until the picture arrives, then loads it into the
        // captcha view.
        Picasso.get().load(url).placeholder(R.drawable.progress_animation).into(captcha);
    }

    @NonNull
    String getCaptchaValue() {
        // Returns the answer as text, so an unselected captcha is sent as "-1".
        return String.valueOf(selectedSquaresCount);
    }

    private void clearButtons() {
        try {
            // Resetting the count here is why every square listener sets its own count only after
            // calling this method.
            selectedSquaresCount = -1;

            b1.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b2.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b3.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b4.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));

            b5.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b6.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b7.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
            b8.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
        } catch (Exception e) {
            // Any exception while recoloring is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Called once, on OK, after the progress view is shown. The subclasses shown send their
     * request here and dismiss the dialog when it completes.
     */
    protected abstract void registerOrLogin();
}

/*
 * Lets the user change the hour, day and total limits of a job and send them to the server.
 * getIntent stores the job as a Serializable extra under EXTRA_JOB, and onCreate reads it back,
 * wires the views and fills the fields from the job on a fresh start only. Pressing edit reads the
 * three fields, each falling back to its own default when it cannot be parsed, and calls editJob.
 * On success editJob ends the activity with RESULT_OK, while back, the toolbar arrow and cancel
 * end it with RESULT_CANCELED. isButtonBlocked keeps a second request from starting while one is
 * in flight.
 */
package com.syrara.iliziumig.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.MyBaseJob;
import com.syrara.iliziumig.utils.Utils;
import com.splunk.mint.Mint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditFreeTaskActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private TextView mToolbarTitle;

    private EditText hourLimitValue, dayLimitValue, allLimitValue;
    private Button editButton, cancelButton;

    /**
     * Job being edited, taken from the intent extra; bindEditableJob and editJob use it without a
     * null check, so the activity must be started with the intent built by getIntent(Context,
     * MyBaseJob).
     */
    private MyBaseJob editableJob;

    private static final String EXTRA_JOB = "EXTRA_JOB";

    /**
     * onCreate expects the job under EXTRA_JOB, so callers should launch the activity with this
     * intent rather than a bare one.
     */
    public static Intent getIntent(Context context, MyBaseJob job) {
        return new Intent(context, EditFreeTaskActivity.class)
                .putExtra(EXTRA_JOB, job);
    }

    /**
     * Set when a request starts and cleared in both the success and error callbacks, so taps on
     * edit in between are ignored.
     */
    private boolean isButtonBlocked;
    /**
     * Handle to the edit request currently running, disposed in onDestroy.
     */
    private Disposable editDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this.getApplication(), "MINT_API_KEY");

        isButtonBlocked = false;

        setContentView(R.layout.activity_edit_free_task);

        if (getIntent() != null) {
            editableJob = (MyBaseJob) getIntent().getSerializableExtra(EXTRA_JOB);
        }

        initToolbar();

        hourLimitValue = findViewById(R.id.hour_limit_value);
        dayLimitValue = findViewById(R.id.day_limit_value);
        allLimitValue = findViewById(R.id.all_limit_value);

        editButton = findViewById(R.id.edit_button);
        cancelButton = findViewById(R.id.cancel_button);

        editButton.setOnClickListener(v -> runAction());
        cancelButton.setOnClickListener(v -> cancelFinish());

        // EditTexts restore their own text after recreation, so binding again would overwrite what
        // the user had typed.
        if (savedInstanceState == null) {
            bindEditableJob();
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);

        mToolbar.setTitleTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
        mToolbar.setTitle("");

        setSupportActionBar(mToolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setLogo(null);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mToolbarTitle = mToolbar.findViewById(R.id.title);
        mToolbarTitle.setText(R.string.edit_task_title);

        mToolbar.setNavigationOnClickListener(v -> cancelFinish());
    }

    private void runAction() {
        if (isButtonBlocked) {
            return;
        }

        isButtonBlocked = true;

        final Long hourLimit = getHourLimitValue();
        final Long dayLimit = getDayLimitValue();
        final Long allLimit = getAllLimitValue();


        editJob(hourLimit, dayLimit, allLimit);
    }

    private Long getHourLimitValue() {
        // parseLong throws on blank text, non-digits or a number beyond long range, and the catch
        // keeps the default; an empty field gives 1 and "5" gives 5.
        Long result = 1L; // 1 - default value

        try {
            result = Long.parseLong(hourLimitValue.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private Long getDayLimitValue() {
        // Same rule as the hour field, with 10 as the fallback.
        Long result = 10L; // 10 - default value

        try {
            result = Long.parseLong(dayLimitValue.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private Long getAllLimitValue() {
        // Same rule, with 0 as the fallback.
        Long result = 0L; // 0 - default value

        try {
            result = Long.parseLong(allLimitValue.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void editJob(final Long hourLimit, final Long dayLimit, final Long allLimit) {

        // Sends the job's uid, a null second argument and the three limits; the work runs on the
        // io scheduler and the callbacks run on the main thread, so they can show a toast and
        // finish the activity.
        editDisposable = WebServiceManager.getInstance().editJob(editableJob.getUid(), null, hourLimit, dayLimit, allLimit)
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Unblocked on both paths, so after an error the user can press edit again.
                    isButtonBlocked = false;

                    Toast.makeText(EditFreeTaskActivity.this, R.string.fragment_add_free_task_edit_successful, Toast.LENGTH_SHORT).show();
                    okFinish();
                }, e -> {
                    isButtonBlocked = false;
                    Utils.showErrorMessage(e);
                });
    }

    private void bindEditableJob() {
        // Only positive limits are shown. For a job with hourLimit 0, the hour field stays empty
        // and pressing edit without typing sends the default of 1.
        if (editableJob.getHourLimit() > 0) {
            hourLimitValue.setText(String.valueOf(editableJob.getHourLimit()));
        }

        if (editableJob.getDayLimit() > 0) {
            dayLimitValue.setText(String.valueOf(editableJob.getDayLimit()));
        }

        if (editableJob.getAllLimit() > 0) {
            allLimitValue.setText(String.valueOf(editableJob.getAllLimit()));
        }

        // Puts the cursor at the end of the total field's text.
        allLimitValue.setSelection(allLimitValue.getText().length());
    }

    @Override
    public void onBackPressed() {
        // Routes back through cancelFinish so the caller always receives RESULT_CANCELED.
        cancelFinish();
    }

    @Override
    protected void onDestroy() {
        // A result that arrives after the screen is gone neither finishes nor shows anything.
        if (editDisposable != null) editDisposable.dispose();
        super.onDestroy();
    }

    private void cancelFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void okFinish() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.view.activity.SyraraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's applications list bans the app or asks for an update (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends StubServerTest {

    private static final String PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String ME = "com.syrara.iliziumig";

    private SyraraActivity activity;
    private DialogFragment shown;

    private Dialog start(String tag) throws InterruptedException {
        activity = launch(SyraraActivity.class);
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return shown.getDialog();
    }

    private String click(Dialog dialog, int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        settle(100);
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void unlistedPackageIsBannedAndDownloadHandsOnTheListedOne() throws Exception {
        server.setApplications(new String[]{"0", "1.0", "1.0"}, new String[]{"com.syrara.newapp", "1.0", "1.0"});
        Dialog dialog = start("bannedAppLockedDialogFragment");

        assertEquals(activity.getString(R.string.dialog_banned_app_message_2),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertFalse(shown.isCancelable());
        assertEquals(PLAY + "com.syrara.newapp", click(dialog, R.id.download));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannedWithNothingToDownloadOnlyCloses() throws Exception {
        server.setApplications(new String[]{"0", "1.0", "1.0"});
        Dialog dialog = start("bannedAppLockedDialogFragment");

        assertEquals(activity.getString(R.string.dialog_banned_app_message_1),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.download).getVisibility());
        assertNull(click(dialog, R.id.close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimalAboveTheAppLocksItUntilUpdated() throws Exception {
        server.setApplications(new String[]{ME, "1.5", "2.0"});
        Dialog dialog = start("criticalAppUpdateLockedDialogFragment");

        assertFalse(shown.isCancelable());
        assertEquals(PLAY + ME, click(dialog, R.id.update));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actualAboveTheAppOffersAnUpdateAndKeepsItOpen() throws Exception {
        server.setApplications(new String[]{ME, "1.0", "1.1"});
        Dialog dialog = start("noncriticalAppUpdateNonlockedDialogFragment");

        assertEquals(PLAY + ME, click(dialog, R.id.update));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTheBackendTheSettingsSavedEarlierStillDecide() throws Exception {
        server.setApplications(new String[]{ME, "1.5", "1.5"});
        start("criticalAppUpdateLockedDialogFragment");
        server.stop();

        start("criticalAppUpdateLockedDialogFragment");
        assertFalse(activity.isFinishing());
    }
}

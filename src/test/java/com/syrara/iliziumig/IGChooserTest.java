/*
 * Drives the Instagram-binding chooser against the test server. Each test saves the server's token
 * for one account and launches the chooser. It then binds a typed login through the dialog or
 * skips. A successful bind finishes the chooser, starts SyraraActivity and saves the mode and
 * login in PreferenceManager. It also rewrites the account record the server keeps. A failed
 * lookup resets the mode to the chooser value, clears the login and leaves the server record as it
 * was.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.IGChooserActivity;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding the Instagram account by login, or going on without one. */
@RunWith(RobolectricTestRunner.class)
public class IGChooserTest extends StubServerTest {

    private IGChooserActivity activity;

    @Before
    public void loggedIn() {
        // The token goes in before the launch, so every test starts from the same logged-in
        // chooser.
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("max"));
        activity = launch(IGChooserActivity.class);
    }

    /** Opens the bind dialog and types the login. */
    private Dialog bindDialog(String login) throws InterruptedException {
        activity.findViewById(R.id.with_login_button).performClick();
        // settle(0) runs the pending work first, so getLatestDialog returns the dialog this click
        // opened rather than an older one or null.
        settle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etLogin)).setText(login);
        return dialog;
    }

    private void waitForMainScreen() throws InterruptedException {
        // The chooser finishing is the sign that binding or skipping is over; the intent it
        // started last must then name the main activity.
        waitUntil("main screen started", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyraraActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        // Gives "" for a dialog without the standard message view, so callers that poll
        // getLatestDialog can compare text without a null check.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void checkThenBindKnownLoginOpensMainScreenInMode3() throws Exception {
        Dialog dialog = bindDialog("my_insta");

        // Check opens the typed profile as an ACTION_VIEW link; answering that with
        // RESULT_CANCELED must bring up a separate hint dialog, while the bind dialog stays usable
        // for the next click.
        dialog.findViewById(R.id.bCheck).performClick();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, check.getAction());
        assertEquals("https://www.instagram.com/my_insta/", check.getDataString());
        shadowOf(activity).receiveResult(check, Activity.RESULT_CANCELED, null);
        settle(0);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, hint);
        assertTrue(message(hint).startsWith("Если вы перешли на свою страничку"));

        dialog.findViewById(R.id.bLoginWithId).performClick();
        waitForMainScreen();
        assertEquals(PreferenceManager.MODE_WITH_INST_ID, PreferenceManager.getMode());
        assertEquals("my_insta", PreferenceManager.getInstLogin());
        // The server record holds the bound id the device saved, then the values the server has
        // for the typed login, separated by spaces.
        assertEquals(PreferenceManager.getBoundInstId() + " 4100000010 my_insta", server.currentAccount("max"));
    }

    @Test
    public void aBindingFinishedInTheBackgroundStillOpensMainScreen() throws Exception {
        bindDialog("my_insta").findViewById(R.id.bLoginWithId).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the loading dialog shows
        // Pausing and stopping while the loading dialog is up checks that the finished bind still
        // reaches the main screen when the activity is no longer in front.
        controller(activity).pause().stop();
        waitForMainScreen();
        assertEquals(PreferenceManager.getBoundInstId() + " 4100000010 my_insta", server.currentAccount("max"));
    }

    @Test
    public void idIsReadFromThePageWhenTheJsonFormFails() throws Exception {
        // With the JSON form failing, the id has to come from the profile page; a different login
        // gives a different middle field in the record.
        server.setIgJsonForm(false);
        bindDialog("kate_style").findViewById(R.id.bLoginWithId).performClick();
        waitForMainScreen();
        assertEquals(PreferenceManager.getBoundInstId() + " 4100000003 kate_style", server.currentAccount("max"));
    }

    @Test
    public void unknownLoginShowsMessageAndResetsToMode1() throws Exception {
        String before = server.currentAccount("max");
        bindDialog("no_such_profile").findViewById(R.id.bLoginWithId).performClick();
        // Polls for the exact message; after it, the mode, the saved login, the server record and
        // the loading dialog are all checked for a full rollback.
        waitUntil("message shown", () -> message(ShadowDialog.getLatestDialog()).equals("Не удается получить id аккаунта инстаграм"));
        assertEquals(PreferenceManager.MODE_IG_CHOOSER, PreferenceManager.getMode());
        assertEquals("", PreferenceManager.getInstLogin());
        assertEquals(before, server.currentAccount("max"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
    }

    @Test
    public void skipGivesMode2AndTheMainScreen() throws Exception {
        // Skipping needs no dialog and stores MODE_WITHOUT_INST_ID.
        activity.findViewById(R.id.skipiglogin_button).performClick();
        waitForMainScreen();
        assertEquals(PreferenceManager.MODE_WITHOUT_INST_ID, PreferenceManager.getMode());
    }
}

/*
 * Runs SyraraActivity under Robolectric through registering and logging in, using the server of
 * StubServerTest. Each test first calls startOnLogin, which sets the shared fields activity and
 * warning that the other helpers read, so it must run before them. A form is filled, the submit
 * button is pressed, the permissions notice is passed and the captcha is answered. The helpers
 * look up the captcha's private question, ask StubServer for its count, and press the matching or
 * a wrong button. Success is judged by waitForChooser's started intent and saved token, and
 * failure by the text of the latest dialog.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.IGChooserActivity;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.dialogs.BasicCaptchaDialogFragment;
import com.syrara.iliziumig.view.fragment.LoginFragment;
import com.syrara.iliziumig.view.fragment.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** Register and log in, each through the permissions notice and the captcha dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTest {

    /**
     * Tags under which the activity's fragment manager holds the captcha dialog fragment;
     * answerCaptcha finds the fragment only by these.
     */
    private static final String REGISTER = "registerRecaptchaDialogFragment";
    private static final String LOGIN = "loginRecaptchaDialogFragment";

    private SyraraActivity activity;
    /**
     * The first dialog after launch, kept so passNotice can prove a later dialog is a different
     * one.
     */
    private Dialog warning;

    /**
     * Settings turning non-null shows the launch's backend call has finished, so the warning
     * dialog is the latest one when it is captured.
     */
    private void startOnLogin() throws InterruptedException {
        activity = launch(SyraraActivity.class);
        waitUntil("settings saved", () -> PreferenceManager.getSettings() != null);
        warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.bOK).performClick();
        // Lets the main looper run what the OK click posted before the test goes on.
        settle(50);
    }

    /**
     * Each click is followed by a short settle so posted fragment transactions and listeners run
     * before the next assertion.
     */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(50);
    }

    /**
     * Needs no settle: setting text posts nothing the tests wait on.
     */
    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean shows(Class<?> fragment) {
        // An empty container gives null, and isInstance(null) is false, so this also reports false
        // before any fragment is shown.
        return fragment.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Presses OK in the permissions notice, ticking "don't show again" if asked. */
    private void passNotice(boolean dontShowAgain) throws InterruptedException {
        Dialog notice = ShadowDialog.getLatestDialog();
        // Fails if the notice never opened and the latest dialog is still the startup warning.
        assertNotSame(warning, notice);
        ((CheckBox) notice.findViewById(R.id.checkBox)).setChecked(dontShowAgain);
        notice.findViewById(R.id.bOK).performClick();
        settle(50);
    }

    /** Waits for the stand-in's picture, picks the count it shows (or a wrong one) and presses OK. */
    private void answerCaptcha(String tag, boolean right) throws Exception {
        // A one-element array lets the lambda keep the fragment it found, since lambdas can only
        // capture effectively final locals.
        DialogFragment[] shown = new DialogFragment[1];
        // The tag lookup is null until the transaction commits, and the dialog may exist before it
        // shows, so all three conditions are checked.
        waitUntil(tag, () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        Dialog dialog = shown[0].getDialog();
        ImageView picture = dialog.findViewById(R.id.captcha);
        // the stand-in's pictures are 240 px wide, the placeholder 48; Picasso hands pictures on
        // in batches 200 ms apart on the Android clock, which only the test moves on
        waitUntil("captcha picture", () -> {
            // Each poll moves the main looper 50 ms, so a 200 ms batch lands within about four
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Drawable d = picture.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 240;
        });
        // The question id sits in a private field, so reflection reads it and
        // StubServer.captchaAnswer turns it into the count shown.
        Field q = BasicCaptchaDialogFragment.class.getDeclaredField("captchaQ");
        q.setAccessible(true);
        int count = StubServer.captchaAnswer(q.getLong(shown[0]));
        int[] buttons = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8};
        // Buttons b1..b8 stand for counts 1..8, so the right one is index count - 1. The wrong one
        // is index count % 8: count 3 gives b4 and count 8 gives b1, never the right button.
        dialog.findViewById(buttons[right ? count - 1 : count % 8]).performClick();
        dialog.findViewById(R.id.ok).performClick();
    }

    /**
     * getNextStartedActivity consumes the intent, so this check can pass only once per started
     * activity.
     */
    private void waitForChooser() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil("chooser started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(IGChooserActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getCurrentSyraraToken().isEmpty());
    }

    /**
     * Returns the message text of the latest dialog and dismisses that dialog first.
     */
    private String waitForMessage() throws InterruptedException {
        TextView[] message = new TextView[1];
        // Custom dialogs without android.R.id.message give null here, so the wait goes on until a
        // plain message dialog appears.
        waitUntil("message", () -> (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && message[0].getText().length() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        return message[0].getText().toString();
    }

    @Test
    public void registerNeedsConsentThenTheRightCountOpensTheChooser() throws Exception {
        startOnLogin();
        click(R.id.register);
        fill(R.id.login, "new_user");
        fill(R.id.password, "secret12");
        fill(R.id.email, "new@example.com");

        // The agreement is not ticked yet, so the first submit is expected to be refused with the
        // consent message.
        click(R.id.register_button);
        assertEquals("Необходимо согласиться с обработкой персональных данных", waitForMessage());
        // Clicking the agreeTV view is expected to tick consent, as clicking R.id.agree does in
        // the other tests.
        click(R.id.agreeTV);
        click(R.id.register_button);
        passNotice(false);
        answerCaptcha(REGISTER, true);

        waitForChooser();
        // A newly registered account is expected to start with 10 coins on the server.
        assertEquals(10, server.coins("new_user"));
    }

    @Test
    public void registerWithATakenLoginShowsTheBackendsMessage() throws Exception {
        startOnLogin();
        click(R.id.register);
        // The login anna already exists on the server, so registration is expected to fail after
        // the captcha.
        fill(R.id.login, "anna");
        fill(R.id.password, "secret12");
        click(R.id.agree);
        click(R.id.register_button);
        passNotice(false);
        answerCaptcha(REGISTER, true);

        assertEquals("Пользователь с таким логином уже зарегистрирован", waitForMessage());
        assertTrue(shows(RegisterFragment.class));
        // Nothing may have been started: the failed registration stays on the register form.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithTheRightPasswordAndCountOpensTheChooser() throws Exception {
        startOnLogin();
        fill(R.id.login, "anna");
        fill(R.id.password, "anna123");
        click(R.id.open_instagram_button);
        passNotice(false);
        answerCaptcha(LOGIN, true);

        waitForChooser();
    }

    /** The answer arrives with the app in the background, its state saved: the token is still kept. */
    @Test
    public void answersArrivingInTheBackgroundStillOpenTheChooser() throws Exception {
        startOnLogin();
        fill(R.id.login, "anna");
        fill(R.id.password, "anna123");
        click(R.id.open_instagram_button);
        // Ticking here also makes the registration later in this test skip the notice.
        passNotice(true);
        answerCaptcha(LOGIN, true);
        // The activity is paused and stopped right after OK, while the server's reply is still on
        // its way.
        controller(activity).pause().stop();
        waitForChooser();

        // Clearing the token makes the relaunch start on the login screen again instead of the
        // main screen.
        PreferenceManager.saveCurrentSyraraToken("");
        startOnLogin();
        click(R.id.register);
        fill(R.id.login, "new_user");
        fill(R.id.password, "secret12");
        click(R.id.agree);
        click(R.id.register_button);
        // No passNotice here: the tick from the login above keeps the notice away.
        answerCaptcha(REGISTER, true);
        controller(activity).pause().stop();
        waitForChooser();
        assertEquals(10, server.coins("new_user"));
    }

    @Test
    public void wrongPasswordOrCountShowsTheMessageAndTheNoticeStaysAwayOnceTicked() throws Exception {
        startOnLogin();
        fill(R.id.login, "anna");
        fill(R.id.password, "wrong123");
        click(R.id.open_instagram_button);
        // Ticked here, so the second attempt below goes straight to the captcha.
        passNotice(true);
        answerCaptcha(LOGIN, true);
        assertEquals("Неверный логин или пароль", waitForMessage());

        fill(R.id.password, "anna123");
        click(R.id.open_instagram_button); // straight to the captcha now
        // false presses a wrong count, so the server's captcha check refuses even the right
        // password.
        answerCaptcha(LOGIN, false);
        assertEquals("Неверно указано количество квадратов на картинке", waitForMessage());
        assertTrue(shows(LoginFragment.class));
    }

    @Test
    public void linksLeadToRegisterAndBackAndToPasswordRecovery() throws Exception {
        startOnLogin();
        // The recovery link is expected to open a VIEW intent whose data is the link from the
        // string resource.
        click(R.id.remember_password);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.fragment_login_recover_link), browser.getDataString());

        click(R.id.register);
        assertTrue(shows(RegisterFragment.class));
        click(R.id.go_to_login);
        assertTrue(shows(LoginFragment.class));
    }
}

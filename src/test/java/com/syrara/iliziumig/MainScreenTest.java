/*
 * Exercises the main activity after log-in: the drawer's account data, all eight menu items, the
 * avatar tap in both modes, back-to-exit and the tablet layout. start() saves the token and mode
 * before launching, so the activity reads them on start. With an Instagram id it also saves the
 * login, the picture login and the bound id. The bound id is taken from the server's account
 * record. start() then waits for the coin count of 300, the sign that account data has arrived.
 * waitForAvatar steps the paused looper clock until Picasso has delivered the picture.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.fragment.AddTaskFragment;
import com.syrara.iliziumig.view.fragment.HelpFragment;
import com.syrara.iliziumig.view.fragment.LoginFragment;
import com.syrara.iliziumig.view.fragment.MyTasksFragment;
import com.syrara.iliziumig.view.fragment.PandoraBoxFragment;
import com.syrara.iliziumig.view.fragment.PayFragment;
import com.syrara.iliziumig.view.fragment.TasksFragment;
import com.syrara.iliziumig.view.fragment.UsefulFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen after log-in and binding, its drawer and its eight menu items. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StubServerTest {

    /**
     * Avatar URLs are this base plus the login and ".png".
     */
    private static final String PIC = "http://127.0.0.1:8788/pic/";

    /** Logged in as max (VIP), with max_travel bound (mode 3) or without Instagram (mode 2). */
    private SyraraActivity start(int mode) throws InterruptedException {
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("max"));
        PreferenceManager.saveMode(mode);
        if (mode == PreferenceManager.MODE_WITH_INST_ID) {
            PreferenceManager.saveInstLogin("max_travel");
            PreferenceManager.saveInstLoginForPhoto("max_travel");
            // The bound id is the first space-separated field of the server's account record.
            PreferenceManager.saveBoundInstId(Long.parseLong(server.currentAccount("max").split(" ")[0]));
        }
        SyraraActivity activity = launch(SyraraActivity.class);
        TextView coins = activity.findViewById(R.id.coins_value);
        waitUntil("coins shown", () -> "300".equals(coins.getText().toString()));
        return activity;
    }

    private static String text(SyraraActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picasso hands its results over in batches after 200 ms of the (paused) clock: let it run. */
    private static void waitForAvatar(ImageView avatar, String url) throws InterruptedException {
        waitUntil("avatar " + url, () -> {
            // Each poll advances 100 ms, so two polls pass one Picasso batch; the drawable must be
            // a PicassoDrawable, so a placeholder left in the view does not count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return url.equals(PreferenceManager.getAvatar()) && avatar.getDrawable() != null
                    && avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void drawerShowsTheAccountAndEachMenuItemOpensItsScreen() throws Exception {
        SyraraActivity activity = start(PreferenceManager.MODE_WITH_INST_ID);
        waitUntil("balance and status", () -> text(activity, R.id.money_value).equals("150.00 руб.")
                && text(activity, R.id.status_text).equals("VIP-аккаунт"));
        // The click counter shows the same 300 as the coin count.
        assertEquals("300", text(activity, R.id.clicks));
        ImageView avatar = activity.findViewById(R.id.avatar);
        waitForAvatar(avatar, PIC + "max_travel.png");

        // With a bound login the avatar opens that profile as an ACTION_VIEW link.
        avatar.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://www.instagram.com/max_travel/", profile.getDataString());

        ListView menu = activity.findViewById(R.id.lst_menu_items);
        assertEquals(8, menu.getCount());
        Class<?>[] screens = {TasksFragment.class, PayFragment.class, AddTaskFragment.class, MyTasksFragment.class,
                PandoraBoxFragment.class, HelpFragment.class, UsefulFragment.class, LoginFragment.class};
        String[] titles = {"Заработать монеты", "Купить монеты", "Добавить задание", "Мои задания",
                "Шкатулка", "Помощь", "Полезное", "Илизиум"};
        // For each row the test clicks, gives the fragment change 100 ms to settle, then checks
        // the fragment in the container and the toolbar title against the arrays at the same
        // index.
        for (int i = 0; i < 8; i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            // Only the last row's label is checked, because it reads differently from the title
            // its screen then shows.
            if (i == 7) assertEquals("Выйти", ((TextView) row.findViewById(R.id.title)).getText().toString());
            menu.performItemClick(row, i, i);
            settle(100);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
            assertEquals(titles[i], text(activity, R.id.title));
        }
        // The last item logs out, so afterwards the token is empty and the coin bar is gone.
        assertEquals("", PreferenceManager.getCurrentSyraraToken());
        assertEquals(View.GONE, activity.findViewById(R.id.coins_layout).getVisibility());
    }

    @Test
    public void avatarTapWithoutInstagramAsksForALoginForThePicture() throws Exception {
        SyraraActivity activity = start(PreferenceManager.MODE_WITHOUT_INST_ID);
        // Without an Instagram id the avatar starts nothing and instead asks in a dialog for a
        // login to take the picture from.
        activity.findViewById(R.id.avatar).performClick();
        settle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.login)).setText("my_insta");
        // Confirming loads the typed login's picture, but the mode stays MODE_WITHOUT_INST_ID, so
        // no binding happens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAvatar(activity.findViewById(R.id.avatar), PIC + "my_insta.png");
        assertEquals(PreferenceManager.MODE_WITHOUT_INST_ID, PreferenceManager.getMode());
    }

    @Test
    public void backTwiceExits() throws Exception {
        SyraraActivity activity = start(PreferenceManager.MODE_WITH_INST_ID);
        // The first back only shows the hint toast; the second one right after it finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Нажмите «Назад» ещё раз, чтобы выйти", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w900dp-h600dp")
    public void tabletShowsTheSidePanelWithoutADrawer() throws Exception {
        SyraraActivity activity = start(PreferenceManager.MODE_WITH_INST_ID);
        assertNull(activity.findViewById(R.id.drawer_layout));
        View panel = activity.findViewById(R.id.tablet_nav_view);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(SyraraActivity.isTablet(activity));
    }
}

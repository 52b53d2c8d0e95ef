/*
 * Checks the two launch states of SyraraActivity: without a saved token it shows LoginFragment
 * with its warning dialog, and with a token and mode saved beforehand it shows HelpFragment with
 * the drawer's coin badge filled from the server.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.fragment.HelpFragment;
import com.syrara.iliziumig.view.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app starts on the login screen without a token, on the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StubServerTest {

    @Test
    public void withoutTokenShowsLoginAndItsWarning() throws Exception {
        SyraraActivity activity = launch(SyraraActivity.class);
        // Settings turning non-null shows the startup request finished, so the dialogs checked
        // below are all there.
        waitUntil("settings saved", () -> PreferenceManager.getSettings() != null);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof LoginFragment);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertNotNull(warning.findViewById(R.id.bOK));
        // the app's own package is listed in the backend's settings: no banned dialog on top
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withTokenShowsHelpAndTheDrawerBadges() throws Exception {
        // Both preferences are saved before launch, because the activity reads them at start.
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("anna"));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);

        SyraraActivity activity = launch(SyraraActivity.class);
        TextView coins = activity.findViewById(R.id.coins_value);
        // anna is expected to have 500 coins, so this wait also proves the balance request came
        // back.
        waitUntil("coins shown", () -> "500".equals(coins.getText().toString()));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HelpFragment);
        RecyclerView topics = activity.findViewById(R.id.my_tasks_list);
        // Only a lower bound on the help topics is checked, so added topics keep the test passing.
        assertTrue(topics.getAdapter().getItemCount() >= 12);
    }
}

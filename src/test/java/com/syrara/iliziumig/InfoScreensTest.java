/*
 * Checks the information screens opened from the main menu: the Pandora box page, the help topics
 * and the useful-link buttons. The support chat activity is checked on its own. main() logs one
 * account in with an Instagram id and waits until the status call has set its referId to 1001, the
 * partner code the help screen later shows. menu() clicks a drawer row by position and drains the
 * main looper. row, tap and text work on a RecyclerView by adapter position. They scroll first,
 * because only laid-out rows have a view holder.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.JivoActivity;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Pandora box, help, useful links, support chat. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends StubServerTest {

    /** The main screen of anna (referId 1001 from the status call). */
    private SyraraActivity main() throws Exception {
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("anna"));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
        SyraraActivity activity = launch(SyraraActivity.class);
        // Waiting for referId 1001 keeps the help assertions from racing the status call.
        waitUntil("status", () -> SyraraActivity.getReferId(activity) == 1001);
        return activity;
    }

    private static void menu(Activity activity, int position) {
        ListView menu = activity.findViewById(R.id.lst_menu_items);
        // performItemClick needs a row view, so the adapter builds one; position doubles as the
        // item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Without the scroll and idle, findViewHolderForAdapterPosition returns null for a row off
        // screen, and itemView would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void pandoraBoxShowsTheBackendPage() throws Exception {
        SyraraActivity activity = main();
        // Position 4 in the menu is the box screen; its page arrives asynchronously, so the test
        // polls until loadData has been called.
        menu(activity, 4);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        waitUntil("page loaded", () -> web.getLastLoadData() != null);
        assertTrue(web.getLastLoadData().data.contains("<h1>Ящик Пандоры</h1>"));
        assertTrue(web.getLastLoadData().mimeType.startsWith("text/html"));
    }

    @Test
    public void helpTopicsExpandCollapseAndOpenAtATopic() throws Exception {
        SyraraActivity activity = main();
        menu(activity, 5);
        RecyclerView topics = activity.findViewById(R.id.my_tasks_list);
        // Collapsed there are 12 topics; tapping topic 9 inserts its 3 rows (12 + 3 = 15), the
        // second of which, row 11, carries the partner code; a second tap removes them again.
        assertEquals(12, topics.getAdapter().getItemCount());
        tap(topics, 9); // partner programme
        assertEquals(15, topics.getAdapter().getItemCount());
        assertEquals("Ваш код партнёра: 1001", text(topics, 11));
        tap(topics, 9);
        assertEquals(12, topics.getAdapter().getItemCount());

        // the paid-task form's "look": conditions (10) expanded and scrolled to, code filled in
        menu(activity, 2);
        activity.findViewById(R.id.look).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView opened = activity.findViewById(R.id.my_tasks_list);
        // Opened from the paid-task form, topic 10 is expanded with 4 rows (12 + 4 = 16) and
        // scrolled so it is the first fully visible row.
        assertEquals(16, opened.getAdapter().getItemCount());
        assertEquals(10, ((LinearLayoutManager) opened.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(text(opened, 11).startsWith("Ссылка должна вести"));
        // Expanding topic 9 inserts its rows from 10 on, pushing the conditions topic down, so row
        // 11 now holds the partner code instead.
        tap(opened, 9);
        assertEquals("Ваш код партнёра: 1001", text(opened, 11));
    }

    @Test
    public void usefulButtonsHandTheirLinksOnOrShowTheNotice() throws Exception {
        SyraraActivity activity = main();
        menu(activity, 6);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        String[] links = {"https://www.instagram.com/", "https://vk.com/", "https://www.youtube.com/",
                "https://ok.ru/", "https://twitter.com/"};
        // Each of the five buttons must start ACTION_VIEW with its own link, and none may show a
        // dialog while an app can take the link.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(links[i], sent.getDataString());
        }
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app for links
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves; the screen must catch that and show the notice instead of crashing.
        activity.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        TextView message = notice.findViewById(android.R.id.message);
        assertEquals("Не найдено приложение, которое может открыть ссылку", message.getText().toString());
    }

    @Test
    public void supportChatShowsTheStandInPassesLinksAndGoesBack() throws Exception {
        JivoActivity chat = launch(JivoActivity.class);
        ShadowWebView web = shadowOf((WebView) chat.findViewById(R.id.webview));
        // The chat page is loaded with loadDataWithBaseURL on start, so its text is in the last
        // such call.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Чат поддержки"));

        // The url.click payload arrives JSON-quoted; the started intent must carry the link
        // without the quotes.
        chat.onEvent("url.click", "\"https://example.org/help\"");
        assertEquals("https://example.org/help", shadowOf(chat).getNextStartedActivity().getDataString());

        assertNotNull(chat.getSupportActionBar());
        // Home in the action bar finishes the chat, returning to whatever started it.
        shadowOf(chat).clickMenuItem(android.R.id.home);
        assertTrue(chat.isFinishing());
    }
}

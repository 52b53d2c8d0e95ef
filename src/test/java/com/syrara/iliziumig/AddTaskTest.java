/*
 * Tests the add-task screen opened from drawer item 2, in its free and paid forms. openAddTask
 * saves a server token, a mode and an Instagram login before launch so the activity starts logged
 * in, then waits for the account status and opens the forms. Free-task tests pick a type on the
 * task_type spinner and submit. They judge the result by the server's job list, the summary
 * dialog, the fragment shown and the pager's tab. Paid tests switch tabs, keep the paid fragment's
 * own view in paidForm because ids are shared, and drive its spinners by label.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.fragment.AddPaidTaskFragment;
import com.syrara.iliziumig.view.fragment.HelpFragment;
import com.syrara.iliziumig.view.fragment.MyTasksFragment;
import com.syrara.iliziumig.view.fragment.PayFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free-task and the paid-task forms of "Добавить задание". */
@RunWith(RobolectricTestRunner.class)
public class AddTaskTest extends StubServerTest {

    private SyraraActivity activity;

    /** A logged-in user with a bound Instagram account opens "Добавить задание" in the drawer. */
    private void openAddTask(String login, String igLogin) throws Exception {
        // All three preferences must be saved before launch, because the activity reads them as it
        // starts.
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor(login));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
        PreferenceManager.saveInstLogin(igLogin);
        activity = launch(SyraraActivity.class);
        TextView status = activity.findViewById(R.id.status_text);
        // Status text appears only after the account request returns, so the drawer is clicked
        // once the activity knows the user.
        waitUntil("account status", () -> status.getText().length() > 0);
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 2, 2);
        // The task_type spinner exists only once the add-task fragment's view is attached.
        waitUntil("the add task forms", () -> view(R.id.task_type) != null);
    }

    /**
     * The generic return lets callers assign without a cast; a wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Throws NullPointerException for a dialog without android.R.id.message, so it suits only
     * plain message dialogs.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search for a substring in a shown TextView. isShown also needs every ancestor
     * visible, so text in hidden layouts does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void chooseType(int position) throws Exception {
        ((Spinner) view(R.id.task_type)).setSelection(position);
        settle(50);
    }

    @Test
    public void likesOnSelectedPhotosAreAddedWithLimitsAndSummed() throws Exception {
        openAddTask("anna", "anna_photo");
        RecyclerView photos = view(R.id.photos);
        // anna_photo's profile is expected to list four photos on the server.
        waitUntil("the profile's photos", () -> photos.getAdapter().getItemCount() == 4);
        // the first photo already has a like task of anna's, the third has none
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Lets the clicks' selection updates reach the counter text.
        settle(50);
        assertEquals("Выбрано фото: 2", ((TextView) view(R.id.selected_count)).getText().toString());
        ((EditText) view(R.id.hour_limit)).setText("5");
        ((EditText) view(R.id.day_limit)).setText("50");
        ((EditText) view(R.id.all_limit)).setText("200");
        // Snapshot of anna's job ids, so the count after submit can be compared.
        List<String> before = server.jobUids("anna");
        TextView progress = view(R.id.progress_text);

        view(R.id.add_button).performClick();
        waitUntil("my tasks", () -> shown() instanceof MyTasksFragment);

        // The progress text keeps its last value, "2 of 2", after both photos were sent.
        assertEquals("Добавление задания 2 из 2", progress.getText().toString());
        // The summary gives the added and failed counts, then each link with its own result in
        // selection order.
        assertEquals("Добавлено заданий: 1\nНе добавлено заданий: 1\n\n"
                + "1) https://www.instagram.com/p/AnnA0001sea/\nОшибка: Такое задание уже добавлено\n"
                + "2) https://www.instagram.com/p/AnnA0003sky/\nЗадание создано\n",
                message(ShadowDialog.getLatestDialog()));
        List<String> after = server.jobUids("anna");
        assertEquals(before.size() + 1, after.size());
        // The newest id is last, and the job reads as type, link and the hour/day/all limits
        // 5/50/200 entered above.
        assertEquals("like https://www.instagram.com/p/AnnA0003sky/ 5/50/200", server.job(after.get(after.size() - 1)));
        // After a free task the pager is expected on tab 0.
        assertEquals(0, ((ViewPager) view(R.id.pager)).getCurrentItem());
    }

    @Test
    public void autoLikesGoOnTheProfileForVipOnly() throws Exception {
        openAddTask("max", "max_travel");
        // Position 1 is auto-likes: the form shows the profile link built from the login instead
        // of the photo grid.
        chooseType(1);
        assertTrue(shows(view(R.id.profile_link), "https://www.instagram.com/max_travel/"));
        assertFalse(view(R.id.photos_layout).isShown());

        view(R.id.add_button).performClick();
        waitUntil("my tasks", () -> shown() instanceof MyTasksFragment);
        // max is VIP; his auto-like task on this profile exists already, and the backend says so
        assertEquals("Добавлено заданий: 0\nНе добавлено заданий: 1\n\n"
                + "1) https://www.instagram.com/max_travel/\nОшибка: Такое задание уже добавлено\n",
                message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void refusesDisabledTypesAndAutoLikesWithoutVipAndShowsTheRules() throws Exception {
        // Only the listed types stay enabled, so the follows type at position 2 is refused.
        server.setTaskOn("like", "autolike");
        openAddTask("dima", "dima_food");
        List<String> before = server.jobUids("dima");

        chooseType(2);
        view(R.id.add_button).performClick();
        // The refusal comes before any request, so a short settle is enough where other tests
        // wait.
        settle(50);
        assertEquals("Задания на подписчиков отключены", message(ShadowDialog.getLatestDialog()));

        chooseType(1);
        view(R.id.add_button).performClick();
        settle(50);
        Dialog notVip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fragment_add_free_task_vip_needed), message(notVip));
        // Neither refused attempt may add a job.
        assertEquals(before, server.jobUids("dima"));
        // button1 is the dialog's positive button, which is expected to open the pay screen on
        // pager tab 1.
        notVip.findViewById(android.R.id.button1).performClick();
        waitUntil("pay screen", () -> shown() instanceof PayFragment);
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());

        ((ListView) view(R.id.lst_menu_items)).performItemClick(null, 2, 2);
        // The rules link exists once the forms are shown again.
        waitUntil("the add task forms", () -> view(R.id.rules) != null);
        view(R.id.rules).performClick();
        waitUntil("help at the rules", () -> shown() instanceof HelpFragment
                && shows(view(R.id.my_tasks_list), "Не отменяйте лайки и не отписывайтесь"));
    }

    /**
     * Set by openPaidTab; paid() fails with NullPointerException before that.
     */
    private View paidForm;

    /** The paid form shares view ids (add_button) with the free one: look in its own views. */
    private <T extends View> T paid(int id) {
        return paidForm.findViewById(id);
    }

    private void openPaidTab(String login) throws Exception {
        openAddTask(login, login + "_photo");
        view(R.id.paid_tab).performClick();
        // The paid form is a child fragment of the container fragment; if none is found, paidForm
        // keeps its previous value.
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof AddPaidTaskFragment) paidForm = f.getView();
        }
        Spinner count = paid(R.id.serviceCount);
        // The count spinner gets its adapter only after the services are loaded.
        waitUntil("services", () -> count.getAdapter() != null);
    }

    /** Selects the spinner's item with this label, as a tap in its drop-down does. */
    private static void select(Spinner spinner, String label) {
        // Matches items with equals against the label, so only string items can match; an absent
        // label fails the test.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void paidOrderIsPlacedAndPaidTasksOpen() throws Exception {
        // The first count option costs 50, so 100 added leaves a balance of 50.
        server.addMoney("anna", 100);
        openPaidTab("anna");
        select(paid(R.id.social), "Instagram");
        select(paid(R.id.serviceName), "Лайки");
        ((EditText) paid(R.id.link)).setText("https://www.instagram.com/p/AnnA0001sea/");
        paid(R.id.agree).performClick();
        paid(R.id.agree2).performClick();

        paid(R.id.add_button).performClick();
        waitUntil("my tasks", () -> shown() instanceof MyTasksFragment);

        assertEquals("Заказ оформлен", ShadowToast.getTextOfLatestToast());
        assertEquals(50f, server.balance("anna"), 0.001f);
        // After a paid order the pager is expected on tab 1.
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
    }

    @Test
    public void servicesAreGroupedAndBothAgreementsAreRequired() throws Exception {
        openPaidTab("anna");
        // TreeMap sorts the keys, so the comparison does not depend on spinner order; each list
        // keeps its option order.
        Map<String, List<String>> tree = new TreeMap<>();
        Spinner social = paid(R.id.social), name = paid(R.id.serviceName), count = paid(R.id.serviceCount);
        // Each social and service pair is selected in turn, and the count spinner is read for
        // every pair.
        for (int s = 0; s < social.getAdapter().getCount(); s++) {
            social.setSelection(s);
            for (int n = 0; n < name.getAdapter().getCount(); n++) {
                name.setSelection(n);
                String[] labels = new String[count.getAdapter().getCount()];
                for (int c = 0; c < labels.length; c++) {
                    // getView with a null convertView builds each row anew, giving the text a user
                    // sees rather than the raw item.
                    labels[c] = ((TextView) count.getAdapter().getView(c, null, count)).getText().toString();
                }
                tree.put(social.getSelectedItem() + " / " + name.getSelectedItem(), Arrays.asList(labels));
            }
        }
        Map<String, List<String>> expected = new TreeMap<>();
        expected.put("Instagram / Лайки", Arrays.asList("100 шт. / 50 руб. (1$)", "500 шт. / 200 руб. (4$)"));
        expected.put("Instagram / Подписчики", Arrays.asList("100 шт. / 90 руб. (1$)", "1000 шт. / 800 руб. (16$)"));
        expected.put("Instagram / Просмотры видео", Arrays.asList("1000 шт. / 30 руб. (0$)"));
        expected.put("ВКонтакте / Лайки", Arrays.asList("100 шт. / 40 руб. (0$)"));
        assertEquals(expected, tree);

        // Only the first agreement is ticked, so submitting must be refused.
        paid(R.id.agree).performClick();
        paid(R.id.add_button).performClick();
        settle(100);
        assertEquals(activity.getString(R.string.add_paid_task_fragment_you_should_accept), message(ShadowDialog.getLatestDialog()));

        // The conditions link is expected to open help at the paid-task conditions.
        paid(R.id.look).performClick();
        waitUntil("help at the conditions", () -> shown() instanceof HelpFragment
                && shows(view(R.id.my_tasks_list), "Ссылка должна вести на существующую публикацию"));
    }
}

/*
 * Tests the free-tasks tab of the My tasks screen. Its rows come in sections for likes, follows
 * and auto-likes: a header, its jobs and a footer with start, pause and remove. Rows are compared
 * as '|'-joined texts built from job() and FOOTER. One selection spans all sections, and any
 * footer's button acts on it. Edit opens EditFreeTaskActivity for a result. forms keeps each such
 * form's controller, so the @After method can destroy it.
 */
package com.syrara.iliziumig;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.view.activity.EditFreeTaskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My free tasks in sections, selected, started, paused, deleted and edited. */
@RunWith(RobolectricTestRunner.class)
public class MyFreeTasksTest extends MyTasksScreen {

    /**
     * Row texts: a footer's three buttons, and the status of a running or a paused job.
     */
    static final String FOOTER = "Запустить|Пауза|Удалить", ON = "Включено", OFF = "Приостановлено";
    private final List<ActivityController<?>> forms = new ArrayList<>();

    private static String job(int price, int balance, String status) {
        // Builds the expected text of a job row from its price, balance and status; the counters
        // at the start are fixed at zero.
        return "Сегодня: 0, всего: 0|Цена: " + price + " мон.|Баланс: " + balance + " мон.|Статус: " + status;
    }

    private RecyclerView tasks() {
        return list(0, R.id.my_tasks_list);
    }

    private void waitForRows(String... expected) throws InterruptedException {
        waitUntil("rows " + asList(expected), () -> rows(tasks()).equals(asList(expected)));
    }

    /** kate's rows: two likes and a follow, with these statuses. */
    private void waitForKate(String like1, String like2, String follow) throws InterruptedException {
        // The layout is: 0 likes header, 1 and 2 likes, 3 footer, 4 follows header, 5 follow, 6
        // footer, 7 auto-likes header with no jobs and no footer.
        waitForRows("Лайки", job(1, 200, like1), job(1, 200, like2), FOOTER, "Подписчики", job(2, 200, follow), FOOTER, "Автолайки");
    }

    private int colour(int position, int id) {
        return ((TextView) row(tasks(), position).findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void sectionsShowTheJobsAndPauseAndStartChangeTheirStatus() throws Exception {
        openMyTasks("kate");
        waitForKate(ON, ON, ON);
        // balance green only above 100 prices: 200 coins cover the like (1) but not the follow (2)
        assertEquals(ContextCompat.getColor(activity, R.color.green_2), colour(1, R.id.balance));
        // Row 5 is the follow job, priced 2, so its 200-coin balance shows red.
        assertEquals(ContextCompat.getColor(activity, R.color.red_3), colour(5, R.id.balance));
        ImageView picture = row(tasks(), 1).findViewById(R.id.image);
        // Picasso hands its results over in batches 200 ms apart (of the looper clock)
        waitUntil("picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() != null;
        });

        // The checkbox drawable switches to the checked resource; pausing in the likes footer then
        // pauses only the selected first like.
        click(tasks(), 1, R.id.id_checkbox);
        ImageView checkbox = row(tasks(), 1).findViewById(R.id.id_checkbox);
        assertEquals(R.drawable.btn_checkbox_checked, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        click(tasks(), 3, R.id.button_pause);
        waitForKate(OFF, ON, ON);
        // one selection across the sections, whichever footer is pressed
        click(tasks(), 2, R.id.id_checkbox);
        click(tasks(), 5, R.id.id_checkbox);
        click(tasks(), 6, R.id.button_pause);
        waitForKate(OFF, OFF, OFF);
        // Only the first like comes back on, so the earlier selection of rows 2 and 5 must have
        // been cleared by the pause.
        click(tasks(), 1, R.id.id_checkbox);
        click(tasks(), 3, R.id.button_start);
        waitForKate(ON, OFF, OFF);
    }

    @Test
    public void deleteRemovesOnlyWhatTheBackendDeleted() throws Exception {
        openMyTasks("anna");
        String like = job(1, 500, ON), follow = job(2, 500, ON);
        waitForRows("Лайки", like, like, FOOTER, "Подписчики", follow, FOOTER, "Автолайки");
        List<String> uids = server.jobUids("anna");
        // the follow job is gone on the backend already: its delete fails
        assertEquals(200, WebServiceManager.getInstance().deleteJobCall(uids.get(2)).execute().code());

        // The first like and the follow are selected and removed from the follows footer. The like
        // goes away, but the follow stays, because the backend could not delete it, and the dialog
        // counts 1 failure.
        click(tasks(), 1, R.id.id_checkbox);
        click(tasks(), 5, R.id.id_checkbox);
        click(tasks(), 6, R.id.button_remove);
        waitForRows("Лайки", like, FOOTER, "Подписчики", follow, FOOTER, "Автолайки");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Не удалось удалить заданий: 1", message.getText().toString());
        assertEquals(asList(uids.get(1)), server.jobUids("anna"));

        click(tasks(), 1, R.id.id_checkbox);
        // With its last job gone, the likes section still keeps its header and footer.
        click(tasks(), 2, R.id.button_remove);
        waitForRows("Лайки", FOOTER, "Подписчики", follow, FOOTER, "Автолайки");
        assertTrue(server.jobUids("anna").isEmpty());
        // a section collapses and expands with the rows it has left
        click(tasks(), 0, 0);
        waitForRows("Лайки", "Подписчики", follow, FOOTER, "Автолайки");
        click(tasks(), 0, 0);
        waitForRows("Лайки", FOOTER, "Подписчики", follow, FOOTER, "Автолайки");
    }

    @Test
    public void sectionsCollapseAndExpandWithTheirJobsAndFooters() throws Exception {
        openMyTasks("max");
        String like = job(1, 300, ON), follow = job(2, 300, ON);
        String auto = "Постов: 2, выполнено: 0|Цена: 1 мон.|Баланс: 300 мон.|Статус: Включено";
        waitForRows("Лайки", like, FOOTER, "Подписчики", follow, FOOTER, "Автолайки", auto, FOOTER);
        // Position 3 is the follows header, which collapses. After the likes also collapse,
        // position 1 is the follows header again, and position 4 is then the auto-likes header.
        click(tasks(), 3, 0);
        waitForRows("Лайки", like, FOOTER, "Подписчики", "Автолайки", auto, FOOTER);
        click(tasks(), 0, 0);
        waitForRows("Лайки", "Подписчики", "Автолайки", auto, FOOTER);
        click(tasks(), 1, 0);
        waitForRows("Лайки", "Подписчики", follow, FOOTER, "Автолайки", auto, FOOTER);
        click(tasks(), 4, 0);
        waitForRows("Лайки", "Подписчики", follow, FOOTER, "Автолайки");
    }

    private Intent edit(int position) {
        click(tasks(), position, R.id.status_edit);
        // The edit button starts the form for a result; its intent is returned so the same intent
        // can build the form and later carry the result back.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The edit screen the intent opens, with the hour, day and overall limits it shows. */
    private EditFreeTaskActivity form(Intent intent, String... limits) {
        // setup runs the form through resume, so the limit fields are already filled when they are
        // checked in hour, day, overall order.
        ActivityController<EditFreeTaskActivity> controller = Robolectric.buildActivity(EditFreeTaskActivity.class, intent).setup();
        forms.add(controller);
        EditFreeTaskActivity form = controller.get();
        int[] ids = {R.id.hour_limit_value, R.id.day_limit_value, R.id.all_limit_value};
        for (int i = 0; i < 3; i++) assertEquals(limits[i], ((EditText) form.findViewById(ids[i])).getText().toString());
        return form;
    }

    @After
    public void destroyForms() {
        // Each form built in a test is paused, stopped and destroyed, so none stays alive after
        // it.
        for (ActivityController<?> controller : forms) controller.pause().stop().destroy();
    }

    @Test
    public void editSendsTheLimitsAndReloadsCancelAndBackChangeNothing() throws Exception {
        openMyTasks("anna");
        // The account has two likes and a follow, 8 rows in all; row 2 is the second like.
        waitUntil("rows", () -> rows(tasks()).size() == 8 && job(1, 500, ON).equals(rows(tasks()).get(2)));
        Intent intent = edit(2);
        // The form opens with limits 20, 100 and 500; only the hour limit is changed, to 5, before
        // saving.
        EditFreeTaskActivity form = form(intent, "20", "100", "500");
        ((EditText) form.findViewById(R.id.hour_limit_value)).setText("5");
        form.findViewById(R.id.edit_button).performClick();
        waitUntil("saved", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        RecyclerView before = tasks();
        // Passing RESULT_OK back makes the screen reload, which shows as a new RecyclerView
        // instance.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        waitUntil("reloaded", () -> tasks() != before && rows(tasks()).size() == 8 && job(1, 500, ON).equals(rows(tasks()).get(2)));

        RecyclerView shown = tasks();
        // Cancel and then back both finish the form with RESULT_CANCELED. The changed day limit is
        // not sent, and the list keeps the same RecyclerView.
        for (boolean back : new boolean[]{false, true}) {
            intent = edit(2);
            form = form(intent, "5", "100", "500");
            ((EditText) form.findViewById(R.id.day_limit_value)).setText("1");
            if (back) form.onBackPressed(); else form.findViewById(R.id.cancel_button).performClick();
            assertTrue(form.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
            shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        }
        settle(300);
        assertSame(shown, tasks());
        // A last form still shows 5, 100 and 500, so only the saved edit reached the server.
        form(edit(2), "5", "100", "500");
    }
}

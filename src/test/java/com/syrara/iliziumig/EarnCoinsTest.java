/*
 * Tests the tasks screen where a user earns coins by doing other users' jobs. openTasks fetches
 * anna's account id through the app's client, saves it with the token before launch and opens
 * drawer item 0. Lists are reached through the TasksTabbedPager adapter's fragments. Jobs waiting
 * for a check are kept in Room through WaitingJobsDao, which the test queries on an io thread
 * through io(). Tests steer the server's check delay and task types, and one swaps the Rx
 * computation scheduler, which resetRx undoes after each test.
 */
package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.db.waitingjobs.WaitingJob;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.Job;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.custom.TasksTabbedPager;
import com.syrara.iliziumig.view.fragment.TasksFragment;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Earning coins. anna, with her account bound, does other users' jobs (likes: 4 of 1 coin,
 * follows: 2 of 2 coins in the seed); the activity's timer checks them with the backend every 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest extends StubServerTest {

    private SyraraActivity activity;
    /**
     * The account id the server gives for anna_photo; saved as the bound id and passed to
     * offered().
     */
    private long account;

    @After
    public void resetRx() {
        // RxJavaPlugins is global, so without a reset the TestScheduler of skipReportAndRefresh
        // would keep later tests' timers from ever firing.
        RxJavaPlugins.reset();
    }

    /** Logs anna in with her bound account, starts the app and opens the tasks screen from the drawer. */
    private void openTasks() throws Exception {
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("anna"));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
        PreferenceManager.saveInstLogin("anna_photo");
        // A blocking call on the test thread; the id must be saved before launch so the activity
        // starts with the account bound.
        account = WebServiceManager.getInstance().account(4100000001L, "anna_photo").blockingFirst().body().getAccountId();
        PreferenceManager.saveBoundInstId(account);
        activity = launch(SyraraActivity.class);
        waitUntil("settings", () -> PreferenceManager.getSettings() != null);
        clickMenuTasks();
    }

    private void clickMenuTasks() {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 0, 0);
        // Runs the fragment transaction the drawer click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TasksTabbedPager pager() {
        // Fails with NullPointerException if the container holds no fragment or it has no view
        // yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.tasks_pager);
    }

    /** The list of tab 0 (likes) or 1 (follows). */
    private RecyclerView list(int tab) {
        // getItem(tab) gives the tab's fragment; its view must already exist for the list to be
        // found.
        TasksFragment.TabsFragmentAdapter adapter = (TasksFragment.TabsFragmentAdapter) pager().getViewPager().getAdapter();
        return adapter.getItem(tab).getView().findViewById(R.id.list);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out rows have a holder; for others this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static WaitingJobsDao dao() {
        // Takes the DAO from the app's component, the same instance the activity uses.
        return ((App) App.context()).getAppMainComponent().waitingJobsDao();
    }

    /** Room refuses the main thread: the test's queries run on an io thread. */
    private static <T> T io(Callable<T> call) {
        // The test thread blocks in blockingGet while Room runs the query on an io thread.
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static int waiting() {
        // The count of stored waiting jobs; 0 means none.
        return io(() -> dao().haveJobsWaiting());
    }

    /** The jobs the backend offers now, through the app's client. */
    private List<Job> offered(String type) {
        // Goes through the real client, so it reflects server changes such as a skipped job.
        return WebServiceManager.getInstance().jobs(type, account).blockingFirst().body().getJobs();
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is not showing, or it has no message view, so tests can
        // assert no message.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doneJobIsPaidAndLeavesTheList() throws Exception {
        // With an hour's delay the server answers "wait", so the job stays pending.
        server.setCheckDelaySeconds(3600);
        openTasks();
        RecyclerView likes = list(0), follows = list(1);
        // The seed gives anna 4 like jobs and 2 follow jobs.
        waitUntil("jobs listed", () -> count(likes) == 4 && count(follows) == 2);
        View like = row(likes, 0);
        assertEquals("Поставить лайк", text(like, R.id.action_text));
        assertEquals("1", text(like, R.id.clicks));
        assertEquals("Подписаться", text(row(follows, 0), R.id.action_text));
        assertEquals("2", text(row(follows, 0), R.id.clicks));
        ImageView picture = like.findViewById(R.id.image);
        waitUntil("picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso's batching delay
            Drawable d = picture.getDrawable();
            // A width of 320 marks the loaded picture rather than the placeholder.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 320;
        });

        picture.performClick();
        // peek leaves the intent in place so the next line can take it.
        waitUntil("Instagram app", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.instagram.android", intent.getPackage());
        assertEquals("https://www.instagram.com/p/MaxT0001alp/", intent.getDataString());
        // Acts as the return from Instagram with RESULT_OK, which makes the app store the job as
        // waiting.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // the backend answers "wait" for now: the job stays stored and listed, and is not handed out again
        waitUntil("job stored", () -> waiting() == 1);
        picture.performClick();
        // 5.5 s covers one 5 s check tick; the second tap must start nothing while the job waits.
        settle(5500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, waiting());
        assertEquals(4, count(likes));

        server.setCheckDelaySeconds(0);
        // With no delay the next check pays the job: it leaves the store and the list (4 to 3),
        // and coins go from 500 to 501.
        waitUntil("job checked", () -> waiting() == 0 && count(likes) == 3);
        TextView badge = activity.findViewById(R.id.toolbar).findViewById(R.id.clicks);
        waitUntil("coins badge", () -> "501".equals(badge.getText().toString()));
        assertEquals("Выполнено заданий: 1, получено монет: 1", latestMessage());
        assertEquals(501, server.coins("anna"));
    }

    @Test
    public void checkWithNothingPendingClearsWaitingJobs() throws Exception {
        openTasks();
        RecyclerView follows = list(1);
        waitUntil("jobs listed", () -> count(follows) == 2);
        // stored as waiting, but never queued on the backend (e.g. left from an earlier run)
        String uid = offered("subscribe").get(0).getUid();
        // Callable needs a return value, hence the 0.
        io(() -> {
            dao().setJobWaiting(new WaitingJob(uid));
            return 0;
        });
        // The server has nothing pending for this job, so the check drops it from the store and
        // from the list (2 to 1) with no message and no coins.
        waitUntil("waiting cleared", () -> waiting() == 0 && count(follows) == 1);
        assertNull(latestMessage());
        assertEquals(500, server.coins("anna"));
    }

    @Test
    public void aRecreatedMainScreenGoesOnCheckingJobs() throws Exception {
        openTasks();
        // recreate gives a new activity instance; its timer must check the waiting job again.
        activity = controller(activity).recreate().get();
        String uid = offered("subscribe").get(0).getUid();
        io(() -> {
            dao().setJobWaiting(new WaitingJob(uid));
            return 0;
        });
        waitUntil("waiting cleared", () -> waiting() == 0);
    }

    @Test
    public void skipReportAndRefresh() throws Exception {
        openTasks();
        RecyclerView likes = list(0);
        waitUntil("jobs listed", () -> count(likes) == 4);

        String skipped = offered("like").get(2).getUid(); // kate's post: no other job offers it
        row(likes, 2).findViewById(R.id.skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Пропустить это задание?", latestMessage());
        // The skipped row leaves the list at once (4 to 3), and the server is expected to stop
        // offering it.
        clickPositive();
        assertEquals(3, count(likes));
        waitUntil("hidden for good", () -> offered("like").stream().noneMatch(j -> j.getUid().equals(skipped)));

        row(likes, 0).findViewById(R.id.report_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("Профиль закрыт");
        clickPositive();
        waitUntil("report toast", () -> "Жалоба отправлена".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.reports().size());
        // The report text is the failure message; the pattern expects login, job id and reason.
        assertTrue(server.reports().get(0), server.reports().get(0).matches("anna j\\d+: Профиль закрыт"));

        TestScheduler clock = new TestScheduler();
        // Installed only now, so only the refresh countdown runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Button refresh = ((View) likes.getParent()).findViewById(R.id.refreshButton);
        refresh.performClick();
        // the countdown subscribes on an io thread: its first tick comes half a second after that
        waitUntil("countdown started", () -> {
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            return refresh.getText().toString().startsWith("Обновить ");
        });
        assertFalse(refresh.isEnabled());
        assertEquals("Обновить 60", refresh.getText().toString());
        // At 60.5 s the button is still off; one more second ends the countdown and enables it.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        assertEquals("Обновить", refresh.getText().toString());
    }

    @Test
    public void disabledTypeAndModeWithoutAccount() throws Exception {
        // Only likes are on, so opening the follows tab must be refused and leave its list empty.
        server.setTaskOn("like");
        openTasks();
        RecyclerView likes = list(0), follows = list(1);
        waitUntil("likes listed", () -> count(likes) == 4);
        activity.findViewById(R.id.likes_tab).performClick();
        activity.findViewById(R.id.follows_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Задания на подписчиков отключены", latestMessage());
        assertEquals(0, count(follows));

        // The mode changes after the list was loaded, so both the picture and skip taps are
        // refused and nothing starts.
        PreferenceManager.saveMode(PreferenceManager.MODE_WITHOUT_INST_ID);
        View like = row(likes, 0);
        like.findViewById(R.id.image).performClick();
        waitUntil("refused", () -> "Без привязанного аккаунта Instagram задания выполнять нельзя".equals(latestMessage()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        like.findViewById(R.id.skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Без привязанного аккаунта Instagram задания выполнять нельзя", latestMessage());

        clickMenuTasks();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning.findViewById(R.id.bOK));
        warning.findViewById(R.id.bOK).performClick();
        assertFalse(warning.isShowing());
        // After the warning's OK the likes list is expected to stay empty in this mode.
        settle(500);
        assertEquals(0, count(list(0)));
    }

    /**
     * Depth-first: returns the first view of the type in child order, or null if none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}

/*
 * Checks that the backend's messages are saved in the Room messages table and listed newest first
 * on both tabs of the My tasks screen. Closing one from either tab marks it closed in the table
 * and removes it from both lists. messages() takes the list rows from MyTasksScreen and drops each
 * row's text up to the first '|'. stored() reads the table straight from the database, closed flag
 * included.
 */
package com.syrara.iliziumig;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.di.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The backend's messages are stored in Room and the unclosed ones listed until closed. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MyTasksScreen {

    /** The message texts the tab (0 free, 1 paid) lists, top down. */
    private List<String> messages(int tab) {
        List<String> texts = new ArrayList<>();
        // indexOf gives -1 when a row has no '|', so substring(0) keeps the whole row.
        for (String row : rows(list(tab, R.id.messages))) texts.add(row.substring(row.indexOf('|') + 1));
        return texts;
    }

    /** The messages table, as "text closed" rows by id. */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        // A raw query through the open helper also sees closed rows, which the lists hide.
        try (Cursor c = ((App) App.context()).getAppMainComponent().provideMyRoomDatabase().getOpenHelper()
                .getReadableDatabase().query("SELECT message, closed FROM messages ORDER BY id")) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1));
        }
        return rows;
    }

    @Test
    public void messagesAreStoredListedNewestFirstOnBothTabsAndClosedForGood() throws Exception {
        server.addMessage("anna", "Первое");
        // Sleeping over a second gives the second message a later time, so newest first puts it on
        // top.
        Thread.sleep(1100);
        server.addMessage("anna", "Второе");
        openMyTasks("anna");
        waitUntil("listed on both tabs", () -> messages(0).equals(asList("Второе", "Первое"))
                && messages(1).equals(asList("Второе", "Первое")));
        assertEquals(asList("Первое 0", "Второе 0"), stored());

        // Closing the top row on the free tab closes the newest message; the table keeps it with
        // closed set to 1.
        click(list(0, R.id.messages), 0, R.id.button);
        waitUntil("closed on both tabs", () -> messages(0).equals(asList("Первое")) && messages(1).equals(asList("Первое")));
        assertEquals(asList("Первое 0", "Второе 1"), stored());

        server.addMessage("anna", "Третье");
        // After reopening, the new third message and the older unclosed first are listed, with the
        // first below; the closed one stays closed in the table.
        reopen();
        waitUntil("reloaded", () -> messages(0).size() == 2 && messages(1).size() == 2);
        assertEquals("Первое", messages(0).get(1));
        assertEquals(asList("Первое 0", "Второе 1", "Третье 0"), stored());
    }

    @Test
    public void bothDaosWorkOnTheAppsOneDatabase() {
        AppComponent component = ((App) App.context()).getAppMainComponent();
        // The DI component must hand out the same DAO objects the database does, so both paths
        // write to one database.
        assertSame(component.provideMyRoomDatabase().messagesDao(), component.provideMessagesDao());
        assertSame(component.provideMyRoomDatabase().waitingJobsDao(), component.waitingJobsDao());
    }

    @Test
    public void newestFirstAndEqualTimesInStoredOrder() throws Exception {
        MessagesDao dao = ((App) App.context()).getAppMainComponent().provideMessagesDao();
        // Room refuses queries on the main thread by default, so the inserts run on their own
        // thread and join before the screen opens.
        Thread writer = new Thread(() -> {
            dao.add(new MessageDbObject(1, "a", 100, false));
            dao.add(new MessageDbObject(2, "b", 300, false));
            dao.add(new MessageDbObject(3, "c", 200, false));
            dao.add(new MessageDbObject(4, "d", 300, false));
            dao.add(new MessageDbObject(5, "e", 400, true));
        });
        writer.start();
        writer.join();
        openMyTasks("anna");
        // The closed "e" is left out; "b" and "d" share time 300 and keep insert order; then "c"
        // at 200 and "a" at 100.
        waitUntil("listed", () -> messages(0).equals(asList("b", "d", "c", "a")) && messages(1).equals(asList("b", "d", "c", "a")));
    }
}

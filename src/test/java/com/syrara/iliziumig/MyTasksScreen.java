package com.syrara.iliziumig;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.custom.MyTasksTabbedPager;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** "My tasks" opened from the drawer as a user would, on a screen tall enough to show every row. */
@Config(qualifiers = "w360dp-h1800dp")
abstract class MyTasksScreen extends StubServerTest {

    protected SyraraActivity activity;

    protected void openMyTasks(String login) {
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor(login));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
        activity = launch(SyraraActivity.class);
        reopen();
    }

    /** Picks "My tasks" in the drawer menu. */
    protected void reopen() {
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list (R.id.my_tasks_list or R.id.messages) of the free (0) or paid (1) tab. */
    protected RecyclerView list(int tab, int id) {
        MyTasksTabbedPager pager = (MyTasksTabbedPager) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getViewPager().getAdapter()).getItem(tab);
        return page.getView() == null ? null : page.getView().findViewById(id);
    }

    /** Each row shown, as its texts joined by "|"; "?" for a row not laid out yet. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? "?" : texts(holder.itemView));
        }
        return rows;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view of the row (0: the row itself) and runs the main looper. */
    protected static void click(RecyclerView list, int position, int id) {
        (id == 0 ? row(list, position) : row(list, position).findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
        }
        return s.toString();
    }
}

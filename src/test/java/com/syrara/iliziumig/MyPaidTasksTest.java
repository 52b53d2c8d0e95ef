package com.syrara.iliziumig;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.net.WebServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My paid orders listed under their header; refresh shows one's status; delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class MyPaidTasksTest extends MyTasksScreen {

    private long order(String url, long serviceId) {
        return WebServiceManager.getInstance().setOrder(new java.util.ArrayList<>(asList(url)), serviceId, "")
                .blockingFirst().body().getMyOrder().getId();
    }

    private RecyclerView orders() {
        return list(1, R.id.my_tasks_list);
    }

    /** Each order row as "number|service|status". */
    private List<String> shown() {
        List<String> rows = rows(orders());
        for (int i = 1; i < rows.size(); i++) {
            String[] t = rows.get(i).split("\\|");
            rows.set(i, t[1] + "|" + t[3] + "|" + t[t.length - 1]);
        }
        return rows;
    }

    @Test
    public void ordersAreListedRefreshedAndDeleted() throws Exception {
        openMyTasks("anna");
        server.addMoney("anna", 150);
        long likes = order("https://www.instagram.com/p/AnnA0001sea/", 1);
        long follows = order("https://www.instagram.com/anna_photo/", 3);
        reopen();
        activity.findViewById(R.id.paid_tab).performClick();
        waitUntil("orders", () -> shown().equals(asList("Платные заказы",
                follows + "|Подписчики|Выполняется", likes + "|Лайки|Выполняется")));
        assertTrue(rows(orders()).get(2).contains("https://www.instagram.com/p/AnnA0001sea/|Дата: "));

        server.setOrderStatus(likes, "Выполнено");
        click(orders(), 2, R.id.ivRefresh);
        waitUntil("status refreshed", () -> shown().equals(asList("Платные заказы",
                follows + "|Подписчики|Выполняется", likes + "|Лайки|Выполнено")));

        click(orders(), 1, R.id.ivRemove);
        // the rows are bound anew: the refreshed status stays
        waitUntil("order removed", () -> shown().equals(asList("Платные заказы", likes + "|Лайки|Выполнено")));
        reopen();
        activity.findViewById(R.id.paid_tab).performClick();
        waitUntil("still gone", () -> shown().equals(asList("Платные заказы", likes + "|Лайки|Выполнено")));
        // with no orders left, not even the header shows
        click(orders(), 1, R.id.ivRemove);
        waitUntil("none left", () -> orders().getAdapter().getItemCount() == 0);
        assertEquals(0, WebServiceManager.getInstance().getOrders().blockingFirst().body().getMyOrders().size());
    }
}

package com.syrara.iliziumig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrara.iliziumig.utils.AddFreeTaskUtils;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.fragment.BuyCoinsPackFragment;
import com.syrara.iliziumig.view.fragment.BuyVipPackFragment;
import com.syrara.iliziumig.view.fragment.PayChooserFragment;
import com.syrara.iliziumig.view.fragment.PayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The pay screen's tabs, coin and VIP packs, the pay chooser, adding money. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends StubServerTest {

    private static final String PAY = StubServer.BACKEND_BASE + "pay/";
    private SyraraActivity a;

    @Test
    public void buyingPacksWithEnoughBalanceUpdatesTheBadges() throws Exception {
        server.addMoney("anna", 148);
        openPay();
        assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView coins = packs(BuyCoinsPackFragment.class, "100 монет", "300 монет", "1000 монет");
        assertEquals("Покупка пакета: Пакет «100 монет» куплен: начислено 100 монет", dialogAfter(buy(coins, 0)));
        waitUntil("coins badge", () -> "600".equals(text(R.id.coins_value)));

        a.findViewById(R.id.vip_tab).performClick();
        RecyclerView vip = packs(BuyVipPackFragment.class, "VIP на 7 дней", "VIP на 30 дней", "VIP на 90 дней");
        assertEquals("Покупка пакета: Пакет «VIP на 7 дней» куплен: VIP-статус продлён на 7 дн.", dialogAfter(buy(vip, 0)));
        waitUntil("VIP badge", () -> "VIP-аккаунт".equals(text(R.id.status_text)));
        waitUntil("balance badge", () -> "0.00 руб.".equals(text(R.id.money_value)));
        assertTrue(server.isVip("anna"));
    }

    @Test
    public void vipOnlyActionOpensThePayScreenAtTheVipTab() throws Exception {
        start();
        AddFreeTaskUtils.showNotVipDialog(a);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(shown() instanceof PayFragment);
        assertEquals("Купить монеты", text(R.id.title));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(a.getColor(R.color.light_blue), ((ColorDrawable) a.findViewById(R.id.vip_tab).getBackground()).getColor());
        assertEquals(a.getColor(R.color.light_blue_2), ((ColorDrawable) a.findViewById(R.id.monet_tab).getBackground()).getColor());
    }

    @Test
    public void withoutBalanceTheChooserHandsEachSystemsLinkToABrowser() throws Exception {
        openPay();
        buy(packs(BuyCoinsPackFragment.class, "100 монет", "300 монет", "1000 монет"), 1).performClick();
        waitUntil("pay chooser", () -> shown() instanceof PayChooserFragment);
        assertEquals(View.GONE, a.findViewById(R.id.warning).getVisibility());
        // each of the backend's entries names one system: each link goes to its own system
        assertEquals(PAY + "robokassa?user=1001&sum=129", browserAfter(R.id.roboKassaTxt));
        assertEquals(PAY + "interkassa?user=1001&sum=129", browserAfter(R.id.interKassaTxt));
        assertEquals(0, server.balance("anna"), 0);
        assertEquals(500, server.coins("anna"));
    }

    @Test
    public void theChooserShowsOnlyTheEnabledSystems() throws Exception {
        server.setPaymentSystems(" Interkassa ");
        openPay();
        buy(packs(BuyVipPackFragment.class, "VIP на 7 дней", "VIP на 30 дней", "VIP на 90 дней"), 2).performClick();
        waitUntil("pay chooser", () -> shown() instanceof PayChooserFragment);
        assertEquals(View.GONE, a.findViewById(R.id.roboKassaTxt).getVisibility());
        assertEquals(PAY + "interkassa?user=1001&sum=799", browserAfter(R.id.interKassaTxt));
    }

    @Test
    public void refusedPurchaseBodies() throws Exception {
        server.setPaymentSystems();
        openPay();
        RecyclerView coins = packs(BuyCoinsPackFragment.class, "100 монет", "300 монет", "1000 монет");
        // an empty list of links still opens the chooser, which then shows only its warning
        buy(coins, 0).performClick();
        waitUntil("pay chooser", () -> shown() instanceof PayChooserFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.warning).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.roboKassaTxt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.interKassaTxt).getVisibility());

        // a body without links (an expired session) is an error, not the chooser
        menuItem(1);
        coins = packs(BuyCoinsPackFragment.class, "100 монет", "300 монет", "1000 монет");
        PreferenceManager.saveCurrentSyraraToken("expired");
        assertTrue(dialogAfter(buy(coins, 0)).startsWith("Ошибка 401: "));
        assertTrue(shown() instanceof PayFragment);
    }

    @Test
    public void addingMoneyHandsTheChosenSystemsLinkToABrowser() throws Exception {
        openPay();
        a.findViewById(R.id.money_tab).performClick();
        waitUntil("add money page", () -> a.findViewById(R.id.sum) != null);
        ((EditText) a.findViewById(R.id.sum)).setText("3");
        assertEquals("Пополнить баланс на 150 руб.", text(R.id.add_button));
        // both enabled: the last one is chosen at first
        assertEquals(PAY + "interkassa?user=1001&sum=150", browserAfter(R.id.add_button));
        a.findViewById(R.id.radioButton).performClick();
        assertEquals(PAY + "robokassa?user=1001&sum=150", browserAfter(R.id.add_button));
        assertEquals(0, server.balance("anna"), 0);
    }

    @Test
    public void aLinkArrivingAfterLeavingTheScreenOpensNothing() throws Exception {
        openPay();
        a.findViewById(R.id.money_tab).performClick();
        waitUntil("add money page", () -> a.findViewById(R.id.sum) != null);
        ((EditText) a.findViewById(R.id.sum)).setText("3");
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.add_button).performClick();
        menuItem(1);
        settle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void addingMoneyRefusesSmallSumsAndNoMethod() throws Exception {
        server.setPaymentSystems("ROBOKASSA");
        openPay();
        a.findViewById(R.id.money_tab).performClick();
        waitUntil("add money page", () -> a.findViewById(R.id.sum) != null);
        assertEquals(View.GONE, a.findViewById(R.id.radioButton2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.warning).getVisibility());
        View add = a.findViewById(R.id.add_button);
        assertEquals(": Сумма должна быть не меньше 1", dialogAfter(add));
        ((EditText) a.findViewById(R.id.sum)).setText("0");
        assertEquals("Пополнить баланс на 0 руб.", text(R.id.add_button));
        assertEquals(": Сумма должна быть не меньше 1", dialogAfter(add));
        ((EditText) a.findViewById(R.id.sum)).setText("1");
        // the screen checks an enabled method at first and no tap unchecks it: clear the group
        ((RadioGroup) a.findViewById(R.id.radioButton).getParent()).clearCheck();
        assertEquals(": Выберите способ оплаты", dialogAfter(add));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private void start() throws InterruptedException {
        PreferenceManager.saveCurrentSyraraToken(server.tokenFor("anna"));
        PreferenceManager.saveMode(PreferenceManager.MODE_WITH_INST_ID);
        a = launch(SyraraActivity.class);
        waitUntil("settings and coins", () -> PreferenceManager.getSettings() != null && "500".equals(text(R.id.coins_value)));
    }

    private void openPay() throws InterruptedException {
        start();
        menuItem(1);
    }

    private void menuItem(int position) throws InterruptedException {
        shadowOf((ListView) a.findViewById(R.id.lst_menu_items)).performItemClick(position);
        settle(100);
        assertTrue(shown() instanceof PayFragment);
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page's pack list once it shows these packs, in this order. */
    private RecyclerView packs(Class<? extends Fragment> page, String... names) throws InterruptedException {
        Fragment f = null;
        for (Fragment child : shown().getChildFragmentManager().getFragments()) if (page.isInstance(child)) f = child;
        RecyclerView list = f.getView().findViewById(R.id.list);
        waitUntil("packs listed", () -> list.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.price)).getText().toString().startsWith(names[i] + "\n"));
        }
        return list;
    }

    private static View buy(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.buy_button);
    }

    /** Clicks and returns the dialog that follows as "title: message". */
    private static String dialogAfter(View button) throws InterruptedException {
        int before = ShadowDialog.getShownDialogs().size();
        button.performClick();
        waitUntil("a dialog", () -> ShadowDialog.getShownDialogs().size() > before);
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + ": "
                + ((TextView) d.findViewById(android.R.id.message)).getText();
        d.dismiss();
        return text;
    }

    /** Clicks and returns the address handed to a browser. */
    private String browserAfter(int id) throws InterruptedException {
        a.findViewById(id).performClick();
        Intent[] got = new Intent[1];
        waitUntil("a browser intent", () -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, got[0].getAction());
        return got[0].getDataString();
    }
}

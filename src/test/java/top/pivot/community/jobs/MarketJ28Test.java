/*
 * Sets a price alert for the first watched pair from its detail page and follows it to storage, to
 * the watchlist row and to the notifications screen. The alert form is exercised in order: a
 * refused save, typed and set prices with their switches and colours, a lone decimal point, and
 * then a save read back from the user's stored alerts under the pair id. Two trades past the limit
 * must then yield exactly one notice, counted on the messages screen and listed once.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import skin.support.content.res.SkinCompatResources;
import stub.server.MarketRoutes;
import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.market.AlertActivity;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.market.MarketSelfFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ28Test extends MarketJobs {

    /** J28: a price alert set from a pair's page is stored, listed on the watchlist row and notifies when passed. */
    @Test
    public void J28_priceAlerts() {
        MainActivity main = start("1001", "5001", "5002");
        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("BTC", "ETH"), "BTC", "ETH");
        click(self, "BTC");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        awaitText(coin, "BTC/USDT");
        coin.findViewById(R.id.iv_warn).performClick();
        AlertActivity alert = Screens.runUntil(AlertActivity.class, 5000);
        awaitText(alert, "Binance · Bitcoin");
        View confirm = alert.findViewById(R.id.tv_confirm);   // a button a finger finds: 44dp high, across the page
        assertTrue(confirm.getHeight() >= top.pivot.community.utils.UIUtils.dpToPx(44) && confirm.getWidth() > confirm.getRootView().getWidth() / 2);

        // a limit switched on with its price left empty is refused
        ((SwitchCompat) alert.findViewById(R.id.sw_price_down)).setChecked(true);
        alert.findViewById(R.id.tv_confirm).performClick();
        // Waits for a toast containing the refusal phrase; afterwards nothing may be stored under
        // pair 5001.
        until("refused", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("above 0"));
        assertFalse(Store.obj(user("1001"), "alerts").containsKey("5001"));

        // Runs on the empty up field before setText replaces its text with 100000.
        typesPrice(alert.findViewById(R.id.et_price_up));
        ((EditText) alert.findViewById(R.id.et_price_up)).setText("100000");    // switches itself on
        ((EditText) alert.findViewById(R.id.et_price_down)).setText("");        // empty: switches itself off
        // An emptied price field takes the skin colour CT_3, while typesPrice expects CT_1 for a
        // field holding a value.
        assertEquals(SkinCompatResources.getInstance().getColor(R.color.CT_3), ((EditText) alert.findViewById(R.id.et_price_down)).getCurrentTextColor());
        assertTrue(((SwitchCompat) alert.findViewById(R.id.sw_price_up)).isChecked());
        // a lone decimal point typed first in a change field is no number yet: its limit stays off and the alert saves
        EditText change = alert.findViewById(R.id.et_cha_up);
        change.requestFocus();
        // Key events go through the focused field's key handling, unlike setText, so the field
        // sees the period as typed.
        change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD));
        assertEquals(".", change.getText().toString());
        assertFalse(((SwitchCompat) alert.findViewById(R.id.sw_cha_up)).isChecked());
        alert.findViewById(R.id.tv_confirm).performClick();
        until("saved", alert::isFinishing);
        // Saved alerts live in the user's alerts object keyed by pair id, with each limit's value
        // stored beside a _set flag; here only price_above_set may be true.
        JSONObject stored = Store.obj(user("1001"), "alerts").getJSONObject("5001");
        assertEquals(100000, stored.getDoubleValue("price_above"), 1e-9);
        assertTrue(stored.getBooleanValue("price_above_set"));
        assertFalse(stored.getBooleanValue("price_under_set"));
        assertFalse(stored.getBooleanValue("change24_above_set"));
        coin.finish();

        // listed: the watchlist row of the pair shows its alert, which opens the alert with its limit
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        Screens.run(300);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View row = find(self, "BTC");
        until("alert shown", () -> {
            View r = find(self, "BTC");
            // Climbs from the BTC label to the RecyclerView's direct child, which is the row
            // holding img_alert; a null is tolerated while the row is missing.
            while (r != null && !(r.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                r = (View) r.getParent();
            }
            return r != null && r.findViewById(R.id.img_alert).isShown();
        });
        // The same climb outside the wait, starting from the label found right after the tab
        // switch; it assumes that label was found.
        View r = row;
        while (!(r.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            r = (View) r.getParent();
        }
        tap(r.findViewById(R.id.img_alert));
        AlertActivity again = Screens.runUntil(AlertActivity.class, 5000);
        // The reopened form loads the stored limit, shown as the text 100000.0.
        until("limit shown", () -> "100000.0".equals(((EditText) again.findViewById(R.id.et_price_up)).getText().toString()));

        // the price passes the limit, twice: the messages screen shows one market alert notice
        MarketRoutes.trade(TestApp.server, "5001", 100500, 1);
        MarketRoutes.trade(TestApp.server, "5001", 100600, 1);
        again.finish();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Screens.run(1000);
        Screens.fragment(main, top.pivot.community.ui.my.MeFragment.class).getView().findViewById(R.id.fl_ring).performClick();
        android.app.Activity msg = Screens.runUntil(top.pivot.community.ui.my.MsgActivity.class, 5000);
        assertEquals("1", ((android.widget.TextView) msg.findViewById(R.id.tv_msg_alerts_count)).getText().toString());
        msg.findViewById(R.id.ll_msg_alerts).performClick();
        android.app.Activity alerts = Screens.runUntil(top.pivot.community.ui.my.MyNotifyActivity.class, 5000);
        awaitText(alerts, "BTC/USDT on Binance");
        // Counting the matches catches a second notice that awaitText alone would accept.
        assertEquals(1, Screens.texts(alerts).stream().filter(t -> t.contains("BTC/USDT on Binance")).count());
    }

    /** Typed on the keyboard, a price keeps its digits and point, not a letter; its limit switches on in the skin's text colour. */
    private static void typesPrice(EditText price) {
        // The keys 9, A, period and 5, typed in turn, must yield 9.5: the letter is dropped and
        // the digits and point are kept.
        price.requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("9.5", price.getText().toString());
        assertEquals(SkinCompatResources.getInstance().getColor(R.color.CT_1), price.getCurrentTextColor());
    }
}

/*
 * Checks that quote updates pushed over the market socket reach both the watchlist and a pair's
 * page, and that the client subscribes, sends heartbeats and reconnects. MarketSocket.of attaches
 * to TestApp.server before start, so the first subscription frame is recorded. MarketRoutes.trade
 * produces deals whose frames the screens must then show. subscribed reads only the newest frame
 * the client sent, so each wait checks the client's current subscription rather than a past one.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import stub.server.MarketRoutes;
import stub.server.MarketSocket;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.market.MarketSelfFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ27Test extends MarketJobs {

    /** J27: live quotes over wss: subscriptions, gzip frames into the list and the pair's page, heartbeat, reconnect. */
    @Test
    public void J27_liveQuotes() throws Exception {
        MarketSocket ws = MarketSocket.of(TestApp.server);
        MainActivity main = start("1001", "5001", "5002");
        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        // The watchlist subscribes with the ids of both watched pairs, in list order.
        until("the list subscribed", () -> subscribed(ws, "pair_ids").equals(Arrays.asList("5001", "5002")));

        MarketRoutes.trade(TestApp.server, "5002", 4321.5, 2);   // a deal: the list shows its price
        until("the list updated", () -> texts(self).contains("$4321.50") || texts(self).contains("$4,321.50"));

        click(self, "BTC");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        awaitText(coin, "BTC/USDT");
        // the page subscribes the pair's quote and its k-line, keeping both (the pair ids are not dropped)
        until("the page subscribed", () -> subscribed(ws, "pair_ids").equals(Arrays.asList("5001"))
                && subscribed(ws, "topics").contains("kline.900.5001"));
        Thread.sleep(1000);                                        // the page skips frames within 900 ms of subscribing
        MarketRoutes.trade(TestApp.server, "5001", 99123.25, 1.5);
        QuotePairJson pair = (QuotePairJson) field(coin, "xchPair");
        until("the page updated", () -> pair.quote.price == 99123.25f);
        awaitText(coin, "99123.25");
        // Takes the last frame in ws.sent whose msg_type is 40002 and reads its body; get() throws
        // if no such frame was sent.
        JSONObject candle = ws.sent.stream().filter(f -> f.getIntValue("msg_type") == 40002).reduce((a, b) -> b).get().getJSONObject("body");
        assertEquals(99123.25, candle.getDoubleValue("close"), 1e-9);
        assertEquals(900, candle.getLongValue("interval"));

        // heartbeat: a ping each period, answered by the stand-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        until("a heartbeat", () -> ws.pings.get() > 0);

        // a dropped connection is reopened and subscribed again
        int opened = ws.opened.get();
        int subs = ws.received.size();
        ws.drop();
        // The real-time sleep lets work outside the main looper see the drop before the looper's
        // clock is advanced.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until("reopened", () -> ws.opened.get() > opened && ws.received.size() > subs);
        assertTrue(subscribed(ws, "pair_ids").contains("5001"));
    }

    /**
     * Returns an empty list when nothing has been received or the newest frame lacks the key;
     * otherwise returns that frame's array itself.
     */
    private static java.util.List<Object> subscribed(MarketSocket ws, String key) {
        if (ws.received.isEmpty()) {
            return java.util.Collections.emptyList();
        }
        JSONObject last = ws.received.get(ws.received.size() - 1);
        return last.getJSONArray(key) == null ? java.util.Collections.emptyList() : last.getJSONArray(key);
    }
}

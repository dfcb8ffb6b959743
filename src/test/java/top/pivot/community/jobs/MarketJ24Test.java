/*
 * Checks the market screens against the quotes in TestApp.server's store: the watchlist in
 * portrait and landscape, the coin ranking and its sorts, the exchange ranking by hot and by
 * volume, and a coin's detail and per-exchange price pages. It also checks a few layout rules at
 * given screen sizes. Each test starts MainActivity as user 1001 with the listed ids watched,
 * moves between market pages with marketPage, and waits for row order with awaitOrder before
 * measuring positions with Screens.at. Expected orders and volumes are computed with
 * MarketRoutes.row over the same store, so they follow the served quotes rather than fixed
 * numbers.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.pivot.community.Screens.at;
import static top.pivot.community.Screens.sameLine;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.server.MarketRoutes;
import stub.server.Store;
import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.market.ExchangeRankFragment;
import top.pivot.community.ui.market.MarketNewRankFragment;
import top.pivot.community.ui.market.MarketSelfFragment;
import top.pivot.community.ui.market.MarketSelfLandscapeActivity;
import top.pivot.community.ui.market.PairPriceActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.MarketFilterNewsWindow;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ24Test extends MarketJobs {
    /**
     * The candidate names passed to awaitOrder for the coin lists; the exchange list passes its
     * own two names instead.
     */
    private static final String[] COINS = {"BTC", "ETH", "EOS"};

    /** J24: the watchlist (and its landscape list), the coin ranking, the exchange ranking as sorted, a coin's pair prices. */
    @Test
    public void J24_quoteLists() {
        Store st = TestApp.server.store;
        // two other users watch the Huobi pair: Huobi is the hotter exchange, Binance the busier one
        Store.list(user("1002"), "portfolio").add("5003");
        Store.list(user("1003"), "portfolio").add("5003");
        // Watching 5002 before 5001 gives the stored order ETH then BTC, and the last check
        // expects that portfolio unchanged.
        MainActivity main = start("1001", "5002", "5001");

        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("ETH", "BTC"), COINS);   // the stored order
        oneLine(self, "ETH", R.id.tv_to_price, R.id.tv_name_left);
        assertTrue(texts(self).contains("Binance · Ethereum"));
        self.findViewById(R.id.ll_price).performClick();         // price, highest first
        awaitOrder(self, Arrays.asList("BTC", "ETH"), COINS);
        RuntimeEnvironment.setQualifiers("+land");   // as the system turns the screen for the landscape list
        self.findViewById(R.id.img_self_landscape).performClick();
        MarketSelfLandscapeActivity land = Screens.runUntil(MarketSelfLandscapeActivity.class, 5000);
        awaitOrder(land.getWindow().getDecorView(), Arrays.asList("BTC", "ETH"), COINS);
        landscapeList(land);
        click(land.getWindow().getDecorView(), "BTC");
        CoinDetailActivity tapped = Screens.runUntil(CoinDetailActivity.class, 5000);
        assertEquals("a landscape row opens its pair", "5001", tapped.getIntent().getStringExtra("pairId"));
        tapped.finish();
        land.finish();
        // Restores portrait before the ranking pages are measured, since the qualifiers stay
        // changed for the rest of the test.
        RuntimeEnvironment.setQualifiers("+port");

        View coins = marketPage(main, 1, MarketNewRankFragment.class).getView();
        View ranked = coins.findViewById(R.id.refreshlayout);   // the list; the podium under it names the first three again
        awaitOrder(ranked, Arrays.asList("BTC", "ETH", "EOS"), COINS);   // market cap
        assertEquals("BTC", ((TextView) coins.findViewById(R.id.tv_champion_coin)).getText().toString());
        // the categories in one row, the column labels in one row, the list under them in the screen's upper third
        View hot = coins.findViewById(R.id.tv_hot);
        // Hot must end within the page: its left offset plus its width may not exceed the page's
        // width. For example, an offset of 300 in a 400-wide page leaves at most 100 pixels.
        assertTrue(hot.isShown() && at(hot)[0] - at(coins)[0] + hot.getWidth() <= coins.getWidth());
        assertEquals(at(coins.findViewById(R.id.tv_market_sort))[1], at(hot)[1]);
        assertEquals(at(coins.findViewById(R.id.ll_name))[1], at(coins.findViewById(R.id.ll_rise_rank))[1]);
        // The BTC row must start within the top third of the root view's height.
        assertTrue(at(rowOf(find(coins, "BTC")))[1] < coins.getRootView().getHeight() / 3);
        oneLine(coins, "BTC", R.id.tv_price, R.id.ll_name);
        for (int id : new int[]{R.id.btn_fund_flow, R.id.btn_dragon_tiger_rank}) {   // the buttons' words read on them in the skin shown (night)
            TextView b = coins.findViewById(id);
            // isNightMode is part of the same assertion, so a day skin fails here instead of
            // passing on another palette.
            assertTrue(b.getText() + " contrast", SkinUtils.isNightMode() && Screens.readable(b.getCurrentTextColor(), Screens.colour(b.getBackground())));
        }
        coins.findViewById(R.id.tv_rise_sort).performClick();           // 24h change, highest first
        // The expected order is recomputed from the served quotes. The ids are sorted by negated
        // changepct24hour, largest change first, then mapped to each pair's from symbol. For
        // example, changes of 3.2, -1.0 and 0.5 for 5001, 5002 and 5003 give BTC, EOS, ETH.
        List<String> byChange = new ArrayList<>(Arrays.asList("5001", "5002", "5003"));
        byChange.sort(Comparator.comparingDouble((String id) ->
                -MarketRoutes.row(st, id, null).getJSONObject("quote").getDoubleValue("changepct24hour")));
        List<String> expected = new ArrayList<>();
        byChange.forEach(id -> expected.add(st.pairs.get(id).getString("from")));
        awaitOrder(ranked, expected, COINS);
        for (String c : COINS) {   // each row's change tag: its words read on its green, red or grey in the night skin
            TextView tag = rowOf(find(coins, c)).findViewById(R.id.tv_percent);
            assertTrue(c + " change tag contrast", Screens.readable(tag.getCurrentTextColor(), Screens.colour(tag.getBackground())));
        }

        ExchangeRankFragment exchanges = marketPage(main, 2, ExchangeRankFragment.class);
        View ex = exchanges.getView();
        awaitOrder(ex, Arrays.asList("Huobi", "Binance"), "Binance", "Huobi");   // hot
        ex.findViewById(R.id.ll_header).performClick();
        // The sort menu is taken from the fragment's mPopupwindow field, because a popup's content
        // is not in the fragment's view tree.
        MarketFilterNewsWindow sortBy = (MarketFilterNewsWindow) field(exchanges, "mPopupwindow");
        click(sortBy.getContentView(), "Volume");
        awaitOrder(ex, Arrays.asList("Binance", "Huobi"), "Binance", "Huobi");
        View exRow = rowOf(find(ex, "Binance"));   // a short row, the exchange's picture on its name's line
        // An exchange row must be shorter than a tenth of the screen's height.
        assertTrue(exRow.getHeight() < exRow.getRootView().getHeight() / 10);
        assertTrue(sameLine(find(exRow, "Binance"), exRow.findViewById(R.id.wiv_cover)));

        // a coin's page lists its prices on each exchange, the coin over all exchanges first
        TestApp.server.store.posts.get("3007").put("ct", System.currentTimeMillis() / 1000 - 3 * 3600);   // a BTC flash three hours ago
        // Switches back to the coin ranking, whose view coins was taken from earlier, so its BTC
        // row can be clicked.
        marketPage(main, 1, MarketNewRankFragment.class);
        click(coins, "BTC");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        until("coin page loaded", () -> coin.findViewById(R.id.tv_quotation).isShown());
        assertFalse(coin.findViewById(R.id.klineFrame).isShown());   // the pair's k-line block: a coin page has none
        // The chart's flash list is polled because it fills only after the coin page is shown.
        until("the flash marked on the coin's 24h chart", () -> !((List<?>) field(coin.findViewById(R.id.coin_market_view), "flashInfoList")).isEmpty());
        marketBlock(coin);
        coin.findViewById(R.id.tv_quotation).performClick();
        PairPriceActivity pairs = Screens.runUntil(PairPriceActivity.class, 5000);
        awaitText(pairs, "Binance");
        List<String> shown = texts(pairs.getWindow().getDecorView());
        // Global must come before Binance in text order, for example at index 3 against 7.
        assertTrue(shown.toString(), shown.contains("Global") && shown.indexOf("Global") < shown.indexOf("Binance"));
        assertTrue(shown.contains("BTC/USDT"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Exchange", "Price", "24h change")));
        tap(pairs.findViewById(R.id.tv_name_left));   // the sort menu: volume, price and change, each both ways
        PopupWindow menu = (PopupWindow) field(pairs, "mPopupwindow");
        List<String> sorts = texts(menu.getContentView());
        // Each of the three sorts appears twice, once per direction. The counts are compared as
        // one list so the message shows all three.
        assertEquals(sorts.toString(), Arrays.asList(2, 2, 2), Arrays.asList(Collections.frequency(sorts, "Volume"),
                Collections.frequency(sorts, "Price"), Collections.frequency(sorts, "Change")));
        View open = pairs.findViewById(R.id.ll_sort_header);   // the open menu's header says what it sorts; a finger on it closes the menu
        assertTrue(menu.isShowing() && Screens.onScreen(open) && texts(open).contains("Exchange"));
        tap(open);
        assertTrue(!menu.isShowing() && Screens.onScreen(pairs.findViewById(R.id.tv_name_left)));
        // The sorts, the landscape trip and the coin pages must leave user 1001's stored portfolio
        // as 5002 then 5001.
        assertEquals(Arrays.asList("5002", "5001"), user("1001").getJSONArray("portfolio"));
    }

    /** J24: the coin ranking's Leaderboard button opens the leaderboard's member page. */
    @Test
    public void J24_leaderboard() {
        View coins = marketPage(start("1001"), 1, MarketNewRankFragment.class).getView();
        // The Leaderboard button is btn_dragon_tiger_rank, the same button whose contrast
        // J24_quoteLists checks.
        ReadingJobs.tap(coins.findViewById(R.id.btn_dragon_tiger_rank));
        Screens.awaitTexts(Screens.runUntil(MemberDetailActivity.class, 5000), 8000, "Leaderboard", "The coins that moved most today, ranked.");
    }

    /** J24: on the default small screen a coin's name in the ranking keeps to its line. */
    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn
    public void J24_rankingSmallScreen() {
        View coins = marketPage(start("1001"), 1, MarketNewRankFragment.class).getView();
        awaitOrder(coins.findViewById(R.id.refreshlayout), Arrays.asList("BTC", "ETH", "EOS"), COINS);
        // Ethereum is the longest name among the three coins; a line count of 1 means it did not
        // wrap.
        assertEquals(1, ((TextView) find(coins, "Ethereum")).getLineCount());
    }

    /** J24: a watched coin over all exchanges (no exchange) shows in the landscape list the price the portrait list shows. */
    @Test
    public void J24_globalRowLandscape() {
        // Watching only 2001 puts a single BTC row, the one with no exchange, in the watchlist.
        View self = marketPage(start("1001", "2001"), 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("BTC"), COINS);
        // The portrait figure is read before turning, so both lists are compared on the same
        // quote.
        String price = ((TextView) rowOf(find(self, "BTC")).findViewById(R.id.tv_to_price)).getText().toString();
        RuntimeEnvironment.setQualifiers("+land");
        self.findViewById(R.id.img_self_landscape).performClick();
        MarketSelfLandscapeActivity land = Screens.runUntil(MarketSelfLandscapeActivity.class, 5000);
        View rows = land.getWindow().getDecorView();
        awaitOrder(rows, Arrays.asList("BTC"), COINS);
        // the figure (portrait drops the "$" when a pushed price refreshes the row)
        assertEquals(price.replace("$", ""), ((TextView) rowOf(find(rows, "BTC")).findViewById(R.id.tv_to_price)).getText().toString().replace("$", ""));
        land.finish();
        RuntimeEnvironment.setQualifiers("+port");
    }

    /** J24: an exchange's volume is its pairs' day volumes in USD, a pair quoted in BTC counted at BTC's price. */
    @Test
    public void J24_exchangeVolume() {
        Store st = TestApp.server.store;
        // BTC's price in USDT, used both to price the EOS/BTC hours and to turn that pair's BTC
        // volume back into USD.
        double btc = MarketRoutes.row(st, "5001", null).getJSONObject("quote").getDoubleValue("price");   // BTC/USDT
        JSONArray rows = new JSONArray();
        // Each hour row is copied, and entries 1 to 4 are divided by BTC's price; entry 0 is left
        // as it is. For example, 5.0 with BTC at 50000 becomes 0.0001.
        for (Object r : st.prices.get("5003")) {   // EOS/USDT's hours, priced in BTC
            // Cloning gives the new pair its own row list, so 5003's stored hours are left
            // unchanged.
            JSONArray h = (JSONArray) ((JSONArray) r).clone();
            for (int i = 1; i < 5; i++) {
                h.set(i, h.getDoubleValue(i) / btc);
            }
            rows.add(h);
        }
        synchronized (st) {   // an EOS/BTC pair on Huobi
            st.pairs.put("5009", new JSONObject().fluentPut("xch_pair_id", "5009").fluentPut("tid", "2003")
                    .fluentPut("exchange", "Huobi").fluentPut("from", "EOS").fluentPut("to", "BTC"));
            st.prices.put("5009", rows);
        }
        try {
            // The expected USD total is 5003's volume in USDT plus 5009's volume in BTC times
            // BTC's price. For example, 1,000,000 + 20 × 50,000 = 2,000,000.
            double usd = MarketRoutes.row(st, "5003", null).getJSONObject("quote").getDoubleValue("volume24hourto")
                    + MarketRoutes.row(st, "5009", null).getJSONObject("quote").getDoubleValue("volume24hourto") * btc;
            View ex = marketPage(start("1001"), 2, ExchangeRankFragment.class).getView();
            String shown = BHUtils.getFormatUSDCNY(ex.getContext(), BHUtils.getMoney((float) usd));   // the float the app reads
            until("Huobi's volume " + shown, () -> find(ex, "Huobi") != null
                    && shown.equals(((TextView) rowOf(find(ex, "Huobi")).findViewById(R.id.tv_volume)).getText().toString()));
        } finally {
            // Pair 5009 is removed under the lock even when the wait fails, so later tests never
            // see the extra Huobi pair.
            synchronized (st) {
                st.pairs.remove("5009");
                st.prices.remove("5009");
            }
        }
    }

    /** The coin's market block: the price beside its figures, the period tabs in one row; All and the full-screen chart by a finger. */
    private static void marketBlock(CoinDetailActivity coin) {
        View block = coin.findViewById(R.id.view_market_line);
        View price = block.findViewById(R.id.tv_price);
        View cap = block.findViewById(R.id.tv_market_value);
        View all = block.findViewById(R.id.tv_all);
        // The price must be fully on screen, end left of the market value's start, and share its
        // line.
        assertTrue(Screens.onScreen(price) && at(price)[0] + price.getWidth() <= at(cap)[0] && sameLine(price, cap));
        assertEquals(at(block.findViewById(R.id.tv_24))[1], at(all)[1]);
        tap(all);
        assertTrue(all.isSelected());
        tap(block.findViewById(R.id.iv_full));
        // Screens.turn returns the activity shown after the turn. The full-screen chart is looked
        // up there and must keep All selected.
        View full = Screens.turn(coin, true).findViewById(R.id.view_market);
        assertTrue(Screens.onScreen(full.findViewById(R.id.coin_market_view)) && full.findViewById(R.id.tv_all).isSelected());
        tap(full.findViewById(R.id.iv_full));
        // A second tap on the full icon leaves full screen, which detaches the full-screen view.
        assertFalse(full.isAttachedToWindow());
        Screens.turn(coin, false);
    }

    /** A list's row: symbol, price and change side by side on one line, each under its column's label. */
    private static void oneLine(View self, String coin, int price, int nameLabel) {
        View row = rowOf(find(self, coin));
        View[] cells = {find(row, coin), row.findViewById(price), row.findViewById(R.id.tv_percent)};
        // The name label differs by list: tv_name_left on the watchlist, and ll_name on the coin
        // ranking.
        underLabels(cells, self.findViewById(nameLabel), self.findViewById(R.id.ll_price), self.findViewById(R.id.ll_rise_rank));
    }

    /** The landscape list: turned by the system, its column labels over their figures, rows a short line each. */
    private static void landscapeList(MarketSelfLandscapeActivity land) {
        try {
            // The landscape orientation comes from the activity's manifest entry, which is why the
            // caller sets the +land qualifier itself before opening it.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    land.getPackageManager().getActivityInfo(land.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is rethrown as an AssertionError, so the helper needs no
            // throws clause.
            throw new AssertionError(e);
        }
        RecyclerView rv = Screens.list(land);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // The "24h change" header and the first row's change cell must start at the same x.
        assertEquals(at(find(land.getWindow().getDecorView(), "24h change"))[0], at(first.findViewById(R.id.tv_percent))[0]);
        // The second row's bottom must sit above half the list's height, so each row is short. For
        // example, a bottom at 180 passes in a list 400 high.
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.getBottom() * 2 < rv.getHeight());
    }

}

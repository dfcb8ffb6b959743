/*
 * Opens a watched pair's detail page on a small portrait screen and checks, in turn, its k-line
 * block, the indicator and interval menus, the capital-flow header with its two sub-screens, the
 * landscape chart, and finally the top bar and tabs. One CoinDetailActivity is walked through all
 * of these, so later steps rely on state that earlier ones leave. For example, the pair stays in
 * the watchlist, and fullScreenTurns must end with a portrait request for topBarAndTabs. Expected
 * candles come from buckets, which rebuilds them from the rows the test server stored for pair
 * 5001. drawn, rowShown and labelledRow read what the charts and lists actually show.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.TreeMap;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BaseAdapter;
import top.pivot.community.ui.kline.KLineViewLandscapeLayout;
import top.pivot.community.ui.kline.KLineViewLayout;
import top.pivot.community.ui.kline.KlineAdapter;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.market.MarketSelfFragment;
import top.pivot.community.ui.market.fund.CoinFundFragment;
import top.pivot.community.ui.market.fund.CoinFundLayout;
import top.pivot.community.ui.market.fund.FlowHlowistoryActivity;
import top.pivot.community.ui.market.fund.MakeMonitoringActivity;
import top.pivot.community.widget.indicator.KlineIndicatorTitleView;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ26Test extends MarketJobs {

    /** J26: a pair's page: k-line cut from the stored rows per interval with its indicators, time-share, capital flows, huge deals. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")   // a small phone: the full-screen chart turns to 470x320
    public void J26_coinDetail() {
        MainActivity main = start("1001", "5001", "5002");
        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("BTC", "ETH"), "BTC", "ETH");
        click(self, "BTC");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        awaitText(coin, "BTC/USDT");
        awaitText(coin, "Binance · Bitcoin");
        KLineViewLayout kl = coin.findViewById(R.id.klineFrame);
        KlineAdapter candles = (KlineAdapter) field(kl, "mAdapter");
        // Each stored row holds a time in epoch seconds at index 0 and open, high, low, close at
        // indexes 1 to 4; both buckets and the time-share check read that layout.
        JSONArray rows = TestApp.server.store.prices.get("5001");

        // the block's header, interval tabs and chart stand within the page's first screen, the chart a fixed height
        until("k-line block", () -> kl.isShown() && candles.getCount() > 0);
        Screens.run(300);
        assertTrue(Screens.onScreen(kl.findViewById(R.id.ll_top)) && Screens.onScreen(kl.findViewById(R.id.fl_kline_table))
                && Screens.onScreen(kl.findViewById(R.id.KLineStockView)));
        // klineHeight is read off the layout itself, so this checks that the frame was laid out at
        // the height the layout asks for.
        assertEquals(kl.klineHeight, kl.findViewById(R.id.fl_kline_view).getHeight());
        tap(kl.findViewById(R.id.indicator_4h));
        // Waits until the adapter holds as many candles as there are expected buckets; the
        // expected map is then rebuilt for the field checks.
        until("4h candles", () -> candles.getCount() == buckets(rows, 14400).size());
        TreeMap<Long, double[]> expected = buckets(rows, 14400);
        KlineBean last = candles.getItem(candles.getCount() - 1);
        double[] e = expected.lastEntry().getValue();
        // The last candle must match the newest bucket: its start time, plus the first open,
        // highest high, lowest low and last close of the rows in it.
        assertEquals((long) expected.lastKey(), last.time);
        assertEquals(e[0], last.open, 1e-6);
        assertEquals(e[1], last.high, 1e-6);
        assertEquals(e[2], last.low, 1e-6);
        assertEquals(e[3], last.close, 1e-6);
        // Five-period moving average of closes, summed as close / 5 per candle; closes 10, 11, 12,
        // 13, 14 give 12. It needs at least five candles in the adapter.
        double ma5 = 0;
        for (int i = candles.getCount() - 5; i < candles.getCount(); i++) {
            ma5 += candles.getItem(i).close / 5;
        }
        assertEquals(ma5, last.ma5, 1e-6);
        assertTrue(last.boll_up > last.boll_mb && last.boll_mb > last.boll_dn);

        kl.findViewById(R.id.indicator_1h).performClick();   // one candle per stored hour in the last 200 hours
        until("1h candles", () -> candles.getCount() == rows.size());
        kl.findViewById(R.id.indicator_time).performClick(); // time-share: the rows of the last 200 minutes
        // The window starts at now minus 12000 seconds; the rows stamped at or after it are the
        // ones time-share must show.
        long since = System.currentTimeMillis() / 1000 - 60 * 200;
        long inWindow = rows.stream().filter(r -> ((JSONArray) r).getLongValue(0) >= since).count();
        until("time-share", () -> kl.findViewById(R.id.timeScollView).isShown() && candles.getCount() == inWindow);

        // while its menu is open, the Indicator tab's word reads on the tab's background
        click(kl, "Indicator");
        View word = find(kl, "Indicator");
        View indicatorTab = word;
        // Climbs from the label's view to the enclosing tab. The loop assumes the word sits inside
        // a KlineIndicatorTitleView and has no stop at the root.
        while (!(indicatorTab instanceof KlineIndicatorTitleView)) {
            indicatorTab = (View) indicatorTab.getParent();
        }
        // The tab's background is reduced to one colour by Screens.colour and compared with the
        // label's current text colour.
        assertTrue("contrast", Screens.readable(((TextView) word).getCurrentTextColor(), Screens.colour(indicatorTab.getBackground())));
        View lines = ((PopupWindow) field(kl, "popupWindow")).getContentView();   // two rows: the chart's lines, the lower chart's
        assertTrue(Screens.sameLine(find(lines, "MA"), find(lines, "Hide")) && Screens.sameLine(find(lines, "MACD"), find(lines, "VOL"))
                && !Screens.sameLine(find(lines, "MA"), find(lines, "VOL")));
        ((PopupWindow) field(kl, "popupWindow")).dismiss();
        Screens.run(300);
        // the indicator selector: the indicator picked is the one marked when the selector opens again
        for (String pick : new String[]{"BOLL", "MA", "MACD", "KDJ", "RSI"}) {
            click(kl, "Indicator");
            click(((PopupWindow) field(kl, "popupWindow")).getContentView(), pick);
            click(kl, "Indicator");
            PopupWindow menu = (PopupWindow) field(kl, "popupWindow");
            assertTrue(pick, find(menu.getContentView(), pick).isSelected());
            assertNotEquals(pick, ((TextView) find(menu.getContentView(), "Hide")).getCurrentTextColor(),
                    ((TextView) find(menu.getContentView(), pick)).getCurrentTextColor());
            menu.dismiss();
            Screens.run(300);
        }
        // "More" offers the other intervals: 1d cuts daily candles and names itself on the tab
        click(kl, "More");
        View more = ((PopupWindow) field(kl, "popupWindow")).getContentView();   // the intervals on one row
        // Both ends of the interval list sitting on one line means the whole list fits a single
        // row.
        assertTrue(Screens.sameLine(find(more, "1m"), find(more, "30d")));
        click(((PopupWindow) field(kl, "popupWindow")).getContentView(), "1d");
        // Buckets are 86400 seconds wide: rows at 30000 and 80000 share the bucket starting at 0,
        // while a row at 90000 starts the next one.
        until("1d candles", () -> candles.getCount() == buckets(rows, 86400).size());
        assertTrue(texts(kl).contains("1d"));

        // capital flows of the pair, its huge deals and daily history
        CoinFundFragment fund = Screens.fragment(coin, CoinFundFragment.class);
        CoinFundLayout layout = (CoinFundLayout) field(fund, "coinFundLayout");
        // Ready means the empty view is gone, the fragment's adapter holds data, and the layout's
        // private flowHistorys field has been set.
        until("flows", () -> layout.findViewById(R.id.tv_empty).getVisibility() == View.GONE
                && !((BaseAdapter<?>) field(fund, "adapter")).getData().isEmpty() && field(layout, "flowHistorys") != null);
        assertEquals(((View) layout.getParent()).getWidth(), layout.getWidth());   // the flows header spans the list
        for (int id : new int[]{R.id.bbcv_turnover_by, R.id.ffd_view, R.id.ffhv_view}) {   // the charts' words are English
            String words = drawn(layout.findViewById(id));
            // (?s) lets the dot cross line breaks, so any Han character from U+4E00 to U+9FFF
            // anywhere in the drawn text fails the check, as does an empty chart.
            assertTrue(words, !words.isEmpty() && !words.matches("(?s).*[\\u4e00-\\u9fff].*"));
        }
        assertTrue(drawn(layout.findViewById(R.id.bbcv_turnover_by)).contains("Inflow:"));
        View pie = layout.findViewById(R.id.pcv_turnover_by);   // the pie stands in the header with its three shares
        assertTrue("pie height", pie.getHeight() > 0);
        String shares = drawn(pie);
        assertTrue(shares, shares.contains("Large ") && shares.contains("Medium ") && shares.contains("Small "));
        layout.findViewById(R.id.ll_make_monitoring_title).performClick();
        MakeMonitoringActivity deals = Screens.runUntil(MakeMonitoringActivity.class, 5000);
        // Waits for at least two deal rows, with the first one laid out, before that row is
        // compared with the column labels.
        until("huge deals", () -> ((BaseAdapter<?>) field(deals, "adapter")).getData().size() >= 2 && rowShown(deals));
        labelledRow(deals, new int[]{R.id.tv_time, R.id.tv_time_date, R.id.tv_value, R.id.tv_num, R.id.tv_price}, "Time", "Date", "Amount", "Volume", "Price");
        MeJobsTest.topBar(deals, "Large deal monitoring");
        deals.finish();
        layout.findViewById(R.id.ll_flow_history_title).performClick();
        FlowHlowistoryActivity days = Screens.runUntil(FlowHlowistoryActivity.class, 5000);
        // One expected history row per distinct epoch day among the stored rows: times 90000 and
        // 100000 both fall on day 1.
        long stored = rows.stream().map(r -> ((JSONArray) r).getLongValue(0) / 86400).distinct().count();
        until("a row per stored day", () -> ((BaseAdapter<?>) field(days, "adapter")).getData().size() == stored && rowShown(days));
        labelledRow(days, new int[]{R.id.tv_time, R.id.tv_price, R.id.tv_change_ratio, R.id.tv_net_inflow}, "Date", "Price", "Change", "Net inflow");
        MeJobsTest.topBar(days, "Flow history");
        days.finish();
        // The full-screen check runs before topBarAndTabs, which expects the portrait state it
        // leaves behind.
        fullScreenTurns(coin);
        topBarAndTabs(coin, fund);
    }

    /** The top bar holds back, the pair and its alert and watchlist controls over the chart; a finger pushes the chart away and the tabs' pages fill the screen down to the actions; back closes the page. */
    private static void topBarAndTabs(CoinDetailActivity coin, CoinFundFragment fund) {
        Screens.turn(coin, false);   // the portrait the page asked for when the chart closed
        View kl = coin.findViewById(R.id.klineFrame);
        View back = coin.findViewById(R.id.back);
        for (int id : new int[]{R.id.back, R.id.tv_name, R.id.iv_warn, R.id.iv_add_self, R.id.ll_add_optional, R.id.ll_early_warning, R.id.tv_quotation}) {
            assertTrue(coin.getResources().getResourceEntryName(id), Screens.onScreen(coin.findViewById(id)));
        }
        // In window coordinates, the back button's bottom must not reach below the chart's top, so
        // the bar does not overlap the chart.
        assertTrue(top(back) + back.getHeight() <= top(kl));
        assertTrue(coin.findViewById(R.id.iv_add_self).isSelected());   // the pair is in the watchlist
        assertEquals("In watchlist", ((TextView) coin.findViewById(R.id.tv_add_pair)).getText().toString());
        // A 2000-pixel upward drag on the chart's header scrolls the page, bringing the tabs up
        // under the bar.
        drag(kl.findViewById(R.id.ll_top), -2000);
        View tabs = coin.findViewById(R.id.tabs);
        View pager = coin.findViewById(R.id.view_pager);
        View actions = coin.findViewById(R.id.ll_bottom);
        assertTrue(Screens.onScreen(tabs) && top(tabs) >= top(back) + back.getHeight());
        assertTrue(coin.findViewById(R.id.tv_top_cny_price).isShown());   // the price takes the subtitle's place
        tap(find(tabs, "Capital"));
        assertEquals(3, ((ViewPager) pager).getCurrentItem());
        assertEquals(pager.getHeight(), fund.getView().getHeight());
        // The pager must sit between the tabs and the bottom actions and take more than half the
        // window's height.
        assertTrue(top(pager) >= top(tabs) + tabs.getHeight() && top(pager) + pager.getHeight() <= top(actions)
                && pager.getHeight() > pager.getRootView().getHeight() / 2);
        tap(back);
        assertTrue(coin.isFinishing());
    }

    /**
     * The view's top edge in window coordinates, read from the second slot filled by
     * getLocationInWindow.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** The full-screen chart asks for landscape: the page turns without being rebuilt, the chart stays over it until back or its Close. */
    private static void fullScreenTurns(CoinDetailActivity coin) {
        Screens.run(300);
        tap(coin.findViewById(R.id.img_full));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, coin.getRequestedOrientation());
        // assertSame proves Screens.turn returned the same activity, so the turn did not rebuild
        // it.
        assertSame(coin, Screens.turn(coin, true));
        View full = coin.findViewById(R.id.view_market);
        assertTrue(full instanceof KLineViewLandscapeLayout && full.isShown());
        assertEquals(coin.findViewById(android.R.id.content).getWidth(), full.getWidth());
        assertTrue(texts(full).contains("BTC/USDT") && full.findViewById(R.id.KLineStockView).isShown());
        // the landscape screen shows Close, every interval tab and the chart beside its indicators
        for (int id : new int[]{R.id.iv_close, R.id.indicator_time, R.id.indicator_7d, R.id.KLineStockView, R.id.tv_rsi, R.id.tv_high, R.id.tv_low, R.id.tv_volume}) {
            assertTrue(coin.getResources().getResourceEntryName(id), Screens.onScreen(full.findViewById(id)));
        }
        tap(full.findViewById(R.id.tv_rsi));
        assertTrue(full.findViewById(R.id.tv_rsi).isSelected());
        tap(full.findViewById(R.id.indicator_1d));
        assertTrue(full.findViewById(R.id.indicator_1d).isSelected());
        coin.onBackPressed();
        Screens.run(300);
        // Back must detach the chart view and set the requested orientation back to portrait.
        assertFalse(full.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, coin.getRequestedOrientation());
        // opened again, its Close control closes it
        Screens.turn(coin, false);
        tap(coin.findViewById(R.id.img_full));
        Screens.turn(coin, true);
        // The view found on the first open is used again here, so this tap reaches Close only if
        // the page shows that same instance again.
        tap(full.findViewById(R.id.iv_close));
        assertFalse(full.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, coin.getRequestedOrientation());
    }

    /** The words the chart draws, as an eye reads them. */
    private static String drawn(View chart) {
        StringBuilder out = new StringBuilder();
        // The bitmap matches the view's size, so the view must already be laid out; a zero width
        // or height makes createBitmap throw. Only the String overload of drawText is overridden,
        // so text passed through other overloads is not collected, and each captured string is
        // followed by a space.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append(' ');
            }
        });
        return out.toString();
    }

    /** Whether the screen's list shows its first row: laid out with a height, as the user sees it. */
    private static boolean rowShown(android.app.Activity a) {
        android.support.v7.widget.RecyclerView rv = Screens.list(a);
        // A list or first row with zero height counts as not shown, even when the adapter has
        // data.
        return rv.getHeight() > 0 && rv.getChildCount() > 0 && rv.getChildAt(0).getHeight() > 0;
    }

    /** The list's first row: its figures side by side, each under its column's label over the list. */
    private static void labelledRow(android.app.Activity a, int[] figures, String... labels) {
        View row = Screens.list(a).getChildAt(0);
        View page = a.getWindow().getDecorView();
        // Figures are looked up inside the first row and labels anywhere in the window by their
        // text; both are then passed in matching order to underLabels.
        underLabels(Arrays.stream(figures).mapToObj(row::findViewById).toArray(View[]::new),
                Arrays.stream(labels).map(l -> find(page, l)).toArray(View[]::new));
    }

    /** Candles of the interval from the stored rows: bucket start -> open, high, low, close. */
    private static TreeMap<Long, double[]> buckets(JSONArray rows, long interval) {
        // Buckets starting before now minus 200 intervals are dropped at the end, so only the span
        // the chart covers remains.
        long from = System.currentTimeMillis() / 1000 - interval * 200;
        TreeMap<Long, double[]> out = new TreeMap<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            // Floors the time to its bucket start: with a 14400 interval, 30000 becomes 28800.
            long t = r.getLongValue(0) / interval * interval;
            double[] k = out.get(t);
            if (k == null) {
                // The first row of a bucket sets all four values; later rows widen high and low
                // and replace close. Rows must therefore come oldest first for open and close to
                // be right.
                out.put(t, new double[]{r.getDoubleValue(1), r.getDoubleValue(2), r.getDoubleValue(3), r.getDoubleValue(4)});
            } else {
                k[1] = Math.max(k[1], r.getDoubleValue(2));
                k[2] = Math.min(k[2], r.getDoubleValue(3));
                k[3] = r.getDoubleValue(4);
            }
        }
        // headMap(from) is a live view of the keys below from, so clearing it removes those keys
        // from out.
        out.headMap(from).clear();
        return out;
    }
}

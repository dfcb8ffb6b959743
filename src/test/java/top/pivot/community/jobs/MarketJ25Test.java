/*
 * Drives the main screen through one watchlist scenario and checks two things after each user
 * action: the ids stored for user 1001 and the order of rows on screen. J25_manageWatchlist adds a
 * coin from its detail page, then edits the list by pinning, dragging, removing and saving. It
 * then checks the refusal on a stale row, reloads through reselectMarket, and ends in
 * addFromSearch, which builds on the list that state left. watchlist copies the stored ids under
 * the store's lock, and each until polls it, so every step waits for the server's write before the
 * next tap.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.market.MarketFragment;
import top.pivot.community.ui.market.MarketNewRankFragment;
import top.pivot.community.ui.market.MarketSelfEditActivity;
import top.pivot.community.ui.market.MarketSelfFragment;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.search.fragment.SearchMarketFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ25Test extends MarketJobs {
    /**
     * Passed to every awaitOrder call in this test as the set of symbols, next to the expected
     * order.
     */
    private static final String[] COINS = {"BTC", "ETH", "EOS"};

    /** J25: a coin added from its page, then pinned, dragged and removed in the edit list; stored and shown in that order. */
    @Test
    public void J25_manageWatchlist() throws Exception {
        MainActivity main = start("1001", "5001", "5002");
        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("BTC", "ETH"), COINS);

        // add: EOS (the coin over all exchanges) from its page
        View coins = marketPage(main, 1, MarketNewRankFragment.class).getView();
        awaitOrder(coins.findViewById(R.id.refreshlayout), Arrays.asList("BTC", "ETH", "EOS"), COINS);
        click(coins, "EOS");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        until("coin page", () -> coin.findViewById(R.id.ll_add_optional).isShown());
        tap(coin.findViewById(R.id.ll_add_optional));
        // The two ids already stored stay first and the newly added pair's id lands third.
        until("added", () -> watchlist().equals(Arrays.asList("5001", "5002", "2003")));
        assertTrue(coin.findViewById(R.id.iv_add_self).isSelected());   // the top bar's star marks it too
        coin.finish();

        // edit: pin EOS, drag BTC below ETH, remove ETH
        MarketFragment market = (MarketFragment) marketPage(main, 0, MarketSelfFragment.class).getParentFragment();
        awaitOrder(self, Arrays.asList("BTC", "ETH", "EOS"), COINS);
        market.getView().findViewById(R.id.iv_edit).performClick();
        MarketSelfEditActivity edit = Screens.runUntil(MarketSelfEditActivity.class, 5000);
        // The edit screen's list is read through its private refreshLayout field, and the row
        // positions below index this RecyclerView's adapter.
        RecyclerView rv = ((BHRefreshLayout) field(edit, "refreshLayout")).getRecyclerView();
        // Lets the list lay out, so that findViewHolderForAdapterPosition returns holders rather
        // than null.
        Screens.run(300);
        // Trace of the edits: EOS at position 2 is pinned to the top, giving 2003, 5001, 5002. The
        // row now at position 1 (BTC) is dragged one and a half row heights down past ETH, giving
        // 2003, 5002, 5001. Position 1 is then ETH, and removing it leaves 2003, 5001.
        tap(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_self_place_top));
        until("pinned", () -> watchlist().equals(Arrays.asList("2003", "5001", "5002")));
        Screens.run(300);
        View dragged = rv.findViewHolderForAdapterPosition(1).itemView;
        drag(dragged.findViewById(R.id.fl_self_drag), dragged.getHeight() * 1.5f);
        until("dragged", () -> watchlist().equals(Arrays.asList("2003", "5002", "5001")));
        awaitOrder(rv, Arrays.asList("EOS", "ETH", "BTC"), COINS);
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add_remove_self));
        until("removed", () -> watchlist().equals(Arrays.asList("2003", "5001")));
        edit.findViewById(R.id.tv_option).performClick();   // save
        Screens.run(300);

        // the watchlist not yet refreshed still shows ETH: removing it again is refused and changes nothing
        rowOf(find(self, "ETH")).performLongClick();
        Screens.run(300);
        click(main.getWindow().getDecorView(), main.getString(R.string.market_cancel_optional));
        until("refused", () -> "This pair is not in your watchlist".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the toast: the store still holds the two ids saved by the edit
        // screen.
        assertEquals(Arrays.asList("2003", "5001"), watchlist());

        reselectMarket(main);
        awaitOrder(self, Arrays.asList("EOS", "BTC"), COINS);
        assertTrue(texts(self).contains("Global · EOS"));
        // Runs last because its expected list builds on the 2003, 5001 left here.
        addFromSearch(market);
    }

    /** The market search lists the Huobi EOS pair with its star: a tap adds it to the watchlist. */
    private static void addFromSearch(MarketFragment market) {
        market.getView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = Screens.runUntil(SearchActivity.class, 5000);
        ((EditText) search.findViewById(R.id.et_search)).setText("eos");
        until("the pair listed", () -> pairs(search) != null && find(pairs(search), "Huobi") != null);
        View row = rowOf(find(pairs(search), "Huobi"));
        ImageView star = row.findViewById(R.id.iv_add_self);
        assertTrue(star.isSelected());
        tap(row.findViewById(R.id.fl_add_self));
        // The searched pair's id is appended after the two ids left by the edit, giving three.
        until("added from the search", () -> watchlist().equals(Arrays.asList("2003", "5001", "5003")));
        assertFalse(star.isSelected());
        search.finish();
    }

    private static View pairs(SearchActivity search) {
        // Returns the view of the first SearchMarketFragment whose view exists, or null while
        // there is none; the wait at the call site tolerates the null.
        return search.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchMarketFragment)
                .map(f -> f.getView()).filter(v -> v != null).findFirst().orElse(null);
    }

    private static java.util.List<Object> watchlist() {
        // Locked on the store so the copy is not taken mid-write; the ArrayList copy gives equals
        // a snapshot that later writes don't change.
        synchronized (TestApp.server.store) {
            return new java.util.ArrayList<>(user("1001").getJSONArray("portfolio"));
        }
    }

    /** Goes to the Home tab and back to the Market tab, which reloads the watchlist. */
    private static void reselectMarket(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        Screens.run(300);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Screens.run(500);
    }
}

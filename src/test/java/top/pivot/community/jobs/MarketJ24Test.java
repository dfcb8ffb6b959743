package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stub.server.MarketRoutes;
import stub.server.Store;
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
import top.pivot.community.widget.MarketFilterNewsWindow;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MarketJ24Test extends MarketJobs {
    private static final String[] COINS = {"BTC", "ETH", "EOS"};

    /** J24: the watchlist (and its landscape list), the coin ranking, the exchange ranking as sorted, a coin's pair prices. */
    @Test
    public void J24_quoteLists() {
        Store st = TestApp.server.store;
        // two other users watch the Huobi pair: Huobi is the hotter exchange, Binance the busier one
        Store.list(user("1002"), "portfolio").add("5003");
        Store.list(user("1003"), "portfolio").add("5003");
        MainActivity main = start("1001", "5002", "5001");

        View self = marketPage(main, 0, MarketSelfFragment.class).getView();
        awaitOrder(self, Arrays.asList("ETH", "BTC"), COINS);   // the stored order
        assertTrue(texts(self).contains("Binance · Ethereum"));
        self.findViewById(R.id.ll_price).performClick();         // price, highest first
        awaitOrder(self, Arrays.asList("BTC", "ETH"), COINS);
        self.findViewById(R.id.img_self_landscape).performClick();
        MarketSelfLandscapeActivity land = Screens.runUntil(MarketSelfLandscapeActivity.class, 5000);
        awaitOrder(land.getWindow().getDecorView(), Arrays.asList("BTC", "ETH"), COINS);
        click(land.getWindow().getDecorView(), "BTC");
        CoinDetailActivity tapped = Screens.runUntil(CoinDetailActivity.class, 5000);
        assertEquals("a landscape row opens its pair", "5001", tapped.getIntent().getStringExtra("pairId"));
        tapped.finish();
        land.finish();

        View coins = marketPage(main, 1, MarketNewRankFragment.class).getView();
        awaitOrder(coins, Arrays.asList("BTC", "ETH", "EOS"), COINS);   // market cap
        coins.findViewById(R.id.tv_rise_sort).performClick();           // 24h change, highest first
        List<String> byChange = new ArrayList<>(Arrays.asList("5001", "5002", "5003"));
        byChange.sort(Comparator.comparingDouble((String id) ->
                -MarketRoutes.row(st, id, null).getJSONObject("quote").getDoubleValue("changepct24hour")));
        List<String> expected = new ArrayList<>();
        byChange.forEach(id -> expected.add(st.pairs.get(id).getString("from")));
        awaitOrder(coins, expected, COINS);

        ExchangeRankFragment exchanges = marketPage(main, 2, ExchangeRankFragment.class);
        View ex = exchanges.getView();
        awaitOrder(ex, Arrays.asList("Huobi", "Binance"), "Binance", "Huobi");   // hot
        ex.findViewById(R.id.ll_header).performClick();
        MarketFilterNewsWindow sortBy = (MarketFilterNewsWindow) field(exchanges, "mPopupwindow");
        click(sortBy.getContentView(), "Volume");
        awaitOrder(ex, Arrays.asList("Binance", "Huobi"), "Binance", "Huobi");

        // a coin's page lists its prices on each exchange, the coin over all exchanges first
        marketPage(main, 1, MarketNewRankFragment.class);
        click(coins, "BTC");
        CoinDetailActivity coin = Screens.runUntil(CoinDetailActivity.class, 5000);
        until("coin page loaded", () -> coin.findViewById(R.id.tv_quotation).isShown());
        coin.findViewById(R.id.tv_quotation).performClick();
        PairPriceActivity pairs = Screens.runUntil(PairPriceActivity.class, 5000);
        awaitText(pairs, "Binance");
        List<String> shown = texts(pairs.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Global") && shown.indexOf("Global") < shown.indexOf("Binance"));
        assertTrue(shown.contains("BTC/USDT"));
        assertEquals(Arrays.asList("5002", "5001"), user("1001").getJSONArray("portfolio"));
    }
}

/*
 * Part of the stand-in for the app's backend server: the first page of the tabs that the start shows
 * and no job's Routes file serves (api/quote/QuoteService: the market's default page, the watchlist;
 * the home feed's Popular page is in FeedRoutes, the community tab in CommunityRoutes).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class StartRoutes {
    private static final int DAY_ROWS = 24;

    private StartRoutes() {
    }

    static void install(StubServer s) {
        // the watchlist: the user's pairs (ids kept in "portfolio", pinned ones in "portfolio_top") with quotes
        s.route("/api/portfolio/get_my_portfolio", c -> {
            JSONArray ids = Store.list(c.user, "portfolio");
            JSONArray top = Store.list(c.user, "portfolio_top");
            JSONArray pairs = new JSONArray();
            for (int i = 0; i < ids.size(); i++) {
                JSONObject q = MarketRoutes.row(c.store, ids.getString(i), c.user);
                if (q != null) {
                    q.put("is_top", top.contains(ids.getString(i)));
                    pairs.add(q);
                }
            }
            JSONObject portfolio = new JSONObject(true);
            portfolio.put("uid", c.uid());
            portfolio.put("xch_pairs", pairs);
            return new JSONObject(true).fluentPut("portfolio", portfolio);
        });
    }

    /** A pair as the app reads it (QuotePairJson): its quote from the last day of its stored price rows. */
    static JSONObject quotePair(Store store, JSONObject pair, JSONObject viewer) {
        String id = pair.getString("xch_pair_id");
        JSONObject o = new JSONObject(true);
        o.put("xch_pair_id", id);
        o.put("exchange", new JSONObject(true).fluentPut("name", pair.getString("exchange")));
        o.put("from_coin", coin(store, pair.getString("from"), pair.getString("tid")));
        o.put("to_coin", coin(store, pair.getString("to"), null));
        JSONArray rows = store.prices.get(id);
        JSONObject q = new JSONObject(true);
        q.put("tid", pair.getString("tid"));
        q.put("fromsymbol", pair.getString("from"));
        if (rows != null && !rows.isEmpty()) {
            JSONArray last = rows.getJSONArray(rows.size() - 1);
            double close = last.getDoubleValue(4);
            double open = rows.getJSONArray(Math.max(0, rows.size() - DAY_ROWS)).getDoubleValue(1);
            double volume = 0;
            for (int i = Math.max(0, rows.size() - DAY_ROWS); i < rows.size(); i++) {
                volume += rows.getJSONArray(i).getDoubleValue(5);
            }
            q.put("price", close);
            q.put("lastupdate", last.getLongValue(0));
            q.put("change24hour", close - open);
            q.put("changepct24hour", open == 0 ? 0 : (close - open) * 100 / open);
            q.put("volume24hour", volume);
            q.put("totalvolume24hto", volume * close);
            q.put("totalvolume24h", volume * close);
            q.put("prices", new JSONObject(true).fluentPut("USD", close));
        }
        o.put("quote", q);
        o.put("in_portfolio", viewer != null && Store.list(viewer, "portfolio").contains(id));
        o.put("has_kline", rows == null ? 0 : 1);
        return o;
    }

    private static JSONObject coin(Store store, String symbol, String tid) {
        JSONObject o = new JSONObject(true).fluentPut("symbol", symbol);
        JSONObject tag = tid == null ? null : store.tags.get(tid);
        if (tag != null) {
            o.put("tid", tid);
            o.put("ch_name", tag.getString("ch_name"));
            o.put("en_name", tag.getString("en_name"));
            o.put("cover", tag.getString("cover"));
        }
        return o;
    }
}

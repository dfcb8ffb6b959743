/*
 * Part of the stand-in for the app's backend server: the market (api/quote/QuoteService,
 * api/kline/KlineService, the coin part of TagService.detail, the portfolio and its price alerts).
 * Everything is computed from the stored coins, pairs and hourly price rows [ts, open, high, low,
 * close, volume] (the history is moved on load so that its last row is the current hour). A row is
 * read as one batch of deals: bought (inflow) when it closed at or above its open, else sold.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Call;

public final class MarketRoutes {
    static final int HOUR = 3600;
    private static final int DAY_ROWS = 24;
    private static final int PAGE = 20;

    private MarketRoutes() {
    }

    static void install(StubServer s) throws Exception {
        long last = 0;
        for (JSONArray rows : s.store.prices.values()) {
            last = Math.max(last, rows.isEmpty() ? 0 : rows.getJSONArray(rows.size() - 1).getLongValue(0));
        }
        long shift = System.currentTimeMillis() / 1000 / HOUR * HOUR - last;
        for (JSONArray rows : s.store.prices.values()) {
            for (int i = 0; i < rows.size(); i++) {
                rows.getJSONArray(i).set(0, rows.getJSONArray(i).getLongValue(0) + shift);
            }
        }
        MarketSocket ws = MarketSocket.start(s);
        s.store.appConf.put("ws", new JSONObject(true).fluentPut("url", ws.address())
                .fluentPut("hb", Store.obj(s.store.appConf, "ws").getIntValue("hb")).fluentPut("enable", true));

        // ---- quote lists
        s.route("/api/tag/coins", c -> {
            List<JSONObject> coins = new ArrayList<>();
            for (JSONObject coin : c.store.coins.values()) {
                JSONObject t = coinQuote(c.store, coin.getString("tid"));
                if (t.getJSONObject("quote").getIntValue("rank") <= c.num("rank_top", Integer.MAX_VALUE)) {
                    coins.add(t);
                }
            }
            String key = c.str("sort_key", "mktcap");
            sort(coins, t -> "post7days".equals(key) ? posts7days(c.store, t.getString("tid"))
                    : t.getJSONObject("quote").getDoubleValue(key), c.num("sort_direction", -1));
            return new JSONObject().fluentPut("tags", coins);
        });
        s.route("/api/tag/exchanges", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject tag : exchanges(c.store)) {
                double usd = 0;
                for (JSONObject p : pairsOf(c.store, null, tag.getString("name"))) {
                    JSONObject q = quote(c.store, p.getString("xch_pair_id"));
                    usd += q.getDoubleValue("volume24hourto") * q.getDoubleValue("to_coin_rate");   // in the quote coin: to USD
                }
                list.add(new JSONObject(true).fluentPut("tid", tag.getString("tid")).fluentPut("name", tag.getString("name"))
                        .fluentPut("cover", tag.getString("cover")).fluentPut("usd", usd).fluentPut("cny", usd * usdCny(c.store))
                        .fluentPut("hot", hot(c.store, tag)));
            }
            String key = "volume".equals(c.str("sort_key", "hot")) ? "usd" : "hot";
            sort(list, t -> t.getDoubleValue(key), c.num("sort_direction", -1));
            return new JSONObject().fluentPut("tags", list);
        });
        s.route("/api/quotation/get_top_exchanges", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject tag : exchanges(c.store)) {
                list.add(c.store.tag(tag, c.user));
            }
            return new JSONObject().fluentPut("list", list);
        });
        s.route("/api/quotation/xch_pairs", c -> {
            String from = c.str("from_tid", null);
            String to = c.str("to_tid", null);
            JSONObject ex = c.str("exchange_tid", null) == null ? null : c.store.tags.get(c.str("exchange_tid"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : pairsOf(c.store, from, ex == null ? null : ex.getString("name"))) {
                if (to == null || to.equals(p.getString("to")) || to.equals(p.getString("to_tid"))) {
                    rows.add(row(c.store, p.getString("xch_pair_id"), c.user));
                }
            }
            String key = c.str("sort_key", "volume24hour");
            if ("exchange_name".equals(key)) {
                rows.sort(Comparator.comparing((JSONObject r) -> r.getJSONObject("exchange").getString("name")));
                if (c.num("sort_direction", -1) < 0) {
                    java.util.Collections.reverse(rows);
                }
            } else {
                sort(rows, r -> r.getJSONObject("quote").getDoubleValue(key), c.num("sort_direction", -1));
            }
            if (from != null && c.num("include_global", 0) == 1 && c.store.coins.containsKey(from)) {
                rows.add(0, row(c.store, from, c.user));
            }
            return page(c, rows, "xch_pairs");
        });
        s.route("/api/quotation/search_xch_pairs", c -> {
            String q = c.str("q").trim().toLowerCase(Locale.ROOT);
            JSONObject ex = c.str("exchange_tid", null) == null ? null : c.store.tags.get(c.str("exchange_tid"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : pairsOf(c.store, null, ex == null ? null : ex.getString("name"))) {
                JSONObject coin = c.store.coins.get(p.getString("tid"));
                String text = (p.getString("from") + " " + p.getString("exchange") + " " + (coin == null ? "" : coin.getString("name")))
                        .toLowerCase(Locale.ROOT);
                if (text.contains(q)) {
                    rows.add(row(c.store, p.getString("xch_pair_id"), c.user));
                }
            }
            return page(c, rows, "xch_pairs");
        });
        s.route("/api/quotation/overview", c -> {
            double cap = 0;
            double volume = 0;
            JSONObject o = new JSONObject(true);
            for (JSONObject coin : c.store.coins.values()) {
                JSONObject q = coinQuote(c.store, coin.getString("tid")).getJSONObject("quote");
                cap += q.getDoubleValue("mktcap");
                volume += q.getDoubleValue("totalvolume24hto");
                o.put(coin.getString("symbol").toLowerCase(Locale.ROOT) + "_price", q.getDoubleValue("price"));
            }
            return o.fluentPut("totalmktcap", cap).fluentPut("totalvolume24hto", volume);
        });
        s.route("/api/quotation/get_xch_pair", c -> new JSONObject().fluentPut("xch_pair", known(c, c.str("xch_pair_id"))));
        s.route("/api/quotation/price_ticks", c -> {
            String tid = c.str("from_tid");
            long to = c.num("to_ts", 0) > 0 ? c.num("to_ts", 0) : System.currentTimeMillis() / 1000;
            long from = to - c.num("duration", DAY_ROWS * HOUR);
            return ticks(c.store, tid, from, to);
        });

        // ---- k-lines
        s.route("/api/quotation/klines", c -> {
            String id = c.str("xch_pair_id");
            JSONArray rows = c.store.prices.get(id);
            if (rows == null) {
                throw new ApiError(StubServer.ERR_PARAM, "no k-line for this pair");
            }
            long interval = c.num("interval", 60);
            if (interval <= 0) {
                throw new ApiError(StubServer.ERR_PARAM, "interval must be positive");
            }
            long to = c.num("to_ts", Long.MAX_VALUE);
            long from = c.num("from_ts", 0);
            JSONArray out = new JSONArray();
            for (JSONObject k : candles(rows, interval, to)) {
                if (k.getLongValue("time") >= from) {
                    out.add(k);
                }
            }
            return new JSONObject().fluentPut("klines", out);
        });

        // ---- the watchlist (get_my_portfolio is in StartRoutes)
        s.route("/api/portfolio/add_xch_pair", c -> {
            String id = known(c, c.str("xch_pair_id")).getString("xch_pair_id");
            JSONArray ids = Store.list(c.user, "portfolio");
            if (!ids.contains(id)) {
                ids.add(id);
            }
            return null;
        });
        s.route("/api/portfolio/remove_xch_pair", c -> {
            String id = c.str("xch_pair_id");
            if (!Store.list(c.user, "portfolio").remove(id)) {
                throw new ApiError(StubServer.ERR_PARAM, "This pair is not in your watchlist");
            }
            Store.list(c.user, "portfolio_top").remove(id);
            return null;
        });
        // new_pos moves the pair to that place; is_top pins it (pinned pairs stay ahead of the others)
        s.route("/api/portfolio/update_xch_pair", c -> {
            String id = c.str("xch_pair_id");
            JSONArray ids = Store.list(c.user, "portfolio");
            JSONArray top = Store.list(c.user, "portfolio_top");
            if (!ids.remove(id)) {
                throw new ApiError(StubServer.ERR_PARAM, "This pair is not in your watchlist");
            }
            top.remove(id);
            boolean isTop = c.body.getBooleanValue("is_top");
            int pos = (int) c.num("new_pos", isTop ? 0 : ids.size());
            pos = isTop ? Math.min(pos, pinned(c.user)) : Math.max(pos, pinned(c.user));
            ids.add(Math.min(pos, ids.size()), id);
            if (isTop) {
                top.add(id);
            }
            return null;
        });

        // ---- price alerts, kept per user in "alerts": id -> the four limits with their switches
        s.route("/api/portfolio/get_alert", c -> {
            JSONObject row = known(c, c.str("xch_pair_id"));
            JSONObject data = new JSONObject(true).fluentPut("quote_detail", row);
            JSONObject alert = Store.obj(c.user, "alerts").getJSONObject(row.getString("xch_pair_id"));
            data.put("alert_detail", alert == null ? new JSONObject() : alert);
            return data;
        });
        s.route("/api/portfolio/update_alert", c -> {
            String id = known(c, c.str("xch_pair_id")).getString("xch_pair_id");
            JSONObject alert = new JSONObject(true);
            for (String k : ALERT_KEYS) {
                boolean set = c.body.getBooleanValue(k + "_set");
                double v = c.body.getDoubleValue(k);
                if (set && v <= 0) {
                    throw new ApiError(StubServer.ERR_PARAM, "Please enter a value above 0 for each alert you switch on");
                }
                alert.fluentPut(k, v).fluentPut(k + "_set", set);
            }
            Store.obj(c.user, "alerts").put(id, alert);
            return null;
        });

        // ---- capital flows and huge deals of a pair, or of a coin over all its pairs
        s.route("/api/quotation/xch_pair_deal_distribution", c -> {
            List<JSONArray> rows = dealRows(c, DAY_ROWS);
            double mean = mean(rows);
            JSONObject f = new JSONObject(true);
            double total = 0;
            for (JSONArray r : rows) {
                String key = size(r, mean) + (bought(r) ? "_inflow" : "_outflow");
                f.put(key, f.getDoubleValue(key) + amount(r));
                total += amount(r);
            }
            double net = 0;
            for (String size : new String[]{"big", "middle", "small"}) {
                for (String way : new String[]{"_inflow", "_outflow"}) {
                    double v = f.getDoubleValue(size + way);
                    f.put(size + way, v);
                    f.put(size + way + "_percentage", total == 0 ? 0 : v * 100 / total);
                    net += way.equals("_inflow") ? v : -v;
                }
            }
            return new JSONObject().fluentPut("flows", f.fluentPut("net_inflow", net).fluentPut("usd_cny_rate", usdCny(c.store)));
        });
        s.route("/api/quotation/xch_pair_daily_deal_distribution", c -> {
            List<JSONArray> rows = dealRows(c, Integer.MAX_VALUE);
            List<JSONObject> days = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                long day = rows.get(i).getLongValue(0) / (DAY_ROWS * HOUR) * DAY_ROWS * HOUR;
                JSONObject d = days.isEmpty() || days.get(days.size() - 1).getLongValue("time") != day ? null : days.get(days.size() - 1);
                if (d == null) {
                    d = new JSONObject(true).fluentPut("time", day).fluentPut("close", rows.get(i).getDoubleValue(4));
                    days.add(d);
                }
                JSONArray r = rows.get(i);
                d.put(bought(r) ? "inflow_usd" : "outflow_usd", d.getDoubleValue(bought(r) ? "inflow_usd" : "outflow_usd") + amount(r));
                d.put("open", r.getDoubleValue(1));
                d.put("sum_close", d.getDoubleValue("sum_close") + r.getDoubleValue(4));
                d.put("n", d.getIntValue("n") + 1);
            }
            for (JSONObject d : days) {
                d.put("inflow_usd", d.getDoubleValue("inflow_usd"));
                d.put("outflow_usd", d.getDoubleValue("outflow_usd"));
                d.put("pure_inflow_usd", d.getDoubleValue("inflow_usd") - d.getDoubleValue("outflow_usd"));
                d.put("avg_usd", d.getDoubleValue("sum_close") / d.getIntValue("n"));
                d.put("increase_rate", (d.getDoubleValue("close") - d.getDoubleValue("open")) * 100 / d.getDoubleValue("open"));
                d.put("day_count", 1);
            }
            int from = cursor(c);
            int to = Math.min(days.size(), from + (int) (c.num("offset", 0) > 0 ? c.num("offset", 0) : 7));
            JSONObject data = new JSONObject(true).fluentPut("days", new JSONArray(new ArrayList<Object>(days.subList(from, to))))
                    .fluentPut("cursor", String.valueOf(to)).fluentPut("has_more", to < days.size())
                    .fluentPut("usd_cny_rate", usdCny(c.store));
            JSONArray sums = new JSONArray();
            for (int n : new int[]{1, 3, 5, 7}) {
                if (from == 0 && n <= days.size()) {
                    double in = 0;
                    double out = 0;
                    for (JSONObject d : days.subList(0, n)) {
                        in += d.getDoubleValue("inflow_usd");
                        out += d.getDoubleValue("outflow_usd");
                    }
                    sums.add(new JSONObject(true).fluentPut("day_count", n).fluentPut("inflow_usd", in)
                            .fluentPut("outflow_usd", out).fluentPut("pure_inflow_usd", in - out));
                }
            }
            return data.fluentPut("sums", sums);
        });
        // the last day, one entry per stored row (the store keeps hourly rows)
        s.route("/api/quotation/xch_pair_deal_minutes_distribution", c -> {
            JSONArray list = new JSONArray();
            for (JSONArray r : dealRows(c, DAY_ROWS)) {
                list.add(new JSONObject(true).fluentPut("time", r.getLongValue(0))
                        .fluentPut("inflow", bought(r) ? amount(r) : 0).fluentPut("outflow", bought(r) ? 0 : amount(r)));
            }
            return new JSONObject(true).fluentPut("minutes_15", list).fluentPut("usd_cny_rate", usdCny(c.store));
        });
        // huge deals: the rows of the last day well above its mean amount, newest first
        s.route("/api/quotation/xch_pair_huge_deals", c -> {
            List<JSONArray> rows = dealRows(c, DAY_ROWS);
            double mean = mean(rows);
            double btc = btcPrice(c.store);
            List<JSONObject> deals = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONArray r = rows.get(i);
                if ("big".equals(size(r, mean))) {
                    deals.add(new JSONObject(true).fluentPut("type", bought(r) ? 1 : 2).fluentPut("usd_price", r.getDoubleValue(4))
                            .fluentPut("usd_count", amount(r)).fluentPut("btc_count", btc == 0 ? 0 : amount(r) / btc)
                            .fluentPut("time", r.getLongValue(0)));
                }
            }
            return page(c, deals, "deals").fluentPut("usd_cny_rate", usdCny(c.store));
        });
        s.route("/api/quotation/coin_global_flow", c -> {
            List<JSONObject> flows = new ArrayList<>();
            for (JSONObject coin : c.store.coins.values()) {
                String tid = coin.getString("tid");
                double net = 0;
                for (JSONArray r : coinRows(c.store, tid, DAY_ROWS)) {
                    net += bought(r) ? amount(r) : -amount(r);
                }
                JSONObject tag = c.store.tags.get(tid);
                flows.add(new JSONObject(true).fluentPut("coin_tid", tid).fluentPut("symbol", coin.getString("symbol"))
                        .fluentPut("ch_name", tag == null ? null : tag.getString("ch_name")).fluentPut("cover", tag == null ? "" : tag.getString("cover"))
                        .fluentPut("increase_rate", coinQuote(c.store, tid).getJSONObject("quote").getDoubleValue("changepct24hour"))
                        .fluentPut("pure_inflow_usd", net));
            }
            sort(flows, f -> f.getDoubleValue("pure_inflow_usd"), c.num("order", -1) == 1 ? -1 : 1);
            for (int i = 0; i < flows.size(); i++) {
                flows.get(i).put("rank", i + 1);
            }
            return page(c, flows, "flows").fluentPut("usd_cny_rate", usdCny(c.store));
        });

        // ---- a coin's page: the community page (CommunityRoutes) with the coin's quote and chart
        StubServer.Handler detail = s.handler("/api/tag/detail");
        if (detail != null) {
            s.route("/api/tag/detail", c -> {
                JSONObject data = (JSONObject) detail.handle(c);
                JSONObject tag = data.getJSONObject("tag");
                String tid = tag.getString("tid");
                if (c.store.coins.containsKey(tid)) {
                    JSONObject q = coinQuote(c.store, tid);
                    tag.put("quote", q.get("quote"));
                    long now = System.currentTimeMillis() / 1000;
                    tag.put("price_ticks", ticks(c.store, tid, now - DAY_ROWS * HOUR, now));
                    tag.put("in_portfolio", Store.list(c.user, "portfolio").contains(tid));
                    JSONArray to = new JSONArray();
                    for (JSONObject p : pairsOf(c.store, tid, null)) {
                        to.add(new JSONObject(true).fluentPut("symbol", p.getString("to")));
                    }
                    tag.put("to_coins", to);
                } else if (tag.getIntValue("ttype") == 3) {
                    // an exchange's coin chips: the coins its pairs are quoted in (xch_pairs takes the symbol as to_tid)
                    JSONArray to = new JSONArray();
                    for (JSONObject p : pairsOf(c.store, null, tag.getString("name"))) {
                        JSONObject coin = new JSONObject(true).fluentPut("symbol", p.getString("to")).fluentPut("tid", p.getString("to"));
                        if (!to.contains(coin)) {
                            to.add(coin);
                        }
                    }
                    tag.put("to_coins", to);
                }
                return data;
            });
        }
    }

    static final String[] ALERT_KEYS = {"price_above", "price_under", "change24_above", "change24_under"};

    /** A watchlist row (QuotePairJson) for a pair id or a coin tid (the coin over all its exchanges); null if unknown. */
    public static JSONObject row(Store store, String id, JSONObject viewer) {
        JSONObject pair = store.pairs.get(id);
        JSONObject o;
        if (pair != null) {
            o = StartRoutes.quotePair(store, pair, viewer);
            o.put("exchange", exchange(store, pair.getString("exchange")));
            o.getJSONObject("quote").putAll(quote(store, id));
        } else if (store.coins.containsKey(id)) {
            JSONObject t = coinQuote(store, id);
            o = new JSONObject(true).fluentPut("xch_pair_id", id);
            o.put("exchange", new JSONObject(true).fluentPut("name", "Global")); // all exchanges: no exchange tid
            o.put("to_coin", new JSONObject(true).fluentPut("symbol", "USD"));   // its price is the USD one
            o.put("from_coin", new JSONObject(true).fluentPut("tid", id).fluentPut("symbol", t.getString("name"))
                    .fluentPut("ch_name", t.getString("ch_name")).fluentPut("en_name", t.getString("en_name")).fluentPut("cover", t.getString("cover")));
            o.put("quote", t.get("quote"));
            o.put("in_portfolio", viewer != null && Store.list(viewer, "portfolio").contains(id));
            o.put("has_kline", 0);
        } else {
            return null;
        }
        JSONObject alert = viewer == null ? null : Store.obj(viewer, "alerts").getJSONObject(id);
        boolean on = false;
        for (String k : ALERT_KEYS) {
            on |= alert != null && alert.getBooleanValue(k + "_set");
        }
        o.put("has_alert", on);
        o.put("is_top", viewer != null && Store.list(viewer, "portfolio_top").contains(id));
        return o;
    }

    /** The exchange of a pair as a tag (BaseTagJson): the exchange tag of that name. */
    static JSONObject exchange(Store store, String name) {
        for (JSONObject t : exchanges(store)) {
            if (t.getString("name").equals(name)) {
                return new JSONObject(true).fluentPut("tid", t.getString("tid")).fluentPut("name", name).fluentPut("cover", t.getString("cover"));
            }
        }
        return new JSONObject(true).fluentPut("name", name);
    }

    /** A pair's quote from its rows: the last close against the row a day before, in the quote coin and in USD. */
    static JSONObject quote(Store store, String id) {
        JSONObject pair = store.pairs.get(id);
        JSONArray rows = store.prices.get(id);
        JSONObject q = new JSONObject(true);
        if (pair == null || rows == null || rows.isEmpty()) {
            return q;
        }
        int first = Math.max(0, rows.size() - DAY_ROWS);
        double open = rows.getJSONArray(first).getDoubleValue(1);
        JSONArray last = rows.getJSONArray(rows.size() - 1);
        double close = last.getDoubleValue(4);
        double high = 0;
        double low = Double.MAX_VALUE;
        double volume = 0;
        double amount = 0;
        for (int i = first; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            high = Math.max(high, r.getDoubleValue(2));
            low = Math.min(low, r.getDoubleValue(3));
            volume += r.getDoubleValue(5);
            amount += r.getDoubleValue(5) * r.getDoubleValue(4);
        }
        double rate = usdRate(store, pair.getString("to"));
        q.put("tid", pair.getString("tid"));
        q.put("fromsymbol", pair.getString("from"));
        q.put("price", close);
        q.put("lastupdate", last.getLongValue(0));
        q.put("change24hour", close - open);
        q.put("changepct24hour", open == 0 ? 0 : (close - open) * 100 / open);
        q.put("high24hour", high);
        q.put("low24hour", low);
        q.put("volume24hour", volume);
        q.put("volume24hourto", amount);
        q.put("totalvolume24h", volume);
        q.put("totalvolume24hto", amount * rate);
        q.put("to_coin_rate", rate);
        q.put("prices", money(store, close * rate));
        q.put("volume24hourtos", money(store, amount * rate));
        return q;
    }

    /** A coin over all its pairs (TagQuoteJson): USD price weighted by each pair's day volume, cap, rank, day of ticks. */
    static JSONObject coinQuote(Store store, String tid) {
        JSONObject coin = store.coins.get(tid);
        JSONObject tag = store.tags.get(tid);
        double sum = 0;
        double weight = 0;
        double open = 0;
        double volume = 0;
        double amount = 0;
        double high = 0;
        double low = Double.MAX_VALUE;
        long update = 0;
        for (JSONObject p : pairsOf(store, tid, null)) {
            JSONObject q = quote(store, p.getString("xch_pair_id"));
            if (q.isEmpty()) {
                continue;
            }
            double rate = q.getDoubleValue("to_coin_rate");
            double w = Math.max(q.getDoubleValue("totalvolume24hto"), 1e-9);
            sum += q.getDoubleValue("price") * rate * w;
            open += (q.getDoubleValue("price") - q.getDoubleValue("change24hour")) * rate * w;
            weight += w;
            volume += q.getDoubleValue("volume24hour");
            amount += q.getDoubleValue("totalvolume24hto");
            high = Math.max(high, q.getDoubleValue("high24hour") * rate);
            low = Math.min(low, q.getDoubleValue("low24hour") * rate);
            update = Math.max(update, q.getLongValue("lastupdate"));
        }
        double price = weight == 0 ? 0 : sum / weight;
        double o = weight == 0 ? 0 : open / weight;
        JSONObject q = new JSONObject(true);
        q.put("tid", tid);
        q.put("fromsymbol", coin.getString("symbol"));
        q.put("price", price);
        q.put("lastupdate", update);
        q.put("change24hour", price - o);
        q.put("changepct24hour", o == 0 ? 0 : (price - o) * 100 / o);
        q.put("mktcap", price * coin.getDoubleValue("supply"));
        q.put("totalvolume24h", volume);
        q.put("totalvolume24hto", amount);
        q.put("volume24hour", volume);
        q.put("volume24hourto", amount);
        q.put("turnoverpct24hour", coin.getDoubleValue("supply") == 0 ? 0 : volume * 100 / coin.getDoubleValue("supply"));
        q.put("high24hour", weight == 0 ? 0 : high);
        q.put("low24hour", weight == 0 ? 0 : low);
        q.put("to_coin_rate", 1);
        q.put("prices", money(store, price));
        q.put("volume24hourtos", money(store, amount));
        int rank = 1;
        for (JSONObject other : store.coins.values()) {
            if (!other.getString("tid").equals(tid) && capOf(store, other) > price * coin.getDoubleValue("supply")) {
                rank++;
            }
        }
        q.put("rank", rank);
        JSONObject t = new JSONObject(true).fluentPut("tid", tid).fluentPut("name", coin.getString("symbol"));
        t.put("ch_name", tag == null ? null : tag.getString("ch_name"));
        t.put("en_name", tag == null ? coin.getString("name") : tag.getString("en_name"));
        t.put("cover", tag == null ? "" : tag.getString("cover"));
        t.put("quote", q);
        long now = System.currentTimeMillis() / 1000;
        t.put("price_ticks", ticks(store, tid, now - DAY_ROWS * HOUR, now).get("price_ticks"));
        return t;
    }

    private static double capOf(Store store, JSONObject coin) {
        double sum = 0;
        double weight = 0;
        for (JSONObject p : pairsOf(store, coin.getString("tid"), null)) {
            JSONObject q = quote(store, p.getString("xch_pair_id"));
            double w = Math.max(q.getDoubleValue("totalvolume24hto"), 1e-9);
            sum += q.getDoubleValue("price") * q.getDoubleValue("to_coin_rate") * w;
            weight += q.isEmpty() ? 0 : w;
        }
        return weight == 0 ? 0 : sum / weight * coin.getDoubleValue("supply");
    }

    /** A coin's USD price per stored hour in [from, to] (PriceTickJson): rows "[ts,price]" of its busiest pair. */
    static JSONObject ticks(Store store, String tid, long from, long to) {
        JSONArray list = new JSONArray();
        for (JSONArray r : coinRows(store, tid, Integer.MAX_VALUE)) {
            if (r.getLongValue(0) >= from && r.getLongValue(0) <= to) {
                list.add("[" + r.getLongValue(0) + "," + r.getDoubleValue(4) + "]");
            }
        }
        return new JSONObject(true).fluentPut("price_ticks", list).fluentPut("tick_interval", HOUR)
                .fluentPut("from_ts", from).fluentPut("to_ts", to);
    }

    /** The rows of a coin's busiest pair (closes in USD), or of all its pairs by time for the flows. */
    private static List<JSONArray> coinRows(Store store, String tid, int last) {
        String best = null;
        double most = -1;
        for (JSONObject p : pairsOf(store, tid, null)) {
            double v = quote(store, p.getString("xch_pair_id")).getDoubleValue("totalvolume24hto");
            if (store.prices.containsKey(p.getString("xch_pair_id")) && v > most) {
                most = v;
                best = p.getString("xch_pair_id");
            }
        }
        return best == null ? new ArrayList<>() : lastRows(store, best, last);
    }

    /** The last rows of a pair with their prices in USD. */
    private static List<JSONArray> lastRows(Store store, String id, int last) {
        JSONArray rows = store.prices.get(id);
        double rate = usdRate(store, store.pairs.get(id).getString("to"));
        List<JSONArray> out = new ArrayList<>();
        for (int i = Math.max(0, rows.size() - last); i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            out.add(new JSONArray().fluentAdd(r.getLongValue(0)).fluentAdd(r.getDoubleValue(1) * rate).fluentAdd(r.getDoubleValue(2) * rate)
                    .fluentAdd(r.getDoubleValue(3) * rate).fluentAdd(r.getDoubleValue(4) * rate).fluentAdd(r.getDoubleValue(5)));
        }
        return out;
    }

    /** The rows the flows are read from: the pair asked, else every pair of the coin, oldest first. */
    private static List<JSONArray> dealRows(Call c, int last) throws ApiError {
        String id = c.str("xch_pair_id", null);
        List<JSONArray> rows = new ArrayList<>();
        if (id != null) {
            if (!c.store.prices.containsKey(id)) {
                throw new ApiError(StubServer.ERR_PARAM, "unknown pair");
            }
            return lastRows(c.store, id, last);
        }
        String tid = c.str("coin_tid");
        for (JSONObject p : pairsOf(c.store, tid, null)) {
            if (c.store.prices.containsKey(p.getString("xch_pair_id"))) {
                rows.addAll(lastRows(c.store, p.getString("xch_pair_id"), last));
            }
        }
        rows.sort(Comparator.comparingLong(r -> r.getLongValue(0)));
        return rows;
    }

    private static boolean bought(JSONArray r) {
        return r.getDoubleValue(4) >= r.getDoubleValue(1);
    }

    private static double amount(JSONArray r) {
        return r.getDoubleValue(4) * r.getDoubleValue(5);
    }

    private static double mean(List<JSONArray> rows) {
        return rows.stream().mapToDouble(MarketRoutes::amount).average().orElse(0);
    }

    /** big: a quarter above the mean amount; small: a quarter below; else middle. */
    private static String size(JSONArray r, double mean) {
        return amount(r) >= mean * 1.25 ? "big" : amount(r) <= mean * 0.75 ? "small" : "middle";
    }

    /** Candles of the interval cut from the rows up to `to`, with the indicators the chart draws. */
    static List<JSONObject> candles(JSONArray rows, long interval, long to) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            long t = r.getLongValue(0) / interval * interval;
            if (r.getLongValue(0) > to) {
                break;
            }
            JSONObject k = out.isEmpty() || out.get(out.size() - 1).getLongValue("time") != t ? null : out.get(out.size() - 1);
            if (k == null) {
                k = new JSONObject(true).fluentPut("time", t).fluentPut("open", r.getDoubleValue(1)).fluentPut("high", r.getDoubleValue(2))
                        .fluentPut("low", r.getDoubleValue(3)).fluentPut("inflow", 0d).fluentPut("outflow", 0d)
                        .fluentPut("volumefrom", 0d).fluentPut("volumeto", 0d);
                out.add(k);
            }
            k.put("high", Math.max(k.getDoubleValue("high"), r.getDoubleValue(2)));
            k.put("low", Math.min(k.getDoubleValue("low"), r.getDoubleValue(3)));
            k.put("close", r.getDoubleValue(4));
            k.put("volumefrom", k.getDoubleValue("volumefrom") + r.getDoubleValue(5));
            k.put("volumeto", k.getDoubleValue("volumeto") + amount(r));
            String way = bought(r) ? "inflow" : "outflow";
            k.put(way, k.getDoubleValue(way) + amount(r));
        }
        indicators(out);
        return out;
    }

    /** MA 5/10/30/60, BOLL(20, 2), MACD(12, 26, 9), KDJ(9, 3, 3), RSI(14); an average waits for its window. */
    private static void indicators(List<JSONObject> ks) {
        double ema12 = 0;
        double ema26 = 0;
        double dea = 0;
        double k = 50;
        double d = 50;
        for (int i = 0; i < ks.size(); i++) {
            JSONObject q = ks.get(i);
            double close = q.getDoubleValue("close");
            for (int n : new int[]{5, 10, 30, 60}) {
                q.put("ma" + n, i + 1 >= n ? avg(ks, i, n) : 0d);
            }
            if (i + 1 >= 20) {
                double mb = avg(ks, i, 20);
                double var = 0;
                for (int j = i - 19; j <= i; j++) {
                    var += Math.pow(ks.get(j).getDoubleValue("close") - mb, 2);
                }
                double sd = Math.sqrt(var / 20);
                q.fluentPut("boll_mb", mb).fluentPut("boll_up", mb + 2 * sd).fluentPut("boll_dn", mb - 2 * sd);
            }
            ema12 = i == 0 ? close : (2 * close + 11 * ema12) / 13;
            ema26 = i == 0 ? close : (2 * close + 25 * ema26) / 27;
            double diff = ema12 - ema26;
            dea = i == 0 ? diff : (2 * diff + 8 * dea) / 10;
            q.fluentPut("macd_diff", diff).fluentPut("macd_dea", dea).fluentPut("macd_bar", 2 * (diff - dea));
            double hi = 0;
            double lo = Double.MAX_VALUE;
            for (int j = Math.max(0, i - 8); j <= i; j++) {
                hi = Math.max(hi, ks.get(j).getDoubleValue("high"));
                lo = Math.min(lo, ks.get(j).getDoubleValue("low"));
            }
            double rsv = hi == lo ? 50 : (close - lo) * 100 / (hi - lo);
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            q.fluentPut("kdj_k", k).fluentPut("kdj_d", d).fluentPut("kdj_j", 3 * k - 2 * d);
            double up = 0;
            double down = 0;
            for (int j = Math.max(1, i - 13); j <= i; j++) {
                double ch = ks.get(j).getDoubleValue("close") - ks.get(j - 1).getDoubleValue("close");
                up += Math.max(ch, 0);
                down += Math.max(-ch, 0);
            }
            q.put("rsi", up + down == 0 ? 50d : up * 100 / (up + down));
        }
    }

    private static double avg(List<JSONObject> ks, int i, int n) {
        double sum = 0;
        for (int j = i - n + 1; j <= i; j++) {
            sum += ks.get(j).getDoubleValue("close");
        }
        return sum / n;
    }

    /**
     * A deal at the price given (in the quote coin) on a pair: the row of the current hour takes it (a
     * new row when the hour is new). Price alerts it passes notify their owners; the socket pushes it.
     */
    public static void trade(StubServer server, String id, double price, double volume) {
        Store store = server.store;
        synchronized (store) {
            JSONArray rows = store.prices.get(id);
            long hour = System.currentTimeMillis() / 1000 / HOUR * HOUR;
            JSONArray last = rows.getJSONArray(rows.size() - 1);
            if (last.getLongValue(0) < hour) {
                double close = last.getDoubleValue(4);
                last = new JSONArray().fluentAdd(hour).fluentAdd(close).fluentAdd(close).fluentAdd(close).fluentAdd(close).fluentAdd(0d);
                rows.add(last);
            }
            last.set(2, Math.max(last.getDoubleValue(2), price));
            last.set(3, Math.min(last.getDoubleValue(3), price));
            last.set(4, price);
            last.set(5, last.getDoubleValue(5) + volume);
            alerts(store, id);
        }
        MarketSocket ws = MarketSocket.of(server);
        if (ws != null) {
            ws.push(id);
        }
    }

    /** Each switched-on limit the pair's quote has passed sends its owner a market alert notice (type 10) once. */
    private static void alerts(Store store, String id) {
        JSONObject row = row(store, id, null);
        JSONObject q = row.getJSONObject("quote");
        double price = q.getDoubleValue("price");
        double change = q.getDoubleValue("changepct24hour");
        String name = row.getJSONObject("from_coin").getString("symbol") + "/" + row.getJSONObject("to_coin").getString("symbol")
                + " on " + row.getJSONObject("exchange").getString("name");
        for (JSONObject user : store.users.values()) {
            JSONObject alert = Store.obj(user, "alerts").getJSONObject(id);
            for (int i = 0; alert != null && i < ALERT_KEYS.length; i++) {
                String k = ALERT_KEYS[i];
                double v = alert.getDoubleValue(k);
                double now = k.startsWith("price") ? price : change;
                if (alert.getBooleanValue(k + "_set") && (k.endsWith("above") ? now >= v : now <= v)) {
                    alert.put(k + "_set", false);
                    String what = k.startsWith("price") ? "price " + price : "24h change " + String.format(Locale.ROOT, "%.2f%%", change);
                    MeRoutes.notify(store, user, 10, "Price alert", name + ": " + what + (k.endsWith("above") ? " is above " : " is below ") + v,
                            "pivotop://pivot.top?action=openQuote&tid=" + q.getString("tid") + "&xch_pair_id=" + id);
                }
            }
        }
    }

    /** The pairs of a coin (null: any) on an exchange (null: any). */
    static List<JSONObject> pairsOf(Store store, String tid, String exchange) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store.pairs.values()) {
            if ((tid == null || tid.equals(p.getString("tid"))) && (exchange == null || exchange.equals(p.getString("exchange")))) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<JSONObject> exchanges(Store store) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : store.tags.values()) {
            if (t.getIntValue("ttype") == 3) {
                out.add(t);
            }
        }
        return out;
    }

    /** How many users follow the exchange or watch one of its pairs. */
    private static int hot(Store store, JSONObject exchange) {
        int n = 0;
        for (JSONObject u : store.users.values()) {
            boolean watches = Store.list(u, "favored_tags").contains(exchange.getString("tid"));
            for (JSONObject p : pairsOf(store, null, exchange.getString("name"))) {
                watches |= Store.list(u, "portfolio").contains(p.getString("xch_pair_id"));
            }
            n += watches ? 1 : 0;
        }
        return n;
    }

    private static int posts7days(Store store, String tid) {
        long since = System.currentTimeMillis() / 1000 - 7 * DAY_ROWS * HOUR;
        return (int) store.posts.values().stream().filter(p -> !p.getBooleanValue("deleted")
                && Store.list(p, "tids").contains(tid) && p.getLongValue("ct") >= since).count();
    }

    /** USD for one unit of a quote coin: stable coins 1, a coin by its own USD price. */
    private static double usdRate(Store store, String symbol) {
        if (symbol.equals("USDT") || symbol.equals("USD")) {
            return 1;
        }
        for (JSONObject p : store.pairs.values()) {
            if (p.getString("from").equals(symbol) && !p.getString("to").equals(symbol)) {
                JSONArray rows = store.prices.get(p.getString("xch_pair_id"));
                if (rows != null && !rows.isEmpty()) {
                    return rows.getJSONArray(rows.size() - 1).getDoubleValue(4) * usdRate(store, p.getString("to"));
                }
            }
        }
        return 0;
    }

    private static double btcPrice(Store store) {
        return usdRate(store, "BTC");
    }

    static double usdCny(Store store) {
        return store.seed == null ? 0 : store.seed.getDoubleValue("usd_cny_rate");
    }

    private static JSONObject money(Store store, double usd) {
        return new JSONObject(true).fluentPut("USD", usd).fluentPut("CNY", usd * usdCny(store))
                .fluentPut("BTC", btcPrice(store) == 0 ? 0 : usd / btcPrice(store));
    }

    /** How many pairs at the head of the user's watchlist are pinned. */
    private static int pinned(JSONObject user) {
        JSONArray ids = Store.list(user, "portfolio");
        JSONArray top = Store.list(user, "portfolio_top");
        int n = 0;
        while (n < ids.size() && top.contains(ids.get(n))) {
            n++;
        }
        return n;
    }

    private static JSONObject known(Call c, String id) throws ApiError {
        JSONObject row = row(c.store, id, c.user);
        if (row == null) {
            throw new ApiError(StubServer.ERR_PARAM, "Unknown pair");
        }
        return row;
    }

    private static void sort(List<JSONObject> list, Function<JSONObject, Number> key, long direction) {
        list.sort((a, b) -> (int) Math.signum(direction) * Double.compare(key.apply(a).doubleValue(), key.apply(b).doubleValue()));
    }

    private static int cursor(Call c) {
        try {
            return Math.max(0, Integer.parseInt(c.str("cursor", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject page(Call c, List<JSONObject> all, String name) {
        int from = Math.min(cursor(c), all.size());
        int to = Math.min(all.size(), from + PAGE);
        return new JSONObject(true).fluentPut(name, new JSONArray(new ArrayList<Object>(all.subList(from, to))))
                .fluentPut("cursor", String.valueOf(to)).fluentPut("has_more", to < all.size());
    }
}

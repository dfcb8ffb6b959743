/*
 * Builds request bodies for market quotes, exchange pairs, portfolio edits, fund-flow figures and
 * price alerts, and hands each one to the matching QuoteService method, returning its Observable
 * unchanged. Most methods create a fresh fastjson JSONObject per call and fill in only the fields
 * that endpoint expects; nothing is kept between calls. Optional text arguments are left out when
 * TextUtils.isEmpty reports them null or empty, and some numbers are left out when a range check
 * fails. Several methods read price_symbol from AppController.getInstance().getMarketCoinUnit() at
 * call time, while quotePrice and getAlert fix it to USD.
 */
package top.pivot.community.api.quote;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.AppController;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.quote.AlertBean;
import top.pivot.community.json.quote.CoinGlobalFlow;
import top.pivot.community.json.quote.ExchangeDailyTopsDataJson;
import top.pivot.community.json.quote.FundFlowsDataJson;
import top.pivot.community.json.quote.FundFlowsHistoryDataJson;
import top.pivot.community.json.quote.FundHugeDealsDataJson;
import top.pivot.community.json.quote.FundinutesDistributionDataJson;
import top.pivot.community.json.quote.MarketOverViewJson;
import top.pivot.community.json.quote.PriceTickJson;
import top.pivot.community.json.quote.QuotePairDataJson;
import top.pivot.community.json.quote.QuotePortfolioDataJson;
import top.pivot.community.json.quote.TagQuoteDataJson;
import top.pivot.community.json.tag.TagListJson;

public class QuoteApi {

    /**
     * Service proxy obtained once in the constructor from the shared HttpEngine and reused for
     * every request made through this instance.
     */
    private QuoteService quoteService;

    public QuoteApi() {
        quoteService = HttpEngine.getInstance().create(QuoteService.class);
    }

    /**
     * from_tid, to_ts and duration go in as given, and price_symbol is the literal USD whatever
     * market unit the app is set to.
     */
    public Observable<PriceTickJson> quotePrice(String from_tid, long to_ts, long duration) {
        JSONObject json = new JSONObject();
        json.put("from_tid", from_tid);
        json.put("to_ts", to_ts);
        json.put("duration", duration);
        json.put("price_symbol", "USD");
        return quoteService.quotePrice(json);
    }

    /**
     * tid and the from_ts/to_ts window are sent as given, with no price_symbol field.
     */
    public Observable<PostListJson> postCrt(String tid, long from_ts, long to_ts) {
        JSONObject json = new JSONObject();
        json.put("tid", tid);
        json.put("from_ts", from_ts);
        json.put("to_ts", to_ts);
        return quoteService.postCrt(json);
    }

    public Observable<MarketOverViewJson> quoteOverView(String price_symbol) {
        JSONObject json = new JSONObject();
        json.put("price_symbol", price_symbol);
        return quoteService.quoteOverView(json);
    }

    /**
     * The body's price_symbol comes from AppController's market coin unit, read when the call is
     * made.
     */
    public Observable<QuotePortfolioDataJson> quoteMySelf(String price_symbol) {
        JSONObject json = new JSONObject();
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteMySelf(json);
    }

    public Observable<TagQuoteDataJson> quoteTagCoins(String sort_key, int sort_direction, int rank_top, String price_symbol) {
        JSONObject json = new JSONObject();
        // sort_key is sent only when non-empty, but sort_direction and rank_top are always put, so
        // a 0 is sent as 0 rather than dropped.
        if (!TextUtils.isEmpty(sort_key)) {
            json.put("sort_key", sort_key);
        }
        json.put("sort_direction", sort_direction);
        json.put("rank_top", rank_top);
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteTagCoins(json);
    }

    /**
     * 请求交易对详情
     */
    public Observable<QuotePairDataJson> quoteTagPairs(String from_tid) {
        // from_tid is put without a check, and this overload adds no sort, exchange or cursor
        // fields.
        JSONObject json = new JSONObject();
        json.put("from_tid", from_tid);
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteTagPairs(json);
    }

    public Observable<QuotePairDataJson> quoteTagPairs(String fromTid, String to_tid, String exchange_tid,
                                                       String sort_key, int sort_direction, int include_global, String cursor) {
        // Each of the three id filters is optional: passing only exchange_tid gives a body of
        // exchange_tid, cursor, sort_key, sort_direction, include_global and price_symbol.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(fromTid)) {
            json.put("from_tid", fromTid);
        }
        if (!TextUtils.isEmpty(to_tid)) {
            json.put("to_tid", to_tid);
        }

        if (!TextUtils.isEmpty(exchange_tid)) {
            json.put("exchange_tid", exchange_tid);
        }
        // cursor and sort_key are put without the emptiness check used for the id filters above.
        json.put("cursor", cursor);
        json.put("sort_key", sort_key);
        json.put("sort_direction", sort_direction);
        json.put("include_global", include_global);
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteTagPairs(json);
    }

    public Observable<QuotePairDataJson> quoteTagPairs(String from_tid, String exchange_tid,
                                                       String sort_key, int sort_direction, int include_global) {
        // Same endpoint as the other overloads, but from_tid is put unchecked and no cursor field
        // is ever sent.
        JSONObject json = new JSONObject();
        json.put("from_tid", from_tid);
        if (!TextUtils.isEmpty(exchange_tid))
            json.put("exchange_tid", exchange_tid);
        json.put("sort_key", sort_key);
        json.put("sort_direction", sort_direction);
        json.put("include_global", include_global);
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteTagPairs(json);
    }

    public Observable<TagListJson> quoteTagTopExchanges() {
        // No body is built because the service method takes no parameter.
        return quoteService.quoteTagTopExchanges();
    }

    public Observable<QuotePairDataJson> quoteTagSearchPairs(String q, String exchange_tid, String cursor, String price_symbol) {
        // q, exchange_tid and cursor are all put as given, with no emptiness checks.
        JSONObject json = new JSONObject();
        json.put("q", q);
        json.put("exchange_tid", exchange_tid);
        json.put("cursor", cursor);
        json.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return quoteService.quoteTagSearchPairs(json);
    }

    public Observable<EmptyJson> portfolioAddPair(String xch_pair_id) {
        JSONObject json = new JSONObject();
        // The body holds only the pair id, as in portfolioRemovePair.
        json.put("xch_pair_id", xch_pair_id);
        return quoteService.portfolioAddPair(json);
    }

    public Observable<EmptyJson> portfolioRemovePair(String xch_pair_id) {
        JSONObject json = new JSONObject();
        json.put("xch_pair_id", xch_pair_id);
        return quoteService.portfolioRemovePair(json);
    }

    public Observable<EmptyJson> portfolioUpdatePair(String xch_pair_id, int newPos, boolean isTop) {
        JSONObject json = new JSONObject();
        json.put("xch_pair_id", xch_pair_id);
        // A negative newPos leaves new_pos out: newPos -1 sends only xch_pair_id and is_top, while
        // newPos 0 sends new_pos 0.
        if (newPos >= 0) {
            json.put("new_pos", newPos);
        }
        json.put("is_top", isTop);
        return quoteService.portfolioUpdatePair(json);
    }

    public Observable<ExchangeDailyTopsDataJson> exchangeDailyTops(int sort_direction, String sort_key) {
        JSONObject json = new JSONObject();
        // sort_direction is always present, and sort_key only when non-empty.
        json.put("sort_direction", sort_direction);
        if (!TextUtils.isEmpty(sort_key)) {
            json.put("sort_key", sort_key);
        }
        return quoteService.exchangeDailyTops(json);
    }

    public Observable<FundFlowsDataJson> xchPairDealDistribution(String xch_pair_id, String coin_tid) {
        JSONObject json = new JSONObject();
        // Picks pair or coin: a non-empty xch_pair_id wins and coin_tid is then dropped even if
        // given, otherwise coin_tid is put as passed with no check of its own; the next three
        // methods use the same rule.
        if (!TextUtils.isEmpty(xch_pair_id)) {
            json.put("xch_pair_id", xch_pair_id);
        } else {
            json.put("coin_tid", coin_tid);
        }
        return quoteService.xchPairDealDistribution(json);
    }

    public Observable<FundFlowsHistoryDataJson> xchPairDailyDealDistribution(String xch_pair_id, String coin_tid, String cursor, int offset) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(xch_pair_id)) {
            json.put("xch_pair_id", xch_pair_id);
        } else {
            json.put("coin_tid", coin_tid);
        }
        // cursor is put as given, even when null or empty.
        json.put("cursor", cursor);
        // offset is sent only when positive, so 0 or a negative value leaves the field out.
        if (offset > 0) {
            json.put("offset", offset);
        }
        return quoteService.xchPairDailyDealDistribution(json);
    }

    public Observable<FundinutesDistributionDataJson> xchPairDealMinutesDistribution(String xch_pair_id, String coin_tid) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(xch_pair_id)) {
            json.put("xch_pair_id", xch_pair_id);
        } else {
            json.put("coin_tid", coin_tid);
        }
        return quoteService.xchPairDealMinutesDistribution(json);
    }

    public Observable<FundHugeDealsDataJson> xchPairHugeDeals(String xch_pair_id, String coin_tid, String cursor) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(xch_pair_id)) {
            json.put("xch_pair_id", xch_pair_id);
        } else {
            json.put("coin_tid", coin_tid);
        }
        // cursor is put as given, as in xchPairDailyDealDistribution.
        json.put("cursor", cursor);
        return quoteService.xchPairHugeDeals(json);
    }

    public Observable<CoinGlobalFlow> quoteCoinGlobalFlow(int order, String cursor) {
        // Normalises order to two values: 1 stays 1, and every other input, such as 0, 2 or -1,
        // becomes -1.
        order = order == 1 ? 1 : -1;
        JSONObject json = new JSONObject();
        json.put("order", order);
        json.put("cursor", cursor);
        return quoteService.quoteCoinGlobalFlow(json);
    }

    public Observable<AlertBean> getAlert(String xch_pair_id) {
        JSONObject json = new JSONObject();
        // The alert is looked up by pair id, with price_symbol fixed to USD.
        json.put("xch_pair_id", xch_pair_id);
        json.put("price_symbol", "USD");
        return quoteService.getAlert(json);
    }

    /**
     * Passes the caller's JSONObject through untouched, so the caller must build the whole request
     * body.
     */
    public Observable<EmptyJson> updateAlert(JSONObject json) {
        return quoteService.updateAlert(json);
    }
}

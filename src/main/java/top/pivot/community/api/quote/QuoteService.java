/*
 * Declares the Retrofit endpoints QuoteApi calls: each method is an HTTP POST to a fixed path
 * whose JSONObject argument, marked @Body, becomes the serialized request body, and whose JSON
 * reply is mapped to the declared return type. Returning an RxJava Observable means QuoteApi can
 * build bodies and hand back results before any network call, since the request runs on
 * subscription. Paths start with a slash, so Retrofit resolves them against the host of its base
 * URL rather than appending them to the base path.
 */
package top.pivot.community.api.quote;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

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

public interface QuoteService {

    /**
     * Price ticks for one tag over a time window, as filled in by QuoteApi.quotePrice.
     */
    @POST("/api/quotation/price_ticks")
    Observable<PriceTickJson> quotePrice(@Body JSONObject json);

    /**
     * Served from the post API rather than quotation, but reached through the same QuoteApi.
     */
    @POST("/api/post/crt_flash_query")
    Observable<PostListJson> postCrt(@Body JSONObject json);

    @POST("/api/quotation/overview")
    Observable<MarketOverViewJson> quoteOverView(@Body JSONObject json);

    @POST("/api/portfolio/get_my_portfolio")
    Observable<QuotePortfolioDataJson> quoteMySelf(@Body JSONObject json);

    @POST("/api/tag/coins")
    Observable<TagQuoteDataJson> quoteTagCoins(@Body JSONObject json);

    /**
     * Shared by all three quoteTagPairs overloads in QuoteApi, which differ only in the body
     * fields they fill.
     */
    @POST("/api/quotation/xch_pairs")
    Observable<QuotePairDataJson> quoteTagPairs(@Body JSONObject json);

    @POST("/api/quotation/get_top_exchanges")
    Observable<TagListJson> quoteTagTopExchanges();

    /**
     * Shares its reply type QuotePairDataJson with xch_pairs, so both can feed the same pair-list
     * parsing.
     */
    @POST("/api/quotation/search_xch_pairs")
    Observable<QuotePairDataJson> quoteTagSearchPairs(@Body JSONObject json);

    @POST("/api/portfolio/add_xch_pair")
    Observable<EmptyJson> portfolioAddPair(@Body JSONObject json);

    @POST("/api/portfolio/remove_xch_pair")
    Observable<EmptyJson> portfolioRemovePair(@Body JSONObject json);

    /**
     * Its body may lack new_pos, since QuoteApi drops it for negative positions.
     */
    @POST("/api/portfolio/update_xch_pair")
    Observable<EmptyJson> portfolioUpdatePair(@Body JSONObject json);

    @POST("/api/tag/exchanges")
    Observable<ExchangeDailyTopsDataJson> exchangeDailyTops(@Body JSONObject json);

    /**
     * This and the next three endpoints take a body keyed by either xch_pair_id or coin_tid, never
     * both, as built in QuoteApi.
     */
    @POST("/api/quotation/xch_pair_deal_distribution")
    Observable<FundFlowsDataJson> xchPairDealDistribution(@Body JSONObject json);

    @POST("/api/quotation/xch_pair_daily_deal_distribution")
    Observable<FundFlowsHistoryDataJson> xchPairDailyDealDistribution(@Body JSONObject json);

    @POST("/api/quotation/xch_pair_deal_minutes_distribution")
    Observable<FundinutesDistributionDataJson> xchPairDealMinutesDistribution(@Body JSONObject json);

    @POST("/api/quotation/xch_pair_huge_deals")
    Observable<FundHugeDealsDataJson> xchPairHugeDeals(@Body JSONObject json);

    /**
     * Receives order already normalised to 1 or -1 by QuoteApi.
     */
    @POST("/api/quotation/coin_global_flow")
    Observable<CoinGlobalFlow> quoteCoinGlobalFlow(@Body JSONObject json);

    @POST("/api/portfolio/get_alert")
    Observable<AlertBean> getAlert(@Body JSONObject json);

    /**
     * The body comes straight from the caller of QuoteApi.updateAlert, unchanged.
     */
    @POST("/api/portfolio/update_alert")
    Observable<EmptyJson> updateAlert(@Body JSONObject json);
}

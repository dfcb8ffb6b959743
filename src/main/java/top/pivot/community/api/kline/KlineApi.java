/*
 * Packs a trading-pair id, an interval and a from/to timestamp range into a JSON body and sends it
 * through a KlineService proxy, created once per instance, to get K-line data.
 */
package top.pivot.community.api.kline;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.kline.KlineListBean;

public class KlineApi {

    private KlineService klineService;

    public KlineApi() {
        klineService = HttpEngine.getInstance().create(KlineService.class);
    }

    public Observable<KlineListBean<KlineBean>> quotationKlines(String xch_pair_id, int interval, long from_ts, long to_ts) {
        JSONObject object = new JSONObject();
        object.put("xch_pair_id", xch_pair_id);
        object.put("interval", interval);
        // The time range is forwarded exactly as given, with no check here that from_ts comes
        // before to_ts.
        object.put("from_ts", from_ts);
        object.put("to_ts", to_ts);

        return klineService.quotationKlines(object);
    }
}

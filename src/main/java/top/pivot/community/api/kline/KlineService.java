/*
 * Retrofit interface for the quotation endpoints; each method POSTs its JSONObject as the request
 * body to the annotated path and returns the parsed reply as an Observable.
 */
package top.pivot.community.api.kline;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.kline.KlineListBean;
import top.pivot.community.json.kline.XchPair;

public interface KlineService {

    @POST("/api/quotation/klines")
    Observable<KlineListBean<KlineBean>> quotationKlines(@Body JSONObject data);

    @POST("/api/quotation/get_xch_pair")
    Observable<XchPair> getXchPair(@Body JSONObject data);
}

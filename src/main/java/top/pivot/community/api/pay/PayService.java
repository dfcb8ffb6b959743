/*
 * Retrofit interface for payment platform calls, each a POST with a JSONObject body; three return
 * the reply as a String, while the order-detail call parses it into PayOrderDetailJson.
 */
package top.pivot.community.api.pay;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.pay.PayOrderDetailJson;

public interface PayService {
    @POST("/api/platform/app_init_user")
    Observable<String> payUserInit(@Body JSONObject object);

    @POST("/api/platform/sdk_prepare_order")
    Observable<String> payPre(@Body JSONObject object);

    @POST("/api/platform/app_query_order_detail")
    Observable<PayOrderDetailJson> payOrderDetail(@Body JSONObject object);

    @POST("/api/platform/app_pay_order")
    Observable<String> pay(@Body JSONObject object);

}

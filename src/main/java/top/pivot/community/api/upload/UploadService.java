/*
 * Declares a Retrofit call that POSTs a fastjson object as the request body and emits the parsed
 * upload-token reply through an RxJava Observable.
 */
package top.pivot.community.api.upload;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.upload.UploadTokenJson;

public interface UploadService {

    @POST("/api/backstage/get_qiniu_tokens")
    Observable<UploadTokenJson> uploadTokens(@Body JSONObject params);
}

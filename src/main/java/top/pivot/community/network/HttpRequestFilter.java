/*
 * Rewrites outgoing POST requests whose body is untyped, text/plain or JSON. It reads the body
 * into an okio Buffer and parses it as a JSON object. It then lets ServerHelper.fillHeaderInfo add
 * shared fields and sends the result as a new text/plain UTF-8 body. All other requests are
 * rebuilt from a builder and passed on unchanged.
 */
package top.pivot.community.network;

import android.text.TextUtils;

import cn.galbelor.appbase.network.RequestFilter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import top.pivot.community.api.ServerHelper;

public class HttpRequestFilter implements RequestFilter {
    @Override
    public Request filterRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        //  post请求插入公共参数
        if (request.method().equalsIgnoreCase("post")) {
            RequestBody requestBody = request.body();
            MediaType mediaType = requestBody.contentType();
            // Form or multipart bodies fail this test and keep their original body and headers.
            if (mediaType == null || mediaType.toString().contains("text/plain") || mediaType.toString().contains("application/json")) {
                Buffer buffer = new Buffer();
                try {
                    requestBody.writeTo(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //  原string数据
                String buTextStr = buffer.readUtf8();
                try {
                    JSONObject jsonObject = null;
                    if (TextUtils.isEmpty(buTextStr)) {
                        jsonObject = new JSONObject();
                    } else {
                        // A non-object body such as "a=1" throws JSONException here. The catch
                        // then leaves the builder untouched, so the original body goes out with no
                        // Request-Type header.
                        jsonObject = new JSONObject(buTextStr);
                    }
                    //  填充公共头信息
                    ServerHelper.fillHeaderInfo(jsonObject);
                    //  return new request
                    builder.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), jsonObject.toString()));
                    // Added only after a successful rebuild, so it marks exactly the requests
                    // whose body went through fillHeaderInfo.
                    builder.addHeader("Request-Type", "text/json");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }
}

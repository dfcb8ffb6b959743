/*
 * Runs in the OkHttp chain after the request and rewrites the response body. The body is read
 * fully into bytes once, so every path that continues must rebuild the response with a new body
 * made from those bytes. Only a parsed object that has a "ret" key counts as an envelope.
 */
package top.pivot.community.network.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import top.pivot.community.network.exception.ClientErrorException;

/**
 * Opens the server's envelope {"ret":1,"data":...}: on success only the payload goes on as the
 * body (a string payload as its text), so the converters see just "data". Any other ret is
 * thrown as ClientErrorException(ret, msg, data). Answers that are not 2xx, not JSON or text
 * (e.g. images loaded over the same client) or not an envelope pass unchanged.
 */
public class ResponseInterceptor implements Interceptor {
    private static final int RET_OK = 1;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (!response.isSuccessful() || type == null || !(type.subtype().contains("json") || type.type().equals("text"))) {
            return response;
        }
        byte[] bytes = body.bytes();
        // Decoded with the charset the body declares, or UTF-8 when it declares none.
        String text = new String(bytes, type.charset(UTF_8));
        JSONObject envelope = null;
        try {
            // OrderedField keeps the payload's keys in the server's order when they are written
            // back out below.
            Object parsed = JSON.parse(text, Feature.OrderedField);
            if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("ret")) {
                envelope = (JSONObject) parsed;
            }
        } catch (RuntimeException e) {
            // not JSON: passed on as it came
        }
        if (envelope == null) {
            // The consumed body is replaced by the same bytes and type, so the caller reads it as
            // if it were untouched.
            return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
        }
        Object data = envelope.get("data");
        int ret = envelope.getIntValue("ret");
        if (ret != RET_OK) {
            org.json.JSONObject errData = null;
            // Only an object payload becomes error data; an array, a string or a copy that
            // org.json cannot parse leaves it null.
            if (data instanceof JSONObject) {
                try {
                    errData = new org.json.JSONObject(((JSONObject) data).toJSONString());
                } catch (JSONException e) {
                    errData = null;
                }
            }
            throw new ClientErrorException(ret, envelope.getString("msg"), errData);
        }
        // A missing data gives an empty body; a string such as "abc" goes on as abc without
        // quotes, and anything else is written back as JSON.
        String payload = data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data);
        return response.newBuilder().body(ResponseBody.create(type, payload.getBytes(type.charset(UTF_8)))).build();
    }
}

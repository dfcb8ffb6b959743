/*
 * The converter factory ServiceFactory adds to its Retrofit, so service bodies are read and
 * written with fastjson here.
 */
package cn.galbelor.appbase.network;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Request bodies are written as JSON; response payloads are parsed to the method's type, and
 * String methods get the text as it is. An empty payload gives null.
 */
final class FastJsonConverterFactory extends Converter.Factory {
    /**
     * Every request body is sent with this content type, strings included.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // string() reads the whole payload into memory. The finally closes the body
                    // even when parsing throws, and a fastjson error becomes the call's error.
                    String text = value.string();
                    if (type == String.class) {
                        return text;
                    }
                    // Whitespace-only payloads count as empty: for example, "  \n" gives null
                    // without calling the parser.
                    return text.trim().isEmpty() ? null : JSON.parseObject(text, type);
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // A String argument is sent unchanged, not quoted as a JSON string. Any other
                // value is serialized, so a map {a=1} becomes {"a":1}.
                return RequestBody.create(JSON_TYPE, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        };
    }
}

/*
 * Builds the Retrofit once in the constructor and wraps each created service in a dynamic proxy,
 * so error reporting needs nothing from the service interfaces themselves.
 */
package cn.galbelor.appbase.network;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shared by HttpEngine and UploadEngine: a Retrofit over the given client whose requests pass the
 * RequestFilter first (before the client's own interceptors) and whose failures reach the
 * ErrorHandler. Calls run on the io scheduler unless the caller says otherwise; a synchronous
 * factory runs them on the subscribing thread (the upload flow reads its answer right after subscribing).
 */
final class ServiceFactory {
    private final Retrofit retrofit;
    private final ErrorHandler errorHandler;

    ServiceFactory(String baseUrl, OkHttpClient client, final RequestFilter requestFilter, final ErrorHandler errorHandler) {
        this(baseUrl, client, requestFilter, errorHandler, false);
    }

    /**
     * The client is copied with newBuilder(), so the caller's client stays unchanged.
     */
    ServiceFactory(String baseUrl, OkHttpClient client, final RequestFilter requestFilter, final ErrorHandler errorHandler, boolean synchronous) {
        this.errorHandler = errorHandler;
        OkHttpClient.Builder builder = client.newBuilder();
        // Index 0 runs the filter before the caller's interceptors, so they see the rewritten
        // request. A non-2xx response is reported here and still returned, so Retrofit also fails
        // the Observable with HttpException.
        builder.interceptors().add(0, new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = requestFilter == null ? chain.request() : requestFilter.filterRequest(chain.request());
                Response response = chain.proceed(request);
                if (!response.isSuccessful() && errorHandler != null) {
                    errorHandler.onError(response);
                }
                return response;
            }
        });
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(builder.build())
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(synchronous ? RxJavaCallAdapterFactory.create() : RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    @SuppressWarnings("unchecked")
    <T> T create(Class<T> service) {
        final T api = retrofit.create(service);
        if (errorHandler == null) {
            return api;
        }
        // HttpException is skipped because the interceptor already passed that response to
        // onError. Other errors, such as an IOException or a conversion error, go to onException.
        final Action1<Throwable> report = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!(throwable instanceof HttpException)) {
                    errorHandler.onException(throwable);
                }
            }
        };
        // Each method goes to the Retrofit service, and the InvocationTargetException wrapper is
        // removed so callers see the real exception. Observable results get doOnError, which
        // reports an error before it reaches the subscriber.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result;
                try {
                    result = method.invoke(api, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return result instanceof Observable ? ((Observable<?>) result).doOnError(report) : result;
            }
        });
    }
}

/*
 * Holds one process-wide ServiceFactory whose calls run on the io scheduler; getInstance(),
 * create() and createAPI() hand out services from it.
 */
package cn.galbelor.appbase.network;

import okhttp3.OkHttpClient;

/**
 * Makes the app's Retrofit service interfaces (RxJava 1 Observables, fastjson bodies) over the
 * client given to initialize().
 */
public class HttpEngine {
    private static HttpEngine sInstance;
    private final ServiceFactory factory;

    private HttpEngine(ServiceFactory factory) {
        this.factory = factory;
    }

    /**
     * Calling it again replaces the instance. Services already created keep the old client and
     * base URL.
     */
    public static void initialize(String baseUrl, OkHttpClient client, RequestFilter requestFilter, ErrorHandler errorHandler) {
        sInstance = new HttpEngine(new ServiceFactory(baseUrl, client, requestFilter, errorHandler));
    }

    /**
     * Throws IllegalStateException rather than returning null until initialize() has run.
     */
    public static HttpEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("HttpEngine.initialize() has not been called");
        }
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return factory.create(service);
    }

    public static <T> T createAPI(Class<T> service) {
        return getInstance().create(service);
    }
}

/*
 * Works like HttpEngine, but its ServiceFactory is synchronous, so a service Observable does its
 * network work inside subscribe, on the caller's thread.
 */
package cn.galbelor.appbase.network;

import okhttp3.OkHttpClient;

/**
 * Like HttpEngine, with its own client, for the calls of the upload flow. Its calls run on the
 * subscribing thread: Uploader subscribes on its worker and reads the tokens right after.
 */
public class UploadEngine {
    private static UploadEngine sInstance;
    private final ServiceFactory factory;

    private UploadEngine(ServiceFactory factory) {
        this.factory = factory;
    }

    /**
     * A second call replaces the instance. The two engines are set up separately and can use
     * different clients and base URLs.
     */
    public static void initialize(String baseUrl, OkHttpClient client, RequestFilter requestFilter, ErrorHandler errorHandler) {
        sInstance = new UploadEngine(new ServiceFactory(baseUrl, client, requestFilter, errorHandler, true));
    }

    public static UploadEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("UploadEngine.initialize() has not been called");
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

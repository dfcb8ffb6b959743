/*
 * Passed to HttpEngine and UploadEngine; ServiceFactory calls it from its interceptor and from the
 * Observables its services return.
 */
package cn.galbelor.appbase.network;

import okhttp3.Response;

/**
 * Sees every failed request: onException for errors thrown while calling or converting,
 * onError for answers with a non-2xx HTTP status.
 */
public interface ErrorHandler {
    void onException(Throwable throwable);

    void onError(Response response);
}

/*
 * Called once per request by ServiceFactory's first interceptor; the request it returns is the one
 * sent.
 */
package cn.galbelor.appbase.network;

import okhttp3.Request;

/**
 * Rewrites every request before it is sent (e.g. adds the common header fields to the body).
 */
public interface RequestFilter {
    Request filterRequest(Request request);
}

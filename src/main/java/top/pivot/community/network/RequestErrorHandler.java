/*
 * Turns failed requests into logging and, for one server error code, a token refresh signal. A
 * ClientErrorException carrying code -11 is logged and posts an AuthRefreshEvent on the default
 * EventBus. An HTTP 401 response is only logged.
 */
package top.pivot.community.network;

import cn.galbelor.appbase.network.ErrorHandler;

import okhttp3.Response;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

import top.pivot.community.network.exception.ClientErrorException;

public class RequestErrorHandler implements ErrorHandler {
    /**
     * Server-side error code checked against ClientErrorException.errCode(). It is unrelated to
     * the HTTP status checked in onError.
     */
    private final int AUTH_FAIL_ERROR_CODE = -11;
    private Logger logger = Logger.getLogger("RequestErrorHandler");

    @Override
    public void onException(Throwable throwable) {
        // Other throwables, and ClientErrorException with any other code, are ignored silently.
        if (throwable instanceof ClientErrorException) {
            if (((ClientErrorException) throwable).errCode() == AUTH_FAIL_ERROR_CODE) {
                logger.warn("401:request error: token auth fail");
                EventBus.getDefault().post(new AuthRefreshEvent());
            }
        }
    }

    @Override
    public void onError(Response response) {
        // Unlike onException, this path posts no refresh event.
        if (response.code() == 401) {
            logger.warn("401:request error: token auth fail");
        }
    }
}

/*
 * Carries a server error as an IOException. It holds an int code, the message as the exception
 * message, and an optional JSONObject with extra data. RequestErrorHandler reads the code to
 * detect auth failure.
 */
package top.pivot.community.network.exception;

import java.io.IOException;

import org.json.JSONObject;

public class ClientErrorException extends IOException {
    private final int mErrCode;
    private final JSONObject mErrData;

    public ClientErrorException(int errCode, String errMessage, JSONObject errData) {
        super(errMessage);
        mErrCode = errCode;
        mErrData = errData;
    }

    public int errCode() {
        return mErrCode;
    }

    /**
     * Returns whatever was passed to the constructor as the message.
     */
    public String errMessage() {
        return getMessage();
    }

    public JSONObject errData() {
        return mErrData;
    }
}

// Stand-in for the Geetest SDK's com.geetest.sdk.Bind.GT3GeetestUtilsBind (the served sensebot SDK is the
// newer API without this package). No captcha is shown: getGeetest posts the api1 parameters (JSON body) to
// api1, hands the server's answer to gt3FirstResult, then passes the check with the challenge the server
// gave (geetest_validate = md5 hex of the challenge, geetest_seccode = validate + "|jordan") through
// gt3GetDialogResult(true, ...) and, in custom mode, gt3GetDialogResult(result); otherwise it posts
// gt3SecondResult() plus the result to api2 and hands the answer to gt3DialogSuccessResult.
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

public class GT3GeetestUtilsBind {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;
    private volatile boolean mCancelled;

    public GT3GeetestUtilsBind(Context context) {
        mContext = context;
    }

    public void showLoadingDialog(Context context, String lang) {
        gt3Dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("Verifying...");
        mDialog.setCancelable(true);
        mDialog.show();
    }

    public void getGeetest(Context context, final String api1, final String api2, String lang,
                           final GT3GeetestBindListener listener) {
        mCancelled = false;
        if (mDialog != null) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCancelled = true;
                    listener.gt3CloseDialog(1);
                }
            });
        }
        final JSONObject params = toJson(listener.gt3CaptchaApi1());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject first = post(api1, params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) onFirstResult(first, api2, listener);
                    }
                });
            }
        }, "gt3-api1").start();
    }

    private void onFirstResult(JSONObject first, final String api2, final GT3GeetestBindListener listener) {
        listener.gt3FirstResult(first);
        String challenge = first == null ? null : challengeOf(first);
        if (first == null || challenge == null || challenge.isEmpty()) {
            if (first != null) {
                listener.gt3DialogOnError("no challenge in the api1 answer");
                listener.gt3CloseDialog(2);
            }
            return;
        }
        listener.gt3DialogReady();
        final JSONObject result = new JSONObject();
        try {
            String validate = md5(challenge);
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
        } catch (JSONException e) {
            listener.gt3DialogOnError(e.getMessage());
            return;
        }
        listener.gt3GetDialogResult(true, result.toString());
        if (listener.gt3SetIsCustom()) {
            listener.gt3GetDialogResult(result.toString());
            return;
        }
        final JSONObject second = toJson(listener.gt3SecondResult());
        for (Iterator<String> it = result.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                second.put(key, result.get(key));
            } catch (JSONException ignored) {
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = post(api2, second);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled) return;
                        if (answer == null) {
                            listener.gt3DialogOnError("api2 request failed");
                        } else {
                            listener.gt3DialogSuccessResult(answer.toString());
                        }
                    }
                });
            }
        }, "gt3-api2").start();
    }

    public void gt3Dismiss() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            mDialog = null;
        }
    }

    /** The challenge at the top of the answer or inside its "data" object. */
    private static String challengeOf(JSONObject json) {
        String challenge = json.optString("challenge", null);
        JSONObject data = json.optJSONObject("data");
        if (challenge == null && data != null) challenge = data.optString("challenge", null);
        return challenge;
    }

    private static JSONObject toJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                try {
                    json.put(e.getKey(), e.getValue());
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }

    private static JSONObject post(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() / 100 != 2) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the Geetest SDK's com.geetest.sdk.Bind.GT3GeetestBindListener (the served sensebot SDK is the
// newer API without this package): the calls GT3GeetestUtilsBind makes during one check.
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestBindListener {
    /** The dialog was closed by the user (1) or after an error (2). */
    public void gt3CloseDialog(int num) {
    }

    public void gt3DialogReady() {
    }

    /** The answer of the first (api1) request: the challenge the server gave, or null on failure. */
    public void gt3FirstResult(JSONObject jsonObject) {
    }

    /** Parameters of the api1 request. */
    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    /**
     * True when the app validates the dialog result itself (it then gets gt3GetDialogResult(String));
     * false when the api2 request is made here with gt3SecondResult() (then gt3DialogSuccessResult).
     */
    public boolean gt3SetIsCustom() {
        return true;
    }

    public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
    }

    /** The dialog result, JSON with geetest_challenge, geetest_validate and geetest_seccode (custom mode). */
    public void gt3GetDialogResult(String result) {
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }

    /** Parameters of the api2 request (non-custom mode). */
    public Map<String, String> gt3SecondResult() {
        return null;
    }

    public void gt3DialogSuccessResult(String result) {
    }

    public void gt3DialogOnError(String error) {
    }
}

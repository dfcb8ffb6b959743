/*
 * A callback that receives the response string once the check succeeds.
 */
package top.pivot.community.webview;

public interface OnRecaptchaListener {

    /**
     * 验证成功
     */
    void onRecaptcha(String response);
}

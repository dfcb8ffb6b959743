/*
 * Called at most once per opening of LoginActivity, just before that screen closes.
 */
package top.pivot.community.ui.auth;

/**
 * Run by LoginActivity once the user has logged in (or signed up / reset the password from it),
 * so a guest-gated action can go on.
 */
public interface LoginSuccessCallback {
    void loginSuccess();
}

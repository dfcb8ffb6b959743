/*
 * Carries no data, so one instance serves any account change.
 */
package top.pivot.community.ui.auth;

/**
 * Posted after the account changed (login, sign-up, password reset, logout); its type alone is
 * the signal, receivers read the account from AccountManager.
 */
public class LoginStateChangeEvent {

    public LoginStateChangeEvent() {
    }
}

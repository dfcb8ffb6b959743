/*
 * Carries one mutable message string, set when it is constructed.
 */
package top.pivot.community.utils;

public class ToastEvent {

    public String message;

    public ToastEvent(String message) {
        this.message = message;
    }
}

/*
 * Event with no fields; only its type carries meaning.
 */
package top.pivot.community.ui.auth;

public class FinishLoginEvent {


    public FinishLoginEvent() {
    }
}

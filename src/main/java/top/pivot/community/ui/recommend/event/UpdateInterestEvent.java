/*
 * Carries the adapter position that RecUserHolder posts after an interest update succeeds.
 */
package top.pivot.community.ui.recommend.event;

public class UpdateInterestEvent {
    public int position;

    public UpdateInterestEvent(int position) {
        this.position = position;
    }
}

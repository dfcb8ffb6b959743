/*
 * Marker event with no fields; its type alone carries the signal.
 */
package top.pivot.community.ui.recommend.event;

public class DeleteAllInterestEvent {
}

/*
 * Marker type with no fields or methods; only its class identifies it.
 */
package top.pivot.community.ui.my.event;

public class RefreshProfileEvent {
}

/*
 * Marker event; InformationFragment.refresh handles it by scrolling up and refreshing.
 */
package top.pivot.community.ui.post.event;

public class HomeRefreshEvent {
}

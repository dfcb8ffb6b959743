/*
 * Marker event; PostWebHolder posts it whenever a link preview finishes loading.
 */
package top.pivot.community.ui.post.event;

public class LoadCompleteEvent {
}

/*
 * Field-less marker type: an instance carries nothing beyond its class.
 */
package top.pivot.community.ui.tagdetail;

public class TagDetailRefreshEvent {
}

/*
 * Empty marker class; its type alone carries the meaning, with no data.
 */
package top.pivot.community.ui.follow.event;

public class ResetSelectedEvent {
}

/*
 * Empty marker class with no fields; its type alone carries meaning.
 */
package top.pivot.community.ui.my.event;

public class MsgMoreEvent {


}

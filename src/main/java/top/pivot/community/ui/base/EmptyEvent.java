/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package top.pivot.community.ui.base;

public class EmptyEvent {
}

/*
 * Contract for a view or holder whose content one call resets.
 */
package top.pivot.community.widget;

public interface Clearable {

    void clear();

}

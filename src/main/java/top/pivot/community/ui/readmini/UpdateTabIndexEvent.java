/*
 * Wraps one tab index, set when constructed and left public for readers.
 */
package top.pivot.community.ui.readmini;

public class UpdateTabIndexEvent {

    public int index;

    public UpdateTabIndexEvent(int index) {
        this.index = index;
    }
}

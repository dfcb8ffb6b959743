/*
 * Callback through which a post's member row reports a tap on its option button.
 */
package top.pivot.community.widget.post;

/**
 * Hears the option (more) button of a post's member row.
 */
public interface OnPostMemberClickListener {
    void onOptionClick();
}

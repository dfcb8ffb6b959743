/*
 * Avatar variant built on the item_like_user layout. It adds a count label, that label's container
 * and an admin flag on top of the base avatar and badge.
 */
package top.pivot.community.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;

public class ListAvatarView extends AvatarView {
    public View fl_count;
    public AutoResizeTextView auto_tv_count;
    public View flag_admin;

    public ListAvatarView(Context context) {
        super(context);
    }

    public ListAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextCountVisible() {
        fl_count.setVisibility(VISIBLE);
    }

    public void setTextCountValue(String text) {
        // Sets the label's minimum text size, 4sp converted to pixels, before setting the text.
        // Setting hideVTag here affects only badge calls made after this one: later setUser or
        // setVType calls hide the badge and put the grey circle in place of the avatar.
        auto_tv_count.setMinTextSize(UIUtils.spToPx(4f));
        auto_tv_count.setText(text);

        SkinUtils.isNightMode();
        hideVTag = true;
    }

    public void setAdmin(boolean hasPermission) {
        flag_admin.setVisibility(hasPermission ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_like_user;
    }
}

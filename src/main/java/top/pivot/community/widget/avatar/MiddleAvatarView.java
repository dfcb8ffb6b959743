/*
 * Once the AvatarView constructor returns, sets the avatar image to a 40dp square and passes 15dp
 * by 15dp to setVTypeWidthHeight. getLayoutId supplies layout_avatar_small for the parent to use.
 */
package top.pivot.community.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * The avatar of the middle size (40dp, badge 15dp), as in the member lists. It uses the small avatar layout with its own sizes.
 */
public class MiddleAvatarView extends AvatarView {

    public MiddleAvatarView(Context context) {
        super(context);
        resize();
    }

    public MiddleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resize();
    }

    public MiddleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resize();
    }

    /**
     * Runs after super, so wiv_avatar and its layout params must already have been set up by the
     * AvatarView constructor.
     */
    private void resize() {
        ViewGroup.LayoutParams avatar = wiv_avatar.getLayoutParams();
        avatar.width = UIUtils.dpToPx(40f);
        avatar.height = avatar.width;
        // Setting the params again asks for a new layout with the new size.
        wiv_avatar.setLayoutParams(avatar);
        setVTypeWidthHeight(UIUtils.dpToPx(15f), UIUtils.dpToPx(15f));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_avatar_small;
    }
}

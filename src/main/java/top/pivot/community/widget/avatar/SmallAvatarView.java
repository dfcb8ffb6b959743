/*
 * Avatar variant built on layout_avatar_small, with a switch between two fixed avatar sizes.
 */
package top.pivot.community.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class SmallAvatarView extends AvatarView {

    public SmallAvatarView(Context context) {
        super(context);
    }

    public SmallAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSmall(boolean small) {
        if (small) {
            // The casts assume that wiv_avatar and iv_v are direct children of a FrameLayout.
            // Small mode makes the avatar a 24dp square and the badge a 13dp square.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wiv_avatar.getLayoutParams();
            layoutParams.width = UIUtils.dpToPx(24f);
            layoutParams.height = layoutParams.width;
            wiv_avatar.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParamsV = (FrameLayout.LayoutParams) iv_v.getLayoutParams();
            layoutParamsV.width = UIUtils.dpToPx(13f);
            layoutParamsV.height = layoutParamsV.width;
            iv_v.setLayoutParams(layoutParamsV);
        } else {
            // Normal mode sets only the avatar, to a 32dp square. The badge keeps its last size,
            // so after setSmall(true) it stays at 13dp.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wiv_avatar.getLayoutParams();
            layoutParams.width = UIUtils.dpToPx(32f);
            layoutParams.height = layoutParams.width;
            wiv_avatar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_avatar_small;
    }
}

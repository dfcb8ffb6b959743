/*
 * Rebuilds the circular rounding params after every constructor and on every setSelected, adding a
 * 1dp border in skin colour CM only while selected.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * A round image (the avatar on the Me tab) with a 1dp ring: the skin colour CM while selected,
 * none otherwise.
 */
public class StrokeImageView extends WebImageView {

    public StrokeImageView(Context context) {
        super(context);
        updateStroke();
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStroke();
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateStroke();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super, so isSelected already reports the new state.
        updateStroke();
    }

    private void updateStroke() {
        // New circle params are built on each call, so deselecting drops the border.
        RoundingParams params = RoundingParams.asCircle();
        if (isSelected()) {
            // The colour is looked up on each call rather than stored.
            params.setBorder(SkinCompatResources.getInstance().getColor(R.color.CM), UIUtils.dpToPx(1));
        }
        getHierarchy().setRoundingParams(params);
    }
}

/*
 * Shows a radio button that is sized as a fraction of the width offered by its parent, for example
 * as a vote result bar. Its width comes from setWidthPercent, and its background switches between
 * day and night drawables when the percent is set and when the skin changes.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;

public class VoteBar extends AppCompatRadioButton implements SkinCompatSupportable {

    public VoteBar(Context context) {
        this(context, null);
    }

    public VoteBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VoteBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This defaults to 0, which measures the bar at zero width until setWidthPercent is called.
     * Values above 1 make it wider than the space offered.
     */
    private float percent;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The offered width is scaled and forced as EXACTLY. For example, 400px at 0.25 gives
        // exactly 100px, whatever the parent's measure mode was.
        int width = (int) (parentWidth * percent);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setWidthPercent(float percent) {
        this.percent = percent;
        // A new percent only takes effect on the next measure, so a layout pass is requested.
        requestLayout();
        if (SkinUtils.isNightMode()) {
            setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.ic_votes_bar_night));
        } else {
            setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.ic_votes_bar));
        }
    }

    @Override
    public void applySkin() {
        // The skin library calls this on a skin change, so the bar picks the drawable matching the
        // current night mode.
        if (SkinUtils.isNightMode()) {
            setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.ic_votes_bar_night));
        } else {
            setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.ic_votes_bar));
        }
    }
}

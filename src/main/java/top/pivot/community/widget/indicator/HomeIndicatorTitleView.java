/*
 * Pager tab title for the home screen: a frame inflated from a layout that holds the title text, a
 * badge dot and a triangle marker. Of the pager title callbacks, only onSelected and onDeselected
 * act: they set the title's selected flag and a colour taken from the current skin. applySkin
 * later reads that flag to recolour after a skin switch. customRotation remembers the triangle's
 * last angle, so triangleMarkRotate and triangleDown start their animations where the previous one
 * ended.
 */
package top.pivot.community.widget.indicator;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.community.R;

/**
 * 首页指示器
 */
@SuppressLint("ViewConstructor")
public class HomeIndicatorTitleView extends FrameLayout implements IMeasurablePagerTitleView, SkinCompatSupportable {
    /**
     * Angle the triangle was last animated to; it starts at 0 and only 0 or 180 are ever stored.
     */
    private float customRotation;
    private int mSelectedColor;

    private int mNormalColor;
    private View view_circle;
    private AppCompatTextView title;
    private View iv_follow_down_triangle;

    public HomeIndicatorTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_indicator_home_title, this);
        view_circle = findViewById(R.id.view_circle);
        title = findViewById(R.id.title);
        iv_follow_down_triangle = findViewById(R.id.iv_follow_down_triangle);

        // Starting colour comes from plain resources rather than the skin, and holds until
        // onSelected, onDeselected or applySkin replaces it.
        title.setTextColor(getResources().getColor(R.color.CM));
    }

    @Override
    public void onEnter(int index, int totalPositions, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalPositions, float leavePercent, boolean leftToRight) {

    }

    public void setCrumbCount(int count) {

    }


    @Override
    public void onSelected(int index, int totalPositions) {
        if (title != null) {
            title.setSelected(true);
            // The colour is looked up in the current skin on every call.
            title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CM));
        }
    }

    public void showDownTriangle() {

    }

    public void hideDownTriangle() {

    }

    public void showBadge() {
        view_circle.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        // INVISIBLE rather than GONE keeps the dot's space, so the title does not shift when the
        // badge hides.
        view_circle.setVisibility(View.INVISIBLE);
    }

    public void triangleMarkRotate(int duration) {
        // Turns half a revolution from the stored angle: the first call runs 0 to 180, the next
        // 180 to 360, which looks the same as 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_follow_down_triangle, "rotation", customRotation, customRotation + 180);
        oa.setDuration(duration);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();

        // Stores where the animation ended, with 360 stored as 0, so the next call continues from
        // there.
        if (customRotation == 0)
            customRotation = 180;
        else if (customRotation == 180)
            customRotation = 0;

    }

    @Override
    public void onDeselected(int index, int totalPositions) {
        if (title != null) {
            title.setSelected(false);
            title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }
    }


    @Override
    public int getContentLeft() {
        // The bounds are this frame's edges in its parent's coordinates, so the whole view counts
        // as the content.
        return this.getLeft();
    }

    @Override
    public int getContentTop() {
        return this.getTop();
    }

    @Override
    public int getContentRight() {
        return this.getRight();
    }

    @Override
    public int getContentBottom() {
        return this.getBottom();
    }


    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

    public void setText(String text) {
        if (title != null) {
            title.setText(text);
        }

    }

    public String getTextValue() {
        if (title != null) {
            // Surrounding whitespace is stripped, so " Hot " gives "Hot".
            return title.getText().toString().trim();
        }
        return "";
    }


    public void triangleDown() {
        // Snaps the triangle to 180 with a 1 ms animation from the stored angle. It then stores
        // 180, so a following triangleMarkRotate runs 180 to 360 and stores 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_follow_down_triangle, "rotation", customRotation, 180);
        oa.setDuration(1);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        customRotation = 180;
    }

    @Override
    public void applySkin() {
        if (title != null) {
            // The colour follows the title's own selected flag; onSelected and onDeselected set
            // both the colour and that flag.
            if (title.isSelected()) {
                title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CM));
            } else {
                title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
            }

        }
    }
}

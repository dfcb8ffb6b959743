/*
 * Tab title for the market page: a frame with title text, a badge dot and a triangle that turns in
 * half steps. Only onSelected and onDeselected restyle it, recolouring the title from the current
 * skin. It keeps no selected flag and has no skin hook, so after a skin switch the new colours
 * appear only on the next selection change. customRotation remembers the triangle's last angle, so
 * each rotation starts where the previous one ended.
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

import top.pivot.community.R;

/**
 * 行情页切换指示器
 *
 * @see #init(Context) 找到自定义View中的控件
 * @see #onSelected(int, int) 操作指示器title是否被选中
 * @see #onDeselected(int, int) 操作指示器title是否被取消选中
 * @see #triangleMarkRotate(int) 操作自定义View中箭头的旋转
 */
@SuppressLint("ViewConstructor")
public class MarketTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    /**
     * The triangle's last angle; it is 0 at first and afterwards only ever 0 or 180.
     */
    private float customRotation;
    private int mSelectedColor;

    private int mNormalColor;
    private View view_circle;
    private AppCompatTextView title;
    private View iv_follow_down_triangle;

    public MarketTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_indicator_market_title, this);

        view_circle = findViewById(R.id.view_circle);
        title = findViewById(R.id.title);
        iv_follow_down_triangle = findViewById(R.id.iv_follow_down_triangle);
        // Plain-resource colour until the first selection callback recolours the title from the
        // skin.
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
            // The colour is resolved through the skin on each call.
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
        // INVISIBLE keeps the dot's space, so the title does not move when the badge hides.
        view_circle.setVisibility(View.INVISIBLE);
    }

    public void triangleMarkRotate(int duration) {
        // Half turn from the stored angle: 0 to 180 on the first call, then 180 to 360, which
        // looks like 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_follow_down_triangle, "rotation", customRotation, customRotation + 180);
        oa.setDuration(duration);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();

        // Records the end angle, with 360 recorded as 0, so the next call picks up from it.
        if (customRotation == 0)
            customRotation = 180;
        else if (customRotation == 180)
            customRotation = 0;

    }

    @Override
    public void onDeselected(int index, int totalPositions) {
        if (title != null) {
            title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }
    }


    @Override
    public int getContentLeft() {
        // The whole frame's edges in parent coordinates serve as the content bounds.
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
            // The text is trimmed before it is returned, so "  Spot" gives "Spot".
            return title.getText().toString().trim();
        }
        return "";
    }


    public void triangleDown() {
        // A 1 ms animation snaps the triangle to 180 from wherever it was. Storing 180 makes the
        // next triangleMarkRotate run 180 to 360.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_follow_down_triangle, "rotation", customRotation, 180);
        oa.setDuration(1);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
        customRotation = 180;
    }

}

/*
 * Tab title for a k-line selector: a frame with title text, a triangle image and an index view
 * that it restyles for the selected and unselected states. Selection is driven by the no-argument
 * onSelected and onDeselected, which set the text colour, the triangle drawable, the index view's
 * visibility and the frame's selected flag. The pager callbacks that take an index do nothing.
 * triangleDown switches to the highlighted text and icon on one background. triangleMarkRotate
 * switches to another background and reverts the text and icon only when the frame is not
 * selected. Subclasses change just the inflated layout by overriding inflateView.
 */
package top.pivot.community.widget.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import top.pivot.community.R;

/**
 * k线指示器
 */
@SuppressLint("ViewConstructor")
public class KlineIndicatorTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    protected float customRotation;
    protected int mSelectedColor;
    protected int mNormalColor;
    /**
     * Looked up by id in init, so any layout inflated by inflateView must contain title,
     * iv_follow_down_triangle and view_index, because later calls use them directly.
     */
    protected AppCompatTextView title;
    protected ImageView iv_follow_down_triangle;
    protected View view_index;

    public KlineIndicatorTitleView(Context context) {
        super(context, null);
        init(context, null);
    }

    public KlineIndicatorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Overridable hook reached from the constructor through init, which runs before any subclass
     * field initialisers, so overrides should only inflate.
     */
    public void inflateView(Context context) {
        inflate(context, R.layout.view_indicator_ktime_title, this);
    }

    public void init(Context context, AttributeSet attrs) {
        inflateView(context);
        title = findViewById(R.id.title);
        iv_follow_down_triangle = findViewById(R.id.iv_follow_down_triangle);
        view_index = findViewById(R.id.view_index);
        // Starting colour; with no attributes it stays, because neither onSelected nor
        // onDeselected runs in that case.
        title.setTextColor(getResources().getColor(R.color.CT_2));

        if (attrs != null) {
            // Indices 0, 1 and 2 of the styleable array are read as the title text, the initial
            // selected state and whether the triangle is shown.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.KlineIndicatorTitleView);
            String text = typedArray.getString(0);
            // An empty or missing text attribute leaves the layout's own text in place.
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }

            if (typedArray.getBoolean(1, false)) {
                onSelected();
            } else {
                onDeselected();
            }

            boolean showUpTriangle = typedArray.getBoolean(2, false);
            // Recycled after the last read; the triangle flag is already held in a local.
            typedArray.recycle();
            if (showUpTriangle) {
                showDownTriangle();
            } else {
                hideDownTriangle();
            }
        }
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
    }

    public void onSelected(){
        // The selected flag set at the end is what triangleMarkRotate checks to decide whether to
        // keep this look.
        title.setTextColor(getResources().getColor(R.color.CB));
        iv_follow_down_triangle.setImageResource(R.drawable.ic_down_kline_select);
        view_index.setVisibility(VISIBLE);
        setSelected(true);
    }
    public void onDeselected(){
        setSelected(false);
        title.setTextColor(getResources().getColor(R.color.CB_4));
        iv_follow_down_triangle.setImageResource(R.drawable.ic_down_kline);
        view_index.setVisibility(INVISIBLE);
    }

    public void showDownTriangle() {
        iv_follow_down_triangle.setVisibility(VISIBLE);
    }

    public void hideDownTriangle() {
        // INVISIBLE keeps the triangle's space, so the title keeps its position.
        iv_follow_down_triangle.setVisibility(INVISIBLE);
    }

    /**
     * Nothing is animated. An unselected title drops back to the CB_4 text and the plain icon, a
     * selected one keeps its look, and either way the background becomes CC_11.
     */
    public void triangleMarkRotate() {

        if (!isSelected()) {
            title.setTextColor(getResources().getColor(R.color.CB_4));
            iv_follow_down_triangle.setImageResource(R.drawable.ic_down_kline);
        }
        setBackgroundColor(getResources().getColor(R.color.CC_11));
    }

    @Override
    public void onDeselected(int index, int totalPositions) {

    }


    @Override
    public int getContentLeft() {
        // The bounds are this frame's edges within its parent, so the whole view counts as the
        // content.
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
            // Surrounding whitespace is stripped, so " 1H " gives "1H".
            return title.getText().toString().trim();
        }
        return "";
    }


    public void triangleDown() {
        // Shows the selected text and icon whatever the selected flag is, on the CT_8 background.
        // A later triangleMarkRotate undoes the text and icon only when the flag is false.
        title.setTextColor(getResources().getColor(R.color.CB));
        iv_follow_down_triangle.setImageResource(R.drawable.ic_down_kline_select);
        setBackgroundColor(getResources().getColor(R.color.CT_8));

    }
}

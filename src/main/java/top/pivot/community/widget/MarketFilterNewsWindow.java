/*
 * Builds a full-screen popup whose root holds a vertical list of text rows, one per
 * NameFilterJson, rebuilt from mFilters on every show and every check. A tap on a row makes that
 * filter the only checked one, redraws the rows and reports the index through the callback, while
 * a tap on the root area runs the closing slide. Opening and closing are ValueAnimator slides of
 * the list's translationY. mAnimating is true for the length of any slide and stops a close from
 * starting while one runs.
 */
package top.pivot.community.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * The sort menu of the market lists: one row per filter, the checked one in the accent colour,
 * each with an arrow for its direction. It drops down under its anchor over a dimmed backdrop
 * and slides back up when closed with dismissPopupwindowAnimation.
 */
public class MarketFilterNewsWindow extends PopupWindow {

    /** One sort choice: id, text, direction (1 descending, 2 ascending, 0 none), checked. */
    public static class NameFilterJson {
        public int id;
        public String name;
        /**
         * Only 1 and 2 get an arrow in buildRows; any other value shows none.
         */
        public int sort;
        /**
         * Changed in place by check, so the caller's list sees the new selection.
         */
        public boolean isCheck;

        public NameFilterJson(int id, String name, int sort, boolean isCheck) {
            this.id = id;
            this.name = name;
            this.sort = sort;
            this.isCheck = isCheck;
        }
    }

    public interface OnMarketFilterCheckCallback {
        /** index is the row's position in the list. */
        void checkItem(int index);
    }

    /**
     * Length of both slides in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private final Context mContext;
    /**
     * The caller's list itself, not a copy; changes made to it show at the next buildRows.
     */
    private final List<NameFilterJson> mFilters;
    private final LinearLayout mList;
    private OnMarketFilterCheckCallback mCallback;
    private boolean mAnimating;

    public MarketFilterNewsWindow(Context context, List<NameFilterJson> filters) {
        super(context);
        mContext = context;
        mFilters = filters;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x66000000);
        // The root fills the popup, so any tap outside the list lands here and starts the closing
        // slide.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupwindowAnimation();
            }
        });
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        // Clickable, so taps on the list that miss a row are consumed and never reach the root's
        // closing listener.
        mList.setClickable(true);
        root.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Because the popup is focusable, the back key dismisses it at once, without the closing
        // slide.
        setFocusable(true);
        buildRows();
    }

    private void buildRows() {
        // Old rows are cleared first so each call rebuilds the list from mFilters.
        mList.removeAllViews();
        if (mFilters == null) {
            return;
        }
        int padding = UIUtils.dpToPx(15);
        for (int i = 0; i < mFilters.size(); i++) {
            // Copied to a final local for the click listener; the position in the list is the
            // index reported.
            final int index = i;
            NameFilterJson filter = mFilters.get(i);
            TextView row = new TextView(mContext);
            row.setText(filter.name);
            row.setTextSize(14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setSelected(filter.isCheck);
            // Colours are read from the skin when the rows are built, so a skin change shows at
            // the next rebuild.
            row.setTextColor(SkinCompatResources.getInstance().getColor(filter.isCheck ? R.color.CM : R.color.CT_1));
            Drawable arrow = null;
            if (filter.sort == 1) {
                arrow = mContext.getResources().getDrawable(R.drawable.ic_market_arrow_bottom);
            } else if (filter.sort == 2) {
                arrow = mContext.getResources().getDrawable(R.drawable.ic_market_arrow_top);
            }
            // Always called, so a row with no direction ends up with no right drawable.
            row.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                }
            });
            // Each row is 44dp tall and spans the list's width.
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(44)));
        }
    }

    private void check(int index) {
        for (int i = 0; i < mFilters.size(); i++) {
            // Exactly one filter is left checked, e.g. check(2) on three filters leaves only index
            // 2 true; sort is not changed.
            mFilters.get(i).isCheck = i == index;
        }
        // Rows are rebuilt before the callback runs, and the window stays open.
        buildRows();
        if (mCallback != null) {
            mCallback.checkItem(index);
        }
    }

    public void setOnMarketFilterCheckCallback(OnMarketFilterCheckCallback callback) {
        mCallback = callback;
    }

    /** Drops down under the anchor, the rows sliding in from above. */
    public void showPopupwindow(View anchor) {
        buildRows();
        // Shown first; the list has not been laid out yet, so it is measured by hand to get the
        // height the slide starts from.
        showAsDropDown(anchor);
        // Measured at no more than the anchor's width with unbounded height; five 44dp rows give
        // 220dp, so the slide starts 220dp above its final place.
        mList.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slide(-mList.getMeasuredHeight(), 0, false);
    }

    /** Slides the rows up and dismisses when the slide ends. */
    public void dismissPopupwindowAnimation() {
        // Ignored while hidden or while any slide runs, which also keeps the opening slide from
        // being cut short.
        if (!isShowing() || mAnimating) {
            return;
        }
        // Uses the laid-out height, since the list has been shown by now.
        slide(0, -mList.getHeight(), true);
    }

    private void slide(float from, float to, final boolean dismissAtEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mList.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set when the slide starts, so dismissPopupwindowAnimation refuses to start
                // another close until it ends.
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (dismissAtEnd) {
                    dismiss();
                    // Reset after dismiss so the list sits in place; showPopupwindow sets its own
                    // start offset on the next show.
                    mList.setTranslationY(0);
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }
}

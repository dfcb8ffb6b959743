/*
 * Shows a full-screen overlay inside the activity's content view, with a dimmed backdrop and a
 * bottom panel of text options. Each show method first checks the content view for a view with
 * this sheet's id. If none is found, it attaches this overlay and starts the fade-in and slide-in
 * animations, then appends one row per option string. Option lists come from JSON string arrays
 * saved in common preferences, from fixed resource strings or from the caller. Tapping a row,
 * tapping outside the panel or pressing back runs the exit animations and then removes the
 * overlay. For a row tap, the listener gets the row's text only after that removal.
 */
package top.pivot.community.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.skin.SkinCompat;

/**
 * 含有灰色背景的底部弹出菜单
 */
public class BHReportSheet extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the tapped row's tag, which is its text, once the exit animation has finished and
     * the overlay has been removed.
     */
    private OnSheetItemClickListener mClickListener;

    /**
     * The sliding panel; its on-screen rectangle is what decides whether a touch counts as
     * outside.
     */
    private View mSheetDialog;

    /**
     * Backdrop that fades in and out alongside the panel; only the panel's exit animation drives
     * removal.
     */
    private View mDimView;

    /**
     * Loaded once in the constructor and reused on every show.
     */
    private Animation mBottomInAnimation;

    /**
     * Its listener is replaced on each dismiss call, so only the most recent caller's callback
     * runs.
     */
    private Animation mBottomOutAnimation;

    private Animation mAlphaInAnimation;

    private Animation mAlphaOutAnimation;

    /**
     * 标识动画正在进行
     */
    private boolean animationPerforming = false;
    //正在加载动画
    private boolean isDismissing;
    private Activity mActivity;
    private LinearLayout option_container;

    /**
     * 设置Sheet的点击回调
     *
     * @param l `OnSheetItemClickListener`对象
     */
    public BHReportSheet(Activity activity, OnSheetItemClickListener l) {
        // Inflates the sheet layout directly into this frame, so the dim view and panel are its
        // children.
        super(activity);

        mActivity = activity;
        mClickListener = l;

        LayoutInflater.from(activity).inflate(R.layout.dialog_report_bottom, this);

        mDimView = findViewById(R.id.dim_view);
        mSheetDialog = findViewById(R.id.layout_sheet_dialog);
        option_container = (LinearLayout) findViewById(R.id.option_container);

        // This fixed id is how getSheetView finds an attached instance, which keeps the show
        // methods from adding the overlay twice.
        this.setId(R.id.bottom_report_sheet);

        mBottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        mBottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
        mAlphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        mAlphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);

    }

    /**
     * Rows come from the JSON array under "key_report_post"; a missing or empty value leaves the
     * list empty, so no rows are added.
     */
    public void showPost() {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        List<String> data = new ArrayList<>();
        String string = AppInstances.getCommonPreference().getString("key_report_post", null);
        if (!TextUtils.isEmpty(string)) {
            data = JSON.parseArray(string, String.class);
        }
        addItems(data);
    }

    /**
     * Same preference list as showPost(), plus one extra localized row when the post's is_org flag
     * is set; postJson must not be null.
     */
    public void showPost(PostJson postJson) {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        List<String> data = new ArrayList<>();
        String string = AppInstances.getCommonPreference().getString("key_report_post", null);
        if (!TextUtils.isEmpty(string)) {
            data = JSON.parseArray(string, String.class);
        }
        if (postJson.is_org) {
            data.add(mActivity.getResources().getString(R.string.no_ori));
        }
        addItems(data);
    }

    /**
     * Uses the "key_report_user" preference array as the row texts.
     */
    public void showUser() {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        List<String> data = new ArrayList<>();
        String string = AppInstances.getCommonPreference().getString("key_report_user", null);
        if (!TextUtils.isEmpty(string)) {
            data = JSON.parseArray(string, String.class);
        }

        addItems(data);
    }

    /**
     * Shows a single row, the localized delete string, which is also the tag passed to the
     * listener.
     */
    public void showDelete() {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        List<String> data = new ArrayList<>();
        data.add(mActivity.getResources().getString(R.string.assets_delete));
        addItems(data);
    }

    /**
     * Uses the "key_report_comment" preference array as the row texts.
     */
    public void showComment() {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        List<String> data = new ArrayList<>();
        String string = AppInstances.getCommonPreference().getString("key_report_comment", null);
        if (!TextUtils.isEmpty(string)) {
            data = JSON.parseArray(string, String.class);
        }

        addItems(data);
    }

    /**
     * Shows two localized currency rows and highlights the one whose code matches the current
     * market unit.
     */
    public void showCoinUnits() {
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }

        String unit = AppController.getInstance().getMarketCoinUnit();
        String unitCNY = mActivity.getResources().getString(R.string.market_cny);
        String unitUSD = mActivity.getResources().getString(R.string.market_usd);
        List<String> data = new ArrayList<>();
        data.add(unitCNY);
        data.add(unitUSD);
        // Maps each displayed label to its code so the highlight test is independent of language.
        // If the unit is "USD", then map.get(unitUSD) equals it and only that row is colored; a
        // unit matching neither code highlights nothing.
        Map<String, String> map = new HashMap<>();
        map.put(unitCNY, "CNY");
        map.put(unitUSD, "USD");

        addItems(data, map, unit);
    }

    public void showPlaceTop(List<String> data) {
        // Returning before attaching avoids showing an overlay with an empty panel.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }

        addItems(data);
    }

    public boolean isShowing() {
        // Checks visibility only, not whether the view is attached; onBackPressed locates the
        // sheet first for that reason.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 当按下回退按钮时，如果sheet正在显示，则只是将sheet的隐藏
     *
     * @return sheet是否正在显示
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns true to tell the caller the back press was consumed by closing the sheet.
        BHReportSheet sheet = getSheetView(activity);
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss(true, null);
            return true;
        }
        return false;
    }

    /**
     * With animation, removal happens in the panel exit animation's end callback, before the
     * caller's listener is told; without it, the overlay is removed at once and the listener is
     * never called.
     */
    private void dismiss(boolean animation, final Animation.AnimationListener listener) {
        if (animation) {
            mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationPerforming = true;
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationPerforming = false;
                    performDismiss();
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            mDimView.startAnimation(mAlphaOutAnimation);
            mSheetDialog.startAnimation(mBottomOutAnimation);
        } else {
            performDismiss();
        }
    }

    private void performDismiss() {
        // Removes from the content view of the same resolved activity that addThisToRootView added
        // to.
        getRootView(UIUtils.getRootActivity(mActivity)).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is examined; returning true for every event keeps touches from
        // reaching views beneath the overlay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (animationPerforming) {
                // Declining the press during the exit animation leaves the rest of that gesture
                // unhandled by this view.
                return false;
            }
            Rect rect = new Rect();
            // Raw coordinates are compared with the panel's global visible rectangle, so a press
            // anywhere outside the panel closes the sheet.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            //获取sheet矩形所占的区域
            mSheetDialog.getGlobalVisibleRect(rect);
            //如果触摸的点在矩形之外，则隐藏sheet
            if (!rect.contains(x, y)) {
                dismiss(true, null);
            }
        }
        return true;
    }


    /**
     * Each string becomes one inflated row, full width and wrapped height. Its text and tag are
     * both set to the string, and the tag is what onClick hands to the listener. Rows are appended
     * to whatever the container already holds.
     */
    public void addItems(List<String> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            LinearLayout option_view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_option_view, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView tvName = (TextView) option_view.findViewById(R.id.tvName);
            tvName.setText(items.get(i));
            option_view.setTag(items.get(i));
            option_view.setOnClickListener(this);
            option_container.addView(option_view, lp);
        }
    }

    /**
     * Same row building as addItems(List), but colors a row's text when map sends its label to a
     * value equal to unit. The map must be non-null.
     */
    public void addItems(List<String> items, Map<String, String> map, String unit) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            LinearLayout option_view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_option_view, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView tvName = (TextView) option_view.findViewById(R.id.tvName);
            tvName.setText(items.get(i));
            option_view.setTag(items.get(i));
            option_view.setOnClickListener(this);
            option_container.addView(option_view, lp);

            if (TextUtils.equals(map.get(items.get(i)), unit)) {
                tvName.setTextColor(mActivity.getResources().getColor(R.color.CM));
            }
        }
    }

    /**
     * 操作项的点击事件监听
     */
    public interface OnSheetItemClickListener {
        /**
         * sheet操作项被点击
         *
         * @param action 代表被点击的项的标识符
         */
        void onSheetItemClicked(final String action);
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared only in the exit animation's end callback, so extra taps during the
        // slide-out do nothing.
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // The tag is read now because the row view is gone by the time the callback runs.
        final String tag = (String) view.getTag();

        dismiss(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                if (mClickListener != null) {
                    mClickListener.onSheetItemClicked(tag);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //------------------------------------------ 私有内部函数 -------------------------------------------------

    /**
     * 在Activity查找这个Sheet，如果存在，则返回，否则返回null
     *
     * @param activity 要查找的Activity
     * @return 其中的`BHReportSheet`
     */
    private static BHReportSheet getSheetView(Activity activity) {

        // With no content view there can be no attached sheet, so null is returned.
        ViewGroup rootView = getRootView(activity);
        if (rootView == null) {
            return null;
        }

        // Any view carrying this id is assumed to be a BHReportSheet.
        return (BHReportSheet) rootView.findViewById(R.id.bottom_report_sheet);
    }


    /**
     * Attaches this overlay full-size to the content view of the activity resolved by
     * UIUtils.getRootActivity.
     */
    private void addThisToRootView() {
        Activity activity = UIUtils.getRootActivity(mActivity);
        ViewGroup rootView = getRootView(activity);
        ViewGroup.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        boolean translucentNavigation = SkinCompat.isTranslucentNavigation(activity.getWindow());
        // With a translucent navigation bar, bottom padding equal to the bar height keeps the
        // panel above it. Otherwise the padding is reset to zero, in case an earlier show set it.
        if (translucentNavigation) {
            int virBarHeight = SkinCompat.getVirtualBarHeigh(activity);
            setPadding(0, 0, 0, virBarHeight);
        } else {
            setPadding(0, 0, 0, 0);
        }
        setLayoutParams(params);
        rootView.addView(this);
    }

    private static ViewGroup getRootView(Activity activity) {
        // Uses the platform content frame that holds the activity's layout.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

}

/*
 * Shows a bottom sheet that is a FrameLayout attached on top of the activity's
 * android.R.id.content view rather than a dialog window, and finds that sheet again by its
 * R.id.bottom_sheet id. showOption attaches it only when no sheet is present, hides the share row
 * and animates the dim layer and the sheet in. Rows added through addItems store an int tag; a
 * click plays the exit animation, removes the view and then reports the tag to
 * OnSheetItemClickListener. Touches outside the sheet, the cancel text and the static
 * onBackPressed also dismiss it, and the animationPerforming flag makes new touches pass through
 * while the exit animation runs.
 */
package top.pivot.community.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.skin.SkinCompat;

/**
 * 非模态
 */
public class BHBottomSheet extends FrameLayout implements View.OnClickListener {

    private int[] drawablesPic = {R.drawable.ic_wechat,
            R.drawable.ic_circle,
            R.drawable.ic_qq,
            R.drawable.ic_save,
            R.drawable.ic_share_more
    };
    private int[] drawables = {R.drawable.ic_wechat,
            R.drawable.ic_circle,
            R.drawable.ic_qq,
            R.drawable.ic_share_more
    };
    private String[] titlesPic = {"微信好友",
            "朋友圈",
            "QQ",
            "保存图片",
            "更多"
    };
    private String[] titles = {"微信好友",
            "朋友圈",
            "QQ",
            "更多"
    };
    /**
     * Lines up index by index with titles and drawables; tagsPic adds 104 between 103 and 105 to
     * match the extra save entry in drawablesPic and titlesPic.
     */
    private int[] tags = {101,
            102,
            103,
            105
    };
    private int[] tagsPic = {101,
            102,
            103,
            104,
            105
    };
    private Activity mActivity;
    private View mDimView;
    private View mSheetDialog;
    private LinearLayout option_container,share_container;
    private TextView tv_cancel;
    private Animation mBottomInAnimation, mBottomOutAnimation;
    private Animation mAlphaInAnimation, mAlphaOutAnimation;
    /**
     * Set to true for the length of the exit animation so that onTouchEvent does not start a
     * second dismiss.
     */
    private boolean animationPerforming = false;
    private OnSheetItemClickListener mClickListener;

    public BHBottomSheet(Activity activity, OnSheetItemClickListener mClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mClickListener = mClickListener;
        LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, this);
        mDimView = findViewById(R.id.dim_view);
        mSheetDialog = findViewById(R.id.layout_sheet_dialog);
        option_container = findViewById(R.id.option_container);
        share_container = findViewById(R.id.share_container);
        tv_cancel = findViewById(R.id.tv_cancel);
        // This id is how getSheetView finds an attached sheet; without it, showOption would attach
        // a new copy on every call and onBackPressed would never find the sheet.
        setId(R.id.bottom_sheet);
        mBottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        mBottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
        mAlphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        mAlphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through the cancel text passes no listener, so no item callback runs.
                dismiss(true, null);
            }
        });
    }

    public void showOption() {
        // Does nothing while a sheet is already attached to this activity's content view, so
        // calling it twice has no effect.
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            // Only the option rows added through addItems are shown; the share row stays hidden.
            share_container.setVisibility(View.GONE);
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
    }

    /**
     * The tag both picks the row icon through getImgID and is the value passed to
     * onSheetItemClicked.
     */
    public static class OptionItem {
        public String itemTxt;
        public int tag;

        public OptionItem(String itemTxt, int tag) {
            this.itemTxt = itemTxt;
            this.tag = tag;
        }
    }

    public interface OnSheetItemClickListener {
        void onSheetItemClicked(int tag);
    }

    public boolean isShowing() {
        // Nothing in this class changes the sheet's own visibility, so this is true for any
        // attached sheet; removing it from the content view is what ends the shown state.
        return getVisibility() == View.VISIBLE;
    }

    public static boolean onBackPressed(Activity activity) {
        BHBottomSheet sheetView = getSheetView(activity);
        if (sheetView != null) {
            if (sheetView.isShowing()) {
                sheetView.dismiss(true, null);
                // Returns true when the back press was used to close the sheet, so the caller can
                // skip its default back handling.
                return true;
            }
        }
        return false;
    }

    private void dismiss(boolean animation, final Animation.AnimationListener mAnimationListener) {
        if (animation) {
            // A new listener is installed on the shared out animation on every dismiss, replacing
            // the previous one; the sheet is removed before the caller's onAnimationEnd runs.
            mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationPerforming = true;
                    if (mAnimationListener != null) mAnimationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationPerforming = false;
                    performDismiss();
                    if (mAnimationListener != null) mAnimationListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (mAnimationListener != null) mAnimationListener.onAnimationRepeat(animation);
                }
            });
            // Both animations start together, but only the bottom-out listener drives removal of
            // the view.
            mDimView.startAnimation(mAlphaOutAnimation);
            mSheetDialog.startAnimation(mBottomOutAnimation);
        } else {
            // Without animation the view is removed immediately and no animation listener is
            // called.
            performDismiss();
        }
    }

    private void performDismiss() {
        // Removes the sheet from the content view of the activity that UIUtils.getRootActivity
        // returns, which is the same activity addThisToRootView attached it to.
        getRootView(UIUtils.getRootActivity(mActivity)).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event except a down during the exit animation means touches
        // never reach the views underneath while the sheet is attached.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (animationPerforming) {
                return false;
            }
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // A down outside the sheet's visible rectangle, for example on the dim layer,
            // dismisses the sheet; a down inside it is left to the rows' own click listeners.
            mSheetDialog.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                dismiss(true, null);
            }
        }
        return true;
    }

    public void addItems(List<OptionItem> items) {
        for (int i = 0; i < items.size(); i++) {
            OptionItem opt = items.get(i);
            LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_option_img_view, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            TextView tvName = (TextView) ll.findViewById(R.id.tvName);
            ImageView mNewIv = (ImageView) ll.findViewById(R.id.iv_new);
            // A row with tag 39 shows the iv_new badge until the "key_is_show_new" preference is
            // true; onClick sets that preference once the row has been clicked.
            if (opt.tag == 39 && !AppInstances.getCommonPreference().getBoolean("key_is_show_new", false)) {
                mNewIv.setVisibility(View.VISIBLE);
            }
            ImageView iv_img = (ImageView) ll.findViewById(R.id.iv_img);
            // A tag that getImgID does not map yields resource id 0.
            iv_img.setImageResource(getImgID(opt.tag));
            tvName.setText(opt.itemTxt);
            // The int is boxed into the tag here and unboxed again in onClick, so every row that
            // uses this listener must carry an Integer tag.
            ll.setTag(opt.tag);
            ll.setOnClickListener(this);
            option_container.addView(ll, lp);
        }
    }


    /**
     * Builds three lists that stay aligned by index: an optional repost entry first, three fixed
     * entries, an optional save entry, then a final 105 entry. For example, showRepost true and
     * showSave false give the tags 106, 101, 102, 103, 105.
     */
    private void addItems(boolean showSave, boolean showRepost) {
        List<String> strings = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        List<Integer> images = new ArrayList<>();
        if (showRepost) {
            strings.add("转发");
            tags.add(106);
            images.add(R.drawable.ic_bottom_retweet);
        }

        strings.add("微信好友");
        tags.add(101);
        images.add(R.drawable.ic_wechat);
        strings.add("朋友圈");
        tags.add(102);
        images.add(R.drawable.ic_circle);
        strings.add("QQ");
        tags.add(103);
        images.add(R.drawable.ic_qq);
        if (showSave) {
            strings.add("保存图片");
            tags.add(104);
            images.add(R.drawable.ic_save);
        }
        strings.add("更多");
        tags.add(105);
        images.add(R.drawable.ic_share_more);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        LinearLayout.LayoutParams lp;
        // Each share item is 1/4.5 of the screen width; for example, a 1080 px screen gives items
        // 240 px wide.
        int size = (int) (UIUtils.getScreenWidth() / 4.5f);
        for (int i = 0; i < strings.size(); i++) {
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_share_view, null);
            lp = new LinearLayout.LayoutParams(
                    size,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            ImageView iv_share_icon = (ImageView) ll.findViewById(R.id.ivIcon);
            TextView tv_ShareName = (TextView) ll.findViewById(R.id.tvName);
            iv_share_icon.setImageResource(images.get(i));
            tv_ShareName.setText(strings.get(i));
            ll.setTag(tags.get(i));
            ll.setOnClickListener(this);
            share_container.addView(ll, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The item callback is deferred to the end of the exit animation, so the sheet has already
        // been removed when the listener runs.
        final int tag = (int) v.getTag();
        dismiss(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mClickListener != null) {
                    mClickListener.onSheetItemClicked(tag);
                }
                if (tag == 39) {//新功能标记已看过
                    AppInstances.getCommonPreference().edit().putBoolean("key_is_show_new", true).apply();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private static BHBottomSheet getSheetView(Activity activity) {
        // Returns null when the activity has no content view or no sheet is attached to it.
        ViewGroup rootView = getRootView(activity);
        if (rootView == null) {
            return null;
        }
        return (BHBottomSheet) rootView.findViewById(R.id.bottom_sheet);
    }

    private void addThisToRootView() {
        Activity activity = UIUtils.getRootActivity(mActivity);
        ViewGroup rootView = getRootView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // When navigation is translucent, bottom padding equal to the virtual bar height keeps the
        // sheet above the navigation bar; otherwise there is no padding.
        int padding = SkinCompat.isTranslucentNavigation(activity.getWindow()) ? SkinCompat.getVirtualBarHeigh(activity) : 0;
        setPadding(0, 0, 0, padding);
        setLayoutParams(layoutParams);
        rootView.addView(this);
    }

    private static ViewGroup getRootView(Activity activity) {
        // android.R.id.content is the frame that holds the activity's own layout, so the sheet is
        // drawn over that layout.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private int getImgID(int tag) {
        // Stays 0 when no case matches; for example, the share tags 101 to 105 are not mapped
        // here.
        int resID = 0;
        switch (tag) {
            case 30:
                resID = R.drawable.ic_sheet_image;
                break;
            case 31:
                resID = R.drawable.ic_sheet_link;
                break;
            case 32:
                resID = R.drawable.ic_sheet_text;
                break;
            case 33:
                resID = R.drawable.ic_sheet_new;
                break;
            case 34:
                resID = R.drawable.ic_sheet_hot;
                break;
            case 35:
                resID = R.drawable.ic_sheet_video;
                break;
            case 36:
                resID = R.drawable.ic_sheet_vote;
                break;
            case 37:
                resID = R.drawable.ic_sheet_new_selected;
                break;
            case 38:
                resID = R.drawable.ic_sheet_hot_selected;
                break;
            case 39:
                resID = R.drawable.ic_sheet_calendar;
                break;
            case 15:
                resID = R.drawable.ic_sheet_reply;
                break;
            case 16:
                resID = R.drawable.ic_sheet_share;
                break;
            case 10:
                resID = R.drawable.ic_sheet_copy;
                break;
            case 12:
                resID = R.drawable.ic_sheet_report;
                break;
            case 11:
                resID = R.drawable.ic_sheet_delete;
                break;
            case 13:
                resID = R.drawable.ic_sheet_save;
                break;
            case 106:
                resID = R.drawable.ic_sheet_repost;
                break;
        }
        return resID;
    }

}

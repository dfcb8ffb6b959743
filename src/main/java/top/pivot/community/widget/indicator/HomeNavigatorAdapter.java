/*
 * Supplies the home page's tab strip: one title view per title, a line indicator, badges and crumb
 * counts, and for the first tab a drop-down popup where the user picks which following feed to
 * show. The popup is rebuilt on every open from three lists: two fixed default entries, the user's
 * own groups and the member tags. EventBus events fill those lists, and list clicks, deletions and
 * group creation change them. Each choice is kept in flag, user_group_id, tid and groupTag,
 * written as JSON to the common preferences and announced with a FollowUserGroupEvent or
 * TagTidEvent. Callers register for events with onCreate and stop them with onDestroy, and must
 * call registerViewPager before title clicks can switch pages or open the popup.
 */
package top.pivot.community.widget.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserGroupItemJson;
import top.pivot.community.json.UserGroupJson;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.follow.DefaultGroupJson;
import top.pivot.community.ui.follow.FollowGroupCreateDialog;
import top.pivot.community.ui.follow.GroupTagSaveJson;
import top.pivot.community.ui.follow.event.DeleteSelectedGroupTagEvent;
import top.pivot.community.ui.follow.event.FollowUserGroupEvent;
import top.pivot.community.ui.follow.event.ResetSelectedEvent;
import top.pivot.community.ui.follow.event.TagGroupEvent;
import top.pivot.community.ui.follow.event.TagTidEvent;
import top.pivot.community.ui.follow.event.UpdateGroupNameEvent;
import top.pivot.community.ui.follow.event.UserGroupEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.FlowLayout;

/**
 * Home页 TabAdapter
 */
public class HomeNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Tab titles, indexed like the pager pages. The constructor keeps the caller's array itself,
     * so changeTitleTxt writes into that array. Stays null when the constructor got null or an
     * empty array.
     */
    private String[] titles;
    /**
     * Number of tabs reported to the navigator; 0 for a null or empty title array.
     */
    private int count;
    /**
     * Crumb counts keyed by tab title, not by index. getTitleView looks them up with the current
     * title, so after changeTitleTxt renames a tab, a count stored under the old title no longer
     * shows on it.
     */
    private HashMap<String, Integer> crumbData = new HashMap<>();
    /**
     * Whether tab 1 shows its badge; set by setBadgeShow.
     */
    private boolean isShow;
    /**
     * Pager whose current item decides which title is drawn selected and which page a title click
     * opens; null until registerViewPager and after unregisterViewPager.
     */
    private ViewPager mViewPager;
    /**
     * Title view of tab 0, replaced each time that view is built. Every selection path writes the
     * chosen feed's label into it, so those paths rely on tab 0 having been built.
     */
    private HomeIndicatorTitleView tvFollowGroup;

    /**
     * Views of the most recent popup: scroll_view is the part that slides in and out, and ll_root
     * is the surrounding area that closes the popup on tap.
     */
    private View scroll_view, ll_root;
    /**
     * True while the own-group list is in edit mode. Entry clicks are ignored then, and dismissing
     * the popup clears it.
     */
    private boolean isEditState;
    /**
     * Popup of the last open; a new one is built and assigned on every open.
     */
    private PopupWindow mPopupwindow;
    /**
     * Edit/complete toggle of the current popup; its text decides which mode a click switches to.
     */
    private TextView tvEditGroup;
    /**
     * True while a slide-in or slide-out runs; a tab-0 click cannot open the popup then.
     */
    private boolean isAnimationing;
    /**
     * Length in milliseconds of both slides and of the triangle rotation on the tab.
     */
    private int animationDuration = 300;
    /**
     * The two fixed entries, ids "1" and "2", rebuilt on each popup open. Entry 0 is the fallback
     * after a reset or deletion. Empty until the popup has been opened once.
     */
    private List<DefaultGroupJson> defaultGroup = new ArrayList<>();
    /**
     * Tab-0 label for each default entry, at the same index as in defaultGroup; filled together
     * with it.
     */
    private List<String> defaultGroupSelected = new ArrayList<>();
    /**
     * Entry names read when tab 0's view is built. The popup only opens from that tab, so they are
     * set by the time createPopupwindow uses them.
     */
    private String mFollow, mTag;

    /**
     * The user's groups, in the same order as the entries of the group flow layout, with the add
     * entry after them. Filled by UserGroupEvent and changed by group creation and deletion.
     */
    private List<UserGroupItemJson> myUserGroups = new ArrayList<>();
    /**
     * Member tags shown in the third list; filled by TagGroupEvent.
     */
    private List<MemberTagJson> myTagGroups = new ArrayList<>();

    /**
     * Current selection as written to preferences. Its flag, together with which of its default,
     * group or tag parts is set, tells the kind. Null until a default entry is restored, a choice
     * is made or a rename event arrives.
     */
    private GroupTagSaveJson groupTag;

    /**
     * Kind values stored both in flag and in groupTag.flag.
     */
    private static final int FLAG_DEFAULT = 1;
    private static final int FLAG_GROUP = 2;
    private static final int FLAG_TAG = 3;
    /**
     * Kind of the current selection; -1 until the first choice or restore.
     */
    private int flag = -1;

    /**
     * Ids of the selected group and of the selected tag. The one not in use is set to an empty
     * string, and both are null before the first selection. changeTextColor uses them to find the
     * entry to highlight.
     */
    private String user_group_id, tid;

    /**
     * With no titles, the adapter reports zero tabs and titles stays null.
     */
    public HomeNavigatorAdapter(String[] titles) {
        if (titles == null || titles.length == 0) {
            this.count = 0;
        } else {
            this.count = titles.length;
            this.titles = titles;
        }
    }

    /**
     * Needed before title clicks can change the page or open the popup; without a pager every tab
     * is drawn deselected.
     */
    public void registerViewPager(ViewPager vp) {
        this.mViewPager = vp;
    }

    public void unregisterViewPager() {
        this.mViewPager = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Builds a fresh title view for one tab each time the navigator asks, for example after
     * notifyDataSetChanged from setBadgeShow, setCrumbCount or changeTitleTxt. Selection, badge
     * and crumb count are all decided here from current state.
     */
    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        HomeIndicatorTitleView titleView = new HomeIndicatorTitleView(context);
        titleView.setText(titles[index]);
        // The first tab is the following feed: it names the chosen group and opens the group list.
        if (index == 0) {
            // On a rebuild the plain title would replace the chosen group's name; copying the
            // previous tab-0 view's text keeps the current selection's label.
            if (tvFollowGroup != null) {
                titleView.setText(tvFollowGroup.getTextValue());
            }
            tvFollowGroup = titleView;
            mFollow = context.getString(R.string.group_popup_follow);
            mTag = context.getString(R.string.group_popup_tag);
            titleView.showDownTriangle();
        }

        // Selected state comes from the pager's current item at the moment the view is built.
        if (mViewPager != null && mViewPager.getCurrentItem() == index) {
            titleView.onSelected(index, getCount());
            titleView.setSelected(true);
        } else {
            titleView.onDeselected(index, getCount());
            titleView.setSelected(false);
        }
        // Runs before the tab 2 and tab 3 checks, which override the hideBadge this gives them.
        // Tab 1 follows isShow, tabs 2 and 3 show a badge until their guide preference is true,
        // and other tabs have none.
        if (isShow && index == 1) {
            titleView.showBadge();
        } else {
            titleView.hideBadge();
        }
        if (index == 2) {
            boolean state = AppInstances.getCommonPreference().getBoolean("key_is_show_information_guide", false);
            if (!state) {
                titleView.showBadge();
            } else {
                titleView.hideBadge();
            }
        }
        if (index == 3) {
            boolean state = AppInstances.getCommonPreference().getBoolean("key_is_show_discuss_guide", false);
            if (!state) {
                titleView.showBadge();
            } else {
                titleView.hideBadge();
            }
        }
        // A missing key leaves the view's crumb as built; a stored count, including 0, is applied.
        Integer crumbCount = crumbData.get(titles[index]);
        if (crumbCount != null) {
            titleView.setCrumbCount(crumbCount);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // A click on tab 0 while already on page 0 opens the group popup, but only
                    // when no slide runs and no popup is showing. The page switch below happens on
                    // every click, so from another tab the first click only switches.
                    if (index == 0 && mViewPager.getCurrentItem() == 0 && !isAnimationing
                            && (mPopupwindow == null || !mPopupwindow.isShowing())) {
                        showPopupwindow(v.getContext(), v);
                    }
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public float getTitleWeight(int index) {
        // All tabs share the width equally.
        return 1.0f;
    }

    /**
     * Builds the popup content, fills its three lists from the current state, sizes it and starts
     * the slide-in; showPopupwindow then shows it. Returns the same object it stores in
     * mPopupwindow.
     */
    private PopupWindow createPopupwindow(final Context context) {
        View popupWindowRoot = LayoutInflater.from(context).inflate(R.layout.layout_follow_tag, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The popup is created focusable
        // and made non-focusable at the end of this method.
        mPopupwindow = new PopupWindow(popupWindowRoot, -1, -2, true);
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resetting here makes the next popup, built fresh with its toggle reading "edit",
                // start in normal mode.
                isEditState = false;
            }
        });
        tvEditGroup = popupWindowRoot.findViewById(R.id.tv_edit_group_tag);
        fl_layout_default_group = popupWindowRoot.findViewById(R.id.fl_layout_default_group);
        fl_layout_mine_group = popupWindowRoot.findViewById(R.id.fl_layout_mine_group);
        fl_layout_mine_circle = popupWindowRoot.findViewById(R.id.fl_layout_mine_circle);
        ll_root = popupWindowRoot.findViewById(R.id.ll_root);
        final View ll_container = popupWindowRoot.findViewById(R.id.ll_container);
        scroll_view = popupWindowRoot.findViewById(R.id.scroll_view);
        // Swallow clicks on the content so they don't reach the dismissing root
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Taps on the area around the content slide the popup closed rather than dismissing it at
        // once.
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupwindowAnimation();
            }
        });
        final String edit = context.getString(R.string.group_edit);
        final String complete = context.getString(R.string.group_complete);
        // Hidden when the user has no groups; decided once per open.
        tvEditGroup.setVisibility(myUserGroups.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        tvEditGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fl_layout_mine_group == null || fl_layout_mine_group.getChildCount() <= 0) {
                    return;
                }
                // The mode is read from the toggle's text: "edit" switches edit mode on, anything
                // else switches it off. Both branches skip the last child, the add entry, when
                // showing or hiding delete icons.
                if (edit.equals(tvEditGroup.getText().toString())) {
                    isEditState = true;
                    tvEditGroup.setText(complete);
                    for (int i = 0; i < fl_layout_mine_group.getChildCount() - 1; i++) {
                        fl_layout_mine_group.getChildAt(i).findViewById(R.id.iv_follow_tag_delete).setVisibility(View.VISIBLE);
                    }
                    // Entering edit mode greys the other entries with CT_3. Leaving it restores
                    // CT_1 and re-highlights the current selection.
                    changeTextColor(true, context, R.color.CT_3);
                } else {
                    isEditState = false;
                    tvEditGroup.setText(edit);
                    for (int i = 0; i < fl_layout_mine_group.getChildCount() - 1; i++) {
                        fl_layout_mine_group.getChildAt(i).findViewById(R.id.iv_follow_tag_delete).setVisibility(View.GONE);
                    }
                    changeTextColor(false, context, R.color.CT_1);
                }
            }
        });

        // These are the same strings as mFollow and mTag, so choosing a default entry puts its own
        // name on tab 0.
        defaultGroupSelected.clear();
        defaultGroupSelected.add(context.getResources().getString(R.string.group_popup_follow));
        defaultGroupSelected.add(context.getResources().getString(R.string.group_popup_tag));

        defaultGroup.clear();
        // The ids "1" and "2" decide which event a click on that entry posts.
        defaultGroup.add(new DefaultGroupJson("1", mFollow));
        defaultGroup.add(new DefaultGroupJson("2", mTag));
        // Order matters: the default list runs first and may settle groupTag on default entry 0
        // when nothing else is saved. The group and tag lists then restore their selection only
        // when groupTag.flag names their kind.
        createDefaultGroupView(context, mFollow, mTag);
        createMyGroupView(context, mFollow);
        createMyTagView(context);

        // Measures the content at full screen width with no height limit, to learn how far it must
        // slide.
        ll_container.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Limit the popup content to two thirds of the screen height
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scroll_view.getLayoutParams();
        int measuredHeight;
        // Example: on a screen 1920 pixels high the cap is 1920*2/3 = 1280. Content measuring 1500
        // gets a scroll view 1280 high and slides from -1280; content of 900 keeps its height and
        // slides from -900.
        if (ll_container.getMeasuredHeight() > UIUtils.getScreenHeight() * 2 / 3) {
            layoutParams.height = UIUtils.getScreenHeight() * 2 / 3;
            measuredHeight = layoutParams.height;
        } else {
            measuredHeight = ll_container.getMeasuredHeight();
        }
        scroll_view.setLayoutParams(layoutParams);
        // Starts the content one full height above its place and moves it down to 0, so it drops
        // out from under the tab.
        ValueAnimator animator = ValueAnimator.ofFloat(-measuredHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scroll_view.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationing = true;
                // The tab's triangle turns over the same duration as the slide; the closing slide
                // calls this too.
                tvFollowGroup.triangleMarkRotate(animationDuration);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(animationDuration);
        animator.start();
        // No window animation; the ValueAnimator above does all the motion.
        mPopupwindow.setAnimationStyle(0);
        // The popup is neither focusable nor outside-touchable, so it is closed through
        // dismissPopupwindowAnimation rather than by the window itself.
        mPopupwindow.setFocusable(false);
        mPopupwindow.setOutsideTouchable(false);
        return mPopupwindow;
    }

    /**
     * Lists of the current popup: default entries, own groups plus the trailing add entry, and
     * member tags. All three are reassigned on each open.
     */
    private FlowLayout fl_layout_default_group;
    private FlowLayout fl_layout_mine_group;
    private FlowLayout fl_layout_mine_circle;

    /**
     * Adds one entry per default group and restores which one is selected from groupTag. A click
     * selects the entry, puts its label on tab 0, closes the popup, posts the matching event and
     * saves the choice.
     */
    private void createDefaultGroupView(final Context context, final String mFollow, final String mTag) {
        for (int index = 0; index < defaultGroup.size(); index++) {
            final int finalIndex = index;
            final DefaultGroupJson dg = defaultGroup.get(index);
            View layoutFollowTag = LayoutInflater.from(context).inflate(R.layout.view_follow_tag, null);
            ImageView deleteIcon = layoutFollowTag.findViewById(R.id.iv_follow_tag_delete);
            final TextView textView = layoutFollowTag.findViewById(R.id.tv_follow_tag_name);
            textView.setText(dg.defaultName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditState) {
                        return;
                    }
                    // Other entries are not deselected here, because the popup closes and is
                    // rebuilt on the next open.
                    textView.setSelected(true);
                    textView.setText(dg.defaultName);
                    tvFollowGroup.setText(defaultGroupSelected.get(finalIndex));
                    dismissPopupwindowAnimation();
                    // Id "1" posts a FollowUserGroupEvent with flag 0 and no group; id "2" posts a
                    // TagTidEvent with a null tid.
                    if ("1".equals(dg.defaultId)) {
                        FollowUserGroupEvent event = new FollowUserGroupEvent(0, null, null);
                        EventBus.getDefault().post(event);
                    } else if ("2".equals(dg.defaultId)) {
                        TagTidEvent event = new TagTidEvent(null);
                        EventBus.getDefault().post(event);
                    }
                    flag = FLAG_DEFAULT;
                    user_group_id = "";
                    tid = "";
                    groupTag = new GroupTagSaveJson(flag, dg);
                    saveGroupTagJson(groupTag);
                }
            });
            // A saved default entry is matched by id. When groupTag is null or holds no part at
            // all, entry 0 is chosen and saved. That can only happen on the first pass, since it
            // sets groupTag to entry 0 and later passes take the first branch. A saved group or
            // tag leaves every default entry unselected and flag unchanged.
            if (groupTag != null) {
                if (groupTag.defaultGroup != null) {
                    if (dg.defaultId.equals(groupTag.defaultGroup.defaultId)) {
                        flag = FLAG_DEFAULT;
                        user_group_id = "";
                        tid = "";
                        textView.setSelected(true);
                        textView.setText(dg.defaultName);
                        groupTag = new GroupTagSaveJson(flag, dg);
                        saveGroupTagJson(groupTag);
                        tvFollowGroup.setText(defaultGroupSelected.get(index));
                    }
                } else if (groupTag.userGroup == null && groupTag.memberTag == null){
                    flag = FLAG_DEFAULT;
                    user_group_id = "";
                    tid = "";
                    textView.setSelected(true);
                    textView.setText(defaultGroup.get(0).defaultName);
                    groupTag = new GroupTagSaveJson(flag, defaultGroup.get(0));
                    saveGroupTagJson(groupTag);
                    tvFollowGroup.setText(defaultGroupSelected.get(0));
                }
            } else {
                flag = FLAG_DEFAULT;
                user_group_id = "";
                tid = "";
                textView.setSelected(true);
                textView.setText(defaultGroup.get(0).defaultName);
                groupTag = new GroupTagSaveJson(flag, defaultGroup.get(0));
                saveGroupTagJson(groupTag);
                tvFollowGroup.setText(defaultGroupSelected.get(0));
            }
            // Default entries cannot be deleted: their icon stays hidden and has no handler.
            deleteIcon.setVisibility(View.GONE);
            fl_layout_default_group.addView(layoutFollowTag);
        }
    }

    /**
     * Adds one entry per own group, each with a delete handler, and restores the saved group's
     * selection. The add entry is appended last.
     */
    private void createMyGroupView(final Context context, final String mFollow) {
        for (int index = 0; index < myUserGroups.size(); index++) {
            final UserGroupItemJson ug = myUserGroups.get(index);
            View layoutFollowGroup = LayoutInflater.from(context).inflate(R.layout.view_follow_tag, null);
            ImageView deleteIcon = layoutFollowGroup.findViewById(R.id.iv_follow_tag_delete);
            final TextView textView = layoutFollowGroup.findViewById(R.id.tv_follow_tag_name);
            textView.setText(ug.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditState) {
                        return;
                    }
                    tvFollowGroup.setText(ug.name);
                    dismissPopupwindowAnimation();
                    // Posts the group and its name with FLAG_GROUP, then records and saves the
                    // choice.
                    FollowUserGroupEvent event = new FollowUserGroupEvent(FLAG_GROUP, ug, ug.name);
                    EventBus.getDefault().post(event);
                    flag = FLAG_GROUP;
                    user_group_id = ug.user_group_id;
                    tid = "";
                    groupTag = new GroupTagSaveJson(flag, ug, null);
                    saveGroupTagJson(groupTag);
                }
            });
            // When the saved kind is a group, flag becomes FLAG_GROUP on every pass. Only the
            // entry whose id matches groupTag's group is selected and sets user_group_id.
            if (groupTag != null && groupTag.flag == FLAG_GROUP) {
                flag = FLAG_GROUP;
                if (groupTag.userGroup != null && ug.user_group_id.equals(groupTag.userGroup.user_group_id)) {
                    tvFollowGroup.setText(groupTag.userGroup.name);
                    textView.setSelected(true);
                    user_group_id = ug.user_group_id;
                    tid = "";
                }
            }
            deleteIcon.setVisibility(View.GONE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; cancel does nothing.
                    new BHAlertDialog.Builder(context)
                            .setCancel(context.getString(R.string.group_cancel), null)
                            .setConfirm(context.getString(R.string.group_determine), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Whether the deleted group is the current one is read from
                                    // its entry's selected state. If it is, the feed falls back to
                                    // default entry 0, which is child 0 of the default list, and a
                                    // flag-0 FollowUserGroupEvent is posted.
                                    if (textView.isSelected()) {
                                        flag = FLAG_DEFAULT;
                                        groupTag = new GroupTagSaveJson(flag, defaultGroup.get(0));
                                        saveGroupTagJson(groupTag);
                                        tvFollowGroup.setText(defaultGroupSelected.get(0));
                                        TextView child = (TextView) fl_layout_default_group.getChildAt(0).findViewById(R.id.tv_follow_tag_name);
                                        child.setSelected(true);
                                        child.setText(defaultGroup.get(0).defaultName);
                                        user_group_id = "";
                                        tid = "";
                                        FollowUserGroupEvent event = new FollowUserGroupEvent(0, null, null);
                                        EventBus.getDefault().post(event);
                                    }
                                    // The view and the list entry are removed together, keeping
                                    // child index and myUserGroups index aligned for
                                    // changeTextColor. The server call follows without waiting for
                                    // it.
                                    fl_layout_mine_group.removeView(layoutFollowGroup);
                                    myUserGroups.remove(ug);
                                    deleteGroup(ug.user_group_id);
                                }
                            }).setMessage(context.getString(R.string.group_delete_group_hint)).show();
                }
            });
            fl_layout_mine_group.addView(layoutFollowGroup);
        }
        // The add entry does nothing in edit mode. Otherwise guests are sent to LoginActivity with
        // request code 100 and others get the name dialog; the popup closes either way.
        View layoutFollowGroupAdd = LayoutInflater.from(context).inflate(R.layout.view_follow_add_group, null);
        TextView textView = layoutFollowGroupAdd.findViewById(R.id.tv_follow_tag_name);
        textView.setText(R.string.group_new_group_hint);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) {
                    return;
                }
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(context, 100);
                } else {
                    createGroupDialog(context);
                }
                dismissPopupwindowAnimation();
            }
        });
        fl_layout_mine_group.addView(layoutFollowGroupAdd);
    }

    /**
     * Adds one entry per member tag and restores the saved tag's selection the same way as for
     * groups. Tags have no delete action here.
     */
    private void createMyTagView(final Context context) {
        for (int index = 0; index < myTagGroups.size(); index++) {
            final MemberTagJson tg = myTagGroups.get(index);
            View layoutFollowGroup = LayoutInflater.from(context).inflate(R.layout.view_follow_tag, null);
            ImageView deleteIcon = layoutFollowGroup.findViewById(R.id.iv_follow_tag_delete);
            final TextView textView = layoutFollowGroup.findViewById(R.id.tv_follow_tag_name);
            textView.setText(tg.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditState) {
                        return;
                    }
                    tvFollowGroup.setText(tg.name);
                    dismissPopupwindowAnimation();
                    // Posts the tag's tid, then records the choice with an empty group id and
                    // saves it.
                    TagTidEvent event = new TagTidEvent(tg.tid);
                    EventBus.getDefault().post(event);
                    flag = FLAG_TAG;
                    user_group_id = "";
                    tid = tg.tid;
                    groupTag = new GroupTagSaveJson(flag, null, tg);
                    saveGroupTagJson(groupTag);
                }
            });
            if (groupTag != null && groupTag.flag == FLAG_TAG) {
                flag = FLAG_TAG;
                if (groupTag.memberTag != null && tg.tid.equals(groupTag.memberTag.tid)) {
                    textView.setSelected(true);

                    user_group_id = "";
                    tid = groupTag.memberTag.tid;
                    tvFollowGroup.setText(groupTag.memberTag.name);
                }
            }
            deleteIcon.setVisibility(View.GONE);
            fl_layout_mine_circle.addView(layoutFollowGroup);
        }
    }

    /**
     * Each open builds a new popup and shows it below the clicked tab view; the slide-in has
     * already started in createPopupwindow.
     */
    private void showPopupwindow(final Context context, View anchorView) {
        createPopupwindow(context);
        mPopupwindow.showAsDropDown(anchorView);
    }

    /**
     * Slides the content up by its current height and dismisses the popup only when that slide
     * ends. The popup therefore stays showing during the slide, and tab 0 cannot reopen it
     * meanwhile. Used by entry clicks and by taps around the content.
     */
    private void dismissPopupwindowAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, -scroll_view.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scroll_view.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationing = true;
                tvFollowGroup.triangleMarkRotate(animationDuration);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationing = false;
                if (mPopupwindow != null) {
                    mPopupwindow.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(animationDuration);
        animator.start();
    }

    /**
     * Repaints every entry for edit mode on or off. With it on, default entries, the add entry and
     * tags take the given color while own groups stay CT_1. With it off, entries take the given
     * color and the one matching the current selection gets CM and is marked selected.
     */
    private void changeTextColor(boolean isEditState, Context context, int color) {
        for (int i = 0; i < fl_layout_default_group.getChildCount(); i++) {
            TextView child = (TextView) fl_layout_default_group.getChildAt(i).findViewById(R.id.tv_follow_tag_name);
            child.setTextColor(context.getResources().getColor(color));
            if (!isEditState) {
                // A default entry counts as current only when no group or tag id is set and tab
                // 0's text equals that entry's label.
                if (TextUtils.isEmpty(user_group_id) && TextUtils
                        .isEmpty(tid) && TextUtils.equals(tvFollowGroup.getTextValue(), defaultGroupSelected.get(i))) {
                    child.setTextColor(context.getResources().getColor(R.color.CM));
                    child.setSelected(true);
                }
            }
        }
        // The last child of the group layout is the "new group" entry
        for (int i = 0; i < fl_layout_mine_group.getChildCount() - 1; i++) {
            TextView child = (TextView) fl_layout_mine_group.getChildAt(i).findViewById(R.id.tv_follow_tag_name);
            child.setTextColor(context.getResources().getColor(R.color.CT_1));
            if (!isEditState) {
                // Child i is paired with myUserGroups.get(i), which holds while the popup is open
                // because deletion removes both together.
                if (TextUtils.isEmpty(tid) && TextUtils.equals(user_group_id, myUserGroups.get(i).user_group_id)) {
                    child.setTextColor(context.getResources().getColor(R.color.CM));
                    child.setSelected(true);
                }
            }
        }
        TextView childNew = (TextView) fl_layout_mine_group.getChildAt(fl_layout_mine_group.getChildCount() - 1).findViewById(R.id.tv_follow_tag_name);
        childNew.setTextColor(context.getResources().getColor(color));
        for (int i = 0; i < fl_layout_mine_circle.getChildCount(); i++) {
            TextView child = (TextView) fl_layout_mine_circle.getChildAt(i).findViewById(R.id.tv_follow_tag_name);
            child.setTextColor(context.getResources().getColor(color));
            if (!isEditState) {
                // A tag entry counts as current when no group id is set and its tid equals the
                // current tid.
                if (TextUtils.isEmpty(user_group_id) && TextUtils.equals(tid, myTagGroups.get(i).tid)) {
                    child.setTextColor(context.getResources().getColor(R.color.CM));
                    child.setSelected(true);
                }
            }
        }
    }

    /**
     * Rebuilds the titles so tab 1's badge follows the new value.
     */
    public void setBadgeShow(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Line indicator in the skin's CM color, 34 dp wide and 2 dp high, with a 2 dp corner
        // radius.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setColors(SkinCompatResources.getInstance().getColor(R.color.CM));
        float dip2 = UIUtils.dpToPx(2.0f);
        indicator.setLineWidth(UIUtils.dpToPx(34.0f));
        indicator.setLineHeight(dip2);
        indicator.setRoundRadius(dip2);
        return indicator;
    }

    /**
     * Stored under the tab's title, so getTitleView shows it on the tab whose current title
     * matches.
     */
    public void setCrumbCount(String currentTypeName, int count) {
        crumbData.put(currentTypeName, count);
        notifyDataSetChanged();
    }

    public void changeTitleTxt(int index, String changeTxt) {
        // An index at or above the length is ignored.
        if (index < titles.length) {
            titles[index] = changeTxt;
            notifyDataSetChanged();
        }
    }

    /**
     * Serializes with fastjson and writes under "key_group_tag_json"; apply() commits the write
     * asynchronously.
     */
    private void saveGroupTagJson(GroupTagSaveJson groupTagSaveJson) {
        SharedPreferences preference = AppInstances.getCommonPreference();
        preference.edit().putString("key_group_tag_json", JSON.toJSONString(groupTagSaveJson)).apply();
    }

    /**
     * Replaces the tag list; a null list is ignored. An open popup keeps its entries, so the
     * change shows at the next open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagGroup(TagGroupEvent event) {
        if (event != null) {
            if (event.tags != null) {
                myTagGroups.clear();
                myTagGroups.addAll(event.tags);
            }
        }
    }

    /**
     * Replaces the own-group list the same way; it also decides whether the edit toggle is visible
     * at the next open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userGroup(UserGroupEvent event) {
        if (event != null) {
            if (event.userGroups != null) {
                myUserGroups.clear();
                myUserGroups.addAll(event.userGroups);
            }
        }
    }

    /**
     * Asks the server to delete the group. The success result is ignored, and a failure only shows
     * the error message as a toast; the caller has already changed local state.
     */
    private void deleteGroup(String user_group_id) {
        JSONObject json = new JSONObject();
        json.put("user_group_id", user_group_id);
        HttpEngine.getInstance().create(FollowService.class)
                .followDeleteUserGroup(json)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson json) {

                    }
                });
    }

    /**
     * After the server creates the group, it becomes the current selection: it is put first in
     * myUserGroups, saved and posted. flag and tab 0's text change even when the response is null.
     */
    private void createGroup(final String name, Context context) {
        JSONObject json = new JSONObject();
        json.put("name", name);
        HttpEngine.getInstance().create(FollowService.class)
                .followCreateUserGroup(json)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserGroupJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(UserGroupJson json) {
                        flag = FLAG_GROUP;
                        tvFollowGroup.setText(name);
                        if (json != null) {
                            myUserGroups.add(0, json.user_group);
                            user_group_id = json.user_group.user_group_id;
                            tid = "";
                            groupTag = new GroupTagSaveJson(flag, json.user_group, null);
                            saveGroupTagJson(groupTag);
                            FollowUserGroupEvent event = new FollowUserGroupEvent(FLAG_GROUP, json.user_group, json.user_group.name);
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

    /**
     * The context must be an Activity for the cast; the dialog hands back the entered name.
     */
    private void createGroupDialog(final Context context) {
        FollowGroupCreateDialog.showBottomSheetDialog((Activity) context, null, null, new FollowGroupCreateDialog.DialogOkCallback() {
            @Override
            public void ok(String msg) {
                createGroup(msg, context);
            }
        });
    }

    /**
     * Renames tab 0 and the saved selection. Because && binds tighter than ||, this runs when flag
     * is -1, or when flag is FLAG_GROUP and the renamed group is the current one. The saved kind
     * becomes a group in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupName(UpdateGroupNameEvent event) {
        if (event != null) {
            // flag -1: nothing chosen in the list since the start, so the feed shows the saved group.
            if (event.userGroup != null && (flag == -1 || flag == FLAG_GROUP
                    && TextUtils.equals(user_group_id, event.userGroup.user_group_id))) {
                tvFollowGroup.setText(event.userGroup.name);
                groupTag = new GroupTagSaveJson(FLAG_GROUP, event.userGroup, null);
                saveGroupTagJson(groupTag);
            }
        }
    }

    /**
     * On any login state change, the saved selection is cleared to an empty string, both lists are
     * emptied and the feed is reset to default entry 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearData(LoginStateChangeEvent event) {
        SharedPreferences preference = AppInstances.getCommonPreference();
        preference.edit().putString("key_group_tag_json", "").apply();
        myTagGroups.clear();
        myUserGroups.clear();
        resetSelectedFollowedPeople();
    }

    /**
     * Resets only when the deleted group or tag is the current one; the group check runs first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedGroupTag(DeleteSelectedGroupTagEvent event) {
        if (event != null) {
            if (event.userGroup != null && TextUtils.equals(user_group_id, event.userGroup.user_group_id)) {
                resetSelectedFollowedPeople();
            } else if (event.memberTag != null && TextUtils.equals(tid, event.memberTag.tid)) {
                resetSelectedFollowedPeople();
            }
        }
    }

    /**
     * Works like resetSelectedFollowedPeople but posts no event. It saves and repaints only after
     * the popup has been built once; before that only the fields change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetSelected(ResetSelectedEvent event) {
        if (event != null) {
            flag = FLAG_DEFAULT;
            user_group_id = "";
            tid = "";
            if (!defaultGroup.isEmpty() && fl_layout_default_group != null
                    && fl_layout_default_group.getChildCount() > 0) {
                groupTag = new GroupTagSaveJson(flag, defaultGroup.get(0));
                saveGroupTagJson(groupTag);
                tvFollowGroup.setText(defaultGroupSelected.get(0));
                TextView child = (TextView) fl_layout_default_group.getChildAt(0).findViewById(R.id.tv_follow_tag_name);
                child.setSelected(true);
                child.setText(defaultGroup.get(0).defaultName);
            }
        }
    }

    /**
     * Falls back to default entry 0: clears the ids, saves and shows that entry where the lists
     * exist, and always posts a flag-0 FollowUserGroupEvent. Before the first popup open the lists
     * are empty and the layout null, so only the fields change and the event is sent.
     */
    private void resetSelectedFollowedPeople() {
        flag = FLAG_DEFAULT;
        user_group_id = "";
        tid = "";
        if (defaultGroup != null && defaultGroup.size() > 0) {
            groupTag = new GroupTagSaveJson(flag, defaultGroup.get(0));
            saveGroupTagJson(groupTag);
        }
        if (defaultGroupSelected != null && defaultGroupSelected.size() > 0) {
            tvFollowGroup.setText(defaultGroupSelected.get(0));
        }
        if (fl_layout_default_group != null && fl_layout_default_group.getChildCount() > 0) {
            TextView child = (TextView) fl_layout_default_group.getChildAt(0).findViewById(R.id.tv_follow_tag_name);
            child.setSelected(true);
            if (defaultGroup != null && defaultGroup.size() > 0) {
                child.setText(defaultGroup.get(0).defaultName);
            }
        }
        FollowUserGroupEvent event = new FollowUserGroupEvent(0, null, null);
        EventBus.getDefault().post(event);
    }

    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    /**
     * Stops event delivery; call once for each onCreate.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}

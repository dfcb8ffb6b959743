/*
 * Shows the followed-posts feed in a pull-to-refresh list and keeps it in step with app-wide
 * EventBus events. On creation it restores the last picked group or tag from a saved JSON
 * preference, sets the matching feed type and ids on a FollowPostModel, and asks the model to
 * refresh. The model fills the shared PostAdapter and calls back onRefreshed or onLoadMore, where
 * the fragment sets the spinner, the load-more state and the empty or error views. Switch events
 * change user_group_id, tid and type together, and showGroupHeader adds a header card only while a
 * user group is shown. Every later pull, load-more and retry reuses the type field, so it must
 * match the ids set on the model.
 */
package top.pivot.community.ui.follow;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.UserGroupItemJson;
import top.pivot.community.json.UserGroupJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.follow.event.FollowUserGroupEvent;
import top.pivot.community.ui.follow.event.RefreshGroupTagEvent;
import top.pivot.community.ui.follow.event.TagTidEvent;
import top.pivot.community.ui.follow.event.UpdateGroupNameEvent;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.HomeRefreshEvent;
import top.pivot.community.ui.post.event.InsertHomeEvent;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.WebImageView;

public class FollowPostFragment extends BaseFragment implements RefreshListener {

    @BindView(R.id.refresh_layout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    public static FollowPostFragment newInstance() {
        return new FollowPostFragment();
    }

    /**
     * A single adapter created here and handed to the model, which replaces or appends its data;
     * header views count toward adapter positions, so data indexes are shifted by
     * getHeadViewCount() before removing.
     */
    private PostAdapter adapter;

    /**
     * The switch handlers keep at most one of these non-empty, and the checks in onViewCreated,
     * onResume and the error retry pick TYPE_FOLLOW when user_group_id is set, otherwise TYPE_TAG
     * when tid is set.
     */
    private String user_group_id;
    private String tid;

    private FollowPostModel model;

    /**
     * Set when a follow change arrives while the empty view shows; the next onResume reloads the
     * feed once and clears it.
     */
    private boolean isRefresh;

    /**
     * Set after a post is inserted at the top, so the next onResume returns early instead of
     * reloading the feed over it.
     */
    private boolean isInsert;
    private LinearLayoutManager layoutManager;
    /**
     * The last group or tag selection read from the preference key_group_tag_json; it stays null
     * when the value is empty or does not parse.
     */
    private GroupTagSaveJson groupTag;

    /**
     * The user group the feed shows, or null.
     */
    private UserGroupItemJson userGroup;

    /**
     * Inflated once in onViewCreated, then added to or removed from the adapter as the selection
     * changes.
     */
    private View header;

    private WebImageView wiv_avatar;

    private TextView tv_primary_title, tv_group_name, tv_group_member_count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and bound at once, so every @BindView field, including the
        // empty views declared further down, is set before onViewCreated uses it.
        View view = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The feed type passed to every model.refresh and loadMore call; it starts as TYPE_FOLLOW.
     */
    private int type;

    /**
     * name is the shown group's name and is also passed to GroupAddMemberActivity; the three
     * strings are labels read from resources once in onViewCreated.
     */
    private String name, manageStr, tagStr, coinTagStr;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manageStr = getActivity().getString(R.string.group_manage);
        tagStr = getActivity().getString(R.string.group_tag);
        coinTagStr = getActivity().getString(R.string.group_coin_tag);

        //获取分组信息
        String json = AppInstances.getCommonPreference().getString("key_group_tag_json", "");
        // An empty or malformed saved value leaves groupTag null, so the feed opens as TYPE_FOLLOW
        // with no group or tag.
        if (!TextUtils.isEmpty(json)) {
            try {
                groupTag = JSON.parseObject(json, GroupTagSaveJson.class);
            } catch (JSONException e) {

            }
        }


        adapter = new PostAdapter(getActivity());

        //进页面默认是我关注的
        type = FollowPostModel.TYPE_FOLLOW;


        // Scoped to this fragment; the listener and adapter are set on it again each time the view
        // is created.
        model = ViewModelProviders.of(this).get(FollowPostModel.class);
        // Precedence is userGroup, then memberTag, then defaultGroup. A defaultGroup whose
        // defaultId is "2" selects the tag feed without setting a tid.
        if (groupTag != null) {
            if (groupTag.userGroup != null) {
                type = FollowPostModel.TYPE_FOLLOW;
                userGroup = groupTag.userGroup;
                user_group_id = groupTag.userGroup.user_group_id;

                model.setUserGroupId(user_group_id);
            } else if (groupTag.memberTag != null) {

                type = FollowPostModel.TYPE_TAG;

                tid = groupTag.memberTag.tid;

                model.setTid(tid);
            } else if (groupTag.defaultGroup != null) {

                if (TextUtils.equals(groupTag.defaultGroup.defaultId, "2")) {

                    type = FollowPostModel.TYPE_TAG;
                } else {
                    type = FollowPostModel.TYPE_FOLLOW;
                }

            } else {

                type = FollowPostModel.TYPE_FOLLOW;

            }
        }

        // Both must be set before the refresh below, because the model's callbacks use the
        // listener and write to the adapter.
        model.setListener(this);

        model.setAdapter(adapter);


        // Re-derives the type from the restored ids; for a defaultGroup both ids are empty, so the
        // type chosen above stands.
        if (!TextUtils.isEmpty(user_group_id)) {
            type = FollowPostModel.TYPE_FOLLOW;
        } else if (!TextUtils.isEmpty(tid)) {
            type = FollowPostModel.TYPE_TAG;
        }
        // The spinner stays until onRefreshed hides it, on success or failure.
        progressBar.setVisibility(View.VISIBLE);
        model.refresh(type);
        // The home tab's group list (HomeNavigatorAdapter) is filled from these.
        model.refreshGroup();


        //顶部
        header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_follow_post_header, refreshLayout.getRecyclerView(), false);
        wiv_avatar = (WebImageView) header.findViewById(R.id.wiv_avatar);
        tv_primary_title = (TextView) header.findViewById(R.id.tv_primary_title);
        tv_group_name = (TextView) header.findViewById(R.id.tv_group_name);
        tv_group_member_count = (TextView) header.findViewById(R.id.tv_group_member_count);
        // The header manages the shown group: its name renames it, the rest adds or removes members.
        tv_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameGroup();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the current member uids for the add-member screen; with no group or no
                // members the list goes out empty.
                ArrayList<String> uids = new ArrayList<>();
                if (userGroup != null && userGroup.members != null) {
                    for (MemberJson member : userGroup.members) {
                        uids.add(member.uid);
                    }
                }
                GroupAddMemberActivity.open(getActivity(), user_group_id, name, uids);
            }
        });


        // Fills the header texts only for a restored user group; the header is attached further
        // down, after setAdapter.
        if (groupTag != null) {
            if (groupTag.userGroup != null) {
                name = groupTag.userGroup.name;

                wiv_avatar.setActualImageResource(R.drawable.ic_group_manage);

                tv_primary_title.setText(manageStr);
                tv_group_name.setText(name);

                tv_group_member_count.setText(getResources().getString(R.string.group_member_count_format, BHUtils.getNumStyle(groupTag.userGroup.member_count)));

            }
        }
        refreshLayout.setAdapter(adapter);

        //触摸列表时收起软键盘
        refreshLayout.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                // Returning false leaves the touch for the list, so scrolling still works after
                // the keyboard is hidden.
                return false;
            }
        });

        // Pull and load-more both read the type field at call time, so they follow the latest
        // group or tag switch.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                model.refresh(type);
            }

            @Override
            public void onLoadMore() {
                model.loadMore(type);
            }
        });

        // Any attached header is removed before adding, so it is not added twice. A restored tag
        // always attaches the header; a restored user group attaches it only when member_count is
        // above zero, so a group with 0 members opens with no header.
        if (groupTag != null) {
            if (groupTag.memberTag != null) {
                if (adapter.getHeadViewCount() > 0) {
                    adapter.removeHeaderView(header);
                }
                adapter.addHeaderView(header);
            }
            if (groupTag.userGroup != null) {
                if (adapter.getHeadViewCount() > 0) {
                    adapter.removeHeaderView(header);
                }
                if (groupTag.userGroup.member_count > 0) {
                    adapter.addHeaderView(header);
                }

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(UserFollowEvent event) {
        // Only marks the feed stale here; the reload itself happens in onResume.
        if (ll_empty_home.getVisibility() == View.VISIBLE) {
            isRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event != null) {
            if (adapter == null) {
                return;
            }
            // Finds the post by pid in the adapter data, then adds the header count because
            // adapter positions include headers; e.g. data index 0 with one header removes
            // position 1. The empty view shows once the last post is gone.
            int index = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
            if (index == -1) {
                return;
            }
            adapter.remove(index + adapter.getHeadViewCount());
            if (adapter.getData().size() == 0) {
                ll_empty_home.setVisibility(View.VISIBLE);
            }
        }

    }

    @BindView(R.id.ll_empty_home)
    View ll_empty_home;
    @BindView(R.id.iv_empty)
    EmptyView empty_view;
    @BindView(R.id.ll_empty_view)
    View empty_view_group;

    @OnClick({R.id.img_self_add, R.id.iv_empty})
    public void onClick(View view) {
        // img_self_add opens the follow guidance screen; iv_empty opens the add-member screen for
        // the current group with no preselected members.
        switch (view.getId()) {
            case R.id.img_self_add:

                FollowGuidanceActivity.open(getActivity());

                break;

            case R.id.iv_empty:
                GroupAddMemberActivity.open(getActivity(), user_group_id, name, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An insert since the last resume takes priority: isRefresh stays set and is handled on a
        // later resume.
        if (isInsert) {
            isInsert = false;
            return;
        }
        if (isRefresh) {
            progressBar.setVisibility(View.VISIBLE);
            ll_empty_home.setVisibility(View.GONE);
            isRefresh = false;
            if (!TextUtils.isEmpty(user_group_id)) {
                type = FollowPostModel.TYPE_FOLLOW;
            } else if (!TextUtils.isEmpty(tid)) {
                type = FollowPostModel.TYPE_TAG;
            }
            model.refresh(type);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both visibility paths end in refreshByTimeInterval, one for show/hide toggling and one
        // for pager visibility.
        if (!hidden && getUserVisibleHint()) {
            refreshByTimeInterval();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshByTimeInterval();
        }
    }

    private void refreshByTimeInterval() {
        // Refreshes only when more than 14,400,000 ms (4 hours) have passed since the last
        // successful refresh saved by saveRefreshTime. With no saved time the default is now, so
        // the gap is about zero and nothing reloads. The model check covers calls that arrive
        // before onViewCreated sets it.
        long time = AppInstances.getCommonPreference().getLong("key_home_follow", System.currentTimeMillis());
        long current = System.currentTimeMillis();
        long minute = current - time;
        if (minute > 14400000L && model != null) {
            model.refresh(type);
        }
    }

    private void saveRefreshTime() {
        // Called only after a successful refresh, so a failed load does not reset the interval.
        AppInstances.getCommonPreference().edit().putLong("key_home_follow", System.currentTimeMillis()).apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertHomeEvent event) {
        // Skipped when the feed is empty; otherwise the list scrolls to the top and the post goes
        // in at the first data position, just after any header.
        if (event.postJson != null) {
            if (adapter.getData().isEmpty()) {
                return;
            }
            refreshLayout.getRecyclerView().scrollToPosition(0);
            adapter.insertPosition(event.postJson, adapter.getHeadViewCount());
            isInsert = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        if (event == null) return;
        int index;
        if (adapter == null) {
            return;
        }
        index = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (index == -1) {
            return;
        }
        // A null postJson removes the entry, offset by the header count; otherwise the new copy
        // keeps the old entry's is_top flag before replacing it at its data index.
        if (event.postJson == null) {
            adapter.remove(index + adapter.getHeadViewCount());
        } else {
            event.postJson.is_top = ((PostJson) adapter.getData().get(index)).is_top;
            adapter.refreshData(event.postJson, index);
        }
    }

    /**
     * A group picked in the home tab's group list (none: everyone followed); the feed shows the
     * posts of its members under its header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchGroup(FollowUserGroupEvent event) {
        // A null group becomes an empty user_group_id, so the model sends no user_group_id. tid is
        // cleared on both the fragment and the model, so the onResume and retry checks cannot fall
        // back to TYPE_TAG.
        userGroup = event.userGroup;
        user_group_id = userGroup == null ? "" : userGroup.user_group_id;
        name = event.name;
        tid = "";
        showGroupHeader();
        model.setTid(tid);
        model.setUserGroupId(user_group_id);
        type = FollowPostModel.TYPE_FOLLOW;
        progressBar.setVisibility(View.VISIBLE);
        model.refresh(type);
    }

    /**
     * A followed tag picked in the home tab's group list (none: all followed tags).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTag(TagTidEvent event) {
        // userGroup is cleared before showGroupHeader, which therefore removes the header; a null
        // tid becomes empty, so the model sends no tid.
        userGroup = null;
        user_group_id = "";
        tid = event.tid == null ? "" : event.tid;
        showGroupHeader();
        model.setUserGroupId(user_group_id);
        model.setTid(tid);
        type = FollowPostModel.TYPE_TAG;
        progressBar.setVisibility(View.VISIBLE);
        model.refresh(type);
    }

    /**
     * Members of a group were added or removed (GroupAddMemberAdapter): the shown group reloads
     * its header and its posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupTag(RefreshGroupTagEvent event) {
        // Ignores events when no group is shown or for another group; e.g. an event for group B
        // while group A is shown does nothing.
        if (TextUtils.isEmpty(user_group_id) || !TextUtils.equals(user_group_id, event.user_group_id)) {
            return;
        }
        new FollowApi().followUserGroupDetail(user_group_id).observeOn(AndroidSchedulers.mainThread())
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
                        // The selection may change while the request runs, so a reply for a group
                        // that is no longer shown is dropped.
                        if (json.user_group == null || !TextUtils.equals(user_group_id, json.user_group.user_group_id)) {
                            return;
                        }
                        userGroup = json.user_group;
                        showGroupHeader();
                        model.refresh(type);
                    }
                });
    }

    private void showGroupHeader() {
        // Always removes the header first and re-adds it only for a user group, so repeated calls
        // do not stack it, and tag or everyone selections show no header.
        adapter.removeHeaderView(header);
        if (userGroup != null) {
            name = userGroup.name;
            wiv_avatar.setActualImageResource(R.drawable.ic_group_manage);
            tv_primary_title.setText(manageStr);
            tv_group_name.setText(name);
            tv_group_member_count.setText(getResources().getString(R.string.group_member_count_format, BHUtils.getNumStyle(userGroup.member_count)));
            adapter.addHeaderView(header);
        }
    }

    private void renameGroup() {
        // Does nothing without a shown group. The group is captured when the dialog is confirmed,
        // so a successful rename updates that object even if the user switched groups meanwhile,
        // and the header is redrawn only if it is still the shown group. Two empty JSONArray
        // arguments go with the new name, and other screens learn it through UpdateGroupNameEvent.
        if (userGroup == null) {
            return;
        }
        FollowGroupCreateDialog.showBottomSheetDialog(getActivity(), null, getString(R.string.group_modify), new FollowGroupCreateDialog.DialogOkCallback() {
            @Override
            public void ok(final String newName) {
                final UserGroupItemJson group = userGroup;
                new FollowApi().followUpdateUserGroup(group.user_group_id, newName, new JSONArray(), new JSONArray())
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
                                group.name = newName;
                                if (group == userGroup) {
                                    showGroupHeader();
                                }
                                EventBus.getDefault().post(new UpdateGroupNameEvent(group));
                            }
                        });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
        // Triggers the list's own refresh; clearData also handles this same event and resets the
        // selection.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Acts only while this page is visible to the user, and scrolls to the top first when
        // there are posts.
        if (getUserVisibleHint() && refreshLayout != null) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearData(LoginStateChangeEvent event) {
        // Clears the saved selection, so the next onViewCreated starts on the default follow feed,
        // then resets the live selection.
        AppInstances.getCommonPreference().edit().putString("key_group_tag_json", "").apply();

        resetSelectedFollowedPeople();
    }

    /**
     * 重置精选关注之后的选择
     */
    private void resetSelectedFollowedPeople() {
        // Reloads the group and tag lists, clears the model's user_group_id and refreshes the
        // follow feed; the model's tid is left as it was, but TYPE_FOLLOW requests never read it.
        type = FollowPostModel.TYPE_FOLLOW;
        user_group_id = "";
        tid = "";
        name = "";
        userGroup = null;
        showGroupHeader();

        model.refreshGroup();
        model.setUserGroupId(user_group_id);
        model.refresh(type);
    }


    @Override
    public void onRefreshed(boolean success, String toast, int dataSize, boolean hasMoreData) {
        // Failed loads report hasMoreData true, so load-more stays enabled after an error.
        progressBar.setVisibility(View.GONE);

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (hasMoreData) {
                refreshLayout.resetNoMoreData();
                refreshLayout.setEnableLoadmore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
        }

        if (success) {
            saveRefreshTime();
            empty_view.setVisibility(View.GONE);
            if (dataSize == 0) {
                // For a user group with no posts, the empty view shows only while the header is
                // attached, moved down by a 65 dp top margin; without the header it stays hidden.
                if (type == FollowPostModel.TYPE_FOLLOW && !TextUtils.isEmpty(user_group_id)) {
                    //在没进入分组只有在header已显示的情况下才显示上面的虚线和加人
                    if (adapter.getHeadViewCount() > 0) {
                        ll_empty_home.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_empty_home.getLayoutParams();
                        layoutParams.topMargin = UIUtils.dpToPx(65);
                        ll_empty_home.setLayoutParams(layoutParams);
                    } else {
                        ll_empty_home.setVisibility(View.GONE);
                    }

                } else {
                    // Any other feed with zero posts shows the empty view with its current layout
                    // params.
                    ll_empty_home.setVisibility(View.VISIBLE);
                }
            } else {
                //在手动刷新的情况下也要滚动到顶部
                ll_empty_home.setVisibility(View.GONE);
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }
        } else {
            ToastUtil.showLENGTH_SHORT(toast);
        }

        if (!success) {
            // On failure the error view replaces the list only when no posts are loaded, and its
            // retry re-derives the type from the ids before refreshing.
            ll_empty_home.setVisibility(View.GONE);

            if (adapter.getData().isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
                empty_view.showError(new EmptyView.OnErrorClickListener() {
                    @Override
                    public void onErrorClick() {
                        if (!TextUtils.isEmpty(user_group_id)) {
                            type = FollowPostModel.TYPE_FOLLOW;
                        } else if (!TextUtils.isEmpty(tid)) {
                            type = FollowPostModel.TYPE_TAG;
                        }
                        model.refresh(type);
                    }
                });
            } else {
                empty_view.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onLoadMore(boolean result, String toast, boolean hasMoreData) {

        // Only the no-more-data and failure cases update the list's load-more state here; failures
        // pass hasMoreData true, so they reach only finishLoadmoreWithError.
        if (refreshLayout != null) {
            if (!hasMoreData) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        if (!result) {
            ToastUtil.showLENGTH_SHORT(toast);
            refreshLayout.finishLoadmoreWithError();
        }

    }
}

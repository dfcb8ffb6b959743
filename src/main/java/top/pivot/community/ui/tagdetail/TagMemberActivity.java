/*
 * Shows a tag's subscriber list below a header with the tag's cover, name, description and
 * subscriber count, and lets the viewer join or leave the tag. The tag arrives as a Parcelable
 * extra through open. initViews reads it, wires pull-to-refresh and load-more to fetchUsers, and
 * leaves the screen if the tag is missing. fetchUsers pages through the member API with a cursor
 * and mirrors every loaded page into mTag.crt_favored_users. Joining or leaving posts a
 * TagFollowEvent, and updateFollowState, an EventBus subscriber on the main thread, updates mTag's
 * flag, count and list from that event and redraws the adapter.
 */
package top.pivot.community.ui.tagdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.member.funs.FunsAdapter;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.WebImageView;

public class TagMemberActivity extends BaseActivity implements RefreshListener {

    /**
     * Key under which open stores the tag and from which initViews reads it back.
     */
    private static final String EXTRA_KEY_TAG = "extra-key-tag";

    private BaseTagJson mTag;
    private LinearLayout container;

    private TextView applyBtn;
    private TextView countView;
    private boolean isCurrentAdmin;
    /**
     * Paging token for the member list. Null asks for the first page, and fetchUsers resets it to
     * null on every refresh.
     */
    private String cursor;
    private TagApi tagApi;
    private FunsAdapter adapter;

    /**
     * These four views are assigned by TagMemberActivity_ViewBinding from the layout before
     * initViews uses them.
     */
    EmptyView empty_view;
    BHRefreshLayout refreshLayout;
    public TextView tv_join;
    TextView tv_title;


    /**
     * Starts the screen with the tag packed as a Parcelable extra; initViews goes back at once if
     * that extra cannot be read.
     */
    public static void open(Context context, BaseTagJson tag) {
        Intent i = new Intent(context, TagMemberActivity.class);
        i.putExtra(EXTRA_KEY_TAG, tag);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tag_member;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            mTag = intent.getParcelableExtra(EXTRA_KEY_TAG);
        }
        // Every later step dereferences mTag, so a missing intent or extra sends the screen back
        // instead of building it.
        if (mTag != null) {
            // 关注按钮
            tv_join.setSelected(mTag.favored);
            // The button's selected state doubles as the joined flag that onClickTvJoin reads.
            tv_join.setText(mTag.favored ? R.string.tag_joined : R.string.tag_join);
            adapter = new FunsAdapter(this);
            refreshLayout.setAdapter(adapter);
            tagApi = new TagApi();
            refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchUsers(true);
                }

                @Override
                public void onLoadMore() {
                    fetchUsers(false);
                }
            });

            // initHeaderView must run after the adapter is created because it adds the header to
            // that adapter; the first fetchUsers(true) then fills the rows beneath it.
            initHeaderView();
            fetchUsers(true);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickTvJoin() {
        // The current joined state is read from the button, not from mTag, so true here means the
        // viewer is leaving. An admin who is still a member gets a toast, and no request is sent.
        boolean isFollow = tv_join.isSelected();
        if (isCurrentAdmin && isFollow) {
            ToastUtil.showLENGTH_SHORT("请先卸任话事人");
            return;
        }
        // Only errors from the follow request are acted on, and they just show their message as a
        // toast.
        getFollowApi().follow(isFollow, false, mTag.tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson emptyJson) { }
        });
        // The event is posted without waiting for the request, so updateFollowState changes the
        // count and list before the server answers. A selected button sends 0 and an unselected
        // one sends 1.
        EventBus.getDefault().post(new TagFollowEvent(mTag.tid, isFollow ? 0 : 1));
    }

    /**
     * Builds the header once from mTag. countView is kept in a field so updateFollowState can
     * rewrite the count later.
     */
    private void initHeaderView(){
        View view = LayoutInflater.from(this).inflate(R.layout.item_head_tag_member,null);
        WebImageView imageView = (WebImageView)view.findViewById(R.id.topic_icon);
        imageView.setImageURI(mTag.cover);
        TextView topicTitle = (TextView)view.findViewById(R.id.topic_title);
        topicTitle.setText(mTag.name);
        TextView topicDes = (TextView)view.findViewById(R.id.topic_des);
        // setBreakStrategy exists only from API 23 (M), so older devices keep the default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topicDes.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        topicDes.setText(mTag.desc);
        countView = (TextView)view.findViewById(R.id.member_count);
        countView.setText(String.format(Locale.getDefault(),"SUBSCRIBERS (%d)", mTag.favor_num));

        adapter.addHeaderView(view);
    }

    /**
     * Creates the FollowApi lazily and keeps it in a static field, so every instance of this
     * screen reuses one object.
     */
    private static FollowApi getFollowApi() {
        if (followApi == null) {
            followApi = new FollowApi();
        }
        return followApi;
    }

    private static FollowApi followApi;

    /**
     * Toggles a member's button and the member's favored flag together. An unselected button
     * becomes selected, gets a different label when data.fans_to_viewer is true, and reports a
     * follow click. A selected button goes back to the follow_text label.
     */
    private void updateFollowBtn(MemberJson data, TextView btn) {
        if (!btn.isSelected()) {
            btn.setText("已关注");
            btn.setSelected(true);
            data.favored = true;
            if (data.fans_to_viewer) {
                btn.setText("互相关注");
            }
            ReportManager.getInstance().clickFollowUser(BHUtils.getSimpleName(this), data.uid);
        } else {
            btn.setText(getResources().getString(R.string.follow_text));
            btn.setSelected(false);
            data.favored = false;
        }
    }

    /**
     * A null member or an empty medal list hides the container. Otherwise the container is cleared
     * first, so repeated calls don't stack icons, and one 15dp square image is added per medal
     * with a 2dp right margin.
     */
    private void setMedal(MemberJson value, LinearLayout container) {
        if (value == null || value.medals == null || value.medals.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            for (MedalJson medal : value.medals) {
                WebImageView imageView = new WebImageView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
                imageView.setImageURI(medal.url);
                llp.setMargins(0,0,UIUtils.dpToPx(2),0);
                imageView.setLayoutParams(llp);
                container.addView(imageView);
            }
        }
    }

    /**
     * Loads the tag's members; a refresh starts again from the first page.
     */
    private void fetchUsers(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        tagApi.tagJoinUsers(cursor, mTag.tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserDataJson>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                // A failed refresh shows the error state, whose click retries a full refresh. A
                // failed load-more only marks the footer as failed and keeps the rows already
                // loaded.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            fetchUsers(true);
                        }
                    });
                } else {
                    refreshLayout.finishLoadmoreWithError();
                }
            }

            @Override
            public void onNext(UserDataJson userDataJson) {
                // The cursor is taken even when list is null, so the next load-more continues from
                // the position the server returned.
                cursor = userDataJson.cursor;
                // This holds every page loaded since the last refresh.
                // updateFollowState later redraws the adapter from it.
                if (isRefresh || mTag.crt_favored_users == null) {
                    mTag.crt_favored_users = null;
                    if (userDataJson.list != null) {
                        // A copy is stored, so later appends to the mirror never touch the list
                        // object handed to the adapter.
                        mTag.crt_favored_users = new ArrayList<>(userDataJson.list);
                    }
                } else if (userDataJson.list != null) {
                    mTag.crt_favored_users.addAll(userDataJson.list);
                }
                if (isRefresh) {
                    adapter.setData(userDataJson.list);
                    // When list is null, the empty view keeps whatever visibility it had before.
                    if (userDataJson.list != null) {
                        if (userDataJson.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                }else{
                    adapter.addData(userDataJson.list);
                }

                if(isRefresh) {
                    refreshLayout.finishRefresh();
                    // resetNoMoreData runs before load-more is enabled again, so a list that
                    // reached its end earlier can page again after a refresh.
                    if (userDataJson.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                }else {
                    // A load-more ends with the plain finish while has_more is true, or with the
                    // no-more-data finish once the server reports the end.
                    if (userDataJson.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent tagFollowEvent) {
        if (mTag == null) {
            return;
        }
        if(TextUtils.equals(mTag.tid,tagFollowEvent.tid)) {
            if (tagFollowEvent.follow == 0) {
                mTag.favored = false;
                mTag.favor_num--;
                if (mTag.crt_favored_users == null) {
                    // With no loaded list, a leave ends here after the flag and count change,
                    // before the label, button and adapter are touched.
                    return;
                }
                int index = -1;
                // Only the first entry with a matching uid is removed; null entries are skipped.
                for (int i = 0; i < mTag.crt_favored_users.size(); i++) {
                    if (mTag.crt_favored_users.get(i) != null && TextUtils.equals(AccountManager.getInstance().getId(), mTag.crt_favored_users.get(i).uid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mTag.crt_favored_users.remove(index);
                }

            } else if (tagFollowEvent.follow == 1) {
                if (mTag.crt_favored_users == null) {
                    mTag.crt_favored_users = new ArrayList<>();
                }
                MemberJson memberJson = new MemberJson();
                memberJson.vtype = AccountManager.getInstance().getAccount().getVtype();
                memberJson.uid = AccountManager.getInstance().getId();
                memberJson.avatar = AccountManager.getInstance().getAccount().getAvatar();
                memberJson.nick = AccountManager.getInstance().getAccount().getNick();

                mTag.crt_favored_users.add(0, memberJson);
                mTag.favor_num++;
                mTag.favored = true;
            }
            // countView is null only until initHeaderView has run.
            if(countView!= null) {
                countView.setText(String.format(Locale.getDefault(), "SUBSCRIBERS（%d）", mTag.favor_num));
            }

            tv_join.setSelected(mTag.favored);
            tv_join.setText(mTag.favored ? R.string.tag_joined : R.string.tag_join);
            // Redrawing from crt_favored_users rather than from the last page keeps every loaded
            // row and shows a joining viewer at the top.
            adapter.setData(mTag.crt_favored_users);
        }
    }

    /**
     * Both RefreshListener callbacks are empty; paging feedback on this screen goes through
     * refreshLayout in fetchUsers instead.
     */
    @Override
    public void onRefreshed(boolean success, String msg, int size, boolean hasMore) {

    }

    @Override
    public void onLoadMore(boolean success, String msg, boolean hasMore) {

    }
}

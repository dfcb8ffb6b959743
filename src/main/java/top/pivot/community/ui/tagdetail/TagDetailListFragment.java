/*
 * Shows a tag's post list under a header that holds a banner, pinned posts, a strip of member
 * avatars, a join button and New/Hot tabs. Loading is handed to TagDetailPostModel: the fragment
 * gives it the adapter and asks it to refresh or load more with sort 1 (New) or 2 (Hot), and
 * results come back through the RefreshListener callbacks onRefreshed and onLoadMore. Header
 * content arrives separately as EventBus events handled on the main thread. Post deletions, edits
 * and inserts from other screens reach the list the same way.
 */
package top.pivot.community.ui.tagdetail;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.member.BartenderJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.avatar.ListAvatarView;
import top.pivot.community.widget.avatar.SmallAvatarView;

public class TagDetailListFragment extends BaseFragment implements RefreshListener {

    /**
     * Both factories store the id under this key, and onViewCreated reads it back with the same
     * constant.
     */
    public static final String INTENT_TID = "pid";
    public static final String INTENT_TYPE = "type";
    private String tid;
    private int type;
    private int currentUserIdentity = 0;
    /**
     * Created on the first join click and reused afterwards.
     */
    private FollowApi followApi;

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private EmptyView header_empty_view;
    private View fl_list;
    private LinearLayoutManager layoutManager;
    private PostAdapter adapter;
    private TextView tv_follow;
    private LinearLayout ll_container;
    private LinearLayout ll_count;
    private View ll_header_root;
    private TextView tv_new;
    private TextView tv_hot;
    private ViewPager banner_container;
    private TagBannerHolder tagBannerHolder;
    private LinearLayout stick_container;

    private TagDetailPostModel model;


    private boolean isCoinDetail;

    public static TagDetailListFragment newInstance(String tid, int type) {
        TagDetailListFragment fragment = new TagDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_TID, tid);
        bundle.putInt(INTENT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The other factory omits isCoinDetail, so getBoolean yields false there and the join report
     * is not sent.
     */
    public static TagDetailListFragment newInstance(String tid, int type, boolean isCoinDetail) {
        TagDetailListFragment fragment = new TagDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_TID, tid);
        bundle.putInt(INTENT_TYPE, type);
        bundle.putBoolean("isCoinDetail", isCoinDetail);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmeng_tag_post, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        tid = arguments.getString(INTENT_TID);
        type = arguments.getInt(INTENT_TYPE);
        isCoinDetail = arguments.getBoolean("isCoinDetail");
        // The model is scoped to this fragment through ViewModelProviders. It receives the adapter
        // and this listener so it can fill the list and report back.
        model = ViewModelProviders.of(this).get(TagDetailPostModel.class);

        model.setListener(this);
        adapter = new PostAdapter(getActivity(), 7);

        refreshLayout.setAdapter(adapter);
        model.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The selected tab decides the sort for the next page: 1 when New is selected, 2
                // otherwise, the same values the tab clicks refresh with.
                if (tv_new.isSelected()) {
                    model.loadMore(1, tid);
                } else {
                    model.loadMore(2, tid);
                }
            }

        });
        // Starts with the sort from the arguments; initHeaderView selects the matching tab, so
        // type 1 highlights New and any other value highlights Hot.
        model.refresh(type, tid);
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated against the RecyclerView without attaching, so the header gets RecyclerView
        // layout params, which onRefreshed later casts and resizes.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tag_post_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = view.findViewById(R.id.ll_header_root);
        stick_container = view.findViewById(R.id.stick_container);
        banner_container = view.findViewById(R.id.banner_container);
        // The holder wraps the pager; loadBanner fills it once banner data arrives.
        tagBannerHolder = new TagBannerHolder(getActivity(), banner_container);
        fl_list = view.findViewById(R.id.fl_list);
        header_empty_view = view.findViewById(R.id.header_empty_view);
        tv_follow = view.findViewById(R.id.tv_follow);
        ll_container = view.findViewById(R.id.ll_container);
        ll_count = view.findViewById(R.id.ll_count);
        tv_new = view.findViewById(R.id.tv_new);
        tv_hot = view.findViewById(R.id.tv_hot);
        if (type == 1) {
            tv_new.setSelected(true);
            tv_hot.setSelected(false);
        } else {
            tv_new.setSelected(false);
            tv_hot.setSelected(true);
        }
        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs refreshes the whole list with the new sort and moves the
                // selection, which onLoadMore reads to keep paging in the same sort.
                model.refresh(1,tid);
                tv_new.setSelected(true);
                tv_hot.setSelected(false);
            }
        });
        tv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.refresh(2,tid);
                tv_new.setSelected(false);
                tv_hot.setSelected(true);
            }
        });

        // The request is posted only after every header field is assigned, so refresheHeader can
        // use them even if the reply is delivered at once on this thread.
        adapter.addHeaderView(view);
        RequestRefreshMarketTagHeaderEvent event = new RequestRefreshMarketTagHeaderEvent(tid);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresheHeader(final RefreshMarketTagHeaderEvent event) {
        if (event == null) {
            return;
        }
        BaseTagJson tag = event.tag;
        if (tag == null || tag.crt_favored_users == null || tag.crt_favored_users.isEmpty()) {
            fl_list.setVisibility(View.GONE);
            ll_container.removeAllViews();
            return;
        }
        if (!TextUtils.equals(tid, tag.tid)) {
            return;
        }
        fl_list.setVisibility(View.VISIBLE);
        refreshTvFollow(tag);
        fl_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagMemberActivity.open(getActivity(), event.tag);
            }
        });
        ll_container.removeAllViews();
        // Measures the count block to learn how much width is left for 40dp avatars. Example: a
        // 1080px screen at 3x density gives 120px per 40dp; with the count block 240px wide, (1080
        // - 240 - 120) / 120 = 6 avatars.
        ll_count.measure(0, 0);
        int measuredWidth = ll_count.getMeasuredWidth();
        int screenWidth = UIUtils.getScreenWidth();
        int maxMember = (screenWidth - measuredWidth - UIUtils.dpToPx(40)) / UIUtils.dpToPx(40);
        Set<MemberJson> allMember = new LinkedHashSet<>();
        int i = 0;
        if (tag.bartenders != null) {
            for (BartenderJson bartenderJson : tag.bartenders) {
                if (bartenderJson != null) {
                    allMember.add(bartenderJson.user);
                }
            }
        }
        int adminCount = allMember.size();
        if (tag.crt_favored_users != null) {
            allMember.addAll(tag.crt_favored_users);
        }
        Iterator<MemberJson> iterator = allMember.iterator();
        while (iterator.hasNext()) {
            MemberJson memberJson = iterator.next();
            if (memberJson != null) {
                // The avatar at the cap, or the final member, carries the tag's member count. i
                // advances only for non-null members, and the loop stops once maxMember avatars
                // are drawn.
                boolean last = i == maxMember - 1 || !iterator.hasNext();
                inflateFavorViews(tag, memberJson, i++ < adminCount, last);
            }
            if (i >= maxMember) {
                break;
            }
        }

        refreshTopStickView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStickView(RefreshStickTopHeaderEvent event) {
        stick_container.removeAllViews();
        if (event == null || event.postJson == null || event.postJson.size() == 0) {
            return;
        }
        View view = new View(getActivity());
        view.setBackgroundColor(SkinCompatResources.getInstance().getColor(getActivity(), R.color.CL));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        stick_container.addView(view, params);
        for (PostJson postJson : event.postJson) {
            if (postJson == null) {
                continue;
            }
            String title = postJson.title;
            if (TextUtils.isEmpty(title)) {
                title = postJson.text;
            }
            if (TextUtils.isEmpty(title) && postJson.card != null) {
                title = postJson.card.title;
            }
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            stick_container.addView(createTopStickView(postJson, title));
        }
        refreshTopStickView();
        // Hides the separator inside the last row so the block ends without a trailing line; when
        // no row was added, the last child is the top line, which has no stick_line and stays.
        View childAt = stick_container.getChildAt(stick_container.getChildCount() - 1);
        if (childAt != null) {
            View viewById = childAt.findViewById(R.id.stick_line);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        }
    }

    private void refreshTopStickView() {
        if (currentUserIdentity == -1) {

        }
    }
    private View createTopStickView(final PostJson postJson, String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_stick_view, null);
        RelativeLayout root = view.findViewById(R.id.isv_root);
        TextView stickTitle = view.findViewById(R.id.stick_title);
        SmallAvatarView snapshot = view.findViewById(R.id.ic_avatar);
        TextView time = view.findViewById(R.id.tv_time);
        snapshot.setSmall(true);
        snapshot.setUser(postJson.user);
        // ct is multiplied by the long 1000L, so a value such as 1,700,000,000 becomes
        // 1,700,000,000,000 without int overflow.
        time.setText(BHTimeUtils.getTimeFormat(postJson.ct * 1000L));
        String start;
        if (postJson.user != null && !TextUtils.isEmpty(postJson.user.nick)) {
            start = postJson.user.nick + ": ";
        } else {
            start = "";
        }
        // The span colors only the leading nick and colon; with no nick the prefix is empty and
        // the span covers zero characters.
        SpannableString span = new SpannableString(start + title);
        CharacterStyle cs = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint p) {
                p.setColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
            }

        };
        span.setSpan(cs, 0, start.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stickTitle.setText(span);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.open(getActivity(), postJson, false);
            }
        });
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event == null || adapter == null) {
            return;
        }

        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
        if (position == -1) {
            return;
        }
        adapter.remove(position + adapter.getHeadViewCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        int position = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
        if (position == -1) {
            return;
        }
        // A refresh event without a post removes the matching row. Otherwise the new post replaces
        // it but keeps the old is_top, so a pinned post stays pinned.
        if (event.postJson == null) {
            adapter.remove(position + adapter.getHeadViewCount());
            return;
        }
        event.postJson.is_top = adapter.getData().get(position).is_top;
        adapter.refreshData(event.postJson, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertTagDetailEvent event) {
        if (event.postJson != null) {
            empty_view.setVisibility(View.GONE);
            refreshLayout.getRecyclerView().scrollToPosition(0);
            adapter.insertPosition(event.postJson, 1);
        }

    }


    @Override
    public void onRefreshed(boolean success, String msg, int dataSize, boolean hasMore) {
        if (refreshLayout != null && !isDetached()) {
            refreshLayout.finishRefresh();
            if (hasMore) {
                refreshLayout.resetNoMoreData();
                refreshLayout.setEnableLoadmore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
        }
        if (success) {

            if (dataSize == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                ll_header_root.setLayoutParams(params);
                header_empty_view.setVisibility(View.VISIBLE);
                header_empty_view.showEmpty();
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                ll_header_root.setLayoutParams(params);
                header_empty_view.setVisibility(View.GONE);
            }

        }
        if (!success) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
            params.height = RecyclerView.LayoutParams.MATCH_PARENT;
            ll_header_root.setLayoutParams(params);
            header_empty_view.setVisibility(View.VISIBLE);
            // The retry refreshes again with the type and tid read from the arguments.
            header_empty_view.showError(new EmptyView.OnErrorClickListener() {
                @Override
                public void onErrorClick() {
                    model.refresh(type,tid);
                }
            });
            ToastUtil.showLENGTH_SHORT(msg);
        }
    }

    @Override
    public void onLoadMore(boolean success, String msg, boolean hasMore) {
        // The footer is first finished according to hasMore; on failure it is then put into its
        // error state and the message is shown as a toast.
        if (refreshLayout != null && !isDetached()) {
            if (hasMore) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        if (!success) {
            ToastUtil.showLENGTH_SHORT(msg);
            refreshLayout.finishLoadmoreWithError();
        }
    }



  /**
   * owner marks the avatar as an admin, and last adds a label with the tag's member count
   * formatted by BHUtils.getTagMembers. Nothing is added once the fragment has no activity.
   */
  private void inflateFavorViews(BaseTagJson tag, MemberJson user, boolean owner, boolean last) {
        if (user == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ListAvatarView listAvatarView = new ListAvatarView(getActivity());
        if (owner) {
            listAvatarView.setAdmin(true);
        }
        if (last) {
            listAvatarView.setTextCountVisible();
            listAvatarView.setTextCountValue(BHUtils.getTagMembers(tag.favor_num));
        }
        listAvatarView.setUser(user);
        ll_container.addView(listAvatarView);
    }

    /**
     * The button's selected state mirrors tag.favored and is what the click reads. The label shows
     * joined, the coin wording for ttype 2, or the plain join wording.
     */
    private void refreshTvFollow(final BaseTagJson tag) {
        tv_follow.setSelected(tag.favored);
        if (tag.favored) {
            tv_follow.setText(getResources().getString(R.string.tag_joined));
        } else if (tag.ttype == 2) {
            tv_follow.setText(getResources().getString(R.string.tag_coin_join));
        } else {
            tv_follow.setText(getResources().getString(R.string.tag_join));
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    boolean isFavor = tv_follow.isSelected();
                    if (followApi == null) {
                        followApi = new FollowApi();
                    }
                    // Sends the request with the current state and posts the TagFollowEvent right
                    // after subscribing, not from onNext: 0 when leaving, 1 when joining. Only
                    // errors are reported, as a toast.
                    followApi.follow(isFavor, false, tag.tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {

                        }
                    });
                    EventBus.getDefault().post(new TagFollowEvent(tag.tid, isFavor ? 0 : 1));
                    // The market report is sent only for a join made from the coin detail screen.
                    if (!isFavor && isCoinDetail) {
                        ReportManager.getInstance().marketDetailAddClick();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBanner(RefreshTagBannerEvent event) {
        // An empty or missing banner list leaves the current banner as it is.
        if (event == null || event.bannerJsons == null || event.bannerJsons.size() == 0) {
            return;
        }
        tagBannerHolder.initBanner(event.bannerJsons);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards onDestroy to the banner holder, which exists only after initHeaderView has run.
        if (tagBannerHolder != null) {
            tagBannerHolder.onDestroy();
        }
    }
}

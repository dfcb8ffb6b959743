/*
 * Shows the comments of one post under a tag, with a header that holds a bullish/bearish vote bar
 * and a row of member avatars. On view creation the post detail is fetched first and only then the
 * first comment page, so each comment can carry the post; later pages follow a server cursor. The
 * header is filled from tag data that arrives on the event bus, while vote and follow taps go to
 * network APIs whose results are applied on the main thread. Event bus handlers also insert newly
 * sent comments, remove deleted ones and reload the page when it is visible.
 */
package top.pivot.community.ui.tagdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsania.image.loader.FrescoLoader;
import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.api.tag.TagService;
import top.pivot.community.event.CoinKeyBoardEvent;
import top.pivot.community.event.TagSendCommentEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.comment.PostCommentJson;
import top.pivot.community.json.member.BartenderJson;
import top.pivot.community.json.post.PostDetailJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailAdapter;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BBProgressView;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.avatar.ListAvatarView;

public class TagCommentFragment extends BaseFragment {

    /**
     * Assigned from the layout by TagCommentFragment_ViewBinding, together with empty_view; both
     * are null after unbind.
     */
    BHRefreshLayout refreshLayout;

    private PostApi postApi;
    private CommentApi commentApi;
    private PostDetailAdapter adapter;

    /**
     * Stores the tag id and post id in the arguments that onViewCreated reads back; a fragment
     * made with the bare constructor has no arguments and fails there.
     */
    public static TagCommentFragment newInstance(String tid, String pid) {

        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putString("tid", tid);
        TagCommentFragment fragment = new TagCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String pid;
    private String tid;
    /**
     * Paging cursor from the last comment response; null requests the first page.
     */
    private String cursor;
    EmptyView empty_view;
    /**
     * Post from the detail call, attached to each loaded or inserted comment.
     */
    private PostJson mPost;

    /**
     * The API objects are created here so they exist before any fetch runs.
     */
    public TagCommentFragment() {
        commentApi = new CommentApi();
        postApi = new PostApi();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        return inflater.inflate(R.layout.fragmeng_tag_post, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must have been set through newInstance, or getArguments() is null here.
        pid = bundle.getString("pid");
        tid = bundle.getString("tid");


        // The adapter has to exist before initHeaderView, which adds the header to it.
        adapter = new PostDetailAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // Starts the chained load: post detail first, then the first comment page.
        fetchPostDetail();
        // Pull-to-refresh is turned off; reloads come from refreshPage or from the empty view's
        // retry instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPostDetail();
            }

            @Override
            public void onLoadMore() {
                // Appends the next page starting from the stored cursor.
                fetchComment(false);
            }
        });
        initHeaderView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(TagDetailRefreshEvent event) {
        // Only the fragment the user currently sees reacts, so other pages that get the same event
        // do not reload.
        if (event != null && getUserVisibleHint()) {
            empty_view.setVisibility(View.GONE);
            refreshLayout.getRecyclerView().scrollToPosition(0);
            fetchPostDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendComment(TagSendCommentEvent event) {
        CommentJson commentJson = event.commentJson;
        if (commentJson != null && getUserVisibleHint()) {
            // A reply, which has an original user and comment id, keeps the scroll position; only
            // a top-level comment scrolls the list back to the top.
            if (commentJson.org_user != null && !TextUtils.isEmpty(commentJson.org_cid)) {

            } else {
                refreshLayout.getRecyclerView().scrollToPosition(0);
            }
            // Sets the post on the new comment in the same way fetched comments get it.
            commentJson.post = mPost;
            adapter.insertComment(commentJson);
        }
        empty_view.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteCommentEvent event) {
        if (event != null && adapter != null) {
            // event.position includes header views, so subtracting the header count gives the data
            // index. Example: with one header, position 3 is data index 2.
            if (event.position - adapter.getHeadViewCount() < adapter.getData().size()) {
                // The comment id must match before removal, so a stale position cannot remove a
                // different comment; remove is given the original position, headers included.
                if (event.commentJson.cid.equals(((CommentJson) adapter.getData().get(event.position - adapter.getHeadViewCount())).cid)) {
                    adapter.remove(event.position);
                }
            }
        }
    }

    /**
     * Header views, found in initHeaderView and filled by refresheHeader.
     */
    private LinearLayout ll_header_root;
    private ImageView iv_bg;
    private TextView tv_follow;
    private LinearLayout ll_container;
    private LinearLayout ll_count;
    private View fl_list;
    private BBProgressView bbProgressView;
    private TextView tv_bb_text;
    private View iv_tip;
    private ImageView iv_up;
    private ImageView iv_down;
    private TextView tv_up;
    private TextView tv_btn_left;
    private TextView tv_btn_right;
    private TextView tv_down;
    private View line;
    private View line_10;

    /**
     * Created on the first follow tap and reused afterwards.
     */
    private FollowApi followApi;

    /**
     * Inflates the tag header against the recycler view without attaching it, finds its views,
     * loads the background image and adds it to the adapter as a header. It then posts a request
     * keyed by tid over the event bus; refresheHeader fills the header only when a tag with the
     * same tid arrives.
     */
    private void initHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tag_comment_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = view.findViewById(R.id.ll_header_root);
        iv_bg = view.findViewById(R.id.iv_bg);
        tv_follow = view.findViewById(R.id.tv_follow);
        ll_container = view.findViewById(R.id.ll_container);
        ll_count = view.findViewById(R.id.ll_count);

        fl_list = view.findViewById(R.id.fl_list);

        bbProgressView = view.findViewById(R.id.bbProgressView);
        tv_bb_text = view.findViewById(R.id.tv_bb_text);
        iv_tip = view.findViewById(R.id.iv_tip);
        iv_up = view.findViewById(R.id.iv_up);
        tv_up = view.findViewById(R.id.tv_up);
        tv_down = view.findViewById(R.id.tv_down);
        iv_down = view.findViewById(R.id.iv_down);
        tv_btn_left = view.findViewById(R.id.tv_btn_left);
        tv_btn_right = view.findViewById(R.id.tv_btn_right);
        ll_bb = view.findViewById(R.id.ll_bb);
        line = view.findViewById(R.id.line);
        line_10 = view.findViewById(R.id.line_10);
        String url;
        // Picks one of two local drawable resources according to night mode.
        if (SkinUtils.isNightMode()) {
            url = "res:///2131230954";
        } else {
            url = "res:///2131230953";
        }
        FrescoLoader.with()
                .url(url)
                .cornersRadius(UIUtils.dpToPx(4))
                .into(iv_bg);
        adapter.addHeaderView(view);

        RequestRefreshMarketTagHeaderEvent event = new RequestRefreshMarketTagHeaderEvent(tid);
        EventBus.getDefault().post(event);
    }

    /**
     * Tag last applied to the header; updateBB reads and changes its vote counts, so a vote
     * depends on a header refresh having set it.
     */
    private BaseTagJson mTag;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresheHeader(RefreshMarketTagHeaderEvent event) {
        if (event != null) {
            final BaseTagJson tag = event.tag;
            if (tag == null) return;

            // Events for other tags are ignored, so several fragments can share one event.
            if (!TextUtils.equals(tid, tag.tid)) return;
            mTag = tag;

            // The vote section is filled only when the tag enables it; otherwise ll_bb keeps the
            // visibility it already has.
            if (tag.show_bb) {
                line.setVisibility(View.GONE);
                line_10.setVisibility(View.VISIBLE);
                // The sum is a float so that the ratio below is a fractional division; with zero
                // votes the bar is set to 0 rather than dividing by zero.
                float total = tag.bulls + tag.bears;
                ll_bb.setVisibility(View.VISIBLE);
                float percent = total > 0 ? tag.bulls / total : 0;
                bbProgressView.setProgress(percent);
                tv_bb_text.setText(tag.name + " Price Trend Prediction (24h)");
                // The user's colour setting decides whether up is red and down is green or the
                // reverse; the two buttons follow the same choice.
                if (SettingManager.getInstance().getUpRed()) {
                    iv_up.setImageResource(R.drawable.ic_up_red);
                    iv_down.setImageResource(R.drawable.ic_down_green);
                    tv_up.setTextColor(getResources().getColor(R.color.FBPT));
                    tv_down.setTextColor(getResources().getColor(R.color.FBPT_3));
                    tv_btn_left.setBackgroundResource(R.drawable.ic_btn_left_red);
                    tv_btn_right.setBackgroundResource(R.drawable.ic_btn_right_greed);
                } else {
                    iv_up.setImageResource(R.drawable.ic_up_green);
                    iv_down.setImageResource(R.drawable.ic_down_red);
                    tv_up.setTextColor(getResources().getColor(R.color.FBPT_3));
                    tv_down.setTextColor(getResources().getColor(R.color.FBPT));
                    tv_btn_left.setBackgroundResource(R.drawable.ic_btn_left_green);
                    tv_btn_right.setBackgroundResource(R.drawable.ic_btn_right_red);
                }

                // The percentage is truncated and bearish gets the rest so the two labels sum to
                // 100 when there are votes. With 2 bulls and 1 bear: 0.666 gives "Bullish 66%"
                // and "34% Bearish".
                int bullPercent = total > 0 ? (int) ((tag.bulls / total) * 100) : 0;
                String bulls = "Bullish " + bullPercent + "%";
                String bears = (total > 0 ? 100 - bullPercent : 0) + "% Bearish";
                tv_up.setText(bulls);
                tv_down.setText(bears);
                // The tip icon opens one fixed post.
                iv_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetailActivity.open(getActivity(), "5cc55aea016de7765a49fba4",false);
                    }
                });

                // vote type 10 is bullish, 20 is bearish
                tv_btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateBB(10);
                    }
                });
                tv_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateBB(20);
                    }
                });
            }

            // With no favoured users the avatar row is hidden and emptied, and the handler stops
            // here.
            if (tag.crt_favored_users == null || tag.crt_favored_users.isEmpty()) {
                fl_list.setVisibility(View.GONE);
                ll_container.removeAllViews();
                return;
            }

            if (!TextUtils.equals(tid, tag.tid)) return;


            fl_list.setVisibility(View.VISIBLE);

            // The follow button's text and tap handling are set only when the tag has favoured
            // users.
            refreshTvFollow(tag);


            fl_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagMemberActivity.open(getActivity(), tag);
                }
            });

            // Old avatars are removed first, so repeated header events do not stack rows.
            ll_container.removeAllViews();
            // Measured without constraints so its width is known before layout.
            ll_count.measure(0, 0);
            // Avatars that fit are the screen width minus the count area minus 40dp, divided by
            // 40dp per avatar. Example: 1080px wide at 3px per dp (40dp = 120px) with a 200px
            // count area gives (1080 - 200 - 120) / 120 = 6.
            int showCount = ((UIUtils.getScreenWidth() - ll_count.getMeasuredWidth() - UIUtils.dpToPx(40)))
                    / UIUtils.dpToPx(40);
            int adminCount = 0;
            int countShow = 0;
            // bartenders come first and are shown as admins
            Set<MemberJson> all = new LinkedHashSet<>();
            // LinkedHashSet keeps bartenders ahead of favoured users and drops any entry equal to
            // one already added.
            if (tag.bartenders != null) {
                for (BartenderJson bartenderJson : tag.bartenders) {
                    if (bartenderJson != null)
                        all.add(bartenderJson.user);
                }
            }
            // adminCount is the number of set entries that came from bartenders, taken before
            // favoured users are added.
            if (!all.isEmpty()) {
                adminCount = all.size();
            }
            if (tag.crt_favored_users != null) {
                all.addAll(tag.crt_favored_users);
            }
            // The do-while needs at least one element, which holds because crt_favored_users was
            // checked non-empty above. It runs at least once even when showCount is zero or less.
            Iterator<MemberJson> iterator = all.iterator();
            // the last shown avatar carries the member count
            do {
                MemberJson memberJson = iterator.next();
                if (memberJson != null) {
                    // The count label goes on the avatar in the last slot (showCount - 1), or on
                    // the last member when fewer members than slots exist. Example: showCount 6
                    // with 10 members puts it on the sixth avatar.
                    boolean countShowChild = countShow == showCount - 1 || !iterator.hasNext();
                    // The first adminCount avatars shown are marked as admins; null entries are
                    // skipped and take no slot.
                    inflateFavorViews(tag, memberJson, countShow < adminCount, countShowChild);
                    countShow++;
                }
            } while (countShow < showCount && iterator.hasNext());

        }
    }

    private View ll_bb;

    /**
     * Sends a vote for the header's tag, 10 for bullish and 20 for bearish. On success it raises
     * the matching local count, thanks the user, posts a CoinKeyBoardEvent asking for a reason,
     * and redraws the bar and labels from the new counts. On failure it shows the error message.
     */
    private void updateBB(final int type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tid", mTag.tid);
        jsonObject.put("vote_type", type);
        HttpEngine.createAPI(TagService.class).tagUpdateBB(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        String message;
                        if (type == 10) {
                            mTag.bulls += 1;
                            ToastUtil.show("");
                            message = "Add a reason to be bullish " + mTag.name;
                        } else {
                            mTag.bears += 1;
                            message = "Add a reason to be bearish " + mTag.name;
                        }
                        ToastUtil.show("Thank you for your vote");
                        EventBus.getDefault().post(new CoinKeyBoardEvent(message));
                        // After a vote the total is at least 1, so no zero check is needed.
                        // Example: 3 bulls and 1 bear give 0.75, "Bullish 75%" and "25% Bearish".
                        float total = mTag.bulls + mTag.bears;
                        float percent = mTag.bulls / total;
                        bbProgressView.setProgress(percent);
                        int bullPercent = (int) ((mTag.bulls / total) * 100);
                        String bulls = "Bullish " + bullPercent + "%";
                        String bears = (100 - bullPercent) + "% Bearish";
                        tv_up.setText(bulls);
                        tv_down.setText(bears);
                    }
                });
    }

    /**
     * Adds one avatar to ll_container, or does nothing for a null member or when the fragment has
     * no activity. The avatar flagged by showCount also shows the tag's favor_num as formatted by
     * BHUtils.
     */
    private void inflateFavorViews(BaseTagJson tag, MemberJson value, boolean isAdmin, boolean showCount) {
        if (value == null) return;

        if (getActivity() == null) return;

        ListAvatarView avatarView = new ListAvatarView(getActivity());
        if (isAdmin) {
            avatarView.setAdmin(true);
        }
        if (showCount) {
            avatarView.setTextCountVisible();
            avatarView.setTextCountValue(BHUtils.getTagMembers(tag.favor_num));
        }
        avatarView.setUser(value);
        ll_container.addView(avatarView);
    }

    /**
     * Sets the follow button from the tag: it is selected with joined text when followed, and
     * otherwise shows join text, with a separate text for ttype 2.
     */
    private void refreshTvFollow(final BaseTagJson tag) {
        tv_follow.setSelected(tag.favored);
        if (tag.favored) {
            tv_follow.setText(getResources().getString(R.string.tag_joined));
        } else {
            if (tag.ttype == 2) {
                tv_follow.setText(getResources().getString(R.string.tag_coin_join));
            } else {
                tv_follow.setText(getResources().getString(R.string.tag_join));
            }
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;

                // The selected state tells whether this tap unfollows.
                final boolean isCancel = tv_follow.isSelected();
                if (followApi == null) {
                    followApi = new FollowApi();
                }
                // The request result is used only to show an error; the follow event below is
                // posted at once without waiting for it.
                followApi.follow(isCancel, false, tag.tid)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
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
                // State 0 means unfollowed and 1 means followed.
                EventBus.getDefault().post(new TagFollowEvent(tag.tid, isCancel ? 0 : 1));
                // Only follow taps, not unfollows, are reported to analytics.
                if (!isCancel) {
                    ReportManager.getInstance().marketDetailAddClick();
                }
            }
        });
    }


    /**
     * Loads the post, stores it here and on a CoinDetailActivity or TagDetailActivity host, then
     * reloads the first comment page. On failure it only stops the refresh indicator.
     */
    private void fetchPostDetail() {
        postApi.postDetail(pid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PostDetailJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(PostDetailJson postDetailJson) {
                mPost = postDetailJson.post;
                if (getActivity() instanceof CoinDetailActivity) {
                    ((CoinDetailActivity) getActivity()).mPost = postDetailJson.post;
                }
                if (getActivity() instanceof TagDetailActivity) {
                    ((TagDetailActivity) getActivity()).mPost = postDetailJson.post;
                }
                // Comments are fetched after mPost is set, so each of them gets the post.
                fetchComment(true);
            }
        });
    }

    /**
     * Loads one comment page. A refresh clears the cursor, replaces the adapter data and shows the
     * empty or error view; otherwise the page is appended after the stored cursor.
     */
    public void fetchComment(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        commentApi.postComment(pid, cursor,
                null, 0,
                null,
                1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PostCommentJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                // A failed refresh shows the error view, whose retry reloads comments only; a
                // failed page load marks the load-more as failed.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            fetchComment(true);
                        }
                    });
                } else {
                    refreshLayout.finishLoadmoreWithError();
                }
            }

            @Override
            public void onNext(PostCommentJson postCommentJson) {
                if (postCommentJson == null) return;
                // The cursor is saved even when the list is null, so the next load-more starts
                // after it.
                cursor = postCommentJson.cursor;
                if (postCommentJson.list == null) return;
                PostJson postJson = new PostJson();
                postJson.pid = pid;
                for (CommentJson item : postCommentJson.list) {
                    item.post = mPost;
                }
                if (isRefresh) {
                    if (postCommentJson.list.isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showEmpty();
                    } else {
                        empty_view.setVisibility(View.GONE);
                    }
                    adapter.setData(postCommentJson.list);
                    refreshLayout.finishRefresh();
                    // has_more turns load-more back on and clears any earlier no-more-data state.
                    if (postCommentJson.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    adapter.addData(postCommentJson.list);
                    if (postCommentJson.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }
}

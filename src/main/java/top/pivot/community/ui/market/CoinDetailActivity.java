/*
 * Shows the market detail screen for either a tag (coin) or an exchange trading pair, chosen by
 * whether a pairId is present. initViews reads the tag, pairId and pid from the intent or from
 * scheme arguments. In tag mode tagDetail fills the header. In pair mode getTag loads the tag for
 * the pager, and getXchPair fills the header and calls initConect to open websocket subscriptions.
 * onMessage throttles socket messages and posts runnables that update the kline view on the UI
 * thread. The tab pager is built once, by init, after the first successful tag load (isFirstInit).
 * A bottom comment composer swaps with the action bar as the keyboard appears, and may upload
 * images before creating the comment.
 */
package top.pivot.community.ui.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.support.statusbar.StatusBarCompat;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.comment.CommentService;
import top.pivot.community.api.kline.KlineService;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.event.CoinKeyBoardEvent;
import top.pivot.community.event.PairRefreshEvent;
import top.pivot.community.event.RefreshCoinDetailEvent;
import top.pivot.community.event.TagSendCommentEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.json.kline.XchPair;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.quote.PairJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.json.tagdetail.TagDetailDataJson;
import top.pivot.community.json.tagdetail.TagDetailJson;
import top.pivot.community.json.tagdetail.TradeJson;
import top.pivot.community.socket.BHWebSocketClient;
import top.pivot.community.socket.ConnectionManager;
import top.pivot.community.socket.WSOnMessageListener;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.kline.KLineViewLayout;
import top.pivot.community.ui.market.fund.CoinFundFragment;
import top.pivot.community.ui.post.event.DeleteCommentImgEvent;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.post.event.MarketTopRefreshEvent;
import top.pivot.community.ui.post.event.ReplyCommentEvent;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.post.information.UserTagInformationFragment;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.ui.tagdetail.RefreshMarketTagHeaderEvent;
import top.pivot.community.ui.tagdetail.RefreshTagBannerEvent;
import top.pivot.community.ui.tagdetail.RefreshTagDescEvent;
import top.pivot.community.ui.tagdetail.RequestRefreshMarketTagHeaderEvent;
import top.pivot.community.ui.tagdetail.TagCommentFragment;
import top.pivot.community.ui.tagdetail.TagDcpFragment;
import top.pivot.community.ui.tagdetail.TagDetailFlashFragment;
import top.pivot.community.ui.tagdetail.TagDetailListFragment;
import top.pivot.community.ui.tagdetail.TagMemberActivity;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.SheetUtil;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHSwipeRefreshLayout;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.chart.MarketDataManager;
import top.pivot.community.widget.chart.TagMarketView;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.MarketNavigatorAdapter;

/**
 * Acts as the pager's page-change listener, added in init, and as the websocket message listener
 * that initConect and connectChange register.
 */
public class CoinDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, WSOnMessageListener {

    /**
     * Intent key for a boolean that initViews stores in isReset and passes to every
     * tagApi.tagDetail call; every open overload sets it to true.
     */
    public static final String INTENT_RESET = "reset";

    /**
     * Intent key for the Parcelable BaseTagJson that identifies the tag; initViews falls back to
     * the scheme's tid when it is absent.
     */
    public static final String INTENT_TAG = "tag";

    /**
     * Opens in pair mode with a tag that carries only its tid; initViews fetches the rest. It
     * always puts 2 as the currentItem extra and reports the click with the caller's simple class
     * name.
     */
    public static void open(Context context, String tid, @NonNull String pairId) {
        Intent intent = new Intent(context, CoinDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("pairId", pairId);
        intent.putExtra("currentItem", 2);
        BaseTagJson tagJson = new BaseTagJson();
        tagJson.tid = tid;
        intent.putExtra(INTENT_TAG, tagJson);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    /**
     * Same as the overload above, but the caller chooses the currentItem extra.
     */
    public static void open(Context context, String tid, @NonNull String pairId, int currentItem) {
        Intent intent = new Intent(context, CoinDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("pairId", pairId);
        intent.putExtra("currentItem", currentItem);
        BaseTagJson tagJson = new BaseTagJson();
        tagJson.tid = tid;
        intent.putExtra(INTENT_TAG, tagJson);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    /**
     * Opens in tag mode: no pairId is passed, so initViews loads through tagDetail. The pid may be
     * null; it is later handed to the market chart and to comment analytics.
     */
    public static void open(Context context, BaseTagJson tagJson, @Nullable String pid, int currentItem) {
        Intent intent = new Intent(context, CoinDetailActivity.class);
        intent.putExtra(INTENT_TAG, tagJson);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("currentItem", currentItem);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tagJson.tid);
    }


    @BindView(R.id.klineFrame)
    KLineViewLayout klView;

    @BindView(R.id.tv_top_cny_price)
    TextView tv_top_cny_price;

    @BindView(R.id.tv_cny_name)
    TextView tv_cny_name;

    @BindView(R.id.img_add_optional)
    ImageView img_add_optional;

    @BindView(R.id.nav_layout)
    View nav_layout;

    @BindView(R.id.ll_add_optional)
    LinearLayout ll_add_optional;

    @BindView(R.id.refreshlayout)
    BHSwipeRefreshLayout refreshlayout;

    @BindView(R.id.view_market_line)
    TagMarketView tagMarketView;

    @BindView(R.id.wiv_cover)
    WebImageView wiv_cover;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.appbar_layout)
    AppBarLayout appbar;

    @BindView(R.id.tabs)
    MagicIndicator magicIndicator;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Nullable
    @BindView(R.id.ll_bottom)
    View ll_bottom;

    @Nullable
    @BindView(R.id.ll_edit)
    View ll_edit;

    @Nullable
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    @Nullable
    @BindView(R.id.tv_send)
    TextView tv_send;

    @Nullable
    @BindView(R.id.et_comment)
    EditText et_comment;

    @Nullable
    @BindView(R.id.comment_add_view)
    CommentImgAddView comment_add_view;

    @Nullable
    @BindView(R.id.tv_text_count)
    TextView tv_text_count;

    @Nullable
    @BindView(R.id.fl_comment)
    View fl_comment;

    @BindView(R.id.iv_add_self)
    ImageView iv_add_self;

    @BindView(R.id.tv_add_pair)
    TextView tv_add_pair;

    @BindView(R.id.ll_tag_action)
    View ll_tag_action;

    @BindView(R.id.bhlinearLayout)
    View bhlinearLayout;

    @BindView(R.id.coordinator)
    View coordinatorLayout;

    @BindView(R.id.homepage_tv_follow)
    TextView tv_follow;

    @BindView(R.id.tv_option)
    TextView tv_option;

    @BindView(R.id.line_trade)
    View line_trade;

    /**
     * Created once in init; its page count depends on whether the tag has a discuss_pid.
     */
    private TagDetailPagerAdapter adapter;

    /**
     * The post that new comments attach to; filldata sends nothing while this is null.
     */
    public PostJson mPost;

    @Nullable
    public BaseTagJson mTag;

    /**
     * The pair loaded by getXchPair; onMessage updates its quote fields in place before
     * tickRunnable pushes it to the kline view.
     */
    private QuotePairJson xchPair;

    /**
     * Latest kline bar parsed from the socket, handed to the view by kLineRunnable.
     */
    public KlineBean klineBean;

    /**
     * Filled with two localized labels in initViews.
     */
    private String[] items = new String[2];

    /**
     * Tab titles when the tag has no discuss_pid; their count is the adapter's page count.
     */
    private String[] titlesCoin = new String[]{"Events", "Posts", "News", "Capital", "Details"};

    /**
     * Tab titles when a discuss_pid exists: an extra Forum page sits at index 0 and shifts every
     * other page by one.
     */
    private String[] titlesComment = new String[]{"Forum", "Events", "Posts", "News", "Capital", "Details"};

    /**
     * Empty or null means tag mode. Refresh, portfolio and alert actions then use mTag.tid instead
     * of this id.
     */
    private String pairId;

    private MarketNavigatorAdapter navigatorAdapter;

    /**
     * The tag's bcc_shows from the latest load, handed to TagDcpFragment on the last page.
     */
    private ArrayList<ShowJson> list = new ArrayList<>();

    public TradeJson tradeJson;

    /**
     * Makes init (pager and tab setup) and the banner event run only after the first successful
     * tag load, whichever loader delivers it.
     */
    private boolean isFirstInit = true;

    /**
     * Timestamp of the last socket message processed; onMessage drops any message arriving within
     * 900 ms of it.
     */
    public long lastRefreshTime;

    private Uploader mUploader;

    private boolean isReset;

    /**
     * Id of the comment being replied to; null means a top-level comment. c_uid is sent only when
     * this is set.
     */
    private String cid;

    private String c_uid;

    /**
     * Counts afterTextChanged calls since the last reset; sendComment divides it by the text
     * length for analytics.
     */
    private int editCount;

    private String editHint;

    private String mPid;

    /**
     * Last detected keyboard state, so the layout listener swaps the bottom views only on a change
     * rather than on every layout pass.
     */
    private boolean keyboardVisible;

    private long chooseTime;

    private boolean isIconAt;

    private boolean isStartSearch;

    private Drawable bannerDrawable;

    private TagApi tagApi;
    /**
     * Request code shared by the image picker launch and onActivityResult.
     */
    public final int kRequestCodeSelectPicture = 2;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_detail;
    }

    @Override
    protected void initViews() {
        // Sets the status bar color before anything else; onBackPressed restores the same color
        // after leaving landscape.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_11));
        items[0] = getResources().getString(R.string.create_post);
        items[1] = getResources().getString(R.string.create_link);
        // Becomes true when the tag came from scheme arguments; the pairId and pid are then read
        // from the scheme too instead of from intent extras.
        boolean b = false;
        mTag = getIntent().getParcelableExtra(INTENT_TAG);
        if (mTag == null) {
            String tid = (String) parseJsonArgsFromScheme("tid");
            if (!TextUtils.isEmpty(tid)) {
                mTag = new TagDetailJson();
                mTag.tid = tid;
                b = true;
            }
        }
        // With neither an extra nor a scheme tid there is nothing to load, so no listeners or
        // requests are set up.
        if (mTag == null) {
            return;
        }
        refreshlayout.setProgressViewOffset(true, 0, UIUtils.dpToPx(50));
        // Pull-to-refresh reloads whichever mode is active: the tag when pairId is empty,
        // otherwise the pair. Each loader stops the spinner on both success and error.
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(pairId)) {
                    tagDetail();
                } else {
                    getXchPair();
                }
            }
        });

        if (b) {
            pairId = (String) parseJsonArgsFromScheme("pairId");
            mPid = (String) parseJsonArgsFromScheme("pid");
        }else {
            pairId = getIntent().getStringExtra("pairId");
            mPid = getIntent().getStringExtra("pid");
        }

        // Applies the night or day background to the app bar, coordinator and content so they
        // match the skin mode at creation.
        if (SkinUtils.isNightMode()) {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
            coordinatorLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
            bhlinearLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
        } else {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            coordinatorLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            bhlinearLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        }
        // Starts fully expanded, without animation, so the offset listener begins in the "name
        // shown" state.
        appbar.setExpanded(true, false);
        // The offset is 0 when expanded and grows negative as the bar collapses. Past 70 dp of
        // collapse the compact price replaces the name line; at an offset of -80 dp, for example,
        // the price shows.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i < -UIUtils.dpToPx(70)) {
                    tv_top_cny_price.setVisibility(View.VISIBLE);
                    tv_cny_name.setVisibility(View.GONE);
                } else {
                    tv_top_cny_price.setVisibility(View.GONE);
                    tv_cny_name.setVisibility(View.VISIBLE);
                }
            }
        });
        isReset = getIntent().getBooleanExtra(INTENT_RESET, false);
        // Clears the portfolio and follow selection states until a response reports the real
        // values.
        tv_add_pair.setSelected(false);
        ll_add_optional.setSelected(false);
        img_add_optional.setSelected(false);
        iv_add_self.setSelected(false);
        tv_follow.setSelected(false);
        tagApi = new TagApi();
        // Tag mode needs one request. Pair mode loads the tag for the pager and the pair for the
        // header and chart, in parallel.
        if (TextUtils.isEmpty(pairId)) {
            tagDetail();
        } else {
            getTag(mTag.tid);
            getXchPair();
        }
        refreshlayout.bindAppBarLayout(appbar);
        // Points the kline view at the pair before its data arrives.
        if (!TextUtils.isEmpty(pairId)) {
            klView.setXchPairId(pairId);
        }
        ReportManager.getInstance().marketDetailTotalView();
        initKeyBoardListener();
    }

    private void initKeyBoardListener() {
        // Keeps the send button and the character counter in step with the draft.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every text change, typed or programmatic, until revertData or a reply
                // resets it.
                editCount++;
                // Send is enabled for 1 to 300 characters, or at any length when images are
                // attached. For example, 301 characters with no images disables it, and empty text
                // with one image enables it.
                if (s.toString().length() == 0 || s.toString().length() > 300) {
                    if (comment_add_view.getSelectedItems().isEmpty()) {
                        tv_send.setSelected(false);
                    } else {
                        tv_send.setSelected(true);
                    }
                } else {
                    tv_send.setSelected(true);
                }
                // Shows "length/300" and turns red past the limit. The limit is also checked, on
                // trimmed text, when send is tapped.
                int length = et_comment.getText().toString().length();
                tv_text_count.setText(length + "/" + "300");
                if (length > 300) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }
            }
        });
        // Detects the soft keyboard from layout changes, since the shown code has no direct
        // callback for it.
        refreshlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                refreshlayout.getWindowVisibleDisplayFrame(r);
                // Height hidden below the visible frame, minus the navigation bar. For example, a
                // root of 2000 px, a visible bottom of 1200 px and a 100 px bar give 700, which
                // exceeds 300, so the keyboard counts as shown.
                int heightDiff = refreshlayout.getRootView().getHeight() - r.bottom - UIUtils.getNavigationBarHeight(CoinDetailActivity.this);
                if (heightDiff > 300) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        // While typing, the action bar is hidden and the edit row shown.
                        ll_bottom.setVisibility(View.GONE);
                        ll_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        // Closing the keyboard on an empty draft with no images drops any reply
                        // target, so the next comment is top-level again.
                        if (et_comment.getText().toString().length() == 0 && comment_add_view.getSelectedItems().isEmpty()) {
                            revertData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the reply target, the draft text and the edit counter. Called after a successful send
     * and when the keyboard closes on an empty draft.
     */
    private void revertData() {
        // c_uid is left as is, but filldata only sends it while cid is non-null.
        cid = null;
        et_comment.setText("");
        editCount = 0;
    }

    /**
     * Broadcasts the current tag so header fragments can redraw its users and counts; does nothing
     * before a tag is known.
     */
    private void refreshUsers() {
        if (mTag == null) {
            return;
        }
        RefreshMarketTagHeaderEvent event = new RefreshMarketTagHeaderEvent(mTag);
        EventBus.getDefault().post(event);
    }

    /**
     * Switches the screen between tag and pair in place, without reopening the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pairRefreshEvent(PairRefreshEvent event) {
        if (event.isTag) {
            // Clearing pairId puts every later refresh and portfolio action into tag mode. The tid
            // is changed in the existing tag object.
            pairId = null;
            mTag.tid = event.id;
            klView.setVisibility(View.GONE);
            tagDetail();
        } else {
            pairId = event.id;
            // Hides the tag chart and retargets the kline view before the new pair loads, dropping
            // the indicator line left from the previous pair.
            tagMarketView.setVisibility(View.GONE);
            klView.setXchPairId(pairId);
            klView.closeIndicateLine();
            getXchPair();
        }
    }

    /**
     * Ignores header refresh requests meant for other tags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reqRefresh(RequestRefreshMarketTagHeaderEvent event) {
        if (event == null || mTag == null || !TextUtils.equals(event.tid, mTag.tid)) {
            return;
        }
        refreshUsers();
    }

    /**
     * Toggles the local follow state from the button's current selection rather than from the
     * event's contents, then broadcasts the updated tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent event) {
        if (mTag == null) return;
        if (TextUtils.equals(mTag.tid, event.tid)) {
            if (tv_follow.isSelected()) {
                tv_follow.setSelected(false);
                mTag.favored = false;
                mTag.favor_num -= 1;
                // Without a user list there is nothing to remove; this returns before
                // refreshUsers, so no broadcast is sent in that case.
                if (mTag.crt_favored_users == null) {
                    return;
                }
                // Finds the first entry whose uid matches the current account and removes only
                // that one.
                int index = -1;
                for (int i = 0; i < mTag.crt_favored_users.size(); i++) {
                    if (mTag.crt_favored_users.get(i) != null && TextUtils.equals(AccountManager.getInstance().getId(), mTag.crt_favored_users.get(i).uid)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    mTag.crt_favored_users.remove(index);
                }
            } else {
                if (mTag.crt_favored_users == null) {
                    mTag.crt_favored_users = new ArrayList<>();
                }
                // Builds an entry for the current user from the account and puts it first in the
                // list, so the header shows them at the front.
                MemberJson selfJson = new MemberJson();
                selfJson.vtype = AccountManager.getInstance().getAccount().getVtype();
                selfJson.uid = AccountManager.getInstance().getId();
                selfJson.avatar = AccountManager.getInstance().getAccount().getAvatar();
                mTag.crt_favored_users.add(0, selfJson);
                tv_follow.setSelected(true);
                tv_follow.setText(getResources().getString(R.string.tag_optional_joined));
                mTag.favor_num += 1;
                mTag.favored = true;
                ReportManager.getInstance().clickJoinTag(this.getClass().getSimpleName(), mTag.tid);
            }
            refreshUsers();
        }
    }

    /**
     * Reloads through tagDetail whether or not a pair is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTagInfo(RefreshTagDescEvent event) {
        tagDetail();
    }

    /**
     * Same mode dispatch as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCoinDetailEvent event) {
        if (TextUtils.isEmpty(pairId)) {
            tagDetail();
        } else {
            getXchPair();
        }
    }

    /**
     * Only the resumed instance reacts, so a copy of this screen in the back stack does not grab
     * the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyComment(ReplyCommentEvent event) {
        if (event.commentJson != null && isResume) {
            cid = event.commentJson.cid;
            // Stores the target for filldata and resets the edit counter, so the analytics ratio
            // covers only this reply.
            c_uid = event.commentJson.user.uid;
            et_comment.setHint(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(event.commentJson.user.nick));
            editCount = 0;
            Util.showSoftInput(et_comment, this);
        }
    }

    /**
     * Opens the keyboard with a caller-supplied hint, mirrored on the collapsed comment bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void coinKeyBoardEvent(CoinKeyBoardEvent event) {
        UIUtils.showSoftInput(et_comment, this);
        et_comment.setHint(event.text);
        tv_comment.setText(event.text);
    }

    /**
     * Disables send only when the last image is gone and the text is blank after trimming.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImg(DeleteCommentImgEvent event) {
        if (comment_add_view.getSelectedItems().isEmpty() && isResume) {
            if (et_comment.getText().toString().trim().length() == 0) {
                tv_send.setSelected(false);
            }
        }
    }

    /**
     * Builds the composer hint, the pager and the tabs. It runs once, after the first tag load,
     * because it needs mTag.name, discuss_pid and tradeJson.
     */
    private void init() {
        editHint = "Say something about " + mTag.name + " now";
        et_comment.setHint(editHint);
        tv_comment.setText(editHint);
        adapter = new TagDetailPagerAdapter(getSupportFragmentManager(), mTag.tid);
        viewPager.setAdapter(adapter);
        // The title set chosen here must match TagDetailPagerAdapter.getCount, which checks
        // discuss_pid the same way.
        if (TextUtils.isEmpty(mTag.discuss_pid)) {
            navigatorAdapter = new MarketNavigatorAdapter(titlesCoin);
        } else {
            navigatorAdapter = new MarketNavigatorAdapter(titlesComment);
        }
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to four pages on each side alive, so switching tabs does not recreate their
        // fragments.
        viewPager.setOffscreenPageLimit(4);
        navigatorAdapter.registerViewPager(viewPager);
        // The trade button appears only when the response had a sponsor with a link. Both loaders
        // set tradeJson before they call init.
        if (tradeJson != null && !TextUtils.isEmpty(tradeJson.link)) {
            tv_option.setVisibility(View.VISIBLE);
            line_trade.setVisibility(View.VISIBLE);
            tv_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is handled by the app's URI router rather than by a plain browser
                    // intent.
                    Uri uri = Uri.parse(tradeJson.link);
                    OpenActivityUtils.handleUri(CoinDetailActivity.this, uri, false);
                    ReportManager.getInstance().clickTagTrade(mTag.tid);
                }
            });
        } else {
            tv_option.setVisibility(View.GONE);
            line_trade.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the socket subscriptions that onPause removed, once a pair has loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().trackTimerBegin("ViewTag");
        if (xchPair != null) {
            initConect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops both subscriptions while paused; onResume adds them back.
        ConnectionManager.instance().removeSub(40001);
        ConnectionManager.instance().removeSub(40002);
        // JSONObject.put declares a checked exception, so the view-time analytics call is wrapped
        // and any failure is ignored.
        try {
            JSONObject jsonObject = new JSONObject();
            if (mTag != null) {
                jsonObject.put("tid", mTag.tid);
            }
            ReportManager.getInstance().trackTimerEnd("ViewTag", jsonObject);
        } catch (Exception e) {

        }
    }

    /**
     * Jumps to the tab that matches a newly inserted post. Type 40 goes to Events and any other
     * type to Posts, each one index later when the Forum page exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertTagDetailEvent event) {
        if (event.postJson == null || mTag == null) return;
        if (TextUtils.isEmpty(mTag.discuss_pid)) {
            if (event.postJson.type == 40) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else {
            if (event.postJson.type == 40) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * One handler for every tappable control in the layout, dispatched by view id.
     */
    @OnClick({R.id.ll_early_warning,
            R.id.ll_create,
            R.id.ll_add_optional,
            R.id.back,
            R.id.nav_layout, R.id.iv_add_photo, R.id.tv_comment,
            R.id.tv_send, R.id.iv_add_self, R.id.iv_warn, R.id.tv_quotation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nav_layout:
                // Opens the member list only once the tag's name has loaded.
                if (mTag != null && !TextUtils.isEmpty(mTag.name)) {
                    TagMemberActivity.open(this, mTag);
                    break;
                }
                break;
            case R.id.iv_add_photo:
                // Passes an existing selection back to the picker so it opens with those images
                // already checked.
                List<ResultItem> selectedItems = comment_add_view.getSelectedItems();
                if (selectedItems.size() == 0) {
                    MatisseHelper.openForOnlyImageSelect(this, kRequestCodeSelectPicture);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, kRequestCodeSelectPicture, selectedItems);
                }
                break;
            case R.id.tv_quotation:
                PairPriceActivity.open(this, mTag.tid, mTag.name);
                ReportManager.getInstance().marketDetailMarketsClick();
                break;
            case R.id.tv_send:
                // The selected state doubles as the enabled state, as kept by the text watcher,
                // deleteImg and onActivityResult.
                if (!tv_send.isSelected()) {
                    return;
                }
                if (et_comment.getText().toString().trim().length() > 300) {
                    ToastUtil.showLENGTH_SHORT("Reply should be at most 300 letters");
                    return;
                }
                // Guests must log in first; the send then continues from the login callback.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(CoinDetailActivity.this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            filldata();
                        }
                    });
                } else {
                    filldata();
                }
                break;
            case R.id.tv_comment:
                Util.showSoftInput(et_comment, this);
                break;
            case R.id.iv_add_self:
            case R.id.ll_add_optional:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 100);
                } else {
                    // An already-added item needs a confirmation before removePair runs.
                    if (ll_add_optional.isSelected()) {
                        new BHAlertDialog.Builder(this).setCancel(getString(R.string.cancel_upper), null).setConfirm(getString(R.string.confirm_upper), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removePair();
                            }
                        }).setMessage("Confirm to remove？").show();

                    } else {
                        // Updates the UI before the request. Errors are ignored, so the button
                        // stays selected even if adding fails.
                        ll_add_optional.setSelected(true);
                        img_add_optional.setSelected(true);
                        iv_add_self.setSelected(true);
                        tv_add_pair.setText(R.string.tag_optional_joined);
                        QuoteApi quoteApi = new QuoteApi();
                        // Pair mode adds the pair; tag mode adds the tag itself.
                        String finalId = TextUtils.isEmpty(pairId) ? mTag.tid : pairId;
                        quoteApi.portfolioAddPair(finalId).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EmptyJson>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        // Tells the market list to refresh and include this id.
                                        EventBus.getDefault().post(new MarketTopRefreshEvent(finalId));
                                    }
                                });
                    }
                }
                break;
            case R.id.ll_early_warning:
            case R.id.iv_warn:
                // Alerts need a loaded tag and a logged-in user; the alert target follows the same
                // pair-or-tag id choice.
                if (mTag == null) break;
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 100);
                } else {
                    String finalId = TextUtils.isEmpty(pairId) ? mTag.tid : pairId;
                    AlertActivity.open(this, finalId);
                }
                break;
            case R.id.ll_create:
                // Creating content needs the tag's name, as a check that the tag detail has
                // loaded.
                if (mTag != null && !TextUtils.isEmpty(mTag.name)) {
                    showDialog();
                    ReportManager.getInstance().marketDetailPostClick();
                }
                break;
        }

    }

    /**
     * Builds the comment payload and either sends it or uploads the images first. Without a post
     * there is nothing to comment on.
     */
    private void filldata() {
        if (mPost == null) return;
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("pid", mPost.pid);
        // Reply fields are added only while a reply target is set; otherwise the comment is
        // top-level.
        if (cid != null) {
            jsonObject.put("org_cid", cid);
            jsonObject.put("org_c_uid", c_uid);
        }
        jsonObject.put("p_uid", mPost.user.uid);
        jsonObject.put("text", et_comment.getText().toString());
        // Hides the keyboard now, which also triggers the layout listener's swap back to the
        // action bar.
        UIUtils.hideSoftInput(CoinDetailActivity.this);
        if (comment_add_view.getSelectedItems().isEmpty()) {
            sendComment(jsonObject);
        } else {
            upload(jsonObject);
        }
    }

    /**
     * Uploads the selected images under a progress HUD, then attaches their URLs and sizes to the
     * payload.
     */
    private void upload(final com.alibaba.fastjson.JSONObject jsonObject) {
        SDProgressHUD.showProgressHUB(CoinDetailActivity.this);
        mUploader = new Uploader();
        mUploader.upload(comment_add_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int index) {
            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray list) {
                SDProgressHUD.dismiss(CoinDetailActivity.this);
                JSONArray mediaIds = new JSONArray();
                List<ResultItem> selectMedias = comment_add_view.getSelectedItems();
                // Pairs each selected image with the returned URL at the same index, skipping
                // images without one. For example, 3 images and 2 URLs attach only the first two.
                for (int i = 0; i < selectMedias.size(); i++) {
                    ResultItem media = selectMedias.get(i);
                    if (i < list.size()) {
                        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                        object.put("url", list.get(i));
                        object.put("w", media.width);
                        object.put("h", media.height);
                        mediaIds.add(object);
                    }
                }
                jsonObject.put("img_infos", mediaIds);
                sendComment(jsonObject);
            }

            @Override
            public void onUploadFailed() {
                // On failure nothing is sent, and the draft and images are kept for another try.
                ToastUtil.show(getResources().getString(R.string.upload_failed));
                SDProgressHUD.dismiss(CoinDetailActivity.this);
            }
        });
    }

    /**
     * Creates the comment on an IO thread and handles the result on the main thread.
     */
    private void sendComment(final com.alibaba.fastjson.JSONObject jsonObject) {
        HttpEngine.getInstance().create(CommentService.class)
                .commentCreate(jsonObject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentJson>() {
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.showLENGTH_SHORT(throwable.getMessage());
                    }

                    @Override
                    public void onNext(CommentJson commentJson) {
                        ToastUtil.show("Success");
                        // Broadcasts the new comment so the comment list can show it.
                        EventBus.getDefault().post(new TagSendCommentEvent(commentJson));
                        String text = jsonObject.getString("text");
                        // Ratio of edit events to final length. For example, 20 edits for a
                        // 40-character comment give 0.5. Empty text, as with an image-only
                        // comment, keeps 0 and avoids dividing by zero.
                        float textPercent = 0;
                        if (text.length() != 0) {
                            textPercent = (float) editCount / text.length();
                        }
                        ReportManager.getInstance().clickCreateComment(CoinDetailActivity.this.getClass().getSimpleName(), mPid, commentJson.cid, text.length(), textPercent, 0);
                        // Clears the draft, the reply target and the images only after success, so
                        // a failed send keeps the user's input.
                        revertData();
                        comment_add_view.clear();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Deselects all three add controls and resets the label before the request. An error shows a
     * toast but does not restore the selected state.
     */
    private void removePair() {
        ll_add_optional.setSelected(false);
        img_add_optional.setSelected(false);
        iv_add_self.setSelected(false);
        tv_add_pair.setText(R.string.tag_optional_join);
        QuoteApi quoteApi = new QuoteApi();
        String finalId = TextUtils.isEmpty(pairId) ? mTag.tid : pairId;
        quoteApi.portfolioRemovePair(finalId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        // The false flag marks the refresh event as a removal.
                        EventBus.getDefault().post(new MarketTopRefreshEvent(finalId, false));
                    }
                });
    }

    private void showDialog() {
        SheetUtil.showCreatePost(CoinDetailActivity.this, mTag);
    }

    /**
     * Forwards paging to the tab indicator; the null check covers calls made while no view is
     * bound.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MagicIndicator magicIndicator = this.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        MagicIndicator magicIndicator = this.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
            // Reports analytics by raw position 0 to 3 only; positions 4 and above fall through
            // the switch without a report.
            if (position < 0 || position >= titlesCoin.length) {
                // ignore
            } else {
                switch (position) {
                    case 0:
                        ReportManager.getInstance().marketDetailTabPostsClick();
                        break;
                    case 1:
                        ReportManager.getInstance().marketDetailTabNewsClick();
                        break;
                    case 2:
                        ReportManager.getInstance().marketDetailTabCapitalClick();
                        break;
                    case 3:
                        ReportManager.getInstance().marketDetailTabDetailsClick();
                        break;
                }
            }
        }
        // Swipe-back works only on the first page, so on other pages horizontal swipes go to the
        // pager.
        if (useSwipeBack()) {
            SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this);
            if (swipeBackPage != null) {
                if (position == 0) {
                    swipeBackPage.setSwipeBackEnable(true);
                } else {
                    // 禁止滑动事件
                    swipeBackPage.setSwipeBackEnable(false);
                }
            }
        }
        // When a Forum page exists, page 0 shows the comment composer in place of the tag action
        // bar.
        if (!TextUtils.isEmpty(mTag.discuss_pid)) {
            if (position == 0) {
                ll_tag_action.setVisibility(View.GONE);
                fl_comment.setVisibility(View.VISIBLE);
            } else {
                ll_tag_action.setVisibility(View.VISIBLE);
                fl_comment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MagicIndicator magicIndicator = this.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Pair-mode tag load. It refreshes the tag, follow state, header users and, the first time,
     * the pager, but leaves the name, cover and price to getXchPair.
     */
    private void getTag(final String tid) {
        tagApi.tagDetail(tid, isReset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagDetailDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshlayout.setRefreshing(false);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(TagDetailDataJson tagDetailDataJson) {
                        tradeJson = tagDetailDataJson.sponsor;
                        refreshlayout.setRefreshing(false);
                        list = tagDetailDataJson.tag.bcc_shows;
                        TagDetailJson tag = tagDetailDataJson.tag;
                        // Replaces the thin intent tag with the full detail; init and the adapter
                        // read discuss_pid and name from it.
                        mTag = tag;
                        tv_follow.setSelected(tag.favored);
                        refreshUsers();
                        // Only the first success builds the pager and sends the banner list; later
                        // refreshes update state only.
                        if (isFirstInit) {
                            init();
                            RefreshTagBannerEvent event = new RefreshTagBannerEvent(tag.tag_detail_banners);
                            EventBus.getDefault().post(event);
                        }
                        isFirstInit = false;
                    }
                });
    }

    /**
     * Tag-mode load. It fills the whole header (cover, name, subtitle, portfolio state, chart and
     * price) and, the first time, builds the pager.
     */
    private void tagDetail() {
        tagApi.tagDetail(mTag.tid, isReset).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagDetailDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshlayout.setRefreshing(false);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(TagDetailDataJson tagDetailDataJson) {
                        tradeJson = tagDetailDataJson.sponsor;
                        refreshlayout.setRefreshing(false);
                        list = tagDetailDataJson.tag.bcc_shows;
                        TagDetailJson tag = tagDetailDataJson.tag;
                        mTag = tag;
                        tagMarketView.setVisibility(View.VISIBLE);
                        ll_add_optional.setSelected(tag.in_portfolio);
                        img_add_optional.setSelected(tag.in_portfolio);
                        iv_add_self.setSelected(tag.in_portfolio);
                        // The portfolio state comes from the server here, overriding the cleared
                        // state set in initViews.
                        tv_add_pair.setText(tag.in_portfolio ? getResources().getString(R.string.tag_optional_joined) : getResources().getString(R.string.tag_optional_join));
                        wiv_cover.setImageURI(tag.cover);
                        tv_name.setText(tag.name);
                        if (!TextUtils.isEmpty(tag.en_name)) {
                            tv_cny_name.setText(String.format("%s", tag.en_name));
                        } else {
                            tv_cny_name.setText("Global");
                        }
                        // The tag chart appears only for tags with ttype 2 that have both a quote
                        // and price ticks; otherwise it stays hidden.
                        if (tag.quote != null && tag.price_ticks != null && mTag.ttype == 2) {
                            tagMarketView.setMarketMananer(dataManager);
                            tagMarketView.setVisibility(View.VISIBLE);
                            tagMarketView.setTag(tag);
                            tagMarketView.setPid(mPid);
                        } else {
                            tagMarketView.setVisibility(View.GONE);
                        }
                        tv_follow.setSelected(tag.favored);
                        refreshUsers();
                        if (isFirstInit) {
                            init();
                            RefreshTagBannerEvent event = new RefreshTagBannerEvent(tag.tag_detail_banners);
                            EventBus.getDefault().post(event);
                        }
                        isFirstInit = false;
                        // Builds "price change%" for the collapsed header. For example, a 2.5
                        // change gives the formatted price, a space, then "+" and the formatted
                        // percent, then "%".
                        if (mTag.quote != null) {
                            StringBuilder str = new StringBuilder();
                            str.append(BHUtils.getFormatUSDCNY(CoinDetailActivity.this, BHUtils.getPrice(mTag.quote.price)));
                            str.append(" ");
                            int color;
                            // Colors follow the up-red setting: with it on, gains use CR and
                            // losses CT_4; with it off they swap. A change of exactly zero uses
                            // CT_3.
                            if (mTag.quote.changepct24hour < 0) {
                                if (SettingManager.getInstance().getUpRed()) {
                                    color = getResources().getColor(R.color.CT_4);
                                } else {
                                    color = getResources().getColor(R.color.CR);
                                }
                                str.append(BHUtils.getPercent(mTag.quote.changepct24hour));
                            } else if (mTag.quote.changepct24hour == 0) {
                                color = getResources().getColor(R.color.CT_3);
                                str.append(BHUtils.getPercent(mTag.quote.changepct24hour));
                            } else {
                                str.append("+" + BHUtils.getPercent(mTag.quote.changepct24hour));
                                if (SettingManager.getInstance().getUpRed()) {
                                    color = getResources().getColor(R.color.CR);
                                } else {
                                    color = getResources().getColor(R.color.CT_4);
                                }
                            }
                            str.append("%");
                            tv_top_cny_price.setText(str.toString());
                            tv_top_cny_price.setTextColor(color);
                        }
                    }
                });
    }

    /**
     * Market data holder handed to the tag chart when it is shown.
     */
    private MarketDataManager dataManager = new MarketDataManager();

    /**
     * Posted through a view so the kline view is updated on the UI thread with the tick already
     * merged into xchPair.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            klView.setmXchPair(xchPair);
        }
    };

    /**
     * Posted through a view so the latest bar is appended on the UI thread.
     */
    public Runnable kLineRunnable = new Runnable() {
        @Override
        public void run() {
            klView.addKLine(klineBean);
        }
    };

    /**
     * Handles both subscribed streams from the shared websocket client.
     */
    @Override
    public void onMessage(String message) {

        LogUtils.d("klineData", message);
        // A single throttle covers both streams. For example, a bar at 0 ms followed by a tick at
        // 500 ms drops the tick, and the next message after 900 ms is processed.
        if (System.currentTimeMillis() - lastRefreshTime < 900) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message);
        int ty = jsonObject.getIntValue("msg_type");
        // Messages with msg_type 40002 carry a kline bar; every other type is treated as a price
        // tick.
        if (ty == 40002) {
            com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("body");
            String body1 = object.toJSONString();
            klineBean = JSON.parseObject(body1, KlineBean.class);
            refreshlayout.post(kLineRunnable);
        } else {
            com.alibaba.fastjson.JSONObject body = jsonObject.getJSONObject("body");
            body.getString("xch_pair_id");
            // Ticks arriving before the pair or its quote has loaded are ignored.
            if (xchPair != null && xchPair.quote != null) {
                xchPair.quote.changepct24hour = body.getFloat("changepct24hour");
                xchPair.quote.price = body.getFloat("price");
                // The USD price is derived from the pair price and the quote's coin rate. For
                // example, a price of 2 and a rate of 3 give 6.
                xchPair.quote.prices.USD = xchPair.quote.price * xchPair.quote.to_coin_rate;
                xchPair.quote.lastupdate = body.getLong("lastupdate");
                xchPair.quote.high24hour = body.getFloat("high24hour");
                xchPair.quote.low24hour = body.getFloat("low24hour");
                xchPair.quote.volume24hourto = body.getFloat("volume24hourto");
                xchPair.quote.volume24hour = body.getFloat("volume24hour");
                refreshlayout.post(tickRunnable);
            }
        }
    }

    /**
     * In landscape, back leaves the full-screen chart rather than the screen: it removes that
     * view, returns to portrait and restores the window flags and the status bar.
     */
    @Override
    public void onBackPressed() {
        try {
            int orientation = this.getResources().getConfiguration().orientation;
            // 横屏
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                View view = rootView.findViewById(R.id.view_market);
                if (view != null) {
                    rootView.removeView(view);
                }
                setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // Asks the tag chart to redraw from its cache after the rotation back.
                tagMarketView.refreshCache();
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_11));
                return;
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Loads the pair in the user's chosen market unit, fills the pair header, then opens the
     * socket subscriptions.
     */
    public void getXchPair() {

        com.alibaba.fastjson.JSONObject objectParams = new com.alibaba.fastjson.JSONObject();
        objectParams.put("xch_pair_id", pairId);
        objectParams.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        HttpEngine.getInstance().create(KlineService.class)
                .getXchPair(objectParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XchPair>() {
                    @Override
                    public void onError(Throwable e) {
                        refreshlayout.setRefreshing(false);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(XchPair xchPair1) {
                        refreshlayout.setRefreshing(false);
                        xchPair = xchPair1.xch_pair;
                        // Without a quote the whole kline view is hidden. Without a pair at all,
                        // the rest of the header is left unchanged.
                        if (xchPair != null && xchPair.quote != null) {
                            klView.setVisibility(View.VISIBLE);
                            klView.setmXchPair(xchPair);
                        } else {
                            klView.setVisibility(View.GONE);
                        }
                        if (xchPair == null) return;
                        // A has_kline of 0 hides only the candle chart; otherwise the chart is
                        // shown and its data reloaded.
                        if (xchPair1.xch_pair.has_kline == 0) {
                            klView.setVisibilityKline(View.GONE);
                        } else {
                            klView.setVisibilityKline(View.VISIBLE);
                            klView.onRefresh();
                        }
                        ll_add_optional.setSelected(xchPair1.xch_pair.in_portfolio);
                        img_add_optional.setSelected(xchPair1.xch_pair.in_portfolio);
                        iv_add_self.setSelected(xchPair1.xch_pair.in_portfolio);
                        tv_add_pair.setText(xchPair1.xch_pair.in_portfolio ? getResources().getString(R.string.tag_optional_joined) : getResources().getString(R.string.tag_optional_join));
                        PairJson pairFrom = xchPair.from_coin;
                        PairJson pairTo = xchPair.to_coin;
                        BaseTagJson tagJson = xchPair.exchange;
                        // The title is "FROM/TO" and the subtitle is "exchange · coin name". Both
                        // are set only when all three parts are present.
                        if (pairFrom != null && pairTo != null && tagJson != null) {
                            tv_name.setText(String.format("%s/%s", pairFrom.symbol, pairTo.symbol));
                            tv_cny_name.setText(String.format("%s · %s", tagJson.name, pairFrom.en_name));
                        }
                        if (xchPair.quote != null) {
                            // Same text and color rules as the tag price in tagDetail, but
                            // formatted as a market amount.
                            StringBuffer str = new StringBuffer(BHUtils.getMarketMoney(xchPair.quote.price));
                            str.append(" ");
                            int color;
                            if (xchPair.quote.changepct24hour < 0) {
                                if (SettingManager.getInstance().getUpRed()) {
                                    color = getResources().getColor(R.color.CT_4);
                                } else {
                                    color = getResources().getColor(R.color.CR);
                                }
                                str.append(BHUtils.getPercent(xchPair.quote.changepct24hour));
                                str.append("%");
                            } else if (xchPair.quote.changepct24hour == 0) {
                                color = getResources().getColor(R.color.CT_3);
                                str.append(BHUtils.getPercent(xchPair.quote.changepct24hour));
                                str.append("%");
                            } else {
                                str.append("+");
                                str.append(BHUtils.getPercent(xchPair.quote.changepct24hour));
                                str.append("%");
                                if (SettingManager.getInstance().getUpRed()) {
                                    color = getResources().getColor(R.color.CR);
                                } else {
                                    color = getResources().getColor(R.color.CT_4);
                                }
                            }

                            tv_top_cny_price.setText(str.toString());
                            tv_top_cny_price.setTextColor(color);
                        }
                        if (pairFrom != null) {
                            wiv_cover.setImageURI(pairFrom.cover);
                        }
                        // Subscribes on every successful load and re-registers the interval
                        // listener, so a changed interval resubscribes through connectChange.
                        initConect();
                        klView.setOnSelectTimeListener(new KLineViewLayout.OnSelectTimeListener() {
                            @Override
                            public void onSelect() {
                                connectChange();
                            }
                        });
                    }
                });
    }

    /**
     * Subscribes the current pair to both socket channels and applies the keep-screen-on
     * preference. In tag mode it does nothing.
     */
    private void initConect() {
        // Resets the throttle so the first message after subscribing is dropped if it arrives
        // within 900 ms.
        lastRefreshTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pairId)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(pairId);
            com.alibaba.fastjson.JSONObject jsonObjectSub = new com.alibaba.fastjson.JSONObject();
            jsonObjectSub.put("pair_ids", jsonArray);
            // Subscriptions are registered only when the app config has a websocket entry.
            if (AppInstances.configJson.ws != null) {
                ConnectionManager.instance().addSub(40001, jsonObjectSub.toJSONString());
                BHWebSocketClient.instance().setOnMessageListener(this);
            }
            com.alibaba.fastjson.JSONObject objectSub = new com.alibaba.fastjson.JSONObject();
            JSONArray pairs = new JSONArray();
            int interval = klView.interval;
            // An interval of 0 falls back to 60. For example, pair "abc" then subscribes to
            // "kline.60.abc" and "tick.abc".
            if (interval == 0) {
                interval = 60;
            }
            pairs.add("kline." + interval + "." + pairId);
            pairs.add("tick." + pairId);
            objectSub.put("topics", pairs);
            if (AppInstances.configJson.ws != null) {
                ConnectionManager.instance().addSub(40002, objectSub.toJSONString());
                BHWebSocketClient.instance().setOnMessageListener(this);
            }
            // The screen stays on by default, unless the user's preference turns it off.
            if (AppInstances.getCommonPreference().getBoolean("key_screen_on", true)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }

    /**
     * Re-issues only the kline and tick topic subscription, under the same 40002 key, after the
     * chart interval changes.
     */
    private void connectChange() {
        if (!TextUtils.isEmpty(pairId)) {
            com.alibaba.fastjson.JSONObject objectSub = new com.alibaba.fastjson.JSONObject();
            JSONArray pairs = new JSONArray();
            int interval = klView.interval;
            if (interval == 0) {
                interval = 60;
            }
            pairs.add("kline." + interval + "." + pairId);
            pairs.add("tick." + pairId);
            objectSub.put("topics", pairs);
            if (AppInstances.configJson.ws != null) {
                ConnectionManager.instance().addSub(40002, objectSub.toJSONString());
                BHWebSocketClient.instance().setOnMessageListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void shareKline() {
    }

    private void shareTag() {
    }

    /**
     * Only successful picker results change the composer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (kRequestCodeSelectPicture == requestCode) {
            List<ResultItem> mSelected = MatisseHelper.obtainResult(data);
            if (mSelected != null) {
                // The new selection replaces the old one, since the picker was opened with the
                // existing items preselected.
                comment_add_view.setSelectMedias(mSelected);
                if (!mSelected.isEmpty()) {
                    tv_send.setSelected(true);
                    comment_add_view.setVisibility(View.VISIBLE);
                    // Brings the keyboard back 60 ms later, after returning from the picker.
                    et_comment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showSoftInput(et_comment, CoinDetailActivity.this);
                        }
                    }, 60);
                } else {
                    // An empty selection hides the image strip but leaves the send state to the
                    // text watcher.
                    comment_add_view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps pager positions to fragments. With a discuss_pid, position 0 is the Forum and every
     * other position is shifted into getFragment; for example, position 3 becomes getFragment(2),
     * the flash fragment.
     */
    class TagDetailPagerAdapter extends FragmentPagerAdapter {
        private String tid;
        /**
         * Holds the most recently created list fragment.
         */
        TagDetailListFragment firstFragment;

        TagDetailPagerAdapter(FragmentManager fm, String tid) {
            super(fm);
            this.tid = tid;
        }

        @Override
        public Fragment getItem(int position) {
            if (TextUtils.isEmpty(mTag.discuss_pid)) {
                return getFragment(position);
            } else {
                if (position == 0) {
                    return TagCommentFragment.newInstance(mTag.tid, mTag.discuss_pid);
                } else {
                    return getFragment(position - 1);
                }
            }
        }

        /**
         * Positions without a Forum page: 0 information, 1 list, 2 flash, 3 capital, and 4 or more
         * the details page built from the current list.
         */
        private Fragment getFragment(int position) {
            if (position == 0) {
                return UserTagInformationFragment.newInstance(tid, null);
            } else if (position == 1) {
                // The list mode argument depends on whether the tag is followed when the page is
                // created: 1 if followed, 2 if not.
                if (mTag.favored) {
                    firstFragment = TagDetailListFragment.newInstance(tid, 1, true);
                } else {
                    firstFragment = TagDetailListFragment.newInstance(tid, 2, true);
                }
                refreshUsers();
                return firstFragment;
            } else if (position == 2) {
                return TagDetailFlashFragment.newInstance(tid);
            } else if (position == 3) {
                // In tag mode the fund fragment gets a null or empty pairId.
                return CoinFundFragment.newInstance(pairId, tid, mTag.name);
            } else {
                return TagDcpFragment.newInstance(list);
            }
        }

        /**
         * Must return the same count as the titles given to the navigator in init, or the tabs and
         * pages drift apart.
         */
        @Override
        public int getCount() {
            if (TextUtils.isEmpty(mTag.discuss_pid)) {
                return titlesCoin.length;
            } else {
                return titlesComment.length;
            }
        }
    }

}

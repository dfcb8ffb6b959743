/*
 * Shows one tag's detail screen and lets the user post comments to it. initViews reads the tag
 * from the Intent or from scheme arguments, then requests the full tag from TagApi. The onNext
 * callback replaces mTag, fills the header, and only then calls init(), which builds the ViewPager
 * and tab navigator; the number of tabs depends on ttype and their content on discuss_pid. A
 * bottom comment composer, switched on by a keyboard-height listener, sends text and optional
 * uploaded images through filldata, upload and sendComment. EventBus subscribers keep the follow
 * state, the header and the selected tab in step with events from elsewhere, and share mTag, cid,
 * c_uid and editCount with the composer.
 */
package top.pivot.community.ui.tagdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.support.statusbar.StatusBarCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.comment.CommentService;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.event.TagSendCommentEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.config.ShareBannerJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.json.tagdetail.TagDetailDataJson;
import top.pivot.community.json.tagdetail.TagDetailJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.market.ExchangeMarketFragment;
import top.pivot.community.ui.post.event.DeleteCommentImgEvent;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.post.event.ReplyCommentEvent;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.post.information.UserTagInformationFragment;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SheetUtil;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.chart.MarketDataManager;
import top.pivot.community.widget.chart.TagMarketView;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.TagDetailNavigatorAdapter;

/**
 * Implements OnPageChangeListener so it can pass pager scroll events to magicIndicator and, on
 * each page change, switch the create button, the comment bar and swipe-back.
 */
public class TagDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra keys used by every open overload: INTENT_TAG holds a Parcelable BaseTagJson, and
     * INTENT_RESET is passed as the second argument of tagDetail.
     */
    public static final String INTENT_TAG = "tag";
    public static final String INTENT_RESET = "reset";
    MagicIndicator magicIndicator;
    /**
     * Post that the composer replies to; filldata reads its pid and user.uid, and nothing is sent
     * while it is null.
     */
    public PostJson mPost;
    View root;
    /**
     * Filled in initViews with the create_post and create_link strings.
     */
    private String[] items = new String[2];
    /**
     * The same code launches the image picker in onClick and is matched in onActivityResult.
     */
    public final int kRequestCodeSelectPicture = 2;
    ViewPager viewPager;
    CommentImgAddView comment_add_view;
    View ll_bottom;
    EditText et_comment;
    TextView tv_text_count;
    TextView tv_send;
    View fl_comment;
    View ll_edit;
    private String editHint;
    /**
     * Last keyboard state the layout listener saw, so views are switched only when the state
     * changes, not on every layout pass.
     */
    private boolean keyboardVisible;
    private Uploader mUploader;
    TextView tv_comment;
    /**
     * Tab labels; getCount returns the length of one of these arrays, so the position mapping in
     * TagDetailPagerAdapter must stay in line with them: two tabs normally, five when ttype is 3.
     */
    private String[] titles = {"Posts", "News"};
    private String[] titlesExchange = {"Forum", "Events", "Posts", "News", "Markets"};
    private BaseTagJson mTag;
    private TagDetailPagerAdapter adapter;
    /**
     * Id of the comment being replied to, set by replyComment and cleared by revertData; while
     * non-null, filldata adds org_cid and org_c_uid to the request.
     */
    private String cid;
    private TagDetailNavigatorAdapter navigatorAdapter;
    /**
     * Counts afterTextChanged calls since the last reset; after a send it is divided by the text
     * length to give the ratio reported for the comment.
     */
    private int editCount;
    private String pairId;
    AppBarLayout appbar;
    View coordinatorLayout;
    private boolean isReset;
    /**
     * Read from the "pid" extra and used only when reporting a created comment.
     */
    private String mPid;
    private String c_uid;

    private boolean isQuote;
    private long chooseTime;
    private boolean isFromMarket;
    private boolean isStartSearch;
    private boolean isIconAt;

    /**
     * Always sets reset and market to true and passes pid, which is later reported with any
     * comment created here; the click is reported under the caller's simple class name.
     */
    public static void open(Context context, BaseTagJson data, String pid) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_TAG, data);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("market", true);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), data.tid);
    }

    /**
     * Sends only a tid; the header fields stay empty until tagDetail returns the full tag.
     */
    public static void open(Context context, String tid) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        BaseTagJson data = new BaseTagJson();
        data.tid = tid;
        intent.putExtra(INTENT_TAG, data);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    /**
     * Same as the tid-only overload, plus a currentItem extra.
     */
    public static void open(Context context, String tid, int currentItem) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        BaseTagJson data = new BaseTagJson();
        data.tid = tid;
        intent.putExtra(INTENT_TAG, data);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    /**
     * A non-empty pairId stops initViews from forcing the app bar open.
     */
    public static void open(Context context, String tid, boolean market, String pairId) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("market", market);
        intent.putExtra("pairId", pairId);
        BaseTagJson data = new BaseTagJson();
        data.tid = tid;
        intent.putExtra(INTENT_TAG, data);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    public static void open(Context context, String tid, boolean market) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_RESET, true);
        intent.putExtra("market", market);
        BaseTagJson data = new BaseTagJson();
        data.tid = tid;
        intent.putExtra(INTENT_TAG, data);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), tid);
    }

    /**
     * The caller chooses reset; data must be non-null because data.tid is read for the report.
     */
    public static void open(Context context, BaseTagJson data, boolean reset) {

        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_TAG, data);
        intent.putExtra(INTENT_RESET, reset);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(BHUtils.getSimpleName(context), data.tid);
    }

    /**
     * Same as the previous overload, but the click is reported under the given source name rather
     * than the caller's class name.
     */
    public static void open(Context context, BaseTagJson data, boolean reset, String from) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra(INTENT_TAG, data);
        intent.putExtra(INTENT_RESET, reset);
        context.startActivity(intent);
        ReportManager.getInstance().clickTag(from, data.tid);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tag_detail;
    }

    TagMarketView tagMarketView;
    View fl_list;
    ImageView iv_icon;
    ImageView iv_create;
    TextView tv_dcp, tv_follow, tv_name;
    WebImageView wiv_cover;
    View nav_layout;
    View ll_count;
    LinearLayout ll_container;
    TextView tv_count;
    TextView tv_open_tag;

    @Override
    protected void initViews() {
        // Status bar colour is set before the tag is resolved, so it applies even when the screen
        // stays empty.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CM));
        items[0] = getResources().getString(R.string.create_post);
        items[1] = getResources().getString(R.string.create_link);

        // The tag comes from the Intent first; when it is absent, a tid from the scheme arguments
        // builds a bare TagDetailJson.
        mTag = getIntent().getParcelableExtra(INTENT_TAG);
        if (mTag == null) {
            String tid = (String) parseJsonArgsFromScheme("tid");
            if (!TextUtils.isEmpty(tid)) {
                mTag = new TagDetailJson();
                mTag.tid = tid;
            }
        }
        // With no tag, nothing else runs: no request, no app bar listener and no keyboard
        // listener.
        if (null == mTag) {
            return;
        }
        // Night mode picks the night background for both the app bar and the coordinator layout.
        if (SkinUtils.isNightMode()) {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
            coordinatorLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
        } else {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            coordinatorLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        }
        pairId = getIntent().getStringExtra("pairId");
        mPid = getIntent().getStringExtra("pid");
        // Expanded without animation only when no pairId was passed.
        if (TextUtils.isEmpty(pairId)) {
            appbar.setExpanded(true, false);
        }
        isReset = getIntent().getBooleanExtra(INTENT_RESET, false);
        TagApi api = new TagApi();
        // Results arrive on the main thread; onNext replaces mTag with the full TagDetailJson, so
        // ttype, discuss_pid and favored can be used only after this, which is why init() is
        // called from here.
        api.tagDetail(mTag.tid, isReset).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TagDetailDataJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(TagDetailDataJson data) {
                // Kept for TagDcpFragment in the pager.
                list = data.tag.bcc_shows;
                TagDetailJson tag = data.tag;
                mTag = tag;

                wiv_cover.setImageURI(tag.cover);
                tv_name.setText(tag.name);
                if (TextUtils.isEmpty(tag.desc)) {
                    tv_dcp.setVisibility(View.GONE);
                } else {
                    tv_dcp.setVisibility(View.VISIBLE);
                    tv_dcp.setText(tag.desc);
                }

                tv_dcp.setVisibility(View.VISIBLE);
                fl_list.setVisibility(View.VISIBLE);
                // ttype 2 shows the coin icon, ttype 3 the trade icon, and any other value hides
                // the icon.
                if (tag.ttype == 2) {
                    iv_icon.setImageResource(R.drawable.ic_coin);
                } else if (tag.ttype == 3) {
                    iv_icon.setImageResource(R.drawable.ic_trade);
                } else {
                    iv_icon.setVisibility(View.GONE);
                }
                // The header event is posted with the full tag before init() builds the pager, and
                // the banner event is posted last.
                refreshUsers();
                init();
                RefreshTagBannerEvent event = new RefreshTagBannerEvent(tag.tag_detail_banners);
                EventBus.getDefault().post(event);
            }
        });
        // Each app bar offset change is passed on to tagMarketView.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                tagMarketView.onScroll();
            }
        });
        initKeyBoardListener();
    }

    private void initKeyBoardListener() {
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // revertData's setText("") also lands here, which is why revertData zeroes
                // editCount after clearing the text.
                editCount++;
                // Send is enabled for 1 to 300 characters of untrimmed text, or for any selected
                // image; for example, 0 characters with 1 image enables it, while 301 characters
                // with no image disables it.
                if ((editable.toString().length() != 0 && editable.toString().length() <= 300) || !comment_add_view.getSelectedItems().isEmpty()) {
                    tv_send.setSelected(true);
                } else {
                    tv_send.setSelected(false);
                }
                // The counter shows length/300 and turns CR-coloured once the text goes over 300.
                int length = et_comment.getText().toString().length();
                tv_text_count.setText(length + "/300");
                if (length > 300) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }

            }
        });
        // Keyboard visibility is inferred on each layout pass from how far the visible window
        // frame falls short of the root view height.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r);
                        // 原屏幕高度
                        int screenHeight = root.getRootView().getHeight();
                        // 键盘高度
                        int keyHeight = screenHeight - r.bottom - UIUtils.getNavigationBarHeight(TagDetailActivity.this);
                        if (keyHeight > 300) {//当键盘高度大于300，判定为键盘弹起
                            // On opening, the bottom bar is swapped for the editor, once per
                            // transition.
                            if (!keyboardVisible) {
                                keyboardVisible = true;
                                ll_bottom.setVisibility(View.GONE);
                                ll_edit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (keyboardVisible) {
                                keyboardVisible = false;
                                ll_bottom.setVisibility(View.VISIBLE);
                                ll_edit.setVisibility(View.GONE);
                                // On closing with no text and no images, the reply target is
                                // dropped and the default hint comes back.
                                if (et_comment.getText().toString().length() == 0 && comment_add_view.getSelectedItems().isEmpty()) {
                                    revertData();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Clears the reply target, text and hint; editCount is zeroed after setText because setText
     * fires the watcher.
     */
    private void revertData() {
        cid = null;
        et_comment.setText("");
        et_comment.setHint(getResources().getString(R.string.comment_holder));
        editCount = 0;
    }

    /**
     * Ignored unless the activity is resumed; otherwise it stores the target comment and author,
     * shows a reply hint with the formatted nick, restarts the edit count and opens the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyComment(ReplyCommentEvent event) {
        if (event.commentJson == null) {
            return;
        }
        if (!isResume) return;
        cid = event.commentJson.cid;
        c_uid = event.commentJson.user.uid;
        et_comment.setHint("回复 " + TBUtils.nickFormat(event.commentJson.user.nick));
        editCount = 0;
        Util.showSoftInput(et_comment, this);
    }

    /**
     * Posts the current mTag for the market header and then hides fl_list, so fl_list ends up
     * hidden even though onNext had just shown it.
     */
    private void refreshUsers() {
        if (mTag == null) {
            return;
        }
        RefreshMarketTagHeaderEvent event = new RefreshMarketTagHeaderEvent(mTag);
        EventBus.getDefault().post(event);
        fl_list.setVisibility(View.GONE);
    }

    /**
     * Re-posts the header only when the request is for this screen's tid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reqRefresh(RequestRefreshMarketTagHeaderEvent event) {
        if (event == null || mTag == null) {
            return;
        }
        if (TextUtils.equals(event.tid, mTag.tid)) {
            refreshUsers();
        }
    }

    /**
     * On follow 0, marks the tag unfollowed, decrements favor_num and removes the current user
     * from crt_favored_users; on follow 1, prepends a MemberJson for the current account and
     * increments. If the list is null on unfollow, the method returns before refreshing the
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent event) {
        if (mTag == null) {
            return;
        }
        if (TextUtils.equals(mTag.tid, event.tid)) {

            if (event.follow == 0) {
                mTag.favored = false;
                mTag.favor_num--;
                if (mTag.crt_favored_users == null) {
                    return;
                }
                // Linear scan that skips null entries; only the first entry matching the current
                // account id is removed.
                int index = -1;
                for (int i = 0; i < mTag.crt_favored_users.size(); i++) {
                    if (mTag.crt_favored_users.get(i) == null) continue;
                    if (TextUtils.equals(AccountManager.getInstance().getId(), mTag.crt_favored_users.get(i).uid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mTag.crt_favored_users.remove(index);
                }
            } else if (event.follow == 1) {
                if (mTag.crt_favored_users == null) {
                    mTag.crt_favored_users = new ArrayList<>();
                }
                MemberJson data = new MemberJson();
                data.vtype = AccountManager.getInstance().getAccount().getVtype();
                data.uid = AccountManager.getInstance().getId();
                data.avatar = AccountManager.getInstance().getAccount().getAvatar();
                // Inserted at index 0 so the current user is listed first.
                mTag.crt_favored_users.add(0, data);
                mTag.favor_num++;
                mTag.favored = true;
                ReportManager.getInstance().clickJoinTag(getClass().getSimpleName(), mTag.tid);
            }
            refreshUsers();
        }
    }

    /**
     * Needs the loaded mTag; ttype 3 gets the five exchange titles and the comment bar, and any
     * other type gets two titles and the create button.
     */
    private void init() {
        editHint = "Say something about " + mTag.name + " now";
        et_comment.setHint(editHint);
        tv_comment.setText(editHint);
        adapter = new TagDetailPagerAdapter(getSupportFragmentManager(), mTag.tid);
        viewPager.setAdapter(adapter);
        if (mTag.ttype == 3) {
            navigatorAdapter = new TagDetailNavigatorAdapter(titlesExchange);
            fl_comment.setVisibility(View.VISIBLE);
        } else {
            navigatorAdapter = new TagDetailNavigatorAdapter(titles);
            iv_create.setVisibility(View.VISIBLE);
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side alive, so fragments are not rebuilt when moving
        // between nearby tabs.
        viewPager.setOffscreenPageLimit(3);
        navigatorAdapter.registerViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the ViewTag timer, which onPause stops with the tid.
        ReportManager.getInstance().trackTimerBegin("ViewTag");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            JSONObject data = new JSONObject();
            if (mTag != null) {
                data.put("tid", mTag.tid);
            }
            // The tid is attached only when a tag was resolved.
            ReportManager.getInstance().trackTimerEnd("ViewTag", data);
        } catch (Exception e) {

        }
    }

    /**
     * Maps pager positions to fragments. Without discuss_pid: 0 is the tag post list and the rest
     * is the flash list. With discuss_pid: 0 is TagCommentFragment, 1 is information, 2 is the
     * post list, 3 is the flash list and 4 is the exchange market.
     */
    class TagDetailPagerAdapter extends FragmentPagerAdapter {
        TagDetailListFragment firstFragment;
        private String tid;

        public TagDetailPagerAdapter(FragmentManager fm, String tid) {
            super(fm);
            this.tid = tid;
        }

        @Override
        public Fragment getItem(int position) {

            if (TextUtils.isEmpty(mTag.discuss_pid)) {
                if (position == 0) {

                    // The list is created in mode 1 when favored and mode 2 otherwise;
                    // FragmentPagerAdapter reuses fragments it has already added, so a later
                    // follow change does not rebuild this one.
                    if (mTag.favored) {
                        firstFragment = TagDetailListFragment.newInstance(tid, 1);
                    } else {
                        firstFragment = TagDetailListFragment.newInstance(tid, 2);
                    }
                    // Each time the list fragment is created, the header event is posted again.
                    refreshUsers();
                    return firstFragment;
                } else {
                    return TagDetailFlashFragment.newInstance(tid);
                }
            } else {
                if (position == 0) {
                    return TagCommentFragment.newInstance(mTag.tid, mTag.discuss_pid);
                } else {
                    // Positions are shifted by one so getFragment's 0 follows the comment tab.
                    return getFragment(position - 1);
                }
            }
        }

        private Fragment getFragment(int position) {
            if (position == 0) {
                return UserTagInformationFragment.newInstance(tid, null);
            } else if (position == 1) {
                if (mTag.favored) {
                    firstFragment = TagDetailListFragment.newInstance(tid, 1);
                } else {
                    firstFragment = TagDetailListFragment.newInstance(tid, 2);
                }
                refreshUsers();
                return firstFragment;
            } else if (position == 2) {
                return TagDetailFlashFragment.newInstance(tid);
            } else if (position == 3) {
                return ExchangeMarketFragment.newInstance(tid, (ArrayList) mTag.to_coins);
            } else {
                return TagDcpFragment.newInstance(list);
            }
        }

        @Override
        public int getCount() {
            // The count depends only on ttype, while getItem branches on discuss_pid.
            if (mTag.ttype == 3) {
                return titlesExchange.length;
            }
            return titles.length;
        }
    }

    private ArrayList<ShowJson> list = new ArrayList<>();
    /**
     * Set to null in onDestroy, which stops the runnable from rescheduling itself.
     */
    private MarketDataManager dataManager = new MarketDataManager();
    /**
     * After a post is inserted, jumps to the tab that shows it: tab 0 when there is no discuss_pid
     * and the type is not 40, tab 1 for type 40, otherwise tab 2. For example, discuss_pid set
     * with type 40 goes to tab 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertTagDetailEvent event) {
        if (event.postJson != null && mTag != null) {
            if (TextUtils.isEmpty(mTag.discuss_pid) && event.postJson.type != 40) {
                viewPager.setCurrentItem(0);
            } else {
                if (event.postJson.type == 40) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(2);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImg(DeleteCommentImgEvent event) {
        // Deselects send only when no images remain, the screen is resumed and the trimmed text is
        // empty.
        if (comment_add_view.getSelectedItems().isEmpty() && isResume && et_comment.getText().toString().trim().length() == 0) {
            tv_send.setSelected(false);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_add_photo:
                // When images are already chosen, the picker opens with them preselected, so the
                // user edits the selection rather than replacing it.
                List<ResultItem> medias = comment_add_view.getSelectedItems();
                if (medias.size() == 0) {
                    MatisseHelper.openForOnlyImageSelect(this, kRequestCodeSelectPicture);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, kRequestCodeSelectPicture, medias);
                }
                break;
            case R.id.iv_share:
                // Share config is read from preferences as JSON; when the key is missing or empty,
                // the tap does nothing.
                String content = AppInstances.getCommonPreference().getString("key_tag_share", null);
                if (!TextUtils.isEmpty(content)) {
                    final ShareBannerJson data = JSON.parseObject(content, ShareBannerJson.class);
                    if (data == null) {
                        shareTag(data);
                        return;
                    }
                    // A banner URL is preloaded with Glide behind a progress HUD; success and
                    // failure both dismiss the HUD and share, so the share always goes ahead.
                    if (!TextUtils.isEmpty(data.banner)) {
                        SDProgressHUD.showProgressHUB(this);
                        Glide.with(this).load(data.banner).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                SDProgressHUD.dismiss(TagDetailActivity.this);
                                shareTag(data);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                SDProgressHUD.dismiss(TagDetailActivity.this);
                                shareTag(data);
                            }
                        });
                    } else {
                        shareTag(data);
                    }
                }
                break;
            case R.id.tv_open_tag:
                if (isFromMarket) {
                    TagDetailActivity.open(TagDetailActivity.this, mTag.tid, false);
                } else {
                    TagDetailActivity.open(TagDetailActivity.this, mTag.tid, true);
                }
                break;
            case R.id.tv_follow:
                FollowApi api = new FollowApi();
                // The follow flag is the button's current selected state; the toast and
                // TagFollowEvent are posted right away without waiting for the response, and a
                // failure only shows a toast.
                final boolean follow = tv_follow.isSelected();
                api.follow(follow, false, mTag.tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson data) {

                    }
                });
                BHUtils.showSubscribeFollowToast(this, follow, false, mTag.name);
                EventBus.getDefault().post(new TagFollowEvent(mTag.tid));
                break;
            case R.id.tv_comment:
                Util.showSoftInput(et_comment, this);
                break;
            // These entry points open the member list only once the tag name has loaded.
            case R.id.appbar:
            case R.id.nav_layout:
                if (mTag != null && !TextUtils.isEmpty(mTag.name)) {
                    TagMemberActivity.open(this, mTag);
                }
                break;
            case R.id.ll_count:
                if (mTag != null && !TextUtils.isEmpty(mTag.name)) {
                    TagMemberActivity.open(this, mTag);
                }
                break;
            case R.id.iv_create:
                if (mTag != null && !TextUtils.isEmpty(mTag.name)) {
                    showDialog();
                }
                break;
            case R.id.tv_send:
                // Checks run in order: an unselected button is ignored, more than 300 trimmed
                // characters is rejected, and a guest logs in first and the send continues from
                // the login callback.
                if (!tv_send.isSelected()) {
                    return;
                }
                if (et_comment.getText().toString().trim().length() > 300) {
                    ToastUtil.showLENGTH_SHORT("Reply should be at most 300 letters");
                    return;
                }
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(TagDetailActivity.this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            filldata();
                        }
                    });
                    return;
                }
                filldata();
                break;
        }
    }

    /**
     * Builds the request from pid, p_uid and text, plus org_cid and org_c_uid when replying; it
     * hides the keyboard, then sends directly or uploads images first.
     */
    private void filldata() {
        if (mPost == null) return;
        final com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("pid", mPost.pid);
        if (cid != null) {
            data.put("org_cid", cid);
            data.put("org_c_uid", c_uid);
        }
        data.put("p_uid", mPost.user.uid);
        data.put("text", et_comment.getText().toString());
        UIUtils.hideSoftInput(this);
        if (comment_add_view.getSelectedItems().isEmpty()) {
            sendComment(data);
        } else {
            upload(data);
        }
    }

    /**
     * Shows a HUD while the selected media upload; progress updates are ignored.
     */
    private void upload(final com.alibaba.fastjson.JSONObject data) {
        SDProgressHUD.showProgressHUB(this);
        mUploader = new Uploader();
        mUploader.upload(comment_add_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double fraction, int index) {

            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray uploadInfoList) {
                SDProgressHUD.dismiss(TagDetailActivity.this);
                JSONArray imgs = new JSONArray();
                List<ResultItem> select = comment_add_view.getSelectedItems();
                // Results are paired with selected items by index, and items past the end of
                // uploadInfoList are skipped; for example, 3 selected and 2 returned gives 2
                // img_infos entries.
                for (int i = 0; i < select.size(); i++) {
                    ResultItem item = select.get(i);
                    if (i < uploadInfoList.size()) {
                        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                        object.put("url", uploadInfoList.get(i));
                        object.put("w", item.width);
                        object.put("h", item.height);
                        imgs.add(object);
                    }
                }
                data.put("img_infos", imgs);
                sendComment(data);

            }

            @Override
            public void onUploadFailed() {
                // On failure the request is not sent, and the text and images stay in the
                // composer.
                ToastUtil.show(getResources().getString(R.string.upload_failed));
                SDProgressHUD.dismiss(TagDetailActivity.this);
            }
        });
    }

    private void sendComment(final com.alibaba.fastjson.JSONObject data) {
        // The request runs on the io scheduler and results are handled on the main thread.
        HttpEngine.getInstance().create(CommentService.class).commentCreate(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(CommentJson commentJson) {
                ToastUtil.show("Success");
                // Other screens learn of the new comment through TagSendCommentEvent before the
                // composer is reset.
                EventBus.getDefault().post(new TagSendCommentEvent(commentJson));
                String text = data.getString("text");
                // The ratio is 0 for an empty text, such as an image-only comment, to avoid
                // dividing by zero; for example, 30 edits for 15 characters gives 2.0.
                float ratio = text.length() == 0 ? 0 : (float) editCount / text.length();
                ReportManager.getInstance().clickCreateComment(TagDetailActivity.this.getClass().getSimpleName(), mPid, commentJson.cid, text.length(), ratio, 0);
                revertData();
                // Images are cleared only after success, so a failed send keeps the selection.
                comment_add_view.clear();
            }
        });
    }

    private void showDialog() {
        SheetUtil.showCreatePost(this, mTag);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The create button shows only on page 0, and swipe-back is enabled only there, so other pages
     * take the horizontal swipe. With discuss_pid, page 0 instead shows the comment bar and hides
     * the create button; this block runs last, so it overrides the earlier visibility.
     */
    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        if (position == 0) {
            iv_create.setVisibility(View.VISIBLE);
        } else {
            iv_create.setVisibility(View.GONE);
        }
        if (useSwipeBack()) {
            SwipeBackPage page = SwipeBackHelper.getCurrentPage(this);
            if (page != null) {
                if (position == 0) {
                    page.setSwipeBackEnable(true);
                } else {
                    page.setSwipeBackEnable(false);
                }
            }
        }
        if (!TextUtils.isEmpty(mTag.discuss_pid)) {
            if (position == 0) {
                fl_comment.setVisibility(View.VISIBLE);
                iv_create.setVisibility(View.GONE);
            } else {
                fl_comment.setVisibility(View.GONE);
                iv_create.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, including a cancelled picker, change nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (kRequestCodeSelectPicture == requestCode) {
            List<ResultItem> medias = MatisseHelper.obtainResult(data);
            // A null result leaves the current selection; an empty one hides the image strip.
            if (medias != null) {
                comment_add_view.setSelectMedias(medias);
                if (!medias.isEmpty()) {
                    tv_send.setSelected(true);
                    comment_add_view.setVisibility(View.VISIBLE);
                    // The keyboard is opened after a 60 ms delay rather than at once.
                    et_comment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showSoftInput(et_comment, TagDetailActivity.this);
                        }
                    }, 60);
                } else {
                    comment_add_view.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When not in portrait, back removes the view_market view from the content root, goes
            // back to portrait, resets the window and system UI flags, refreshes the chart cache
            // and consumes the event.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                viewGroup.removeView(viewGroup.findViewById(R.id.view_market));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(1024);
                getWindow().getDecorView().setSystemUiVisibility(0);
                tagMarketView.refreshCache();
                return;
            }
        } catch (Exception e) {

        }
        // Portrait mode, or an exception in the block above, falls through to the normal back
        // behaviour.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the manager makes any runnable tick that is already queued stop without
        // rescheduling.
        dataManager = null;
        ll_container.removeCallbacks(runnable);
    }

    /**
     * Calls notifyTime on dataManager every 1000 ms for as long as the manager is non-null.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dataManager != null) {
                dataManager.notifyTime();
                ll_container.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Builds the share text from the optional title, the tag name and the optional desc joined by
     * spaces; for example, title "Join", name "X" and desc "now" give "Join X now". With null data
     * only the name is used and the banner is empty.
     */
    private void shareTag(ShareBannerJson data) {
        String text = mTag.name;
        String banner = "";
        if (data != null) {
            if (!TextUtils.isEmpty(data.title)) {
                text = data.title + " " + mTag.name;
            }
            if (!TextUtils.isEmpty(data.desc)) {
                text = text + " " + data.desc;
            }
            banner = data.banner;
        }
        // The link carries the tid as a query parameter in the app's own scheme.
        ShareUtil.share(this, text, "pivotop://pivot.top?action=openTag&tid=" + mTag.tid, banner);
    }
}

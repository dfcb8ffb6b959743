/*
 * Shows one member's profile. It resolves the user id from the intent or the scheme arguments,
 * loads the profile through MemberApi into the collapsing header, and pages four per-user
 * fragments in a ViewPager driven by a MagicIndicator. initViews wires the pager, the indicator
 * and the app-bar scroll listener before calling fetch. Each successful fetch stores the user in
 * mMember, which click handlers, setMedal and updateFollowState later read or change. Follow state
 * lives in the selected flag of tv_follow and tv_title_follow, and updateFollowState flips it
 * whenever a UserFollowEvent for this uid arrives over EventBus, including one posted by this
 * screen's own follow click.
 */
package top.pivot.community.ui.member;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.ConfigManager;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.member.MemberApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.member.MemberDataJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.follow.UserFollowTagFragment;
import top.pivot.community.ui.member.follow.UserFollowsActivity;
import top.pivot.community.ui.member.funs.UserFunsActivity;
import top.pivot.community.ui.my.EditProfileActivity;
import top.pivot.community.ui.my.event.RefreshProfileEvent;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.ui.post.information.UserTagInformationFragment;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.PaddingNavigatorAdapter;

/**
 * 用户详情
 */

public class MemberDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra key written by both open overloads; initViews reads the same "uid" literal back.
     */
    public static final String INTENT_UID = "uid";

    /**
     * Badge image whose drawable fetch picks from the member's vtype.
     */
    ImageView iv_v;

    TextView tv_title;
    TextView tv_edit;
    TextView tv_title_follow;
    TextView tv_follow;
    ImageView iv_more;
    LinearLayout ll_tags;

    WebImageView wiv_avatar;
    TextView tv_name;
    TextView tv_dcp;
    TextView tv_zid;
    TextView tv_ye;
    TextView tv_user_count;
    TextView tv_funs_count;
    TextView tv_real_status;

    /**
     * Id of the profile on screen, set once in initViews and passed to fetch, the pager adapter,
     * and the follow and report requests.
     */
    private String mUid;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    private TagDetailPagerAdapter adapter;
    /**
     * The length of this array is also the adapter's page count, and getItem maps position 3 and
     * above to the last fragment.
     */
    private String[] titles = {"Posts", "Comments", "Events", "Communities"};
    private PaddingNavigatorAdapter navigatorAdapter;
    private MemberApi memberApi;
    AppBarLayout appbar;

    /**
     * True when the shown uid equals the signed-in account id; set only in initViews and never
     * reset.
     */
    private boolean isMe;

    /**
     * Last user returned by fetch; null until the first onNext with a non-null user, which is why
     * every reader checks it first.
     */
    private MemberJson mMember;

    /**
     * Opens the profile for uId and reports the click with the calling context's simple name as
     * its source.
     */
    public static void open(Context context, String uId) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra(INTENT_UID, uId);
        context.startActivity(intent);
        ReportManager.getInstance().clickUser(BHUtils.getSimpleName(context), uId);
    }

    /**
     * Same as the overload above, except the report source is the caller-supplied from string.
     */
    public static void open(Context context, String uId, String from) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra(INTENT_UID, uId);
        context.startActivity(intent);
        ReportManager.getInstance().clickUser(from, uId);
    }

    @Override
    protected void initViews() {
        if (SkinUtils.isNightMode()) {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
        } else {
            appbar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        }
        // If the "uid" extra is missing or empty, the id is read from the scheme's JSON arguments
        // under the same key.
        mUid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(mUid)) {
            mUid = (String) parseJsonArgsFromScheme(INTENT_UID);
        }

        // On one's own profile both follow buttons are hidden before any data arrives.
        if (TextUtils.equals(AccountManager.getInstance().getId(), mUid)) {
            isMe = true;
            tv_title_follow.setVisibility(View.GONE);
            tv_follow.setVisibility(View.GONE);
        }
        // Runs before fetch so the own-profile controls are right immediately; fetch calls it
        // again after filling the views.
        showEdit();

        adapter = new TagDetailPagerAdapter(getSupportFragmentManager(), mUid);
        viewPager.setAdapter(adapter);

        navigatorAdapter = new PaddingNavigatorAdapter(titles);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        viewPager.addOnPageChangeListener(this);
        // With a limit of 3 and four pages, every page stays within range of any selected tab, so
        // no tab fragment is torn down while switching.
        viewPager.setOffscreenPageLimit(3);
        navigatorAdapter.registerViewPager(viewPager);

        this.fetch();

        // verticalOffset grows more negative as the header collapses, hence Math.abs. After 50dp
        // of scroll only the title shows; after 150dp the compact follow button also appears,
        // unless this is one's own profile or ConfigManager hides following for this uid.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) > UIUtils.dpToPx(40)) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.INVISIBLE);
                }
                if (Math.abs(verticalOffset) > UIUtils.dpToPx(140)) {
                    if (!isMe && !ConfigManager.instance().isHiderFaver(mUid)) {
                        tv_title_follow.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_title_follow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates MemberApi once and reuses it for later refreshes. Results are observed on the main
     * thread because onNext writes to views. onError only shows a toast and leaves the header as
     * it was.
     */
    private void fetch() {
        if (memberApi == null) {
            memberApi = new MemberApi();
        }
        memberApi.member(mUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(MemberDataJson memberDataJson) {
                        final MemberJson json = memberDataJson.user;
                        // A response without a user changes nothing, and mMember keeps any earlier
                        // value.
                        if (json == null) {
                            return;
                        }
                        mMember = json;
                        tv_name.setText(json.nick);
                        if (TextUtils.isEmpty(json.sign)) {
                            tv_dcp.setText(getResources().getString(R.string.empty_sign));
                        } else {
                            tv_dcp.setText(json.sign);
                        }
                        // vtype values 2 through 5 each pick a badge drawable and prefix five
                        // spaces to the description. The sign was set again just above, so
                        // repeated fetches never stack the spaces. Any other vtype makes the badge
                        // INVISIBLE, which keeps its space in the layout.
                        if (json.vtype == 2) {

                            iv_v.setImageResource(R.drawable.ic_v);
                            iv_v.setVisibility(View.VISIBLE);
                            tv_dcp.setText("     "+tv_dcp.getText());
                        } else if (json.vtype == 3) {

                            iv_v.setImageResource(R.drawable.ic_v_blue);
                            iv_v.setVisibility(View.VISIBLE);
                            tv_dcp.setText("     "+tv_dcp.getText());
                        } else if (json.vtype == 4) {
                            iv_v.setImageResource(R.drawable.ic_v_talent);
                            iv_v.setVisibility(View.VISIBLE);
                            tv_dcp.setText("     "+tv_dcp.getText());
                        } else if (json.vtype == 5) {
                            iv_v.setImageResource(R.drawable.ic_v_pivot);
                            iv_v.setVisibility(View.VISIBLE);
                            tv_dcp.setText("     "+tv_dcp.getText());
                        } else {
                            iv_v.setVisibility(View.INVISIBLE);
                        }
                        
                        // An empty zid hides the row; otherwise it is shown with a "ZID: " prefix.
                        if (TextUtils.isEmpty(json.zid)) {
                            tv_zid.setVisibility(View.GONE);
                        } else {
                            tv_zid.setVisibility(View.VISIBLE);
                            tv_zid.setText("ZID: " + json.zid);
                        }
                        tv_title.setText(json.nick);
                        tv_user_count.setText(BHUtils.getNumStyle(json.f_user_num));
                        tv_funs_count.setText(BHUtils.getNumStyle(json.fans_num));
                        tv_ye.setText(BHUtils.getNumStyle(json.contribute_score));
                        // The selected flag is the follow state. The click handler and
                        // updateFollowState both read tv_follow's flag as the current value.
                        tv_follow.setSelected(json.favored);
                        tv_title_follow.setSelected(json.favored);
                        // Only status 4 makes the real-name label visible; nothing in this method
                        // hides it.
                        if (json.real_auth_status == 4) {
                            tv_real_status.setVisibility(View.VISIBLE);
                        }
                        if (json.favored) {
                            tv_title_follow.setText(
                                    getResources().getString(R.string.followed_text));
                            tv_follow.setText(getResources().getString(R.string.followed_text));
                        } else {
                            tv_title_follow.setText(getString(R.string.follow_text));
                            tv_follow.setText(getString(R.string.follow_text));
                        }
                        // This hide runs after the text and state are set, so it wins over them,
                        // and the scroll listener checks the same ConfigManager flag.
                        if (ConfigManager.instance().isHiderFaver(mUid)) {
                            tv_title_follow.setVisibility(View.GONE);
                            tv_follow.setVisibility(View.GONE);
                        }
                        // Called again so that on one's own profile the follow and more controls
                        // stay hidden after this update.
                        showEdit();

                        wiv_avatar.setImageURI(memberDataJson.user.avatar);
                        setMedal();
                        // The listener captures this response's zid and is replaced on every
                        // fetch, so a long press copies the latest value.
                        tv_zid.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                BHUtils.copyTxt(json.zid);
                                ToastUtil.showLENGTH_SHORT("save to the clipboard");
                                return true;
                            }
                        });
                    }
                });
    }

    /**
     * Sets the description's tap action and rebuilds the medal row from mMember; called at the end
     * of each successful fetch.
     */
    private void setMedal() {
        if (mMember != null) {
            // Every loaded member whose vtype is not 1 gets a description tap that opens one fixed
            // post.
            if (mMember.vtype != 1) {
                tv_dcp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetailActivity.open(MemberDetailActivity.this,"5b7c0ed602b8755e7a4562d2",false);
                    }
                });
            }
        }
        // A null or empty medal list hides the whole row.
        if (mMember != null && mMember.medals != null && !mMember.medals.isEmpty()) {
            ll_tags.setVisibility(View.VISIBLE);
            // Clearing first keeps a refresh from appending a second set of medal views.
            ll_tags.removeAllViews();
            for (final MedalJson json : mMember.medals) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_medal, null);
                WebImageView wivMedal = view.findViewById(R.id.wiv_medal);
                wivMedal.setImageURI(json.url);
                ll_tags.addView(view);
            }
            View nameView = LayoutInflater.from(this).inflate(R.layout.layout_medal_name, null);
            TextView textView = nameView.findViewById(R.id.tv_name);
            String str = "";
            // Joins the medal names with ", " and adds no trailing separator; names A, B and C
            // give "A, B, C".
            for (int i = 0; i < mMember.medals.size(); i++) {
                MedalJson json = mMember.medals.get(i);
                if (i != mMember.medals.size() - 1) {
                    str += json.name + ", ";
                } else {
                    str += json.name;
                }
            }
            textView.setText(str);
            ll_tags.addView(nameView);
            // A tap anywhere on the medal row opens one fixed post.
            ll_tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(MemberDetailActivity.this,"5bac829c6c20cd57b85638f5",false);
                }
            });
        } else {
            ll_tags.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the "ViewUser" timer; onPause ends it with the uid attached, so each visible
        // stretch is reported as one timed event.
        ReportManager.getInstance().trackTimerBegin("ViewUser");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JSONObject.put declares the checked JSONException, which is why the report sits in a try
        // block.
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", mUid);
            ReportManager.getInstance().trackTimerEnd("ViewUser", obj);
        } catch (Exception e) {
        }
    }

    /**
     * Only acts when isMe and never restores views, so calling it repeatedly has no further
     * effect.
     */
    private void showEdit() {
        if (isMe) {
            tv_follow.setVisibility(View.GONE);
            iv_more.setVisibility(View.INVISIBLE);
            tv_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a RefreshProfileEvent delivered on the main thread, the whole header is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProfile(RefreshProfileEvent event) {
        this.fetch();
    }

    /**
     * One handler for the header's clickable views, dispatched by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_more:
                showBottom();
                break;
            case R.id.ll_funs_count:
                UserFunsActivity.open(this, mUid);
                break;
            case R.id.ll_user_count:
                UserFollowsActivity.open(this, mUid);
                break;
            case R.id.ll_ye:
                // Opens one fixed post.
                PostDetailActivity.open(this, "5aab461a4bf25d040705a303", false);
                break;
            case R.id.tv_edit:
                // Editing needs the loaded user, so taps before the first fetch succeeds do
                // nothing.
                if (mMember != null) {
                    EditProfileActivity.open(this, mMember);
                }
                break;
            case R.id.tv_title_follow:
            case R.id.tv_follow:
                // Both follow buttons share this path. A selected tv_follow means the user is
                // already followed, so isCancel true sends an unfollow.
                FollowApi api = new FollowApi();
                boolean isCancel = tv_follow.isSelected();
                api.follow(isCancel, true, mUid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                // The optimistic event posted below has already flipped the
                                // buttons; this second event makes updateFollowState flip them
                                // back, undoing that change.
                                EventBus.getDefault().post(new UserFollowEvent(mUid));
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {

                            }
                        });
                // The toast and the event below are sent at once and do not wait for the request.
                // onError shows a message and posts the event again. The nick falls back to "" while
                // the profile is still loading.
                BHUtils.showSubscribeFollowToast(this, isCancel, true, mMember == null?"":mMember.nick);
                EventBus.getDefault().post(new UserFollowEvent(mUid));
                break;
            case R.id.wiv_avatar:
                // Returns without opening anything while the profile is still loading.
                if (mMember == null) {
                    return;
                }
                ImageJson largeImage = new ImageJson();
                // With an avatar, its URL is used for both fields; otherwise view_Url is set to
                // the literal "res" and raw_url stays unset.
                if (!TextUtils.isEmpty(mMember.avatar)) {
                    largeImage.view_Url = mMember.avatar;
                    largeImage.raw_url = mMember.avatar;
                } else {
                    largeImage.view_Url = "res";
                }

                ArrayList<ImageJson> imageJsons = new ArrayList<>();
                imageJsons.add(largeImage);
                // Opens the media browser on the single-image list at index 0.
                MediaBrowseActivity.open(this, imageJsons, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles rather than sets: each event for this uid flips the state. With fans_num 10 while
     * following, one event shows "follow" and 9, and a second event shows "followed" and 10 again.
     * Events for other uids are ignored, and a follow is reported only when flipping to followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(UserFollowEvent event) {
        if (mUid.equals(event.uid)) {
            if (tv_follow.isSelected()) {
                tv_follow.setSelected(false);
                tv_title_follow.setSelected(false);
                tv_title_follow.setText(getString(R.string.follow_text));
                tv_follow.setText(getString(R.string.follow_text));
                if (mMember != null) {
                    mMember.fans_num--;
                    tv_funs_count.setText(BHUtils.getNumStyle(mMember.fans_num));
                }
            } else {
                tv_follow.setSelected(true);
                tv_title_follow.setSelected(true);
                tv_title_follow.setText(getResources().getString(R.string.followed_text));
                tv_follow.setText(getResources().getString(R.string.followed_text));
                ReportManager.getInstance().clickFollowUser(getClass().getSimpleName(), mUid);

                if (mMember != null) {
                    mMember.fans_num++;
                    tv_funs_count.setText(BHUtils.getNumStyle(mMember.fans_num));
                }
            }
        }
    }

    /**
     * Own profile gets a Delete option with id 11, any other gets Report with id 12; the listener
     * routes id 12 to report.
     */
    public void showBottom() {
        List<BHBottomSheet.OptionItem> options = new ArrayList<>();
        if (mUid.equals(AccountManager.getInstance().getId())) {
            options.add(new BHBottomSheet.OptionItem("Delete", 11));
        } else {
            options.add(new BHBottomSheet.OptionItem("Report", 12));
        }
        BHBottomSheet bottomSheet = new BHBottomSheet(this, new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int id) {
                switch (id) {
                    case 12:
                        report();
                        break;
                }
            }
        });
        bottomSheet.addItems(options);
        bottomSheet.showOption();
    }

    /**
     * Sends the reason picked in the report sheet with this uid and type 4; a success toast
     * appears only on onNext.
     */
    private void report() {
        BHReportSheet bottomSheet = new BHReportSheet(this, new BHReportSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(String reason) {
                new BaseApi().report(mUid, 4,reason)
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
                            public void onNext(EmptyJson emptyJson) {
                                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.report_success));
                            }
                        });
            }
        });
        bottomSheet.showUser();
    }

    /**
     * Pager callbacks are forwarded so the tab indicator follows drags; the null checks cover
     * callbacks before the indicator is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        // Swipe-back closing is turned on only on page 0; on later tabs it is off, leaving
        // horizontal drags to the pager.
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
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_detail;
    }

    /**
     * Builds each page's fragment for the same uid, chosen by position.
     */
    class TagDetailPagerAdapter extends FragmentPagerAdapter {
        private String uid;

        public TagDetailPagerAdapter(FragmentManager fm, String uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return MemberDetailPostFragment.newInstance(uid);
            } else if (position == 1) {
                return MemberDetailCommentFragment.newInstance(uid);
            } else if (position == 2) {
                return UserTagInformationFragment.newInstance(null, uid);
            } else {
                return UserFollowTagFragment.newInstance(uid);
            }
        }

        /**
         * Ties the page count to titles, so the tab labels and the pages stay equal in number.
         */
        @Override
        public int getCount() {
            return titles.length;
        }
    }
}

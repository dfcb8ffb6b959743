/*
 * Builds the "me" tab. Each refresh sends the member detail, reading-mining detail and badge
 * requests side by side, then fills the header, wallet slots, coupon row and POWER bonus section
 * from the answers. refresh() is the one entry point. It fires on showing or resuming the
 * fragment, on pull-to-refresh, on several EventBus events, after collecting a bonus and when the
 * bonus countdown reaches zero. Two completion flags let whichever of the member and mining
 * requests finishes last stop the spinner. The last member payload is cached as JSON in the common
 * preferences, so onViewCreated can paint the header before the network answers. Logout clears
 * that cache.
 */
package top.pivot.community.ui.my;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.member.MemberApi;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.event.PowerToastEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.MemberWalletJson;
import top.pivot.community.json.config.ActivityJson;
import top.pivot.community.json.member.MemberDataJson;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.json.readmini.ReadMiniBannerJson;
import top.pivot.community.json.readmini.ReadMiniBonusJson;
import top.pivot.community.json.readmini.ReadMiniJson;
import top.pivot.community.network.AuthRefreshEvent;
import top.pivot.community.ui.UpdateMeTabIconEvent;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.member.follow.UserFollowsActivity;
import top.pivot.community.ui.member.funs.UserFunsActivity;
import top.pivot.community.ui.my.event.RefreshBadgeEvent;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.HowToGetPowerActivity;
import top.pivot.community.ui.readmini.MyPowerHistoryActivity;
import top.pivot.community.ui.readmini.MyPowerWalletActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.WebImageView;

public class MeFragment extends BaseFragment {

    @BindView(R.id.tv_banner)
    View tv_banner;

    @BindView(R.id.tv_welcome)
    View tv_welcome;

    @BindView(R.id.wiv_avatar)
    WebImageView wiv_avatar;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_my_page)
    TextView tv_my_page;

    @BindView(R.id.tv_follow_count)
    TextView tv_follow_count;

    @BindView(R.id.tv_funs_count)
    TextView tv_funs_count;

    @BindView(R.id.ll_follow)
    View ll_follow;

    @BindView(R.id.tv_logout)
    TextView tv_logout;

    @BindView(R.id.ll_logout)
    View ll_logout;

    @BindView(R.id.tv_notify_count)
    TextView tv_notify_count;

    @BindView(R.id.ll_coin_container)
    LinearLayout ll_coin_container;

    /**
     * The field is named for a text view, but it is bound to the ll_first_charge_guide id. onClick
     * handles that same id by opening a fixed post. showCoin shows or hides it from the
     * allow_deposit_guide config flag.
     */
    @BindView(R.id.ll_first_charge_guide)
    TextView tv_coin_first_charge_guide;

    @BindView(R.id.red_dot_first)
    View red_dot_first;

    @BindView(R.id.red_dot_second)
    View red_dot_second;

    @BindView(R.id.red_dot_third)
    View red_dot_third;

    /**
     * Holds the wallet slots. It is hidden when the member has no wallet entries, and tapping it
     * opens the POWER wallet or the login screen.
     */
    @BindView(R.id.ll_wallet_category)
    View ll_wallet_category;

    /**
     * The three slots show the first three wallet entries. showCoin makes as many visible as there
     * are entries, capped at three.
     */
    @BindView(R.id.layout_first)
    View layout_first;

    @BindView(R.id.layout_second)
    View layout_second;

    @BindView(R.id.layout_third)
    View layout_third;

    @BindView(R.id.tv_name_first)
    TextView tv_name_first;

    /**
     * This and the other two count views shrink their text to fit. onViewCreated sets their
     * minimum size, and showCoin sets their maximum width for the current slot count.
     */
    @BindView(R.id.tv_count_first)
    AutoResizeTextView tv_count_first;

    @BindView(R.id.tv_name_second)
    TextView tv_name_second;

    @BindView(R.id.tv_count_second)
    AutoResizeTextView tv_count_second;

    @BindView(R.id.tv_name_third)
    TextView tv_name_third;

    @BindView(R.id.tv_count_third)
    AutoResizeTextView tv_count_third;

    /**
     * Stays hidden until a non-null reading-mining detail arrives, and is hidden again if that
     * detail comes back null.
     */
    @BindView(R.id.ll_power)
    View ll_power;

    @BindView(R.id.tv_daily_task_for_power)
    TextView tv_daily_task_for_power;

    @BindView(R.id.tv_invite_reward)
    TextView tv_invite_reward;

    /**
     * Sized to the full screen width. Its height follows the loaded banner image's aspect ratio,
     * or a 100/375 ratio before the image loads.
     */
    @BindView(R.id.iv_bonus_help_big)
    WebImageView iv_bonus_help_big;

    @BindView(R.id.tv_today_power_count)
    TextView tv_today_power_count;

    @BindView(R.id.tv_bonus_title)
    TextView tv_bonus_title;

    @BindView(R.id.tv_bonus_status)
    TextView tv_bonus_status;

    /**
     * Besides the pull-to-refresh spinner, this view is the handler that the bonus countdown
     * runnable is posted to and removed from.
     */
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Shown only when the mining detail has a wait bonus with a non-empty description.
     */
    @BindView(R.id.ll_time_power_bonus)
    View ll_time_power_bonus;

    @BindView(R.id.tv_time_power_bonus_desc)
    TextView tv_time_power_bonus_desc;

    @BindView(R.id.tv_time_power_bonus_countdown)
    TextView tv_time_power_bonus_countdown;

    /**
     * Filled by setZid, and only while reading mining is enabled.
     */
    @BindView(R.id.tv_zid)
    TextView tv_zid;

    @BindView(R.id.ll_coupon)
    View ll_coupon;

    @BindView(R.id.red_dot_coupon)
    View red_dot_coupon;

    @BindView(R.id.tv_coupon_count)
    TextView tv_coupon_count;

    @BindView(R.id.tv_login_ad)
    TextView tv_login_ad;

    private BaseApi baseApi = new BaseApi();

    private MemberApi memberApi = new MemberApi();

    /**
     * Keeps the last badge passed to setRing.
     */
    private BadgeJson mainBadgeJson;

    /**
     * Starts as an empty instance, so tapping the ring can open the message screen before the
     * first badgeMe answer replaces it.
     */
    private BadgeJson badgeJson = new BadgeJson();

    /**
     * Restored from the cached JSON in onViewCreated, then replaced by each member detail answer.
     * showCoin, setZid, the settings click and the coupon click read it.
     */
    private MemberJson memberJson;

    /**
     * Comes from the mining detail. Tapping tv_banner opens this post only when the value is
     * non-empty.
     */
    private String black_appeal_pid;

    private ActivityJson airdropJson;

    /**
     * Created lazily, either by the first mining refresh or by the first collect tap.
     */
    private ReadMiniApi readMiniApi;

    /**
     * Only the first entry is used. It supplies the big banner image and the link opened by the
     * help image taps.
     */
    private List<ReadMiniBannerJson> banners;

    /**
     * The countdown runnable decrements wait_secs on this object in place, one second per tick.
     */
    private ReadMiniBonusJson read_mini_wait_bonus;//现在领取奖励时间

    /**
     * Makes sure only one guest registration runs at a time. It is cleared on both success and
     * error, so a later auth event can try again.
     */
    private boolean isRegisting;

    /**
     * Only built in onCreateView when the stored account source is "google". thirdLoginOut uses it
     * to sign out.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * refresh() sets this, and only the member detail callbacks clear it. Show, resume and login
     * events skip starting another refresh while the member request is pending, but
     * pull-to-refresh does not check it.
     */
    private boolean isRefreshIng;

    /**
     * This flag and the next are both reset by refresh(). Each request sets its own flag, and the
     * spinner stops only when it sees the other flag already set.
     */
    private boolean isRefreshCompleteMyDetail;

    private boolean isRefreshCompleteReadMiniMyDetail;

    /**
     * Each run shows the remaining bonus wait, decrements wait_secs and reposts itself after 1000
     * ms. When the hour, minute and second helpers all give zero, it shows the red "coming soon"
     * text and calls refresh to fetch the mining result. Example: a wait of 2 shows the time for
     * 2, then for 1, and the third run reads 0 and refreshes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no pending bonus the row is hidden, and any queued tick is removed so the chain
            // ends.
            if (read_mini_wait_bonus == null) {
                ll_time_power_bonus.setVisibility(View.GONE);
                srl.removeCallbacks(runnable);
                return;
            }

            ll_time_power_bonus.setVisibility(View.VISIBLE);

            // The value is taken before the decrement, so each run displays the time that was left
            // when it started.
            int secs = read_mini_wait_bonus.wait_secs;
            read_mini_wait_bonus.wait_secs--;
            int hour = BHTimeUtils.getHour(secs);
            int minute = BHTimeUtils.getMinute(secs);
            int second = BHTimeUtils.getSecond(secs);
            // Any non-zero unit means time remains and the countdown continues.
            if (hour > 0 || minute > 0 || second > 0) {
                // Resources need an attached activity. When the fragment is detached, the chain
                // stops by not reposting.
                if (getActivity() != null && isAdded()) {
                    tv_time_power_bonus_countdown.setTextColor(getActivity().getResources().getColor(R.color.CT_2));
                    tv_time_power_bonus_countdown.setText(BHTimeUtils.getMiningTime(secs));
                    srl.postDelayed(runnable, 1000);
                } else {
                    srl.removeCallbacks(runnable);
                }
            } else {
                if (getActivity() != null && isAdded()) {
                    tv_time_power_bonus_countdown.setTextColor(getActivity().getResources().getColor(R.color.CR));
                    tv_time_power_bonus_countdown.setText(R.string.power_bonus_coming_soon);
                    // Removing queued ticks before refresh keeps the old chain from running next
                    // to the new one the mining answer may start.
                    srl.removeCallbacks(runnable);
                    // 等待时间结束，刷新挖矿结果
                    refresh();
                } else {
                    srl.removeCallbacks(runnable);
                }
            }
        }
    };

    /**
     * Takes no arguments. All state is loaded later through refresh and the preference cache.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes from the XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_me_new, null);

        ButterKnife.bind(this, view);
        // A Google sign-in client is created only when the account source read at view creation is
        // "google".
        if (TextUtils.equals(AccountManager.getInstance().getAccount().getSource(), "google")) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestProfile().build();
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }

        // An invite text saved in preferences takes priority. An empty or missing value falls back
        // to the built-in string.
        String invite_ad = AppInstances.getCommonPreference().getString("key_invite_ad", "");
        if (!TextUtils.isEmpty(invite_ad)) {
            tv_invite_reward.setText(invite_ad);
        } else {
            tv_invite_reward.setText(R.string.read_mining_invite_10k_power);
        }

        srl.setProgressBackgroundColorSchemeResource(R.color.CB);
        srl.setColorSchemeResources(R.color.CM);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh calls refresh even while one is running. The other triggers
                // check isRefreshIng first.
                refresh();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Its @Subscribe handlers (login state, badges, POWER) get the events while it lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so the check lets the view
            // be recreated without error.
            EventBus.getDefault().register(this);
        }
        // The cached member JSON lets the header paint before the first network answer.
        String json = AppInstances.getCommonPreference().getString("key_user_data", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure overwrites the cache with an empty string. The isEmpty check
                // then skips it on later starts.
                memberJson = JSON.parseObject(json, MemberJson.class);
            } catch (Exception e) {
                AppInstances.getCommonPreference().edit().putString("key_user_data", "").apply();
            }

            // Only a parsed object reports the user id and fills the header.
            if (memberJson != null) {
                FlurryReportManager.getInstance().setUserIdEvent(memberJson.uid);

                setUserData(memberJson);
            }
        }

        // Lets the wallet counts shrink down to this size so long numbers fit the widths set in
        // showCoin.
        tv_count_first.setMinTextSize(6);
        tv_count_second.setMinTextSize(6);
        tv_count_third.setMinTextSize(6);

        // Coupon row visibility follows the global config. showCoupon applies the same rule again
        // after each member answer.
        ll_coupon.setVisibility(AppInstances.configJson.show_coupon ? View.VISIBLE : View.GONE);
    }

    /**
     * Tabs switched with hide and show do not get onResume, so revealing this fragment triggers
     * the refresh here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && !isRefreshIng) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips the refresh, because onHiddenChanged covers it when it is shown.
        if (!isHidden() && !isRefreshIng) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
        if (!isRefreshIng) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRing(RefreshRingEvent event) {
        if (event.badgeJson != null) {
            setRing(event.badgeJson);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authRefresh(AuthRefreshEvent event) {
        // A second event that arrives while a registration is pending is dropped.
        if (isRegisting) {
            return;
        } else {
            isRegisting = true;
        }
        AccountManager.getInstance().guestRegister(new AccountManager.AccountCallback() {
            @Override
            public void onSuccess(String message) {
                isRegisting = false;

                AppInstances.getCommonPreference().edit().putInt("key_me_count", 0).apply();
                EventBus.getDefault().post(new LoginStateChangeEvent());
                EventBus.getDefault().post(new RefreshBadgeEvent());
            }

            @Override
            public void onError(String error) {
                isRegisting = false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void powerEvent(PowerToastEvent event) {
        if (event != null && event.type == 3) {
            refresh();
        }
    }

    /**
     * Sums five notification counters into the ring label and caps the text at "99+". Example: 60
     * likes plus 50 comments gives 110 and shows "99+", while a total of 0 makes the label
     * INVISIBLE so its space is kept.
     */
    public void setRing(BadgeJson badgeJson) {
        this.mainBadgeJson = badgeJson;

        int total = badgeJson.new_likes_to_me +
                badgeJson.new_cmt_to_me +
                badgeJson.new_notices_to_me +
                badgeJson.new_predict_notices_to_me +
                badgeJson.new_market_alert_notices_to_me;
        if (total > 0) {
            tv_notify_count.setVisibility(View.VISIBLE);
            String content = total > 99 ? "99+" : String.valueOf(total);
            tv_notify_count.setText(content);
        } else {
            tv_notify_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the member, mining and badge requests together, and their answers arrive in any
     * order. The badge request does not touch the completion flags, so only the member and mining
     * answers end the spinner. When mining is off, readMiniMyDetail marks its flag done at once,
     * and the member answer stops the spinner.
     */
    private void refresh() {
        isRefreshIng = true;

        isRefreshCompleteMyDetail = false;
        isRefreshCompleteReadMiniMyDetail = false;

        memberApi.myDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag on error lets show, resume and events start a new
                        // refresh later.
                        isRefreshIng = false;
                        isRefreshCompleteMyDetail = true;
                        if (isRefreshCompleteReadMiniMyDetail) {
                            srl.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(MemberDataJson memberDataJson) {
                        isRefreshCompleteMyDetail = true;
                        if (isRefreshCompleteReadMiniMyDetail) {
                            srl.setRefreshing(false);
                        }

                        isRefreshIng = false;

                        // The field is updated first because setZid, showCoin and the click
                        // handlers read the field, not the local copy below.
                        memberJson = memberDataJson.user;

                        MemberJson memberJson = memberDataJson.user;
                        // Copies the server's account fields into the account object and persists
                        // them with saveToPreference.
                        AccountManager.getInstance().getAccount().setUserID(memberJson.uid);
                        AccountManager.getInstance().getAccount().setVType(memberJson.vtype);
                        AccountManager.getInstance().getAccount().setInviteCode(memberJson.invite_code);
                        AccountManager.getInstance().getAccount().setRec(memberJson.partner_rec);
                        AccountManager.getInstance().getAccount().setHasWithdrawPwd(memberJson.has_withdraw_passwd);
                        AccountManager.getInstance().getAccount().setSource(memberJson.reg_source);
                        AccountManager.getInstance().getAccount().setSecurityMail(memberJson.security_mail);
                        AccountManager.getInstance().getAccount().setEmail(memberJson.email);
                        AccountManager.getInstance().getAccount().saveToPreference();
                        // Caches this payload so the next onViewCreated can show it at once.
                        AppInstances.getCommonPreference().edit().putString("key_user_data", JSON.toJSONString(memberJson)).apply();

                        setUserData(memberJson);

                        // Called again here because the mining answer may have arrived before
                        // memberJson was set.
                        setZid();
                    }
                });

        readMiniMyDetail();

        // Errors are ignored and the previous badgeJson is kept. On success, wallet_changed
        // becomes the stored me counter and RefreshBadgeEvent tells listeners to reread it.
        baseApi.badgeMe().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BadgeJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BadgeJson badgeJson) {
                MeFragment.this.badgeJson = badgeJson;

                AppInstances.getCommonPreference().edit().putInt("key_me_count", badgeJson.wallet_changed).apply();

                EventBus.getDefault().post(new RefreshBadgeEvent());
            }
        });
    }

    /**
     * Shows up to three wallet entries, each in an equal share of the screen width minus 42 dp. A
     * slot with a red dot gets 14 dp less. Example at density 3 on a 1080 px screen: 1080 − 126 =
     * 954, three slots give 318 px each, or 276 px with a dot.
     */
    private void showCoin() {
        // Set before the early return, so the guide follows the config even when there is no
        // wallet.
        tv_coin_first_charge_guide.setVisibility(AppInstances.configJson.allow_deposit_guide ? View.VISIBLE : View.GONE);

        if (memberJson == null || memberJson.wallet == null || memberJson.wallet.size() <= 0) {
            ll_wallet_category.setVisibility(View.GONE);
            return;
        }
        ll_wallet_category.setVisibility(View.VISIBLE);

        int num;

        // Entries past the third are not shown.
        if (memberJson.wallet.size() > 3) {
            num = 3;
        } else {
            num = memberJson.wallet.size();
        }

        // The list is non-empty here, so num is 1, 2 or 3 and one case always matches.
        switch (num) {
            case 1:
                layout_first.setVisibility(View.VISIBLE);
                layout_second.setVisibility(View.GONE);
                layout_third.setVisibility(View.GONE);
                break;
            case 2:
                layout_first.setVisibility(View.VISIBLE);
                layout_second.setVisibility(View.VISIBLE);
                layout_third.setVisibility(View.GONE);
                break;
            case 3:
                layout_first.setVisibility(View.VISIBLE);
                layout_second.setVisibility(View.VISIBLE);
                layout_third.setVisibility(View.VISIBLE);
                break;
        }

        float screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(42);

        // The int cast truncates the share, so slot widths round down.
        int width = (int) (screenWidth / num * 1f);

        int width_with_dot = width - UIUtils.dpToPx(14);

        for (int i = 0; i < num; i++) {
            MemberWalletJson walletJson = memberJson.wallet.get(i);

            // A null entry shows empty text and no dot, and still keeps its slot.
            boolean has_badge = (walletJson != null && walletJson.has_badge > 0);

            String count = walletJson != null ? walletJson.num : "";
            String name = walletJson != null ? walletJson.cname : "";

            switch (i) {
                case 0:// first
                    red_dot_first.setVisibility(has_badge ? View.VISIBLE : View.GONE);
                    tv_count_first.setMaxWidth(has_badge ? width_with_dot : width);
                    tv_count_first.setText(count);
                    tv_name_first.setText(name);
                    break;
                case 1:// second
                    red_dot_second.setVisibility(has_badge ? View.VISIBLE : View.GONE);
                    tv_count_second.setMaxWidth(has_badge ? width_with_dot : width);
                    tv_count_second.setText(count);
                    tv_name_second.setText(name);
                    break;
                case 2:// third
                    red_dot_third.setVisibility(has_badge ? View.VISIBLE : View.GONE);
                    tv_count_third.setMaxWidth(has_badge ? width_with_dot : width);
                    tv_count_third.setText(count);
                    tv_name_third.setText(name);
                    break;
            }
        }
    }

    /**
     * Runs only when reading mining is enabled. Otherwise it marks its half of the refresh done at
     * once, so the member answer can stop the spinner.
     */
    private void readMiniMyDetail() {

        if (AppController.getInstance().getReadMining()) {

            if (readMiniApi == null) {
                readMiniApi = new ReadMiniApi();
            }

            readMiniApi.rmMyDetail()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ReadMiniJson>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                            // The error message is shown as a toast, and the flag is still marked
                            // so the spinner can stop.
                            ToastUtil.showLENGTH_SHORT(e.getMessage());

                            isRefreshCompleteReadMiniMyDetail = true;
                            if (isRefreshCompleteMyDetail) {
                                srl.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onNext(ReadMiniJson readMiniJson) {

                            isRefreshCompleteReadMiniMyDetail = true;
                            if (isRefreshCompleteMyDetail) {
                                srl.setRefreshing(false);
                            }

                            // A null payload hides the whole POWER section and skips every update
                            // below.
                            if (readMiniJson == null) {
                                ll_power.setVisibility(View.GONE);
                                return;
                            }

                            banners = readMiniJson.banners;

                            if (banners != null && !banners.isEmpty()) {
                                // Until the image loads, the banner is the screen width at a
                                // 375:100 ratio. Example: 1080 px gives a height of 288 px.
                                ViewGroup.LayoutParams params = iv_bonus_help_big.getLayoutParams();
                                params.width = UIUtils.getScreenWidth();
                                params.height = (int) (UIUtils.getScreenWidth() * 100 / 375f);
                                iv_bonus_help_big.setLayoutParams(params);
                                // The local drawable stays visible until the remote share image
                                // loads.
                                iv_bonus_help_big.setImageResource(R.drawable.ic_btc_share);
                                iv_bonus_help_big.setImageURI(banners.get(0).share_image, new WebImageView.OnLoadListener() {
                                    @Override
                                    public void onSuccess(WebImageView webImageView, int width, int height) {
                                        // Zero dimensions are skipped so the height division never
                                        // divides by zero.
                                        if (iv_bonus_help_big != null && width != 0 && height != 0) {
                                            ViewGroup.LayoutParams params = iv_bonus_help_big.getLayoutParams();
                                            params.width = UIUtils.getScreenWidth();
                                            // Height keeps the image's aspect ratio in integer
                                            // math. Example: a 750×200 image on a 1080 px screen
                                            // gives 1080·200/750 = 288 px.
                                            params.height = (int) (UIUtils.getScreenWidth() * height / width * 1f);
                                            iv_bonus_help_big.setLayoutParams(params);
                                        }
                                    }

                                    @Override
                                    public void onFailure(WebImageView webImageView, Throwable exception) {

                                    }
                                });
                            }

                            ll_power.setVisibility(View.VISIBLE);
                            // The selected state of this text view turns on a selected style from
                            // its layout.
                            tv_daily_task_for_power.setSelected(true);

                            tv_today_power_count.setText(readMiniJson.today_pdo);

                            ReadMiniBonusJson wait_bonus = readMiniJson.wait_bonus;

                            List<ReadMiniBonusJson> bonuses = readMiniJson.wait_receive_bonus;
                            List<ReadMiniBonusJson> today_bonuses = readMiniJson.today_bonus;

                            // Pending bonuses come first: the status becomes a selected collect
                            // button that the click handler acts on. Otherwise today's pool is
                            // listed in the wait state. With neither, a single hint line is shown.
                            if (bonuses != null && !bonuses.isEmpty()) {
                                tv_bonus_status.setSelected(true);
                                tv_bonus_status.setText(R.string.power_bonus_status_collect_upper);
                                tv_bonus_title.setText(R.string.power_bonus_my_bonus);
                                setCoinContainerView(bonuses, true);
                            } else if (today_bonuses != null && !today_bonuses.isEmpty()) {
                                tv_bonus_status.setSelected(false);
                                tv_bonus_status.setText(R.string.power_bonus_status_wait);
                                tv_bonus_title.setText(R.string.power_today_bonus_pool);
                                setCoinContainerView(today_bonuses, false);
                            } else {
                                tv_bonus_status.setSelected(false);
                                tv_bonus_status.setText(R.string.power_bonus_status_wait);
                                tv_bonus_title.setText(R.string.power_bonus_my_bonus);
                                setCoinContainerView(null, false);
                            }

                            black_appeal_pid = readMiniJson.black_appeal_pid;

                            // Called here as well, because the member answer may already be in and
                            // the zid depends on both.
                            setZid();

                            tv_banner.setVisibility(readMiniJson.is_black ? View.VISIBLE : View.GONE);

                            if (wait_bonus == null || TextUtils.isEmpty(wait_bonus.desc)) {
                                srl.removeCallbacks(runnable);
                            } else {
                                tv_time_power_bonus_desc.setVisibility(TextUtils.isEmpty(wait_bonus.desc) ? View.GONE : View.VISIBLE);
                                tv_time_power_bonus_desc.setText(wait_bonus.desc);
                                // A positive wait restarts the countdown. Removing first keeps
                                // only one tick chain posted, and the first tick runs at once. A
                                // zero or negative wait shows the red "coming soon" text directly.
                                if (wait_bonus.wait_secs > 0) {
                                    read_mini_wait_bonus = wait_bonus;
                                    srl.removeCallbacks(runnable);
                                    srl.post(runnable);
                                } else {
                                    tv_time_power_bonus_countdown.setTextColor(getResources().getColor(R.color.CR));
                                    tv_time_power_bonus_countdown.setText(R.string.power_bonus_coming_soon);
                                }
                            }

                            ll_time_power_bonus.setVisibility(wait_bonus == null || TextUtils.isEmpty(wait_bonus.desc) ? View.GONE : View.VISIBLE);
                        }
                    });
        } else {
            // With mining off, no mining request is sent and this half of the refresh counts as
            // finished.
            isRefreshCompleteReadMiniMyDetail = true;
            if (isRefreshCompleteMyDetail) {
                srl.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing while mining is disabled, and then leaves whatever text is already in tv_zid. A
     * missing zid clears the text.
     */
    private void setZid() {
        if (AppController.getInstance().getReadMining()) {
            if (memberJson != null && !TextUtils.isEmpty(memberJson.zid)) {
                tv_zid.setText(getResources().getString(R.string.user_zid, memberJson.zid));
            } else {
                tv_zid.setText("");
            }
        }
    }

    /**
     * Rebuilds the bonus list with one bold centered line per bonus, or a single hint line when
     * the list is null. is_mine picks the member's own amount fields (cnum, usd_cent) over the
     * pool's display fields (show_coin_num, show_usd_cent).
     */
    private void setCoinContainerView(List<ReadMiniBonusJson> bonuses, boolean is_mine) {
        ll_coin_container.removeAllViews();
        // A null list still runs the loop once so the hint is added.
        int size = bonuses == null ? 1 : bonuses.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(getActivity().getResources().getColor(R.color.CB));
            // The dimension is already in pixels, so PX units keep it from being scaled a second
            // time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.L2_text));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (bonuses == null) {
                textView.setText(R.string.power_collect_hint);
            } else {
                ReadMiniBonusJson bonus = bonuses.get(i);
                String desc = "";
                if (is_mine) {
                    // 个人的总币数，美金等值
                    desc = bonus.cnum + " " + bonus.cname;
                    if (bonus.usd_cent > 0) {
                        desc = desc + "≈" + BHUtils.getTwoDecimalCommaMoney(bonus.usd_cent / 100d) + " USD";
                    }
                } else {
                    // 矿池里折合多少币和美金
                    desc = bonus.show_coin_num + " " + bonus.cname;
                    if (bonus.show_usd_cent > 0) {
                        desc = desc + "≈" + BHUtils.getTwoDecimalCommaMoney(bonus.show_usd_cent / 100d) + " USD";
                    }
                }

                textView.setText(desc);
            }
            ll_coin_container.addView(textView);
        }
    }

    /**
     * Guests see login prompts in place of the name and logout row, and follow counts are hidden.
     * Signed-in users see their nick and a logout label. Both paths then fill the counts, avatar,
     * wallet and coupon from the same payload.
     */
    private void setUserData(MemberJson json) {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            ll_logout.setVisibility(View.GONE);
            tv_my_page.setText("");
            ll_follow.setVisibility(View.GONE);
            tv_welcome.setVisibility(View.VISIBLE);
            tv_name.setText(getResources().getString(R.string.login));
            tv_logout.setText(getResources().getString(R.string.login));

            // The login promo line appears for guests only, and only when the config provides
            // text.
            if (TextUtils.isEmpty(AppInstances.configJson.login_ad)) {
                tv_login_ad.setVisibility(View.GONE);
            } else {
                tv_login_ad.setVisibility(View.VISIBLE);

                tv_login_ad.setText(AppInstances.configJson.login_ad);
            }
        } else {
            tv_login_ad.setVisibility(View.GONE);

            ll_logout.setVisibility(View.VISIBLE);
            tv_welcome.setVisibility(View.GONE);
            ll_follow.setVisibility(View.VISIBLE);
            tv_my_page.setText(R.string.me_profile);
            tv_name.setText(json.nick);
            tv_logout.setText(getResources().getString(R.string.logout));
        }

        setData(json);
    }

    /**
     * Posting UpdateMeTabIconEvent passes the avatar to listeners of that event, then the wallet
     * slots and coupon row are rebuilt.
     */
    private void setData(MemberJson json) {
        tv_funs_count.setText(getResources().getString(R.string.me_followers, BHUtils.getNumStyle(json.fans_num)));
        tv_follow_count.setText(getResources().getString(R.string.me_followings, BHUtils.getNumStyle(json.f_user_num)));
        wiv_avatar.setImageURI(json.avatar);
        EventBus.getDefault().post(new UpdateMeTabIconEvent(json.avatar));

        showCoin();
        showCoupon(json);
    }

    private void showCoupon(MemberJson json) {
        ll_coupon.setVisibility(AppInstances.configJson.show_coupon ? View.VISIBLE : View.GONE);
        // The red dot shows for any non-zero coupon_changed. The count label shows only for a
        // positive coupon_pvtp, though its text is set either way.
        red_dot_coupon.setVisibility(json.coupon_changed != 0 ? View.VISIBLE : View.GONE);
        tv_coupon_count.setVisibility(json.coupon_pvtp > 0 ? View.VISIBLE : View.GONE);
        tv_coupon_count.setText(json.coupon_pvtp + "PVTP");
    }

    /**
     * Handles every tappable row of the page. Destinations that need an account send guests to
     * LoginActivity with request code 5.
     */
    @OnClick({
            R.id.ll_header, R.id.wiv_avatar, R.id.tv_my_page, R.id.tv_name,
            R.id.tv_search, R.id.fl_ring, R.id.tv_funs_count,
            R.id.tv_follow_count, R.id.ll_wallet, R.id.ll_setting,
            R.id.ll_logout, R.id.tv_daily_task_for_power, R.id.ll_power_count,
            R.id.iv_bonus_help, R.id.ll_invite_power, R.id.tv_bonus_status,
            R.id.ll_help, R.id.ll_about, R.id.ll_first_charge_guide,
            R.id.ll_wallet_category, R.id.iv_bonus_help_big, R.id.tv_banner, R.id.ll_collect,
            R.id.ll_coupon,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_ring:
                // Uses the badge from the last badgeMe answer, or the empty starting instance.
                if (badgeJson != null) {
                    MsgActivity.open(getActivity(), badgeJson);

                    ReportManager.getInstance().messageClick();
                }
                break;
            case R.id.tv_search:
                SearchActivity.open(getActivity());
                break;
            case R.id.ll_header:
            case R.id.wiv_avatar:
            case R.id.tv_my_page:
            case R.id.tv_name:
                // The header, avatar, profile label and name all open the login screen for guests,
                // or the member's own profile.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    MemberDetailActivity.open(getActivity(), AccountManager.getInstance().getId());
                }

                break;
            case R.id.ll_first_charge_guide:
                PostDetailActivity.open(getActivity(), "5bf76ddd7d5fe72fd39dd316", false);
                break;
            case R.id.tv_funs_count://谁关注我
                UserFunsActivity.open(getActivity(), AccountManager.getInstance().getId());
                break;
            case R.id.tv_follow_count://我关注谁
                UserFollowsActivity.open(getActivity(), AccountManager.getInstance().getId());
                break;
            case R.id.ll_wallet:
            case R.id.ll_wallet_category:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    MyPowerWalletActivity.open(getActivity());
                }
                break;
            case R.id.ll_setting:
                // Settings open only after member data exists, and they receive its auto-transfer
                // flag.
                if (memberJson != null) {
                    SettingActivity.open(getActivity(), memberJson.auto_transfer_pvtp);
                }
                break;
            case R.id.ll_logout:
                // The same row logs in or out depending on whether the account is a guest.
                login();
                break;
            case R.id.ll_power_count:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    MyPowerHistoryActivity.open(getActivity());
                }
                break;
            case R.id.tv_daily_task_for_power:
                HowToGetPowerActivity.open(getActivity());
                break;
            case R.id.iv_bonus_help:
            case R.id.iv_bonus_help_big:
                // The first banner's scheme wins. Without banners, a built-in deep link is opened.
                if (banners != null && !banners.isEmpty()) {
                    OpenActivityUtils.handleUri(getActivity(), Uri.parse(banners.get(0).scheme), false);
                }else {
                    OpenActivityUtils.handleUri(getActivity(),Uri.parse("pivotop://pivot.top?action=openWindow&url=https://www.one.example/app/power_intro&external=0&need_user_info=0"),false);
                }
                break;
            case R.id.ll_invite_power:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    // An invite link stored in preferences takes priority over the built-in one.
                    String invite_url = AppInstances.getCommonPreference().getString("key_invite_url", null);
                    Uri uri = Uri.parse(TextUtils.isEmpty(invite_url) ? "pivotop://pivot.top?action=openWindow&url=https://www.one.example/h5/invite&external=0&need_user_info=1" : invite_url);
                    OpenActivityUtils.handleUri(getActivity(), uri, false);
                }
                break;
            case R.id.ll_collect:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    MyCollectionActivity.open(getActivity());
                }
                break;
            case R.id.tv_bonus_status:
                // The status is selected only when pending bonuses were listed. After a successful
                // collect, refresh reloads the bonus state, and an error only shows a toast.
                if (tv_bonus_status.isSelected()) {//现在可以领取奖励
                    FlurryReportManager.getInstance().clickCollectBonus(BHUtils.getSimpleName(getActivity()), AccountManager.getInstance().getId());

                    if (readMiniApi == null) {
                        readMiniApi = new ReadMiniApi();
                    }

                    readMiniApi.rmMyReceiveDailyBonus()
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

                                    ToastUtil.showLENGTH_SHORT(getString(R.string.power_bonus_collect_success));

                                    refresh();

                                }
                            });
                }
                break;
            case R.id.tv_banner:
                // The post id comes from the last mining answer, and nothing happens while it is
                // empty.
                if (!TextUtils.isEmpty(black_appeal_pid)) {
                    PostDetailActivity.open(getActivity(), black_appeal_pid, false);
                }
                break;
            case R.id.ll_help:
                // Opens tag detail for a fixed tag id.
                BaseTagJson tagJson = new BaseTagJson();
                tagJson.tid = "5aa244a74bf25d73e18e419a";
                TagDetailActivity.open(getActivity(), tagJson, false);

                break;
            case R.id.ll_about:
                MyAboutActivity.open(getActivity());
                break;
            case R.id.ll_coupon:
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 5);
                } else {
                    // Opens the coupon link only when member data exists and has a non-empty
                    // scheme.
                    if (memberJson != null) {
                        if (!TextUtils.isEmpty(memberJson.coupon_scheme)) {
                            OpenActivityUtils.handleUri(getActivity(), Uri.parse(memberJson.coupon_scheme), false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guests go to login. Signed-in users get a confirmation dialog, and confirming calls
     * AccountManager.logout. On success, listeners are told of the state change, the me counter is
     * zeroed, the logout row is hidden, third-party sign-in is ended, and the cached user data and
     * key_open_ad are cleared. On error, only a toast is shown.
     */
    private void login() {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            LoginActivity.open(getActivity(), 5);
        } else {
            new BHAlertDialog.Builder(getActivity())
                    .setCancel(getResources().getString(R.string.cancel_upper), null)
                    .setConfirm(getResources().getString(R.string.logout_upper), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AccountManager.getInstance().logout(new AccountManager.AccountCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    EventBus.getDefault().post(new LoginStateChangeEvent());

                                    AppInstances.getCommonPreference().edit().putInt("key_me_count", 0).apply();

                                    EventBus.getDefault().post(new RefreshBadgeEvent());

                                    ll_logout.setVisibility(View.GONE);

                                    thirdLoginOut();
                                    /*退出后清除本地保存的数据*/
                                    AppInstances.getCommonPreference().edit().putString("key_user_data", "").apply();
                                    AppInstances.getCommonPreference().edit().putString("key_open_ad", "").apply();
                                }

                                @Override
                                public void onError(String message) {
                                    ToastUtil.showLENGTH_SHORT(message);
                                }
                            });
                        }
                    })
                    .setMessage("Logging out ?")
                    .show();

        }
    }

    /**
     * Reads the account source as AccountManager holds it after logout. For "google" it signs out
     * and revokes access, but only when both a last signed-in account and the client exist. Other
     * sources do nothing, and a detached fragment returns early.
     */
    private void thirdLoginOut() {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.equals(AccountManager.getInstance().getAccount().getSource(), "google")) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
            if (account != null && mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut();
                mGoogleSignInClient.revokeAccess();
            }
        } else if (TextUtils.equals(AccountManager.getInstance().getAccount().getSource(), "coinbase")) {

        }

    }

    @Override
    public void onDestroy() {
        // Stops pending countdown ticks so none run after destruction. The null check covers a
        // view that was never created.
        if (srl != null) {
            srl.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

}

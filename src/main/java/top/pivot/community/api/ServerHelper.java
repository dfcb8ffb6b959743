/*
 * Builds the addresses and request metadata that the app sends to its backend. It holds a table of
 * API and web path constants, resolves hosts with optional overrides read from shared preferences,
 * and assembles a header object describing the app, device, account, locale, time zone and
 * carrier. getUrlWithSuffix joins the https scheme, the API host from serverAddress and one of the
 * path constants, while getWebAddress and the header-bearing variants do the same with the web
 * host from getDomain. fillHeaderInfo, getHeadString and getHeadPath fill the same keys, and they
 * cache the app version and time-zone values in static fields on first use; getSimData caches the
 * carrier text the same way. Each of them ends with an h_sign value that getSign computes from the
 * same timestamp placed in h_ts. All state is static, so every caller shares one cache for the
 * life of the process.
 */
package top.pivot.community.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import top.pivot.SkinUtils;
import top.pivot.community.AppController;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.StringUtil;
import top.pivot.community.utils.Util;

/**
 * All members are static, so callers use it without an instance.
 */
public class ServerHelper {

    /**
     * The only scheme here: getSCHEME returns it, and kServer, getWebAddress, getHeaderWebAddress
     * and getUrlWithSuffix all start with it.
     */
    public static final String RELEASE_SCHEME = "https://";
    /**
     * Fallback API host that serverAddress returns when the key_domain_api preference is missing
     * or empty, or when its first entry is empty.
     */
    public static final String kReleaseApiServer = "api.community.example";
    /**
     * Fallback web host that getDomain uses under the same rules for key_domain_web; it is also
     * the fixed host built into kServer.
     */
    public static final String kReleaseWebServer = "www.community.example";

    public static final String kReleaseTestApiServer = "203.0.113.15:8080";
    public static final String kReleaseTestWebServer = "203.0.113.15:8080";

    // config
    public static final String kConfig = "/api/backstage/get_app_conf";
    /**
     * From here on, the path strings have a leading slash and no host, and getUrlWithSuffix turns
     * one into a full API address. Each is a compile-time constant, so Java copies its value into
     * every class that reads it. After changing one, recompile those classes too, or they keep the
     * old string.
     */
    public static final String kQiniuTokens = "/api/backstage/get_qiniu_tokens";
    public static final String kDataReport = "/api/backstage/app_data_report";//统计上报
    public static final String kReport = "/api/backstage/report";//举报

    // account
    public static final String kGuestRegister = "/api/account/guest_register";
    public static final String kAccountSendVc = "/api/account/send_vc";
    public static final String kAccountUpdate = "/api/account/update";
    public static final String kLoginThird = "/api/account/third_login";
    public static final String kPushId = "/api/account/update_push_id";

    public static final String kPwdReset = "/api/account/reset";
    public static final String kSendCode = "/api/account/send_code_v2";
    public static final String kRegister = "/api/account/register";
    public static final String kLogin = "/api/account/login";
    public static final String kLogout = "/api/account/logout";

    /**
     * kGT_Init_ALL and kGT_Init hold the same path, as do kGT_Validate_ALL and kGT_Validate. They
     * are separate constants, so editing one leaves its twin unchanged.
     */
    public static final String kGT_Init_ALL = "/api/account/gt_init";
    public static final String kGT_Init = "/api/account/gt_init";
    public static final String kGT_Validate_ALL = "/api/account/gt_validate";
    public static final String kGT_Validate = "/api/account/gt_validate";


    // tag
    public static final String kTagQuery = "/api/tag/query";
    /**
     * Group headings do not follow path prefixes: kTagTop points under /api/favor and kTagUsers
     * under /api/center, so search by path rather than by heading when changing an endpoint.
     */
    public static final String kTagTagCoin = "/api/tag/search_exc_query";
    public static final String kTagPostQuery = "/api/post/tag_query";
    public static final String kTagGroupQuery = "/api/tag/group_query";
    public static final String kTagUsers = "/api/center/get_tag_favored_users";
    public static final String kTagDetail = "/api/tag/detail";
    public static final String kTagSearchTag = "/api/tag/search_tag_query";
    public static final String kTagDiscuss = "/api/tag/discuss_rank";
    public static final String kTagGroups = "/api/tag/get_groups";
    public static final String kTagTop = "/api/favor/update_top_tag";
    public static final String kTagUpdateBB = "/api/tag/update_bb_history";

    // my
    public static final String kMyNotices = "/api/center/get_my_notices";
    public static final String kMyLikeMsg = "/api/center/get_likes_to_me_history";
    public static final String kMyCommentMsg = "/api/center/get_reply_to_me_history";
    public static final String kMyBadges = "/api/center/get_my_badges";
    public static final String kFlashBBUsers = "/api/center/get_post_bb_users";
    public static final String kPostLikeUsers = "/api/center/get_post_liked_users";


    /**
     * kMyFollows and kMyFavoredPeople below carry the same path string but are independent
     * constants.
     */
    public static final String kMyFollows = "/api/center/get_my_favored_people";
    public static final String kMyFans = "/api/center/get_my_fans";
    public static final String kMyDetail = "/api/center/get_my_homepage";
    public static final String kMyFollowTags = "/api/center/get_my_favored_tags";
    public static final String kMyFavoredPeople = "/api/center/get_my_favored_people";
    public static final String kMemberDetail = "/api/center/get_user_homepage";
    public static final String kUserFollows = "/api/center/get_user_favored_people";
    public static final String kUserFollowTags = "/api/center/get_user_favored_tags";
    public static final String kUserFans = "/api/center/get_user_fans";
    public static final String kSetWithdrawPwd = "/api/account/set_withdraw_passwd";
    public static final String kCheckWithdrawPwd = "/api/account/check_withdraw_passwd";

    //airdrop
    public static final String kAirDropCoinDetail = "/api/reward/get_my_coin_wallet_detail";
    public static final String kAirDropGetMyAllWallets = "/api/reward/get_my_all_wallets_v2";
    public static final String kAirDropGetWithdrawInfo = "/api/reward/get_withdraw_info";
    public static final String kAirDropWithdrawApply = "/api/reward/create_withdraw_apply";
    public static final String kAirDropGetWithdrawHistory = "/api/reward/get_withdraw_history";

    //asset
    public static final String kQuoteMyFavoredCoin = "/api/center/get_my_favored_coin_tags";
    public static final String kAssetsMy = "/api/asset/get_my_assets";
    public static final String kAssetUpdate = "/api/asset/update_asset";
    public static final String kAssetsUpdate = "/api/asset/update_assets";
    public static final String kAutoExchangeSetting = "/api/favor/autotransfer_pvtp_setting";
    /**
     * exchangeDailyTops lacks the k prefix, like getAlert, updateAlert and several quotation paths
     * further down, but it is the same kind of host-less path.
     */
    public static final String exchangeDailyTops = "/api/tag/exchanges";
    //asset pair
    public static final String kPortfolioUpdatePair = "/api/portfolio/update_xch_pair";
    public static final String kPortfolioGetMyPortfolio = "/api/portfolio/get_my_portfolio";//我的交易对列表
    public static final String kPortfolioRemovePair = "/api/portfolio/remove_xch_pair";
    public static final String kPortfolioAddPair = "/api/portfolio/add_xch_pair";
    public static final String getAlert = "/api/portfolio/get_alert";
    public static final String updateAlert = "/api/portfolio/update_alert";

    // search
    public static final String kSearchAll = "/api/search/search_multi";
    public static final String kSearchHot = "/api/search/get_hot_words";
    public static final String kSearchUpdateHot = "/api/search/update_hot_word";
    public static final String kSearchUser = "/api/search/search_users";
    public static final String kSearchTag = "/api/search/search_tags";
    public static final String kSearchPost = "/api/search/search_posts";


    // post
    public static final String kPostFeaturedQuery = "/api/post/flag_query";
    public static final String kPostQuery = "/api/post/query";
    public static final String kPostDiscoverQuery = "/api/post/discover_query";
    public static final String kPostCrtQuery = "/api/post/crt_flash_query";
    public static final String kPostFlash = "/api/post/flash_query";
    public static final String kPostCreate = "/api/post/create";
    public static final String kPostDetail = "/api/post/detail";
    public static final String kPostInformationQuery = "/api/post/big_query";
    public static final String kPostInformationNormalQuery = "/api/post/big_normal_query";
    public static final String kPostInformationCalendarQuery = "/api/post/big_calendar_query";
    public static final String kPostInformationDateQuery = "/api/post/big_date_query";

    public static final String kPostProjectQuery = "/api/post/fresh_query";
    public static final String kPostFlashPress = "/api/post/flash_press";
    public static final String kPostDelete = "/api/post/delete";
    public static final String kPostLike = "/api/favor/update_post_likes";
    public static final String kAccountBindSecurityMail = "/api/account/bind_security_mail";
    public static final String kAccountBindSecurityMailDirectly = "/api/account/bind_security_mail_directly";
    public static final String kAccountUnbindSecurityMail = "/api/account/unbind_security_mail";
    public static final String kAccountCardUpload = "/api/account/create_real_auth_apply";
    public static final String kAccountCardQuery = "/api/account/real_auth_query";
    public static final String kAccountCheckId = "/api/account/check_id_card";
    public static final String kAccountCreateFBBind = "/api/account/create_fb_bind_apply";
    public static final String kAccountFbBindGoogle = "/api/account/fb_bind_google";
    public static final String kCommentLike = "/api/favor/update_comment_likes";
    public static final String kTagDiscover = "/api/tag/discovery_query";
    public static final String kCommentConversation = "/api/comment/conversation_query";
    public static final String kReadMiniMyDetail = "/api/read_mini/get_my_homepage";
    public static final String kReadMiniPostTopUsers = "/api/read_mini/get_post_top_users";
    public static final String kReadMiniReadReward = "/api/read_mini/receive_read_reward";
    public static final String kReadMiniDailyBonus = "/api/read_mini/receive_daily_bonus";
    public static final String kReadMiniAdReward = "/api/read_mini/receive_ad_reward";
    public static final String kReadMiniShareReward = "/api/read_mini/receive_share_wx_reward";
    public static final String kReadMiniRewardLimit = "/api/read_mini/reach_read_reward_limit";
    public static final String kReadMiniPdoTask = "/api/read_mini/get_my_pdo_task";
    public static final String kReadMiniMyPdoWalletHistory = "/api/read_mini/get_my_pdo_wallet_his";



    // comment
    public static final String kCommentCreate = "/api/comment/create";//发送评论
    public static final String kCommentPostQuery = "/api/comment/post_query_v2";//获取评论

    public static final String kCommentQuery = "/api/comment/query";//查看comment的子回复
    public static final String kCommentDelete = "/api/comment/delete";
    public static final String kPostRecommendConfirm = "/api/post/recommend_confirm";
    public static final String kOptionUpdateLikes = "/api/post/option_update_likes";
    public static final String kPostPartner = "/api/partner/post_query";
    public static final String kPostPartnerRec = "/api/partner/post_rec";

    // collection
    public static final String kCollectionSearch = "/api/favor/get_my_collections";//获取收藏帖子
    public static final String kCollectionUpdate = "/api/favor/update_my_collections";

    // follow
    public static final String kFollow = "/api/favor/update_my_favors";
    public static final String kFollowPostsFavorTagsQuery = "/api/post/favor_tags_query";
    public static final String kFollowFavorUserPosts = "/api/favor/get_favor_user_posts";
    public static final String kFollowMyUserGroups = "/api/favor/get_my_user_groups";
    public static final String kFollowMyTags = "/api/favor/get_my_tags";
    public static final String kFollowCreateUserGroup = "/api/favor/create_user_group";
    public static final String kFollowUpdateUserGroup = "/api/favor/update_user_group";
    public static final String kFollowDeleteUserGroup = "/api/favor/delete_user_group";
    public static final String kFollowUserGroupDetail = "/api/favor/get_user_group_detail";
    public static final String kFollowUpdatePostStars = "/api/favor/update_post_stars";

    public static final String kFollowPosts = "/api/post/favor_query";


    // pay
    public static final String kPayUserInit = "/api/platform/app_init_user";
    public static final String kPayPre = "/api/platform/sdk_prepare_order";
    public static final String kPay = "/api/platform/app_pay_order";
    public static final String kPayOrderDetail = "/api/platform/app_query_order_detail";
    public static final String kGetCommonNotice = "/api/center/get_common_notice";
    public final static String kSetCommonNoticeRead = "/api/center/set_common_notice_read";

    // reward
    public static final String kRewardCoinWallet = "/api/reward/get_my_coin_wallet";
    public static final String kRewardCoinWalletChangeInfo = "/api/reward/get_coin_wallet_change_info";
    public static final String kRewardCoinWalletChange = "/api/reward/coin_wallet_change";
    public static final String kRewardGetReloadDetail = "/api/reward/get_reload_detail";

    public static final String kRewardReceive = "/api/reward/receive_my_rewards";
    public static final String kRewardWallet = "/api/reward/get_my_wallet";
    public static final String kRewardGet = "/api/reward/get_my_rewards";
    public static final String kRewardCoinChargeDetail = "/api/reward/get_charge_detail";
    public static final String kRewardCoinChargeOrder = "/api/reward/get_charge_order";
    public static final String kRewardCoinWithdrawDetail = "/api/reward/get_withdraw_detail";
    public static final String kRewardThaw = "/api/reward/thaw_reg_invite_rewards";

    // discover
    public static final String kDiscoverAll = "/api/discovery/all";
    public static final String kAdShowBanner = "/api/ad/get_show_banner";
    public static final String kRecommendGetCard = "/api/recommend/get_rec_card";
    public static final String kTagBanner = "/api/ad/get_tag_banner";
    public static final String kAdBanner = "/api/ad/get_banner";


    public static final String kRecommendQuery = "/api/post/recommend_query_v2";
    public static final String kRecommendQueryHis = "/api/post/history_recommend_query";
    public static final String kPostBaseQuery = "/api/post/recommend_base_query";
    public static final String kUpdateInterest = "/api/recommend/update_interest";

    //global flow
    public static final String kQuoteOverView = "/api/quotation/overview";
    public static final String kQuoteTagCoins = "/api/tag/coins";
    public static final String kQuoteCoinGlobalFlow = "/api/quotation/coin_global_flow";


    public static final String kQuoteTagPairs = "/api/quotation/xch_pairs";
    public static final String kQuoteTagSearchPairs = "/api/quotation/search_xch_pairs";
    public static final String kQuoteTagTopExchanges = "/api/quotation/get_top_exchanges";
    public static final String quotationKlines = "/api/quotation/klines";
    public static final String xchPairDealDistribution = "/api/quotation/xch_pair_deal_distribution";
    public static final String xchPairDailyDealDistribution = "/api/quotation/xch_pair_daily_deal_distribution";
    public static final String xchPairHugeDeals = "/api/quotation/xch_pair_huge_deals";
    public static final String xchPairDealMinutesDistribution = "/api/quotation/xch_pair_deal_minutes_distribution";
    public static final String quotationGetXchPair = "/api/quotation/get_xch_pair";

    public static final String kQuotePrice = "/api/quotation/price_ticks";


    /**
     * Cached app version name, null until a header builder fills it. getSign reads this field
     * without loading it, so a header builder must run first; the builders below do that before
     * they call getSign.
     */
    private static String appVersion;

    //h5
    public static final String H5_Rule = "/h5/rule";
    /**
     * Unlike the relative H5 paths, this and the other deep-link strings are complete. They embed
     * the target page in the url parameter along with external and need_user_info flags, so they
     * need no host prefix.
     */
    public static final String H5_Power_Bonus_Help = "pivotop://pivot.top?action=openWindow&url=https://www.community.example/app/power_intro&external=0&need_user_info=0";
    public static final String H5_Test = "https://www.community.example/h5/js_bridge";

    public static final String H5_Invite = "pivochain://link.example?action=openWindow&url=https://www.community.example/h5/invite&external=0&need_user_info=1";
    public static final String H5_Predict_Url = "pivotop://pivot.top?action=openWindow&url=https://www.community.example/app/game";
    /**
     * Relative like H5_Rule, so it needs getWebAddress or getHeaderWebAddress to add the scheme
     * and web host.
     */
    public static final String H5_Help = "/h5/license";
    /**
     * Ends with the ic= parameter name, so a caller appends the code itself.
     */
    public static final String URL_INVITE_ME = "https://community.example/h5/mr?ic=";
    public static final String URL_INVITE_MING = "https:/community.example/h5/mr?ic=AEZQBQ";

    /**
     * Built once during class initialisation from the fixed web host, so unlike getDomain it
     * ignores any key_domain_web override stored later.
     */
    public static final String kServer
            = RELEASE_SCHEME + kReleaseWebServer;

    /**
     * Writes the header keys into the caller's object in place instead of returning a new one.
     * Keys of the same name already present are overwritten by put.
     */
    public static void fillHeaderInfo(JSONObject jsonObject) {
        // The version lookup runs only while the cache is null, so a null result from Util means
        // it is tried again on the next call.
        if (appVersion == null) {
            appVersion = Util.getAppVersionName(AppController.getInstance());
        }
        // -1 marks the zone fields as not yet read. getRawOffset is in milliseconds and leaves out
        // daylight saving, so a zone eight hours ahead gives 28800000 / 1000 = 28800 seconds. The
        // values are read once per process, so a later change of the device time zone is not
        // reflected.
        if (zoneOffset == -1) {
            TimeZone tz = TimeZone.getDefault();
            zoneOffset = tz.getRawOffset() / 1000;
            zoneId = tz.getID();
            // Passing false asks for the standard-time short name, so the daylight form is never
            // stored even during summer time.
            zoneName = tz.getDisplayName(false, TimeZone.SHORT);
        }
        int version = Build.VERSION.SDK_INT;
        try {
            // One clock reading feeds both h_ts and getSign, so the signature matches the
            // timestamp sent beside it. Reading the clock twice could make the two differ.
            long ts = System.currentTimeMillis();
            jsonObject.put("h_av", appVersion);
            jsonObject.put("h_dt", kDeviceType);
            jsonObject.put("h_os", version);
            jsonObject.put("h_model", Build.MODEL);
            jsonObject.put("h_did", AppController.getInstance().deviceID());
            jsonObject.put("h_nt", Util.getNetworkType(AppController.getInstance()));
            // h_m and session are read from AccountManager on every call rather than cached, so a
            // login or logout shows up in the next header built.
            jsonObject.put("h_m", AccountManager.getInstance().getId());
            jsonObject.put("h_ch", Util.getPackageChannel(AppController.getInstance()));
            jsonObject.put("h_ts", ts);
            jsonObject.put("h_app", "pivot");
            jsonObject.put("session", AccountManager.getInstance().getToken());
            jsonObject.put("h_language", Locale.getDefault().getLanguage());
            jsonObject.put("h_region", Locale.getDefault().getCountry());
            jsonObject.put("h_sy", AppController.getInstance().freeSize());
            jsonObject.put("h_zone_offset", zoneOffset);
            jsonObject.put("h_zone_name", zoneId);
            jsonObject.put("h_zone_abbreviation", zoneName);
            // getSimData returns null without the phone-state permission. org.json put with a null
            // value removes the key, so h_carrier is then absent; the same applies to h_av if the
            // version lookup gave null.
            jsonObject.put("h_carrier", getSimData());
            // Put after the other fields, but the signature covers only the five values joined in
            // getSign, not the whole object.
            jsonObject.put("h_sign", getSign(ts));
            // theme appears only in night mode; in day mode the key is left out rather than set to
            // another value.
            if (SkinUtils.isNightMode()) {
                jsonObject.put("theme", "1");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Declared below the methods that read it, but static initialisers run during class
     * initialisation, before any of those methods can be called, so the -1 marker is in place on
     * first use.
     */
    private static int zoneOffset = -1;
    /**
     * Time-zone ID and short name are set together with zoneOffset and only hold values once
     * zoneOffset is no longer -1.
     */
    private static String zoneId;
    private static String zoneName;

    /**
     * Uses the same keys and caching as fillHeaderInfo, but fills a fresh object and returns it as
     * JSON text, which getHeaderWebAddress and getHeaderUrl append to URLs. Any change to the key
     * set has to be made in all three builders.
     */
    public static String getHeadString() {
        if (appVersion == null) {
            appVersion = Util.getAppVersionName(AppController.getInstance());
        }
        if (zoneOffset == -1) {
            TimeZone tz = TimeZone.getDefault();
            zoneOffset = tz.getRawOffset() / 1000;
            zoneId = tz.getID();
            zoneName = tz.getDisplayName(false, TimeZone.SHORT);
        }
        int version = Build.VERSION.SDK_INT;
        JSONObject jsonObject = new JSONObject();
        try {
            long ts = System.currentTimeMillis();
            jsonObject.put("h_av", appVersion);
            jsonObject.put("h_dt", kDeviceType);
            jsonObject.put("h_os", version);
            jsonObject.put("h_model", Build.MODEL);
            jsonObject.put("h_did", AppController.getInstance().deviceID());
            jsonObject.put("h_nt", Util.getNetworkType(AppController.getInstance()));
            jsonObject.put("h_m", AccountManager.getInstance().getId());
            jsonObject.put("h_ch", Util.getPackageChannel(AppController.getInstance()));
            jsonObject.put("h_ts", ts);
            jsonObject.put("h_app", "pivot");
            jsonObject.put("session", AccountManager.getInstance().getToken());
            jsonObject.put("h_language", Locale.getDefault().getLanguage());
            jsonObject.put("h_region", Locale.getDefault().getCountry());
            jsonObject.put("h_sy", AppController.getInstance().freeSize());
            jsonObject.put("h_zone_offset", zoneOffset);
            jsonObject.put("h_zone_name", zoneId);
            jsonObject.put("h_zone_abbreviation", zoneName);
            jsonObject.put("h_carrier", getSimData());
            jsonObject.put("h_sign", getSign(ts));
            if (SkinUtils.isNightMode()) {
                jsonObject.put("theme", "1");
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Returns the getHeadString payload plus a path entry holding url. Because path is put last, a
     * JSONException on an earlier key leaves it out.
     */
    public static String getHeadPath(String url) {
        if (appVersion == null) {
            appVersion = Util.getAppVersionName(AppController.getInstance());
        }
        if (zoneOffset == -1) {
            TimeZone tz = TimeZone.getDefault();
            zoneOffset = tz.getRawOffset() / 1000;
            zoneId = tz.getID();
            zoneName = tz.getDisplayName(false, TimeZone.SHORT);
        }
        int version = Build.VERSION.SDK_INT;
        JSONObject jsonObject = new JSONObject();
        try {
            long ts = System.currentTimeMillis();
            jsonObject.put("h_av", appVersion);
            jsonObject.put("h_dt", kDeviceType);
            jsonObject.put("h_os", version);
            jsonObject.put("h_model", Build.MODEL);
            jsonObject.put("h_did", AppController.getInstance().deviceID());
            jsonObject.put("h_nt", Util.getNetworkType(AppController.getInstance()));
            jsonObject.put("h_m", AccountManager.getInstance().getId());
            jsonObject.put("h_ch", Util.getPackageChannel(AppController.getInstance()));
            jsonObject.put("h_ts", ts);
            jsonObject.put("h_app", "pivot");
            jsonObject.put("session", AccountManager.getInstance().getToken());
            jsonObject.put("h_language", Locale.getDefault().getLanguage());
            jsonObject.put("h_region", Locale.getDefault().getCountry());
            jsonObject.put("h_sy", AppController.getInstance().freeSize());
            jsonObject.put("h_zone_offset", zoneOffset);
            jsonObject.put("h_zone_name", zoneId);
            jsonObject.put("h_zone_abbreviation", zoneName);
            jsonObject.put("h_carrier", getSimData());
            jsonObject.put("h_sign", getSign(ts));
            if (SkinUtils.isNightMode()) {
                jsonObject.put("theme", "1");
            }
            jsonObject.put("path", url);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Uses webapp_url from the loaded app config when it is non-empty. Otherwise it builds the
     * scheme, the web host from getDomain and /app/entrance.
     */
    public static String getAppEntrance() {
        if(TextUtils.isEmpty(AppInstances.configJson.webapp_url)) {
            return getSCHEME() + getDomain() + "/app/entrance";
        }
        return AppInstances.configJson.webapp_url;
    }

    /**
     * Cached carrier text, which stays empty until a read succeeds with the permission granted.
     */
    private static String simData;
    private static String getSimData() {
        if (TextUtils.isEmpty(simData)) {
            TelephonyManager telephonyManager = (TelephonyManager) AppController.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns null and caches nothing, so a later call
            // made after the permission is granted reads the SIM again.
            if (ActivityCompat.checkSelfPermission(AppController.getInstance(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            // Operator name, country ISO code and numeric operator code are joined with commas.
            // Even when all three are empty the result is two commas, which is non-empty and so
            // stays cached.
            simData = telephonyManager.getSimOperatorName()
                    + "," + telephonyManager.getSimCountryIso()
                    + "," + telephonyManager.getSimOperator();
            return simData;
        } else {
            return simData;
        }
    }

    /**
     * Builds h_did=…&h_dt=…&h_av=…&h_m=…&h_ts=… in that fixed order, hashes it with MD5 and keeps
     * the leading 16 hex characters. For ts 1000 the string reads h_did=<device
     * id>&h_dt=2&h_av=<version>&h_m=<account id>&h_ts=1000. Any change to field order, names or
     * separators changes the resulting h_sign.
     */
    public static String getSign(long ts) {
        StringBuilder builder = new StringBuilder();
        builder.append("h_did")
                .append("=")
                .append(AppController.getInstance().deviceID())
                .append("&")
                .append("h_dt")
                .append("=")
                .append(kDeviceType)
                .append("&")
                .append("h_av")
                .append("=")
                .append(appVersion)
                .append("&")
                .append("h_m")
                .append("=")
                .append(AccountManager.getInstance().getId())
                .append("&")
                .append("h_ts")
                .append("=")
                .append(ts);
        // Only the first 16 characters of the hex digest are returned, so h_sign is shorter than
        // the full digest.
        return StringUtil.toMD5Hex(builder.toString()).substring(0, 16);
    }

    /**
     * Sent as h_dt and also part of the signed string, so changing it alters both the header and
     * h_sign.
     */
    private static final int kDeviceType = 2;

    /**
     * Minimal header carrying only the session token, with no device fields, time zone or
     * signature.
     */
    public static String getPartHeadString() {
        if (appVersion == null) {
            appVersion = Util.getAppVersionName(AppController.getInstance());
        }
        int version = Build.VERSION.SDK_INT;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session", AccountManager.getInstance().getToken());
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * 获取网页http完整路径
     */
    public static String getWebAddress(String url) {
        // No header is attached. url must supply its own leading slash, as the H5 paths do,
        // because getDomain returns a bare host.
        return getSCHEME() + getDomain() + url;
    }


    /**
     * Always joins the header with ?, so url must not already contain a query string; getHeaderUrl
     * handles that case.
     */
    public static String getHeaderWebAddress(String url) {
        String sb = getSCHEME()
                + getDomain()
                + url;
        return sb + "?header=" + getHeadString();
    }

    /**
     * Picks & when url already has a query part, and ? otherwise. A url ending in ?a=1 gets
     * &header= plus the JSON text, while a bare page gets ?header= instead.
     */
    public static String getHeaderUrl(String url) {
        if (url.contains("?")) {
            return url + "&header=" + getHeadString();
        } else {
            return url + "?header=" + getHeadString();
        }
    }

    /**
     * 根据当前环境选择服务器域名
     */
    public static String getDomain() {
        // The override list is stored as a JSON array string under key_domain_web, and only its
        // first entry is used. A stored value of ["x","y"] yields x, while [], [""] or no value
        // yields kReleaseWebServer.
        String domainString = AppInstances.getCommonPreference().getString("key_domain_web", null);
        String domain = null;
        if (!TextUtils.isEmpty(domainString)) {
            List<String> list = JSON.parseArray(domainString, String.class);
            if (list != null && !list.isEmpty()) {
                domain = list.get(0);
                if (TextUtils.isEmpty(domain)) {
                    domain = null;
                }
            }
        }

        return TextUtils.isEmpty(domain) ? kReleaseWebServer : domain;
    }

    /**
     * 根据当前环境获取对应的域名
     */
    public static String serverAddress() {
        // Follows the same rules as getDomain, but for key_domain_api and kReleaseApiServer. The
        // preference is read again on each call, so a new override applies to the next request
        // without a restart.
        String domainString = AppInstances.getCommonPreference().getString("key_domain_api", null);
        if (TextUtils.isEmpty(domainString)) {
            return kReleaseApiServer;
        } else {
            List<String> list = JSON.parseArray(domainString, String.class);
            if (list != null && !list.isEmpty()) {
                String domain = list.get(0);

                return TextUtils.isEmpty(domain) ? kReleaseApiServer : domain;
            }
        }
        // Reached when parsing yields null or an empty list.
        return kReleaseApiServer;
    }

    /**
     * Returns a new array on each call, so callers can change it without affecting later calls.
     */
    public static JSONArray getPostType() {
        JSONArray typeList = new JSONArray();
        typeList.add(1);
        typeList.add(2);
        typeList.add(3);
        typeList.add(4);
        typeList.add(10);
        typeList.add(20);
        typeList.add(30);
        return typeList;
    }


    /**
     * Single-entry list holding type 4, which is also one of the values getPostType returns.
     */
    public static JSONArray getFlashType() {
        JSONArray typeList = new JSONArray();
        typeList.add(4);
        return typeList;
    }


    /**
     * Main builder of API URLs: scheme, resolved API host, then the path. kLogin, for example,
     * gives the https scheme, the host from serverAddress, then /api/account/login. No slash is
     * inserted, so suffix must start with one.
     */
    public static String getUrlWithSuffix(String suffix) {
        String server = serverAddress();
        StringBuilder sb = new StringBuilder();
        sb.append(getSCHEME())
                .append(server)
                .append(suffix);
        return sb.toString();
    }


    /**
     * Fixed to https. The address builders call this rather than reading RELEASE_SCHEME, so the
     * scheme is chosen in one place.
     */
    public static String getSCHEME() {
        return RELEASE_SCHEME;
    }
}

/*
 * Collects the app's fixed values in one class. The groups are post identifiers; post, report,
 * source-page and create-entry codes; coin codes and withdrawal states; dialog tags with their
 * English labels; web page action names; market sort options; and string keys for saved settings
 * and cache files. Every member is static, so values are read through the class name without an
 * instance. Integer codes are unique only within their own group: 1 is a post type, a report
 * target, a source page, a create entry and an email code at once. OLD_UID and EMAIL_OFFICIAL are
 * not final, so they are shared mutable state that any class can reassign.
 */
package top.pivot.community.common;

public class Constants {

    // 节点
    public static final String PID_PVT = "5b029966c30bc01c274bdcdf"; // 福利基金流量池
    public static final String PID_MEDAL = "5bac829c6c20cd57b85638f5"; // 新勋章信息
    public static final String PID_V = "5b7c0ed602b8755e7a4562d2"; // V 帖
    public static final String PID_PID_HELP = "5b7c0e5e6c20cd5a933ae3ba"; // PID 使用帮助
    public static final String PID_ORI = "5b7c11646c20cd5a98e849fa"; // ORI 战略合作
    public static final String PID_WHITE_PAPER = "5bdff106395ae73c0435eaac"; // 白皮书 | Whitepaper
    public static final String PID_CREATE_HELP = "5b0bbe8ac30bc03be9109fba"; // 创建专属主题3步曲
    /**
     * Unlike the opaque identifier strings around it, this value is a readable word. Its comment
     * marks it as the localized entry for the follow-recommendation list, not a post id.
     */
    public static final String PID_RECOMMEND_REC_LIST = "recommend_rec_list"; // 推荐关注的本地化 pid
    public static final String PID_FIRST_CHARGE_GUIDE = "5bf76ddd7d5fe72fd39dd316"; // 第一触达场景
    public static final String PID_YE = "5aab461a4bf25d040705a303";
    // 帖子类型
    public static final int POST_TYPE_FORWARD = 1; // 转发
    public static final int POST_TYPE_COMMON = 2; // 普通
    public static final int POST_TYPE_ARTICLE = 3; // 长文
    public static final int POST_TYPE_FLASH = 4; // 闪讯
    public static final int POST_TYPE_RETWEET = 10; // 转贴
    public static final int POST_TYPE_VOTE = 20; // 投票
    public static final int POST_TYPE_VIDEO = 30; // 视频
    public static final int POST_TYPE_INFORMATION = 40; // 资讯
    /**
     * The last three types sit far outside the 1 to 40 range of the ordinary content types. A
     * check such as type <= 40 therefore leaves out the merged information, ad and web types.
     */
    public static final int POST_TYPE_INFORMATION_ALL = 1010; // 加密资讯
    public static final int POST_TYPE_AD = 1994; // AD 广告
    public static final int POST_TYPE_FROM_WEB = 1993; // from web 数据类型
    // 点击跳转类型 | 分享渠道
    public static final String REFER_WECHAT = "WS"; // 微信
    public static final String REFER_WECHAT_CIRCLE = "WT"; // 朋友圈
    public static final String REFER_QQ = "QQ"; // qq
    public static final String REFER_OTHER = "OT"; // 其他渠道
    /**
     * This value is a full word rather than a two-letter code like WS, WT, QQ and OT. It marks a
     * list as the click source rather than a share channel, matching the two meanings named in the
     * group comment.
     */
    public static final String REFER_REC_LIST = "RecFollowList"; // 推荐列表
    // 举报
    public static final int REPORT_TAG = 1; // 举报节点
    /**
     * Report targets run 1 to 4 in the order node, post, comment, user. The same numbers appear in
     * other groups, so a report code only means something where a report target is expected.
     */
    public static final int REPORT_POST = 2; // 举报帖子
    public static final int REPORT_COMMENT = 3; // 举报评论
    public static final int REPORT_USER = 4; // 举报用户

    /**
     * Coin codes are digit strings, not numbers, so compare them with equals. A code built or
     * parsed at run time is not necessarily the same String object as the literal, and == may fail
     * even when the digits match.
     */
    public static final String COIN_CODE_PVT = "100000"; // PVT 币种
    public static final String COIN_CODE_PVTP = "100004"; // PVTP 币种
    public static final String COIN_CODE_COIN = "100006"; // 未知 币种
    public static final String COIN_CODE_BTC = "100030"; // BTC 币种
    // 提币状态
    public static final int COIN_CHARGE_WITHDRAW_STATUS_PENDING = 10; // 待处理
    /**
     * FAIL is the only negative status in this group, so status < 0 singles it out. The other four
     * rise 10, 12, 15, 20 in the listed order from pending to completed.
     */
    public static final int COIN_CHARGE_WITHDRAW_STATUS_FAIL = -10; // 失败
    public static final int COIN_CHARGE_WITHDRAW_STATUS_AUTO = 12; // 列队中
    public static final int COIN_CHARGE_WITHDRAW_STATUS_DELAYED = 15; // 延迟 | 重审中
    public static final int COIN_CHARGE_WITHDRAW_STATUS_COMPLETED = 20; // 完成
    // 去评论
    public static final int FROM_TYPE_HOME = 1; // 首页推荐列表
    public static final int FROM_TYPE_DETAIL = 2; // 全部评论
    public static final int FROM_TYPE_MY_COMMENT = 3; // 我的评论
    public static final int FROM_TYPE_MEMBER = 4; // 用户信息页
    public static final int FROM_TYPE_SEARCH = 5; // 搜索
    public static final int FROM_TYPE_FOLLOW = 6; // 关注列表
    public static final int FROM_TYPE_TAG = 7; // 节点页
    public static final int FROM_TYPE_TOGETHER = 8; // 节点聚合帖子
    public static final int FROM_TYPE_COMMENT_DETAIL = 9; // 评论详情
    /**
     * Source codes run 1 to 9 and then jump to 13. Values 10 to 12 are not assigned here, so a
     * source in that gap matches none of these constants.
     */
    public static final int FROM_TYPE_INFORMATION_LIST = 13; // 资讯列表

    // 发帖入口
    public static final int POST_CREATE_IMG = 1; // 图片入口
    public static final int POST_CREATE_LINK = 2; // 链接
    public static final int POST_CREATE_TEXT = 3; // 文章
    public static final int POST_CREATE_VIDEO = 4; // 视频
    /**
     * Entries 1 to 5 follow the same image, link, text, video, vote order as the kTagPostCreate
     * tags. Those tags are 30, 31, 32, 35 and 36, so no fixed offset maps one set onto the other:
     * 1 + 29 = 30 holds, but 4 + 29 = 33 is a sort tag.
     */
    public static final int POST_CREATE_VOTE = 5; // 投票

    // expandtxt text count tip height type
    public static final String kExpandTxtTipCount = "kExpandTxtTipCount";    // int

    /****************** start dialog tag *********************************/
    public static final int kTagWechat = 101;
    public static final int kTagCircle = 102;
    public static final int kTagQQ = 103;
    public static final int kTagSave = 104;
    public static final int kTagMore = 105;
    /**
     * Share-target tags use 101 to 106, action tags 10 to 17, and create and sort tags 30 to 39.
     * Every dialog tag in this block is therefore distinct, and one switch can tell any of them
     * apart.
     */
    public static final int kTagRetweet = 106;

    /**
     * Copy through Top are consecutive from 10 to 17 with no gaps.
     */
    public static final int kTagCopy = 10;
    public static final int kTagDelete = 11;
    public static final int kTagReport = 12;
    public static final int kTagCollect = 13;
    public static final int kTagRec = 14;
    public static final int kTagReply = 15;
    public static final int kTagShare = 16;
    public static final int kTagTop = 17;

    public static final int kTagPostCreatePost = 30;            // 相册
    public static final int kTagPostCreateLink = 31;            // 链接
    public static final int kTagPostCreateText = 32;            // 文章
    public static final int kTagCommentSortNew = 33;            // 最新
    public static final int kTagCommentSortHot = 34;            // 热评
    public static final int kTagPostCreateVideo = 35;           // 视频
    public static final int kTagPostCreateVote = 36;            // 投票
    /**
     * The selected sort tags 37 and 38 are separate values from 33 and 34 but carry the same
     * comments. No separate label strings exist for the selected state, only kTextCommentSortNew
     * and kTextCommentSortHot.
     */
    public static final int kTagCommentSortNewSelected = 37;    // 最新
    public static final int kTagCommentSortHotSelected = 38;    // 热评
    public static final int kTagPostCreateInformation = 39;     // 带进度满足投稿

    /**
     * These labels match the create and sort tags above by name suffix. Tag and text are separate
     * constants with nothing linking them, so a new entry needs both.
     */
    public static final String kTextPostCreatePost = "Image";
    public static final String kTextPostCreateLink = "Link";
    public static final String kTextPostCreateText = "Text";
    public static final String kTextCommentSortNew = "New";
    public static final String kTextCommentSortHot = "Hot";
    public static final String kTextPostCreateVideo = "Video";
    public static final String kTextPostCreateVote = "Vote";
    /**
     * The label for kTagPostCreateInformation is "Event", not a word matching the constant name.
     */
    public static final String kTextPostCreateInformation = "Event";

    public static final String kTextCopy = "Copy";             //复制
    public static final String kTextDelete = "Delete";          //删除
    public static final String kTextReport = "Report";          //举报帖子
    /**
     * Collect and top each have a set label and a cancel label but only one tag, kTagCollect or
     * kTagTop. The tag stays the same while the label shown can switch between the two.
     */
    public static final String kTextCollect = "Save";
    public static final String kTextCollectCancel = "Remove this post";
    /**
     * This is the only label in the block that is not in English.
     */
    public static final String kTextRec = "很有价值";
    public static final String kTextReply = "Reply";
    public static final String kTextTop = "Pin to the top";
    public static final String kTextTopCancel = "Unpin";
    public static final String kTextShare = "Share";
    public static final String kTextRetweet = "Repost";        // 转贴

    /****************** end dialog tag *********************************/

    /************** Webview Host *********
     * Webview closeWindow
     * Webview openPage
     * Webview openWindow
     */

    // app 配置文件和用户数据名称
    public static final String KEY_CONFIG = "key_config";
    /**
     * The string values, not the constant names, identify these entries. If a value changes,
     * anything saved under the old value is no longer reached through this constant.
     */
    public static final String KEY_USER_DATA = "key_user_data";
    // Webview 使用
    public static final String HOST_BASE = "app.example";
    public static final String HOST_COMMON_JUMP = "openPage";
    public static final String HOST_REQUEST_PRE_PAY = "requestPreparePayment";
    public static final String HOST_REQUEST_PAY = "requestPayment";
    public static final String HOST_OPEN_WINDOW = "openWindow";
    public static final String HOST_CLOSE_WINDOW = "closeWindow";
    // 扫码 host
    public static final String HOST_CHECK = "checkHandler";
    // 微信 分享| 登陆 | QQ 出售 | QQ 求购
    public static final String HOST_GLOBAL = "globalShare";
    public static final String HOST_TOAST = "toast";
    public static final String HOST_GET_DIVICEINFO = "getDeviceInfo";
    public static final String HOST_SET_WEB_TITLE = "setWebTitle";
    // 浏览图片
    public static final String HOST_BROWSE = "browseImages";
    // 引导认证
    public static final String HOST_OPEN_CERTIFICATION = "openCertification";
    // 创建帖子
    public static final String HOST_OPEN_CREATE_POST = "openCreatePost";
    // 添加进 link
    public static final String HOST_SET_NAV_BTN = "setTextButton";
    /**
     * The comment above these two constants belongs to HOST_SET_NAV_BTN, whose value is
     * setTextButton, unlike its constant name.
     */
    public static final String HOST_OPEN_QUOTE = "openQuote";
    // 添加到粘贴板
    public static final String HOST_COPY = "addToClipboard";
    // 打开搜索页面
    public static final String HOST_SEARCH = "openSearch";
    // 打钱包
    public static final String HOST_OPEN_WALLET = "openWallet";
    public static final String HOST_OPEN_COIN_WALLET_DETAIL = "openCoinWalletDetail";
    public static final String HOST_OPEN_COIN_EXCHANGE = "openCoinExchange";
    public static final String HOST_OPEN_PVT_WALLET = "openPVTWallet";
    // 初始化第三方 token
    public static final String HOST_REQUEST_INIT = "requestInitUser";
    // 第三方登陆使用
    public static final String HOST_REQUEST_LOGIN_INFO = "requestLoginInfo";
    // 订阅 websocket
    public static final String HOST_SUB_WS_SERVICE = "subWSService";
    // google 二次验证 点击需要打开页面 需要验证
    public static final String HOST_OPEN_RECAPTCHA = "onRecaptcha";
    // event 上报
    public static final String HOST_EVENT_REPORT = "eventReport";
    // 打开 post
    public static final String HOST_OPEN_POST = "openPost";
    // 打开 user
    public static final String HOST_OPEN_USER = "openUser";
    // 获取 时区
    public static final String HOST_GET_TIME_ZONE = "getTimezone";
    // 打开 tag
    public static final String HOST_OPEN_TAG = "openTag";
    // 分享邀请码
    public static final String HOST_SHARE_INVITE_CODE = "shareInviteCode";
    // 打开分享按钮
    public static final String HOST_OPEN_SHARE = "openShare";
    // 升级
    public static final String HOST_UPDATE = "showUpgrade";

    // 行情排序
    public static final String MARKET_SORT_USD = "USD";
    public static final String MARKET_SORT_CNY = "CNY";
    public static final String MARKET_SORT_BTC = "BTC";
    public static final String MARKET_SORT_ETH = "ETH";
    public static final String MARKET_SORT_USDT = "USDT";
    /**
     * From here the values switch from uppercase currency codes to lowercase sort field names,
     * though both kinds share the MARKET_SORT_ prefix.
     */
    public static final String MARKET_SORT_PRICE = "price";
    public static final String MARKET_SORT_MKTCAP = "mktcap";
    public static final String MARKET_SORT_CHANGEPCT24HOUR = "changepct24hour";
    public static final String MARKET_SORT_TOTALVOLUME24HTO = "totalvolume24hto";

    // 第三方登陆
    public static final String LOGIN_THIRD_GOOGLE = "google";
    /**
     * Both login values are lowercase names. KEY_THIRD_SOURCE_GOOGLE and KEY_THIRD_SOURCE_COINBASE
     * further down are the matching keys for saved login sources.
     */
    public static final String LOGIN_THIRD_COINBASE = "coinbase";

    // 属性
    public static final String KEY_DOMAIN_WEB = "key_domain_web";   // web 域名
    public static final String KEY_DOMAIN_API = "key_domain_api";   // api 域名
    public static final String KEY_DOMAIN_UPLOAD = "key_domain_upload";   // upload hosts (JSON list); unset: the storage looks them up

    public static final String KEY_SENSORS_REPORT_URL = "key_sensors_data_report_url";  // 统计上报地址

    public static final String KEY_MARKET_INDEX = "key_market_index";   // 市场页面index
    public static final String KEY_MARKET_SORT = "key_market_sort";     // 市场排序
    public static final String KEY_TOP_SELECT = "key_top_select";      // 筛选 最热 全部 订阅

    public static final String KEY_TAB_INDEX = "key_tab_index";     // Tab页面index
    public static final String KEY_TAG_INDEX = "key_tag_index";     // 节点index
    public static final String KEY_HOME_INDEX = "key_home_index";   // 首页 Top index

    /**
     * Eight home top fragment keys share this trailing comment. Each value is its constant name in
     * lower case, for example KEY_HOME_PROJECT_10 to key_home_project_10.
     */
    public static final String KEY_HOME_RECOMMEND = "key_home_recommend";   // home top fragment
    public static final String KEY_HOME_FOLLOW = "key_home_follow";         // home top fragment
    public static final String KEY_HOME_FEATURE = "key_home_feature";       // home top fragment
    public static final String KEY_HOME_DISCOVER = "key_home_discover";     // home top fragment
    public static final String KEY_HOME_NEWS = "key_home_news";             // home top fragment
    public static final String KEY_HOME_INFORMATION = "key_home_information";             // home top fragment
    public static final String KEY_HOME_PROJECT_10 = "key_home_project_10";             // home top fragment
    public static final String KEY_HOME_PROJECT_20 = "key_home_project_20";             // home top fragment

    public static final String KEY_NEVER_FAVOR_DATA = "key_never_favor_data";

    public static final String KEY_LAST_FLASH = "key_last_flash";

    public static final String KEY_COMMUNITY = "key_community";

    public static final String KEY_GROUP_TAG_JSON = "key_group_tag_json";

    public static final String KEY_UPDATE_DATA = "key_update_data";
    public static final String KEY_OPEN_AD = "key_open_ad";
    public static final String KEY_OPEN_AD_SIZE = "key_open_ad_size";
    public static final String KEY_INVITE_AD = "key_invite_ad";

    public static final String KEY_LAST_POST = "key_last_post";
    public static final String KEY_POST_DRAFT = "key_post_draft";

    // 蓝点通知
    public static final String KEY_HAS_NOTIFICATION = "key_has_notification";

    public static final String KEY_FLASH_REFRESH_TIME = "key_flash_refresh_time";
    public static final String KEY_FLASH_REFRESH_LAST_TIME = "key_flash_refresh_last_time";
    public static final String KEY_REC_REFRESH_TIME = "key_rec_refresh_time";
    public static final String KEY_REC_REFRESH_LAST_TIME = "key_rec_refresh_last_time";
    /**
     * This value drops the word "last", so it breaks the name-in-lower-case pattern of its
     * neighbours. The string value, not the constant name, identifies the entry.
     */
    public static final String KEY_TEST_CDN_LAST_TIME = "key_test_cdn_time";

    /**
     * Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000, well below the int maximum of
     * 2,147,483,647. This is int arithmetic, so raising the hour count past 596 would overflow
     * silently. 597 * 3,600,000 = 2,149,200,000 exceeds the limit.
     */
    public static final int REFRESH_TIME_INTERVAL = 4 * 60 * 60 * 1000;
    /**
     * Not final, so any class can reassign this shared value. It starts out empty.
     */
    public static String OLD_UID = "";

    public static final String KEY_IS_GUIDE_FOLLOW = "key_is_guide_follow";     // 引导关注
    public static final String KEY_IS_SHOW_DISCUSS_GUIDE = "key_is_show_discuss_guide"; // 加密讨论区 小红点导读
    public static final String KEY_IS_SHOW_INFORMATION_GUIDE = "key_is_show_information_guide"; // 加密资讯 小红点导读
    public static final String KEY_IS_SHOW_INFORMATION_NEW = "key_is_show_new";  //资讯是否有新内容

    public static final String KEY_REPORT_POST = "key_report_post";  // 举报帖子
    public static final String KEY_REPORT_COMMENT = "key_report_comment";    // 举报评论
    public static final String KEY_REPORT_USER = "key_report_user";      // 举报用户

    public static final String KEY_SEARCH_HISTORY = "key_search_history";           // 搜索历史
    public static final String KEY_TAG_HISTORY = "key_tag_history";

    public static final int MARKET_PRICE_COUNT = 50;                // 首页行情条数

    /**
     * Despite the KEY_ prefix, these two values are file names ending in .dat rather than key
     * words, so they name cache files.
     */
    public static final String KEY_POST_READ_CACHE = "post_read.dat";           // 阅读帖子数据缓存
    public static final String KEY_RECOMMEND_CACHE_TALE = "post_recommend_list_tale.dat";    // 推荐主题缓存

    public static final String KEY_IS_CONFIRM_COIN = "key_is_confirm_coin";         // 分享是否点击击不在提醒

    public static final String KEY_THIRD_SOURCE_GOOGLE = "key_third_source_google";         // 第三方登陆
    public static final String KEY_THIRD_SOURCE_COINBASE = "key_third_source_coinbase";     // 第三方登陆

    public static final String KEY_LINK_DATA = "key_link_data";
    public static final String KEY_COMMENT_SHARE = "key_comment_share";
    public static final String KEY_TAG_SHARE = "key_tag_share";
    public static final String KEY_FLASH_SHARE = "key_flash_share";
    public static final String KEY_SHARE_TITLE_HEAD = "key_share_title_head";
    public static final String KEY_SHARE_TITLE_TAIL = "key_share_title_tail";
    public static final String KEY_SHARE_TID = "key_share_tid";
    public static final String KEY_SHARE_REFER = "key_share_refer";
    public static final String KEY_SHARE_IMAGE = "key_share_image";

    public static final String KEY_ACTIVITY = "key";                // activity 活动

    public static final String SCHEME_BEHOO = "pivotop";
    public static final String KEY_GEETEST = "key_geetest";
    public static final String KEY_AIRDROP = "key_airdrop";
    public static final String KEY_AIRDROP_GEETEST = "key_airdrop_geetest";

    public static final String KEY_IS_TEST = "key_is_test";

    public static final String KEY_SCREEN_ON = "key_screen_on";
    public static final String KEY_READ_MINING = "key_read_mining";

    public static final String KEY_SETTING_COIN_UNIT = "key_setting_coin_unit";
    public static final String KEY_ME_COUNT = "key_me_count";                           // 我的页面红点信息

    public final static int EMAIL_VERIFY_CODE_BIND = 1;                                 // 绑定
    /**
     * Both values derive from BIND: UNBIND = 1 + 1 = 2 and WITHDRAW = 1 + 2 = 3. Changing BIND
     * shifts all three but keeps them consecutive.
     */
    public final static int EMAIL_VERIFY_CODE_UNBIND = EMAIL_VERIFY_CODE_BIND + 1;      // 解绑
    public final static int EMAIL_VERIFY_CODE_WITHDRAW = EMAIL_VERIFY_CODE_BIND + 2;    // 提币
    /**
     * Not final, so any class can replace this value at run time, and later readers see the
     * replacement.
     */
    public static String EMAIL_OFFICIAL = "support@app.example";                                 // 官方邮箱
    public static final String KEY_WITHDRAW_COIN = "key_withdraw_coin";                                 // 提币地址


    /**
     * This value uses the kCamelCase style of the dialog constants rather than the key_ style of
     * the other saved keys.
     */
    public static final String REGION_CODE = "kRegionCode";
    public static final String KEY_WITHDRAW_PWD = "key_withdraw_pwd";                                 // 提币密码,存储用

    public static final String KEY_IS_SHOWED_UPDATE = "key_show_update";

    public static final String KEY_IS_USE_FINGER = "key_is_use_finger";
    public static final String KEY_IS_FIRST_INIT = "key_is_first_init";

    public static final String KEY_IS_SHOW_PAY_TERMS = "key_is_show_pay_terms";

    public static final String KEY_FEATURE_DETAIL_VERSION = "key_feature_detail_version";

    /**
     * As with every KEY_ value, renaming the constant does not change the string it holds.
     * Changing the string makes anything stored under the old value unreachable through this
     * constant.
     */
    public static final String KEY_INVITE_URL = "key_invite_url";
}

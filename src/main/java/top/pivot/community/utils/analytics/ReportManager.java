/*
 * Turns named app actions into analytics events and sends each one to Sensors (SensorsDataAPI),
 * the app's server (BaseService.dataReport) and Flurry (FlurryAgent). Each public event method
 * builds an org.json properties object from its arguments and hands it, with a fixed event name,
 * to the private report method. That method tracks the event in Sensors, wraps it as {event,
 * properties} for the server, and gives Flurry a copy whose values are all strings. Timed events
 * need trackTimerBegin before trackTimerEnd with the same name, because both share the map of
 * start times held by the single lazily created instance. Every public method catches and prints
 * exceptions, so reporting never throws to callers.
 */
package top.pivot.community.utils.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.flurry.android.FlurryAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import top.pivot.community.api.config.BaseService;
import top.pivot.community.bean.data.JSEventReport;
import top.pivot.community.json.EmptyJson;

public class ReportManager {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ReportManager sInstance;

    private ReportManager() {

    }

    /**
     * Start times in milliseconds from SystemClock.elapsedRealtime, keyed by event name; a second
     * begin for the same name replaces the first, and trackTimerEnd reads the entry without
     * removing it.
     */
    private HashMap<String, Long> mTimeMap = new HashMap<>();

    public static ReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }


    /**
     * Starts the Sensors timer and records a local start time, which the server and Flurry copies
     * need for their own duration figure; call this before trackTimerEnd with the same name.
     */
    public void trackTimerBegin(String eventName) {
        try {
            SensorsDataAPI.sharedInstance().trackTimerBegin(eventName);
            mTimeMap.put(eventName, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        try {
            // Sensors is told about the end first, so it receives the properties before
            // event_duration is added to them.
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, properties);
            JSONObject rep = new JSONObject();
            rep.put("event", eventName);
            // Mutates the caller's properties, for example a begin at 5000 ms and an end at 8200
            // ms adds event_duration 3200. If no begin was recorded for this name the lookup
            // returns null and unboxing throws, so the catch skips both the server and Flurry
            // sends.
            properties.put("event_duration", SystemClock.elapsedRealtime() - mTimeMap.get(eventName));
            rep.put("properties", properties);
            reportSelf(rep);
            // Flurry receives the properties including event_duration, but with every value turned
            // into a string by changeJson and then read back as a Map.
            FlurryAgent.logEvent(eventName, com.alibaba.fastjson.JSON.toJavaObject(com.alibaba.fastjson.JSON.parseObject(changeJson(properties)), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击贴子
    public void clickPost(String refer, String pid) {
        // Property keys go out exactly as written here, refer and pid, and the same keys reach
        // Sensors, the server and Flurry.
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("pid", pid);
            // A JSONException from put or from report jumps to the catch below, so a failure at
            // the Sensors step also stops the server and Flurry sends for this event.
            report("ClickPost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击标签
    public void clickTag(String refer, String tid) {
        // Same shape as clickPost, but the id is stored under the key tid.
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("tid", tid);
            report("ClickTag", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击用户
    public void clickUser(String refer, String uid) {

        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            // The id goes under uid; a null uid is not stored at all, because JSONObject.put with
            // a null value removes the key.
            properties.put("uid", uid);
            report("ClickUser", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击刷新推荐
    public void refreshRecommend(int pnum) {
        try {
            JSONObject properties = new JSONObject();
            // pnum is stored as a JSON number, and the Flurry copy turns it into text, so 3
            // becomes "3".
            properties.put("pnum", pnum);
            report("RefreshRecommend", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //推荐关注页面曝光
    public void recFollowListShow() {
        try {
            JSONObject properties = new JSONObject();
            // Empty properties still pass through all three sends; Flurry then gets an empty map.
            report("RecFollowListShow", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更换推荐列表
    public void recFollowListChange(int rec_count) {
        try {
            JSONObject properties = new JSONObject();
            // rec_count is the only property and stays numeric for Sensors and the server.
            properties.put("rec_count", rec_count);
            report("RecFollowListChange", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清空推荐列表
    public void recFollowListDelete() {
        try {
            JSONObject properties = new JSONObject();
            report("RecFollowListDelete", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //贴子顶
    public void clickFavorPost(String refer, String pid, int favor_type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("pid", pid);
            // favor_type is stored as a number, while refer and pid are strings.
            properties.put("favor_type", favor_type);
            report("ClickFavorPost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //评论顶
    public void clickFavorComment(String refer, String cid, int favor_type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            // Comment votes send cid where post votes send pid; the favor_type key is shared by
            // both.
            properties.put("cid", cid);
            properties.put("favor_type", favor_type);
            report("ClickFavorComment", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享贴子
    public void clickSharePost(String refer, String pid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("pid", pid);
            report("ClickSharePost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收藏贴子
    public void clickCollectPost(String refer, String pid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("pid", pid);
            // Uses the same keys as clickSharePost, so only the event name ClickCollectPost tells
            // the two apart.
            report("ClickCollectPost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建评论
    public void clickCreateComment(String refer, String pid, String cid, int length, float ratio, int ctype) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("pid", pid);
            properties.put("cid", cid);
            properties.put("length", length);
            // The float ratio is widened to double by JSONObject.put; a NaN or infinite value
            // makes put throw, and the catch then drops the whole event.
            properties.put("ratio", ratio);
            properties.put("ctype", ctype);
            report("ClickCreateComment", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickCreatePost(String refer, int type, String pid, int length, float ratio) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            // type is stored as a number under the plain key type, ahead of pid.
            properties.put("type", type);
            properties.put("pid", pid);
            properties.put("length", length);
            properties.put("ratio", ratio);
            report("ClickCreatePost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickFollowUser(String refer, String uid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            // The user id goes under uid, the same key clickUser uses.
            properties.put("uid", uid);
            report("ClickFollowUser", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickJoinTag(String refer, String tid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("tid", tid);
            report("ClickJoinTag", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickSearch(String word) {
        try {
            JSONObject properties = new JSONObject();
            // The search word goes out unchanged as the only property; a null word is removed
            // rather than stored, leaving the properties empty.
            properties.put("word", word);
            report("ClickSearch", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickBB(int bb_type, String pid) {
        try {
            JSONObject properties = new JSONObject();
            // bb_type is numeric and pid is text; in the Flurry copy both become strings.
            properties.put("bb_type", bb_type);
            properties.put("pid", pid);
            report("ClickBB", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickBanner(String bid) {
        try {
            JSONObject properties = new JSONObject();
            // The banner id is the only property, under bid.
            properties.put("bid", bid);
            report("ClickBanner", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickAirDrop() {
        try {
            JSONObject properties = new JSONObject();
            report("ClickAirDrop", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickMission(String missionId) {
        try {
            JSONObject properties = new JSONObject();
            // The key keeps the camel-case spelling missionId, unlike the snake-case keys used
            // elsewhere.
            properties.put("missionId", missionId);
            report("ClickMission", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickMining(String miningId) {
        try {
            JSONObject properties = new JSONObject();
            // miningId is sent under the same camel-case spelling as the parameter.
            properties.put("miningId", miningId);
            report("ClickMining", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickMissionFinish(String missionId,int status) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("missionId", missionId);
            // status is stored as a number next to the missionId string.
            properties.put("status", status);
            report("ClickMissionFinish", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickMarketTab() {
        try {
            JSONObject properties = new JSONObject();
            report("ClickMarketTab", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jsReport(JSEventReport report) {
        try {
            // Events with a null or empty name are dropped without any send; TextUtils.isEmpty
            // covers both cases.
            if (!TextUtils.isEmpty(report.eventName)) {
                // Builds the properties from report.options; if the JSONObject constructor throws,
                // the catch skips the event entirely.
                JSONObject jsonObject = new JSONObject(report.options);
                // The event name comes from the caller rather than from a constant, so whatever
                // name arrives reaches all three sends.
                report(report.eventName, jsonObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //我的
    //币钱包列表/My Caridaw
    public void clickWalletList() {
        try {
            JSONObject properties = new JSONObject();
            report("ClickWalletList", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVT钱包详情/PVT Wallet
    public void clickPVTWallet() {
        try {
            JSONObject properties = new JSONObject();
            report("ClickPVTWallet", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //各币钱包（充值入口）/Caridaw
    public void clickWallet(String wid) {
        try {
            JSONObject properties = new JSONObject();
            // Each wallet event in this group carries just the wid argument, under the key wid.
            properties.put("wid", wid);
            report("ClickWallet", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提币页面/Withdraw
    public void clickWithdraw(String wid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("wid", wid);
            report("ClickWithdraw", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提币申请/Withdraw*****
    public void clickWithdrawApply(String wid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("wid", wid);
            // Apply and history events reuse the wid key, so they are told apart only by event
            // name.
            report("ClickWithdrawApply", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提币记录/Record
    public void clickWithdrawHistory(String wid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("wid", wid);
            report("ClickWithdrawHistory", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提币记录详情/Record*****
    public void clickWithdrawHistoryDetail(String wid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("wid", wid);
            report("ClickWithdrawHistoryDetail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中心页视图/Security Center
    public void mineSecurityMainView() {
        try {
            JSONObject properties = new JSONObject();
            // The security screen view and click events carry no properties, only the event name.
            report("MineSecurityMainView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中心页点击链接/Security Center
    public void mineSecurityMainClickLink() {
        try {
            JSONObject properties = new JSONObject();
            report("MineSecurityMainClickLink", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中心谷歌验证弹窗视图/Security Center
    public void mineSecurityMainPopView() {
        try {
            JSONObject properties = new JSONObject();
            report("MineSecurityMainPopView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中心谷歌验证弹窗设置点击/Security Center
    public void mineSecurityMainPopSetClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MineSecurityMainPopSetClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中心账号更改点击/Account setting*****
    public void mineSecurityMainPopChangeClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MineSecurityMainPopChangeClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情/Bitcoin

    //BTC钱包详情页视图/Bitcoin
    public void walletBTCView() {
        try {
            JSONObject properties = new JSONObject();
            // Sends empty properties, so the three sends can tell these wallet detail events apart
            // only by name.
            report("WalletBTCView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情页说明点击/Bitcoin
    public void walletBTCHelpClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletBTCHelpClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情页充币点击/Bitcoin
    public void walletBTCDepositClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletBTCDepositClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情页提币点击/Bitcoin
    public void walletBTCWithdrawClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletBTCWithdrawClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情页充币地址页说明点击/Bitcoin*****
    public void walletBTCDepositHelpClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletBTCDepositHelpClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BTC钱包详情页账号记录页视图/Bitcoin*****
    public void walletBTCRecordView() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletBTCRecordView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情/PVTP Wallet

    //PVTP钱包详情页视图/PVTP Wallet*****
    public void walletPVTPView() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情说明点击/PVTP Wallet
    public void walletPVTPHelpClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPHelpClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换点击/PVTP Wallet
    public void walletPVTPExchangeClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPExchangeClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换兑换点击/PVTP Wallet*****
    public void walletPVTPRedemptionClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPRedemptionClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换页兑换点击/PVTP Wallet*****
    public void walletPVTPExPageExClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPExPageExClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换页充值点击/PVTP Wallet
    public void walletPVTPExPageDepositClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPExPageDepositClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换页充值弹窗视图/PVTP Wallet*****
    public void walletPVTPExPagePopView() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPExPagePopView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换页充值弹窗充值点击/PVTP Wallet*****
    public void walletPVTPExPagePopDepositClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPExPagePopDepositClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PVTP钱包详情页兑换页兑换页兑换点击/PVTP Wallet*****
    public void walletPVTPRedemptionPageClick() {
        try {
            JSONObject properties = new JSONObject();
            report("WalletPVTPRedemptionPageClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //消息中心/Message

    //消息中心点击/Message
    public void messageClick() {
        try {
            JSONObject properties = new JSONObject();
            // Message centre events are name-only; each tab click has its own event name rather
            // than a shared event with a tab property.
            report("MessageClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通知点击/Message
    public void messageAnnoucementsClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MessageAnnoucementsClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回复点击/Message*****
    public void messageRepliesClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MessageRepliesClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //赞点击/Message
    public void messageUpvotesClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MessageUpvotesClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预测点击/Message
    public void messagePredictionClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MessagePredictionClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情/Market Detail

    //行情详情主页视图/Market Detail
    public void marketDetailTotalView() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailTotalView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab帖子点击/Market Detail
    public void marketDetailTabPostsClick() {
        try {
            JSONObject properties = new JSONObject();
            // Each market detail tab has its own event name instead of a shared event with a tab
            // key.
            report("MarketDetailTabPostsClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab资讯点击/Market Detail
    public void marketDetailTabNewsClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailTabNewsClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab资金点击/Market Detail
    public void marketDetailTabCapitalClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailTabCapitalClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab详情点击/Market Detail
    public void marketDetailTabDetailsClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailTabDetailsClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab发帖点击/Market Detail
    public void marketDetailPostClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailPostClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情主页tab+关注点击/Market Detail
    public void marketDetailAddClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailAddClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情行情状态点击/Market Detail*****
    public void marketDetailMarketsClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailMarketsClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情K线横屏视图/Market Detail*****
    public void marketDetailLandscapeView() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailLandscapeView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情详情开盘日、季度和年度切换点击/Market Detail*****
    public void marketDetailTotalTimeTabClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketDetailTotalTimeTabClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //行情观察列表入口点击/Market Detail*****
    public void marketWatchlistClick() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketWatchlistClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void marketCryptocurrenciesView() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketCryptocurrenciesView", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes empty properties, so Sensors, the server and Flurry get the event name alone.
     */
    public void reportEvent(String eventName) {
        try {
            report(eventName, new JSONObject());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void adMobError(int code) {
        try {
            JSONObject properties = new JSONObject();
            // The int error code is the only property, and it is recorded under the event name
            // RewardADFail rather than a name matching the method.
            properties.put("code", code);
            report("RewardADFail", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void marketExchangesView() {
        try {
            JSONObject properties = new JSONObject();
            report("MarketExchangesView", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void clickTagTrade(String tid) {
        try {
            JSONObject properties = new JSONObject();
            // The tag id goes under tid, the same key clickTag and clickJoinTag use.
            properties.put("tid", tid);
            report("ClickTagTrade", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sharePostSuccess(String pid, String sr) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pid", pid);
            properties.put("sr", sr);
            // sr is passed through unchanged, and the sends record the event as
            // SharePostRealSuccess, not under the method name.
            report("SharePostRealSuccess", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void shareCommentSuccess(String cid, String sr) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("cid", cid);
            properties.put("sr", sr);
            report("ShareCommentRealSuccess", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void shareTagSuccess(String tid, String sr) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("tid", tid);
            properties.put("sr", sr);
            report("ShareTagRealSuccess", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sharePostClick(String pid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pid", pid);
            // This event name is lower case with underscores and is sent exactly so.
            report("share_post_clicked", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void shareCommentClick(String cid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("cid", cid);
            report("share_comment_clicked", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clickIntelligencePost(String pid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pid", pid);
            report("ClickIntelligencePost", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clickIntelligencePostMark(String pid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pid", pid);
            report("ClickIntelligencePostMark", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clickTalkDetail(String tid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("tid", tid);
            report("ClickTalkDetail", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void shareWebClick(String url) {
        try {
            JSONObject properties = new JSONObject();
            // The full url string becomes the property value, stored without any change.
            properties.put("url", url);
            report("share_web_clicked", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Copies the object with every value converted to its string form
    private String changeJson(JSONObject jsonObject) {
        Iterator it;
        String key;
        JSONObject jsonObject1 = new JSONObject();
        it = jsonObject.keys();
        try {
            while (it.hasNext()) {
                key = (String) it.next();
                // Each value's toString is stored, so numbers become text and a nested JSONObject
                // becomes its JSON text; for example {"pnum":3} becomes {"pnum":"3"}.
                jsonObject1.put(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Returns text, which the callers reparse with fastjson into a Map for Flurry.
        return jsonObject1.toString();
    }

    /**
     * The send path behind the event methods, jsReport and reportEvent: Sensors first, then the
     * server copy, then Flurry. A throw at any step skips the later ones and is passed to the
     * caller's catch.
     */
    private void report(String eventName, JSONObject properties) throws JSONException {
        // Sensors receives the original properties, with numeric values still numbers.
        SensorsDataAPI.sharedInstance().track(eventName, properties);
        JSONObject report = new JSONObject();
        report.put("event", eventName);
        // The same properties object is nested under properties, not copied, so Sensors and the
        // server see identical values.
        report.put("properties", properties);
        reportSelf(report);
        // toJavaObject with the raw Map class yields string keys mapped to the string values from
        // changeJson, which is what Flurry's logEvent(String, Map<String, String>) takes.
        FlurryAgent.logEvent(eventName, com.alibaba.fastjson.JSON.toJavaObject(com.alibaba.fastjson.JSON.parseObject(changeJson(properties)), Map.class));
    }

    /**
     * Posts {event, properties} to BaseService.dataReport and returns at once, without waiting for
     * or checking the outcome.
     */
    private void reportSelf(JSONObject report) {
        // Round-trips through text to turn the org.json object into the fastjson object passed to
        // dataReport.
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(report.toString());
        HttpEngine.getInstance().create(BaseService.class)
                .dataReport(json)
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Request failures end here and are dropped; nothing retries or logs them.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(EmptyJson bean) {

                    }
                });
    }

    public void clickPair(String refer, String xchPairId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            // The parameter xchPairId is sent under the snake-case key xch_pair_id.
            properties.put("xch_pair_id", xchPairId);
            report("ClickPair", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //点击添加交易对
    public void clickAddPair(String refer, String xchPairId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("refer", refer);
            properties.put("xch_pair_id", xchPairId);
            // Carries the same properties as ClickPair, so only the event name tells the two
            // apart.
            report("ClickAddPair", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

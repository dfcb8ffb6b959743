/*
 * Robolectric tests of the Me tab, messages, POWER tasks, wallets, deposits, withdrawals and
 * exchanges. Each test boots the app from the splash screen onto the Me tab with `start`. It then
 * turns the current account into a member with `member`, seeds the shared server store under its
 * lock, and drives the screens. Checks cover both what the UI shows or how it is laid out and what
 * the store then holds. `member` must run before seeding, because it clears the keys a test fills.
 * Because the app keeps one account for the whole JVM, `me()` always reaches the same store user.
 * `tearDown` resets the static state the app leaves behind between tests.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.MyAboutActivity;
import top.pivot.community.ui.my.MyCollectionActivity;
import top.pivot.community.ui.my.MyCommentMsgActivity;
import top.pivot.community.ui.my.MyLikeMsgActivity;
import top.pivot.community.ui.my.MyNotifyActivity;
import top.pivot.community.ui.my.reward.MyPvtActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.BtcReloadBonusActivity;
import top.pivot.community.ui.readmini.BtcToCoinActivity;
import top.pivot.community.ui.readmini.CoinChargeDetailActivity;
import top.pivot.community.ui.readmini.CoinCoinActivity;
import top.pivot.community.ui.readmini.CoinDepositActivity;
import top.pivot.community.ui.readmini.CoinPowerWithdrawApplyActivity;
import top.pivot.community.ui.readmini.CoinPowerWithdrawDetailActivity;
import top.pivot.community.ui.readmini.CoinPowerWithdrawHistoryActivity;
import top.pivot.community.ui.readmini.CoinRecordDetailActivity;
import top.pivot.community.ui.readmini.CoinWalletActivity;
import top.pivot.community.ui.readmini.DonationActivity;
import top.pivot.community.ui.readmini.EmailCodeActivity;
import top.pivot.community.ui.readmini.HowToGetPowerActivity;
import top.pivot.community.ui.readmini.MyPVTPActivity;
import top.pivot.community.ui.readmini.MyPowerHistoryActivity;
import top.pivot.community.ui.readmini.MyPowerWalletActivity;
import top.pivot.community.ui.readmini.PVTPExchangeActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.webview.WebActivity;

/** Me, messages, POWER and wallets (J29-J35), each from the screen the app opens it from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class MeJobsTest {
    /**
     * Set as the account's security mail, and also the mail under which the server keeps the
     * verification code read in J34.
     */
    private static final String MAIL = "tess@mail.example";

    @Test
    public void J29_meTab() {
        // `start`, then `member`, then the seeding; doing the seeding first would be wiped by
        // `member`.
        MainActivity main = start();
        member();
        synchronized (TestApp.server.store) {
            // Seeds two collected post ids, which the collection screen later shows by their
            // texts.
            me().put("collections", list("3001", "3002"));
            // a second bonus waits beside the daily one
            Store.list(Store.obj(me(), "read_mini"), "waiting").add(new JSONObject(true).fluentPut("ccode", "100030")
                    .fluentPut("cname", "BTC").fluentPut("cnum", "0.0001").fluentPut("usd_cent", 950).fluentPut("desc", "Reading bonus"));
        }
        // The seeded data is in place before the tab is shown, so the Me tab's requests return it.
        meTab(main);
        await(main, "COLLECT", "0.8 PVT", "Tess");
        // the follow counts in their row
        View follow = main.findViewById(R.id.ll_follow);
        assertTrue(follow.getHeight() > 0 && main.findViewById(R.id.tv_follow_count).getParent() == follow
                && main.findViewById(R.id.tv_funs_count).getParent() == follow);
        // Collecting the daily bonus is expected to add 0.8 to the PVT wallet and empty the list
        // of waiting bonuses.
        main.findViewById(R.id.tv_bonus_status).performClick();
        awaitToast("Collected");
        // collected once: the PVT wallet has it, nothing waits, and the button no longer collects
        until(() -> !main.findViewById(R.id.tv_bonus_status).isSelected());
        // Collecting both bonuses is expected to add only the 0.8 PVT, and to leave the list of
        // waiting bonuses empty in the store.
        assertEquals("0.8", me().getString("pvt"));
        assertTrue(me().getJSONObject("read_mini").getJSONArray("waiting").isEmpty());
        await(main, "PVT", "0.8", "0.0001 BTC≈");
        // the bonus help mark beside the title it explains
        View bonusTitle = main.findViewById(R.id.tv_bonus_title), bonusHelp = main.findViewById(R.id.iv_bonus_help);
        // The title's right edge must not pass the help mark's left edge.
        assertTrue(Screens.sameLine(bonusTitle, bonusHelp) && Screens.at(bonusTitle)[0] + bonusTitle.getWidth() <= Screens.at(bonusHelp)[0]);
        // today's bonuses one under another; the wallet columns on one line
        ViewGroup bonuses = main.findViewById(R.id.ll_coin_container);
        // The second bonus row starts at or below the first row's bottom, so the two never
        // overlap.
        assertTrue(Screens.at(bonuses.getChildAt(1))[1] >= Screens.at(bonuses.getChildAt(0))[1] + bonuses.getChildAt(0).getHeight());
        assertTrue(Screens.sameLine(main.findViewById(R.id.tv_name_first), main.findViewById(R.id.tv_name_third))
                && Screens.sameLine(main.findViewById(R.id.tv_count_first), main.findViewById(R.id.tv_count_third)));
        // the PVT wallet lists the bonus that came in
        OpenActivityUtils.openActivity(main, "{\"action\":\"openPVTWallet\"}", false, false);
        // Opened through the app's JSON action route rather than by a click.
        MyPvtActivity pvt = Screens.runUntil(MyPvtActivity.class, 10000);
        await(pvt, "+0.8", "Daily reading bonus", "0.8");
        topBar(pvt, "PVT wallet");
        pvt.finish();

        // invite: the Me tab opens the stand-in's invite page
        main.findViewById(R.id.ll_invite_power).performClick();
        // Only the path of the loaded URL is fetched, and the page must contain the invite title.
        assertTrue(page(Screens.runUntil(WebActivity.class, 10000)).contains("Invite friends"));
        Screens.follow().finish();
        Screens.run(300);

        main.findViewById(R.id.ll_collect).performClick();
        MyCollectionActivity collect = Screens.runUntil(MyCollectionActivity.class, 10000);
        assertNotNull(collect);
        await(collect, "BTC held the weekly support", "Gas fees were low all week");
        collect.finish();
        main.findViewById(R.id.ll_about).performClick();
        MyAboutActivity about = Screens.runUntil(MyAboutActivity.class, 10000);
        assertNotNull(about);
        // The version figure must sit on the same line as the "Version" label, found with
        // `MarketJobs.find`'s exact trimmed match.
        assertTrue(Screens.sameLine(about.findViewById(R.id.tv_version), MarketJobs.find(about.getWindow().getDecorView(), "Version")));
        about.findViewById(R.id.ll_community).performClick();
        await(Screens.runUntil(PostDetailActivity.class, 10000), "Be kind, stay on topic");
    }

    @Test
    public void J30_messages() {
        // Seeds a post by the current user with two likers, a comment on it from user 1003, three
        // notices and the unread counts, all under the store lock.
        MainActivity main = start();
        member();
        synchronized (TestApp.server.store) {
            JSONObject post = new JSONObject(true).fluentPut("pid", "p-tess").fluentPut("uid", me().getString("uid"))
                    .fluentPut("type", 1).fluentPut("text", "My first note on fees").fluentPut("tids", list("2004"))
                    .fluentPut("ct", 1735800000L).fluentPut("rt", 1735800000L).fluentPut("likers", list("1001", "1002"));
            TestApp.server.store.posts.put("p-tess", post);
            TestApp.server.store.comments.put("c-tess", new JSONObject(true).fluentPut("cid", "c-tess").fluentPut("pid", "p-tess")
                    .fluentPut("uid", "1003").fluentPut("text", "Fees were low for me too").fluentPut("ct", 1735810000L));
            Store.list(me(), "notices").add(new JSONObject(true).fluentPut("nid", "n0").fluentPut("ntype", 1)
                    .fluentPut("title", "Welcome aboard").fluentPut("text", "Read before").fluentPut("ct", 1735700000L));
            Store.list(me(), "notices").add(new JSONObject(true).fluentPut("nid", "n1").fluentPut("ntype", 1)
                    .fluentPut("title", "Maintenance tonight").fluentPut("text", "Back at 02:00").fluentPut("ct", 1735820000L));
            Store.list(me(), "notices").add(new JSONObject(true).fluentPut("nid", "n2").fluentPut("ntype", 2)
                    .fluentPut("title", "New POWER tasks").fluentPut("text", "Watch and earn").fluentPut("ct", 1735830000L));
            Store.obj(me(), "unread").fluentPut("new_likes_to_me", 2).fluentPut("new_cmt_to_me", 1).fluentPut("new_notices_to_me", 2);
        }
        // Idling the main looper by 61 s lets the app's delayed tasks that are due within that
        // time run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Screens.run(1000);   // a minute on, the app's badge poll has read the new counts
        // the home bar's messages picture, by a finger
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        Screens.run(1000);
        ViewGroup ring = Screens.fragment(main, top.pivot.community.ui.home.HomeFragment.class).getView().findViewById(R.id.fl_ring);
        // The first child of the home bar's ring is tapped through `ReadingJobs`, as a finger
        // would.
        ReadingJobs.tapPicture(ring.getChildAt(0));
        MsgActivity msg = Screens.runUntil(MsgActivity.class, 10000);
        assertNotNull(msg);

        msg.findViewById(R.id.ll_msg_like).performClick();
        MyLikeMsgActivity likes = Screens.runUntil(MyLikeMsgActivity.class, 10000);
        await(likes, "Alice Chen", "Bob Miller");
        // Row 1 is taken from the list, not row 0.
        View like = Screens.list(likes).getChildAt(1);   // its mark on the liker's line, under the line over the row
        assertTrue(Screens.sameLine(like.findViewById(R.id.tv_nick), like.findViewById(R.id.ic_type))
                && Screens.at(like.findViewById(R.id.view_line))[1] < Screens.at(like.findViewById(R.id.tv_nick))[1]);
        // Opening the likes screen is expected to reset the server's unread like count to 0.
        assertEquals(0, me().getJSONObject("unread").getIntValue("new_likes_to_me"));
        likes.finish();

        msg.findViewById(R.id.ll_msg_comment).performClick();
        MyCommentMsgActivity replies = Screens.runUntil(MyCommentMsgActivity.class, 10000);
        await(replies, "CryptoCarol", "Fees were low for me too");
        View reply = Screens.list(replies).getChildAt(0);   // the replier's name beside the avatar
        assertTrue(Screens.sameLine(reply.findViewById(R.id.avatarView), reply.findViewById(R.id.tv_nick)));
        // Likewise, opening the replies screen clears the unread reply count.
        assertEquals(0, me().getJSONObject("unread").getIntValue("new_cmt_to_me"));
        replies.finish();

        msg.findViewById(R.id.ll_notify).performClick();
        MyNotifyActivity notices = Screens.runUntil(MyNotifyActivity.class, 10000);
        await(notices, "Maintenance tonight", "New POWER tasks");
        // Only the two newer notices count as new; the older notice "n0" must stay hidden until
        // the row below them is tapped.
        assertEquals(0, me().getJSONObject("unread").getIntValue("new_notices_to_me"));
        // the new ones first; a finger on the row under them brings the earlier one
        assertFalse(Screens.texts(notices).contains("Welcome aboard"));
        ReadingJobs.tap(find(notices.getWindow().getDecorView(), "Earlier messages"));
        await(notices, "Welcome aboard");
    }

    @Test
    public void J31_power() {
        // Uses a fresh member, whose POWER history and total `member` has removed.
        MainActivity main = start();
        member();
        meTab(main);
        await(main, "COLLECT");
        main.findViewById(R.id.tv_daily_task_for_power).performClick();
        HowToGetPowerActivity tasks = Screens.runUntil(HowToGetPowerActivity.class, 10000);
        assertNotNull(tasks);
        await(tasks, "Read posts", "Watch a video", "Watched today: 0/2", "Invite friends");
        TextView btn = tasks.findViewById(R.id.tv_btn), reward = tasks.findViewById(R.id.tv_reward);
        // The button's text must be readable on the button's own background. The reward's text
        // must be readable on the background of the button's grandparent.
        assertTrue("task button and reward read", Screens.readable(btn.getCurrentTextColor(), Screens.colour(btn.getBackground()))
                && Screens.readable(reward.getCurrentTextColor(), Screens.colour(((View) btn.getParent().getParent()).getBackground())));
        // the rewarded ad plays through the ad stand-in and the POWER is claimed, up to the day's limit
        for (int i = 1; i <= 2; i++) {
            click(tasks, "WATCH");
            awaitToast("10 POWER received");
            await(tasks, "Watched today: " + i + "/2");
            // Clearing the toast keeps the second round from passing on the first round's toast.
            ShadowToast.reset();
        }
        await(tasks, "Completed");
        click(tasks, "INVITE"); // the invite task opens the invite page
        assertTrue(page(Screens.runUntil(WebActivity.class, 10000)).contains("Invite friends"));
        Screens.follow().finish();
        Screens.run(300);
        // At the limit the button reads "Completed". Clicking it must leave the store unchanged,
        // as the two asserts below show.
        click(tasks, "Completed"); // at the limit the ad plays but claims nothing
        Screens.run(1000);
        assertEquals(2, me().getJSONArray("pdo_his").size());
        // 2 claims × 10 POWER = 20.
        assertEquals(20, me().getIntValue("total_pdo"));
        tasks.finish();

        Screens.run(300);
        main.findViewById(R.id.ll_power_count).performClick();
        MyPowerHistoryActivity history = Screens.runUntil(MyPowerHistoryActivity.class, 10000);
        assertNotNull(history);
        await(history, "Watched a video");
        // Exactly two history rows, one per claimed video.
        assertEquals(2, Screens.texts(history).stream().filter(t -> t.contains("Watched a video")).count());
    }

    @Test
    public void J32_wallets() {
        MainActivity main = start();
        member();
        synchronized (TestApp.server.store) {
            // Seeds the wallet with code 100030 with 0.5 BTC, a badge and one deposit record.
            JSONObject btc = Store.obj(Store.obj(me(), "wallets"), "100030");
            btc.put("num", "0.5");
            btc.put("has_badge", true);
            Store.list(btc, "records").add(new JSONObject(true).fluentPut("cid", "r1").fluentPut("ct", 1735800000L)
                    .fluentPut("change_coin_num", "+0.5").fluentPut("total_coin_num", "0.5").fluentPut("reason", "Deposit")
                    .fluentPut("change_coin", "BTC").fluentPut("type", "100030"));
        }
        meTab(main);
        main.findViewById(R.id.ll_wallet).performClick();
        MyPowerWalletActivity wallets = Screens.runUntil(MyPowerWalletActivity.class, 10000);
        assertNotNull("opened: " + Screens.follow(), wallets);
        await(wallets, "PVTP", "BTC", "COIN", "ETH", "0.5");
        click(wallets, "BTC");
        CoinWalletActivity wallet = Screens.runUntil(CoinWalletActivity.class, 10000);
        assertNotNull(wallet);
        await(wallet, "Deposit", "+0.5");
        topBar(wallet, "BTC");
        // Opening the wallet screen is expected to clear the server's badge flag.
        assertFalse(Store.obj(Store.obj(me(), "wallets"), "100030").getBooleanValue("has_badge"));
        help(wallet, "100030");
        // Clicks the "+0.5" amount and not "Deposit", because a view showing "Deposit" is found
        // first and would open the deposit screen.
        click(wallet, "+0.5"); // the record's row (the "Deposit" button above it opens the deposit screen)
        CoinRecordDetailActivity detail = Screens.runUntil(CoinRecordDetailActivity.class, 10000);
        assertNotNull(detail);
        await(detail, "BTC");
        detail.finish();
        wallet.finish();
        // The wallets screen is still open under the finished ones, so its rows can be clicked
        // again.
        click(wallets, "PVTP");
        MyPVTPActivity pvtp = Screens.runUntil(MyPVTPActivity.class, 10000);
        topBar(pvtp, "PVTP wallet");
        help(pvtp, "100004");
        click(wallets, "COIN");
        CoinCoinActivity coin = Screens.runUntil(CoinCoinActivity.class, 10000);
        View empty = coin.findViewById(R.id.header_empty_view);
        // With no records the empty view appears; the balance view must sit above it.
        until(empty::isShown); // no records: the balance shows above the empty list
        assertTrue(Screens.at(coin.findViewById(R.id.tv_coin_asset))[1] < Screens.at(empty)[1]);
        topBar(coin, "COIN wallet");
        help(coin, "100006");
    }

    @Test
    public void J33_deposit() {
        // The member starts with no `wallets` key, so the deposit address is created only by this
        // test's requests.
        MainActivity main = start();
        member();
        OpenActivityUtils.openActivity(main, "{\"action\":\"openCoinWalletDetail\",\"ccode\":\"100030\"}", false, false);
        CoinWalletActivity wallet = Screens.runUntil(CoinWalletActivity.class, 10000);
        assertNotNull(wallet);
        Screens.run(500);
        wallet.findViewById(R.id.tv_deposit).performClick();
        CoinDepositActivity deposit = Screens.runUntil(CoinDepositActivity.class, 10000);
        assertNotNull(deposit);
        // The address is read under the store lock and polled until the server has stored it.
        String address = waitStored(() -> Store.obj(Store.obj(Store.obj(me(), "wallets"), "100030"), "addresses").getString("BTC"));
        assertTrue(address.startsWith("bc1q"));
        await(deposit, address);
        until(() -> ((ImageView) deposit.findViewById(R.id.iv_deposit_qr_code)).getDrawable() != null);
        // The QR image must be exactly 136 dp wide, converted to pixels the way the app converts
        // them.
        assertEquals(top.pivot.community.utils.UIUtils.dpToPx(136), deposit.findViewById(R.id.iv_deposit_qr_code).getWidth());
        help(deposit, "100030");
        // The reload-bonus screen is opened by class name through the `openPage` route; it must
        // show its title bar and open its help post.
        OpenActivityUtils.openActivity(deposit, "{\"action\":\"openPage\",\"android_page\":\"top.pivot.community.ui.readmini.BtcReloadBonusActivity\"}", false, false);
        BtcReloadBonusActivity reload = Screens.runUntil(BtcReloadBonusActivity.class, 10000);
        topBar(reload, "BTC reload bonus");
        help(reload, "100030");

        // donation: the address get_app_conf names, with its QR code
        OpenActivityUtils.openActivity(deposit, "{\"action\":\"openPage\",\"android_page\":\"top.pivot.community.ui.readmini.DonationActivity\"}", false, false);
        Activity donation = Screens.runUntil(DonationActivity.class, 10000);
        await(donation, "BTC Address", "bc1qpivotdonate7k2m9x4w8c3v6n5t0r2e8y4u6i");
        assertNotNull(((ImageView) donation.findViewById(R.id.iv_deposit_qr_code)).getDrawable());
        assertEquals(top.pivot.community.utils.UIUtils.dpToPx(136), donation.findViewById(R.id.iv_deposit_qr_code).getWidth());

        // PVT's wallet (its row in the wallets list) offers Deposit too, but PVT has no deposit address: the refusal shows
        CoinWalletActivity.open(donation, "100000");
        // Code 100000 opens the PVT wallet. Its deposit button is tapped as a finger would, not
        // through `performClick`.
        CoinWalletActivity pvt = Screens.runUntil(CoinWalletActivity.class, 10000);
        Screens.run(500);
        MarketJobs.tap(pvt.findViewById(R.id.tv_deposit));
        awaitToast("PVT takes no deposits");
    }

    @Test
    public void J34_withdraw() {
        MainActivity main = start();
        member();
        synchronized (TestApp.server.store) {
            // A balance of 1 BTC, so 5 is too much and 0.4 is allowed.
            Store.obj(Store.obj(me(), "wallets"), "100030").put("num", "1");
        }
        OpenActivityUtils.openActivity(main, "{\"action\":\"openCoinWalletDetail\",\"ccode\":\"100030\"}", false, false);
        Activity top = Screens.runUntil(CoinWalletActivity.class, 10000);
        assertNotNull(top);
        Screens.run(500);
        top.findViewById(R.id.tv_withdrawal).performClick();
        CoinPowerWithdrawApplyActivity apply = Screens.runUntil(CoinPowerWithdrawApplyActivity.class, 10000);
        assertNotNull(apply);
        await(apply, "BTC");
        ((EditText) apply.findViewById(R.id.et_address)).setText("0xabc123");
        ((EditText) apply.findViewById(R.id.et_count)).setText("5"); // more than the balance
        // The over-balance warning shows at once, before the apply button is pressed.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_withdraw_too_much).getVisibility());
        apply.findViewById(R.id.tv_apply).performClick();
        awaitToast("The amount is more than your balance");
        Screens.run(300); // the click handler takes one click a frame
        ((EditText) apply.findViewById(R.id.et_count)).setText("0.4");
        labelled(apply, R.id.tv_charge, "Fee");
        labelled(apply, R.id.tv_transfer_count, "You receive");
        apply.findViewById(R.id.tv_apply).performClick();
        Screens.run(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows 0.3995 BTC as the amount received for 0.4, which leaves 0.0005 as
        // the fee seen in the detail later.
        assertNotNull(find(confirm.getWindow().getDecorView(), "0.3995 BTC"));
        tap(confirm, "Confirm");
        EmailCodeActivity code = Screens.runUntil(EmailCodeActivity.class, 10000);
        assertNotNull(code);
        String sent = TestApp.server.store.codes.get("vc3|" + MAIL).getString("code");
        // Any code other than the one sent will do; "111111" is used only when the sent code is
        // "000000".
        String wrong = sent.equals("000000") ? "111111" : "000000";
        typeCode(code, wrong);
        awaitToast("Incorrect verification code");
        // A wrong code must not touch the balance.
        assertEquals("1", Store.obj(Store.obj(me(), "wallets"), "100030").getString("num"));
        typeCode(code, sent);
        // Polls until the server records the withdrawal.
        until(() -> me().getJSONArray("withdraws") != null && !me().getJSONArray("withdraws").isEmpty());
        JSONObject wd = me().getJSONArray("withdraws").getJSONObject(0);
        assertEquals("0.4", wd.getString("withdraw_coin_num"));
        assertEquals("0xabc123", wd.getString("withdraw_address"));
        assertEquals("BTC", wd.getString("chain_code"));
        // 1 − 0.4 = 0.6 stays available and 0.4 is frozen.
        assertEquals("0.6", Store.obj(Store.obj(me(), "wallets"), "100030").getString("num"));
        assertEquals("0.4", Store.obj(Store.obj(me(), "wallets"), "100030").getString("frozen"));

        // the history and the detail, through the openPage route
        OpenActivityUtils.openActivity(code, "{\"action\":\"openPage\",\"android_page\":\"top.pivot.community.ui.readmini.CoinPowerWithdrawHistoryActivity\","
                + "\"args\":\"{\\\"wid\\\":\\\"" + me().getString("uid") + "_100030\\\",\\\"cname\\\":\\\"BTC\\\"}\"}", false, false);
        // The history was opened with args, a JSON string nested inside the action JSON. Its `wid`
        // is the user's id joined to 100030 with "_".
        CoinPowerWithdrawHistoryActivity history = Screens.runUntil(CoinPowerWithdrawHistoryActivity.class, 10000);
        assertNotNull(history);
        // The row's date is expected in the app's withdrawal-history format for the current time.
        await(history, "Under review", BHTimeUtils.getWithdrawHistoryTimeFormat(System.currentTimeMillis())); // the row's date
        click(history, "Under review");
        CoinPowerWithdrawDetailActivity detail = Screens.runUntil(CoinPowerWithdrawDetailActivity.class, 10000);
        assertNotNull(detail);
        await(detail, "0.3995 BTC", "0.0005 BTC");
        labelled(detail, R.id.tv_service_charge, "Fee");
        labelled(detail, R.id.tv_withdraw_actual_count, "Actual amount");
        // the withdrawal's row in the wallet opens its record
        OpenActivityUtils.openActivity(detail, "{\"action\":\"openCoinWalletDetail\",\"ccode\":\"100030\"}", false, false);
        Activity wallet = Screens.runUntil(CoinWalletActivity.class, 10000);
        await(wallet, "-0.4");
        click(wallet, "-0.4");
        Activity record = Screens.runUntil(CoinChargeDetailActivity.class, 10000);
        await(record, "Pending");
        View bar = (View) record.findViewById(R.id.back).getParent();   // the first row right under the bar, no blank line
        // The first row's top must equal the bar's bottom exactly.
        assertEquals(Screens.at(bar)[1] + bar.getHeight(), Screens.at((View) record.findViewById(R.id.tv_charge_withdraw_amount).getParent())[1]);
        labelled(record, R.id.tv_charge_withdraw_amount, "Amount");
        labelled(record, R.id.tv_status, "Status");
    }

    @Test
    public void J35_exchange() {
        MainActivity main = start();
        member();
        synchronized (TestApp.server.store) {
            // 0.02 BTC: enough for 95000 PVTP but not for 9500000.
            Store.obj(Store.obj(me(), "wallets"), "100030").put("num", "0.02");
        }
        OpenActivityUtils.openActivity(main, "{\"action\":\"openCoinWalletDetail\",\"ccode\":\"100004\"}", false, false);
        MyPVTPActivity pvtp = Screens.runUntil(MyPVTPActivity.class, 10000);
        assertNotNull(pvtp);
        Screens.run(500);
        pvtp.findViewById(R.id.ll_exchange).performClick();
        PVTPExchangeActivity ex = Screens.runUntil(PVTPExchangeActivity.class, 10000);
        assertNotNull(ex);
        // The count field must be enabled before anything is typed into it.
        until(() -> ex.findViewById(R.id.et_count).isEnabled());
        applyReads(ex); // nothing typed: the pale button
        EditText count = ex.findViewById(R.id.et_count);
        count.setText("9500000"); // costs 1 BTC: more than the balance, nothing is sent
        ex.findViewById(R.id.ll_apply).performClick();
        Screens.run(500);
        // The balance is unchanged, so the too-large exchange sent nothing.
        assertEquals("0.02", Store.obj(Store.obj(me(), "wallets"), "100030").getString("num"));
        count.setText("95000"); // 0.01 BTC at the stand-in's rate
        await(ex, "0.01 BTC");
        labelled(ex, R.id.tv_charge, "Fee");
        applyReads(ex);
        labelled(ex, R.id.tv_cost_count, "You pay");
        labelled(ex, R.id.tv_transfer_count, "You receive");
        ex.findViewById(R.id.ll_apply).performClick();
        awaitToast("95000 PVTP received");
        // Trailing zeros are stripped, so a stored "0.0100" compares equal to "0.01".
        assertEquals("0.01", Store.obj(Store.obj(me(), "wallets"), "100030").getString("num").replaceAll("0+$", ""));
        // 95000 PVTP arrive in wallet 100004.
        assertEquals("95000", Store.obj(Store.obj(me(), "wallets"), "100004").getString("num"));

        // redemption: 19 thousand PVTP give 0.002 BTC at the stand-in's prices
        Screens.run(300);
        pvtp.findViewById(R.id.ll_redemption).performClick();
        PVTPExchangeActivity back = Screens.runUntil(PVTPExchangeActivity.class, 10000);
        until(() -> back.findViewById(R.id.et_count).isEnabled());
        ((EditText) back.findViewById(R.id.et_count)).setText("19");
        await(back, "0.002 BTC");
        applyReads(back);
        back.findViewById(R.id.ll_apply).performClick();
        awaitToast("0.002 BTC received");
        // 0.01 + 0.002 = 0.012 BTC after the redemption.
        assertEquals("0.012", Store.obj(Store.obj(me(), "wallets"), "100030").getString("num").replaceAll("0+$", ""));

        // BTC to COIN: the confirmation's tick shows it is ticked, and its Confirm word exchanges
        OpenActivityUtils.openActivity(pvtp, "{\"action\":\"openCoinExchange\",\"from_ccode\":\"100030\",\"to_ccode\":\"100006\"}", false, false);
        BtcToCoinActivity coin = Screens.runUntil(BtcToCoinActivity.class, 10000);
        assertNotNull(coin);
        until(() -> coin.findViewById(R.id.et_count).isEnabled());
        Screens.run(500);
        ((EditText) coin.findViewById(R.id.et_count)).setText("100");
        Screens.run(300);
        labelled(coin, R.id.tv_cost_count, "You pay");
        labelled(coin, R.id.tv_transfer_count, "You receive");
        coin.findViewById(R.id.ll_apply).performClick();
        Screens.run(500);
        Dialog terms = ShadowDialog.getLatestDialog();
        ImageView tick = terms.findViewById(R.id.iv_terms);
        // The terms tick must be shown, have a picture and already be selected before Confirm is
        // tapped.
        assertTrue(tick.isShown() && tick.getDrawable() != null && tick.isSelected());
        tap(terms, "Confirm");
        awaitToast("100.03 COIN received"); // 0.00001053 BTC, the cost the dialog showed
        // The COIN wallet 100006 holds exactly 100.03.
        assertEquals("100.03", Store.obj(Store.obj(me(), "wallets"), "100006").getString("num"));
    }

    // ---- helpers ----

    private static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the main screen opens on the tab last chosen: the Me tab
        RuntimeEnvironment.getApplication().getSharedPreferences("common", 0).edit().putInt("key_tab_index", 3).commit();
        // Boots the app as a launcher intent through the splash screen.
        Screens.open(top.pivot.community.ui.SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull(main);
        // 500 ms so the Me tab's first requests are sent.
        Screens.run(500);
        return main;
    }

    /** The guest becomes a signed-in member with a security e-mail (as a log-in and binding would leave it). */
    private static void member() {
        // Clears what earlier tests in this JVM left on the user, then sets it up as a member with
        // a security mail. All of this happens under the store lock.
        synchronized (TestApp.server.store) {
            // the app keeps its account between the tests of this JVM: start each from an empty state
            for (String k : new String[]{"wallets", "withdraws", "pdo_his", "total_pdo", "read_mini", "notices", "unread", "pvt", "collections"}) {
                me().remove(k);
            }
            me().fluentPut("ltype", 1).fluentPut("nick", "Tess").fluentPut("security_mail", MAIL);
        }
        // The app's account gets the same member state and mail. The event then tells open screens
        // that the sign-in state has changed.
        AccountManager.getInstance().getAccount().setIsGuest(false);
        AccountManager.getInstance().getAccount().setSecurityMail(MAIL);
        EventBus.getDefault().post(new LoginStateChangeEvent());
        Screens.run(300);
    }

    /** LeakCanary installs once per process, and a click's debounce is released by the looper this test leaves: reset both. */
    @After
    public void tearDown() {
        // Both statics persist across tests in one JVM. Clearing the watcher lets the next boot
        // install it again. Re-enabling the debouncer lets the first click of the next test
        // through.
        com.squareup.leakcanary.internal.LeakCanaryInternals.installedRefWatcher = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    private static JSONObject me() {
        // The store user whose id the app's account holds; the object is live, not a copy.
        return TestApp.server.store.users.get(AccountManager.getInstance().getId());
    }

    private static void meTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Screens.run(300);
    }

    /**
     * A fresh `JSONArray` of the ids in the order given.
     */
    private static JSONArray list(String... ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            a.add(id);
        }
        return a;
    }

    /** The page the web screen loads, as the stand-in serves it. */
    private static String page(WebActivity web) {
        // the user's details the app adds as the query are left out: the page is the path's
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().split("\\?")[0];
        // Opens the path as a plain URL stream and decodes the whole body as UTF-8. An
        // `IOException` fails the test with the URL.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /** A finger on the screen's help mark opens the help post the stand-in names for the coin. */
    private static void help(Activity a, String ccode) {
        Screens.run(500);
        // Tapped through `MarketJobs.tap`, so the mark must be shown, sized and showing a picture.
        MarketJobs.tap(a.findViewById(R.id.iv_mark));
        PostDetailActivity post = Screens.runUntil(PostDetailActivity.class, 10000);
        assertNotNull("no help post from " + a.getClass().getSimpleName(), post);
        // The expected text follows the coin's `help_pid` in `walletCoins` to that post's text in
        // `posts`.
        await(post, TestApp.server.store.posts.get(TestApp.server.store.walletCoins.get(ccode).getString("help_pid")).getString("text"));
        post.finish();
        Screens.run(300);
    }

    private static void typeCode(EmailCodeActivity code, String digits) {
        // Clearing the last toast first keeps the next `awaitToast` from matching a toast left
        // from before.
        ShadowToast.reset();
        // The code is typed into the last child of the `verify_code` group.
        EditText edit = (EditText) ((ViewGroup) code.findViewById(R.id.verify_code)).getChildAt(
                ((ViewGroup) code.findViewById(R.id.verify_code)).getChildCount() - 1);
        edit.setText(digits);
        code.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * At most 100 checks with 100 ms of app time between them (about 10 s), then fail.
     */
    private static void until(BooleanSupplier cond) {
        for (int i = 0; i < 100; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            Screens.run(100);
        }
        fail("condition not met");
    }

    /**
     * Each read holds the store lock and the lock is released before the app runs. A null result
     * means not yet stored; after 100 tries it fails.
     */
    private static <T> T waitStored(java.util.function.Supplier<T> get) {
        for (int i = 0; i < 100; i++) {
            T v;
            synchronized (TestApp.server.store) {
                v = get.get();
            }
            if (v != null) {
                return v;
            }
            Screens.run(100);
        }
        throw new AssertionError("not stored");
    }

    private static void awaitToast(String text) {
        // A substring match on the latest toast only. An earlier toast is not seen once another
        // has replaced it.
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** Runs the app until every text shows on the activity's screen (a text contains it). */
    private static void await(Activity a, String... texts) {
        // Allows 8000 ms of app time.
        Screens.awaitTexts(a, 8000, texts);
    }

    /** The figure shows, its label to its left on the same line. */
    static void labelled(Activity a, int figure, String label) {
        labelled(a.getWindow(), figure, label);
    }

    /** The same in a window (an activity's or a dialog's). */
    static void labelled(android.view.Window a, int figure, String label) {
        // The label matches exactly, untrimmed. The figure must be shown with non-empty text,
        // start at or right of the label's right edge, and share its line.
        View f = a.findViewById(figure);
        View l = find(a.getDecorView(), label::equals);
        assertTrue("no label " + label, l != null);
        assertTrue(label, f.isShown() && ((TextView) f).length() > 0 && Screens.at(l)[0] + l.getWidth() <= Screens.at(f)[0]
                && Screens.sameLine(l, f));
    }

    /** The top bar: back, the screen's title and (where the screen has one) its help mark on one line. */
    static void topBar(Activity a, String title) {
        // The help mark is optional. When the screen has none, only the back button and the title
        // must share a line.
        View t = find(a.getWindow().getDecorView(), title::equals);
        View help = a.findViewById(R.id.iv_mark);
        assertTrue(title, t != null && Screens.sameLine(a.findViewById(R.id.back), t) && (help == null || Screens.sameLine(t, help)));
    }

    /** The apply button's word reads on the fixed drawable the code paints it with, in its present state. */
    private static void applyReads(Activity a) {
        // Compares the word's current colour with the colour that `Screens.colour` reads from the
        // button's background in its present state.
        TextView word = a.findViewById(R.id.tv_apply);
        int bg = Screens.colour(a.findViewById(R.id.ll_apply).getBackground());
        assertTrue(word.getText() + " contrast", Screens.readable(word.getCurrentTextColor(), bg));
    }

    /** Taps the control of a dialog that shows the word (exactly), where a finger finds it. */
    private static void tap(Dialog d, String word) {
        // An exact text match. The view needs only a non-zero size, and it is clicked directly,
        // not touched.
        View v = find(d.getWindow().getDecorView(), word::equals);
        assertTrue("the dialog shows " + word, v != null && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        Screens.run(300);
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    private static void click(Activity a, String text) {
        // A substring match. It climbs to the nearest `isClickable` ancestor, unlike
        // `MarketJobs.click`, which looks for a click listener.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.run(200);
    }

    private static View find(View v, String text) {
        // A substring match on the untrimmed text, so "BTC" also finds "0.5 BTC" or "BTC wallet",
        // whichever comes first.
        return find(v, (java.util.function.Predicate<String>) s -> s.contains(text));
    }

    /**
     * A pre-order search that returns the first visible `TextView` whose text passes `shows`.
     * Views not `VISIBLE` hide their whole subtree.
     */
    private static View find(View v, java.util.function.Predicate<String> shows) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && shows.test(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), shows);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

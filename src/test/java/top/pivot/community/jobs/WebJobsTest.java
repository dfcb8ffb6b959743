/*
 * End-to-end Robolectric tests that run the app against the in-process server held by TestApp and
 * check both what the user sees and what lands in the server's store. Each test seeds the store
 * (conf, me, Store.list), launches through start(), then either drives views directly or plays the
 * web page's half of the JS bridge, with call() sending a handler message and answer() reading the
 * reply the app loads back into the web view. Every wait polls the main looper until a condition
 * holds or WAIT runs out. newProcess() resets process-wide statics before each test and
 * endProcess() drops the event bus after it, so tests do not see each other's state.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.push.MyFirebaseMessagingService;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.SettingActivity;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.ui.my.reward.MyPvtActivity;
import top.pivot.community.ui.pay.PaySuccessActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.MyPVTPActivity;
import top.pivot.community.ui.readmini.MyPowerWalletActivity;
import top.pivot.community.ui.readmini.PVTPExchangeActivity;
import top.pivot.community.ui.reward.RedPacketActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.webview.BHWebView;
import top.pivot.community.webview.WebActivity;

/**
 * Web pages and the JS bridge (J36), pay (J37), links (J38), push (J39), downloads (J40),
 * share (J41), usage reports (J42) and the global prompts (J02), each from where the app starts it.
 * The web view runs no script here: the test is the page's side of the bridge, sending what a page
 * sends (the pivochain:// addresses) and reading what the app loads into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class WebJobsTest {
    /**
     * Wall-clock budget in milliseconds for every polling helper (until, await, awaitStarted,
     * answer); a timeout fails the test with the latest toast text attached.
     */
    private static final long WAIT = 20000;
    /**
     * Prefix of the javascript: address the app loads to answer the page; answer() strips this
     * prefix and the closing three characters to get the quoted message.
     */
    private static final String JS_ANSWER = "javascript:" + BridgeUtil.JS_OBJECT + "._handleMessageFromNative('";
    /**
     * Counter shared by all calls in the JVM; together with the current time it keeps every
     * callback id distinct, so answer() never matches a reply meant for an earlier call.
     */
    private static int callbacks;

    // ---- J02 global prompts ----

    @Test
    public void J02_globalPrompts() {
        // The server serves this address, and the update dialog's button must lead to exactly this
        // string.
        String apk = url("/download/pivot-2.1.0.apk");
        // JSONObject(true) keeps insertion order. The update entry must be in the store before
        // start(), because the launch's config request is what offers the dialog.
        conf("update", new JSONObject(true).fluentPut("ver", "2.1.0").fluentPut("log", "Faster feeds")
                .fluentPut("url", apk).fluentPut("force_version", ""));
        // start() finishes any screens left from before and launches from the splash, so the
        // config above is what the app reads.
        MainActivity main = start();
        // the update dialog, once for this version; its button goes to the address offered
        Dialog update = awaitDialog(R.id.tv_update);
        assertEquals("New Version:v2.1.0", text(update, R.id.tv_title));
        assertEquals("Faster feeds", text(update, R.id.tv_content));
        // The size check compares the button's measured size with its parent's: at least 44dp high
        // and more than half the parent's width.
        View button = update.findViewById(R.id.tv_update);   // a button a finger finds: 44dp high, across the dialog
        assertTrue(button.getHeight() >= UIUtils.dpToPx(44) && button.getWidth() > ((View) button.getParent()).getWidth() / 2);
        // Showing the dialog stores true under the version string as key, which is why
        // countDialogs finds no update dialog at the end of this test.
        assertTrue(AppPrefs.get().getBoolean("2.1.0", false));
        update.findViewById(R.id.tv_update).performClick();
        // awaitStarted returns the first implicit intent that matches, discarding any others, so
        // the browser hand-off is found even when other intents come first.
        Intent store = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(apk, store.getDataString());
        // A normal update closes on its button, unlike the forced one in the next test.
        assertFalse(update.isShowing());
        // the seed's welcome notice shows once; closing it marks it read
        Dialog welcome = awaitDialog(R.id.tv_desc);
        assertEquals("Read, post and follow the coins you care about.", text(welcome, R.id.tv_desc));
        assertEquals("Cancel", text(welcome, R.id.tv_cancel)); // the button says what it does
        welcome.findViewById(R.id.tv_cancel).performClick();
        // The server sets notice_read on the member record when it is told of the close, which
        // happens off the main thread, so the check polls.
        until("welcome marked read", () -> me().getIntValue("notice_read") == 1);

        // the server's notice, then (as answers of receive_my_rewards) a POWER bonus toast and a red packet
        synchronized (TestApp.server.store) {
            // The store is changed under its own lock because the server thread reads it. A
            // notice_count of 7 becomes the member's notice_read once the notice is confirmed
            // below.
            TestApp.server.store.notices.add(new JSONObject(true).fluentPut("notice_count", 7).fluentPut("title", "Quiz")
                    .fluentPut("description", "Weekly quiz is open").fluentPut("key_words", "Win 50 PVT")
                    .fluentPut("can_be_cancelled", true)
                    .fluentPut("action", new JSONObject().fluentPut("text", "Go").fluentPut("scheme_url", "pivotop://pivot.top?action=openTag&tid=2001")));
            // Two pending rewards: a bonus of 3 that shows as a toast and a red packet of 8 that
            // opens RedPacketActivity; both are paid out together, giving the 11 checked below.
            Store.list(me(), "pending_rewards").add(new JSONObject().fluentPut("kind", "bonus").fluentPut("pvt", "3"));
            Store.list(me(), "pending_rewards").add(new JSONObject().fluentPut("kind", "red_bag").fluentPut("pvt", "8").fluentPut("desc", "Lucky packet"));
        }
        // Going to the background and coming back makes MainActivity fetch its start data again,
        // and that fetch is what hands out the new notice and rewards.
        background(main);
        RedPacketActivity packet = await(RedPacketActivity.class);
        assertEquals("Lucky packet", ((TextView) packet.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("8", ((TextView) packet.findViewById(R.id.tv_count)).getText().toString());
        // isFloating is true only when the activity's window uses a dialog theme.
        assertTrue("a dialog window", packet.getWindow().isFloating());   // the figure says what it counts
        // The count and the view whose text is "PVT" must sit on one line, so the number reads
        // together with its unit.
        assertTrue(Screens.sameLine(packet.findViewById(R.id.tv_count), MarketJobs.find(packet.getWindow().getDecorView(), "PVT")));
        // 3 from the bonus plus 8 from the packet gives 11. The regex trims a trailing point and
        // zeros, so "11.0" and "11.00" both read "11", while "11.5" is left unchanged.
        assertEquals("11", me().getString("pvt").replaceAll("\\.0*$", ""));
        packet.findViewById(R.id.tv_confirm).performClick();
        assertTrue(packet.isFinishing());

        // The notice comes after the packet screen closes; awaitDialog takes the newest showing
        // dialog that has tv_desc.
        Dialog notice = awaitDialog(R.id.tv_desc);
        assertEquals("Weekly quiz is open", text(notice, R.id.tv_desc));
        assertEquals("Win 50 PVT", text(notice, R.id.tv_content));
        notice.findViewById(R.id.tv_confirm).performClick();
        // The notice's scheme_url routes through the openTag action, so confirming it opens
        // TagDetailActivity.
        await(TagDetailActivity.class);
        until("notice marked read", () -> me().getIntValue("notice_read") == 7);
        // the dialog of this version does not come again
        assertEquals(0, countDialogs(R.id.tv_update));
    }

    @Test
    public void J02_forcedUpdateCannotBeClosed() {
        // With force_version set the dialog is forced, and the url value "google" sends the user
        // to the store page built from the package id, as the assertion below shows.
        conf("update", new JSONObject(true).fluentPut("ver", "3.0.0").fluentPut("log", "Required").fluentPut("url", "google")
                .fluentPut("force_version", "2.9.0"));
        start();
        Dialog update = awaitDialog(R.id.tv_update);
        // A forced dialog hides its close icon, so the only way out is the update button.
        assertEquals(View.GONE, update.findViewById(R.id.iv_close).getVisibility());
        update.findViewById(R.id.tv_update).performClick();
        Intent market = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=top.pivot.community", market.getDataString());
        // After the hand-off to the store the forced dialog stays up, and its version key stays
        // unset, so a later launch offers it again.
        assertTrue("a forced update stays", update.isShowing());
        assertFalse("a forced update is not marked as seen", AppPrefs.get().getBoolean("3.0.0", false));
    }

    // ---- J36 web page and bridge ----

    @Test
    public void J36_webPageAndBridge() throws Exception {
        MainActivity main = start();
        // An openWindow route carries the page address in its url parameter; WebActivity loads it,
        // and load() then plays the page's side.
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openWindow&url=" + url("/h5/js_bridge")), true);
        WebActivity web = await(WebActivity.class);
        // The title shown comes from the page's <title>, which load() passes to the chrome client.
        BHWebView view = load(web);
        assertEquals("Bridge check", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // checkHandler answers "1" for a registered handler name; with no data it answers "0".
        assertEquals("1", answer(view, call(view, "checkHandler", "{\"name\":\"toast\"}")));
        assertEquals("0", answer(view, call(view, "checkHandler", null)));
        call(view, "toast", "{\"text\":\"Hello from the page\"}");
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
        // Counting toasts before and after shows that a toast call with no data shows nothing at
        // all.
        int toasts = ShadowToast.shownToastCount();
        call(view, "toast", null);
        assertEquals("no data: no toast", toasts, ShadowToast.shownToastCount());
        call(view, "addToClipboard", "{\"text\":\"INV-7731\"}");
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV-7731", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // the page's invite code and link go to the share chooser
        call(view, "shareInviteCode", "{\"url\":\"https://pivot.top/h5/invite\",\"code\":\"INV-7731\"}");
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and its text must carry
        // both the code and the link.
        Intent invite = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = invite.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("INV-7731") && shared.contains("https://pivot.top/h5/invite"));

        // getDeviceInfo hands the page the account token as "session", so pages can call the
        // server as this user.
        JSONObject info = JSON.parseObject(answer(view, call(view, "getDeviceInfo", null)));
        assertEquals(AccountManager.getInstance().getToken(), info.getString("session"));
        JSONObject zone = JSON.parseObject(answer(view, call(view, "getTimezone", "{}")));
        assertEquals(java.util.TimeZone.getDefault().getID(), zone.getString("zoneName"));

        // eventReport sends the page's event to the server's usage reports, with options becoming
        // properties and the account id as uid.
        call(view, "eventReport", "{\"eventName\":\"QuizStart\",\"options\":{\"level\":2}}");
        JSONObject report = awaitReport("QuizStart");
        assertEquals(2, report.getJSONObject("properties").getIntValue("level"));
        assertEquals(AccountManager.getInstance().getId(), report.getString("uid"));

        call(view, "setWebTitle", "{\"text\":\"Weekly quiz\"}");
        call(view, "setTextButton", "{\"text\":\"Rules\",\"scheme\":\"pivotop://pivot.top?action=openUser&uid=1003\"}");
        // Title and button changes are posted to the UI thread, so the looper runs before the
        // views are read.
        Screens.run(200);
        assertEquals("Weekly quiz", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        TextView option = web.findViewById(R.id.tv_option);
        assertEquals("Rules", option.getText().toString());
        // The text button opens the scheme given with it, here openUser, which lands on
        // MemberDetailActivity.
        option.performClick();
        MemberDetailActivity member = await(MemberDetailActivity.class);
        member.finish();
        call(view, "openSearch", "{\"word\":\"halving\"}");
        await(SearchActivity.class).finish();
        // closeWindow finishes the web screen, which is checked straight after the call returns.
        call(view, "closeWindow", null);
        assertTrue(web.isFinishing());
    }

    // ---- J37 pay ----

    @Test
    public void J37_payFromPage() throws Exception {
        start();
        synchronized (TestApp.server.store) {
            // The wallet under key 100004 starts at 500 units; paying 120 leaves 380, and the
            // refused payment later leaves it unchanged.
            Store.obj(Store.obj(me(), "wallets"), "100004").put("num", "500");
        }
        BHWebView view = openPage("/app/entrance");
        // requestInitUser registers this account with the tp_id and returns an open_id; the server
        // keeps the pair in pay_users under that tp_id.
        JSONObject user = JSON.parseObject(answer(view, call(view, "requestInitUser", "{\"tp_id\":\"lucky-dice\"}")));
        assertEquals(1, user.getIntValue("status"));
        String openId = user.getString("open_id");
        assertEquals(openId, Store.obj(me(), "pay_users").getString("lucky-dice"));

        // prepare() creates an order on the server for the open_id and amount and returns its
        // tp_order_id.
        String order = prepare(view, openId, "120");
        // The requestPayment reply only arrives after the sheet is confirmed, so its callback id
        // is kept and read later.
        String paid = call(view, "requestPayment", "{\"tp_order_id\":\"" + order + "\"}");
        Dialog sheet = awaitDialog(R.id.tv_pay);
        TextView pay = sheet.findViewById(R.id.tv_pay);   // Pay reads on its button in the night skin, terms ticked or not
        // The terms tick changes the pay button's background. Both backgrounds are sampled, and
        // the text colour must stay readable on each in the night skin.
        int ticked = Screens.colour(pay.getBackground());
        sheet.findViewById(R.id.iv_terms).performClick();
        int unticked = Screens.colour(pay.getBackground());
        assertTrue(top.pivot.SkinUtils.isNightMode() && ticked != unticked
                && Screens.readable(pay.getCurrentTextColor(), ticked) && Screens.readable(pay.getCurrentTextColor(), unticked));
        // A second tap restores the ticked state, so the payment below goes through with the terms
        // accepted.
        sheet.findViewById(R.id.iv_terms).performClick();
        assertEquals("10 dice rolls", text(sheet, R.id.tv_item));
        assertEquals("120 PVTP", text(sheet, R.id.tv_volume));
        assertEquals("Lucky Dice", text(sheet, R.id.tv_infor));
        // Each amount must carry an "Amount" label for screen readers, both on the sheet and on
        // the success screen.
        MeJobsTest.labelled(sheet.getWindow(), R.id.tv_volume, "Amount");
        pay.performClick();
        PaySuccessActivity success = await(PaySuccessActivity.class);
        assertEquals("120 PVTP", ((TextView) success.findViewById(R.id.tv_volume)).getText().toString());
        assertTrue(Screens.texts(success).contains("Payment successful"));
        MeJobsTest.labelled(success, R.id.tv_volume, "Amount");
        // The page gets status 1, the server's order becomes status 1, and 500 − 120 = 380 remains
        // in the wallet.
        assertEquals(1, JSON.parseObject(answer(view, paid)).getIntValue("status"));
        assertEquals(1, TestApp.server.store.payOrders.get(order).getIntValue("status"));
        assertEquals("380", Store.obj(Store.obj(me(), "wallets"), "100004").getString("num"));
        success.findViewById(R.id.iv_close).performClick();

        // more than the wallet holds: the page hears the server's code, nothing is taken
        String big = prepare(view, openId, "1000");
        // 1000 is more than the 380 left, so the server refuses and the page hears its code.
        String refused = call(view, "requestPayment", "{\"tp_order_id\":\"" + big + "\"}");
        awaitDialog(R.id.tv_pay).findViewById(R.id.tv_pay).performClick();
        JSONObject answer = JSON.parseObject(answer(view, refused));
        // The page receives the server's status unchanged, while the app shows its own toast; the
        // order stays at status 0 and the balance is untouched.
        assertEquals(-3002, answer.getIntValue("status"));
        assertEquals("Insufficient PVTP balance", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.server.store.payOrders.get(big).getIntValue("status"));
        assertEquals("380", Store.obj(Store.obj(me(), "wallets"), "100004").getString("num"));
    }

    // ---- J38 links and routes ----

    @Test
    public void J38_routes() {
        MainActivity main = start();
        // from a banner: the home feed's banner of the seed
        View banner = waitView(main, R.id.wiv_cover);
        banner.performClick();
        // The banner's target reaches TagDetailActivity as a parcelable under INTENT_TAG, and its
        // tid is compared as a string.
        assertEquals("2004", ((top.pivot.community.json.BaseTagJson) await(TagDetailActivity.class).getIntent()
                .getParcelableExtra(TagDetailActivity.INTENT_TAG)).tid);
        // closeAbove brings the app back to main, so the next screen found is the one the next
        // step opens.
        closeAbove(main);

        // The rest of the routes run as a member: the server record and the local account are both
        // switched, so neither side still treats the user as a guest.
        member();
        // each route opens its screen with the id it carries: shown there, loaded (a web page) or handed on (extras)
        Object[][] routes = {
                {"openTag&tid=2001", TagDetailActivity.class, shown("Bitcoin: the first cryptocurrency.")},
                {"openPost&pid=3005", PostDetailActivity.class, shown("Three things I watch every morning")},
                {"openUser&uid=1003", MemberDetailActivity.class, shown("Daily market notes.")},
                {"openWindow&url=" + url("/h5/license") + "&external=0&need_user_info=0", WebActivity.class,
                        (Predicate<Activity>) a -> String.valueOf(shadowOf((BHWebView) a.findViewById(R.id.webView)).getLastLoadedUrl()).startsWith(url("/h5/license"))},
                {"openSearch&word=halving", SearchActivity.class, shown("halving")},
                {"openCertification", RealNameIdActivity.class, null},
                {"openQuote&tid=2001&xch_pair_id=5001", CoinDetailActivity.class, shown("Binance · Bitcoin")},
                {"openWallet", MyPowerWalletActivity.class, null},
                {"openPVTWallet", MyPvtActivity.class, null},
                {"openCoinWalletDetail&ccode=100004", MyPVTPActivity.class, extra("ccode", "100004")},
                {"openCoinExchange&from_ccode=100000&to_ccode=100004", PVTPExchangeActivity.class, shown("PVT to PVTP")},
                {"openPage&android_page=top.pivot.community.ui.my.SettingActivity&args=%7B%22from%22%3A%22link%22%7D", SettingActivity.class,
                        extra("extra-key-json-args-from-scheme", "{\"from\":\"link\"}")},
        };
        // Each row holds the action query, the screen it must open, and an optional check that the
        // screen got its id, by text shown, by web address loaded, or by an intent extra.
        for (Object[] r : routes) {
            OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=" + r[0]), true);
            // runUntil returns null on timeout, which the assertion turns into a failure naming
            // the route and the screen.
            Activity shown = Screens.runUntil((Class<? extends Activity>) r[1], WAIT);
            assertNotNull(r[0] + " opens " + ((Class<?>) r[1]).getSimpleName(), shown);
            // A null check means the screen opening is enough; the check polls because the
            // screen's data loads from the server.
            if (r[2] != null) {
                until(r[0] + " carries its id", () -> ((Predicate<Activity>) r[2]).test(shown));
            }
            // Closing back to main after each route keeps the screens from piling up, so the next
            // route's screen is the newest one.
            closeAbove(main);
        }

        // an unknown action opens nothing
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openMoon&id=1"), true);
        // An unknown action must leave main on top after half a second of running the looper.
        Screens.run(500);
        assertEquals(main, Screens.follow());
    }

    @Test
    public void J38_linkFromOutside() {
        start();
        // A VIEW intent from outside starts at the splash, which routes to the post and finishes
        // itself, leaving the post on top.
        Activity splash = Screens.open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pivotop://pivot.top?action=openPost&pid=3005")));
        PostDetailActivity post = await(PostDetailActivity.class);
        assertEquals(PostDetailActivity.class, Screens.follow().getClass());
        assertTrue(splash.isFinishing());
        // The post's text comes from the server, so the check polls until it is on screen.
        until("the post shows", () -> shows(post, "funding rates"));
    }

    // ---- J39 push ----

    @Test
    public void J39_pushOpensRoute() {
        start();
        // After start-up the app sends the messaging token to the server, where it is stored as
        // the member's push_id.
        String token = FirebaseInstanceId.getInstance().getToken();
        until("token sent", () -> token.equals(me().getString("push_id")));
        // The subscribed topics are read from the messaging preferences file: "news", "Android"
        // and the device language.
        Set<String> topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.messaging.topics", 0)
                .getStringSet("topics", null);
        assertTrue(topics.contains("news") && topics.contains("Android") && topics.contains(Locale.getDefault().getLanguage()));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).getAllNotifications().size();
        // With no notification body extra, the message only carries data and must add no
        // notification.
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("action", "openUser").putExtra("uid", "1003"));
        assertEquals("a data-only message shows nothing", before, shadowOf(nm).getAllNotifications().size());

        // A body extra turns the message into a notification; it is the entry at index before, the
        // first one added after the count.
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("gcm.notification.body", "CryptoCarol posted")
                .putExtra("action", "openPost").putExtra("pid", "3005"));
        assertEquals(before + 1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(before);
        assertEquals("CryptoCarol posted", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent is how a tap on the notification is played; its checked
        // exception is turned into a failure.
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        PostDetailActivity post = await(PostDetailActivity.class);
        // The tap reports ClickPost with the refer value the app sets for notifications.
        assertEquals("Notifacation", awaitReport("ClickPost").getJSONObject("properties").getString("refer"));
        until("the post shows", () -> shows(post, "funding rates"));
    }

    // ---- J40 update download ----

    @Test
    public void J40_updateDownload() throws Exception {
        // The server serves a real APK at this address, and the file written from it is opened as
        // a zip below.
        String apk = url("/download/pivot-2.2.0.apk");
        conf("update", new JSONObject(true).fluentPut("ver", "2.2.0").fluentPut("log", "Downloads").fluentPut("url", apk).fluentPut("force_version", ""));
        // The version key is set in advance, so the launch does not show its own update dialog and
        // only the page's showUpgrade asks.
        AppPrefs.get().edit().putBoolean("2.2.0", true).apply();
        start();
        // The download service must be bindable before the download starts, or the download
        // library's bind would reach nothing.
        downloadServiceBinds();
        BHWebView view = openPage("/app/entrance");
        call(view, "showUpgrade", "{\"text\":\"Version 2.2.0 is ready\"}");
        Dialog ask = awaitDialog(R.id.dialog_confirm);
        ask.findViewById(R.id.dialog_confirm).performClick();
        // The installer is recognised by the package-archive MIME type on a VIEW intent.
        Intent install = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType()));
        assertNotNull(install.getData());
        assertTrue(TestApp.server.store.served.get("/download/pivot-2.2.0.apk") > 0);
        // The download is written as zhidian.apk in the app folder; it must open as a zip with a
        // manifest entry, which proves the whole file arrived.
        java.io.File file = new java.io.File(top.pivot.community.manager.PathManager.instance().appDir(), "zhidian.apk");
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            assertNotNull("the APK the stand-in served", zip.getEntry("AndroidManifest.xml"));
        }
    }

    // ---- J41 share ----

    @Test
    public void J41_sharePost() {
        // share_image tells the app which picture to attach; the server must serve it exactly
        // once, as checked below.
        conf("share_image", url("/img/share.png"));
        MainActivity main = start();
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openPost&pid=3005"), false);
        PostDetailActivity post = await(PostDetailActivity.class);
        until("the post shows", () -> shows(post, "funding rates"));
        // Sharing starts a chooser around an image send whose stream is a URI from the app's file
        // provider, and the same text also goes to the clipboard.
        post.findViewById(R.id.view_share).performClick();
        Intent chooser = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the frame of the text is checked: the fixed opening and closing sentences around
        // the post's own content.
        assertTrue(text, text.startsWith("Shared from the community:") && text.endsWith("Join the discussion."));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("top.pivot.community.fileprovider", image.getAuthority());
        assertEquals(Integer.valueOf(1), TestApp.server.store.served.get("/img/share.png"));
        ClipboardManager clip = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // J42: the share is reported
        assertEquals("3005", awaitReport("share_post_clicked").getJSONObject("properties").getString("pid"));
    }

    @Test
    public void J41_shareCommunity() {
        MainActivity main = start();
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openTag&tid=2001"), false);
        TagDetailActivity tag = await(TagDetailActivity.class);
        tag.findViewById(R.id.iv_share).performClick();
        // The community share text is checked whole: the opening line, the name and description,
        // the openTag link, and the closing line.
        Intent send = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Shared from the community: Join me in the community BTC Posts, quotes and votes every day. "
                + "pivotop://pivot.top?action=openTag&tid=2001 Join the discussion.", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertNotNull("the banner goes with it", send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The tag's share banner is fetched from the server, and it is what goes out as the
        // stream.
        assertTrue(TestApp.server.store.served.containsKey("/img/tag_share.png"));
    }

    // ---- J42 usage reports ----

    @Test
    public void J42_usageReports() {
        MainActivity main = start();
        // The launch reports how long its config request took, with success 1 and an
        // event_duration property.
        JSONObject config = awaitReport("ConfigRequestDuration");
        assertEquals(1, config.getJSONObject("properties").getIntValue("success"));
        assertTrue(config.getJSONObject("properties").containsKey("event_duration"));
        waitView(main, R.id.wiv_cover).performClick();
        await(TagDetailActivity.class).finish();
        // Clicking the banner reports ClickBanner with the banner's bid.
        assertEquals("b1", awaitReport("ClickBanner").getJSONObject("properties").getString("bid"));
        // an event without properties: the Trending page viewed
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The report reaches the server, and the analytics library logs the same event under its
        // own log tag.
        awaitReport("ViewTalkPage");
        until("the analytics got it", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent ViewTalkPage ")));
    }

    // ---- helpers ----

    /** The screens of an ended process no longer hear the app's events (the next app has its own bus). */
    @After
    public void endProcess() throws Exception {
        // Setting EventBus's default instance to null makes the next getDefault build a fresh bus,
        // so screens registered in this test never receive events of the next one.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Each test is a new process of the app: the Firebase stand-ins', paths', file provider's and foreground
     * tracker's statics start empty (as the app's start makes them), and
     * the shared pictures folder lies on the external storage, as on a device.
     */
    @Before
    public void newProcess() throws Exception {
        // Each pair is a class and a private static field, set to null so the next access rebuilds
        // it just as a fresh process would.
        for (String[] f : new String[][]{{"com.google.firebase.FirebaseApp", "sDefault"},
                {"com.google.firebase.iid.FirebaseInstanceId", "sInstance"}, {"com.google.firebase.messaging.FirebaseMessaging", "sInstance"},
                {"top.pivot.community.manager.PathManager", "sInstance"}, {"top.pivot.community.utils.ForegroundCallbacks", "sInstance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Firebase and the foreground tracker are set up again, in the order the app's start does
        // it.
        com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        top.pivot.community.utils.ForegroundCallbacks.init(RuntimeEnvironment.getApplication());
        // FileProvider caches its path strategies by authority; clearing the cache makes the next
        // getUriForFile read them again against this test's folders.
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // External storage is pointed at the parent of the public pictures folder, so that folder
        // lies on external storage as it does on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /**
     * Every screen left over is finished first; the loop ends only once Screens.follow returns
     * null.
     */
    private static MainActivity start() {
        for (Activity a = Screens.follow(); a != null; a = Screens.follow()) {
            a.finish();
        }
        // The permissions are granted up front, so no permission prompt interrupts the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Launching through the splash with a launcher intent runs the real start path;
        // MainActivity gets 30 seconds, more than WAIT, and then one more second for its start
        // requests.
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull("MainActivity shows", main);
        Screens.run(1000);
        return main;
    }

    /** The app goes to the background and comes back: MainActivity loads its start data again. */
    private static void background(MainActivity main) {
        // Instrumentation drives the lifecycle in the real order: pause and stop, a second in the
        // background, then restart, start and resume, then half a second for the reload.
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        Screens.run(1000);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        Screens.run(500);
    }

    /**
     * The store is locked because the server thread reads appConf; values must be set before the
     * request that reads them.
     */
    private static void conf(String key, Object value) {
        synchronized (TestApp.server.store) {
            TestApp.server.store.appConf.put(key, value);
        }
    }

    /**
     * Returns the server's own record for the current account, so puts on it change the server's
     * data directly.
     */
    private static JSONObject me() {
        return TestApp.server.store.users.get(AccountManager.getInstance().getId());
    }

    /** The guest becomes a signed-in member (as a log-in leaves the account). */
    private static void member() {
        synchronized (TestApp.server.store) {
            me().put("ltype", 1);
        }
        AccountManager.getInstance().getAccount().setIsGuest(false);
    }

    /**
     * Every page, file and image in these tests comes from the test server over https at its
     * current address.
     */
    private static String url(String path) {
        return "https://" + TestApp.server.address() + path;
    }

    /**
     * The condition is checked before the looper runs, so a condition that already holds returns
     * at once; otherwise the looper runs in 100 ms steps until the deadline.
     */
    private static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what + "; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Screens.run(100);
        }
    }

    /**
     * Returns the screen of the given class once it is on top, and fails with the latest toast if
     * it never comes.
     */
    private static <T extends Activity> T await(Class<T> cls) {
        T a = Screens.runUntil(cls, WAIT);
        assertNotNull(cls.getSimpleName() + " does not show; last toast: " + ShadowToast.getTextOfLatestToast(), a);
        return a;
    }

    /** Finishes the screens opened above main. */
    private static void closeAbove(Activity main) {
        for (Activity a = Screens.follow(); a != null && a != main; a = Screens.follow()) {
            a.finish();
        }
        Screens.run(100);
    }

    /** Runs the looper until the app hands the system an intent no screen of its own takes (share, browser, installer). */
    private static Intent awaitStarted(Predicate<Intent> what) {
        // Each pass runs 50 ms of the main looper, then looks at the next started intent. An
        // intent with no component is one the system resolves; it is taken off the queue and
        // returned only if it matches.
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (what.test(next)) {
                    return next;
                }
            } else if (next != null) {
                Screens.follow();
            }
            // The short sleep gives the app's background threads real time between passes.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the system was not handed the intent; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The newest dialog showing a view with the id. */
    private static Dialog awaitDialog(int id) {
        // A one-element array lets the lambda hand back the dialog. The search runs from the
        // newest shown dialog down and stops at the first one that is showing and holds the id.
        Dialog[] found = new Dialog[1];
        until("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> {
            for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = ShadowDialog.getShownDialogs().get(i);
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Counts only dialogs still showing that hold the id; dialogs already closed do not count.
     */
    private static int countDialogs(int id) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() && d.findViewById(id) != null ? 1 : 0;
        }
        return n;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Both presence and isShown are required, so a view that exists but is hidden or not yet
     * attached keeps the wait going.
     */
    private static View waitView(Activity a, int id) {
        until("view " + a.getResources().getResourceEntryName(id), () -> {
            View v = a.findViewById(id);
            return v != null && v.isShown();
        });
        return a.findViewById(id);
    }

    private static Predicate<Activity> shown(String text) {
        return a -> shows(a, text);
    }

    /**
     * String.valueOf lets non-string extras be compared by their text; a screen with no extras
     * never matches.
     */
    private static Predicate<Activity> extra(String key, String value) {
        return a -> a.getIntent().getExtras() != null && value.equals(String.valueOf(a.getIntent().getExtras().get(key)));
    }

    /**
     * True if any text on the screen contains the given text, not only an exact match.
     */
    private static boolean shows(Activity a, String text) {
        for (String t : Screens.texts(a)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the latest matching report, because the loop keeps overwriting the result, and it
     * reads the list under the store's lock.
     */
    private static JSONObject awaitReport(String event) {
        JSONObject[] found = new JSONObject[1];
        until("report " + event, () -> {
            synchronized (TestApp.server.store) {
                for (JSONObject r : TestApp.server.store.dataReports) {
                    if (event.equals(r.getString("event"))) {
                        found[0] = r;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A push message delivered to the app's messaging service as the system delivers it. */
    private static void push(Intent intent) {
        // The service is built with the message intent, created, and given a start command with
        // flags 0 and start id 1; then the looper runs so the notification or route can post.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Screens.run(200);
    }

    /** The system binds the download service the app declares (it runs in the app's own process here). */
    private static void downloadServiceBinds() {
        // The service is built and bound in this process, and its binder is registered for its
        // component name, so bindService hands the app that binder.
        Context app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(app, cls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                Robolectric.buildService(cls, bind).create().get().onBind(bind));
    }

    // ---- the page's side ----

    private static BHWebView openPage(String path) throws Exception {
        // Opens the page from whatever screen is on top and returns its web view once load() has
        // played the page's start.
        Activity top = Screens.follow();
        WebActivity.open(top, url(path));
        return load(await(WebActivity.class));
    }

    /** The web view gets the page at the address WebActivity loads: its title and the load's end. */
    private static BHWebView load(WebActivity web) throws Exception {
        // The page is fetched from the address WebActivity last loaded, then the client callbacks
        // run in a browser's order: started, title, progress 100, finished.
        BHWebView view = web.findViewById(R.id.webView);
        String address = shadowOf(view).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(address).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(view).getWebViewClient().onPageStarted(view, address, null);
        // The regex keeps only the text between the title tags, across lines; if the page has no
        // title, replaceAll returns the whole HTML unchanged.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, address);
        // On finish the app must load the bridge script, so the last loaded address has to set the
        // bridge object.
        assertTrue("the bridge script is in the page: " + shadowOf(view).getLastLoadedUrl(),
                shadowOf(view).getLastLoadedUrl().contains(BridgeUtil.JS_OBJECT + "=bridge"));
        return view;
    }

    /** The page calls a handler (callHandler): it signals its queue, the app fetches it (an intent the app hands the system stays to be awaited). Returns the callback id. */
    private static String call(BHWebView view, String handler, String data) throws Exception {
        // A new id of the form cb_<count>_<millis> for each call.
        String id = "cb_" + (++callbacks) + "_" + System.currentTimeMillis();
        JSONObject m = new JSONObject(true).fluentPut("handlerName", handler).fluentPut("callbackId", id);
        // Leaving data out for null lets tests check how handlers treat a call with no data, for
        // example checkHandler answering "0".
        if (data != null) {
            m.put("data", data);
        }
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page signals a queued message; the app must take over that address and ask for the
        // queue by loading JS_FETCH_QUEUE.
        assertTrue(client.shouldOverrideUrlLoading(view, BridgeUtil.QUEUE_HAS_MESSAGE));
        assertEquals(BridgeUtil.JS_FETCH_QUEUE, shadowOf(view).getLastLoadedUrl());
        // The queue is a one-message JSON array, URL-encoded, with URLEncoder's '+' for spaces
        // turned into %20 as a page's encoding would write them.
        String queue = URLEncoder.encode(new JSONArray().fluentAdd(m).toJSONString(), "UTF-8").replace("+", "%20");
        // The queue is handed back as the page does it: the return-data address for the
        // fetch-queue call, then the encoded array.
        assertTrue(client.shouldOverrideUrlLoading(view, BridgeUtil.RETURN_DATA + BridgeUtil.FETCH_QUEUE + "/" + queue));
        // 100 ms of the looper lets the handler run and any answer it posts load into the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return id;
    }

    /** The answer the page's callback receives: the message with its id that the app runs in the page. */
    private static String answer(BHWebView view, String id) {
        // Only the view's last loaded address is read: the quoted payload is cut out, %25 is
        // turned back into %, and backslash escapes are undone before parsing.
        String[] got = new String[1];
        until("the page's answer " + id, () -> {
            String u = shadowOf(view).getLastLoadedUrl();
            if (u != null && u.startsWith(JS_ANSWER)) {
                JSONObject m = JSON.parseObject(unescape(u.substring(JS_ANSWER.length(), u.length() - 3).replace("%25", "%")));
                // Replies to other calls are skipped, so the wait goes on until the reply with
                // this id is loaded.
                if (id.equals(m.getString("responseId"))) {
                    got[0] = m.getString("responseData");
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    /**
     * Drops each backslash and keeps the character after it as it is: \" becomes " and \\ becomes
     * \.
     */
    private static String unescape(String js) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < js.length(); i++) {
            char c = js.charAt(i);
            b.append(c == '\\' ? js.charAt(++i) : c);
        }
        return b.toString();
    }

    /**
     * Prepares a "10 dice rolls" order for lucky-dice with the given amount; status must be 1, and
     * the server's tp_order_id is returned.
     */
    private static String prepare(BHWebView view, String openId, String amount) throws Exception {
        JSONObject a = JSON.parseObject(answer(view, call(view, "requestPreparePayment",
                "{\"tp_id\":\"lucky-dice\",\"open_id\":\"" + openId + "\",\"amount\":\"" + amount + "\",\"desc\":\"10 dice rolls\"}")));
        assertEquals(1, a.getIntValue("status"));
        return a.getString("tp_order_id");
    }

    /** The app's `common` preferences, as the app holds them. */
    private static final class AppPrefs {
        static android.content.SharedPreferences get() {
            return top.pivot.community.utils.AppInstances.getCommonPreference();
        }
    }
}

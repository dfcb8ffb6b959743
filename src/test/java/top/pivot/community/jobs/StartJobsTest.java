/*
 * Starts the app through its launcher splash against the test server and checks what the first
 * runs leave behind: a registered guest session, the push id sent for it, the bottom tabs and the
 * home feed. Other tests cover a session the server drops and the guest registration that follows,
 * the fields and signature every request body carries, the kept device id and the home page
 * indicator. Each test ends by clearing process statics with dropProcessStatics.
 * J01_secondStartSkipsRegistration and deviceIdKeptAcrossRestarts also call it mid-test to play a
 * restart. start, waitFor and shows are shared helpers, and RulesTest reuses dropProcessStatics.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import stub.server.StubServer;
import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.common.uudid.UUDidHelper;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.network.AuthRefreshEvent;
import top.pivot.community.network.exception.ClientErrorException;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;

/** The start (J01), the guest session renewal (J03) and the request rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class StartJobsTest {
    /**
     * The home feed must show the text of this seeded post.
     */
    private static final String NEWEST_SEED_POST = "Power bill this month";

    /**
     * Each test is a process of its own: the statics that a process keeps are dropped at its end
     * (Robolectric makes the next test's Application in the same JVM).
     */
    @After
    public void endProcess() throws Exception {
        dropProcessStatics();
    }

    /**
     * Nulls five statics: the AccountManager singleton, both device id caches of UUDidHelper,
     * LeakCanary's installed watcher and EventBus's default instance, so the next start builds
     * them again from what the app stored. Class.forName throws if LeakCanary's class is not on
     * the test classpath.
     */
    static void dropProcessStatics() throws Exception {
        setStatic(AccountManager.class, "instance", null);
        setStatic(UUDidHelper.class, "sDid", null);
        setStatic(UUDidHelper.class, "sUUDid", null);
        setStatic(Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals"), "installedRefWatcher", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** Finishes the activities an earlier test left open, so the screens found are this test's own. */
    static void closeAll() {
        // Finishes each activity that Screens.follow hands back, in turn, until it returns null.
        for (Activity a = Screens.follow(); a != null; a = Screens.follow()) {
            a.finish();
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")   // a small phone: the tabs are narrowest
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn
    public void J01_start() {
        // The user count is read before start, so exactly one new user can be asserted afterwards.
        int users = TestApp.server.store.users.size();
        MainActivity main = start();

        String token = AccountManager.getInstance().getToken();
        assertFalse(token == null || token.isEmpty());
        JSONObject guest;
        // The session is looked up under the store's lock, as signIn makes sessions under it.
        synchronized (TestApp.server.store) {
            guest = TestApp.server.store.userBySession(token);
        }
        assertNotNull("the stored token is a session of the stand-in", guest);
        assertEquals(users + 1, TestApp.server.store.users.size());
        // ltype 0 is the value the new user must carry, and its uid must be the account's user id.
        assertEquals(0, guest.getIntValue("ltype"));
        assertEquals(AccountManager.getInstance().getAccount().getUserId(), guest.getString("uid"));
        // The push id reaches the server some time after start, so it is polled rather than read
        // once.
        assertTrue(waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(guest.getString("push_id"))));

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"Pivot", "market", "Community", "Me"};
        for (int i = 0; i < 4; i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_text);
            assertEquals(labels[i], label.getText().toString());
            // One line each on the 320dp screen, with text measured natively, shows that every
            // label fits even the narrowest tabs.
            assertEquals(labels[i] + " on one line", 1, label.getLineCount());
        }
        assertTrue("the home feed shows the seed posts", waitFor(() -> shows(main, NEWEST_SEED_POST)));
    }

    @Test
    public void J01_secondStartSkipsRegistration() throws Exception {
        MainActivity first = start();
        String token = AccountManager.getInstance().getToken();
        int users = TestApp.server.store.users.size();
        // Finishing the first main screen and dropping the statics plays a process restart. Stored
        // preferences are kept, so the second start must reuse the token.
        first.finish();
        endProcess();

        MainActivity second = start();
        assertNotEquals(first, second);
        assertEquals(token, AccountManager.getInstance().getToken());
        // An unchanged user count and a push id sent with the old session show that registration
        // was skipped.
        assertEquals(users, TestApp.server.store.users.size());
        assertEquals(token, TestApp.server.lastBodies.get("/api/account/update_push_id").getString("session"));

        // a start left at once (Back on the splash): the main screen does not open after it
        closeAll();
        SplashActivity splash = Screens.open(SplashActivity.class, launcher());
        splash.onBackPressed();
        // The splash is taken through pause, stop and destroy, as Back leaves it, and then the app
        // runs for 2 s.
        Screens.controller(splash).pause().stop().destroy();
        Screens.run(2000);
        assertNull("nothing opens after the splash was left", Screens.follow());
    }

    @Test
    public void J01_deniedPermissionClosesSplash() {
        // No permissions are granted in this test, so the splash asks for them.
        closeAll();
        int users = TestApp.server.store.users.size();
        SplashActivity splash = Screens.open(SplashActivity.class, launcher());
        android.widget.ImageView picture = splash.findViewById(R.id.iv_lunch);   // while it asks, the splash shows a picture
        assertTrue(Screens.onScreen(picture) && picture.getDrawable() != null);
        // The permission request shows up as an activity started for result, with the names in the
        // platform's request extra; three names are asked.
        ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull("the splash asks for its permissions", ask);
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(3, asked.length);
        // The result reports all three as denied, -1 being PackageManager.PERMISSION_DENIED.
        shadowOf(splash).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1, -1}));
        Screens.run(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button of the dialog that follows must close the splash.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(1500);

        assertTrue(splash.isFinishing());
        assertNull("nothing else opens", Screens.follow());
        // The unchanged user count shows no guest was registered without the permissions.
        assertEquals(users, TestApp.server.store.users.size());
    }

    /** J03: a session the server dropped (-11) reaches RequestErrorHandler; a new guest is registered. */
    @Test
    public void J03_guestSessionRenewal() {
        start();
        String old = AccountManager.getInstance().getToken();
        // The server forgets the current session, so the next request gets error -11.
        TestApp.server.expireSession(old);
        AuthEvents events = new AuthEvents();
        // Registered before the request so no refresh event is missed. It is unregistered in
        // finally, so a failing wait does not leave it subscribed to the default bus.
        EventBus.getDefault().register(events);
        List<Throwable> errors = new ArrayList<>();
        try {
            // The request's own subscriber must still see the -11 error while the renewal happens
            // beside it.
            new BaseApi().badgeMe().subscribe(new Subscriber<BadgeJson>() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    errors.add(e);
                }

                public void onNext(BadgeJson badgeJson) {
                }
            });
            assertTrue(waitFor(() -> !old.equals(AccountManager.getInstance().getToken())));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // errors.get(0) throws if the request never reported an error.
        assertTrue(errors.get(0) instanceof ClientErrorException);
        assertEquals(-11, ((ClientErrorException) errors.get(0)).errCode());
        assertTrue(events.count > 0);
        String renewed = AccountManager.getInstance().getToken();
        // The store must know the new session and no longer know the old one.
        synchronized (TestApp.server.store) {
            assertNotNull(TestApp.server.store.userBySession(renewed));
            assertNull(TestApp.server.store.userBySession(old));
        }
        // a renewal the stand-in refuses once does not stop the next one
        StubServer.Handler register = TestApp.server.handler("/api/account/guest_register");
        TestApp.server.open("/api/account/guest_register", c -> {
            throw new StubServer.ApiError(-1, "busy");
        });
        // A refresh while registration fails must leave the token as it was.
        EventBus.getDefault().post(new AuthRefreshEvent());
        Screens.run(1000);
        assertEquals(renewed, AccountManager.getInstance().getToken());
        // With the handler back in place, the next refresh event must register again, which shows
        // the failed attempt did not block renewal.
        TestApp.server.open("/api/account/guest_register", register);
        EventBus.getDefault().post(new AuthRefreshEvent());
        assertTrue(waitFor(() -> !renewed.equals(AccountManager.getInstance().getToken())));
    }

    /** HttpRequestFilter: every body carries the h_* header fields, the session and the signature. */
    @Test
    public void requestHeaderFieldsAndSignature() throws Exception {
        start();
        // start's own update_push_id call provides the body to inspect.
        JSONObject body = TestApp.server.lastBodies.get("/api/account/update_push_id");
        AppController app = AppController.getInstance();
        assertEquals(app.deviceID(), body.getString("h_did"));
        assertEquals(AccountManager.getInstance().getToken(), body.getString("session"));
        // h_dt must be 2 and h_app must be pivot; the other h_ fields need only be present.
        assertEquals(2, body.getIntValue("h_dt"));
        assertEquals("pivot", body.getString("h_app"));
        for (String k : new String[]{"h_av", "h_os", "h_model", "h_nt", "h_ch", "h_language", "h_zone_name"}) {
            assertTrue(k, body.containsKey(k));
        }
        // The signed text joins h_did, h_dt, h_av, the account id as h_m, and h_ts, in that order.
        String signed = "h_did=" + body.getString("h_did") + "&h_dt=2&h_av=" + body.getString("h_av")
                + "&h_m=" + AccountManager.getInstance().getId() + "&h_ts=" + body.getLongValue("h_ts");
        // BigInteger drops leading zeros, so %032x pads the hex back to 32 digits. h_sign is the
        // first 16 of them, so a digest starting 0f3a keeps its leading 0.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5.substring(0, 16), body.getString("h_sign"));
    }

    /** UUDidHelper: the device id is kept across restarts, though the system's id changes. */
    @Test
    public void deviceIdKeptAcrossRestarts() throws Exception {
        start();
        String did = TestApp.server.lastBodies.get("/api/account/guest_register").getString("h_did");
        assertEquals(AppController.getInstance().deviceID(), did);

        // The system id changes, and both the statics and AppController's cached mDeviceID are
        // cleared, so deviceID must come from what UUDidHelper stored.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "another-android-id");
        endProcess();
        Field cached = AppController.class.getDeclaredField("mDeviceID");
        cached.setAccessible(true);
        cached.set(AppController.getInstance(), null);
        assertEquals(did, AppController.getInstance().deviceID());
        assertEquals(did, UUDidHelper.getDid(RuntimeEnvironment.getApplication()));
    }

    /** A tabbed screen: the home indicator shows the page titles, the selected one in its own colour, and follows a page change. */
    @Test
    public void homeIndicatorFollowsPages() {
        MainActivity main = start();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        View indicator = home.findViewById(R.id.indicator);
        // All seven titles must be found under the indicator.
        for (String t : new String[] {"Popular", "Event", "Trending", "News", "Opinion", "Media", "All"}) {
            assertNotNull(t, title(indicator, t));
        }
        // Popular is the selected page at start, so its colour is taken as the selected one.
        int selected = title(indicator, "Popular").getCurrentTextColor();
        assertNotEquals(selected, title(indicator, "News").getCurrentTextColor());

        ViewPager pager = home.findViewById(R.id.viewpager);
        // After the change, the page at index 4 must show the News title in the selected colour.
        pager.setCurrentItem(4);
        Screens.run(300);
        assertEquals(selected, title(indicator, "News").getCurrentTextColor());
        assertNotEquals(selected, title(indicator, "Popular").getCurrentTextColor());
    }

    /**
     * Counts AuthRefreshEvent deliveries. The count is volatile because EventBus delivers on the
     * posting thread, which need not be the test's thread.
     */
    public static class AuthEvents {
        volatile int count;

        @Subscribe
        public void on(AuthRefreshEvent event) {
            count++;
        }
    }

    /**
     * The intent a home screen sends, so the splash starts as it would from the launcher.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts the app from its launcher with its permissions granted; returns MainActivity. */
    static MainActivity start() {
        // Earlier activities are finished first, so runUntil finds this start's MainActivity.
        closeAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, launcher());
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull("MainActivity shows", main);
        // 500 ms lets the first screen's requests run.
        Screens.run(500);
        return main;
    }

    static boolean shows(Activity activity, String text) {
        // True if any text that Screens.texts reports for the activity contains the string.
        for (String t : Screens.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the app until the condition holds (at most 20 s). */
    static boolean waitFor(Condition condition) {
        // Checks before each 200 ms run, 100 times, and once more after the last run. It returns
        // false rather than failing, so callers assert the result.
        for (int i = 0; i < 100; i++) {
            if (condition.holds()) {
                return true;
            }
            Screens.run(200);
        }
        return condition.holds();
    }

    /** The title shown with this text under v, or null. */
    private static TextView title(View v, String text) {
        // Matches exact, untrimmed text and skips no hidden view, unlike ReadingJobs.find.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = title(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself and throws
        // NoSuchFieldException otherwise. The null target sets the static field.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

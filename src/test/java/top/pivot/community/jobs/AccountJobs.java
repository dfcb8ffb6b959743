/*
 * Shared steps for the account job tests, run by Robolectric on TestApp with a fixed 400x800dp
 * xhdpi screen and native graphics. Every helper drives the main looper through Screens. start
 * boots from the splash screen, click and type act on views, and await and until poll the running
 * looper for up to WAIT, naming the last toast on failure. Test data lives in TestApp.server.store
 * and is always touched inside a block synchronized on that store. loginAs seeds a member there,
 * signs in through the UI and returns the live record the server changes; answer completes screens
 * opened for a result.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.alibaba.fastjson.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.RegisterActivity;
import top.pivot.community.ui.picker.RegionPicker;
import top.pivot.community.utils.StringUtil;

/**
 * Account jobs J04–J08, each from the screen the app opens it from: the steps a user takes
 * (one job per test class, as the app is booted once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AccountJobs {
    /**
     * Milliseconds; until measures it against the wall clock and await passes it to
     * Screens.runUntil.
     */
    static final long WAIT = 20000;

    /** The start: SplashActivity until MainActivity shows (a guest). */
    static MainActivity start() {
        // Granted before the splash opens, so the app finds these permissions already held when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Allows 30000, more than WAIT, for the splash to hand over to MainActivity.
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull("MainActivity shows", main);
        // Gives the main screen 1.5 seconds of looper time to finish its first loading before any
        // step.
        Screens.run(1500);
        return main;
    }

    /**
     * Tab index 3 is selected as the Me tab, and the looper runs 1.5 seconds so its views load.
     */
    static void meTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Screens.run(1500);
    }

    static void click(Activity a, int id) {
        Screens.run(100); // a click right after another is dropped by the bound click handlers until the looper runs
        // On MainActivity the id is looked up only in the Me tab's view, since other tabs reuse
        // ids; other screens are searched whole.
        View v = a instanceof MainActivity ? meView((MainActivity) a).findViewById(id) : a.findViewById(id);
        assertNotNull(a.getClass().getSimpleName() + " has view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** The Me tab's views (the other tabs hold views with the same ids). */
    static View meView(MainActivity main) {
        // Only fragments attached now are searched, so the Me tab must have been created, e.g. by
        // meTab, or this fails.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof top.pivot.community.ui.my.MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /**
     * Sets the whole text in one call; text watchers see a single change.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the answer of a screen opened for a result back to the screen that asked. */
    static void answer(Activity caller, Activity callee) {
        // The callee must already be finishing, i.e. have set its result and called finish.
        assertTrue(callee.isFinishing());
        // Delivers the callee's result code and intent to the caller's onActivityResult through
        // the Robolectric shadow, matched by the callee's start intent.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Screens.run(300);
    }

    /** Runs until a screen of the class shows; fails with the last toast when it does not. */
    static <T extends Activity> T await(Class<T> cls) {
        T a = Screens.runUntil(cls, WAIT);
        assertNotNull(cls.getSimpleName() + " does not show; last toast: " + toast(), a);
        return a;
    }

    /** Runs the looper until the condition holds (or fails after the bound). */
    static void until(String what, java.util.function.BooleanSupplier condition) {
        // The bound is wall-clock time, so a slow machine gets fewer passes of the loop.
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            // The condition is tested before each run, so one already true returns at once without
            // running the looper.
            assertTrue("timed out waiting: " + what + "; last toast: " + toast(), System.currentTimeMillis() < end);
            Screens.run(100);
        }
    }

    static String toast() {
        // Robolectric keeps the latest toast text, which may come from an earlier step; null when
        // none has shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the dialog's confirm button; its window is white in both skins, so its message and word show dark. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        TextView ok = d.findViewById(R.id.dialog_confirm);
        TextView msg = d.findViewById(R.id.dialog_msg);
        // The button must be laid out with text and a nonzero width, as a user would see it.
        assertTrue("the confirm word shows", ok.isShown() && ok.length() > 0 && ok.getWidth() > 0);
        // Luminance below 0.4 for both texts counts as dark; white has luminance 1.
        assertTrue("dark on white", android.graphics.Color.luminance(ok.getCurrentTextColor()) < 0.4f
                && android.graphics.Color.luminance(msg.getCurrentTextColor()) < 0.4f);
        ok.performClick();
    }

    static JSONObject user(String uid) {
        // The lock is needed because the server thread reads and writes the same maps; the
        // returned object is the live record, not a copy.
        synchronized (TestApp.server.store) {
            return TestApp.server.store.users.get(uid);
        }
    }

    /** The code the stand-in mailed for the key (e.g. "reg|44|a@b.example"). */
    static String mailed(String key) {
        synchronized (TestApp.server.store) {
            JSONObject c = TestApp.server.store.codes.get(key);
            // null when no code is stored under the key yet, which is what until loops on.
            return c == null ? null : c.getString("code");
        }
    }

    /** Picks the first region the picker lists; returns its code, e.g. "+93". */
    static String pickRegion(Activity screen) {
        click(screen, R.id.tv_region);
        RegionPicker picker = await(RegionPicker.class);
        assertNotNull(picker);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        until("regions listed", () -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        String label = ((TextView) first.findViewById(R.id.name)).getText().toString();
        // Takes the code from the last parentheses: for a label ending "(+93)", lastIndexOf finds
        // "(+", the +1 skips "(", and length() - 1 drops ")", giving "+93".
        String code = label.substring(label.lastIndexOf("(+") + 1, label.length() - 1);
        first.performClick();
        // The picker finished itself on the click; answer hands its result to the form, which then
        // shows the code.
        answer(screen, picker);
        assertEquals(code, text(screen, R.id.tv_region));
        return code;
    }

    /**
     * Sends the code (through the captcha step when the config asks for it) and fills the form;
     * returns the code the stand-in mailed.
     */
    static String requestCode(RegisterActivity reg, String region, String email) {
        type(reg, R.id.et_email, email);
        click(reg, R.id.verify_send);
        // The key drops the region's leading '+', so region "+93" and email e give "reg|93|e".
        String key = "reg|" + region.substring(1) + "|" + email;
        until("code mailed", () -> mailed(key) != null);
        // A disabled send button shows the countdown started, so the code step is under way.
        until("countdown runs", () -> !reg.findViewById(R.id.verify_send).isEnabled());
        return mailed(key);
    }

    /**
     * Scans all users by email under the lock; null when none matches.
     */
    static JSONObject findMember(String email) {
        synchronized (TestApp.server.store) {
            for (JSONObject u : TestApp.server.store.users.values()) {
                if (email.equals(u.getString("email"))) {
                    return u;
                }
            }
            return null;
        }
    }

    /** A member kept by the stand-in (as one signed up before), logged in from the Me tab. */
    static JSONObject loginAs(MainActivity main, String email, String password) {
        // true asks fastjson for an ordered map, so keys keep the order they are put in.
        JSONObject u = new JSONObject(true);
        synchronized (TestApp.server.store) {
            // The uid is taken and the record stored inside one locked block, so no request sees a
            // half-built member.
            u.put("uid", TestApp.server.store.newId(""));
            u.put("name", email);
            u.put("nick", email.substring(0, email.indexOf('@')) + " tester");
            u.put("avatar", "");
            u.put("sign", "");
            u.put("ltype", 1);
            u.put("region", "1");
            u.put("email", email);
            u.put("salt", "00aa11bb22cc");
            // The hash is built by Store.hashPassword from the salt and the MD5 hex of the
            // password, so the plain password typed below must pass the server's check against it.
            u.put("pwd_hash", Store.hashPassword("00aa11bb22cc", StringUtil.toMD5Hex(password)));
            TestApp.server.store.users.put(u.getString("uid"), u);
        }
        meTab(main);
        // For a guest this row opens LoginActivity, which the next line requires.
        click(main, R.id.ll_logout);
        LoginActivity login = await(LoginActivity.class);
        assertNotNull(login);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_done);
        until("logged in", login::isFinishing);
        // The app's account id must equal the seeded uid, proving the login used this record.
        assertEquals(u.getString("uid"), AccountManager.getInstance().getId());
        // back to the Me tab, which loads the member
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        meTab(main);
        return u;
    }

    /** A picture on the device, as the camera leaves one. */
    static File photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        f.getParentFile().mkdirs();
        // A 640x480 bitmap filled with one colour, saved as JPEG at quality 90 in the external
        // cache directory.
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** In the picker the app opened, the user picks the picture; the picker answers the screen. */
    static void pick(Activity screen, File picture) {
        MatisseActivity picker = await(MatisseActivity.class);
        assertNotNull("the picker opens", picker);
        ArrayList<ResultItem> items = new ArrayList<>();
        // The item's path and 640x480 size match the file from photo; the leading 1 and the null
        // are passed as they stand.
        items.add(new ResultItem(1, picture.getPath(), "image/jpeg", null, 640, 480));
        // The test sets the picker's result and finishes it itself, then answer hands it to the
        // screen that opened it.
        picker.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_ITEMS, items));
        picker.finish();
        answer(screen, picker);
    }

    static void typeCode(Activity a, String code) {
        ViewGroup v = a.findViewById(R.id.verify_code);
        // Every EditText child of the code view gets the whole code.
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof EditText) {
                ((EditText) v.getChildAt(i)).setText(code);
            }
        }
    }

    static int uploadsOf(String uid) {
        synchronized (TestApp.server.store) {
            // Counts upload keys starting with public/<uid>/, so other members' uploads are
            // ignored.
            return (int) TestApp.server.store.uploads.keySet().stream().filter(k -> k.startsWith("public/" + uid + "/")).count();
        }
    }

    /** The upload setting the app's Uploader reads: the stand-in's upload path. */
    static void uploadsToStandIn() {
        // Stores a JSON array holding one URL, the server's address plus /upload; commit writes
        // synchronously, so the setting exists before the next step.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", android.content.Context.MODE_PRIVATE).edit()
                .putString("key_domain_upload", "[\"" + TestApp.server.address() + "/upload\"]").commit();
    }
}

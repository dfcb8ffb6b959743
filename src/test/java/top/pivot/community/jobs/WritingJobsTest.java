/*
 * Drives the app under Robolectric through creating each kind of post (image, text, link, video,
 * vote and event) and through resuming or discarding a draft, then checks what TestApp.server
 * stored. Each test seeds an in-memory media library through the ContentResolver, starts at the
 * splash screen, logs in through the create button when the login screen appears, opens a composer
 * from the bottom sheet, fills it, and posts. Results are read from TestApp.server.store while
 * holding its lock: the post count before and after, the last stored post, and uploaded files
 * keyed by their URL. Most steps poll a condition and call Screens.run(100) between checks until
 * it holds or WAIT runs out. The login persists between tests in one JVM, so later tests skip the
 * login screen.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import org.robolectric.util.ReflectionHelpers;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import top.pivot.community.ui.post.create.PostCreateImageActivity;
import top.pivot.community.ui.post.create.PostCreateInformationActivity;
import top.pivot.community.ui.post.create.PostCreateLinkActivity;
import top.pivot.community.ui.post.create.PostCreateTextActivity;
import top.pivot.community.ui.post.create.PostCreateVideoActivity;
import top.pivot.community.ui.post.create.PostCreateVoteActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ui.MatisseActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.common.Constants;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.post.tag.TagSelectActivity;
import top.pivot.community.ui.post.tag.TagSelectAdapter;
import top.pivot.community.utils.AppInstances;

/** Writing jobs J18–J19: each kind of post from the create button, with its uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingJobsTest {
    /**
     * Timeout in milliseconds for until() and for Screens.runUntil calls; until() measures it
     * against System.currentTimeMillis, so it is wall-clock time, 20 seconds.
     */
    private static final long WAIT = 20000;
    /**
     * Account id expected from AccountManager after login, and as the uid on every stored post and
     * uploaded file.
     */
    private static final String ERIN = "1005";

    /** The device's media library as the picker reads it (MediaStore.Files), filled through the ContentResolver. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Rows in insertion order: the row at index i has _ID i + 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Builds a new ContentValues from the caller's values before adding _ID, so the _ID is
            // not written into the caller's object.
            ContentValues row = new ContentValues(values);
            // _ID is 1-based: the first insert gets 1 and the second gets 2, which matches the id
            // appended to the returned URI.
            row.put(MediaStore.Files.FileColumns._ID, rows.size() + 1L);
            rows.add(row);
            // For the second insert into the external files URI, this returns that URI with /2
            // appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection; selection, args and sortOrder are ignored,
            // so every row is returned.
            MatrixCursor c = new MatrixCursor(projection);
            // Rows are emitted from the last inserted to the first, so place 0 in the picker is
            // the most recent addMedia call. For example, after adding harbor.png and then
            // chart.png, chart.png is place 0.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] values = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    // A column the row was never given comes back as null.
                    values[j] = rows.get(i).get(projection[j]);
                }
                c.addRow(values);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void media() {
        // Each test registers a new MediaLibrary instance under the media authority, so rows added
        // by earlier tests are not listed.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        // a click of an earlier test may have left the bound views' shared debounce switch off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A picture or video file on the device, put into the media library. */
    static String addMedia(String name, String mime, int w, int h, long durationMs) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Files go into the app's external files directory; adding the same name twice overwrites
        // the file.
        File f = new File(ctx.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Images are written as real PNGs so that decoding and size checks work. Videos are 64
            // KiB of zero bytes; the video test supplies their width, height, duration and frame
            // through ShadowMediaMetadataRetriever, keyed by this path.
            if (mime.startsWith("image")) {
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                b.eraseColor(Color.rgb(40, 120, 200));
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[64 * 1024]);
            }
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // SIZE is read after the try block has closed the stream, so f.length() is the final byte
        // count that upload checks compare against.
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        // Width, height and duration are stored for both kinds; image callers pass a duration of
        // 0.
        v.put(MediaStore.MediaColumns.WIDTH, w);
        v.put(MediaStore.MediaColumns.HEIGHT, h);
        v.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        // DATE_MODIFIED is stored in seconds, not milliseconds.
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("image")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // The insert reaches MediaLibrary because media() registered it under
        // MediaStore.AUTHORITY.
        ctx.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        // Returns the absolute path so callers can compare uploaded sizes with the file and key
        // the video metadata by it.
        return f.getAbsolutePath();
    }

    // ---- the way there: start, log in through the create button, the sheet

    /** The start, with the upload host setting pointed at the stand-in (as key_domain_api is). */
    static MainActivity start() {
        // Grants these permissions up front on the shadow application, before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The upload host setting is a JSON array holding one URL, the server address plus
        // "/upload". commit() writes it synchronously before the splash screen opens.
        AppInstances.getCommonPreference().edit().putString(Constants.KEY_DOMAIN_UPLOAD,
                JSON.toJSONString(java.util.Collections.singletonList(TestApp.server.address() + "/upload"))).commit();
        // Opens the splash screen with a launcher-style MAIN intent.
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Allows 30 seconds here, longer than WAIT, for the splash screen to hand over to
        // MainActivity.
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull("MainActivity shows", main);
        Screens.run(1000);
        return main;
    }

    /** A guest taps create: logs in as Erin (a verified writer), then the create sheet shows. */
    static MainActivity startAsWriter() {
        MainActivity main = start();
        // As a guest, the create button either opens the login screen or, when already logged in,
        // shows the sheet directly; the wait below accepts both.
        ReadingJobs.tapPicture(main.findViewById(R.id.iv_create));
        until("login or the sheet", () -> Screens.follow() instanceof LoginActivity || main.findViewById(R.id.bottom_sheet) != null);
        // the account stays logged in for the later tests of this JVM (the app keeps it in memory)
        if (Screens.follow() instanceof LoginActivity) {
            LoginActivity login = (LoginActivity) Screens.follow();
            // The credentials are typed directly into the fields; tv_done submits them.
            type(login, R.id.et_email, "erin@mail.example");
            type(login, R.id.et_password, "erin-posts1");
            click(login, R.id.tv_done);
            // Waits for the login screen to finish, then checks that the account id is the
            // expected writer's.
            until("logged in", () -> login.isFinishing());
            assertEquals(ERIN, AccountManager.getInstance().getId());
        }
        until("the sheet shows", () -> main.findViewById(R.id.bottom_sheet) != null);
        // a look at the Me tab first: the app learns the member's kind (verified: up to 3 communities)
        click(main, R.id.tv_cancel);
        until("the sheet closes", () -> main.findViewById(R.id.bottom_sheet) == null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 3 is the tab selected to load the member; the wait that follows passes once
        // the key_user_data preference contains the account id.
        tabs.getTabAt(3).select();
        until("the member is known", () -> AppInstances.getCommonPreference().getString("key_user_data", "").contains(ERIN));
        // Switches back to the first tab, with the sheet closed, before returning.
        tabs.getTabAt(0).select();
        Screens.run(300);
        return main;
    }

    /** Picks a kind in the create sheet ("Image", "Link", ...); returns its composer. */
    static <T extends Activity> T compose(MainActivity main, String kind, Class<T> composer) {
        // Reuses a sheet that is already open, as in J18_imagePost; otherwise it opens one with
        // the create button.
        View sheet = main.findViewById(R.id.bottom_sheet);
        if (sheet == null) {
            click(main, R.id.iv_create);
            until("the sheet shows", () -> main.findViewById(R.id.bottom_sheet) != null);
            sheet = main.findViewById(R.id.bottom_sheet);
        }
        // Matches the label by exact text after trimming, searching only visible views.
        View item = withText(sheet, kind);
        assertNotNull("the sheet offers " + kind, item);
        // The label itself is not clicked: the walk climbs to the first ancestor whose tag is an
        // Integer and clicks that view.
        while (!(item.getTag() instanceof Integer)) {
            item = (View) item.getParent();
        }
        item.performClick();
        T screen = Screens.runUntil(composer, WAIT);
        assertNotNull(composer.getSimpleName() + " opens", screen);
        // After the composer opens, it checks that the text "Original" appears nowhere on it.
        Screens.run(400);
        assertFalse("no Original tick for a member who is no original author", Screens.texts(screen).contains("Original"));
        return screen;
    }

    /** A finger on the add-community chip (scrolled to), then picks the named community in TagSelectActivity. */
    static void pickTag(Activity composer, String name) {
        // The last child of fl_tags is tapped as the add chip; chips for communities already
        // picked come before it.
        ViewGroup tags = composer.findViewById(R.id.fl_tags);
        ReadingJobs.tap(tags.getChildAt(tags.getChildCount() - 1));
        TagSelectActivity select = Screens.runUntil(TagSelectActivity.class, WAIT);
        assertNotNull(select);
        ViewPager pager = select.findViewById(R.id.viewpager);
        // Waits until the group pager has an adapter before reading its page count.
        until("groups listed", () -> pager.getAdapter() != null);
        View row = null;
        // Tries the pages in order, giving each up to 3 seconds to show the named row, and stops
        // at the first page where it appears.
        for (int page = 0; row == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            long end = System.currentTimeMillis() + 3000;
            while ((row = rowOf(select, name)) == null && System.currentTimeMillis() < end) {
                Screens.run(100);
            }
        }
        // The failure message lists every text on the picker, to show which communities were
        // offered.
        assertNotNull("the picker lists " + name + ": " + Screens.texts(select), row);
        // the row counts the community's posts, not its members
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) row.getParent();
        TagSelectAdapter adapter = (TagSelectAdapter) list.getAdapter();
        // The adapter position minus the header count is the index into the adapter's data. For
        // example, with one header, a row at position 3 maps to data index 2.
        BaseTagJson shown = adapter.getData().get(list.getChildAdapterPosition(row) - adapter.getHeadViewCount());
        // The count label must read exactly post_num followed by " posts".
        assertEquals(shown.post_num + " posts", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        // The row's tv_follow control is what picks the community and closes the picker.
        row.findViewById(R.id.tv_follow).performClick();
        until("the picker closes", () -> select.isFinishing());
        Screens.run(200);
        // After the picker closes, the picked name must appear as a chip inside fl_tags.
        assertTrue("chip " + name, withText(tags, name) != null);
    }

    /**
     * Returns null when the name is not among the visible views under the pager, or when no
     * ancestor of the label holds a tv_follow view.
     */
    private static View rowOf(Activity select, String name) {
        View pager = select.findViewById(R.id.viewpager);
        View t = withText(pager, name);
        // Climbs from the label to the first ancestor that contains tv_follow, which is the row as
        // a whole.
        while (t != null && t.findViewById(R.id.tv_follow) == null) {
            t = (View) t.getParent();
        }
        return t;
    }

    /** Picks the media at the given places of the picker (newest first), taps Done, hands the result back. */
    static void pickMedia(Activity composer, int... places) {
        // The composer's own control must already have opened the picker; this only waits for it
        // to appear.
        MatisseActivity picker = Screens.runUntil(MatisseActivity.class, WAIT);
        assertNotNull("the picker opens", picker);
        // Uses the first GridView found depth-first in the picker's window.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Places are adapter positions in the grid. They are clicked in the order given, which
        // sets the order of the picked media.
        for (int p : places) {
            // Clicks each item with a null view and the item id from the grid's adapter.
            grid.performItemClick(null, p, grid.getAdapter().getItemId(p));
        }
        withText(picker.getWindow().getDecorView(), "Done").performClick();
        // The Done tap must have finished the picker.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the result on its own. receiveResult uses the picker's
        // starting intent to match the request, then hands the picker's result code and intent to
        // the composer.
        shadowOf(composer).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.run(300);
    }

    /** Taps post on the composer and waits until it closes; returns the post the stand-in stored. */
    static JSONObject post(Activity composer, int before) {
        // tv_option is the composer's post control; after the tap, the looper runs briefly so any
        // dialog can show.
        click(composer, R.id.tv_option);
        Screens.run(300);
        // post() passes false, so it fails if the "choose a community" dialog appears; tests that
        // post with no community call postWithoutTag(..., true) directly.
        postWithoutTag(composer, false);
        return sent(composer, before);
    }

    /** With no community picked the composer asks first: "POST NOW" goes on without one. */
    static void postWithoutTag(Activity composer, boolean expected) {
        // The latest dialog may be left over from an earlier step, so it counts only if it is
        // showing and contains the prompt text.
        Dialog d = ShadowDialog.getLatestDialog();
        boolean asked = d != null && d.isShowing() && withText(d.getWindow().getDecorView(), "Choose a community to post") != null;
        assertEquals(expected, asked);
        if (asked) {
            // confirm(false) clicks dialog_cancel, which in this dialog is the button that posts
            // without a community.
            confirm(false);
        }
    }

    static JSONObject sent(Activity composer, int before) {
        // Waits for the composer to finish, then checks the toast, that exactly one post was
        // added, and that the newest post's uid is the writer's.
        until("the post is sent", () -> composer.isFinishing());
        assertEquals("Your post was sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, postCount());
        JSONObject p = last();
        assertEquals(ERIN, p.getString("uid"));
        return p;
    }

    static int postCount() {
        // Locks on the store so the count does not change while it is being read.
        synchronized (TestApp.server.store) { return TestApp.server.store.posts.size(); }
    }

    /** The file the stand-in keeps for an uploaded key (url ".../upload/<key>"), or null. */
    static JSONObject upload(String url) {
        synchronized (TestApp.server.store) {
            // The key is the text after "/upload/", which is 8 characters long. For example,
            // ".../upload/abc" gives the key "abc".
            return TestApp.server.store.uploads.get(url.substring(url.indexOf("/upload/") + 8));
        }
    }

    /** Waits until the home feed on MainActivity shows the text. */
    static void feedShows(MainActivity main, String text) {
        // Passes when any text on MainActivity contains the given text as a substring.
        until("the feed shows " + text, () -> Screens.texts(main).stream().anyMatch(t -> t.contains(text)));
    }

    // ---- small helpers

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // If the view is missing, the failure names the activity and the view's resource entry
        // name.
        assertNotNull(a.getClass().getSimpleName() + " has " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        Screens.run(100);
    }

    /**
     * Sets the text directly, with no key events, so only text listeners see the change.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void until(String what, BooleanSupplier condition) {
        // The condition is checked first, so a condition that already holds returns without
        // running the looper; otherwise the test fails with the message once WAIT ms have passed.
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Screens.run(100);
        }
    }

    static View withText(View v, String text) {
        // Views that are GONE or INVISIBLE are skipped together with their whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the trimmed text exactly, so "Done" does not match "Done!".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth-first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Checks v itself first, then its children depth-first. Unlike withText, it does not check
        // visibility.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void confirm(boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        // true clicks dialog_confirm and false clicks dialog_cancel on the most recently created
        // dialog.
        d.findViewById(confirm ? R.id.dialog_confirm : R.id.dialog_cancel).performClick();
        Screens.run(200);
    }

    // ---- the jobs

    @Test
    public void J18_imagePost() throws Exception {
        // harbor.png is added first and chart.png second, so chart.png (b) is place 0 and
        // harbor.png (a) is place 1.
        String a = addMedia("harbor.png", "image/png", 320, 200, 0);
        String b = addMedia("chart.png", "image/png", 640, 480, 0);
        MainActivity main = startAsWriter();
        click(main, R.id.iv_create);
        until("the sheet shows", () -> main.findViewById(R.id.bottom_sheet) != null);
        // The open sheet must offer all six kinds.
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("Link", "Image", "Text", "Vote", "Event", "Video")));
        // each kind's own picture beside its word, the pictures apart from one row to the next
        ViewGroup kinds = main.findViewById(R.id.option_container);
        // Bitmaps already seen, so that each row's picture can be checked against the earlier
        // rows.
        List<Bitmap> drawn = new ArrayList<>();
        for (int i = 0; i < kinds.getChildCount(); i++) {
            View row = kinds.getChildAt(i), pic = row.findViewById(R.id.iv_img);
            Bitmap shown = Screens.bitmap(pic);
            // Each row needs three things: its picture on the same line as its name, a row taller
            // than the picture, and a picture unlike any earlier row's.
            assertTrue(Screens.sameLine(pic, row.findViewById(R.id.tvName)) && row.getHeight() > pic.getHeight() && drawn.stream().noneMatch(shown::sameAs));
            drawn.add(shown);
        }
        PostCreateImageActivity screen = compose(main, "Image", PostCreateImageActivity.class);
        int before = postCount();
        pickTag(screen, "BTC");
        pickTag(screen, "Market Talk");
        ReadingJobs.tapPicture(screen.findViewById(R.id.iv_img_add));
        // Picks place 0 (chart.png) and then place 1 (harbor.png).
        pickMedia(screen, 0, 1);
        type(screen, R.id.et_content, "Two charts from this morning");
        JSONObject p = post(screen, before);
        assertEquals(2, p.getIntValue("type"));
        assertEquals("Two charts from this morning", p.getString("text"));
        // Community ids are compared as an ordered JSON array of strings.
        assertEquals(JSONArray.parseArray("[\"2001\",\"2004\"]"), p.getJSONArray("tids"));
        JSONArray imgs = p.getJSONArray("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            JSONObject file = upload(imgs.getJSONObject(i).getString("url"));
            assertNotNull("uploaded", file);
            // The first uploaded image must match b (chart.png) because place 0 was picked first,
            // and the second must match a.
            assertEquals(new File(i == 0 ? b : a).length(), file.getLongValue("size"));
            assertEquals(ERIN, file.getString("uid"));
        }
        feedShows(main, "Two charts from this morning");
    }

    @Test
    public void J18_textPost() throws Exception {
        addMedia("desk.png", "image/png", 300, 300, 0);
        MainActivity main = startAsWriter();
        PostCreateTextActivity screen = compose(main, "Text", PostCreateTextActivity.class);
        int before = postCount();
        // a harmless mistake: no title yet
        click(screen, R.id.tv_option);
        Screens.run(300);
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, postCount());

        // On this composer et_content holds the title, which the assertion below checks as
        // "title".
        type(screen, R.id.et_content, "My first week of mining");
        // The body is the first EditText found inside the rich text editor.
        EditText body = find(screen.findViewById(R.id.rich_text_editor), EditText.class);
        body.setText("Set up two rigs.");
        body.requestFocus();
        ReadingJobs.tapPicture(screen.findViewById(R.id.iv_add_photo));
        // Picks desk.png, the only media in the library for this test.
        pickMedia(screen, 0);
        pickTag(screen, "Mining");
        pickTag(screen, "BTC");
        JSONObject p = post(screen, before);
        assertEquals(3, p.getIntValue("type"));
        assertEquals("My first week of mining", p.getString("title"));
        assertEquals(JSONArray.parseArray("[\"2005\",\"2001\"]"), p.getJSONArray("tids"));
        JSONObject card = p.getJSONObject("card");
        // The body text and the inserted picture are sent inside "card", not at the top level of
        // the post.
        assertEquals("Set up two rigs.", card.getString("text"));
        assertEquals(1, card.getJSONArray("img_infos").size());
        assertNotNull("the picture was uploaded", upload(card.getJSONArray("img_infos").getJSONObject(0).getString("url")));
        feedShows(main, "My first week of mining");
    }

    @Test
    public void J18_linkPost() throws Exception {
        addMedia("cover.png", "image/png", 400, 300, 0);
        MainActivity main = startAsWriter();
        PostCreateLinkActivity screen = compose(main, "Link", PostCreateLinkActivity.class);
        int before = postCount();
        // The link dialog opens together with the composer, so it is the latest dialog.
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        assertTrue("the link dialog shows", linkDialog.isShowing());
        // a harmless mistake: not a link
        ((TextView) linkDialog.findViewById(R.id.et_url)).setText("halving notes");
        // Text that is not a link only shows the toast; the same dialog is then reused with a real
        // URL.
        linkDialog.findViewById(R.id.tv_add).performClick();
        assertEquals("It's not a link, please retry.", ShadowToast.getTextOfLatestToast());
        // The page URL is built on the server address, so the server answers the page fetch and
        // browse() can load the same address.
        String url = "https://" + TestApp.server.address() + "/page/halving-notes";
        ((TextView) linkDialog.findViewById(R.id.et_url)).setText(url);
        linkDialog.findViewById(R.id.tv_add).performClick();
        // The reader's WebView does not load pages here, so browse() plays the page load and then
        // waits for the title to appear on the card.
        browse(screen, url);
        until("the card shows the page's title", () -> "Halving notes: what the miners did".equals(
                ((TextView) screen.findViewById(R.id.tv_link_title)).getText().toString()));
        // the user's own cover instead of the page's picture
        click(screen, R.id.fl_cover);
        pickMedia(screen, 0);
        type(screen, R.id.et_content, "Worth a read before the next halving.");
        pickTag(screen, "BTC");
        pickTag(screen, "Blockchain News");
        JSONObject p = post(screen, before);
        assertEquals(3, p.getIntValue("type"));
        JSONObject card = p.getJSONObject("card");
        assertEquals(url, card.getString("url"));
        assertEquals("Halving notes: what the miners did", card.getString("title"));
        JSONObject cover = upload(card.getJSONArray("img_infos").getJSONObject(0).getString("url"));
        assertNotNull("the cover was uploaded", cover);
        // The uploaded cover must be the same size as cover.png, not as the page's own picture.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cover.png").length(), cover.getLongValue("size"));
        feedShows(main, "Halving notes: what the miners did");
    }

    @Test
    public void J18_linkPostWithPagePicture() throws Exception {
        MainActivity main = startAsWriter();
        PostCreateLinkActivity screen = compose(main, "Link", PostCreateLinkActivity.class);
        int before = postCount();
        // No media is added to the library here, so the only picture available is the page's own.
        String url = "https://" + TestApp.server.address() + "/page/halving-notes";
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        ((TextView) linkDialog.findViewById(R.id.et_url)).setText(url);
        linkDialog.findViewById(R.id.tv_add).performClick();
        browse(screen, url);
        until("the card shows the page's title", () -> "Halving notes: what the miners did".equals(
                ((TextView) screen.findViewById(R.id.tv_link_title)).getText().toString()));
        pickTag(screen, "BTC");
        // the post goes out with the page's own picture as its cover
        JSONObject card = post(screen, before).getJSONObject("card");
        JSONObject cover = upload(card.getJSONArray("img_infos").getJSONObject(0).getString("url"));
        // Fetches url + ".png" from the server and checks that its byte length equals the size of
        // the uploaded cover.
        try (InputStream in = new URL(url + ".png").openStream()) {
            assertEquals(in.readAllBytes().length, cover.getLongValue("size"));
        }
    }

    /**
     * Plays the browser for the link reader (FetchLinkData's WebView, which Robolectric does not
     * run): loads the page it asked for from the stand-in, finishes the load, and answers the
     * script the reader then runs with the page's markup.
     */
    private static void browse(PostCreateLinkActivity screen, String url) throws Exception {
        // Reads the private fields fetchLinkData and webView by name through reflection.
        Object fetch = ReflectionHelpers.getField(screen, "fetchLinkData");
        WebView web = ReflectionHelpers.getField(fetch, "webView");
        // The reader must already have asked its WebView to load the page URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the page over HTTP to get the markup the reader would have seen.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = con.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Calls the WebView client's onPageFinished directly, because the page load is never
        // completed on its own.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // After onPageFinished, the reader loads a URL that contains getSource; this wait passes
        // once that URL is the last one loaded.
        until("the reader asks for the markup", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("getSource"));
        // The bridge is the object the reader registered under the name java_obj; getSource is
        // called on it through reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("java_obj");
        // The html tags are stripped and the rest of the page is wrapped in <head>, which is the
        // form passed to getSource.
        bridge.getClass().getMethod("getSource", String.class).invoke(bridge,
                "<head>" + html.replace("<html>", "").replace("</html>", "") + "</head>");
    }

    @Test
    public void J18_J19_videoPost() throws Exception {
        // The clip is recorded as 1280x720 and 15000 ms long in the media library.
        String clip = addMedia("clip.mp4", "video/mp4", 1280, 720, 15000);
        // The retriever metadata is keyed by the file path and must match the library row: width
        // 1280, height 720, 15000 ms, rotation 0.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // The dark grey frame at time 1 is what the retriever returns for this path, so the still
        // comes from this bitmap.
        ShadowMediaMetadataRetriever.addFrame(clip, 1, frame);
        MainActivity main = startAsWriter();
        PostCreateVideoActivity screen = compose(main, "Video", PostCreateVideoActivity.class);
        int before = postCount();
        type(screen, R.id.et_content, "Rig room tour");
        // a harmless mistake: no video yet
        click(screen, R.id.tv_option);
        // With a title but no video, posting only shows this toast.
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.iv_img_add);
        pickMedia(screen, 0);
        // A duration of 15000 ms is 15 whole seconds, shown as "00:15".
        assertEquals("00:15", ((TextView) screen.findViewById(R.id.tv_duration)).getText().toString());
        pickTag(screen, "Mining");
        pickTag(screen, "ETH");
        JSONObject p = post(screen, before);
        assertEquals(30, p.getIntValue("type"));
        JSONObject v = p.getJSONArray("videos").getJSONObject(0);
        assertEquals(15000, v.getLongValue("dur"));
        assertEquals(1280, v.getIntValue("w"));
        JSONObject file = upload(v.getString("url"));
        assertNotNull("the video was uploaded to the video bucket", file);
        // The video file must be stored under the bucket "pivot-video".
        assertEquals("pivot-video", file.getString("bucket"));
        assertEquals(new File(clip).length(), file.getLongValue("size"));
        // Downloads the video from its URL and checks that the byte count matches the file on
        // disk.
        HttpURLConnection con = (HttpURLConnection) new URL(v.getString("url")).openConnection();
        try (InputStream in = con.getInputStream()) {
            assertEquals("the video plays from its address", new File(clip).length(), in.readAllBytes().length);
        }
        JSONObject still = upload(v.getJSONObject("img_info").getString("url"));
        assertNotNull("its still was uploaded", still);
        assertEquals(1280, v.getJSONObject("img_info").getIntValue("w"));
        // The first byte of the stored still must be 0xFF.
        assertTrue("the still is a JPEG", ((byte[]) still.get("data"))[0] == (byte) 0xFF);
        feedShows(main, "Rig room tour");
    }

    @Test
    public void J18_votePost() {
        MainActivity main = startAsWriter();
        PostCreateVoteActivity screen = compose(main, "Vote", PostCreateVoteActivity.class);
        int before = postCount();
        type(screen, R.id.et_content, "Where is BTC by June?");
        // et_content holds the title and ed_text holds the description.
        type(screen, R.id.ed_text, "Pick one.");
        ViewGroup options = screen.findViewById(R.id.input_vote_option);
        // Starts from two option rows and adds a third.
        click(screen, R.id.btn_add_an_option);
        // options 1 and 2 stay: only the added third one shows its close
        assertFalse(options.getChildAt(0).findViewById(R.id.close).isShown() || options.getChildAt(1).findViewById(R.id.close).isShown());
        // Of the three rows, only the added third one shows its close control.
        assertTrue(options.getChildAt(2).findViewById(R.id.close).isShown());
        // each option's field and its remove mark on one line
        assertTrue(Screens.sameLine(options.getChildAt(2).findViewById(R.id.ed_option), options.getChildAt(2).findViewById(R.id.close)));
        ((TextView) options.getChildAt(0).findViewById(R.id.ed_option)).setText("Above 100k");
        // a harmless mistake: one option is too few, the post button does nothing
        click(screen, R.id.tv_option);
        // With only the first option filled, posting does nothing: no toast is checked, the screen
        // stays open and the count is unchanged.
        Screens.run(300);
        assertFalse(screen.isFinishing());
        assertEquals(before, postCount());
        ((TextView) options.getChildAt(1).findViewById(R.id.ed_option)).setText("60k to 100k");
        ((TextView) options.getChildAt(2).findViewById(R.id.ed_option)).setText("Below 60k");
        // a fourth option, left empty (not sent): the tags row below it is scrolled to by the finger that picks a community
        click(screen, R.id.btn_add_an_option);
        // The fourth, empty option row was added before picking, so pickTag has to reach the chip
        // row below it.
        pickTag(screen, "BTC");
        pickTag(screen, "Market Talk");
        JSONObject p = post(screen, before);
        assertEquals(20, p.getIntValue("type"));
        assertEquals("Where is BTC by June?", p.getString("title"));
        JSONArray opts = p.getJSONArray("options");
        // Only the three filled options are sent; the empty fourth is left out.
        assertEquals(3, opts.size());
        assertEquals("Below 60k", opts.getJSONObject(2).getString("text"));
        // Each sent option carries an opid.
        assertNotNull(opts.getJSONObject(0).getString("opid"));
        // The feed is checked for an option's text, not the title.
        feedShows(main, "Above 100k");
    }

    @Test
    public void J18_eventPost() {
        MainActivity main = startAsWriter();
        PostCreateInformationActivity screen = compose(main, "Event", PostCreateInformationActivity.class);
        int before = postCount();
        // Two communities are picked before the first post attempt, so only the missing date
        // blocks the post.
        type(screen, R.id.et_content, "ETH core developers call");
        pickTag(screen, "ETH");
        pickTag(screen, "BTC");
        // a harmless mistake: no date yet
        click(screen, R.id.tv_option);
        // Without a date, posting shows this toast and stores nothing.
        assertEquals("Please fill in the date of the event", ShadowToast.getTextOfLatestToast());
        assertEquals(before, postCount());
        // iv_arrow opens the date picker.
        ReadingJobs.tapPicture(screen.findViewById(R.id.iv_arrow));
        DatePickerDialog picker = null;
        // Keeps the last DatePickerDialog among all shown dialogs; other dialogs are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            picker = d instanceof DatePickerDialog ? (DatePickerDialog) d : picker;
        }
        assertNotNull("the date picker shows", picker);
        // DatePicker months are 0-based, so 2 is March; the date set is 14 March 2030.
        picker.updateDate(2030, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(200);
        click(screen, R.id.tv_option);
        // This test waits for the screen to finish directly rather than calling sent(), so the
        // toast and post count are not checked.
        until("the post is sent", () -> screen.isFinishing());
        JSONObject p = last();
        assertEquals(40, p.getIntValue("type"));
        assertEquals(JSONArray.parseArray("[\"2002\",\"2001\"]"), p.getJSONArray("tids"));
        java.util.Calendar day = java.util.Calendar.getInstance();
        // bt is in seconds, so it is multiplied by 1000 to get the milliseconds the Calendar
        // needs.
        day.setTimeInMillis(p.getLongValue("bt") * 1000);
        assertEquals(2030, day.get(java.util.Calendar.YEAR));
        // Only the year and the day of the month are checked, in the JVM's default time zone.
        assertEquals(14, day.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Test
    public void J18_draftsResumedOrDiscarded() throws Exception {
        addMedia("one.png", "image/png", 200, 200, 0);
        addMedia("two.png", "image/png", 200, 100, 0);
        MainActivity main = startAsWriter();
        PostCreateImageActivity screen = compose(main, "Image", PostCreateImageActivity.class);
        int before = postCount();
        type(screen, R.id.et_content, "Left for later");
        click(screen, R.id.iv_img_add);
        // Both pictures (two.png, then one.png) are part of the draft.
        pickMedia(screen, 0, 1);
        // the user leaves the app: the screen keeps its state as a draft and is gone
        new Instrumentation().callActivityOnSaveInstanceState(screen, new Bundle());
        screen.finish();
        Screens.run(300);

        // the next create offers it again; EDIT resumes it with its pictures
        click(main, R.id.iv_create);
        // The next tap on create shows the continue dialog instead of the sheet.
        Screens.run(200);
        assertEquals("Continue an unfinished post ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        // confirm(true) takes the dialog's confirm button, which reopens the image composer with
        // the draft.
        confirm(true);
        PostCreateImageActivity resumed = Screens.runUntil(PostCreateImageActivity.class, WAIT);
        assertNotNull(resumed);
        assertEquals("Left for later", ((TextView) resumed.findViewById(R.id.et_content)).getText().toString());
        click(resumed, R.id.tv_option);
        // The draft was saved with no community, so the "choose a community" dialog is expected
        // here.
        postWithoutTag(resumed, true);
        JSONObject p = sent(resumed, before);
        assertEquals(0, p.getJSONArray("tids").size());
        // Both pictures from the draft are uploaded with the post.
        assertEquals(2, p.getJSONArray("imgs").size());
        // After posting, key_post_draft is an empty string, not missing; the null default tells
        // the two cases apart.
        assertEquals("", AppInstances.getCommonPreference().getString("key_post_draft", null));

        // another draft, discarded: the sheet shows and the draft is gone
        PostCreateVoteActivity vote = compose(main, "Vote", PostCreateVoteActivity.class);
        type(vote, R.id.et_content, "Half-written poll");
        // A second draft, this time from the vote composer.
        new Instrumentation().callActivityOnSaveInstanceState(vote, new Bundle());
        vote.finish();
        Screens.run(300);
        click(main, R.id.iv_create);
        Screens.run(200);
        // confirm(false) takes the dialog's cancel button, which discards the draft; the sheet
        // then opens.
        confirm(false);
        assertEquals("", AppInstances.getCommonPreference().getString("key_post_draft", null));
        until("the sheet shows", () -> main.findViewById(R.id.bottom_sheet) != null);
        // The discarded draft adds no post: the count is still the one post from the resumed
        // draft.
        assertEquals(before + 1, postCount());
    }

    /**
     * Returns the last value in the posts map's iteration order, or null when the map is empty;
     * the lock keeps the map from changing during the walk.
     */
    static JSONObject last() {
        synchronized (TestApp.server.store) {
            JSONObject last = null;
            for (JSONObject p : TestApp.server.store.posts.values()) {
                last = p;
            }
            return last;
        }
    }
}

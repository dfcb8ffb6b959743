/*
 * Base for the home-feed job tests. It boots the app through the splash, signs a seed user in, and
 * reaches the home pager's pages and their lists. It offers ways to find views and rows by type or
 * text, and poll helpers that advance the main looper in fixed steps until a condition holds or
 * fail with a label. The feed helpers for the follow-suggestion card locate it, dismiss one
 * suggestion and request a new card. Store access goes through `TestApp.server.store`, and callers
 * lock it while reading or changing it.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.account.UserAccountJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseAdapter;
import top.pivot.community.ui.home.HomeFragment;
import top.pivot.community.ui.recommend.PostAdapter;

/** Jobs J09-J12 (home feeds): helpers of the job tests (one class each: the app boots once per JVM). */
public abstract class FeedJobs {

    /**
     * All tests share the one store owned by `TestApp.server`.
     */
    protected static Store store() {
        return TestApp.server.store;
    }

    /**
     * Grants the phone-state and storage permissions before launch, opens `SplashActivity` with a
     * launcher intent, and waits up to 30 s for `MainActivity`. A further 500 ms lets the first
     * screen settle.
     */
    protected static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull(main);
        Screens.run(500);
        return main;
    }

    /** Signs in as a seed user the way a login does: the account stored by AccountManager, then the event. */
    protected static void signIn(String uid) {
        // Builds the account JSON and a new session under the store's lock, then saves it through
        // `AccountManager` outside the lock. The `LoginStateChangeEvent` is posted after saving,
        // so listeners find the account already stored.
        String account;
        synchronized (store()) {
            account = Store.account(store().users.get(uid), store().newSession(uid)).toJSONString();
        }
        AccountManager.getInstance().saveToPreference(JSON.parseObject(account, UserAccountJson.class));
        EventBus.getDefault().post(new LoginStateChangeEvent());
        Screens.run(500);
    }

    protected static JSONObject user(String uid) {
        return store().users.get(uid);
    }

    /**
     * Returns the first `HomeFragment` among the activity's fragments, or throws an
     * `AssertionError` naming what was missing.
     */
    protected static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** Shows the home page at the position and returns its fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(MainActivity main, int position, Class<T> cls) {
        // Switches the home `ViewPager` to the position and runs 200 ms, so the page's fragment
        // exists before the child fragments are searched by class.
        HomeFragment home = home(main);
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        Screens.run(200);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    protected static RecyclerView list(Fragment f) {
        // The page's list is the `RecyclerView` inside its first `BHRefreshLayout`.
        return ((BHRefreshLayout) find(f.getView(), BHRefreshLayout.class)).getRecyclerView();
    }

    /**
     * Searches depth-first in child order, including the root itself, and returns the first view
     * of the class, or null.
     */
    protected static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts the list's rows on screen show, one string per row. */
    protected static List<String> rows(RecyclerView rv) {
        // Covers only the attached children, so rows scrolled out of view are absent. Each row's
        // texts are joined with " | ".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rv.getChildAt(i), texts);
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not `VISIBLE` cuts off its whole subtree. Blank texts are dropped after
        // trimming.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row (its view) whose texts contain the text, or null. */
    protected static View row(RecyclerView rv, String text) {
        // The i-th string from `rows` comes from `getChildAt(i)`, so a matching index maps
        // straight back to the row's view.
        List<String> r = rows(rv);
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the app until a row of the list shows each text. */
    protected static void awaitRows(RecyclerView rv, String... texts) {
        // Runs 60 rounds of 250 ms, about 15 s of app time, then fails listing the texts sought
        // and the last rows seen.
        List<String> r = null;
        for (int i = 0; i < 60; i++) {
            r = rows(rv);
            if (Screens.showsAll(r, texts)) {
                return;
            }
            Screens.run(250);
        }
        fail("rows do not show: " + String.join(" ; ", texts) + "\nrows: " + r);
    }

    /** Runs the app until the screen shows each text (a text contains it). */
    protected static void await(Activity a, String... texts) {
        Screens.awaitTexts(a, 15000, texts);
    }

    /**
     * The condition is checked before each 250 ms run, so one already true returns at once. After
     * 80 rounds, about 20 s, the test fails with the label.
     */
    protected static void until(String what, BooleanSupplier ok) {
        for (int i = 0; i < 80; i++) {
            if (ok.getAsBoolean()) {
                return;
            }
            Screens.run(250);
        }
        fail("never happened: " + what);
    }

    /** Scrolls to the end of the list, as a user does to load more. */
    protected static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screens.run(300);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The strip of the feed's card of members and communities to follow, the card scrolled into sight. */
    protected static RecyclerView strip(RecyclerView rv) {
        PostAdapter adapter = (PostAdapter) rv.getAdapter();
        // Adapter position is the header count plus the data index of the first type-1000 post.
        // `get()` throws when the feed holds no such card.
        int at = adapter.getHeadViewCount() + adapter.getData().indexOf(adapter.getData().stream().filter(p -> p.type == 1000).findFirst().get());
        rv.scrollToPosition(at);
        Screens.run(300);
        // The scroll and 300 ms run let the card's view holder be bound before the inner
        // `recycler_view` is read from it.
        return rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    protected static List<RecListJson> suggestions(RecyclerView strip) {
        return ((BaseAdapter<RecListJson>) strip.getAdapter()).getData();
    }

    /** A finger on the close mark of the card's first suggestion of the kind (1 a member, 3 a community); returns it. */
    protected static RecListJson dismiss(RecyclerView rv, int kind) {
        // Scrolls the strip to the first suggestion of the kind so its view holder exists, then
        // taps its `iv_delete` picture.
        RecyclerView strip = strip(rv);
        RecListJson item = suggestions(strip).stream().filter(i -> i.content_type == kind).findFirst().get();
        int at = suggestions(strip).indexOf(item);
        strip.scrollToPosition(at);
        Screens.run(300);
        ReadingJobs.tapPicture(strip.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.iv_delete));
        return item;
    }

    /** A finger on the card's Refresh: the suggestions of the card the stand-in sends next. */
    protected static List<RecListJson> refreshCard(RecyclerView rv) {
        // Keeps the current first suggestion and compares by reference, so the poll ends once the
        // strip's adapter holds a different first object after the refresh tap.
        RecyclerView strip = strip(rv);
        RecListJson first = suggestions(strip).get(0);
        ReadingJobs.tap(((View) strip.getParent()).findViewById(R.id.tv_change));
        until("a new card", () -> suggestions(strip).get(0) != first);
        return suggestions(strip);
    }
}

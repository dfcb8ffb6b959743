/*
 * Helpers shared by the Community job tests. start boots the app from its launcher splash screen
 * and returns the main screen. me reads the signed-in user's record from the test server's store.
 * communityTab selects the Community tab and records its root in the static tabRoot, which stays
 * unset until communityTab runs, so callers must use it first. await waits for texts, while find
 * and click locate a view by the exact text it shows.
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
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.member.follow.UserFollowsActivity;
import top.pivot.community.ui.member.funs.UserFunsActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tag.TagGroupActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.ui.tagdetail.TagMemberActivity;
import top.pivot.community.utils.OpenActivityUtils;

/** Communities and people (J20-J23); helpers of the job tests (one class each: the app boots once per JVM). */
public abstract class CommunityJobs {

    protected static MainActivity start() {
        // The permissions are granted before the splash screen opens, so the app starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the splash screen with the launcher intent and waits up to 30000 for the main
        // screen it leads to.
        Screens.open(top.pivot.community.ui.SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = Screens.runUntil(MainActivity.class, 30000);
        assertNotNull(main);
        Screens.run(500);
        return main;
    }

    protected static JSONObject me() {
        // Looks up the store's users by the id AccountManager holds. The result is null if the
        // store has no such user.
        return TestApp.server.store.users.get(AccountManager.getInstance().getId());
    }

    /**
     * Builds a fastjson array of ids in the given order. For example, list("1003") gives ["1003"],
     * which J23 seeds as a follows list.
     */
    protected static com.alibaba.fastjson.JSONArray list(String... ids) {
        com.alibaba.fastjson.JSONArray a = new com.alibaba.fastjson.JSONArray();
        for (String id : ids) {
            a.add(id);
        }
        return a;
    }

    /** The Community tab's view, once selected. */
    protected static View tabRoot;

    /** Selects the Community tab of the main screen; returns its pager (0 Community, 1 Featured). */
    protected static ViewPager communityTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Screens.run(300);
        // The TagFeatureFragment's root view becomes tabRoot, and its pager is what the caller
        // gets back.
        View feature = Screens.fragment(main, top.pivot.community.ui.tag.TagFeatureFragment.class).getView();
        tabRoot = feature;
        return feature.findViewById(R.id.viewpager);
    }

    /** Runs the app until every text shows on the activity's screen (a text contains it). */
    protected static void await(Activity a, String... texts) {
        // Waits up to 15000. A text counts as shown when a visible text contains it, unlike find,
        // which needs an exact match.
        Screens.awaitTexts(a, 15000, texts);
    }

    /** Clicks the view that shows the text (or its nearest clickable parent). */
    protected static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // Climbs to the nearest ancestor with a click listener. If none has one, the climb stops
        // at the root, and performClick there may do nothing.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.run(300);
    }

    protected static View find(View v, String text) {
        // A hidden or gone view is skipped with its whole subtree, so a match inside a hidden
        // panel is never returned.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The shown text is trimmed and must equal the wanted text in full, so "Follow" never
        // matches a view showing "Following". The search is depth first, and the first match in
        // child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

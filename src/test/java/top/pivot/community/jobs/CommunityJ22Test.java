/*
 * Drives the search screen through the running app and TestApp.server. The test opens search from
 * the Community tab, types words into the search field, and waits for texts on the All, Posts and
 * users pages. It checks the request bodies the server recorded, then leaves and reopens the
 * screen to find the last word in its history. Each step relies on the screen state the previous
 * one left. "Market" is the word on screen when back is pressed, so it is the word counted in the
 * store's hot words and listed in history.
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

/** J22: the hot words, the All and Posts results of a search, the empty view and the history kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class CommunityJ22Test extends CommunityJobs {

    @Test
    public void J22_search() {
        MainActivity main = start();
        // communityTab also sets tabRoot, which the next line needs to find the search icon.
        communityTab(main);
        tabRoot.findViewById(R.id.iv_search).performClick();
        // assertNotNull below shows that runUntil can return null when no search screen opens
        // within the limit.
        SearchActivity search = Screens.runUntil(SearchActivity.class, 10000);
        assertNotNull(search);
        await(search, "BTC", "mining", "ETH");   // hot words, most searched first
        EditText input = search.findViewById(R.id.et_search);
        ViewPager pages = search.findViewById(R.id.viewpager);
        // No submit follows setText, so the awaits rely on the text change alone to start a
        // search.
        input.setText("btc");
        // All: the matching community and the newest matching post; Posts: every matching post
        await(search, "COMMUNITIES", "4 members", "Flash: a large BTC transfer of 5,000 BTC moved between two unknown wallets.");
        await(search, "86343.98"); // the BTC/USDT market row with its last price
        // The row that holds the "4 members" text is taken first, so the three ids below are
        // looked up inside that community's row only.
        View community = MarketJobs.rowOf(find(search.getWindow().getDecorView(), "4 members"));   // its picture, name and Join on one line
        assertTrue(Screens.sameLine(community.findViewById(R.id.wiv_cover), community.findViewById(R.id.tv_name))
                && Screens.sameLine(community.findViewById(R.id.tv_name), community.findViewById(R.id.tv_follow)));
        pages.setCurrentItem(4);
        await(search, "BTC held the weekly support again. Volume is thin, so I would not read too much into it.",
                "Flash: a large BTC transfer of 5,000 BTC moved between two unknown wallets.");
        Screens.run(1000);   // the Posts page's own answer (the texts above also show on All)
        // lastBodies keeps the latest JSON body sent to each path. Its "word" proves the Posts
        // page asked for the typed word exactly as typed.
        assertEquals("btc", TestApp.server.lastBodies.get("/api/search/search_posts").getString("word"));
        pages.setCurrentItem(0);
        await(search, "COMMUNITIES");   // All answers again before the next word is typed
        // an empty search goes back to history and hot words, a word that matches nothing shows the empty view
        input.setText("   ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_start).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_result).getVisibility());
        input.setText("zzqx");
        await(search, "Nothing here yet");
        // The All page's request for the unmatched word must have been sent, so the empty view
        // answers that word rather than a stale one.
        assertEquals("zzqx", TestApp.server.lastBodies.get("/api/search/search_multi").getString("word"));
        // Screens.texts lists what the screen shows. No text from the earlier btc results may
        // remain, so the old rows were replaced, not kept under the empty view.
        assertFalse(Screens.texts(search).stream().anyMatch(t -> t.contains("BTC held") || t.contains("Flash:")));
        input.setText("Market");
        await(search, "Market Talk", "Dave Market");
        // Page 2 is the users page.
        pages.setCurrentItem(2);
        await(search, "Dave Market", "CryptoCarol");   // carol's sign: "Daily market notes."
        View user = MarketJobs.rowOf(find(search.getWindow().getDecorView(), "Dave Market"));   // picture, name over followers, Follow on one line
        assertTrue(Screens.sameLine(user.findViewById(R.id.avatarView), user.findViewById(R.id.tv_name))
                && Screens.sameLine(user.findViewById(R.id.tv_name), user.findViewById(R.id.tv_follow)));
        search.findViewById(R.id.back).performClick();   // leaving keeps the word and counts it
        assertTrue(search.isFinishing());
        // The harness leaves a finished activity's lifecycle open, so close drives this one to
        // destroy before the hot-word count is read.
        close(search);
        // hot is the store's live word-to-count map. getIntValue gives 0 for a word not yet
        // present, which the loop below relies on.
        JSONObject hot = TestApp.server.store.seed.getJSONObject("hot_words");
        // Polls up to 40 times, running the app 100 ms each time, which is about 4 s in all. It
        // stops as soon as "Market" has a count.
        for (int i = 0; i < 40 && hot.getIntValue("Market") == 0; i++) {
            Screens.run(100);
        }
        // The count must be exactly 1, so leaving the screen counted the word once.
        assertEquals(1, hot.getIntValue("Market"));
        // history kept: the next search screen lists it
        main.startActivity(new Intent(main, SearchActivity.class));
        Activity again = Screens.runUntil(SearchActivity.class, 5000);
        await(again, "Market");
        assertEquals(View.VISIBLE, again.findViewById(R.id.frame_history).getVisibility());
        ViewGroup history = again.findViewById(R.id.fl_layout_history);
        // The first child of the history layout must be "Market", the word on screen when the
        // previous search screen was left.
        assertEquals("Market", ((TextView) history.getChildAt(0)).getText().toString());
    }

    /** Runs the lifecycle of a finished activity to its end (the harness leaves that to the caller). */
    @SuppressWarnings("unchecked")
    private static void close(Activity a) {
        try {
            // Screens keeps the controllers it opened in a private static list named "opened",
            // which is read here through reflection.
            java.lang.reflect.Field f = Screens.class.getDeclaredField("opened");
            f.setAccessible(true);
            for (org.robolectric.android.controller.ActivityController<?> c
                    : (List<org.robolectric.android.controller.ActivityController<?>>) f.get(null)) {
                // Matches by identity, so only the controller that owns this activity is driven.
                if (c.get() == a) {
                    // Pause, stop and destroy run in lifecycle order. A controller cannot skip
                    // straight to destroy from resumed.
                    c.pause().stop().destroy();
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of leaving the activity open
            // without notice.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Covers starring and unstarring an event post, voting in a poll, a vote the server refuses, the
 * layout and colours of the poll's rows, and a flash post's bull and bear votes and voters. All of
 * it runs as user 1001 on a 400×800 dp xhdpi screen. Store edits are made under the store's lock
 * before the screens read them. `own()` finds a view by id outside the list container, where the
 * header repeats ids. The `option()` overloads read either an answer's row on screen or an
 * answer's voters in the store, and `starers()` returns a copy of the starers taken under the
 * lock.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.member.FlashBBActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;

/** J15: star and unstar an event post; vote in a poll, once refused because the user has voted from elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class J15StarVoteTest extends ReadingJobs {

    @Test
    public void J15_starAndVote() {
        MainActivity main = start();
        signIn("1001");
        // Home's Event list has loaded: its rows take star events too
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        await(main, "Event: ETH network upgrade");
        // an event post: its detail shows the star
        PostDetailActivity d = openPost(main, "3101");
        await(d, "Event: ETH network upgrade goes live");
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_star).getVisibility());
        // no Bullish or Bearish on a post that is not a flash
        assertFalse(d.findViewById(R.id.tv_good).isShown() || d.findViewById(R.id.tv_bad).isShown());
        // the screen's own star (the header's operate row has ids alike)
        TextView stars = (TextView) own(d, R.id.tv_star_count);
        View star = own(d, R.id.iv_star);
        star.performClick();
        until("starred", () -> starers("3101").contains("1001"));
        // Both the count and the selected state must update; one star shows as "1".
        until("count shown", () -> "1".equals(stars.getText().toString()) && star.isSelected());
        star.performClick();
        until("unstarred", () -> starers("3101").isEmpty());
        // At zero stars the count view is hidden (GONE), not showing "0".
        until("icon off", () -> !star.isSelected() && stars.getVisibility() == View.GONE);
        d.finish();

        // Seconds since the epoch, the unit the store's `ct` and `rt` fields take here.
        long now = System.currentTimeMillis() / 1000;
        synchronized (TestApp.server.store) {
            // Seeds poll 3903 of type 20 with two answers. Answer o1 already holds voter 1002 and
            // o2 holds none.
            TestApp.server.store.posts.put("3903", JSON.parseObject("{\"pid\":\"3903\",\"uid\":\"1003\",\"type\":20,"
                    + "\"text\":\"\",\"title\":\"Where does BTC close the week?\",\"tids\":[\"2001\"],\"imgs\":[],\"options\":["
                    + "{\"opid\":\"o1\",\"text\":\"Above the high\",\"likers\":[\"1002\"]},"
                    + "{\"opid\":\"o2\",\"text\":\"Below the high\",\"likers\":[]}],\"ct\":" + now + ",\"rt\":" + now + ",\"likers\":[]}"));
        }
        PostDetailActivity v = openPost(main, "3903");
        await(v, "Where does BTC close the week?", "Above the high", "Below the high");

        // voted meanwhile from another device: the stand-in refuses, the pick is undone
        synchronized (TestApp.server.store) {
            // Adding 1001 to o1 makes the user look as if they had already voted, so the vote for
            // o2 below is refused.
            option("3903", 0).add("1001");
        }
        vote(v, "Below the high");
        until("refused", () -> "You have voted already".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, o2 stays empty in the store and the screen drops the pick.
        assertTrue(option("3903", 1).isEmpty());
        assertFalse(option(v, "Below the high").findViewById(R.id.btn_vote).isSelected());

        synchronized (TestApp.server.store) {
            // With 1001 removed again, the next vote is accepted.
            option("3903", 0).remove("1001");
        }
        vote(v, "Below the high");
        until("vote stored", () -> option("3903", 1).contains("1001"));
        // Two votes in all: 1002 on o1 and 1001 on o2.
        await(v, "2 votes");
        assertEquals(1, option("3903", 0).size());
        // an answer's dot, words and share on one line, its bar (half, for 1 of 2 votes) behind them
        Screens.run(500);
        View row = option(v, "Below the high");
        View words = row.findViewById(R.id.vote_option_title);
        View bar = row.findViewById(R.id.vote_bar);
        assertTrue(Screens.sameLine(words, row.findViewById(R.id.btn_vote)) && Screens.sameLine(words, row.findViewById(R.id.vote_percent)));
        assertTrue(Screens.sameLine(words, bar));
        // One of two votes gives a bar half the row's width, within 1 px. For example, a 700 px
        // row must have a bar 349 to 351 px wide.
        assertEquals(row.getWidth() / 2f, bar.getWidth(), 1);
        // the chosen answer's mark stands out from the other's
        assertNotEquals(mark(v, "Below the high"), mark(v, "Above the high"));
        // the other option's share reads in the night skin
        assertEquals(android.support.v4.content.ContextCompat.getColor(v, R.color.CT_1_night),
                ((TextView) option(v, "Above the high").findViewById(R.id.vote_percent)).getCurrentTextColor());

        // a flash voted bull and bear: its detail counts both votes and shows the voters
        synchronized (TestApp.server.store) {
            // The `presses` object of flash post 3007 gets 1 from 1002 and -1 from 1003, which is
            // the "2 votes" awaited below.
            Store.obj(post("3007"), "presses").fluentPut("1002", 1).fluentPut("1003", -1);
        }
        PostDetailActivity flash = openPost(main, "3007");
        await(flash, "Flash: a large BTC transfer", "2 votes");
        assertTrue(flash.findViewById(R.id.tv_good).isShown() && flash.findViewById(R.id.tv_bad).isShown());
        // the voters' avatars show; a finger on the count opens who pressed what
        android.view.ViewGroup voters = flash.findViewById(R.id.ll_container);
        // Both voters' avatars must be in the container, and the second must be visible and laid
        // out with a nonzero height.
        until("voters' avatars", () -> voters.getChildCount() == 2 && voters.getChildAt(1).isShown() && voters.getChildAt(1).getHeight() > 0);
        tap(flash.findViewById(R.id.ll_count));
        assertNotNull(Screens.runUntil(FlashBBActivity.class, 5000));
    }

    private static View own(PostDetailActivity d, int id) {
        return own(d.getWindow().getDecorView(), d.findViewById(R.id.fl_container), id);
    }

    private static View own(View v, View skip, int id) {
        if (v == skip) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        // The `instanceof` test in the loop condition makes a leaf view end the loop at once, so
        // the search falls through to null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = own(((android.view.ViewGroup) v).getChildAt(i), skip, id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static void vote(PostDetailActivity v, String text) {
        // a finger at the right half of the answer's line, past its words
        View words = find(v.getWindow().getDecorView(), text);
        assertTrue(Screens.onScreen(words));
        // Taps the root view at 75% of its width, at the vertical middle of the answer's text. At
        // 400 dp xhdpi the root is 800 px wide, so the tap lands at x = 600, past the words.
        tapAt(words.getRootView(), words.getRootView().getWidth() * 0.75f, Screens.at(words)[1] + words.getHeight() / 2f);
        // Voting asks for confirmation; "SURE" in the latest dialog sends the vote.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SURE");
    }

    /** The colour the answer's mark shows. */
    private static int mark(PostDetailActivity v, String text) {
        // Returns the colour of the drawable on the answer's vote mark, as read by
        // `Screens.colour`.
        return Screens.colour(((android.widget.ImageView) option(v, text).findViewById(R.id.btn_vote)).getDrawable());
    }

    /** The row of the option (its root_view is what a finger taps). */
    private static View option(PostDetailActivity v, String text) {
        View t = find(v.getWindow().getDecorView(), text);
        // Climbs from the answer's text to the enclosing view with id `root_view`.
        while (t.getId() != R.id.root_view) {
            t = (View) t.getParent();
        }
        return t;
    }

    private static JSONArray option(String pid, int i) {
        // The voters of answer `i` sit in its `likers` array, in the order of the post's options.
        return post(pid).getJSONArray("options").getJSONObject(i).getJSONArray("likers");
    }

    private static JSONArray starers(String pid) {
        synchronized (TestApp.server.store) {
            JSONArray a = post(pid).getJSONArray("starers");
            // Returns an empty array when the post has no starers field. Otherwise it returns a
            // clone taken under the lock, so later writes by the server do not change what the
            // caller checks.
            return a == null ? new JSONArray() : (JSONArray) a.clone();
        }
    }
}

/*
 * Tests the post-detail screen for reader 1002. Extra comments, a reply and likers are seeded into
 * the store before the post opens. The first test covers comment sorting (HOT, then New), the
 * author-only filter, the bottom bar, the likers' avatar row and its screen, and the read-power
 * reward. The second checks that a post marked deleted opens as gone. Layout is checked through
 * window positions, and text contrast against the button's background colour.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.member.LikesUserActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.PeopleGetPowerActivity;
import top.pivot.community.widget.WebImageView;

/** J13: a post opens with its comments; sort, author only, likers, readers who got POWER. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class J13PostDetailTest extends ReadingJobs {

    @Test
    public void J13_readPostAndComments() {
        MainActivity main = start();
        signIn("1002");
        // Seeds the store under its lock before opening, so the first load already sees these
        // comments and likers.
        synchronized (TestApp.server.store) {
            // the older comment has a like (first by HOT), the author answers too; two users like the post
            TestApp.server.store.comments.get("4001").getJSONArray("likers").add("1003");
            // `JSONObject(true)` keeps insertion order. This comment by 1003 counts as the
            // author's, as the author-only step relies on.
            TestApp.server.store.comments.put("4901", new JSONObject(true).fluentPut("cid", "4901").fluentPut("pid", "3001")
                    .fluentPut("uid", "1003").fluentPut("text", "Author here: still waiting.").fluentPut("ct", 1735700000L));
            // A reply from 1004 to comment 4001, linked through `org_cid` and `root_cid`.
            TestApp.server.store.comments.put("4902", new JSONObject(true).fluentPut("cid", "4902").fluentPut("pid", "3001")
                    .fluentPut("uid", "1004").fluentPut("text", "Same here.").fluentPut("ct", 1735710000L)
                    .fluentPut("org_cid", "4001").fluentPut("root_cid", "4001"));
            post("3001").put("likers", new JSONArray().fluentAdd("1001").fluentAdd("1004"));
        }
        PostDetailActivity d = openPost(main, "3001");
        await(d, "BTC held the weekly support", "Agreed, the volume says wait.", "Support held three times now.", "HOT", "Same here.");
        // Checks the default HOT order first: the liked older comment leads.
        assertOrder(d, "Agreed, the volume", "Support held", "Author here");
        pageLoaded(d);
        // the bottom bar shows; the comment editor waits for the keyboard
        assertTrue(d.findViewById(R.id.ll_bottom).isShown() && !d.findViewById(R.id.et_comment).isShown());
        // its words: the entry once, the comments' picture beside their count, the like control with its mark
        View bar = d.findViewById(R.id.ll_bottom);
        // The bar shows the entry text but no separate "Comment" word. The comment picture and its
        // count must share a line, and the like icon must have a drawable.
        assertTrue(find(bar, "Write a comment…") != null && find(bar, "Comment") == null
                && Screens.sameLine(bar.findViewById(R.id.view_comment), bar.findViewById(R.id.tv_comment_count))
                && ((android.widget.ImageView) bar.findViewById(R.id.iv_like)).getDrawable() != null);

        // Opens the sort control (labelled HOT) and picks New, then waits until the newer comment
        // precedes the older one.
        click(d, "HOT");
        click(d, "New");
        until("newest first", () -> before(Screens.texts(d), "Support held", "Agreed, the volume"));
        assertOrder(d, "Support held", "Agreed, the volume", "Author here");

        click(d, "All");
        // The author-only choice sits in the latest popup window, opened by tapping "All".
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Author only");
        until("author only", () -> !Screens.texts(d).contains("Agreed, the volume says wait."));
        assertTrue(Screens.texts(d).contains("Author here: still waiting."));
        assertTrue(!Screens.texts(d).contains("Support held three times now."));
        // the author's comment shows no replies of another's
        assertTrue(Screens.texts(d).stream().noneMatch(t -> t.contains("Same here.")));

        // the likers' avatars and their count share one row; a finger on the count opens the likers
        android.view.ViewGroup avatars = d.findViewById(R.id.ll_container);
        android.view.View count = d.findViewById(R.id.ll_count);
        // Two likers were seeded, so two avatar children are expected.
        until("likers' avatars", () -> avatars.getChildCount() == 2);
        int[] a = new int[2];
        int[] c = new int[2];
        avatars.getChildAt(1).getLocationInWindow(a);
        count.getLocationInWindow(c);
        // Avatars are 40 dp tall, and the second one ends at or left of the count's left edge on
        // the same window y.
        assertEquals(top.pivot.community.utils.UIUtils.dpToPx(40), avatars.getChildAt(1).getHeight());
        assertEquals("one row", c[1], a[1]);
        assertTrue(avatars.getChildAt(1).isShown() && a[0] + avatars.getChildAt(1).getWidth() <= c[0]);
        WebImageView liker = avatars.getChildAt(1).findViewById(R.id.wiv_avatar);   // no picture of theirs: the placeholder shows
        // This liker has no picture, so Fresco's hierarchy must hold a placeholder image.
        assertTrue(liker.getHierarchy().hasPlaceholderImage());
        tap(count);
        LikesUserActivity likers = Screens.runUntil(LikesUserActivity.class, 5000);
        await(likers, "Alice Chen", "Dave Market");
        likers.finish();

        // reading the post gives POWER; the reader then shows among those who got it. The button's words read on it in either state
        onButton(d, "Get reading power");
        onButton(d, "Read");
        tap(d.findViewById(R.id.ll_get_read_power));
        // Tapping stores one reader entry for the post, and the entry's uid is checked to be 1002.
        until("reward stored", () -> post("3001").getJSONArray("readers").size() == 1);
        assertEquals("1002", post("3001").getJSONArray("readers").getJSONObject(0).getString("uid"));
        // The readers count on the screen follows the stored reward.
        until("count shown", () -> "1".equals(((android.widget.TextView) d.findViewById(R.id.tv_detail_people_count)).getText().toString()));
        onButton(d, "POWER earned");
        onButton(d, "Get reading power");
        // the readers' and POWER totals each with its word, in one row
        android.view.View totals = (android.view.View) d.findViewById(R.id.tv_detail_people_count).getParent();
        assertTrue(totals.isShown() && find(totals, "Readers") != null && find(totals, "POWER earned") != null);
        // Tapping the rewards area opens the list of readers who got POWER.
        d.findViewById(R.id.fl_detail_list_rewards).performClick();
        PeopleGetPowerActivity readers = Screens.runUntil(PeopleGetPowerActivity.class, 5000);
        await(readers, "Bob Miller");
    }

    @Test
    public void J13_deletedPostShowsGone() {
        MainActivity main = start();
        synchronized (TestApp.server.store) {
            // Marks the post deleted in the store before it is opened.
            post("3009").put("deleted", true);
        }
        PostDetailActivity d = openPost(main, "3009");
        await(d, "Post deleted");
    }

    /** The word shows within the read-power button and reads on its colour. */
    private static void onButton(PostDetailActivity d, String word) {
        // The word must lie wholly inside the button's window bounds, and its text colour must
        // read against the colour taken from the button's background.
        View button = d.findViewById(R.id.ll_get_read_power);
        android.widget.TextView w = (android.widget.TextView) find(button, word);
        int[] b = Screens.at(button);
        int[] at = Screens.at(w);
        assertTrue(word, at[0] >= b[0] && at[1] >= b[1] && at[0] + w.getWidth() <= b[0] + button.getWidth() && at[1] + w.getHeight() <= b[1] + button.getHeight());
        assertTrue(word + " contrast", Screens.readable(w.getCurrentTextColor(), Screens.colour(button.getBackground())));
    }

    private static boolean before(List<String> texts, String a, String b) {
        // True only when both parts are found and the first one occurs earlier. A missing part
        // yields false rather than a throw.
        int i = index(texts, a);
        int j = index(texts, b);
        return i >= 0 && j >= 0 && i < j;
    }

    private static int index(List<String> texts, String part) {
        // Returns the index of the first text containing the part, or -1 when none does.
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private static void assertOrder(PostDetailActivity d, String... parts) {
        // Checks each adjacent pair, so three parts assert a full order. The message lists all
        // texts for diagnosis.
        List<String> texts = Screens.texts(d);
        for (int i = 1; i < parts.length; i++) {
            assertTrue(parts[i - 1] + " before " + parts[i] + " in " + texts, before(texts, parts[i - 1], parts[i]));
        }
    }
}

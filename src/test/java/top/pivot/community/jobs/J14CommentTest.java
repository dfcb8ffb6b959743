/*
 * Drives a post's detail screen through the life of a comment and checks each step against both
 * the test server's in-memory store and what the screen shows. Every UI action is followed by
 * `until` on a store condition. `live()` counts the comments that are not flagged deleted,
 * `last()` returns the newest stored comment, and `row()` maps a shown text to its list row. The
 * steps must run in this order: the reply, like, report and delete all act on rows that exist only
 * after the earlier steps, and the count checks assume the seeded post starts with two comments.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;

/** J14: a comment and a reply are stored and show with the count raised; a comment is liked, reported, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J14CommentTest extends ReadingJobs {

    @Test
    public void J14_commentReplyLikeReportDelete() {
        PostDetailActivity d = openPost(start(), "3001");
        // Signing in as 1002 after the post is open makes every later send belong to 1002, which
        // the uid check relies on.
        signIn("1002");
        await(d, "Agreed, the volume says wait.");
        pageLoaded(d);
        TextView count = d.findViewById(R.id.tv_comment_count);
        assertEquals("2", count.getText().toString());
        // The baseline for all later count checks. Comparing against `n` rather than a fixed
        // number keeps the checks right even if the store holds comments already flagged deleted.
        long n = live();

        // an empty comment cannot be sent
        d.findViewById(R.id.tv_send).performClick();
        // Running the looper for 300 ms gives any request from the empty send time to reach the
        // store, so an unchanged count means nothing was stored.
        Screens.run(300);
        assertEquals(n, live());

        send(d, "Thin volume, thin conviction.");
        // For example, with `n = 2` the wait ends once the store holds three comments that are not
        // flagged deleted.
        until("comment stored", () -> live() == n + 1);
        // Relies on the store's iteration order putting the newest comment last. The test keeps
        // this object and later polls its deleted flag.
        JSONObject mine = last();
        assertEquals("1002", mine.getString("uid"));
        assertEquals("3001", mine.getString("pid"));
        await(d, "Thin volume, thin conviction.");
        // The shown count goes from 2 to 3 with the user's own comment.
        assertEquals("3", count.getText().toString());

        // a reply to Alice's comment
        View alice = row(d, "Agreed, the volume says wait.");
        alice.findViewById(R.id.tv_reply).performClick();
        Screens.run(200);
        send(d, "Same here.");
        until("reply stored", () -> live() == n + 2);
        // Comment 4001 is the one shown with the replied-to text, so a reply straight to it has
        // the same parent and root.
        assertEquals("4001", last().getString("org_cid"));
        assertEquals("4001", last().getString("root_cid"));
        await(d, "Same here.");

        // like Alice's comment, report Dave's
        android.widget.ImageView like = row(d, "Agreed, the volume says wait.").findViewById(R.id.iv_like);
        assertNotNull("the like control shows a picture", like.getDrawable());
        tap(like);
        // The like is checked in the store on comment 4001, the row tapped just above.
        until("like stored", () -> TestApp.server.store.comments.get("4001").getJSONArray("likers").contains("1002"));
        View dislike = row(d, "Agreed, the volume says wait.").findViewById(R.id.iv_dislike);   // its dislike mark within the row's line
        // The dislike mark's right edge must fall within its parent's width, so it is not pushed
        // out of the row.
        assertTrue(dislike.getRight() <= ((View) dislike.getParent()).getWidth());
        row(d, "Support held three times now.").performLongClick();
        Screens.run(200);
        click(d, "Report");
        View reason = (View) find(d.getWindow().getDecorView(), "Abusive").getParent();   // a reason row a finger finds
        // A reason row must be exactly 48 dp tall, converted to pixels for the test screen.
        assertEquals(top.pivot.community.utils.UIUtils.dpToPx(48), reason.getHeight());
        click(d, "Abusive");
        // The report must name comment 4002, the long-pressed one, together with the reason that
        // was picked.
        until("report stored", () -> TestApp.server.store.reports.stream()
                .anyMatch(r -> "4002".equals(r.getString("report_id")) && "Abusive".equals(r.getString("reason"))));

        // my name on my comment opens my page: under its header my comments show on the screen, with no words that lead nowhere
        tap(find(row(d, "Thin volume, thin conviction."), "Bob Miller"));
        // Waits up to 5000 ms for the member screen to come to the front.
        MemberDetailActivity me = Screens.runUntil(MemberDetailActivity.class, 5000);
        click(me, "Comments");
        await(me, "BTC held the weekly support");   // a row of my comments, with the post it answers
        frame(me.getWindow().getDecorView());   // the pages slide to it as the screen draws
        Screens.run(300);
        View myComment = find(me.getWindow().getDecorView(), "BTC held the weekly support");
        assertTrue(Screens.onScreen(myComment));
        // The row holding the user's comment must not contain that string anywhere.
        assertNull(find(MarketJobs.rowOf(myComment), "What is PVT?"));
        // dragging the list up rolls the header away and the title bar shows my name
        MarketJobs.drag(myComment, -250);
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_title).getVisibility());
        // Closing the member screen and running the looper brings the post screen back for the
        // delete step.
        me.finish();
        Screens.run(300);

        // delete my comment
        row(d, "Thin volume, thin conviction.").performLongClick();
        Screens.run(200);
        click(d, "Delete");
        // Confirms in the latest dialog, the one the Delete option opened.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE");
        // The deleted comment is flagged in the store rather than removed, which is why `live()`
        // filters on this flag.
        until("deleted", () -> mine.getBooleanValue("deleted"));
        // The screen must also drop the row, not only the store.
        until("gone", () -> !Screens.texts(d).contains("Thin volume, thin conviction."));
    }

    /**
     * Fills the comment field, taps send and runs 300 ms. It does not wait on the store; callers
     * follow it with `until`.
     */
    private static void send(PostDetailActivity d, String text) {
        ((EditText) d.findViewById(R.id.et_comment)).setText(text);
        d.findViewById(R.id.tv_send).performClick();
        Screens.run(300);
    }

    private static long live() {
        // Counts only comments not flagged deleted, because a deleted comment stays in the map and
        // `size()` would not drop.
        return TestApp.server.store.comments.values().stream().filter(c -> !c.getBooleanValue("deleted")).count();
    }

    private static JSONObject last() {
        // Walks the whole map and keeps the last value visited, so the result depends on map
        // order. It returns null when the store has no comments.
        JSONObject last = null;
        for (JSONObject c : TestApp.server.store.comments.values()) {
            last = c;
        }
        return last;
    }

    /** The comment row (item_comment) that shows the text. */
    private static View row(PostDetailActivity d, String text) {
        // Climbs from the view showing the text up to the list's direct child, which is the whole
        // comment row, so the row's own controls can be found by id.
        View v = find(d.findViewById(R.id.recyclerview), text);
        while (v.getParent() != d.findViewById(R.id.recyclerview)) {
            v = (View) v.getParent();
        }
        return v;
    }
}

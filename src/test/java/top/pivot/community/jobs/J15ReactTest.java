/*
 * Exercises reactions on posts as user 1001. These are reporting from a feed row, dislike then
 * like, saving and reporting through the option sheet, sharing via the clipboard, the author's
 * like badge, and deleting an own post, including a delete the server answers as already gone.
 * Each UI step is followed by `until` on the test server's store, and store edits are made while
 * holding the store's lock. `option()` and `own()` find the screen's own option button rather than
 * the one in the list header, `feedOption()` finds a feed row's button, and `me()` reads user 1001
 * from the store.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;

/** J15: like, collect, report and delete a post change the stand-in's state and what shows; deleting what is gone: -2009. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class J15ReactTest extends ReadingJobs {

    @Test
    public void J15_likeCollectReportDelete() {
        MainActivity main = start();
        signIn("1001");
        // a feed row's options, by a finger on the picture of its author row: report the post
        until("a feed row", () -> feedOption(main) != null);
        tapPicture(feedOption(main));
        click(main, "Report");
        click(main, "Spam");
        until("reported from the feed", () -> TestApp.server.store.reports.stream()
                .anyMatch(r -> r.getIntValue("report_type") == 2 && "Spam".equals(r.getString("reason"))));
        PostDetailActivity d = openPost(main, "3004");
        await(d, "EOS broke out of the triangle");
        TextView likes = d.findViewById(R.id.tv_like_count);
        // The seeded post shows a score of 3.
        assertEquals("3", likes.getText().toString());

        // dislike, then like: the score moves by two
        d.findViewById(R.id.view_like).performClick();
        // The like control opens a popup window. Robolectric's latest popup gives access to its
        // dislike button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_dislike).performClick();
        until("dislike stored", () -> post("3004").getJSONArray("dislikers").contains("1001"));
        assertTrue(!post("3004").getJSONArray("likers").contains("1001"));
        // The score falls from 3 to 1: the user's like is taken off and a dislike added, which is
        // the move by two.
        assertEquals("1", likes.getText().toString());

        // save and report through the option sheet
        option(d);
        click(d, "Save");
        until("collected", () -> me().getJSONArray("collections").contains("3004"));
        option(d);
        click(d, "Report");
        click(d, "Misleading");
        until("reported", () -> TestApp.server.store.reports.stream()
                .anyMatch(r -> "3004".equals(r.getString("report_id")) && r.getIntValue("report_type") == 2));

        // share: the text copied names the post's link
        d.findViewById(R.id.view_share).performClick();
        Screens.run(300);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String shared = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The spaces on both sides make the link stand as a separate word in the copied text.
        assertTrue(shared, shared.contains(" https://" + TestApp.server.address() + "/h5/post?pid=3004 "));

        // like it: its author's Me tab counts the like on the next badge poll
        Screens.run(300);
        d.findViewById(R.id.view_like).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_like).performClick();
        until("like stored", () -> post("3004").getJSONArray("likers").contains("1001"));
        // Signs in as 1004 and selects tab 3, the Me tab named above, to see the badge from that
        // user's side.
        signIn("1004");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Advances the main looper's clock by 61 seconds so the next scheduled badge poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        until("likes badge", () -> "1".equals(((TextView) main.findViewById(R.id.tv_notify_count)).getText().toString()));
        // Switches back to 1001, who owns post 3006 deleted below.
        signIn("1001");

        // delete an own post; a second delete of the same post finds it gone
        d.finish();
        PostDetailActivity own = openPost(main, "3006");
        await(own, "A short list of the week's upgrades");
        option(own);
        // Flags the post deleted before the confirm, so the server answers this delete as already
        // gone and the screen shows its toast. The store's lock is held because the server side
        // reads the store too.
        synchronized (TestApp.server.store) {
            post("3006").put("deleted", true);
        }
        click(own, "Delete");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE");
        until("gone answered", () -> "The post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the flag again so that the second delete succeeds.
        synchronized (TestApp.server.store) {
            post("3006").put("deleted", false);
        }
        option(own);
        click(own, "Delete");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE");
        until("deleted", () -> post("3006").getBooleanValue("deleted"));
        // After a successful delete the detail screen finishes itself.
        until("closed", own::isFinishing);

        PostDetailActivity again = openPost(main, "3006");
        // Reopening the deleted post must show the "Post deleted" text.
        await(again, "Post deleted");
    }

    /** The screen's own option button (the header's member row has one too). */
    private static void option(PostDetailActivity d) {
        // Searches from the window's root but skips the list container, where the header's option
        // button lives.
        android.view.View v = own(d.getWindow().getDecorView(), d.findViewById(R.id.fl_container));
        // a click right after another bound click is dropped by the binding's debounce: click again until the sheet shows
        until("option sheet", () -> {
            v.performClick();
            Screens.run(100);
            return d.findViewById(R.id.bottom_sheet) != null;
        });
    }

    private static android.view.View feedOption(MainActivity main) {
        // Returns the first touchable option button in the main window, or null when none is laid
        // out yet.
        return main.getWindow().getDecorView().getTouchables().stream().filter(v -> v.getId() == R.id.iv_option).findFirst().orElse(null);
    }

    private static android.view.View own(android.view.View v, android.view.View skip) {
        // Skipping the whole `skip` subtree keeps the search from returning the header's button
        // inside the list.
        if (v == skip) {
            return null;
        }
        if (v.getId() == R.id.iv_option) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = own(((android.view.ViewGroup) v).getChildAt(i), skip);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static com.alibaba.fastjson.JSONObject me() {
        return TestApp.server.store.users.get("1001");
    }
}

/*
 * Checks reposting end to end as user 1004. Seeded reposts must show in the following feed with
 * the right quoted card, grid and colours. The repost form must quote the original, enforce a
 * 300-character limit, store the repost with its `org_pid` and an optional comment on the
 * original, and put the repost first in the feed. A repost of a post deleted meanwhile must be
 * refused, and the form must lay out properly for a video post. `put()` writes raw post JSON into
 * the store under its lock, `repost()` finds a stored type-10 post by its text, `repostFrom()`
 * opens the option sheet and picks Repost, and `followPage()` returns the following feed's
 * fragment.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.follow.FollowPostFragment;
import top.pivot.community.ui.home.HomeFragment;
import top.pivot.community.ui.post.RetweetActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.recommend.PostAdapter;

/** J16: a repost written from a post's option sheet is stored, with its comment, and shows first in the following feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class J16RepostTest extends ReadingJobs {

    @Test
    public void J16_repost() {
        MainActivity main = start();
        signIn("1004");
        // Bob's picture post and video post, reposted by CryptoCarol (whom dave follows): a picture repost on top
        long now = System.currentTimeMillis() / 1000;
        // The originals are 60 s old: 3951 carries two pictures and 3952 a 10-second video that
        // uses the picture object as its cover.
        put("3951", 2, "1002", "Two charts of the day.", null, now - 60, ",\"imgs\":[" + IMAGE + "," + IMAGE + "]");
        put("3952", 30, "1002", "Ten seconds of the order book.", null, now - 60,
                ",\"videos\":[{\"urls\":[{\"url\":\"https://127.0.0.1/v.mp4\"}],\"cover\":" + IMAGE + ",\"w\":200,\"h\":120,\"dur\":10}]");
        // Reposts by 1003, who the signed-in user follows: 3953 is 10 s old, 3957 is 15 s old and
        // 3954 is 20 s old. Newest first, the picture repost is on top and the link repost second.
        put("3953", 10, "1003", "Pictures.", "3951", now - 10, ",\"feed\":[{\"uid\":\"1003\",\"text\":\"Pictures.\"}]");
        put("3954", 10, "1003", "Video.", "3952", now - 20, "");
        // and a link repost, second in the feed
        put("3956", 1, "1002", "Fees, explained.", null, now - 60, ",\"card\":{\"url\":\"\",\"title\":\"A primer on the fee market\"}");
        put("3957", 10, "1003", "Link.", "3956", now - 15, "");
        // Posts a login-state event on the default EventBus after seeding; the following feed is
        // then awaited to hold rows.
        org.greenrobot.eventbus.EventBus.getDefault().post(new top.pivot.community.ui.auth.LoginStateChangeEvent());
        // the following feed (dave follows CryptoCarol) has rows, so the new post is put on top
        FollowPostFragment following = followPage(main);
        BHRefreshLayout refresh = (BHRefreshLayout) FeedJobs.find(following.getView(), BHRefreshLayout.class);
        RecyclerView rv = refresh.getRecyclerView();
        PostAdapter feed = (PostAdapter) rv.getAdapter();
        // Waits until the feed's adapter holds data, before looking for its rows on screen.
        until("following feed", () -> !feed.getData().isEmpty());
        // the picture repost keeps its Share / Comment / like row on screen, its quoted text in the night skin's colour
        FeedJobs.awaitRows(rv, "Two charts of the day.");
        View pictures = FeedJobs.row(rv, "Two charts of the day.");
        // Draws the window so views have their laid-out positions before the on-screen checks.
        frame(main.getWindow().getDecorView());
        assertTrue(Screens.onScreen(pictures.findViewById(R.id.tv_share)));
        assertEquals(ContextCompat.getColor(main, R.color.CT_1_night), ((TextView) pictures.findViewById(R.id.tvPostContent)).getCurrentTextColor());
        // as the repost form: the reposter's words, then the quoted post as one card, its author's line above its text
        View card = pictures.findViewById(R.id.ll_ori_post);
        TextView words = pictures.findViewById(R.id.tv_retweet);
        // The reposter's words must be "Pictures." and sit above the card. Inside the card, the
        // avatar and name share a line and the name sits above the quoted text.
        assertTrue(words.getText().toString().equals("Pictures.") && Screens.at(words)[1] < Screens.at(card)[1]
                && Screens.sameLine(card.findViewById(R.id.wiv_ori_avatar), card.findViewById(R.id.tv_ori_nick))
                && Screens.at(card.findViewById(R.id.tv_ori_nick))[1] < Screens.at(card.findViewById(R.id.tvPostContent))[1]);
        // a finger on the link repost's quoted card opens the quoted post
        tap(FeedJobs.row(rv, "Fees, explained.").findViewById(R.id.ll_card));
        PostDetailActivity link = Screens.runUntil(PostDetailActivity.class, 5000);
        await(link, "Fees, explained.");
        // The opened page must be the quoted post, so the reposter's name must not appear on it.
        assertFalse("not the repost's page", Screens.texts(link).contains("CryptoCarol"));
        link.finish();
        // another picture repost and a video repost come on top: the refreshed rows take each other's places (the video
        // the link's), each showing its own grid and no other row's link title
        put("3955", 10, "1003", "Pictures again.", "3951", now - 5, "");
        // The new reposts are 5 s and 7 s old, so after the refresh 3955 is first and 3958 second.
        put("3958", 10, "1003", "Video again.", "3952", now - 7, "");
        refresh.autoRefresh();
        until("refreshed", () -> "3955".equals(feed.getData().get(0).pid));
        Screens.run(500);
        // Checks only rows that have a video grid view. Each such row must show the video grid
        // only when it quotes the video post ("Ten…") and the picture grid only when it quotes the
        // picture post ("Two…"). No row may show a cover block, and only the row quoting the link
        // post ("Fees…") may hold the link's title.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.videoImages) != null) {
                String quoted = ((TextView) row.findViewById(R.id.tvPostContent)).getText().toString();
                assertEquals(quoted, quoted.startsWith("Ten"), row.findViewById(R.id.videoImages).isShown());
                assertEquals(quoted, quoted.startsWith("Two"), row.findViewById(R.id.postImages).isShown());
                assertFalse("no blank cover block: " + quoted, row.findViewById(R.id.wiv_ori_cover).isShown());
                assertEquals("the link's title on its own row only: " + quoted, quoted.startsWith("Fees"), find(row, "A primer on the fee market") != null);
            }
        }

        PostDetailActivity d = openPost(main, "3001");
        await(d, "BTC held the weekly support");
        RetweetActivity r = repostFrom(d);
        await(r, "BTC held the weekly support");
        EditText text = r.findViewById(R.id.et_content);
        TextView send = r.findViewById(R.id.tv_option);
        // the quoted post: its author above its text; a finger on it opens the post
        assertTrue(Screens.at(r.findViewById(R.id.tv_ori_nick))[1] + r.findViewById(R.id.tv_ori_nick).getHeight() <= Screens.at(r.findViewById(R.id.tvPostContent))[1]);
        tap(r.findViewById(R.id.tv_ori_nick));
        Screens.run(300);
        // The tap must bring a different post detail screen to the front, not the one the repost
        // form came from.
        assertTrue(Screens.follow() instanceof PostDetailActivity && Screens.follow() != d);
        Screens.follow().finish();
        Screens.run(300);

        // too long a text: the counter turns red and send does nothing
        text.setText(new String(new char[301]).replace('\0', 'x'));
        assertEquals("301/300", ((TextView) r.findViewById(R.id.tv_text_count)).getText().toString());
        assertFalse(send.isSelected());
        // With the text over the limit, the post count must stay the same after the tap and 500 ms
        // of running.
        int posts = TestApp.server.store.posts.size();
        send.performClick();
        Screens.run(500);
        assertEquals(posts, TestApp.server.store.posts.size());

        // a repost that also comments on the original
        text.setText("Worth a look: support held again.");
        // the Also comment row sits on screen under a finger, its tick drawn
        tap(r.findViewById(R.id.ll_comment));
        assertTrue(r.findViewById(R.id.iv_comment).isShown() && ((android.widget.ImageView) r.findViewById(R.id.iv_comment)).getDrawable() != null);
        assertTrue(r.findViewById(R.id.iv_comment).isSelected());
        send.performClick();
        until("repost stored", () -> repost("Worth a look: support held again.") != null);
        JSONObject p = repost("Worth a look: support held again.");
        assertEquals("1004", p.getString("uid"));
        assertEquals("3001", p.getString("org_pid"));
        // With "Also comment" on, the same text must also be stored as a comment on post 3001.
        assertTrue(TestApp.server.store.comments.values().stream()
                .anyMatch(c -> "3001".equals(c.getString("pid")) && "Worth a look: support held again.".equals(c.getString("text"))));
        until("screen closed", r::isFinishing);
        assertEquals("Your post was sent.", ShadowToast.getTextOfLatestToast());

        // the feed shows it first, with the original quoted
        d.finish();
        Screens.run(500);
        // The first feed item must be the new repost, carrying 3001 as its quoted post.
        assertEquals(p.getString("pid"), feed.getData().get(0).pid);
        assertEquals("3001", feed.getData().get(0).org_post.pid);
        await(main, "Worth a look: support held again.");

        // reposting a post that is gone: the server's answer shows and nothing is stored
        PostDetailActivity d2 = openPost(main, "3005");
        await(d2, "Three things I watch");
        RetweetActivity r2 = repostFrom(d2);
        // The post is flagged deleted after the form has loaded, so only the send meets the
        // deleted post.
        synchronized (TestApp.server.store) {
            post("3005").put("deleted", true);
        }
        ((EditText) r2.findViewById(R.id.et_content)).setText("Gone soon");
        r2.findViewById(R.id.tv_option).performClick();
        until("gone answered", () -> "The post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // On the refusal the form stays open and no repost with that text is stored.
        assertFalse(r2.isFinishing());
        assertTrue(repost("Gone soon") == null);
        r2.finish();
        d2.finish();

        // reposting the video post: the form shows its text field and Also comment on screen
        PostDetailActivity d3 = openPost(main, "3952");
        await(d3, "Ten seconds of the order book.");
        RetweetActivity r3 = repostFrom(d3);
        await(r3, "Ten seconds of the order book.");
        assertTrue(Screens.onScreen(r3.findViewById(R.id.et_content)) && Screens.onScreen(r3.findViewById(R.id.ll_comment)));
        assertFalse("no empty link card", r3.findViewById(R.id.ll_card).isShown());
    }

    /**
     * One picture object with the same URL in every URL field and a size of 200×120. It is used
     * for the picture grids and the video cover.
     */
    private static final String IMAGE = "{\"type\":0,\"url\":\"https://127.0.0.1/p.png\",\"raw_url\":\"https://127.0.0.1/p.png\",\"view_Url\":\"https://127.0.0.1/p.png\",\"thumb_url\":\"https://127.0.0.1/p.png\",\"w\":200,\"h\":120}";

    /**
     * Builds the post JSON by string concatenation, so `text` must not contain quotes or
     * backslashes. `more` is appended as is, so it must be empty or start with a comma. The title
     * is empty, `tids` is empty and `rt` equals `ct`. When `org` is null the post has no
     * `org_pid`.
     */
    private static void put(String pid, int type, String uid, String text, String org, long ct, String more) {
        synchronized (TestApp.server.store) {
            TestApp.server.store.posts.put(pid, JSONObject.parseObject("{\"pid\":\"" + pid + "\",\"type\":" + type + ",\"uid\":\"" + uid
                    + "\",\"text\":\"" + text + "\",\"title\":\"\",\"tids\":[],\"ct\":" + ct + ",\"rt\":" + ct
                    + (org == null ? "" : ",\"org_pid\":\"" + org + "\"") + more + "}"));
        }
    }

    private static JSONObject repost(String text) {
        synchronized (TestApp.server.store) {
            List<JSONObject> l = TestApp.server.store.posts.values().stream()
                    .filter(p -> p.getIntValue("type") == 10 && text.equals(p.getString("text"))).collect(Collectors.toList());
            // Returns the first match in the store's iteration order, or null when no repost has
            // that text.
            return l.isEmpty() ? null : l.get(0);
        }
    }

    /** Opens the post's option sheet and picks Repost. */
    private static RetweetActivity repostFrom(PostDetailActivity d) {
        // This lookup can return the header's option button, so the loop below picks the screen's
        // own one.
        View option = d.findViewById(R.id.iv_option);
        // the header has an option button too: the screen's own one is the first outside the list
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.iv_option && !isIn(v, d.findViewById(R.id.fl_container))) {
                option = v;
                break;
            }
        }
        final View button = option;
        // Clicks again until the sheet appears, because a click soon after another bound click is
        // dropped by the debounce.
        until("option sheet", () -> {
            button.performClick();
            Screens.run(100);
            return d.findViewById(R.id.bottom_sheet) != null;
        });
        click(d, "Repost");
        RetweetActivity r = Screens.runUntil(RetweetActivity.class, 5000);
        assertNotNull(r);
        return r;
    }

    private static boolean isIn(View v, View parent) {
        // Walks up the parent chain and stops at the first parent that is not a View, the top of
        // the window.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    private static FollowPostFragment followPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((ViewPager) f.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
                Screens.run(300);
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof FollowPostFragment) {
                        return (FollowPostFragment) c;
                    }
                }
            }
        }
        // Reached when Home has no following page, which fails the test.
        throw new AssertionError("no following page");
    }
}

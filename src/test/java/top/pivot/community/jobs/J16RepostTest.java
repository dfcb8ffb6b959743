package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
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
        org.greenrobot.eventbus.EventBus.getDefault().post(new top.pivot.community.ui.auth.LoginStateChangeEvent());
        // the following feed (dave follows CryptoCarol) has rows, so the new post is put on top
        FollowPostFragment following = followPage(main);
        PostAdapter feed = (PostAdapter) ((BHRefreshLayout) FeedJobs.find(following.getView(), BHRefreshLayout.class))
                .getRecyclerView().getAdapter();
        until("following feed", () -> !feed.getData().isEmpty());

        PostDetailActivity d = openPost(main, "3001");
        await(d, "BTC held the weekly support");
        RetweetActivity r = repostFrom(d);
        await(r, "BTC held the weekly support");
        EditText text = r.findViewById(R.id.et_content);
        TextView send = r.findViewById(R.id.tv_option);

        // too long a text: the counter turns red and send does nothing
        text.setText(new String(new char[301]).replace('\0', 'x'));
        assertEquals("301/300", ((TextView) r.findViewById(R.id.tv_text_count)).getText().toString());
        assertFalse(send.isSelected());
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
        assertTrue(TestApp.server.store.comments.values().stream()
                .anyMatch(c -> "3001".equals(c.getString("pid")) && "Worth a look: support held again.".equals(c.getString("text"))));
        until("screen closed", r::isFinishing);
        assertEquals("Your post was sent.", ShadowToast.getTextOfLatestToast());

        // the feed shows it first, with the original quoted
        d.finish();
        Screens.run(500);
        assertEquals(p.getString("pid"), feed.getData().get(0).pid);
        assertEquals("3001", feed.getData().get(0).org_post.pid);
        await(main, "Worth a look: support held again.");

        // reposting a post that is gone: the server's answer shows and nothing is stored
        PostDetailActivity d2 = openPost(main, "3005");
        await(d2, "Three things I watch");
        RetweetActivity r2 = repostFrom(d2);
        synchronized (TestApp.server.store) {
            post("3005").put("deleted", true);
        }
        ((EditText) r2.findViewById(R.id.et_content)).setText("Gone soon");
        r2.findViewById(R.id.tv_option).performClick();
        until("gone answered", () -> "The post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r2.isFinishing());
        assertTrue(repost("Gone soon") == null);
    }

    private static JSONObject repost(String text) {
        synchronized (TestApp.server.store) {
            List<JSONObject> l = TestApp.server.store.posts.values().stream()
                    .filter(p -> p.getIntValue("type") == 10 && text.equals(p.getString("text"))).collect(Collectors.toList());
            return l.isEmpty() ? null : l.get(0);
        }
    }

    /** Opens the post's option sheet and picks Repost. */
    private static RetweetActivity repostFrom(PostDetailActivity d) {
        View option = d.findViewById(R.id.iv_option);
        // the header has an option button too: the screen's own one is the first outside the list
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.iv_option && !isIn(v, d.findViewById(R.id.fl_container))) {
                option = v;
                break;
            }
        }
        final View button = option;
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
        throw new AssertionError("no following page");
    }
}

/*
 * Exercises the home feeds against TestApp.server's store. It checks Popular's first page and
 * paging, the follow-suggestion card and dismissing a member from it, and the banners. It then
 * adds a post and refreshes, checking that post's picture grid, POWER count and author line, and
 * its read mark after opening it. Last come the Opinion, Media, All and Trending pages and a
 * failed refresh. Store edits are made under the store's lock, and results are awaited with until
 * or awaitRows because the app answers asynchronously. Order matters: post 3901 is added midway
 * and later expected first on All.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import skin.support.content.res.SkinCompatResources;
import stub.server.Store;
import stub.server.StubServer;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.discuss.DiscussFragment;
import top.pivot.community.ui.follow.DiscoverFragment;
import top.pivot.community.ui.home.HomeMediaFragment;
import top.pivot.community.ui.home.HomeOpinionFragment;
import top.pivot.community.ui.home.RecommendFragment;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.PostReadUtil;

/** J09: the home pages fill from the stand-in, refresh, load more, read marks, banners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures drawn (in the legacy mode no picture view tells Fresco it shows, so none is fetched)
public class FeedJ09Test extends FeedJobs {

    private static List<String> pids(RecyclerView rv) {
        // Items of type 1000 are the follow cards, and they are left out so the lists hold post
        // ids only.
        return ((PostAdapter) rv.getAdapter()).getData().stream().filter(p -> p.type != 1000).map(p -> p.pid)
                .collect(Collectors.toList());
    }

    private static JSONObject picture(String name) {
        // Each picture points at the test server's /img path, with the same URL in all four URL
        // fields and a size of 300 by 200. new JSONObject(true) keeps the keys in insertion order.
        String url = "https://" + TestApp.server.address() + "/img/" + name + ".png";
        return new JSONObject(true).fluentPut("url", url).fluentPut("raw_url", url).fluentPut("view_Url", url).fluentPut("thumb_url", url)
                .fluentPut("w", 300).fluentPut("h", 200);
    }

    @Test
    public void J09_homeFeeds() {
        MainActivity main = start();
        // Popular: the newest posts not yet recommended to this user, under the banners
        RecommendFragment popular = page(main, 1, RecommendFragment.class);
        RecyclerView rv = list(popular);
        awaitRows(rv, "Binance forum: ask and answer");
        PostAdapter adapter = (PostAdapter) rv.getAdapter();
        JSONObject guest = user(AccountManager.getInstance().getId());
        // The guest's rec_seen must equal the shown post ids in the same order. So every post
        // shown was recorded as recommended, and nothing else was.
        assertEquals(pids(rv), guest.getJSONArray("rec_seen").toJavaList(String.class));
        assertEquals("3010", pids(rv).get(0));
        // with a card of people and communities to follow
        until("a follow card", () -> adapter.getData().stream().anyMatch(p -> p.type == 1000 && p.rec_items.size() > 0));
        // a finger on a suggested member's close mark: the stand-in keeps them out, the card and the next one show them no more
        RecListJson member = dismiss(rv, 1);
        until("member dismissed", () -> Store.list(guest, "no_rec_uids").contains(member.user.uid)
                && rows(strip(rv)).stream().noneMatch(r -> r.contains(member.user.nick)));
        // refreshCard gives the card's items after a new fetch. Items with no user are skipped,
        // and none of the rest may be the dismissed member.
        assertTrue(refreshCard(rv).stream().noneMatch(i -> i.user != null && member.user.uid.equals(i.user.uid)));
        // A head view count of 1 means the banner header is in place.
        until("banners", () -> adapter.getHeadViewCount() == 1);
        // back at the top, the banner draws the picture the stand-in names (it fades in over the frames drawn)
        rv.scrollToPosition(0);
        until("banner picture", () -> Screens.drawsAtCentre(rv.getChildAt(0).findViewById(R.id.wiv_cover)));
        // loads more by scrolling down: the rest, then no more
        int eligible;
        synchronized (store()) {
            // Counts the posts Popular can list, those neither deleted nor of type 4 or 40, under
            // the lock. Paging must reach exactly this many.
            eligible = (int) store().posts.values().stream().filter(p -> !p.getBooleanValue("deleted")
                    && p.getIntValue("type") != 4 && p.getIntValue("type") != 40).count();
        }
        assertTrue(eligible > 5);
        // Each scroll must add posts or until fails, so the loop ends once all eligible posts
        // show.
        while (pids(rv).size() < eligible) {
            int before = pids(rv).size();
            scrollToEnd(rv);
            until("more posts", () -> pids(rv).size() > before);
        }
        // Every eligible post was recorded once in rec_seen and shows once in the list, so paging
        // repeats none.
        assertEquals(eligible, guest.getJSONArray("rec_seen").size());
        assertEquals(eligible, pids(rv).stream().distinct().count());

        // a new post by someone else comes first after a refresh
        synchronized (store()) {
            // Post 3901 is by another user, 1004, and carries two pictures. It must lead Popular
            // after the refresh below.
            JSONObject p = new JSONObject(true).fluentPut("pid", "3901").fluentPut("uid", "1004").fluentPut("type", 2)
                    .fluentPut("text", "Fresh take: volume is back on the majors.").fluentPut("tids", new JSONArray())
                    .fluentPut("imgs", new JSONArray().fluentAdd(picture("volume")).fluentAdd(picture("majors")))
                    .fluentPut("ct", 1767225600L).fluentPut("rt", 1767225600L);
            store().posts.put("3901", p);
        }
        ((BHRefreshLayout) find(popular.getView(), BHRefreshLayout.class)).autoRefresh();
        until("the new post first", () -> "3901".equals(adapter.getData().get(0).pid));
        rv.scrollToPosition(0);
        awaitRows(rv, "Fresh take: volume is back");
        // its two pictures: a grid as wide as the row, two squares side by side
        View grid = row(rv, "Fresh take: volume is back").findViewById(R.id.postImages);
        // The grid spans the list's width and is taller than a third of it. For example, a list
        // 800 px wide needs a grid over 266 px tall.
        assertEquals(rv.getWidth(), grid.getWidth());
        assertTrue(grid.isShown() && grid.getHeight() > grid.getWidth() / 3);
        // the POWER it received: the count marked by the word, on one line
        View power = row(rv, "Fresh take: volume is back").findViewById(R.id.tag_power_count);
        // The new post has received no POWER, so its row must read "0 | POWER".
        assertTrue(rows(rv).stream().anyMatch(r -> r.contains("Fresh take: volume is back") && r.contains("0 | POWER")));
        // The count and its parent's second child must share one line.
        assertTrue(Screens.sameLine(power, ((android.view.ViewGroup) power.getParent()).getChildAt(1)));
        // its author's line: the name beside the avatar, no taller than the avatar
        View author = row(rv, "Fresh take: volume is back").findViewById(R.id.memberView);
        View avatar = author.findViewById(R.id.wiv_avatar);
        assertTrue(Screens.sameLine(avatar, author.findViewById(R.id.tv_nick)) && author.getHeight() == avatar.getHeight());

        // read marks: a post opened shows dimmed in the feed
        View row = row(rv, "Fresh take: volume is back");
        // Opening the post marks it read in PostReadUtil while the detail screen opens.
        row.performClick();
        PostDetailActivity detail = Screens.runUntil(PostDetailActivity.class, 10000);
        assertNotNull(detail);
        assertTrue(PostReadUtil.getInstance().isRead("3901"));
        detail.finish();
        Screens.run(300);
        TextView content = row(rv, "Fresh take: volume is back").findViewById(R.id.tvPostContent);
        // A read post's text uses the skin's CT_3 colour. Post 3001 was never opened, so it stays
        // unread.
        assertEquals(SkinCompatResources.getInstance().getColor(R.color.CT_3), content.getCurrentTextColor());
        assertFalse(PostReadUtil.getInstance().isRead("3001"));

        // Opinion (flag 50), Media (flag 20), All (every post, paged), Trending (communities by talk)
        RecyclerView opinion = list(page(main, 5, HomeOpinionFragment.class));
        // Opinion must list exactly 3005 then 3001, in that order.
        until("opinion", () -> pids(opinion).equals(java.util.Arrays.asList("3005", "3001")));
        RecyclerView media = list(page(main, 6, HomeMediaFragment.class));
        until("media", () -> pids(media).equals(java.util.Collections.singletonList("3006")));
        DiscoverFragment allPage = page(main, 7, DiscoverFragment.class);
        RecyclerView all = list(allPage);
        ((BHRefreshLayout) find(allPage.getView(), BHRefreshLayout.class)).autoRefresh();
        until("all, newest first", () -> !pids(all).isEmpty() && pids(all).get(0).equals("3901"));
        // At most five scrolls are made to page down to 3001.
        for (int i = 0; i < 5 && !pids(all).contains("3001"); i++) {
            scrollToEnd(all);
        }
        assertTrue(pids(all).containsAll(java.util.Arrays.asList("3007", "3008", "3001")));
        // Bullish and Bearish only on the flashes; like and dislike on the other posts
        PostAdapter allPosts = (PostAdapter) all.getAdapter();
        // The adapter position is the head view count plus the post's index in the data, so the
        // scroll lands on 3007.
        all.scrollToPosition(allPosts.getHeadViewCount() + allPosts.getData().indexOf(allPosts.getData().stream()
                .filter(p -> "3007".equals(p.pid)).findFirst().get()));
        Screens.run(300);
        int flashes = 0;
        int others = 0;
        // Child i and rows(all).get(i) are taken as the same row. Each shown operate bar must show
        // good and bad only on flash rows, and like and dislike only on the others.
        for (int i = 0; i < all.getChildCount(); i++) {
            View operate = all.getChildAt(i).findViewById(R.id.operateView);
            if (operate != null && operate.isShown()) {
                boolean flash = rows(all).get(i).contains("Flash:");
                assertEquals(rows(all).get(i), flash, operate.findViewById(R.id.tv_good).isShown() && operate.findViewById(R.id.tv_bad).isShown());
                assertEquals(rows(all).get(i), !flash, operate.findViewById(R.id.iv_like).isShown() && operate.findViewById(R.id.iv_dislike).isShown());
                flashes += flash ? 1 : 0;
                others += flash ? 0 : 1;
            }
        }
        // Both kinds must appear among the shown rows, or the loop above would have proved only
        // half the rule.
        assertTrue(flashes + " flashes, " + others + " others", flashes > 0 && others > 0);
        RecyclerView trending = list(page(main, 3, DiscussFragment.class));
        awaitRows(trending, "Market Talk");
        List<top.pivot.community.json.post.DiscussJson> rank = ((top.pivot.community.ui.discuss.DiscussAdapter) trending.getAdapter()).getData();
        // Scores must never rise down the ranking, so equal scores pass. The top row shows the
        // first tag's name.
        for (int i = 1; i < rank.size(); i++) {
            assertTrue(rank.get(i - 1).score >= rank.get(i).score);
        }
        assertTrue(rows(trending).get(0).contains(rank.get(0).tag.name));
        // a row with comments shows one of them in its rotating line, as it turns
        for (int k = 0; k < 5; k++, Screens.run(1200)) {
            List<String> shown = rows(trending);
            for (int i = 0; i < shown.size(); i++) {
                String line = shown.get(i);
                List<top.pivot.community.json.comment.CommentJson> cmts = rank.get(i).cmts;
                assertTrue(line, cmts.isEmpty() || cmts.stream().anyMatch(c -> line.contains(c.user.nick + ":" + c.text)));
            }
        }
        // a pull while the stand-in fails: the spinner stops
        StubServer.Handler rankRoute = TestApp.server.handler("/api/tag/discuss_rank");
        TestApp.server.route("/api/tag/discuss_rank", c -> {
            throw new StubServer.ApiError(-1, "offline");
        });
        BHRefreshLayout pull = (BHRefreshLayout) find(page(main, 3, DiscussFragment.class).getView(), BHRefreshLayout.class);
        pull.autoRefresh();
        // Refreshing must end even when the request fails.
        until("spinner stopped", () -> !pull.isRefreshing());
        TestApp.server.route("/api/tag/discuss_rank", rankRoute);
    }
}

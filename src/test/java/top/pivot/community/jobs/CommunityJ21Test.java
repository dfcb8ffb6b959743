/*
 * Opens one community page through its group and checks the forum, joining, voting, members and
 * two of its tabs. User 1004 is seeded as the community's one fan before the test joins and
 * leaves, and each change is checked in the store's tag fans and in the followed-communities feed
 * fetched through the app's own FollowService. A bull vote must be recorded and a second vote the
 * same day refused. Joining from the members screen counts too. The Posts tab's order words and
 * the Markets tab's layout are checked by colour, position and size.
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
import android.support.v7.widget.RecyclerView;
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

import cn.galbelor.appbase.network.HttpEngine;
import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowService;
import top.pivot.community.json.folllow.FollowPostJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.member.follow.UserFollowsActivity;
import top.pivot.community.ui.member.funs.UserFunsActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tag.TagGroupActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.ui.tagdetail.TagMemberActivity;
import top.pivot.community.utils.OpenActivityUtils;

/** J21: a community page's forum, its bull/bear vote (once a day), its members and joining. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class CommunityJ21Test extends CommunityJobs {

    @Test
    public void J21_communityPage() {
        MainActivity main = start();
        // 2007 is added to user 1004's favoured tags, making the community's fan count 1 before
        // this user joins.
        JSONObject dave = TestApp.server.store.users.get("1004");
        synchronized (TestApp.server.store) {
            Store.list(dave, "favored_tags").add("2007");
        }
        communityTab(main).setCurrentItem(0);
        await(main, "Talk and exchanges");
        click(main, "Talk and exchanges");
        TagGroupActivity group = Screens.runUntil(TagGroupActivity.class, 10000);
        await(group, "Binance");
        click(group, "Binance");
        TagDetailActivity page = Screens.runUntil(TagDetailActivity.class, 10000);
        assertNotNull(page);
        // the forum: the discussion post's comments under the join button and the bull/bear bar
        await(page, "Binance", "Fee discount with the exchange coin still works.", "Join", "Bullish 0%");
        // With no votes both sides read 0%.
        assertTrue("no votes yet: no side has any", Screens.texts(page).contains("0% Bearish"));
        RecyclerView forum = Screens.list(page);
        // The tab indicator, the Join button and the left vote button must all show without
        // scrolling.
        for (View v : new View[]{page.findViewById(R.id.indicator), find(page.getWindow().getDecorView(), "Join"), forum.findViewById(R.id.tv_btn_left)}) {
            assertTrue("on the first screen", Screens.onScreen(v));
        }
        // Scrolling 2000 pixels down brings in later comments; the list then returns to the top so
        // the buttons are reachable again.
        forum.scrollBy(0, 2000);
        await(page, "Withdrawals were slow this morning, fine now.");
        forum.scrollToPosition(0);
        Screens.run(300);

        click(page, "Join");
        await(page, "Joined");
        assertTrue(Store.list(me(), "favored_tags").contains("2007"));
        // Two fans: user 1004 plus the current user; leaving brings it back to 1.
        assertEquals(2, TestApp.server.store.tagFans("2007"));
        assertTrue(followedTagFeed().contains("3010"));   // the forum post now in the followed communities' feed
        click(page, "Joined");
        await(page, "Join");
        assertFalse(Store.list(me(), "favored_tags").contains("2007"));
        assertEquals(1, TestApp.server.store.tagFans("2007"));
        assertFalse(followedTagFeed().contains("3010"));

        forum.findViewById(R.id.tv_btn_left).performClick();
        // The single vote makes the bull side 100%.
        await(page, "Bullish 100%");
        JSONObject vote = TestApp.server.store.tags.get("2007").getJSONArray("bb_votes").getJSONObject(0);
        // The left button is stored as vote_type 10, cast by the current account.
        assertEquals(10, vote.getIntValue("vote_type"));
        assertEquals(AccountManager.getInstance().getId(), vote.getString("uid"));
        // a second vote the same day is refused
        forum.findViewById(R.id.tv_btn_right).performClick();
        // The looper runs a fixed 1.5 seconds, since a refusal leaves nothing on the page to wait
        // for.
        Screens.run(1500);
        assertEquals("You have voted today", ShadowToast.getTextOfLatestToast());
        // Still one stored vote after the refusal.
        assertEquals(1, TestApp.server.store.tags.get("2007").getJSONArray("bb_votes").size());

        // its members, from the avatars above the forum; joining there counts too
        forum.findViewById(R.id.fl_list).performClick();
        TagMemberActivity members = Screens.runUntil(TagMemberActivity.class, 10000);
        assertNotNull(members);
        await(members, "Dave Market", "SUBSCRIBERS (1)");
        members.findViewById(R.id.tv_join).performClick();
        await(members, "Joined");
        Screens.run(1000);
        // Joining from the members screen brings the count back to two.
        assertEquals(2, TestApp.server.store.tagFans("2007"));
        members.finish();

        // the Posts tab: its order words right under the tabs (no blank banner block), the chosen one lit; a finger switches
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
        View posts = Screens.fragment(page, top.pivot.community.ui.tagdetail.TagDetailListFragment.class).getView();
        TextView newest = posts.findViewById(R.id.tv_new), hot = posts.findViewById(R.id.tv_hot);
        await(page, "NEW", "HOT");
        // Expected colours are the night variants: CM_night for the chosen order and CT_1_night
        // for the other.
        int lit = android.support.v4.content.ContextCompat.getColor(page, R.color.CM_night);
        int plain = android.support.v4.content.ContextCompat.getColor(page, R.color.CT_1_night);
        // Both colours are compared in one string so a failure shows both; HOT is the chosen order
        // at first.
        assertEquals(lit + " " + plain, hot.getCurrentTextColor() + " " + newest.getCurrentTextColor());
        ReadingJobs.tap(newest);
        assertEquals(lit + " " + plain, newest.getCurrentTextColor() + " " + hot.getCurrentTextColor());
        View tabs = page.findViewById(R.id.indicator);
        // The NEW word's top minus the tabs' top minus their height must stay under 200 pixels,
        // i.e. just below the tabs.
        assertTrue(Screens.onScreen(newest) && Screens.at(newest)[1] - Screens.at(tabs)[1] - tabs.getHeight() < 200);

        // the exchange's Markets tab: its pairs get the height, its coin chips are a strip of words
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(4);
        await(page, "USDT", "/USDT");
        View markets = Screens.fragment(page, top.pivot.community.ui.market.ExchangeMarketFragment.class).getView();
        // The pair list must take more than three quarters of the tab's height, e.g. over 600 of
        // 800 pixels.
        assertTrue(markets.findViewById(R.id.refreshlayout).getHeight() > markets.getHeight() * 3 / 4);
        View chip = ((RecyclerView) markets.findViewById(R.id.rv_to_coin)).getChildAt(1);
        // The second chip must be under a quarter of the tab's width and end inside it.
        assertTrue(chip.getWidth() < markets.getWidth() / 4 && chip.getRight() < markets.getWidth());
    }

    /** The pids of the feed of followed communities, as the app asks for it. */
    private static List<String> followedTagFeed() {
        // Calls the app's FollowService and blocks for the first response, so it runs on the test
        // thread without the looper.
        FollowPostJson feed = HttpEngine.getInstance().create(FollowService.class)
                .myFollowPostsFavorTagsQuery(new JSONObject()).toBlocking().first();
        // Maps each post to its pid, keeping feed order.
        return feed.list.stream().map(p -> p.pid).collect(java.util.stream.Collectors.toList());
    }
}

/*
 * Browses the community tab of a freshly started app. Under the store's lock, the record returned
 * by me() gets a favoured tag and a follow before the tab is opened. The Featured page must show
 * its content with no game pictures and no loading footer. The pager then moves to page 0, where
 * clicking a group opens TagGroupActivity. A second group is opened through OpenActivityUtils with
 * an openPage JSON whose args are a JSON string of their own. start, communityTab, await, click
 * and find come from CommunityJobs.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** J20: the community tab's featured and group pages, and a tag group opened by its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class CommunityJ20Test extends CommunityJobs {

    @Test
    public void J20_browseCommunities() {
        MainActivity main = start();
        // Edited under the store's lock before the tab opens, so its pages load with these lists.
        synchronized (TestApp.server.store) {
            me().put("favored_tags", list("2004"));
            me().put("follows", list("1003"));
        }
        ViewPager pager = communityTab(main);
        // the Featured tab opens first: discovery content and banners
        await(main, "Daily market notes, every morning.", "How POWER rewards work");
        // with no hot games no blank game pictures show, and the two lists, which never page, show no "Loading…"
        View featured = pager.findViewById(R.id.srl);
        // Fails if either game picture shows, since no hot games are listed.
        assertFalse(featured.findViewById(R.id.wiv_games_first).isShown() || featured.findViewById(R.id.wiv_games_second).isShown());
        // Checks that no view in the featured page carries the loading text.
        assertNull(find(featured, "Loading…"));
        // Page 0 holds the groups, whose names and members are awaited next.
        pager.setCurrentItem(0);
        await(main, "Top coins", "Talk and exchanges", "Market Talk", "CryptoCarol");
        click(main, "Top coins");
        TagGroupActivity group = Screens.runUntil(TagGroupActivity.class, 10000);
        assertNotNull(group);
        await(group, "Top coins", "BTC", "ETH", "EOS");
        // a group reached through the openPage route
        OpenActivityUtils.openActivity(group, "{\"action\":\"openPage\",\"android_page\":\"top.pivot.community.ui.tag.TagGroupActivity\","
                + "\"args\":\"{\\\"gid\\\":\\\"g2\\\",\\\"name\\\":\\\"Talk and exchanges\\\"}\"}");
        Screens.run(300);
        // Screens.follow gives the newest screen, which must be a second TagGroupActivity, not the
        // first.
        Activity talk = Screens.follow();
        assertTrue(talk instanceof TagGroupActivity && talk != group);
        await(talk, "Talk and exchanges", "Market Talk", "Mining", "Binance");
    }
}

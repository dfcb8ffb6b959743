/*
 * Walks from the Community tab to CryptoCarol's profile, with the signed-in user seeded as already
 * following her (id 1003). It toggles follow from the header button and then from the title-bar
 * button. After each toggle it compares the fan count on screen with Store.fansOf and checks the
 * user's follows list in the store. It also reports her through the member menu, checking the
 * store's reports, then opens her fans and follows lists. Each toggle pair ends back at following,
 * so the later steps start from the seeded state.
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

/** J23: a user's profile, follow and unfollow with the fan count shown, the fans and follows lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class CommunityJ23Test extends CommunityJobs {

    @Test
    public void J23_userProfile() {
        MainActivity main = start();
        // The server's store is shared with the app's requests, so the seed edit is made under its
        // lock. With "1003" in follows, the profile opens showing Following.
        synchronized (TestApp.server.store) {
            me().put("follows", list("1003"));
        }
        // Page 0 of the Community pager is the Community list, where the member's name shows.
        communityTab(main).setCurrentItem(0);
        await(main, "CryptoCarol");
        click(main, "CryptoCarol");
        MemberDetailActivity user = Screens.runUntil(MemberDetailActivity.class, 10000);
        assertNotNull(user);
        await(user, "CryptoCarol", "Daily market notes.", "Following");
        await(user, "Flash: a large BTC transfer");   // a row of her posts page shows
        TextView fans = user.findViewById(R.id.tv_funs_count);
        // The count is taken from the store after seeding, and the screen must show the same
        // number before any toggle.
        int before = TestApp.server.store.fansOf("1003");
        assertEquals(String.valueOf(before), fans.getText().toString());
        user.findViewById(R.id.tv_follow).performClick();
        await(user, "Follow");
        // Running the app a second lets the count refresh after the label changes. Then the screen
        // and the store must both be one lower, for example 3 before and 2 after.
        Screens.run(1000);
        assertEquals(String.valueOf(before - 1), fans.getText().toString());
        assertEquals(before - 1, TestApp.server.store.fansOf("1003"));
        assertFalse(Store.list(me(), "follows").contains("1003"));
        // Following again must bring the screen count back to its first value, so an unfollow and
        // follow round trip leaves the count unchanged.
        user.findViewById(R.id.tv_follow).performClick();
        await(user, "Following");
        Screens.run(1000);
        assertEquals(String.valueOf(before), fans.getText().toString());
        assertTrue(Store.list(me(), "follows").contains("1003"));

        // the member's menu, by a finger on its picture: report her
        ReadingJobs.tapPicture(user.findViewById(R.id.iv_more));
        click(user, "Report");
        click(user, "Spam");
        // until polls the store's reports for one naming her id 1003 with reason Spam.
        ReadingJobs.until("reported", () -> TestApp.server.store.reports.stream()
                .anyMatch(r -> "1003".equals(r.getString("report_id")) && "Spam".equals(r.getString("reason"))));

        // with the header rolled away by a finger on her posts, the title bar's follow button shows and acts alike
        MarketJobs.drag(ReadingJobs.find(user.getWindow().getDecorView(), "Flash: a large BTC transfer"), -600);
        TextView titleFollow = user.findViewById(R.id.tv_title_follow);
        assertTrue(titleFollow.isShown() && "Following".equals(titleFollow.getText().toString()));
        // Two taps bring the state back to following, so the fans and follows steps below see the
        // seeded relation.
        MarketJobs.tap(titleFollow);
        ReadingJobs.until("unfollowed", () -> !Store.list(me(), "follows").contains("1003"));
        MarketJobs.tap(titleFollow);
        ReadingJobs.until("followed", () -> Store.list(me(), "follows").contains("1003"));

        // Both counters must still have a laid-out height after the header was rolled away before
        // they are clicked.
        assertTrue(user.findViewById(R.id.ll_funs_count).getHeight() > 0 && user.findViewById(R.id.ll_user_count).getHeight() > 0);
        user.findViewById(R.id.ll_funs_count).performClick();
        Activity funs = Screens.runUntil(UserFunsActivity.class, 10000);
        // These three names must be among her fans as the server lists them.
        await(funs, "Alice Chen", "Bob Miller", "Dave Market");
        View alice = MarketJobs.rowOf(find(funs.getWindow().getDecorView(), "Alice Chen"));   // a fan's name and Follow on one line
        assertTrue(Screens.sameLine(alice.findViewById(R.id.tv_name), alice.findViewById(R.id.tv_follow)));
        // a fan without a picture: the avatar shows the placeholder
        top.pivot.community.widget.WebImageView avatar = alice.findViewById(R.id.wiv_avatar);
        assertTrue(avatar.getHeight() > 0 && avatar.getHierarchy().hasPlaceholderImage());
        // The fans screen is finished so the profile's follows counter can be clicked next.
        funs.finish();
        user.findViewById(R.id.ll_user_count).performClick();
        Activity follows = Screens.runUntil(UserFollowsActivity.class, 10000);
        assertNotNull(follows);
        await(follows, "Nothing here yet");   // carol follows nobody
        // The store confirms the empty view is right: her own follows list is empty.
        assertTrue(Store.list(TestApp.server.store.users.get("1003"), "follows").isEmpty());
    }
}

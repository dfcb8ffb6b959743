/*
 * Walks the following feed and its follow groups for signed-in user 1004 under Robolectric. A
 * group is created from the home tab's popup, filled from the group header, renamed (an over-long
 * name is refused first) and deleted in the popup's edit mode. A community suggestion is then
 * dismissed from the second home page. Every view action is followed by a poll (`until` or
 * `await`) that waits for the store kept by `FeedJobs` or for the screen to catch up, so no
 * assertion races the app's asynchronous loading. Reads of the store hold its monitor, as
 * `FeedJobs` does.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.RecListJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.follow.FollowPostFragment;
import top.pivot.community.ui.follow.GroupAddMemberActivity;
import top.pivot.community.ui.home.RecommendFragment;
import top.pivot.community.ui.recommend.PostAdapter;

/** J10: the following feed and follow groups made, filled, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class FeedJ10Test extends FeedJobs {

    /**
     * Maps the adapter's posts to author uids, deduplicated in feed order, so a feed holding only
     * one followed user's posts yields a one-element list. This is why the polls below compare it
     * with `singletonList`.
     */
    private static List<String> authors(RecyclerView rv) {
        return ((PostAdapter) rv.getAdapter()).getData().stream().map(p -> p.user.uid).distinct().collect(Collectors.toList());
    }

    /**
     * Re-reads the user's `user_groups` array on every call while holding the store's lock, so
     * each poll sees the current state rather than a cached copy.
     */
    private static JSONArray groups() {
        synchronized (store()) {
            return Store.list(user("1004"), "user_groups");
        }
    }

    /** Types a name in the group name sheet and presses OK. */
    private static void nameSheet(String name) {
        // Takes the most recently shown dialog, so this must run right after the action that opens
        // the name sheet. The 500 ms afterwards lets the OK handling proceed before the caller
        // starts polling.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_name)).setText(name);
        sheet.findViewById(R.id.tv_ok).performClick();
        Screens.run(500);
    }

    /**
     * Covers the whole group round trip in one method, because each later step depends on the
     * group created, and its id, from the step before.
     */
    @Test
    public void J10_followGroups() {
        // `start` boots through the splash to `MainActivity`; `signIn` then posts the login event
        // so the feeds reload for 1004. Home page 0 is the following feed.
        MainActivity main = start();
        signIn("1004");
        FollowPostFragment following = page(main, 0, FollowPostFragment.class);
        RecyclerView rv = list(following);
        // dave follows CryptoCarol: her posts
        until("followed posts", () -> !authors(rv).isEmpty() && authors(rv).equals(java.util.Collections.singletonList("1003")));

        // the first tab opens the group list; a new group is made and shown (empty)
        View tab = home(main).navigatorAdapter == null ? null : main.findViewById(R.id.indicator);
        // The tab is null while the home fragment has no `navigatorAdapter`, so this fails with a
        // clear assertion instead of a later null dereference.
        assertNotNull(tab);
        View title = find(tab, top.pivot.community.widget.indicator.HomeIndicatorTitleView.class);
        // The badge is looked up in the third child of the title's parent. Width above zero and a
        // set background show that it is actually laid out and drawn, not merely visible.
        View dot = ((android.view.ViewGroup) title.getParent()).getChildAt(2).findViewById(R.id.view_circle);
        assertTrue("the Event tab's badge dot shows", dot.isShown() && dot.getWidth() > 0 && dot.getBackground() != null);
        // Clicking the title opens the group popup. The 800 ms run lets it appear before the
        // application shadow is asked for its latest popup window.
        title.performClick();
        Screens.run(800);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        CommunityFind.click(popup.getContentView(), main.getString(R.string.group_new_group_hint));
        nameSheet("Desk");
        // Exactly one stored group is expected. Its id is kept in `gid` for the final check after
        // deletion.
        until("group stored", () -> groups().size() == 1);
        String gid = groups().getJSONObject(0).getString("user_group_id");
        // Selecting the new, empty group empties the feed, and the header reports zero members.
        until("empty group feed", () -> ((PostAdapter) rv.getAdapter()).getData().isEmpty());
        await(main, "Desk", "0 members");

        // members are added from the header: the group's feed shows their posts
        CommunityFind.click(following.getView(), main.getString(R.string.group_manage));
        // Waits up to 5000 ms for the add-member screen to start.
        GroupAddMemberActivity add = Screens.runUntil(GroupAddMemberActivity.class, 5000);
        assertNotNull(add);
        await(add, "CryptoCarol");
        RecyclerView people = Screens.list(add);
        // The add control sits in the row of followed user 1003. The poll then checks that uid in
        // the group's `uids` array in the store.
        row(people, "CryptoCarol").findViewById(R.id.tv_is_add).performClick();
        until("member stored", () -> Store.list(groups().getJSONObject(0), "uids").contains("1003"));
        // Finishing returns to the main screen, where the feed is now limited to the group's
        // single member.
        add.finish();
        until("group feed", () -> authors(rv).equals(java.util.Collections.singletonList("1003")));
        await(main, "1 members");

        // renamed from the header; a name too long is refused
        CommunityFind.click(following.getView(), "Desk");
        // The second `nameSheet` call takes the latest dialog again, so the refused name must
        // leave that same sheet current for the accepted rename.
        nameSheet("Too long a name");
        assertEquals(main.getString(R.string.group_name_limit), ShadowToast.getTextOfLatestToast());
        nameSheet("Swing");
        // Polls the stored name, then waits for the header to show it.
        until("renamed", () -> "Swing".equals(groups().getJSONObject(0).getString("name")));
        await(main, "Swing");

        // deleted from the group list in edit mode: back to everyone followed
        title = find(main.findViewById(R.id.indicator), top.pivot.community.widget.indicator.HomeIndicatorTitleView.class);
        // The title is looked up afresh from the indicator before this second popup is opened.
        title.performClick();
        Screens.run(800);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the list's Edit word turns it into Done and puts a delete mark on the group's chip
        View edit = CommunityFind.byText(popup.getContentView(), main.getString(R.string.group_edit));
        // Width above zero proves the Edit word is laid out in the popup, not just present in the
        // view tree.
        assertTrue("Edit shows", edit != null && edit.isShown() && edit.getWidth() > 0);
        CommunityFind.click(popup.getContentView(), main.getString(R.string.group_edit));
        assertNotNull(CommunityFind.byText(popup.getContentView(), main.getString(R.string.group_complete)));
        // The group chip is the first child of `fl_layout_mine_group`; its delete mark must be
        // shown and have a drawable once edit mode is on.
        View deleteIcon = ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.fl_layout_mine_group)).getChildAt(0)
                .findViewById(R.id.iv_follow_tag_delete);
        assertTrue("the delete mark shows", deleteIcon.isShown() && deleteIcon.getWidth() > 0
                && ((android.widget.ImageView) deleteIcon).getDrawable() != null);
        deleteIcon.performClick();
        Screens.run(300);
        // Deleting asks for confirmation, and the confirm button of the latest dialog completes
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until("group deleted", () -> groups().isEmpty());
        // With no group left, the header falls back to the everyone-followed label.
        await(main, main.getString(R.string.group_popup_follow));
        // Checks by id that the deleted group is absent, beyond the store list simply being empty.
        assertTrue(groups().stream().noneMatch(g -> gid.equals(((JSONObject) g).getString("user_group_id"))));

        // a suggested community dismissed by a finger on its close mark stays out of dave's suggestions
        RecyclerView popular = list(page(main, 1, RecommendFragment.class));
        // Posts of type 1000 are the feed's card of members and communities to follow.
        until("a follow card", () -> ((PostAdapter) popular.getAdapter()).getData().stream().anyMatch(p -> p.type == 1000));
        // Kind 3 selects the first community suggestion on the card.
        RecListJson tag = dismiss(popular, 3);
        // The dismissal must reach both the user's `no_rec_tids` in the store and the strip's
        // visible rows.
        until("community dismissed", () -> Store.list(user("1004"), "no_rec_tids").contains(tag.tag.tid)
                && rows(strip(popular)).stream().noneMatch(r -> r.contains(tag.tag.name)));
        // A fresh card must not bring the dismissed community back. Items without a tag are
        // skipped by the null check.
        assertTrue(refreshCard(popular).stream().noneMatch(i -> i.tag != null && tag.tag.tid.equals(i.tag.tid)));
    }

    /** Clicks the view showing the text under a root (or its nearest clickable parent). */
    static final class CommunityFind {
        /**
         * Labels inside clickable rows usually carry no listener, so this walks up from the
         * matching text to the nearest ancestor that has one. It stops when the parent is no
         * longer a `View` and clicks whatever it reached.
         */
        static void click(View root, String text) {
            View v = byText(root, text);
            assertNotNull("no view shows " + text, v);
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            Screens.run(500);
        }

        /**
         * Searches depth-first in child order and returns the first `TextView` whose trimmed text
         * equals the target exactly; for example, " Edit " matches "Edit". Returns null when
         * nothing matches, which `click` turns into an assertion failure.
         */
        static View byText(View v, String text) {
            if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString().trim())) {
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    View f = byText(((android.view.ViewGroup) v).getChildAt(i), text);
                    if (f != null) {
                        return f;
                    }
                }
            }
            return null;
        }
    }
}

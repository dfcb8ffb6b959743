/*
 * Drives the flash news tab as user 1002. A bull press and a bear press on two flashes are checked
 * both in the server store and in the row counts, and a second vote on an already voted flash only
 * shows a tip. A vote written straight into the store for user 1003 shows after a refresh, while
 * 1002's own vote stays on the post. It then opens the voters screen and a coin's flash list from
 * the loaded posts, and ends with a delete from the long-press menu as 1003. Every store read and
 * write holds the store's lock.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.home.NewsFragment;
import top.pivot.community.ui.home.news.NewsAdapter;
import top.pivot.community.ui.member.FlashBBActivity;
import top.pivot.community.ui.post.MarketFlashActivity;

/** J12: flash news with bull/bear presses counted by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class FeedJ12Test extends FeedJobs {
    private static final String ETH = "Flash: ETH network upgrade";
    private static final String BTC = "Flash: a large BTC transfer";

    /**
     * Reads a user's stored vote on a post under the store's lock: 1 for bull, -1 for bear, and 0
     * when the user has no entry, as fastjson's getIntValue gives for a missing key.
     */
    private static int press(String pid, String uid) {
        synchronized (store()) {
            return Store.obj(store().posts.get(pid), "presses").getIntValue(uid);
        }
    }

    /**
     * Text of a count view inside the row found by its text; for example, tv_good_count of the ETH
     * row reads "1" after one bull press.
     */
    private static String count(RecyclerView rv, String text, int id) {
        return ((TextView) row(rv, text).findViewById(id)).getText().toString();
    }

    @Test
    public void J12_flashNews() {
        MainActivity main = start();
        signIn("1002");
        NewsFragment news = page(main, 4, NewsFragment.class);
        RecyclerView rv = list(news);
        awaitRows(rv, ETH, BTC);

        // a bull press on one flash, a bear press on the other: stored, and counted on the rows
        row(rv, ETH).findViewById(R.id.tv_good).performClick();
        // Post 3008 is the ETH flash, so 1 here is 1002's bull vote.
        until("bull stored", () -> press("3008", "1002") == 1);
        assertEquals("1", count(rv, ETH, R.id.tv_good_count));
        // pressing again on a flash already voted only says so
        row(rv, ETH).findViewById(R.id.tv_bad).performClick();
        Screens.run(300);
        assertEquals(main.getString(R.string.flash_bb_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, press("3008", "1002"));
        row(rv, BTC).findViewById(R.id.tv_bad).performClick();
        until("bear stored", () -> press("3007", "1002") == -1);

        // another reader's press shows after a refresh, with this user's own vote kept
        synchronized (store()) {
            // Written straight into the store, so the row can only show it once the list reloads
            // from the server.
            Store.obj(store().posts.get("3007"), "presses").put("1003", 1);
        }
        ((BHRefreshLayout) find(news.getView(), BHRefreshLayout.class)).autoRefresh();
        // After the refresh BTC counts one bull, from 1003, and one bear, from 1002, and
        // press_type still holds 1002's -1.
        until("counts refreshed", () -> "1".equals(count(rv, BTC, R.id.tv_good_count)));
        assertEquals("1", count(rv, BTC, R.id.tv_bad_count));
        PostJson btc = ((NewsAdapter) rv.getAdapter()).getData().stream().filter(p -> "3007".equals(p.pid)).findFirst().get();
        assertEquals(-1, btc.press_type);

        // who pressed what
        Screens.open(FlashBBActivity.class, new Intent(RuntimeEnvironment.getApplication(), FlashBBActivity.class).putExtra("pid", "3007"));
        FlashBBActivity bb = Screens.runUntil(FlashBBActivity.class, 5000);
        assertNotNull(bb);
        await(bb, "CryptoCarol");
        ((android.support.v4.view.ViewPager) bb.findViewById(R.id.viewPager)).setCurrentItem(1);
        await(bb, "Bob Miller");

        // the flash list of a coin's market view
        ArrayList<PostJson> flashes = new ArrayList<>(((NewsAdapter) rv.getAdapter()).getData());
        Screens.open(MarketFlashActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketFlashActivity.class)
                .putParcelableArrayListExtra("list", flashes));
        MarketFlashActivity market = Screens.runUntil(MarketFlashActivity.class, 5000);
        await(market, ETH, BTC);

        // the author of a flash deletes it from its long-press menu: gone from the server and the list
        signIn("1003");
        row(rv, BTC).performLongClick();
        ReadingJobs.click(main, "Delete");
        ReadingJobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE");
        until("flash deleted", () -> {
            synchronized (store()) {
                return store().posts.get("3007").getBooleanValue("deleted");
            }
        });
        until("row gone", () -> !rows(rv).toString().contains(BTC));
    }

}

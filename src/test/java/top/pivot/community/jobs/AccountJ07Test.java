/*
 * Walks the real-name verification job. Uploads are pointed at the test server, a member is logged
 * in, and the certification screen is opened through the app's deep-link handler. The ID step must
 * refuse a 17-character number and accept an 18-character one. Three card photos go through the
 * image picker, and the server record is then checked for status, number and upload count. An
 * openPage link opens the status page; the record is edited to a rejected state under the store's
 * lock, and the reopened page must show the reason and lead back to the ID step.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.my.real.RealNameCardActivity;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.ui.my.real.RealNameStatusActivity;
import top.pivot.community.utils.OpenActivityUtils;

/** J07: the ID number checked, the card photos uploaded, the review status shown and a rejected one submitted again. */
public class AccountJ07Test extends AccountJobs {
    @Test
    public void J07_realNameVerification() throws Exception {
        MainActivity main = start();
        // Runs before any upload so the app's Uploader finds the server's upload path in the
        // shared settings.
        uploadsToStandIn();
        JSONObject u = loginAs(main, "citizen@mail.example", "secret55");
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openCertification"), true);
        RealNameIdActivity id = await(RealNameIdActivity.class);
        assertNotNull(id);
        type(id, R.id.et_name, "Li Lei");
        type(id, R.id.et_card, "11010519491231002"); // 17 digits: refused by the app's own check
        click(id, R.id.tv_next);
        assertEquals("身份证号不合法", toast());
        type(id, R.id.et_card, "11010519491231002X");
        click(id, R.id.tv_next);
        RealNameCardActivity card = await(RealNameCardActivity.class);
        assertNotNull("the number passed the stand-in's check", card);
        int[] ids = {R.id.wiv_front, R.id.wiv_back, R.id.wiv_hand};
        // Each image view opens the picker and gets its own colour, e.g. i = 2 gives rgb(80, 100,
        // 160), so the three files differ.
        for (int i = 0; i < ids.length; i++) {
            click(card, ids[i]);
            pick(card, photo("card" + i + ".jpg", Color.rgb(40 * i, 100, 160)));
        }
        // After the third photo the next button must be enabled.
        assertTrue(card.findViewById(R.id.tv_next).isEnabled());
        click(card, R.id.tv_next);
        until("submitted", card::isFinishing);
        JSONObject auth = u.getJSONObject("real_auth");
        // 2 is the status the server records for a fresh submission.
        assertEquals(2, auth.getIntValue("status"));
        assertEquals("11010519491231002X", auth.getString("id_card_no"));
        // Counts the upload keys under this member's uid path: one per photo gives 3.
        assertEquals(3, uploadsOf(u.getString("uid")));

        // the status page (openPage) shows the review; a rejected one offers to submit again
        String page = "pivotop://pivot.top?action=openPage&android_page=" + RealNameStatusActivity.class.getName();
        OpenActivityUtils.handleUri(main, Uri.parse(page), true);
        RealNameStatusActivity status = await(RealNameStatusActivity.class);
        assertNotNull(status);
        until("status shown", () -> "审核中".equals(text(status, R.id.tv_status)));
        assertEquals("Li Lei", text(status, R.id.tv_name));
        // The record is changed under the store's lock because the server thread reads the same
        // objects; status 3 with a text must show on the page as a rejection with that reason.
        synchronized (TestApp.server.store) {
            auth.put("status", 3);
            auth.put("text", "The photo of the back is blurred");
        }
        OpenActivityUtils.handleUri(main, Uri.parse(page), true);
        // The link is handled again to open a new status page, and the loop waits until the newest
        // screen is that new instance showing the rejected status.
        until("rejection shown", () -> Screens.follow() != status && Screens.follow() instanceof RealNameStatusActivity
                && "已驳回".equals(text(Screens.follow(), R.id.tv_status)));
        Activity rejected = Screens.follow();
        assertEquals("The photo of the back is blurred", text(rejected, R.id.tv_reason));
        click(rejected, R.id.tv_next);
        assertNotNull(await(RealNameIdActivity.class));
    }
}

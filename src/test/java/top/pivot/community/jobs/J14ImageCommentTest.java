/*
 * Checks that a comment carrying a picture from the device works end to end. A fake media library
 * is registered and one picture added, the picture is picked in the comment editor and the comment
 * sent. The store must then hold the comment with an image entry whose URL points at a real
 * upload, and the shown picture must open in the media browser and save. `picture()` searches the
 * view tree depth-first for the first comment picture grid that is visible and laid out.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.widget.post.CommentMultiDraweeView;

/** J14: a comment with a picture from the device: the picture is uploaded, the comment stored with it and shown, the picture saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class J14ImageCommentTest extends ReadingJobs {

    @Test
    public void J14_commentWithImage() throws Exception {
        // Registers the media library under MediaStore's authority before the picker opens, so the
        // picker's queries reach it. One 640×480 PNG is then added.
        Robolectric.setupContentProvider(WritingJobsTest.MediaLibrary.class, MediaStore.AUTHORITY);
        WritingJobsTest.addMedia("chart.png", "image/png", 640, 480, 0);
        PostDetailActivity d = openPost(start(), "3002");
        signIn("1002");
        await(d, "Gas fees were low all week");
        pageLoaded(d);
        // Takes the raw map size, deleted comments included, as the baseline for the wait after
        // send.
        int before = TestApp.server.store.comments.size();

        openEditor(d);
        tapPicture(d.findViewById(R.id.iv_add_photo));
        WritingJobsTest.pickMedia(d, 0);
        // The attachment area showing means the picked picture is now part of the draft.
        assertEquals(View.VISIBLE, d.findViewById(R.id.comment_add_view).getVisibility());
        ((EditText) d.findViewById(R.id.et_comment)).setText("This is the chart I mean.");
        Screens.run(200);
        d.findViewById(R.id.tv_send).performClick();
        until("comment stored", () -> TestApp.server.store.comments.size() == before + 1);
        JSONObject mine = TestApp.server.store.comments.values().stream()
                .filter(c -> "This is the chart I mean.".equals(c.getString("text"))).findFirst().get();
        assertEquals("3002", mine.getString("pid"));
        assertEquals("1002", mine.getString("uid"));
        JSONArray imgs = mine.getJSONArray("imgs");
        assertEquals(1, imgs.size());
        // the comment names the address of the picture uploaded
        String url = imgs.getJSONObject(0).getString("url");
        String prefix = "https://" + TestApp.server.address() + "/upload/";
        assertTrue(url, url.startsWith(prefix + "public/1002/") && TestApp.server.store.uploads.containsKey(url.substring(prefix.length())));
        // The stored width, 640, is the width of the added media.
        assertEquals(640, imgs.getJSONObject(0).getIntValue("w"));
        await(d, "This is the chart I mean.");
        // This post's count reads 1 once the new comment is shown.
        until("count shown", () -> "1".equals(((TextView) d.findViewById(R.id.tv_comment_count)).getText().toString()));

        // a tap on the comment's picture opens it in the browser, which saves it from its address
        View pic = picture(d.getWindow().getDecorView());
        // the comment's picture grid takes the row's width
        assertEquals(((View) pic.getParent()).getWidth(), pic.getWidth());
        // A tap 5 px in from the grid's top-left corner lands on its first picture.
        tapAt(pic, 5, 5);
        MediaBrowseActivity browse = Screens.runUntil(MediaBrowseActivity.class, 5000);
        tapPicture(browse.findViewById(R.id.iv_save));
        // The browser's save is confirmed by its "Downloaded" toast.
        until("saved", () -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The comment picture shown on screen. */
    private static View picture(View v) {
        // Requiring `isShown()` and a nonzero width skips grids that are hidden or not laid out.
        // The method returns null when no grid qualifies.
        if (v instanceof CommentMultiDraweeView && v.isShown() && v.getWidth() > 0) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = picture(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}

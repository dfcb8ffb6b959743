package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.post.detail.PostDetailActivity;

/** J14: a comment with a picture from the device: the picture is uploaded, the comment stored with it and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class J14ImageCommentTest extends ReadingJobs {

    @Test
    public void J14_commentWithImage() throws Exception {
        Robolectric.setupContentProvider(WritingJobsTest.MediaLibrary.class, MediaStore.AUTHORITY);
        WritingJobsTest.addMedia("chart.png", "image/png", 640, 480, 0);
        PostDetailActivity d = openPost(start(), "3002");
        signIn("1002");
        await(d, "Gas fees were low all week");
        int before = TestApp.server.store.comments.size();

        d.findViewById(R.id.iv_add_photo).performClick();
        WritingJobsTest.pickMedia(d, 0);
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
        // the comment names the key the picture was uploaded under
        String key = imgs.getJSONObject(0).getString("url");
        assertTrue(key, key.startsWith("public/1002/") && TestApp.server.store.uploads.containsKey(key));
        assertEquals(640, imgs.getJSONObject(0).getIntValue("w"));
        await(d, "This is the chart I mean.");
        assertEquals("1", ((TextView) d.findViewById(R.id.tv_comment_count)).getText().toString());
    }
}

/*
 * Drives one signed-in user through a post's media from the detail screen: the picture browser and
 * its save action, the GIF page's cache file, then a video post's player with its like button and
 * its turn to full screen. The two posts are written into TestApp.server's store before any screen
 * asks for them, so every later fetch returns them. Each result is polled with until or
 * Screens.runUntil, since none of it is there right after the tap. The order of steps matters: the
 * browser opens from the first post's detail screen, and the player opens from the second post's
 * cover.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.video.VideoPlayerActivity;
import top.pivot.community.widget.post.ResizeMultiDraweeView;

/**
 * J17: a post's pictures open in the browser (position shown, the picture saved from the stand-in), its GIF page
 * fetches the GIF into its cache to show from, and a video post opens its player with the video's URL. Fresco decodes no picture
 * here, so what is checked is the pages, the files written and the players' states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class J17MediaTest extends ReadingJobs {

    @Test
    public void J17_viewMedia() throws Exception {
        MainActivity main = start();
        signIn("1001");
        String web = "https://" + TestApp.server.address();
        // Seconds since the epoch, written as both ct and rt of the two posts.
        long now = System.currentTimeMillis() / 1000;
        // Store writes are made holding the store's monitor, as the other tests also do when they
        // change it.
        synchronized (TestApp.server.store) {
            // Post 3901 carries two images, a PNG with image type 0 and a GIF with image type 1.
            // image() gives the GIF a raw_url ending in "!raw", and the browser shows the two as
            // pages 1/2 and 2/2.
            TestApp.server.store.posts.put("3901", JSON.parseObject("{\"pid\":\"3901\",\"uid\":\"1003\",\"type\":2,"
                    + "\"text\":\"The daily close and the move as a GIF.\",\"title\":\"\",\"tids\":[\"2001\"],\"imgs\":["
                    + image(web + "/img/daily.png", 0) + "," + image(web + "/img/move.gif", 1) + "],\"ct\":" + now
                    + ",\"rt\":" + now + ",\"likers\":[]}"));
            // Post 3902 has no images but one video with a single URL, the one registered with
            // ShadowMediaPlayer below. Its cover, built by image(), is the view tapped to open the
            // player.
            TestApp.server.store.posts.put("3902", JSON.parseObject("{\"pid\":\"3902\",\"uid\":\"1003\",\"type\":30,"
                    + "\"text\":\"Ten seconds of the order book.\",\"title\":\"\",\"tids\":[\"2001\"],\"imgs\":[],\"videos\":[{"
                    + "\"urls\":[{\"url\":\"" + web + "/video/book.mp4\"}],\"cover\":" + image(web + "/img/book.png", 0)
                    + ",\"w\":200,\"h\":120,\"dur\":10}],\"ct\":" + now + ",\"rt\":" + now + ",\"likers\":[]}"));
        }

        // a tap on the first picture opens the browser on it
        PostDetailActivity d = openPost(main, "3901");
        await(d, "The daily close and the move");
        ResizeMultiDraweeView pictures = (ResizeMultiDraweeView) FeedJobs.find(d.getWindow().getDecorView(), ResizeMultiDraweeView.class);
        assertNotNull(pictures);
        // A tap at (5, 5) lands in the top-left corner, inside the first picture, so the browser
        // opens on index 0 and reads 1/2.
        tapAt(pictures, 5, 5);
        MediaBrowseActivity browse = Screens.runUntil(MediaBrowseActivity.class, 5000);
        assertNotNull(browse);
        TextView position = browse.findViewById(R.id.tv_position);
        assertEquals("1/2", position.getText().toString());
        assertTrue("one row", Screens.sameLine(position, browse.findViewById(R.id.iv_save)));
        assertEquals(View.VISIBLE, browse.findViewById(R.id.iv_save).getVisibility());

        // save: the picture is fetched from the stand-in and written to the pictures folder
        File dir = new File(PathManager.instance().getSavePicDir());
        // Counting the entries first lets the wait ask for exactly one new file. count treats a
        // missing folder as empty, so this also works on the first save.
        int before = count(dir);
        tapPicture(browse.findViewById(R.id.iv_save));
        // Waits for the new file and the "Downloaded" toast together, so the checks below run only
        // after the save has finished.
        until("saved", () -> count(dir) == before + 1 && "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the count check, the newest file is the one just written.
        File saved = newest(dir);
        assertTrue(saved.getName().endsWith(".png"));
        byte[] png = Files.readAllBytes(saved.toPath());
        // The first two bytes of the PNG signature show the written bytes are the PNG image as
        // served.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        // the next page is the GIF: it is fetched (without the "!" suffix) into the cache and shown from there
        ((ViewPager) browse.findViewById(R.id.viewpager)).setCurrentItem(1);
        Screens.run(300);
        assertEquals("2/2", position.getText().toString());
        // The cache name derives from raw_url: the first 16 hex characters of the MD5 of the GIF's
        // URL with "!raw" appended, placed under picUrlDir.
        File gif = new File(PathManager.instance().picUrlDir()
                + top.pivot.community.utils.StringUtil.toMD5Hex(web + "/img/move.gif!raw").substring(0, 16));
        // A length above 6 means the six-byte GIF header is complete before the file is read.
        until("gif cached", () -> gif.length() > 6);
        assertEquals("GIF8", new String(Files.readAllBytes(gif.toPath()), 0, 4, "US-ASCII"));
        browse.finish();
        d.finish();

        // a video post: the cover opens the player, which plays the video's URL
        String video = web + "/video/book.mp4";
        // The shadow player needs media info for a data source before it can play it. 10000 ms
        // matches the post's dur of 10 seconds, and 0 gives no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PostDetailActivity v = openPost(main, "3902");
        await(v, "Ten seconds of the order book.");
        View cover = v.findViewById(R.id.wiv_cover);
        cover.performClick();
        VideoPlayerActivity player = Screens.runUntil(VideoPlayerActivity.class, 5000);
        assertNotNull(player);
        // The shared GSYVideoManager player may still be null, so that is checked before asking
        // whether it is playing.
        until("playing", () -> GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying());
        // Comparing through the shadow shows that the URL from the post's urls array reached the
        // media player.
        assertEquals(DataSource.toDataSource(video), shadowOf(GSYVideoManager.instance().getMediaPlayer()).getDataSource());
        // A height above zero means the player view has been laid out, not just inflated.
        assertTrue("the player shows on the screen", player.findViewById(R.id.post_video_player).getHeight() > 0);
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());

        // a like from the player's own control: its picture turns to the liked one
        android.widget.ImageView like = player.findViewById(R.id.iv_like);
        // getCurrent() resolves a state or level drawable to the one drawn now. Keeping that
        // instance lets the wait below see the swap by identity.
        android.graphics.drawable.Drawable unliked = like.getDrawable().getCurrent();
        tapPicture(like);
        // Requires both the server's likers array to hold 1001 and the drawn picture to change, so
        // the tap has reached the server and the view has refreshed.
        until("liked", () -> post("3902").getJSONArray("likers").contains("1001") && like.getDrawable().getCurrent() != unliked);

        // the screen turns: the same player swaps to its full-screen controls
        org.junit.Assert.assertSame(player, Screens.turn(player, true));
        assertTrue(player.findViewById(R.id.iv_full_back).isShown() && player.findViewById(R.id.ll_full_bottom).isShown());
    }

    /**
     * Builds one image entry as JSON text with insertion order kept. For type 1, raw_url gets
     * "!raw" appended, so .../img/move.gif becomes .../img/move.gif!raw; every other type reuses
     * url. The size is always 200 by 120.
     */
    private static String image(String url, int type) {
        String raw = type == 1 ? url + "!raw" : url;
        return new JSONObject(true).fluentPut("type", type).fluentPut("url", url).fluentPut("raw_url", raw)
                .fluentPut("view_Url", url).fluentPut("thumb_url", url).fluentPut("w", 200).fluentPut("h", 120).toJSONString();
    }

    /**
     * dir.list() returns null when the folder does not exist or cannot be read, and that counts as
     * zero entries.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    /**
     * Keeps the entry with the latest modification time, and >= lets a later-listed file win a
     * tie. An empty folder gives null.
     */
    private static File newest(File dir) {
        File best = null;
        for (File f : dir.listFiles()) {
            if (best == null || f.lastModified() >= best.lastModified()) {
                best = f;
            }
        }
        return best;
    }
}

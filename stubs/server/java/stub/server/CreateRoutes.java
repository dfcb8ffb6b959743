/*
 * Part of the stand-in for the app's backend server: a new post of each kind (api/post/PostService
 * postCreate, /api/post/create: ptype 2 image, 3 link or text, 20 vote, 30 video, 40 event; the
 * repost, ptype 10, is DetailRoutes'), checked and stored with the files it names, which must have
 * been uploaded by the author (UploadRoutes); and the web pages a link post may name (GET
 * /page/<name>, from the seed's "pages": a title, a paragraph and a picture), which the app reads
 * for the link's card.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Call;

final class CreateRoutes {
    static final int IMAGE = 2;
    static final int LINK_OR_TEXT = 3;
    static final int VOTE = 20;
    static final int VIDEO = 30;
    static final int EVENT = 40;
    static final int MAX_TEXT = 300;
    static final int MAX_TAGS = 3;
    static final int MAX_IMAGES = 9;
    static final int MAX_OPTIONS = 10;
    static final int MAX_OPTION = 26;
    static final String VIDEO_BUCKET = "pivot-video";

    private CreateRoutes() {
    }

    static void install(StubServer s) {
        s.route("/api/post/create", c -> {
            int ptype = (int) c.num("ptype", 0);
            JSONObject post = newPost(c, ptype);
            switch (ptype) {
                case IMAGE:
                    post.put("text", text(c, "text", true));
                    JSONArray imgs = images(c, c.body.getJSONArray("img_infos"), Bucket.DEFAULT);
                    if (imgs.isEmpty() || imgs.size() > MAX_IMAGES) {
                        throw new ApiError(StubServer.ERR_PARAM, "An image post has 1 to " + MAX_IMAGES + " images");
                    }
                    post.put("imgs", imgs);
                    break;
                case LINK_OR_TEXT:
                    if (c.body.containsKey("card_url")) {
                        link(c, post);
                    } else {
                        article(c, post);
                    }
                    break;
                case VOTE:
                    vote(c, post);
                    break;
                case VIDEO:
                    video(c, post);
                    break;
                case EVENT:
                    post.put("text", text(c, "text", true));
                    long bt = c.num("bt", 0);
                    if (bt <= 0) {
                        throw new ApiError(StubServer.ERR_PARAM, "Please fill in the date of the event");
                    }
                    if (Store.list(post, "tids").isEmpty()) {
                        throw new ApiError(StubServer.ERR_PARAM, "Please select at least one associated currency or exchange");
                    }
                    post.put("bt", bt);
                    post.put("big_status", (int) c.num("big_status", -5));
                    break;
                default:
                    throw new ApiError(StubServer.ERR_PARAM, "unknown post type " + ptype);
            }
            c.store.posts.put(post.getString("pid"), post);
            return c.store.post(post, c.user);
        });

        // a page of the seed as HTML; its picture is drawn here (GET /page/<name>.png)
        s.raw("/page/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/page/".length());
            byte[] out = null;
            int status = 200;
            String type = "text/html; charset=utf-8";
            JSONObject pages = s.store.seed.getJSONObject("pages");
            if (name.endsWith(".png") && pages != null && pages.containsKey(name.substring(0, name.length() - 4))) {
                out = picture(pages.getJSONObject(name.substring(0, name.length() - 4)).getString("color"));
                type = "image/png";
            } else if (pages != null && pages.containsKey(name)) {
                JSONObject p = pages.getJSONObject(name);
                out = ("<html><head><title>" + p.getString("title") + "</title></head><body><h1>" + p.getString("title")
                        + "</h1><img src=\"https://" + s.address() + "/page/" + name + ".png\"><p>" + p.getString("text")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                status = 404;
                type = "text/plain";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** The bucket a file named by a post is in: the default one or the video one. */
    enum Bucket { DEFAULT, VIDEO }

    /** The fields every kind has: author, tags (known, at most 3), times, the original mark. */
    private static JSONObject newPost(Call c, int ptype) throws ApiError {
        if (c.user.getIntValue("ltype") == 0) {
            throw new ApiError(StubServer.ERR_PARAM, "Please log in first");
        }
        Set<String> tids = new LinkedHashSet<>();
        JSONArray sent = c.body.getJSONArray("tids");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            String tid = sent.getString(i);
            if (!c.store.tags.containsKey(tid)) {
                throw new ApiError(StubServer.ERR_PARAM, "No such community: " + tid);
            }
            tids.add(tid);
        }
        if (tids.size() > MAX_TAGS) {
            throw new ApiError(StubServer.ERR_PARAM, "A post goes to at most " + MAX_TAGS + " communities");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject post = new JSONObject(true);
        post.put("pid", c.store.newId(""));
        post.put("uid", c.uid());
        post.put("type", ptype);
        post.put("text", "");
        post.put("title", "");
        post.put("tids", new JSONArray(new ArrayList<Object>(tids)));
        post.put("imgs", new JSONArray());
        post.put("is_org", c.body.getBooleanValue("is_org"));
        post.put("ct", now);
        post.put("rt", now);
        post.put("likers", new JSONArray());
        return post;
    }

    /** A text field, trimmed, at most 300 letters; required ones may not be blank. */
    private static String text(Call c, String key, boolean required) throws ApiError {
        String t = c.body.getString(key) == null ? "" : c.body.getString(key).trim();
        if (required && t.isEmpty()) {
            throw new ApiError(StubServer.ERR_PARAM, "The " + key + " is empty");
        }
        if (t.length() > MAX_TEXT) {
            throw new ApiError(StubServer.ERR_PARAM, "The " + key + " should be at most " + MAX_TEXT + " letters");
        }
        return t;
    }

    /** {url: key, w, h} as sent, each key a file this user uploaded, as the images the app shows. */
    static JSONArray images(Call c, JSONArray infos, Bucket bucket) throws ApiError {
        JSONArray imgs = new JSONArray();
        for (int i = 0; infos != null && i < infos.size(); i++) {
            JSONObject in = infos.getJSONObject(i);
            String url = uploaded(c, in.getString("url"), bucket);
            imgs.add(new JSONObject(true).fluentPut("url", url).fluentPut("raw_url", url).fluentPut("thumb_url", url)
                    .fluentPut("view_Url", url).fluentPut("w", in.getIntValue("w")).fluentPut("h", in.getIntValue("h")));
        }
        return imgs;
    }

    /** The address of an uploaded file of this user (the key the app got its token for). */
    private static String uploaded(Call c, String key, Bucket bucket) throws ApiError {
        String stored = bucket == Bucket.VIDEO ? VIDEO_BUCKET + ":" + key : key;
        JSONObject file = key == null ? null : c.store.uploads.get(stored);
        if (file == null || !c.uid().equals(file.getString("uid"))) {
            throw new ApiError(StubServer.ERR_PARAM, "The file was not uploaded: " + key);
        }
        return "https://" + c.server.address() + "/upload/" + stored;
    }

    /** A link: the page's address and title (the app read them), its picture when one was uploaded. */
    private static void link(Call c, JSONObject post) throws ApiError {
        String url = c.str("card_url").trim();
        if (!url.startsWith("http")) {
            throw new ApiError(StubServer.ERR_PARAM, "It's not a link, please retry.");
        }
        String title = c.str("card_title", url).trim();
        if (title.length() > 100) {
            throw new ApiError(StubServer.ERR_PARAM, "The title should be at most 100 letters");
        }
        post.put("text", text(c, "text", false));
        JSONObject card = new JSONObject(true);
        card.put("url", url);
        card.put("title", title);
        card.put("text", "");
        card.put("img_infos", images(c, c.body.getJSONArray("card_img_infos"), Bucket.DEFAULT));
        post.put("card", card);
    }

    /** A text post from the phone: a title and its items (type 1 text, 2 image), shown as a card. */
    private static void article(Call c, JSONObject post) throws ApiError {
        post.put("title", text(c, "title", true));
        JSONArray items = c.body.getJSONArray("article_items");
        JSONArray stored = new JSONArray();
        JSONArray imgs = new JSONArray();
        StringBuilder body = new StringBuilder();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject item = new JSONObject(true).fluentPut("type", it.getIntValue("type"));
            if (it.getIntValue("type") == IMAGE) {
                JSONObject img = images(c, new JSONArray().fluentAdd(it), Bucket.DEFAULT).getJSONObject(0);
                imgs.add(img);
                item.fluentPut("url", img.getString("url")).fluentPut("w", img.getIntValue("w")).fluentPut("h", img.getIntValue("h"));
            } else if (it.getString("text") != null && !it.getString("text").trim().isEmpty()) {
                body.append(body.length() > 0 ? "\n" : "").append(it.getString("text").trim());
                item.put("text", it.getString("text"));
            } else {
                continue;
            }
            stored.add(item);
        }
        post.put("article_items", stored);
        post.put("is_phone", c.body.getBooleanValue("is_phone"));
        post.put("card", new JSONObject(true).fluentPut("title", post.getString("title")).fluentPut("text", body.toString())
                .fluentPut("img_infos", imgs));
    }

    /** A poll: a title, an optional text and 2 to 10 options of at most 26 letters, each voted on apart. */
    private static void vote(Call c, JSONObject post) throws ApiError {
        post.put("title", text(c, "title", true));
        post.put("text", text(c, "text", false));
        JSONArray sent = c.body.getJSONArray("options");
        if (sent == null || sent.size() < 2 || sent.size() > MAX_OPTIONS) {
            throw new ApiError(StubServer.ERR_PARAM, "A vote has 2 to " + MAX_OPTIONS + " options");
        }
        JSONArray options = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < sent.size(); i++) {
            String t = sent.getJSONObject(i).getString("text");
            t = t == null ? "" : t.trim();
            if (t.isEmpty()) {
                throw new ApiError(StubServer.ERR_PARAM, "An option is empty");
            }
            if (t.length() > MAX_OPTION) {
                throw new ApiError(StubServer.ERR_PARAM, "An option should be at most " + MAX_OPTION + " letters");
            }
            if (!seen.add(t)) {
                throw new ApiError(StubServer.ERR_PARAM, "Two options are the same");
            }
            options.add(new JSONObject(true).fluentPut("opid", c.store.newId("")).fluentPut("text", t)
                    .fluentPut("likers", new JSONArray()));
        }
        post.put("options", options);
    }

    /** One video in the video bucket with its still (img_info), both uploaded. */
    private static void video(Call c, JSONObject post) throws ApiError {
        post.put("text", text(c, "text", true));
        JSONArray sent = c.body.getJSONArray("videos");
        if (sent == null || sent.size() != 1) {
            throw new ApiError(StubServer.ERR_PARAM, "A video post has one video");
        }
        JSONObject in = sent.getJSONObject(0);
        JSONObject still = in.getJSONObject("img_info");
        if (still == null) {
            throw new ApiError(StubServer.ERR_PARAM, "The video has no still");
        }
        JSONObject cover = images(c, new JSONArray().fluentAdd(still), Bucket.DEFAULT).getJSONObject(0);
        String url = uploaded(c, in.getString("url"), Bucket.VIDEO);
        JSONObject v = new JSONObject(true);
        v.put("url", url);
        v.put("urls", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("url", url)));
        for (String k : new String[]{"dur", "size", "w", "h", "rotate", "mimeType"}) {
            v.put(k, in.get(k));
        }
        v.put("img_info", cover);
        v.put("cover", cover);
        post.put("videos", new JSONArray().fluentAdd(v));
    }

    /** A plain picture in the page's colour (e.g. "#f7931a"), 320x180. */
    private static byte[] picture(String color) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color == null ? "#808080" : color));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

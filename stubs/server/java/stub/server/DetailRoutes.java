/*
 * Part of the stand-in for the app's backend server: a post and what is done to it (api/post/PostService
 * detail, delete, likes, votes, likers; api/comment/CommentService; api/collection/CollectService;
 * FollowService.followUpdatePostStars; BaseService.report; ReadMiniService.rmPostTopUsers and
 * rmMyReceiveReadReward), and the repost (ptype 10) of /api/post/create.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class DetailRoutes {
    static final int PAGE = 20;
    static final int MAX_TEXT = 300;
    static final int REPOST = 10;

    private DetailRoutes() {
    }

    /** Installed after the parts that serve /api/post/create: a repost (ptype 10) is served here. */
    static void install(StubServer s) {
        StubServer.Handler create = s.handler("/api/post/create");
        s.route("/api/post/create", c -> {
            if (c.num("ptype", 0) == REPOST) {
                return createRepost(c);
            }
            if (create == null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "unknown post type");
            }
            return create.handle(c);
        });

        s.route("/api/post/detail", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            JSONObject post = c.store.post(p, c.user);
            if (p.getIntValue("type") == FeedRoutes.FLASH) {
                FeedRoutes.putPresses(c.store, post, p, c.user);
            }
            JSONArray readers = Store.list(p, "readers");
            int total = 0;
            for (Object o : readers) {
                JSONObject r = (JSONObject) o;
                total += r.getIntValue("pdo");
                if (r.getString("uid").equals(c.uid())) {
                    post.put("received_pdo", r.getIntValue("pdo"));
                    post.put("received_pdo_pretty", String.valueOf(r.getIntValue("pdo")));
                }
            }
            post.put("total_received_pdo_pretty", String.valueOf(total));
            post.put("read_mini_user_num", readers.size());
            post.put("read_mini_tops", topReaders(c, p, 5));
            return new JSONObject().fluentPut("post", post);
        });

        s.route("/api/post/delete", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            if (!p.getString("uid").equals(c.uid())) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Only the author can delete this post");
            }
            p.put("deleted", true);
            return null;
        });

        // actions: 1 like, 2 unlike, 3 dislike, 4 undislike
        s.route("/api/favor/update_post_likes", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            react(p, c);
            if (c.num("action", 0) == 1) {
                unread(c, p.getString("uid"), "new_likes_to_me");
            }
            return null;
        });

        // one vote per user in a post; action 1 votes for the option
        s.route("/api/post/option_update_likes", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            String opid = c.str("opid");
            JSONObject chosen = null;
            for (Object o : Store.list(p, "options")) {
                JSONObject op = (JSONObject) o;
                if (Store.list(op, "likers").contains(c.uid())) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "You have voted already");
                }
                chosen = opid.equals(op.getString("opid")) ? op : chosen;
            }
            if (chosen == null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "No such option");
            }
            if (c.num("action", 1) == 1) {
                Store.list(chosen, "likers").add(c.uid());
            }
            return null;
        });

        // actions: 3 star, 4 unstar
        s.route("/api/favor/update_post_stars", c -> {
            JSONArray starers = Store.list(livePost(c, c.str("pid")), "starers");
            starers.remove(c.uid());
            if (c.num("action", 0) == 3) {
                starers.add(c.uid());
            }
            return null;
        });

        s.route("/api/favor/update_my_collections", c -> {
            JSONArray mine = Store.list(c.user, "collections");
            JSONArray add = c.body.getJSONArray("new_pids");
            for (int i = 0; add != null && i < add.size(); i++) {
                livePost(c, add.getString(i));
                mine.remove(add.getString(i));
                mine.add(0, add.getString(i));
            }
            JSONArray del = c.body.getJSONArray("del_pids");
            for (int i = 0; del != null && i < del.size(); i++) {
                mine.remove(del.getString(i));
            }
            return null;
        });

        s.route("/api/favor/get_my_collections", c -> {
            String word = c.str("word", "").toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (Object pid : Store.list(c.user, "collections")) {
                JSONObject p = c.store.posts.get(pid);
                if (p != null && !p.getBooleanValue("deleted") && p.getString("text").toLowerCase().contains(word)) {
                    found.add(c.store.post(p, c.user));
                }
            }
            return page(c, found);
        });

        // report_type: 2 a post, 3 a comment (others: users)
        s.route("/api/backstage/report", c -> {
            int type = (int) c.num("report_type", 0);
            String id = c.str("report_id");
            if (type == 2) {
                livePost(c, id);
            } else if (type == 3) {
                liveComment(c, id);
            }
            c.store.reports.add(new JSONObject(true).fluentPut("report_type", type).fluentPut("report_id", id)
                    .fluentPut("reason", c.str("reason", "")).fluentPut("uid", c.uid()).fluentPut("ct", now()));
            return null;
        });

        s.route("/api/center/get_post_liked_users", c -> {
            JSONArray likers = Store.list(livePost(c, c.str("pid")), "likers");
            List<JSONObject> users = new ArrayList<>();
            for (int i = likers.size() - 1; i >= 0; i--) {
                JSONObject u = c.store.users.get(likers.getString(i));
                if (u != null) {
                    users.add(c.store.member(u, c.user));
                }
            }
            return page(c, users);
        });

        s.route("/api/read_mini/get_post_top_users", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            int total = Store.list(p, "readers").stream().mapToInt(o -> ((JSONObject) o).getIntValue("pdo")).sum();
            JSONObject data = new JSONObject(true);
            data.put("total_received_pdo_pretty", String.valueOf(total));
            data.put("read_mini_user_num", Store.list(p, "readers").size());
            data.put("read_mini_tops", topReaders(c, p, Integer.MAX_VALUE));
            return data;
        });

        // a reader receives POWER once per post, up to the day's limit; it goes to the reader's POWER history
        s.route("/api/read_mini/receive_read_reward", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            JSONArray readers = Store.list(p, "readers");
            for (Object o : readers) {
                if (((JSONObject) o).getString("uid").equals(c.uid())) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "Read power already received");
                }
            }
            JSONObject earned = MeRoutes.earn(c, "read", p.getString("pid"));
            readers.add(new JSONObject(true).fluentPut("uid", c.uid()).fluentPut("pdo", earned.getIntValue("pdo")));
            return earned;
        });

        // sort_type 0: newest first, 1: most liked first; c_uid: only that author; top_cid: pinned first
        s.route("/api/comment/post_query_v2", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            String pid = p.getString("pid");
            String only = c.str("c_uid", null);
            int ctype = (int) c.num("ctype", 1);
            List<JSONObject> top = c.store.comments.values().stream()
                    .filter(x -> pid.equals(x.getString("pid")) && !x.getBooleanValue("deleted") && x.getString("root_cid") == null)
                    .filter(x -> only == null || only.equals(x.getString("uid")))
                    .filter(x -> ctype == 1 || x.getIntValue("ctype") == ctype)
                    .sorted(order(c.num("sort_type", 1))).collect(Collectors.toList());
            String pin = c.str("top_cid", null);
            JSONObject pinned = pin == null ? null : c.store.comments.get(pin);
            if (pinned != null && top.remove(pinned) && c.str("cursor", null) == null) {
                top.add(0, pinned);
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : top) {
                JSONObject cj = c.store.comment(x, c.user);
                cj.put("son_cmts", replies(c, x.getString("cid")).stream().limit(2)
                        .map(r -> c.store.comment(r, c.user)).collect(Collectors.toCollection(JSONArray::new)));
                out.add(cj);
            }
            // PostCommentJson reads the comments as "cmts"
            JSONObject data = page(c, out);
            data.put("cmts", data.remove("list"));
            return data;
        });

        // the root comment first, then its replies oldest first
        s.route("/api/comment/conversation_query", c -> {
            livePost(c, c.str("pid"));
            JSONObject root = liveComment(c, c.str("root_cid"));
            List<JSONObject> out = new ArrayList<>();
            out.add(c.store.comment(root, c.user));
            for (JSONObject r : replies(c, root.getString("cid"))) {
                out.add(c.store.comment(r, c.user));
            }
            return page(c, out);
        });

        s.route("/api/comment/create", c -> {
            JSONObject p = livePost(c, c.str("pid"));
            JSONObject cm = newComment(c, p, c.body.getString("text"), c.body.getJSONArray("img_infos"));
            String org = c.str("org_cid", null);
            if (org != null) {
                JSONObject o = liveComment(c, org);
                cm.put("org_cid", org);
                cm.put("root_cid", o.getString("root_cid") == null ? org : o.getString("root_cid"));
                unread(c, o.getString("uid"), "new_cmt_to_me");
            }
            c.store.comments.put(cm.getString("cid"), cm);
            unread(c, p.getString("uid"), "new_cmt_to_me");
            if (c.body.getBooleanValue("need_reproduce")) {
                repost(c, p, cm.getString("text"), cm.getJSONArray("imgs"));
            }
            return c.store.comment(cm, c.user);
        });

        // actions as for posts: 1 like, 2 unlike, 3 dislike, 4 undislike
        s.route("/api/favor/update_comment_likes", c -> {
            JSONObject cm = liveComment(c, c.str("cid"));
            livePost(c, cm.getString("pid"));
            react(cm, c);
            if (c.num("action", 0) == 1) {
                unread(c, cm.getString("uid"), "new_likes_to_me");
            }
            return null;
        });

        // the comment's author or the post's author may delete it
        s.route("/api/comment/delete", c -> {
            JSONObject cm = liveComment(c, c.str("cid"));
            JSONObject p = c.store.posts.get(cm.getString("pid"));
            if (!c.uid().equals(cm.getString("uid")) && (p == null || !c.uid().equals(p.getString("uid")))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Only the author can delete this comment");
            }
            cm.put("deleted", true);
            return null;
        });
    }

    /**
     * The repost of /api/post/create (ptype 10): cmt_pid names the post reposted; need_cmt also
     * leaves the text as a comment on it. Answers the new post.
     */
    static JSONObject createRepost(StubServer.Call c) throws StubServer.ApiError {
        JSONObject p = livePost(c, c.str("cmt_pid"));
        JSONArray imgs = CreateRoutes.images(c, c.body.getJSONArray("img_infos"), CreateRoutes.Bucket.DEFAULT);
        String text = c.body.getString("text") == null ? "" : c.body.getString("text");
        if (text.length() > MAX_TEXT) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Text should be at most 300 letters");
        }
        JSONObject post = repost(c, p, text, imgs);
        if (c.body.getBooleanValue("need_cmt")) {
            JSONObject cm = newComment(c, p, text, c.body.getJSONArray("img_infos"));
            c.store.comments.put(cm.getString("cid"), cm);
            unread(c, p.getString("uid"), "new_cmt_to_me");
        }
        return c.store.post(post, c.user);
    }

    private static JSONObject repost(StubServer.Call c, JSONObject p, String text, JSONArray imgs) {
        JSONObject post = new JSONObject(true);
        post.put("pid", c.store.newId(""));
        post.put("uid", c.uid());
        post.put("type", REPOST);
        post.put("text", text);
        post.put("title", "");
        post.put("tids", new JSONArray());
        post.put("imgs", imgs);
        post.put("org_pid", p.getString("org_pid") != null ? p.getString("org_pid") : p.getString("pid"));
        // the chain of repost texts, newest first: this one, then those of the repost it reposts
        JSONArray feed = new JSONArray();
        feed.add(new JSONObject(true).fluentPut("uid", c.uid()).fluentPut("text", text).fluentPut("imgs", imgs));
        feed.addAll(Store.list(p, "feed"));
        post.put("feed", feed);
        post.put("ct", now());
        post.put("rt", now());
        post.put("likers", new JSONArray());
        c.store.posts.put(post.getString("pid"), post);
        return post;
    }

    private static JSONObject newComment(StubServer.Call c, JSONObject p, String text, JSONArray imgInfos)
            throws StubServer.ApiError {
        JSONArray imgs = CreateRoutes.images(c, imgInfos, CreateRoutes.Bucket.DEFAULT);
        text = text == null ? "" : text;
        if (text.trim().isEmpty() && imgs.isEmpty()) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "The comment is empty");
        }
        if (text.trim().length() > MAX_TEXT) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Reply should be at most 300 letters");
        }
        JSONObject cm = new JSONObject(true);
        cm.put("cid", c.store.newId(""));
        cm.put("pid", p.getString("pid"));
        cm.put("uid", c.uid());
        // an image-only comment reads "[Image]" in lists and notices
        cm.put("text", text.trim().isEmpty() ? "[Image]" : text);
        cm.put("imgs", imgs);
        cm.put("ct", now());
        cm.put("likers", new JSONArray());
        return cm;
    }

    private static void react(JSONObject o, StubServer.Call c) throws StubServer.ApiError {
        int action = (int) c.num("action", 0);
        if (action < 1 || action > 4) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "unknown action " + action);
        }
        JSONArray likers = Store.list(o, "likers");
        JSONArray dislikers = Store.list(o, "dislikers");
        likers.remove(c.uid());
        if (action == 1) {
            likers.add(c.uid());
            Store.obj(o, "liked_at").put(c.uid(), now()); // when it was liked, for the likes to its author
        }
        if (action == 1 || action == 3 || action == 4) {
            dislikers.remove(c.uid());
        }
        if (action == 3) {
            dislikers.add(c.uid());
        }
    }

    private static Comparator<JSONObject> order(long sortType) {
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject x) -> x.getLongValue("ct")).reversed();
        if (sortType == 0) {
            return newest;
        }
        return Comparator.comparingInt((JSONObject x) -> Store.list(x, "likers").size() - Store.list(x, "dislikers").size())
                .reversed().thenComparing(newest);
    }

    private static List<JSONObject> replies(StubServer.Call c, String rootCid) {
        return c.store.comments.values().stream()
                .filter(x -> rootCid.equals(x.getString("root_cid")) && !x.getBooleanValue("deleted"))
                .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("ct"))).collect(Collectors.toList());
    }

    private static JSONArray topReaders(StubServer.Call c, JSONObject p, int max) {
        return Store.list(p, "readers").stream().map(o -> (JSONObject) o)
                .sorted(Comparator.comparingInt((JSONObject r) -> r.getIntValue("pdo")).reversed()).limit(max)
                .filter(r -> c.store.users.containsKey(r.getString("uid")))
                .map(r -> c.store.member(c.store.users.get(r.getString("uid")), c.user)
                        .fluentPut("total_pdo_pretty", new BigDecimal(r.getIntValue("pdo")).toPlainString()))
                .collect(Collectors.toCollection(JSONArray::new));
    }

    /** One page of a list by the cursor the app sends back (the offset of the next item). */
    static JSONObject page(StubServer.Call c, List<JSONObject> all) {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(c.str("cursor", "0")));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(all.size(), from + PAGE);
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(from, to), to))));
        data.put("has_more", to < all.size());
        data.put("cursor", String.valueOf(to));
        return data;
    }

    static JSONObject livePost(StubServer.Call c, String pid) throws StubServer.ApiError {
        JSONObject p = c.store.posts.get(pid);
        if (p == null || p.getBooleanValue("deleted")) {
            throw new StubServer.ApiError(StubServer.ERR_POST_DELETED, "The post has been deleted");
        }
        return p;
    }

    static JSONObject liveComment(StubServer.Call c, String cid) throws StubServer.ApiError {
        JSONObject cm = c.store.comments.get(cid);
        if (cm == null || cm.getBooleanValue("deleted")) {
            throw new StubServer.ApiError(StubServer.ERR_POST_DELETED, "The comment has been deleted");
        }
        return cm;
    }

    private static void unread(StubServer.Call c, String uid, String key) {
        JSONObject u = c.store.users.get(uid);
        if (u != null && !uid.equals(c.uid())) {
            JSONObject unread = Store.obj(u, "unread");
            unread.put(key, unread.getIntValue(key) + 1);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

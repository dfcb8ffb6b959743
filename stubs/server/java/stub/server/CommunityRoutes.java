/*
 * Part of the stand-in for the app's backend server: communities and people. Tag groups, followed
 * tags, tag detail, members, bull/bear votes and tag posts (api/tag/TagService, PostService.tag_query,
 * AdService.get_tag_banner, DiscoverService); follows, fans and user pages (FollowService,
 * MemberService.member, PostService.postQuery by user, CommentService.comment); search with hot
 * words (SearchService). Lists are paged by an offset cursor.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Call;

final class CommunityRoutes {
    private static final int PAGE = 20;
    private static final long DAY = 24 * 3600;

    private CommunityRoutes() {
    }

    static void install(StubServer s) {
        // ---- community tab and tag groups
        s.route("/api/tag/get_groups", c -> {
            JSONArray groups = new JSONArray();
            for (Object o : seedList(c, "tag_groups")) {
                JSONObject g = (JSONObject) o;
                groups.add(new JSONObject(true).fluentPut("gid", g.get("gid")).fluentPut("name", g.get("name"))
                        .fluentPut("cover", g.get("cover")));
            }
            return new JSONObject().fluentPut("groups", groups);
        });
        s.route("/api/tag/group_query", c -> {
            String gid = c.str("gid");
            JSONObject group = null;
            for (Object o : seedList(c, "tag_groups")) {
                if (gid.equals(((JSONObject) o).getString("gid"))) {
                    group = (JSONObject) o;
                }
            }
            if (group == null) {
                throw new ApiError(StubServer.ERR_PARAM, "no such group");
            }
            List<JSONObject> tags = Store.list(group, "tids").stream().map(t -> c.store.tags.get(t))
                    .filter(t -> t != null).collect(Collectors.toList());
            return page(c, "cursor", tags, t -> c.store.tag(t, c.user), "list");
        });
        s.route("/api/favor/get_my_tags", c -> {
            JSONArray top = Store.list(c.user, "top_tags");
            List<String> tids = new ArrayList<>();
            for (Object t : top) {
                if (Store.list(c.user, "favored_tags").contains(t)) {
                    tids.add((String) t);
                }
            }
            for (Object t : Store.list(c.user, "favored_tags")) {
                if (!tids.contains(t)) {
                    tids.add((String) t);
                }
            }
            JSONArray out = new JSONArray();
            for (String tid : tids) {
                JSONObject tag = c.store.tags.get(tid);
                if (tag == null) {
                    continue;
                }
                JSONObject t = c.store.tag(tag, c.user);
                long seen = Store.obj(c.user, "tag_seen").getLongValue(tid);
                List<JSONObject> posts = tagPosts(c, tid, null);
                t.put("new_pnum", (int) posts.stream().filter(p -> p.getLongValue("ct") > seen).count());
                if (!posts.isEmpty()) {
                    t.put("last_post_desc", posts.get(0).getString("text"));
                }
                t.put("is_top", top.contains(tid));
                out.add(t);
            }
            return new JSONObject().fluentPut("tags", out);
        });
        s.route("/api/favor/update_top_tag", c -> {
            JSONArray top = Store.list(c.user, "top_tags");
            String add = c.str("new_tid", null);
            String del = c.str("del_tid", null);
            if (add != null) {
                tagOf(c, add);
                top.remove(add);
                top.add(0, add);
            } else if (del != null) {
                top.remove(del);
            } else {
                throw new ApiError(StubServer.ERR_PARAM, "missing parameter: new_tid");
            }
            return null;
        });
        s.route("/api/ad/get_tag_banner", c -> new JSONObject().fluentPut("list", c.store.banners("tag_banners", "img_url")));
        s.route("/api/discovery/all", c -> {
            JSONObject d = c.store.seed.getJSONObject("discovery");
            return d == null ? new JSONObject() : d;
        });

        // ---- a community page
        s.route("/api/tag/detail", c -> {
            JSONObject tag = tagOf(c, c.str("tid"));
            String tid = tag.getString("tid");
            if (c.body.getBooleanValue("reset_favor")) {
                Store.obj(c.user, "tag_seen").put(tid, now());
            }
            JSONObject t = c.store.tag(tag, c.user);
            for (String k : new String[]{"discuss_pid", "show_bb", "to_coins"}) {
                if (tag.containsKey(k)) {
                    t.put(k, tag.get(k));
                }
            }
            JSONArray users = new JSONArray();
            for (JSONObject u : tagFans(c, tid)) {
                if (users.size() < 10) {
                    users.add(c.store.member(u, c.user));
                }
            }
            t.put("crt_favored_users", users);
            JSONArray shows = tag.getJSONArray("shows");
            if (shows == null) {
                shows = new JSONArray();
                if (tag.getString("desc") != null) {
                    shows.add(new JSONObject(true).fluentPut("stype", 1).fluentPut("title", "Introduction")
                            .fluentPut("content", tag.getString("desc")));
                }
            }
            t.put("shows", shows);
            JSONArray banners = new JSONArray();
            for (Object o : c.store.banners("tag_banners", "img_url")) {
                if (Store.list((JSONObject) o, "tids").contains(tid)) {
                    banners.add(o);
                }
            }
            t.put("tag_detail_banners", banners);
            long since = now() - DAY;
            int bulls = 0;
            int bears = 0;
            boolean voted = false;
            for (Object o : Store.list(tag, "bb_votes")) {
                JSONObject v = (JSONObject) o;
                if (v.getLongValue("ts") >= since) {
                    bulls += v.getIntValue("vote_type") == 10 ? 1 : 0;
                    bears += v.getIntValue("vote_type") == 20 ? 1 : 0;
                    voted |= c.uid().equals(v.getString("uid"));
                }
            }
            t.put("bulls", bulls);
            t.put("bears", bears);
            t.put("voted", voted);
            return new JSONObject().fluentPut("tag", t);
        });
        // one bull (10) or bear (20) vote per user and tag in 24 hours
        s.route("/api/tag/update_bb_history", c -> {
            JSONObject tag = tagOf(c, c.str("tid"));
            int type = (int) c.num("vote_type", 0);
            if (type != 10 && type != 20) {
                throw new ApiError(StubServer.ERR_PARAM, "vote_type must be 10 or 20");
            }
            JSONArray votes = Store.list(tag, "bb_votes");
            for (Object o : votes) {
                JSONObject v = (JSONObject) o;
                if (c.uid().equals(v.getString("uid")) && v.getLongValue("ts") >= now() - DAY) {
                    throw new ApiError(StubServer.ERR_PARAM, "You have voted today");
                }
            }
            votes.add(new JSONObject(true).fluentPut("uid", c.uid()).fluentPut("vote_type", type).fluentPut("ts", now()));
            return null;
        });
        s.route("/api/center/get_tag_favored_users", c -> {
            String tid = tagOf(c, c.str("tid")).getString("tid");
            return page(c, "cursor", tagFans(c, tid), u -> c.store.member(u, c.user), "list");
        });
        // qtype 1: newest first; 2: most liked and commented first. Pinned posts come on the first page.
        s.route("/api/post/tag_query", c -> {
            String tid = tagOf(c, c.str("tid")).getString("tid");
            List<JSONObject> posts = tagPosts(c, tid, c.body.getJSONArray("ptypes"));
            if (c.num("qtype", 1) == 2) {
                posts.sort(Comparator.comparingInt((JSONObject p) -> -score(c, p)));
            }
            JSONObject data = page(c, "cursor", posts, p -> c.store.post(p, c.user), "posts");
            if (c.str("cursor", null) == null) {
                data.put("top_posts", posts.stream().filter(p -> p.getBooleanValue("is_top"))
                        .map(p -> c.store.post(p, c.user)).collect(Collectors.toList()));
            }
            return data;
        });

        // ---- follows and fans
        s.route("/api/favor/update_my_favors", c -> {
            JSONArray follows = Store.list(c.user, "follows");
            JSONArray favored = Store.list(c.user, "favored_tags");
            for (Object uid : arr(c, "new_uids")) {
                JSONObject u = userOf(c, (String) uid);
                if (u == c.user) {
                    throw new ApiError(StubServer.ERR_PARAM, "You can't follow yourself");
                }
                if (!follows.contains(uid)) {
                    follows.add(uid);
                    JSONObject unread = Store.obj(u, "unread");
                    unread.put("new_fans_to_me", unread.getIntValue("new_fans_to_me") + 1);
                }
            }
            for (Object uid : arr(c, "del_uids")) {
                follows.remove(uid);
            }
            for (Object tid : arr(c, "new_tids")) {
                tagOf(c, (String) tid);
                if (!favored.contains(tid)) {
                    favored.add(tid);
                }
            }
            for (Object tid : arr(c, "del_tids")) {
                favored.remove(tid);
                Store.list(c.user, "top_tags").remove(tid);
            }
            return null;
        });
        s.route("/api/center/get_user_favored_people", c -> follows(c, userOf(c, c.str("dst_uid")), null));
        s.route("/api/center/get_my_favored_people", c -> follows(c, c.user, c.str("word", null)));
        s.route("/api/center/get_user_fans", c -> fans(c, userOf(c, c.str("to_uid"))));
        s.route("/api/center/get_my_fans", c -> {
            if (c.body.getBooleanValue("reset_badge")) {
                Store.obj(c.user, "unread").put("new_fans_to_me", 0);
            }
            return fans(c, c.user);
        });
        s.route("/api/center/get_user_favored_tags", c -> favoredTags(c, userOf(c, c.str("dst_uid"))));
        s.route("/api/center/get_my_favored_tags", c -> favoredTags(c, c.user));

        // ---- a user's page
        s.route("/api/center/get_user_homepage", c -> {
            JSONObject u = userOf(c, c.str("dst_uid"));
            JSONObject m = c.store.member(u, c.user);
            m.put("comment_num", (int) c.store.comments.values().stream()
                    .filter(x -> u.getString("uid").equals(x.getString("uid")) && !x.getBooleanValue("deleted")).count());
            return new JSONObject().fluentPut("user", m);
        });
        s.route("/api/post/query", c -> {
            String uid = c.str("p_uid", null);
            JSONArray types = c.body.getJSONArray("ptypes");
            List<JSONObject> posts = c.store.posts.values().stream()
                    .filter(p -> !p.getBooleanValue("deleted") && (uid == null || uid.equals(p.getString("uid")))
                            && (types == null || types.contains(p.getIntValue("type"))))
                    .sorted(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("ct"))).collect(Collectors.toList());
            return page(c, "cursor", posts, p -> c.store.post(p, c.user), "posts");
        });
        s.route("/api/comment/query", c -> {
            String uid = c.str("c_uid", null);
            String pid = c.str("pid", null);
            boolean needPost = c.num("need_post", 0) == 1;
            List<JSONObject> list = c.store.comments.values().stream()
                    .filter(x -> !x.getBooleanValue("deleted") && (uid == null || uid.equals(x.getString("uid")))
                            && (pid == null || pid.equals(x.getString("pid"))))
                    .sorted(Comparator.comparingLong((JSONObject x) -> -x.getLongValue("ct"))).collect(Collectors.toList());
            return page(c, "cursor", list, x -> {
                JSONObject o = c.store.comment(x, c.user);
                JSONObject p = c.store.posts.get(x.getString("pid"));
                if (needPost && p != null && !p.getBooleanValue("deleted")) {
                    o.put("post", c.store.post(p, c.user));
                }
                return o;
            }, "cmts");
        });

        // ---- search: words matched, case-insensitive, in stored names and texts
        s.route("/api/search/search_tags", c -> page(c, "cursor", findTags(c, word(c)), t -> c.store.tag(t, c.user), "list"));
        s.route("/api/search/search_users", c -> page(c, "cursor", findUsers(c, word(c)), u -> c.store.member(u, c.user), "list"));
        s.route("/api/search/search_posts", c -> page(c, "cursor", findPosts(c, word(c)), p -> c.store.post(p, c.user), "list"));
        s.route("/api/search/search_multi", c -> {
            String w = word(c);
            JSONObject data = page(c, "posts_cursor", findPosts(c, w), p -> c.store.post(p, c.user), "posts");
            data.put("posts_cursor", data.remove("cursor"));
            data.put("posts_has_more", data.remove("has_more"));
            List<JSONObject> tags = findTags(c, w);
            data.put("tags", tags.stream().limit(3).map(t -> c.store.tag(t, c.user)).collect(Collectors.toList()));
            data.put("tags_has_more", tags.size() > 3);
            List<JSONObject> users = findUsers(c, w);
            data.put("users", users.stream().limit(3).map(u -> c.store.member(u, c.user)).collect(Collectors.toList()));
            data.put("users_has_more", users.size() > 3);
            List<JSONObject> pairs = c.store.pairs.values().stream()
                    .filter(p -> has(w, p.getString("from"), p.getString("to"), p.getString("exchange"))).collect(Collectors.toList());
            data.put("xch_pairs", pairs.stream().limit(3).map(p -> MarketRoutes.row(c.store, p.getString("xch_pair_id"), c.user)).collect(Collectors.toList()));
            data.put("xch_pairs_has_more", pairs.size() > 3);
            return data;
        });
        // the most searched words first; every word searched counts
        s.route("/api/search/get_hot_words", c -> {
            JSONObject hot = Store.obj(c.store.seed, "hot_words");
            List<String> words = hot.keySet().stream().sorted(Comparator.comparingInt((String k) -> -hot.getIntValue(k)))
                    .limit(10).collect(Collectors.toList());
            return new JSONObject().fluentPut("hot_words", words);
        });
        s.route("/api/search/update_hot_word", c -> {
            String w = word(c);
            JSONObject hot = Store.obj(c.store.seed, "hot_words");
            String key = hot.keySet().stream().filter(k -> k.equalsIgnoreCase(w)).findFirst().orElse(w);
            hot.put(key, hot.getIntValue(key) + 1);
            return null;
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONArray seedList(Call c, String name) {
        return Store.list(c.store.seed, name);
    }

    private static JSONArray arr(Call c, String key) {
        JSONArray a = c.body.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject tagOf(Call c, String tid) throws ApiError {
        JSONObject t = c.store.tags.get(tid);
        if (t == null) {
            throw new ApiError(StubServer.ERR_PARAM, "no such community");
        }
        return t;
    }

    private static JSONObject userOf(Call c, String uid) throws ApiError {
        JSONObject u = c.store.users.get(uid);
        if (u == null) {
            throw new ApiError(StubServer.ERR_PARAM, "no such user");
        }
        return u;
    }

    private static List<JSONObject> tagFans(Call c, String tid) {
        return c.store.users.values().stream().filter(u -> Store.list(u, "favored_tags").contains(tid)).collect(Collectors.toList());
    }

    /** The tag's posts, newest first, of the types asked (all when null). */
    private static List<JSONObject> tagPosts(Call c, String tid, JSONArray types) {
        return c.store.posts.values().stream()
                .filter(p -> !p.getBooleanValue("deleted") && Store.list(p, "tids").contains(tid)
                        && (types == null || types.contains(p.getIntValue("type"))))
                .sorted(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("ct"))).collect(Collectors.toList());
    }

    private static int score(Call c, JSONObject p) {
        String pid = p.getString("pid");
        return Store.list(p, "likers").size() + (int) c.store.comments.values().stream()
                .filter(x -> pid.equals(x.getString("pid")) && !x.getBooleanValue("deleted")).count();
    }

    private static JSONObject follows(Call c, JSONObject user, String word) {
        List<JSONObject> list = new ArrayList<>();
        for (Object uid : Store.list(user, "follows")) {
            JSONObject u = c.store.users.get(uid);
            if (u != null && (word == null || has(word.trim(), u.getString("nick"), u.getString("name")))) {
                list.add(u);
            }
        }
        return page(c, "cursor", list, u -> c.store.member(u, c.user), "users");
    }

    private static JSONObject fans(Call c, JSONObject user) {
        String uid = user.getString("uid");
        List<JSONObject> list = c.store.users.values().stream().filter(u -> Store.list(u, "follows").contains(uid))
                .collect(Collectors.toList());
        return page(c, "cursor", list, u -> c.store.member(u, c.user), "users");
    }

    private static JSONObject favoredTags(Call c, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object tid : Store.list(user, "favored_tags")) {
            JSONObject t = c.store.tags.get(tid);
            if (t != null) {
                out.add(c.store.tag(t, c.user));
            }
        }
        return new JSONObject().fluentPut("tags", out);
    }

    /** One page of the list from the offset in the cursor field: {name: [...], cursor, has_more}. */
    private static JSONObject page(Call c, String cursorKey, List<JSONObject> all, Function<JSONObject, JSONObject> show, String name) {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(c.str(cursorKey, "0")));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(all.size(), from + PAGE);
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            items.add(show.apply(all.get(i)));
        }
        return new JSONObject(true).fluentPut(name, items).fluentPut("cursor", String.valueOf(to)).fluentPut("has_more", to < all.size());
    }

    private static String word(Call c) throws ApiError {
        String w = c.str("word", "").trim();
        if (w.isEmpty()) {
            throw new ApiError(StubServer.ERR_PARAM, "Please enter a word");
        }
        return w;
    }

    private static boolean has(String word, String... texts) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> findTags(Call c, String w) {
        return c.store.tags.values().stream().filter(t -> has(w, t.getString("name"), t.getString("ch_name"),
                t.getString("en_name"), t.getString("desc"))).collect(Collectors.toList());
    }

    private static List<JSONObject> findUsers(Call c, String w) {
        return c.store.users.values().stream().filter(u -> u.getIntValue("ltype") != 0
                && has(w, u.getString("nick"), u.getString("name"), u.getString("sign"))).collect(Collectors.toList());
    }

    private static List<JSONObject> findPosts(Call c, String w) {
        JSONArray types = c.body.getJSONArray("ptypes");
        return c.store.posts.values().stream().filter(p -> !p.getBooleanValue("deleted")
                && (types == null || types.contains(p.getIntValue("type"))) && has(w, p.getString("text"), p.getString("title")))
                .sorted(Comparator.comparingLong((JSONObject p) -> -p.getLongValue("ct"))).collect(Collectors.toList());
    }
}

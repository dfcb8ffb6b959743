/*
 * Part of the stand-in for the app's backend server: the home feeds and what hangs on them. The
 * recommended feed with its history, counters and cards, less what the user dismissed from them
 * (api/recommend/RecommendService, BaseService.update_interest), the
 * featured, discover and flash feeds with bull/bear presses, the events calendar (PostService
 * flag_query, discover_query, flash_query, crt_flash_query, flash_press, get_post_bb_users, big_*), the trending
 * rank (TagService.discuss_rank), banners (AdService.get_banner) and the following feed with the
 * user's follow groups (FollowService). Lists are paged by an offset cursor; each user keeps the
 * posts recommended to them in "rec_seen", their groups in "user_groups", their presses in each
 * flash post's "presses" (uid -> 1 bull / -1 bear).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Call;

final class FeedRoutes {
    static final int PAGE = 5;
    static final int FLASH = 4;
    private static final int EVENT = 40;
    private static final int DAY_ROW = 1010;
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private FeedRoutes() {
    }

    static void install(StubServer s) {
        // ---- recommended (Popular): posts not yet recommended to this user, newest first
        s.route("/api/post/recommend_query_v2", c -> {
            JSONArray seen = Store.list(c.user, "rec_seen");
            List<JSONObject> fresh = posts(c, p -> p.getIntValue("type") != FLASH && p.getIntValue("type") != EVENT
                    && !seen.contains(p.getString("pid")));
            JSONArray out = new JSONArray();
            for (JSONObject p : fresh.subList(0, Math.min(PAGE, fresh.size()))) {
                seen.add(p.getString("pid"));
                out.add(c.store.post(p, c.user));
            }
            return new JSONObject(true).fluentPut("posts", out).fluentPut("has_more", fresh.size() > PAGE);
        });
        s.route("/api/post/recommend_confirm", c -> {
            JSONArray seen = Store.list(c.user, "rec_seen");
            for (Object pid : arr(c, "pids")) {
                if (c.store.posts.containsKey(pid) && !seen.contains(pid)) {
                    seen.add(pid);
                }
            }
            return null;
        });
        s.route("/api/post/history_recommend_query", c -> {
            JSONArray seen = Store.list(c.user, "rec_seen");
            return page(c, posts(c, p -> seen.contains(p.getString("pid"))), "list");
        });
        s.route("/api/post/recommend_base_query", c -> {
            JSONArray list = new JSONArray();
            for (Object pid : arr(c, "pids")) {
                JSONObject p = c.store.posts.get(pid);
                if (p == null || p.getBooleanValue("deleted")) {
                    continue;
                }
                JSONObject full = c.store.post(p, c.user);
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"pid", "likes", "cmts", "participate_num", "liked"}) {
                    o.put(k, full.get(k));
                }
                putPresses(c.store, o, p, c.user);
                list.add(o);
            }
            return new JSONObject().fluentPut("list", list);
        });
        // a card of users (content_type 1) and communities (3) the user does not follow yet and has not dismissed
        s.route("/api/recommend/get_rec_card", c -> {
            int only = (int) c.num("content_type", 0);
            JSONArray items = new JSONArray();
            if (only == 0 || only == 1) {
                for (JSONObject u : c.store.users.values()) {
                    if (!u.getString("uid").equals(c.uid()) && !Store.list(c.user, "follows").contains(u.getString("uid"))
                            && u.containsKey("name") && !Store.list(c.user, "no_rec_uids").contains(u.getString("uid"))) {
                        items.add(new JSONObject(true).fluentPut("content_type", 1).fluentPut("user", c.store.member(u, c.user)));
                    }
                }
            }
            if (only == 0 || only == 3) {
                for (JSONObject t : c.store.tags.values()) {
                    if (!Store.list(c.user, "favored_tags").contains(t.getString("tid")) && !Store.list(c.user, "no_rec_tids").contains(t.getString("tid"))) {
                        items.add(new JSONObject(true).fluentPut("content_type", 3).fluentPut("ttype", t.getIntValue("ttype"))
                                .fluentPut("tag", c.store.tag(t, c.user)));
                    }
                }
            }
            if (items.isEmpty()) {
                return new JSONObject();
            }
            JSONObject card = new JSONObject(true).fluentPut("pid", "recommend_rec_list").fluentPut("type", 1000)
                    .fluentPut("pos", 2).fluentPut("rec_items", items);
            return new JSONObject().fluentPut("rec_card", card);
        });
        // a member (no_rec_uid) or community (no_rec_tid) dismissed from the card: kept in "no_rec_uids" / "no_rec_tids"
        s.route("/api/recommend/update_interest", c -> {
            String uid = c.str("no_rec_uid", null);
            String id = uid != null ? uid : c.str("no_rec_tid");
            JSONArray dismissed = Store.list(c.user, uid != null ? "no_rec_uids" : "no_rec_tids");
            if (!dismissed.contains(id)) {
                dismissed.add(id);
            }
            return null;
        });

        // ---- featured pages (Opinion: show_flag 50, Media: 20), All, a user's events
        s.route("/api/post/flag_query", c -> {
            int flag = (int) c.num("show_flag", 0);
            return page(c, posts(c, p -> p.getIntValue("flag") == flag && inTypes(c, p)), "list");
        });
        s.route("/api/post/fresh_query", c -> {
            int flag = (int) c.num("show_flag", 0);
            return page(c, posts(c, p -> (flag == 0 || p.getIntValue("flag") == flag) && inTypes(c, p)), "list");
        });
        s.route("/api/post/discover_query", c -> page(c, posts(c, p -> inTypes(c, p)), "list"));
        s.route("/api/ad/get_banner", c -> new JSONObject().fluentPut("list", c.store.banners("banners", "img_url")));

        // ---- trending: communities ranked by their posts and comments, with the latest comments
        s.route("/api/tag/discuss_rank", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : c.store.tags.values()) {
                String tid = t.getString("tid");
                List<JSONObject> ps = posts(c, p -> Store.list(p, "tids").contains(tid));
                List<JSONObject> cmts = c.store.comments.values().stream().filter(x -> !x.getBooleanValue("deleted")
                        && ps.stream().anyMatch(p -> p.getString("pid").equals(x.getString("pid"))))
                        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("ct")).reversed())
                        .collect(Collectors.toList());
                int score = ps.size() * 10 + cmts.size() * 5 + c.store.tagFans(tid);
                JSONArray shown = new JSONArray();
                cmts.stream().limit(3).forEach(x -> shown.add(c.store.comment(x, c.user)));
                rows.add(new JSONObject(true).fluentPut("tid", tid).fluentPut("tag", c.store.tag(t, c.user))
                        .fluentPut("score", score).fluentPut("cmts", shown));
            }
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("score")).reversed());
            return pageRaw(c, rows, "list");
        });

        // ---- flash news and bull/bear presses
        s.route("/api/post/flash_query", c -> {
            String tid = c.str("tid", null);
            return page(c, posts(c, p -> p.getIntValue("type") == FLASH && (tid == null || Store.list(p, "tids").contains(tid))), "list");
        });
        // the flashes of a coin within a time span, marked on its market chart
        s.route("/api/post/crt_flash_query", c -> {
            String tid = c.str("tid");
            long from = c.num("from_ts", 0), to = c.num("to_ts", Long.MAX_VALUE);
            return page(c, posts(c, p -> p.getIntValue("type") == FLASH && Store.list(p, "tids").contains(tid)
                    && p.getLongValue("ct") >= from && p.getLongValue("ct") <= to), "list");
        });
        s.route("/api/post/flash_press", c -> {
            JSONObject p = live(c, c.str("pid"));
            int type = (int) c.num("press_type", 0);
            if (type < -1 || type > 1) {
                throw new ApiError(StubServer.ERR_PARAM, "bad press type");
            }
            JSONObject presses = Store.obj(p, "presses");
            if (type == 0) {
                presses.remove(c.uid());
            } else {
                presses.put(c.uid(), type);
            }
            return null;
        });
        s.route("/api/center/get_post_bb_users", c -> {
            JSONObject p = live(c, c.str("pid"));
            int type = (int) c.num("press_type", 1);
            JSONObject presses = Store.obj(p, "presses");
            List<JSONObject> users = presses.keySet().stream().filter(uid -> presses.getIntValue(uid) == type)
                    .map(c.store.users::get).filter(u -> u != null).collect(Collectors.toList());
            return pageOf(c, users, u -> c.store.member(u, c.user), "list");
        });

        // ---- events calendar (type 40 posts, bt = when it happens; big_type 2 = important)
        s.route("/api/post/big_query", c -> {
            long from = c.num("start_ts", 0);
            int qtype = (int) c.num("qtype", 3);
            List<JSONObject> events = events(c, p -> p.getLongValue("bt") >= from && (qtype == 3
                    || (qtype == 1 && p.getIntValue("big_type") == 2)
                    || (qtype == 2 && Store.list(p, "starers").contains(c.uid()))));
            // each day opens with a row that sums it up, then its events
            List<JSONObject> rows = new ArrayList<>();
            String day = null;
            for (JSONObject p : events) {
                String d = ymd(p.getLongValue("bt"));
                if (!d.equals(day)) {
                    day = d;
                    long n = events.stream().filter(x -> d.equals(ymd(x.getLongValue("bt")))).count();
                    long start = LocalDate.parse(d, YMD).atStartOfDay(zone()).toEpochSecond();
                    rows.add(new JSONObject(true).fluentPut("pid", d).fluentPut("type", DAY_ROW).fluentPut("bt", start)
                            .fluentPut("count", n).fluentPut("text", n + (n == 1 ? " event" : " events")));
                }
                rows.add(c.store.post(p, c.user));
            }
            return pageRaw(c, rows, "list");
        });
        s.route("/api/post/big_date_query", c -> {
            String date = c.str("date");
            return page(c, events(c, p -> date.equals(ymd(p.getLongValue("bt")))), "list");
        });
        s.route("/api/post/big_normal_query", c -> {
            String tid = c.str("tid", null);
            String puid = c.str("p_uid", null);
            return page(c, events(c, p -> (tid == null || Store.list(p, "tids").contains(tid))
                    && (puid == null || puid.equals(p.getString("uid")))), "list");
        });
        s.route("/api/post/big_calendar_query", c -> {
            String month = c.str("month");
            JSONArray show = new JSONArray();
            JSONArray star = new JSONArray();
            for (JSONObject p : events(c, p -> ymd(p.getLongValue("bt")).startsWith(month))) {
                String d = ymd(p.getLongValue("bt"));
                if (!show.contains(d)) {
                    show.add(d);
                }
                if (Store.list(p, "starers").contains(c.uid()) && !star.contains(d)) {
                    star.add(d);
                }
            }
            return new JSONObject(true).fluentPut("show_dates", show).fluentPut("star_dates", star);
        });

        // ---- following feed: posts of the followed users (or one group of them), of the followed tags
        s.route("/api/post/favor_query", c -> {
            List<String> uids = groupUids(c, c.str("user_group_id", null));
            return page(c, posts(c, p -> uids.contains(p.getString("uid")) && inTypes(c, p)), "list");
        });
        s.route("/api/favor/get_favor_user_posts", c -> {
            String tid = c.str("tid", null);
            if (tid != null) {
                return page(c, posts(c, p -> Store.list(p, "tids").contains(tid) && inTypes(c, p)), "posts");
            }
            List<String> uids = groupUids(c, c.str("user_group_id", null));
            return page(c, posts(c, p -> uids.contains(p.getString("uid")) && inTypes(c, p)), "posts");
        });
        s.route("/api/post/favor_tags_query", c -> {
            String tid = c.str("tid", null);
            JSONArray tids = Store.list(c.user, "favored_tags");
            return page(c, posts(c, p -> Store.list(p, "tids").stream().anyMatch(t -> tid == null ? tids.contains(t) : tid.equals(t))
                    && inTypes(c, p)), "list");
        });

        // ---- follow groups
        s.route("/api/favor/get_my_user_groups", c -> {
            JSONArray out = new JSONArray();
            for (Object g : Store.list(c.user, "user_groups")) {
                out.add(group(c, (JSONObject) g));
            }
            return new JSONObject().fluentPut("user_groups", out);
        });
        s.route("/api/favor/create_user_group", c -> {
            String name = groupName(c.str("name"));
            JSONArray groups = Store.list(c.user, "user_groups");
            for (Object g : groups) {
                if (name.equals(((JSONObject) g).getString("name"))) {
                    throw new ApiError(StubServer.ERR_PARAM, "A group with this name exists");
                }
            }
            JSONObject g = new JSONObject(true).fluentPut("user_group_id", c.store.newId("g")).fluentPut("name", name)
                    .fluentPut("uids", new JSONArray()).fluentPut("ct", Instant.now().getEpochSecond());
            groups.add(0, g);
            return new JSONObject().fluentPut("user_group", group(c, g));
        });
        s.route("/api/favor/delete_user_group", c -> {
            JSONObject g = groupOf(c, c.str("user_group_id"));
            Store.list(c.user, "user_groups").remove(g);
            return null;
        });
        s.route("/api/favor/get_user_group_detail", c -> new JSONObject().fluentPut("user_group", group(c, groupOf(c, c.str("user_group_id")))));
        // renames (name) and adds or removes members (new_uids, del_uids) of one group or several
        s.route("/api/favor/update_user_group", c -> {
            List<JSONObject> groups = new ArrayList<>();
            if (c.str("user_group_id", null) != null) {
                groups.add(groupOf(c, c.str("user_group_id")));
            }
            for (Object id : arr(c, "user_group_ids")) {
                groups.add(groupOf(c, (String) id));
            }
            if (groups.isEmpty()) {
                throw new ApiError(StubServer.ERR_PARAM, "missing parameter: user_group_id");
            }
            String name = c.str("name", null);
            for (JSONObject g : groups) {
                if (name != null) {
                    g.put("name", groupName(name));
                }
                JSONArray uids = Store.list(g, "uids");
                for (Object uid : arr(c, "new_uids")) {
                    if (c.store.users.containsKey(uid) && !uids.contains(uid)) {
                        uids.add(uid);
                    }
                }
                uids.removeAll(arr(c, "del_uids"));
            }
            return null;
        });
    }

    // ---- helpers

    /** Live posts that pass the filter, newest first. */
    static List<JSONObject> posts(Call c, Predicate<JSONObject> keep) {
        return c.store.posts.values().stream().filter(p -> !p.getBooleanValue("deleted") && keep.test(p))
                .sorted(Comparator.comparingLong((JSONObject p) -> p.getLongValue("ct")).reversed())
                .collect(Collectors.toList());
    }

    /** Live events that pass the filter, soonest first. */
    private static List<JSONObject> events(Call c, Predicate<JSONObject> keep) {
        return c.store.posts.values().stream().filter(p -> !p.getBooleanValue("deleted") && p.getIntValue("type") == EVENT && keep.test(p))
                .sorted(Comparator.comparingLong((JSONObject p) -> p.getLongValue("bt")))
                .collect(Collectors.toList());
    }

    private static boolean inTypes(Call c, JSONObject p) {
        JSONArray types = c.body.getJSONArray("ptypes");
        return types == null || types.contains(p.getIntValue("type"));
    }

    private static JSONObject live(Call c, String pid) throws ApiError {
        JSONObject p = c.store.posts.get(pid);
        if (p == null || p.getBooleanValue("deleted")) {
            throw new ApiError(StubServer.ERR_POST_DELETED, "The post has been deleted");
        }
        return p;
    }

    /** A page of posts as the viewer sees them (flash posts with their presses). */
    private static JSONObject page(Call c, List<JSONObject> all, String name) {
        return pageOf(c, all, p -> {
            JSONObject o = c.store.post(p, c.user);
            if (p.getIntValue("type") == FLASH) {
                putPresses(c.store, o, p, c.user);
            }
            return o;
        }, name);
    }

    private static JSONObject pageRaw(Call c, List<JSONObject> all, String name) {
        return pageOf(c, all, x -> x, name);
    }

    private static JSONObject pageOf(Call c, List<JSONObject> all, java.util.function.Function<JSONObject, JSONObject> show, String name) {
        int from;
        try {
            from = Math.max(0, Integer.parseInt(c.str("cursor", "0")));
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

    /** A flash post's presses as the app reads them: counts, the viewer's press and the voters (crt_bb_users). */
    static void putPresses(Store store, JSONObject o, JSONObject p, JSONObject viewer) {
        JSONObject presses = Store.obj(p, "presses");
        int bulls = 0;
        int bears = 0;
        JSONArray voters = new JSONArray();
        for (String uid : presses.keySet()) {
            bulls += presses.getIntValue(uid) == 1 ? 1 : 0;
            bears += presses.getIntValue(uid) == -1 ? 1 : 0;
            if (store.users.containsKey(uid)) {
                voters.add(0, store.member(store.users.get(uid), viewer));
            }
        }
        o.put("bull_num", bulls);
        o.put("bear_num", bears);
        o.put("press_type", viewer == null ? 0 : presses.getIntValue(viewer.getString("uid")));
        o.put("crt_bb_users", voters);
    }

    private static JSONArray arr(Call c, String key) {
        JSONArray a = c.body.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    private static String ymd(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(zone()).format(YMD);
    }

    /** The followed users, or the members of one of the user's groups. */
    private static List<String> groupUids(Call c, String groupId) throws ApiError {
        JSONArray uids = groupId == null ? Store.list(c.user, "follows") : Store.list(groupOf(c, groupId), "uids");
        return uids.stream().map(String::valueOf).collect(Collectors.toList());
    }

    private static JSONObject groupOf(Call c, String id) throws ApiError {
        for (Object o : Store.list(c.user, "user_groups")) {
            if (id.equals(((JSONObject) o).getString("user_group_id"))) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(StubServer.ERR_PARAM, "no such group");
    }

    private static String groupName(String name) throws ApiError {
        String n = name.trim();
        if (n.isEmpty() || n.length() > 5) {
            throw new ApiError(StubServer.ERR_PARAM, "A group name has 1 to 5 characters");
        }
        return n;
    }

    private static JSONObject group(Call c, JSONObject g) {
        JSONArray members = new JSONArray();
        for (Object uid : Store.list(g, "uids")) {
            JSONObject u = c.store.users.get(uid);
            if (u != null) {
                members.add(c.store.member(u, c.user));
            }
        }
        return new JSONObject(true).fluentPut("user_group_id", g.getString("user_group_id")).fluentPut("uid", c.uid())
                .fluentPut("name", g.getString("name")).fluentPut("members", members).fluentPut("member_count", members.size())
                .fluentPut("ct", g.getIntValue("ct"));
    }
}

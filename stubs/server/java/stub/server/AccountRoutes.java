/*
 * Part of the stand-in for the app's backend server: accounts and sessions
 * (api/account/AccountService, update_push_id of BaseService).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.stream.Collectors;

final class AccountRoutes {
    private static final int HOT_COUNT = 8;

    private AccountRoutes() {
    }

    static void install(StubServer s) {
        // a new guest with a new session each time, with the tags and users to follow first
        s.open("/api/account/guest_register", c -> {
            Store st = c.store;
            String uid = st.newId("");
            JSONObject u = new JSONObject(true);
            u.put("uid", uid);
            u.put("name", "");
            u.put("nick", "Guest" + uid);
            u.put("avatar", "");
            u.put("ltype", 0);
            u.put("invite_code", Store.randomHex(3).toUpperCase());
            u.put("did", c.header("h_did"));
            u.put("ct", System.currentTimeMillis() / 1000);
            st.users.put(uid, u);
            String session = st.newSession(uid);

            JSONObject data = new JSONObject(true);
            data.put("user", Store.account(u, session));
            data.put("hot_tags", st.tags.values().stream()
                    .sorted(Comparator.comparingInt((JSONObject t) -> st.tagFans(t.getString("tid"))).reversed())
                    .limit(HOT_COUNT).map(t -> st.tag(t, u)).collect(Collectors.toCollection(JSONArray::new)));
            data.put("hot_users", st.users.values().stream().filter(x -> x.getIntValue("ltype") != 0)
                    .sorted(Comparator.comparingInt((JSONObject x) -> st.fansOf(x.getString("uid"))).reversed())
                    .limit(HOT_COUNT).map(x -> st.member(x, u)).collect(Collectors.toCollection(JSONArray::new)));
            return data;
        });

        s.route("/api/account/update_push_id", c -> {
            c.user.put("push_id", c.str("push_id"));
            c.user.put("did", c.str("h_did", c.user.getString("did")));
            return null;
        });
    }
}

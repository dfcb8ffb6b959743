/*
 * Builds JSON request bodies for adding, removing and searching the user's collected posts. Each
 * body goes to a CollectService obtained once per instance from the shared HttpEngine, and the
 * service's Observable is returned as is.
 */
package top.pivot.community.api.collection;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.my.CollectDataJson;

public class CollectApi {

    private CollectService collectService = HttpEngine.getInstance().create(CollectService.class);

    /**
     * The single pid is wrapped in a one-element array under exactly one key, chosen by isDelete;
     * e.g. isDelete=true with pid "7" gives {"del_pids":["7"]}.
     */
    public Observable<EmptyJson> collect(boolean isDelete, String pid) {
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(pid);
        if (isDelete) {
            jsonBody.put("del_pids", jsonArray);
        } else {
            jsonBody.put("new_pids", jsonArray);
        }
        return collectService.collect(jsonBody);
    }

    /**
     * A null or empty cursor or word is left out of the body, so a call with both empty sends {}.
     */
    public Observable<CollectDataJson> collectSearch(String cursor, String word) {
        JSONObject jsonBody = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        if (!TextUtils.isEmpty(word)) {
            jsonBody.put("word", word);
        }
        return collectService.collectSearch(jsonBody);
    }
}

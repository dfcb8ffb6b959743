/*
 * Lazily created singleton that, at construction, loads a JSON array of user IDs from the
 * key_never_favor_data preference. It then answers whether a given uid appears in that array. The
 * list is read only once, so later preference changes are not seen.
 */
package top.pivot.community;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.utils.AppInstances;

public class ConfigManager {

    private static ConfigManager instance;

    public static ConfigManager instance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private List<String> neverUid = new ArrayList<>();

    private ConfigManager() {
        load();
    }


    private void load() {
        String json = AppInstances.getCommonPreference().getString("key_never_favor_data", null);
        if (!TextUtils.isEmpty(json)) {
            // parseArray may return null; isHiderFaver handles that as an empty list.
            neverUid = JSON.parseArray(json, String.class);
        }
    }


    public boolean isHiderFaver(String uid) {
        if (neverUid == null || neverUid.isEmpty()) {
            return false;
        }
        for (String item_id : neverUid) {
            // TextUtils.equals is null-safe, so a null uid matches only a null entry.
            if (TextUtils.equals(item_id, uid)) {
                return true;
            }
        }
        return false;
    }

}

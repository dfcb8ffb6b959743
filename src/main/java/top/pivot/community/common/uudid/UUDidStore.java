package top.pivot.community.common.uudid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the two device ids in their own preference file, so they survive restarts and are not
 * touched by clearing other settings. A missing id loads as null.
 */
public class UUDidStore {
    private static final String PREF_NAME = "uudid_store";
    private static final String KEY_UUDID = "key_uudid";
    private static final String KEY_DID = "key_did";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String loadUUDid(Context context) {
        return prefs(context).getString(KEY_UUDID, null);
    }

    public static void saveUUdid(Context context, String uudid) {
        prefs(context).edit().putString(KEY_UUDID, uudid).commit();
    }

    public static String loadDid(Context context) {
        return prefs(context).getString(KEY_DID, null);
    }

    public static void saveDid(Context context, String did) {
        prefs(context).edit().putString(KEY_DID, did).commit();
    }
}

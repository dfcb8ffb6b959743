/*
 * Holds process-wide shared objects: a config holder, a common preferences file, a per-account
 * preferences file and an executor supplier. The common preferences and the executor are built on
 * first request and cached in static fields. Per-account preferences are looked up again on every
 * call.
 */
package top.pivot.community.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melsania.base.BaseApplication;

import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

import top.pivot.community.accont.AccountImpl;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.config.ConfigJson;

public class AppInstances {
    private static final String kCommonPreference = "common";
    /**
     * Public and non-final, so any caller can read or replace it; it starts as a freshly
     * constructed ConfigJson.
     */
    public static ConfigJson configJson = new ConfigJson();
    private static SharedPreferences commonPreference = null;

    private static DefaultExecutorSupplier poolExecutor;

    /**
     * Opens the private "common" file only on the first call; later calls return the cached
     * instance.
     */
    public static SharedPreferences getCommonPreference() {
        if (commonPreference == null) {
            commonPreference = BaseApplication.getAppContext().getSharedPreferences(kCommonPreference, Context.MODE_PRIVATE);
        }
        return commonPreference;
    }

    /**
     * Not cached: each call reads the current account and opens "spref" plus its user id, so user
     * id 42 maps to "spref42" and a different account gets a different file.
     */
    public static SharedPreferences getUserPreference() {
        AccountImpl account = AccountManager.getInstance().getAccount();
        return BaseApplication.getAppContext().getSharedPreferences("spref" + account.getUserId(), Context.MODE_PRIVATE);
    }

    /**
     * The thread count is the processor count reported by the runtime, so an eight-core device
     * gets 8.
     */
    public static DefaultExecutorSupplier getPoolExecutor() {
        if (poolExecutor == null) {
            poolExecutor = new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
        }
        return poolExecutor;
    }
}

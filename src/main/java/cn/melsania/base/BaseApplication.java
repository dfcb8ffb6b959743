/*
 * Stores the running application in a static field so code without a context of its own can fetch
 * one.
 */
package cn.melsania.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
    private static Application APP_CONTEXT;
    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = this;
    }

    /**
     * Callable only after onCreate has run; before that APP_CONTEXT is null and this call throws.
     */
    public static Context getAppContext(){
        return APP_CONTEXT.getApplicationContext();
    }
}

// Stand-in for skin-support's skin.support.SkinCompatManager (library not served by any registry).
// Keeps the loaded skin name (persisted in SharedPreferences) and re-applies SkinCompatSupportable
// activities and views of the registered activities when the skin changes.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static final String PREFS = "meta-data";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static volatile SkinCompatManager sInstance;
    private Context mAppContext;
    private String mCurSkinName = "";
    private int mStrategy = SKIN_LOADER_STRATEGY_NONE;
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static SkinCompatManager init(Context context) {
        SkinCompatManager manager = getInstance();
        if (manager.mAppContext == null) {
            manager.mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return manager;
    }

    /** Initialises and follows every activity of the application, so they are re-skinned on a change. */
    public static SkinCompatManager withoutActivity(Application application) {
        final SkinCompatManager manager = init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                manager.mActivities.add(new WeakReference<>(activity));
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                for (Iterator<WeakReference<Activity>> it = manager.mActivities.iterator(); it.hasNext(); ) {
                    Activity a = it.next().get();
                    if (a == null || a == activity) it.remove();
                }
            }
        });
        return manager;
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) sInstance = new SkinCompatManager();
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mAppContext;
    }

    public String getCurSkinName() {
        return mCurSkinName;
    }

    public int getCurSkinStrategy() {
        return mStrategy;
    }

    /** Loads the skin saved by the last loadSkin / restoreDefaultTheme. */
    public void loadSkin() {
        SharedPreferences sp = prefs();
        if (sp == null) return;
        String name = sp.getString(KEY_NAME, "");
        int strategy = sp.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (name.isEmpty() || strategy == SKIN_LOADER_STRATEGY_NONE) {
            restoreDefaultTheme();
        } else {
            loadSkin(name, null, strategy);
        }
    }

    /** Only built-in skins exist here: a resource NAME is replaced by NAME_skinName where that exists. */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) listener.onStart();
        if (skinName == null || skinName.isEmpty() || strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            if (listener != null) listener.onFailed("Unsupported skin: " + skinName + " (strategy " + strategy + ")");
            return;
        }
        apply(skinName, strategy);
        if (listener != null) listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        apply("", SKIN_LOADER_STRATEGY_NONE);
    }

    private void apply(String name, int strategy) {
        mCurSkinName = name;
        mStrategy = strategy;
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putString(KEY_NAME, name).putInt(KEY_STRATEGY, strategy).apply();
        SkinCompatResources.getInstance().reset();
        notifyUpdateSkin();
    }

    /** Re-applies the skin on every live registered activity and its SkinCompatSupportable views. */
    public void notifyUpdateSkin() {
        for (WeakReference<Activity> ref : new ArrayList<>(mActivities)) {
            Activity activity = ref.get();
            if (activity == null || activity.isFinishing()) continue;
            if (activity instanceof SkinCompatSupportable) ((SkinCompatSupportable) activity).applySkin();
            if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
                applyViews(activity.getWindow().getDecorView());
            }
        }
    }

    private static void applyViews(View view) {
        if (view instanceof SkinCompatSupportable) ((SkinCompatSupportable) view).applySkin();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) applyViews(group.getChildAt(i));
        }
    }

    private SharedPreferences prefs() {
        return mAppContext == null ? null : mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

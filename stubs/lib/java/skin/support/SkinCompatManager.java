// Stand-in for skin-support's skin.support.SkinCompatManager (library not served by any registry).
// Keeps the loaded skin name (persisted in SharedPreferences). In the activities it follows, a LayoutInflater
// factory (AppCompat's view inflation first) records the colour / drawable resources that a layout names
// for background, textColor and textColorHint, shows them from the skin, and re-applies them, the window
// background and the SkinCompatSupportable activities and views when the skin changes.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static final String PREFS = "meta-data";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /** Layout attributes shown from the skin, in the order of the ids a recorded view keeps. */
    private static final String[] ATTRS = {"background", "textColor", "textColorHint"};
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static volatile SkinCompatManager sInstance;
    private Context mAppContext;
    private String mCurSkinName = "";
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private final Map<View, int[]> mViews = new WeakHashMap<>();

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
            @Override public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // before AppCompat installs its own factory, which this one calls first
                LayoutInflater inflater = LayoutInflater.from(activity);
                if (inflater.getFactory() == null) inflater.setFactory2(manager.new Inflation(activity, inflater));
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                manager.mActivities.add(new WeakReference<>(activity));
                applyWindow(activity);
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
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putString(KEY_NAME, name).putInt(KEY_STRATEGY, strategy).apply();
        SkinCompatResources.getInstance().reset();
        notifyUpdateSkin();
    }

    /**
     * Re-applies the skin on the recorded layout views, then on every live registered activity (window
     * background) and its SkinCompatSupportable views, so what their code sets comes last.
     */
    public void notifyUpdateSkin() {
        for (Map.Entry<View, int[]> e : new ArrayList<>(mViews.entrySet())) applyView(e.getKey(), e.getValue());
        for (WeakReference<Activity> ref : new ArrayList<>(mActivities)) {
            Activity activity = ref.get();
            if (activity == null || activity.isFinishing()) continue;
            applyWindow(activity);
            if (activity instanceof SkinCompatSupportable) ((SkinCompatSupportable) activity).applySkin();
            if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
                applyViews(activity.getWindow().getDecorView());
            }
        }
    }

    /** Keeps the colour / drawable resources the layout names for the view and shows them from the skin. */
    private void record(View view, AttributeSet attrs) {
        int[] ids = new int[ATTRS.length];
        boolean named = false;
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = skinnable(view.getContext(), attrs.getAttributeResourceValue(ANDROID, ATTRS[i], 0));
            named |= ids[i] != 0;
        }
        if (!named) return;
        mViews.put(view, ids);
        if (!mCurSkinName.isEmpty()) applyView(view, ids);
    }

    private static int skinnable(Context context, int resId) {
        if (resId == 0) return 0;
        try {
            String type = context.getResources().getResourceTypeName(resId);
            return "color".equals(type) || "drawable".equals(type) ? resId : 0;
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }

    private static void applyView(View view, int[] ids) {
        Context context = view.getContext();
        SkinCompatResources res = SkinCompatResources.getInstance();
        if (ids[0] != 0) {
            int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
            view.setBackground(res.getDrawable(context, ids[0]));
            view.setPadding(left, top, right, bottom);
        }
        if (view instanceof TextView) {
            if (ids[1] != 0) ((TextView) view).setTextColor(res.getColorStateList(context, ids[1]));
            if (ids[2] != 0) ((TextView) view).setHintTextColor(res.getColorStateList(context, ids[2]));
        }
    }

    /** The theme's window background, shown from the skin. */
    private static void applyWindow(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int resId = skinnable(activity, a.getResourceId(0, 0));
        a.recycle();
        if (resId != 0 && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawable(SkinCompatResources.getInstance().getDrawable(activity, resId));
        }
    }

    /** Creates the views of a followed activity: AppCompat's inflation first, else the platform's. */
    private final class Inflation implements LayoutInflater.Factory2 {
        private final Activity mActivity;
        private final LayoutInflater mInflater;

        Inflation(Activity activity, LayoutInflater inflater) {
            mActivity = activity;
            mInflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            if ("fragment".equals(name)) return null; // left to the activity's own factory
            View view = mActivity instanceof AppCompatActivity
                    ? ((AppCompatActivity) mActivity).getDelegate().createView(parent, name, context, attrs) : null;
            String[] prefixes = name.indexOf('.') < 0 ? PREFIXES : new String[]{null};
            for (int i = 0; view == null && i < prefixes.length; i++) {
                try {
                    view = mInflater.createView(context, name, prefixes[i], attrs);
                } catch (ClassNotFoundException e) {
                    if (i == prefixes.length - 1) return null; // the inflater reports it
                }
            }
            if (view != null) record(view, attrs);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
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

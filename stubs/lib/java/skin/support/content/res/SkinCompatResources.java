// Stand-in for skin-support's skin.support.content.res.SkinCompatResources (library not served by any
// registry). While a built-in skin (e.g. "night") is loaded, a resource NAME resolves to NAME_<skin>
// when the app defines one, else to NAME itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static volatile SkinCompatResources sInstance;
    private final SparseIntArray mTargets = new SparseIntArray();

    public static SkinCompatResources getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatResources.class) {
                if (sInstance == null) sInstance = new SkinCompatResources();
            }
        }
        return sInstance;
    }

    /** Forgets the resolved ids; called when the skin changes. */
    public synchronized void reset() {
        mTargets.clear();
    }

    public int getColor(int resId) {
        Context context = context();
        return ContextCompat.getColor(context, targetId(context, resId));
    }

    public int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, targetId(context, resId));
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(context(), resId);
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, targetId(context, resId));
    }

    public ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, targetId(context, resId));
    }

    private static Context context() {
        Context context = SkinCompatManager.getInstance().getContext();
        if (context == null) throw new IllegalStateException("SkinCompatManager is not initialised");
        return context;
    }

    /**
     * Always searches the app's own resources, in the package of resId; skin-support can also take
     * skinned resources from a separately loaded skin package through its loader strategies, which
     * this stub cannot.
     */
    private synchronized int targetId(Context context, int resId) {
        String skin = SkinCompatManager.getInstance().getCurSkinName();
        if (skin == null || skin.isEmpty()) return resId;
        int target = mTargets.get(resId, 0);
        if (target != 0) return target;
        target = resId;
        try {
            Resources res = context.getResources();
            String name = res.getResourceEntryName(resId);
            if (!name.endsWith("_" + skin)) {
                int found = res.getIdentifier(name + "_" + skin, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
                if (found != 0) target = found;
            }
        } catch (Resources.NotFoundException ignored) {
        }
        mTargets.put(resId, target);
        return target;
    }
}

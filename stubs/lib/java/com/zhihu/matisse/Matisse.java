// Stand-in for the forked Matisse picker's entry point com.zhihu.matisse.Matisse (library not served by
// any registry). The picker is com.zhihu.matisse.ui.MatisseActivity; its result is read by obtainResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_selection_items";
    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<ResultItem> obtainResult(Intent data) {
        ArrayList<ResultItem> items = data == null ? null : data.<ResultItem>getParcelableArrayListExtra(EXTRA_RESULT_ITEMS);
        return items == null ? new ArrayList<ResultItem>() : items;
    }

    /** @param mediaTypeExclusive when true, pictures and videos cannot be picked together. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }
}

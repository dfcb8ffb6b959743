// Stand-in for the Matisse picker's com.zhihu.matisse.filter.Filter (library not served by any registry).
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.ResultItem;

/** Decides whether the picker lets an item be chosen. */
public abstract class Filter {
    /** @return null when the item may be picked, else the reason shown to the user. */
    public abstract String filter(Context context, ResultItem item);
}

// Stand-in for the forked Matisse picker's com.zhihu.matisse.filter.VideoSizeFilter (library not served
// by any registry): videos larger than maxSize bytes or longer than maxDuration ms cannot be picked.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.ResultItem;

public class VideoSizeFilter extends Filter {
    private final long mMaxSize;
    private final long mMaxDuration;

    public VideoSizeFilter(int maxSize, int maxDuration) {
        mMaxSize = maxSize;
        mMaxDuration = maxDuration;
    }

    @Override
    public String filter(Context context, ResultItem item) {
        if (!item.isVideo()) return null;
        if (mMaxSize > 0 && item.size > mMaxSize) {
            return "Videos up to " + (mMaxSize / (1024 * 1024)) + " MB can be picked";
        }
        if (mMaxDuration > 0 && item.duration > mMaxDuration) {
            return "Videos up to " + (mMaxDuration / 60000) + " min can be picked";
        }
        return null;
    }
}

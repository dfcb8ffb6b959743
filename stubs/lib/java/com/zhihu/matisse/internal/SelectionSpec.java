// Stand-in for the Matisse picker's selection settings (com.zhihu.matisse.internal.entity.SelectionSpec
// upstream; library not served by any registry): what the next picker shows and allows.
package com.zhihu.matisse.internal;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean countable;
    public boolean capture;
    public boolean video = true;
    public int maxSelectable = 1;
    public List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public List<ResultItem> selected = new ArrayList<>();

    private static SelectionSpec sCurrent = new SelectionSpec();

    public static SelectionSpec getInstance() {
        return sCurrent;
    }

    public static SelectionSpec getCleanInstance() {
        sCurrent = new SelectionSpec();
        return sCurrent;
    }

    /** Whether a file of this MIME type (or, failing that, this extension) is one of the chosen types. */
    public boolean accepts(String mimeType, String path) {
        if (mimeTypes == null) return false;
        String ext = path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        for (MimeType type : mimeTypes) {
            if (type.mMimeTypeName.equalsIgnoreCase(mimeType) || type.mExtensions.contains(ext)) {
                return !type.isVideo() || video;
            }
        }
        return false;
    }
}

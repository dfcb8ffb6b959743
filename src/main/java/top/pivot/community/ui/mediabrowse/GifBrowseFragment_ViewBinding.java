/*
 * Sets GifBrowseFragment's wiv, progressView and root fields from views found by id in the
 * fragment's layout. Taps on root go to the fragment's onClick through a debouncing listener.
 * unbind clears the fields and removes the listener, and it can run only once per binding.
 */
package top.pivot.community.ui.mediabrowse;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.MediaBrowseLayout;
import top.pivot.community.widget.RoundProgressBar;
import top.pivot.community.widget.WebImageView;

public class GifBrowseFragment_ViewBinding<T extends GifBrowseFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View rootClickTarget;

    public GifBrowseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.wiv = Utils.findRequiredViewAsType(source, R.id.wiv, "field 'wiv'", WebImageView.class);
        // The progressView field is taken from the roundPBar id, not from an id with a matching
        // name.
        target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", MediaBrowseLayout.class);
        rootClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wiv = null;
        target.progressView = null;
        target.root = null;

        rootClickTarget.setOnClickListener(null);
        rootClickTarget = null;

        this.target = null;
    }
}

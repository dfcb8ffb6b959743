/*
 * Sets ImageBrowseFragment's big_image, progressView and root fields from views found by id in the
 * fragment's layout. Taps on root go to the fragment's onClick through a debouncing listener.
 * unbind clears the fields and removes that listener, and it can run only once per binding.
 */
package top.pivot.community.ui.mediabrowse;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.MediaBrowseLayout;
import top.pivot.community.widget.RoundProgressBar;
import top.pivot.community.widget.bigImage.BigImageView;

public class ImageBrowseFragment_ViewBinding<T extends ImageBrowseFragment> implements Unbinder {
    protected T target;

    private View rootClickTarget;

    public ImageBrowseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.big_image = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'big_image'", BigImageView.class);
        // The progressView field is taken from the roundPBar id.
        target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", MediaBrowseLayout.class);
        // Keeps the clicked view so unbind can remove the listener even after target.root has been
        // cleared.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.big_image = null;
        target.progressView = null;
        target.root = null;

        // The listener is detached before the reference is dropped, so later taps no longer reach
        // the unbound fragment.
        rootClickTarget.setOnClickListener(null);
        rootClickTarget = null;

        this.target = null;
    }
}

/*
 * Runs shared setup once the fragment's view exists. ButterKnife fills the subclass's fields, an
 * optional spinner is laid over a FrameLayout root, and the fragment joins the default EventBus
 * only if some public method carries @Subscribe. Registration lasts until onDestroy, not
 * onDestroyView, so events still arrive after the view is gone and until the fragment itself ends.
 */
package top.pivot.community.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's fragments. Binds the subclass's views (its _ViewBinding) on the created view,
 * shows a centred spinner over a FrameLayout root while enableProgerss() is true until
 * hideProgerss(), and takes skin changes through applySkin().
 */
public class BaseFragment extends Fragment {
    private ProgressBar progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A root of any other type gets no spinner, and hideProgerss then does nothing.
        if (enableProgerss() && view instanceof FrameLayout) {
            progressBar = new ProgressBar(view.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((FrameLayout) view).addView(progressBar, params);
        }
        // A page with @Subscribe handlers gets the events while it lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus.register throws for a class with no @Subscribe method, hence this scan
            // first; getMethods lists only public methods, inherited ones included, so a handler
            // must be public to be found.
            for (java.lang.reflect.Method m : getClass().getMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    EventBus.getDefault().register(this);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check guards unregister, since pages without handlers were never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Whether a spinner shows over the view from its creation until hideProgerss().
     */
    public boolean enableProgerss() {
        return false;
    }

    public void hideProgerss() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the host after a skin or night mode change.
     */
    public void applySkin() {
    }
}

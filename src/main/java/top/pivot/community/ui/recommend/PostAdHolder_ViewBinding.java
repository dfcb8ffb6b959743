/*
 * Wires a PostAdHolder's view fields to the children of its item view, and clears them again. The
 * constructor looks up each id under the source view and stores the widget on the target, typed as
 * its field expects. A missing id or wrong widget type fails there with an exception that names
 * the field. unbind nulls the same fields and drops the target, so it works once, after the
 * constructor.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import top.pivot.community.R;

public class PostAdHolder_ViewBinding<T extends PostAdHolder> implements Unbinder {
    protected T target;

    public PostAdHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.adIconView = Utils.findRequiredViewAsType(source, R.id.adIconView, "field 'adIconView'", AdIconView.class);
        target.tv_advertiser_name = Utils.findRequiredViewAsType(source, R.id.tv_advertiser_name, "field 'tv_advertiser_name'", TextView.class);
        target.tv_sponsored_translation = Utils.findRequiredViewAsType(source, R.id.tv_sponsored_translation, "field 'tv_sponsored_translation'", TextView.class);
        target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaView, "field 'mediaView'", MediaView.class);
        target.tv_ad_context = Utils.findRequiredViewAsType(source, R.id.tv_ad_context, "field 'tv_ad_context'", TextView.class);
        target.tv_ad_body = Utils.findRequiredViewAsType(source, R.id.tv_ad_body, "field 'tv_ad_body'", TextView.class);
        target.tv_ad_action = Utils.findRequiredViewAsType(source, R.id.tv_ad_action, "field 'tv_ad_action'", TextView.class);
        target.adChoicesContainer = Utils.findRequiredViewAsType(source, R.id.adChoicesContainer, "field 'adChoicesContainer'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // ll_container is looked up as a plain View with no cast, so any widget type works for
        // that id.
        target.ll_container = Utils.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.adIconView = null;
        target.tv_advertiser_name = null;
        target.tv_sponsored_translation = null;
        target.mediaView = null;
        target.tv_ad_context = null;
        target.tv_ad_body = null;
        target.tv_ad_action = null;
        target.adChoicesContainer = null;
        target.progressBar = null;
        target.ll_container = null;

        // Dropping the target is what makes a repeat unbind fail at the null check above.
        this.target = null;
    }
}

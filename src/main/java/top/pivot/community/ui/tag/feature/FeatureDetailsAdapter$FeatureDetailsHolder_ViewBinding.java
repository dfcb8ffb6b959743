/*
 * Connects the holder's image, name and new-marker fields to the views with those ids inside the
 * item view. It also nulls the fields again on unbind.
 */
package top.pivot.community.ui.tag.feature;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

public class FeatureDetailsAdapter$FeatureDetailsHolder_ViewBinding<T extends FeatureDetailsAdapter.FeatureDetailsHolder> implements Unbinder {
  protected T target;

  public FeatureDetailsAdapter$FeatureDetailsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.wiv_img = Utils.findRequiredViewAsType(source, R.id.wiv_img, "field 'wiv_img'", WebImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AutoResizeTextView.class);
    target.iv_new = Utils.findRequiredView(source, R.id.iv_new, "field 'iv_new'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once. The first call nulls target, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wiv_img = null;
    target.tv_name = null;
    target.iv_new = null;

    this.target = null;
  }
}

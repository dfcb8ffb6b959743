/*
 * Adds one field, tv_name, to the bindings of BaseTagMarketView_ViewBinding. It is bound after the
 * base constructor and cleared after the base unbind.
 */
package top.pivot.community.widget.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds TagMarketLandscapeView's views to the fields it declares.
 */
public class TagMarketLandscapeView_ViewBinding<T extends TagMarketLandscapeView> extends BaseTagMarketView_ViewBinding<T> {

  public TagMarketLandscapeView_ViewBinding(T target, View source) {
    super(target, source);

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind, so tv_name can still be cleared after the base has run.
    T target = this.target;
    super.unbind();

    target.tv_name = null;
  }
}

/*
 * Binds the three text views of the adapter's daily summary row to its holder and releases them
 * later. The constructor looks up each view by id in the inflated row. findRequiredViewAsType
 * throws if an id is absent or the view has another type, so the layout must keep all three.
 */
package top.pivot.community.ui.post.information;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class InformationAdapter$AllHolder_ViewBinding<T extends InformationAdapter.AllHolder> implements Unbinder {
  protected T target;

  public InformationAdapter$AllHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week_month = Utils.findRequiredViewAsType(source, R.id.tv_week_month, "field 'tv_week_month'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target at the end makes a second unbind fail here rather than pass quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_day = null;
    target.tv_week_month = null;
    target.tv_count = null;

    this.target = null;
  }
}

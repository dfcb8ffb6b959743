/*
 * Fills a MyPredictAdapter.PredictHolder's icon, description and time fields from a prediction
 * row, with each id required to exist in the layout. unbind nulls the three fields and the target,
 * and it throws if called again.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class MyPredictAdapter$PredictHolder_ViewBinding<T extends MyPredictAdapter.PredictHolder>
    implements Unbinder {
  protected T target;

  public MyPredictAdapter$PredictHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'",
        TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'",
        TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // A null target means the fields were already cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.iv = null;
    target.tv_dcp = null;
    target.tv_time = null;

    this.target = null;
  }
}

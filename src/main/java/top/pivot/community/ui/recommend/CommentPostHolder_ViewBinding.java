/*
 * Adds the market chart lookup to the common post binding and clears that field on unbind.
 */
package top.pivot.community.ui.recommend;

import android.view.View;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.chart.FlashMarketView;

public class CommentPostHolder_ViewBinding<T extends CommentPostHolder> extends PostCommonHolder_ViewBinding<T> {

  public CommentPostHolder_ViewBinding(T holder, View view) {
    super(holder, view);

    holder.marketView = Utils.findRequiredViewAsType(view, R.id.marketView, "field 'marketView'", FlashMarketView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind so the holder is still at hand for clearing marketView afterwards.
    T target = this.target;
    super.unbind();

    target.marketView = null;
  }
}

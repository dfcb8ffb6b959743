/*
 * Finds a coin search row's cover image, texts and price container in the holder's view and stores
 * them on TagCoinSearchHoder; no clicks are bound here. unbind nulls all eight fields and throws
 * if called twice.
 */
package top.pivot.community.ui.post.tag;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Binds TagCoinSearchHoder's views to the fields it declares.
 */
public class TagCoinSearchHoder_ViewBinding<T extends TagCoinSearchHoder> implements Unbinder {
  protected T target;

  public TagCoinSearchHoder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, if the row's layout lacks the id or holds a
    // different view class, so a holder never starts with a null view.
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
    // ll_price is typed as a plain View, so it is found without a class check.
    target.ll_price = Utils.findRequiredView(source, R.id.ll_price, "field 'll_price'");
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wiv_cover = null;
    target.tv_name = null;
    target.tv_dcp = null;
    target.ll_price = null;
    target.tv_price = null;
    target.tv_percent = null;
    target.tv_count = null;
    target.tv_follow = null;

    this.target = null;
  }
}

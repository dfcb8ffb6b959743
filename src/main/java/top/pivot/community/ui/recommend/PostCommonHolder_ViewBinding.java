/*
 * Extends the base binding with the image grid and the second text view, and clears both after the
 * base fields on unbind.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.post.ResizeMultiDraweeView;

public class PostCommonHolder_ViewBinding<T extends PostCommonHolder> extends PostBaseHolder_ViewBinding<T> {
  public PostCommonHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.postImages = Utils.findRequiredViewAsType(source, R.id.postImages, "field 'postImages'", ResizeMultiDraweeView.class);
    target.tv_news_content = Utils.findRequiredViewAsType(source, R.id.tv_news_content, "field 'tv_news_content'", TextView.class);
  }

  @Override
  public void unbind() {
    // Keeps a local reference because super.unbind sets this.target to null. If the holder is
    // already unbound, super throws before these fields are touched.
    PostCommonHolder target = this.target;
    super.unbind();

    target.postImages = null;
    target.tv_news_content = null;
  }
}

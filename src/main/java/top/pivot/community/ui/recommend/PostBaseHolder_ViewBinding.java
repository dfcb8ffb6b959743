/*
 * Connects a PostBaseHolder to its layout. The constructor finds four required views by id in
 * source and assigns them to the holder's package-private fields, and unbind clears those fields
 * and drops the target.
 */
package top.pivot.community.ui.recommend;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.post.PostContentTextView;
import top.pivot.community.widget.post.PostMemberView;
import top.pivot.community.widget.post.PostOperateView;

public class PostBaseHolder_ViewBinding<T extends PostBaseHolder> implements Unbinder {
  protected T target;

  public PostBaseHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different class.
    target.postContent = Utils.findRequiredViewAsType(source, R.id.tvPostContent, "field 'postContent'", PostContentTextView.class);
    target.memberView = Utils.findRequiredViewAsType(source, R.id.memberView, "field 'memberView'", PostMemberView.class);
    target.operateView = Utils.findRequiredViewAsType(source, R.id.operateView, "field 'operateView'", PostOperateView.class);
    target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postContent = null;
    target.memberView = null;
    target.operateView = null;
    target.ll_tags = null;

    this.target = null;
  }
}

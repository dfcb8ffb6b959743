/*
 * Finds the views of CommentDetailActivity's comment screen in the source view and stores them on
 * its fields. Each of the five clickable views gets a debouncing click listener that calls
 * target.onClick with the clicked view. Each clickable view is also kept in a private field, which
 * is the only way unbind can detach those listeners after it nulls the activity's fields.
 * target.onClick therefore receives all five clicks and has only the view to tell them apart;
 * unbind may be called only once.
 */
package top.pivot.community.ui.post.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.EmptyView;

/**
 * Binds CommentDetailActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  private View viewTvSend;
  private View viewIvAddPhoto;
  private View viewTvComment;
  private View viewBack;
  private View viewLlRetweet;

  public CommentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: found once as a plain View, then cast for the field and kept
    // for the listener.
    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    // Finding and casting are separate steps because the same View serves both the field and the
    // listener; castView fails with the field's description if the layout's view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    viewTvSend = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too closely, so a quick
    // double tap on send reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "field 'iv_add_photo' and method 'onClick'");
    target.iv_add_photo = Utils.castView(view, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
    viewIvAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_retweet = Utils.findRequiredViewAsType(source, R.id.iv_retweet, "field 'iv_retweet'", ImageView.class);
    target.comment_add_view = Utils.findRequiredViewAsType(source, R.id.comment_add_view, "field 'comment_add_view'", CommentImgAddView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_edit = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // back and ll_retweet have no field on the activity; only their clicks are bound, so their
    // Views live only in viewBack and viewLlRetweet.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retweet, "method 'onClick'");
    viewLlRetweet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;
    target.et_comment = null;
    target.tv_text_count = null;
    target.tv_send = null;
    target.iv_add_photo = null;
    target.iv_retweet = null;
    target.comment_add_view = null;
    target.root = null;
    target.ll_bottom = null;
    target.ll_edit = null;
    target.tv_comment = null;
    target.tv_title = null;

    // Listeners are removed only after the fields are nulled. Each saved view must still be
    // non-null here, which holds because the constructor sets all five before returning.
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLlRetweet.setOnClickListener(null);
    viewLlRetweet = null;

    this.target = null;
  }
}

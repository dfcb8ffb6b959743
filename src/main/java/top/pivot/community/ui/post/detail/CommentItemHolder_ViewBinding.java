/*
 * Fills a CommentItemHolder's view fields from an inflated comment row and sends clicks on seven
 * of those views to the holder's single onClick(View), then undoes all of it in unbind. The
 * constructor looks up each view by id under source and casts it to the field's type. For each
 * clickable view it keeps the view in a private field and attaches a DebouncingOnClickListener
 * that forwards the clicked view. unbind nulls the holder's fields, detaches each listener and
 * drops the target, so it works once and a second call throws.
 */
package top.pivot.community.ui.post.detail;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.CommentReplyTextView;
import top.pivot.community.widget.ReplyTextView;
import top.pivot.community.widget.avatar.SmallAvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;

/**
 * T allows any CommentItemHolder subtype to be bound with the same field assignments.
 */
public class CommentItemHolder_ViewBinding<T extends CommentItemHolder> implements Unbinder {
  /**
   * Kept until unbind; null here means the bindings were already cleared.
   */
  protected T target;

  /**
   * Each of these seven private fields holds a view that got a click listener, so unbind can
   * detach it, including views the holder keeps no field for (iv_pvt and iv_share).
   */
  private View view2131297300;

  private View view2131296780;

  private View view2131297276;

  private View view2131297277;

  private View view2131297310;

  private View view2131296648;

  private View view2131296658;

  public CommentItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has the wrong type; the quoted
    // description is what goes into that error.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", SmallAvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", ReplyTextView.class);
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
    // Bound as a plain View from R.id.view_line, so no type check is made.
    target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
    target.iv_good = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'iv_good'", ImageView.class);
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.iv_dislike = Utils.findRequiredViewAsType(source, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);
    // One lookup serves three uses: the cast into the holder field, the stored reference for
    // unbind and the listener.
    view = Utils.findRequiredView(source, R.id.tv_pvt, "field 'tv_pvt' and method 'onClick'");
    target.tv_pvt = Utils.castView(view, R.id.tv_pvt, "field 'tv_pvt'", TextView.class);
    view2131297300 = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener calls the same target.onClick, so the holder must tell the views apart,
        // for example by id.
        target.onClick(clickedView);
      }
    });
    target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_ori_comment, "field 'll_ori_comment' and method 'onClick'");
    target.ll_ori_comment = Utils.castView(view, R.id.ll_ori_comment, "field 'll_ori_comment'", LinearLayout.class);
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ori_comment, "field 'tv_ori_comment' and method 'onClick'");
    target.tv_ori_comment = Utils.castView(view, R.id.tv_ori_comment, "field 'tv_ori_comment'", CommentReplyTextView.class);
    view2131297276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ori_comment_two, "field 'tv_ori_comment_two' and method 'onClick'");
    target.tv_ori_comment_two = Utils.castView(view, R.id.tv_ori_comment_two, "field 'tv_ori_comment_two'", CommentReplyTextView.class);
    view2131297277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_more_comment = Utils.findRequiredViewAsType(source, R.id.tv_more_comment, "field 'tv_more_comment'", TextView.class);
    target.multiImgView = Utils.findRequiredViewAsType(source, R.id.multiImgView, "field 'multiImgView'", CommentMultiDraweeView.class);
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tv_reply' and method 'onClick'");
    target.tv_reply = Utils.castView(view, R.id.tv_reply, "field 'tv_reply'", TextView.class);
    view2131297310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The holder has no field for this view; it is only looked up so it gets the click listener.
    view = Utils.findRequiredView(source, R.id.iv_pvt, "method 'onClick'");
    view2131296648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view2131296658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.name = null;
    target.time = null;
    target.review = null;
    target.tv_like = null;
    target.line = null;
    target.iv_good = null;
    target.iv_like = null;
    target.iv_dislike = null;
    target.tv_pvt = null;
    target.ll_medal = null;
    target.ll_ori_comment = null;
    target.tv_ori_comment = null;
    target.tv_ori_comment_two = null;
    target.tv_more_comment = null;
    target.multiImgView = null;
    target.tv_reply = null;

    // Removing the listeners releases the anonymous classes that capture target, so the views no
    // longer reach the holder.
    view2131297300.setOnClickListener(null);
    view2131297300 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131297276.setOnClickListener(null);
    view2131297276 = null;
    view2131297277.setOnClickListener(null);
    view2131297277 = null;
    view2131297310.setOnClickListener(null);
    view2131297310 = null;
    view2131296648.setOnClickListener(null);
    view2131296648 = null;
    view2131296658.setOnClickListener(null);
    view2131296658 = null;

    this.target = null;
  }
}

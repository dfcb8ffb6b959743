/*
 * Wires MsgActivity to its layout. Six TextViews go into the activity's fields: the title and five
 * unread counts for likes, comments, notifications, alerts and predictions. Six other views
 * forward clicks to the activity's onClick: back and five rows. Only the clickable views are kept
 * in this binding, so that unbind can detach them after clearing the activity's fields.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds MsgActivity's views to the fields it declares and sends the clicks of its clickable views
 * to target.onClick.
 */
public class MsgActivity_ViewBinding<T extends MsgActivity> implements Unbinder {
  protected T target;

  /**
   * These six references are the only handles on the click views, because the activity has no
   * fields for them.
   */
  private View viewBack;
  private View viewLlMsgLike;
  private View viewLlMsgComment;
  private View viewLlNotify;
  private View viewLlMsgPredict;
  private View viewLlMsgAlerts;

  public MsgActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if its id is missing or the view is not a TextView.
    // The quoted field name appears only in that message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The count TextViews have no listeners, and clicks are taken by the ll_ rows below. The
    // alerts count is bound before the predict count, while their rows are bound in the opposite
    // order. Each lookup is independent by id, so the order does not matter.
    target.tv_msg_like_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_like_count, "field 'tv_msg_like_count'", TextView.class);
    target.tv_msg_comment_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_comment_count, "field 'tv_msg_comment_count'", TextView.class);
    target.tv_msg_notify_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_notify_count, "field 'tv_msg_notify_count'", TextView.class);
    target.tv_msg_alerts_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_alerts_count, "field 'tv_msg_alerts_count'", TextView.class);
    target.tv_msg_predict_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_predict_count, "field 'tv_msg_predict_count'", TextView.class);
    // Every click below calls the same target.onClick, passing the clicked View as its only
    // argument.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it. That
    // flag is shared by every such listener, so a rapid second tap on any of these rows is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The like, comment, notify, predict and alerts rows repeat the same pattern: find the view,
    // keep the reference, attach the listener.
    view = Utils.findRequiredView(source, R.id.ll_msg_like, "method 'onClick'");
    viewLlMsgLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg_comment, "method 'onClick'");
    viewLlMsgComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notify, "method 'onClick'");
    viewLlNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg_predict, "method 'onClick'");
    viewLlMsgPredict = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg_alerts, "method 'onClick'");
    viewLlMsgAlerts = view;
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
    // unbind can run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's six count and title fields read null from here on.
    target.tv_title = null;
    target.tv_msg_like_count = null;
    target.tv_msg_comment_count = null;
    target.tv_msg_notify_count = null;
    target.tv_msg_alerts_count = null;
    target.tv_msg_predict_count = null;

    // Each listener captures target, so detaching it is what releases the activity from views that
    // may still be referenced elsewhere.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLlMsgLike.setOnClickListener(null);
    viewLlMsgLike = null;
    viewLlMsgComment.setOnClickListener(null);
    viewLlMsgComment = null;
    viewLlNotify.setOnClickListener(null);
    viewLlNotify = null;
    viewLlMsgPredict.setOnClickListener(null);
    viewLlMsgPredict = null;
    viewLlMsgAlerts.setOnClickListener(null);
    viewLlMsgAlerts = null;

    // Clearing target marks the binding as spent.
    this.target = null;
  }
}

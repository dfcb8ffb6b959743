/*
 * Finds the post detail screen's views in the source view and assigns them to PostDetailActivity's
 * fields. It then attaches a debouncing click listener to each of thirteen clickable views, every
 * one of which forwards the clicked view to target.onClick. The clickable views are also kept in
 * private fields so unbind can remove the listeners after nulling the activity's fields. Six of
 * them (iv_option, view_share, tv_comment, view_comment, back and calendar_back) have no activity
 * field and are reached only through these. Construction fails at the first missing or mistyped
 * view, and unbind may run only once.
 */
package top.pivot.community.ui.post.detail;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.EmptyView;

/**
 * Binds PostDetailActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
  protected T target;

  /**
   * One saved View per bound click listener, set in the constructor and read only by unbind; the
   * order here matches the order in which unbind detaches them.
   */
  private View viewViewLike;
  private View viewIvAddPhoto;
  private View viewFlContent;
  private View viewTvSend;
  private View viewIvStar;
  private View viewLlRetweet;
  private View viewNavBar;
  private View viewIvOption;
  private View viewViewShare;
  private View viewTvComment;
  private View viewViewComment;
  private View viewBack;
  private View viewCalendarBack;

  public PostDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each clickable view passes through this local: it is found once, stored in the field when
    // the activity declares one, then saved for unbind and given its listener.
    View view;
    // Views typed as plain View (view_bg, ll_bottom, ll_edit, root and others) need no cast, so
    // findRequiredView alone is enough. Typed fields use findRequiredViewAsType, which also checks
    // the class.
    target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.fl_container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.iv_retweet = Utils.findRequiredViewAsType(source, R.id.iv_retweet, "field 'iv_retweet'", ImageView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    target.tv_comment_count = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tv_comment_count'", TextView.class);
    // view_like is both a field and a click target; as a plain View it needs no castView, unlike
    // iv_add_photo or tv_send below.
    view = Utils.findRequiredView(source, R.id.view_like, "field 'view_like' and method 'onClick'");
    target.view_like = view;
    viewViewLike = view;
    // Debouncing drops clicks that follow an accepted one too closely, so a quick double tap on
    // like reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.ll_edit = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "field 'iv_add_photo' and method 'onClick'");
    target.iv_add_photo = Utils.castView(view, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
    viewIvAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fl_content is clickable as a whole, so a tap anywhere in it reaches target.onClick with the
    // FrameLayout as the view.
    view = Utils.findRequiredView(source, R.id.fl_content, "field 'fl_content' and method 'onClick'");
    target.fl_content = Utils.castView(view, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    viewFlContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field and id names differ here (nestedScrollView from nested_scroll_view); the
    // description string carries the field name, so a failure points at the activity's member.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.view_star = Utils.findRequiredView(source, R.id.view_star, "field 'view_star'");
    // iv_star is cast to ImageView for the field, while view_star just above is a separate View
    // with no listener.
    view = Utils.findRequiredView(source, R.id.iv_star, "field 'iv_star' and method 'onClick'");
    target.iv_star = Utils.castView(view, R.id.iv_star, "field 'iv_star'", ImageView.class);
    viewIvStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retweet, "field 'll_retweet' and method 'onClick'");
    // ll_retweet is a field as well as a click target here, whereas CommentDetailActivity binds
    // only its click.
    target.ll_retweet = view;
    viewLlRetweet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_calendar = Utils.findRequiredView(source, R.id.ll_calendar, "field 'll_calendar'");
    view = Utils.findRequiredView(source, R.id.nav_bar, "field 'nav_bar' and method 'onClick'");
    target.nav_bar = view;
    viewNavBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.tv_star_count = Utils.findRequiredViewAsType(source, R.id.tv_star_count, "field 'tv_star_count'", TextView.class);
    target.comment_add_view = Utils.findRequiredViewAsType(source, R.id.comment_add_view, "field 'comment_add_view'", CommentImgAddView.class);
    // From here on only clicks are bound, so the description names just the method. The activity's
    // single onClick receives all thirteen views and has only the view itself to tell them apart.
    view = Utils.findRequiredView(source, R.id.iv_option, "method 'onClick'");
    viewIvOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_share, "method 'onClick'");
    viewViewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_comment, "method 'onClick'");
    viewViewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // back forwards to target.onClick like the rest rather than finishing here, so what happens on
    // leaving is up to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_back, "method 'onClick'");
    viewCalendarBack = view;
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

    // Fields are nulled first so the activity drops its view references; the saved views below
    // still hold their own.
    target.view_bg = null;
    target.fl_container = null;
    target.iv_like = null;
    target.iv_retweet = null;
    target.ll_bottom = null;
    target.tv_like_count = null;
    target.tv_comment_count = null;
    target.view_like = null;
    target.empty_view = null;
    target.ll_edit = null;
    target.et_comment = null;
    target.iv_add_photo = null;
    target.fl_content = null;
    target.recyclerview = null;
    target.root = null;
    target.tv_text_count = null;
    target.tv_send = null;
    target.nestedScrollView = null;
    target.view_star = null;
    target.iv_star = null;
    target.ll_retweet = null;
    target.ll_calendar = null;
    target.nav_bar = null;
    target.tv_day = null;
    target.tv_month = null;
    target.tv_text = null;
    target.tv_star_count = null;
    target.comment_add_view = null;

    // Every saved view is non-null here because the constructor sets all thirteen before
    // returning, and a failed constructor leaves no binding to unbind.
    viewViewLike.setOnClickListener(null);
    viewViewLike = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewFlContent.setOnClickListener(null);
    viewFlContent = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewIvStar.setOnClickListener(null);
    viewIvStar = null;
    viewLlRetweet.setOnClickListener(null);
    viewLlRetweet = null;
    viewNavBar.setOnClickListener(null);
    viewNavBar = null;
    viewIvOption.setOnClickListener(null);
    viewIvOption = null;
    viewViewShare.setOnClickListener(null);
    viewViewShare = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
    viewViewComment.setOnClickListener(null);
    viewViewComment = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCalendarBack.setOnClickListener(null);
    viewCalendarBack = null;

    // Clearing target marks the binding spent; a later unbind hits the null check and throws.
    this.target = null;
  }
}

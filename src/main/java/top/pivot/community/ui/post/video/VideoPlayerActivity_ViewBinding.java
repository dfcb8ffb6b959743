/*
 * Sets up VideoPlayerActivity's screen. It finds the top bar, the normal bottom bar and the
 * full-screen bottom bar, stores most of those views on the activity, and sends taps on eleven
 * views to the activity's single onClick(View), which can only tell them apart by the View it is
 * given. The constructor must finish before any of those activity fields are read. unbind undoes
 * the work in a fixed order: first the activity's fields are nulled, then every listener is
 * removed, and then target is dropped.
 */
package top.pivot.community.ui.post.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds VideoPlayerActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> implements Unbinder {
  protected T target;

  /**
   * Every clickable view is also kept here. back, iv_more, tv_share and tv_full_share have no
   * field on the activity, yet unbind still needs a reference to them to remove their listeners.
   */
  private View viewIvFullBack;
  private View viewIvFullLike;
  private View viewIvFullDislike;
  private View viewTvFullComment;
  private View viewIvLike;
  private View viewIvDislike;
  private View viewTvComment;
  private View viewBack;
  private View viewIvMore;
  private View viewTvShare;
  private View viewTvFullShare;

  /**
   * target is final so that the anonymous listeners can capture it, which means each listener
   * keeps the activity reachable until unbind removes it.
   */
  public VideoPlayerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fl_top = Utils.findRequiredView(source, R.id.fl_top, "field 'fl_top'");
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.layout_bottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");
    // The quoted text only names the field and method in the exception Utils throws when the id is
    // missing from source. It has no other effect on binding.
    view = Utils.findRequiredView(source, R.id.iv_full_back, "field 'iv_full_back' and method 'onClick'");
    // iv_full_back is stored as a plain View, so unlike the ImageView lookups below, no class
    // check is made.
    target.iv_full_back = view;
    viewIvFullBack = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // re-enabled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_like, "field 'iv_full_like' and method 'onClick'");
    // castView checks that the view already found is an ImageView and throws with this description
    // if it is not.
    target.iv_full_like = Utils.castView(view, R.id.iv_full_like, "field 'iv_full_like'", ImageView.class);
    viewIvFullLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_dislike, "field 'iv_full_dislike' and method 'onClick'");
    target.iv_full_dislike = Utils.castView(view, R.id.iv_full_dislike, "field 'iv_full_dislike'", ImageView.class);
    viewIvFullDislike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_full_bottom = Utils.findRequiredView(source, R.id.ll_full_bottom, "field 'll_full_bottom'");
    view = Utils.findRequiredView(source, R.id.tv_full_comment, "field 'tv_full_comment' and method 'onClick'");
    target.tv_full_comment = Utils.castView(view, R.id.tv_full_comment, "field 'tv_full_comment'", TextView.class);
    viewTvFullComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_full_like and tv_like are only bound as labels. Taps for liking go to iv_full_like and
    // iv_like.
    target.tv_full_like = Utils.findRequiredViewAsType(source, R.id.tv_full_like, "field 'tv_full_like'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'onClick'");
    target.iv_like = Utils.castView(view, R.id.iv_like, "field 'iv_like'", ImageView.class);
    viewIvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dislike, "field 'iv_dislike' and method 'onClick'");
    target.iv_dislike = Utils.castView(view, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);
    viewIvDislike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back is only made clickable. Its description names no field, and nothing is written to the
    // activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_full_share, "method 'onClick'");
    viewTvFullShare = view;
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

    // Once these lines run, reading any of these activity fields gives null.
    target.fl_top = null;
    target.ll_bottom = null;
    target.layout_bottom = null;
    target.iv_full_back = null;
    target.iv_full_like = null;
    target.iv_full_dislike = null;
    target.ll_full_bottom = null;
    target.tv_full_comment = null;
    target.tv_full_like = null;
    target.iv_like = null;
    target.tv_like = null;
    target.iv_dislike = null;
    target.tv_comment = null;

    // Removing each listener releases the captured activity. None of these view fields is null
    // here, because the constructor either set all of them or threw before returning.
    viewIvFullBack.setOnClickListener(null);
    viewIvFullBack = null;
    viewIvFullLike.setOnClickListener(null);
    viewIvFullLike = null;
    viewIvFullDislike.setOnClickListener(null);
    viewIvFullDislike = null;
    viewTvFullComment.setOnClickListener(null);
    viewTvFullComment = null;
    viewIvLike.setOnClickListener(null);
    viewIvLike = null;
    viewIvDislike.setOnClickListener(null);
    viewIvDislike = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewTvFullShare.setOnClickListener(null);
    viewTvFullShare = null;

    // Nulling target last is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}

/*
 * Connects RetweetActivity's view fields to the views under a given root by id and routes clicks
 * on tv_option, back, iv_add_photo and ll_comment to target.onClick. The constructor does all the
 * lookups at once. Each required lookup throws if the id is missing or the view has another type,
 * and the quoted description names the field or method in that error. unbind reverses the work: it
 * nulls every field, removes the four click listeners and clears target. A second unbind therefore
 * throws.
 */
package top.pivot.community.ui.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.PublishPostPicturesView;
import top.pivot.community.widget.RetweetAllTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.RetweetSmallAvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;
import top.pivot.community.widget.post.PostContentTextView;
import top.pivot.community.widget.post.VideoMultiDraweeView;
import top.pivot.community.widget.post.VoteOptionView;

/**
 * The generic target type lets the same binding serve RetweetActivity and any subclass of it.
 */
public class RetweetActivity_ViewBinding<T extends RetweetActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View viewTvOption;
  private View viewBack;
  private View viewIvAddPhoto;
  private View viewLlComment;

  public RetweetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A scratch variable reused for each view that also gets a click listener.
    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.postContent = Utils.findRequiredViewAsType(source, R.id.tvPostContent, "field 'postContent'", PostContentTextView.class);
    target.tv_retweet = Utils.findRequiredViewAsType(source, R.id.tv_retweet, "field 'tv_retweet'", RetweetAllTextView.class);
    target.ll_ori_user = Utils.findRequiredView(source, R.id.ll_ori_user, "field 'll_ori_user'");
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", RetweetSmallAvatarView.class);
    target.tv_ori_nick = Utils.findRequiredViewAsType(source, R.id.tv_ori_nick, "field 'tv_ori_nick'", TextView.class);
    target.ll_card = Utils.findRequiredView(source, R.id.ll_card, "field 'll_card'");
    target.tv_card_title = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tv_card_title'", TextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.wiv_ori_cover = Utils.findRequiredViewAsType(source, R.id.wiv_ori_cover, "field 'wiv_ori_cover'", WebImageView.class);
    target.postImages = Utils.findRequiredViewAsType(source, R.id.postImages, "field 'postImages'", CommentMultiDraweeView.class);
    target.ll_ori_post = Utils.findRequiredView(source, R.id.ll_ori_post, "field 'll_ori_post'");
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_ori_medal = Utils.findRequiredViewAsType(source, R.id.ll_ori_medal, "field 'll_ori_medal'", LinearLayout.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.pictures_view = Utils.findRequiredViewAsType(source, R.id.pictures_view, "field 'pictures_view'", PublishPostPicturesView.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    // tv_option is looked up once and serves both as a field and as a click source. The lookup is
    // followed by a typed cast, so the error text mentions both roles.
    view = Utils.findRequiredView(source, R.id.tv_option, "field 'tv_option' and method 'onClick'");
    target.tv_option = Utils.castView(view, R.id.tv_option, "field 'tv_option'", TextView.class);
    viewTvOption = view;
    // The debouncing listener filters rapid repeated clicks before they reach onClick. This adds
    // to the mSending guard on tv_option.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vote_view = Utils.findRequiredViewAsType(source, R.id.vote_view, "field 'vote_view'", VoteOptionView.class);
    target.videoImages = Utils.findRequiredViewAsType(source, R.id.videoImages, "field 'videoImages'", VideoMultiDraweeView.class);
    // back has no field; the view is kept only in viewBack for listener removal.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with back, iv_add_photo is bound only for its click.
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "method 'onClick'");
    viewIvAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_comment is bound only for its click; onClick toggles iv_comment instead.
    view = Utils.findRequiredView(source, R.id.ll_comment, "method 'onClick'");
    viewLlComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Fails fast on a second call, because target is null after the first.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every field keeps the activity from holding its views after unbinding.
    target.tv_title = null;
    target.postContent = null;
    target.tv_retweet = null;
    target.ll_ori_user = null;
    target.avatarView = null;
    target.tv_ori_nick = null;
    target.ll_card = null;
    target.tv_card_title = null;
    target.tv_description = null;
    target.wiv_ori_cover = null;
    target.postImages = null;
    target.ll_ori_post = null;
    target.ll_content = null;
    target.ll_ori_medal = null;
    target.et_content = null;
    target.pictures_view = null;
    target.tv_text_count = null;
    target.iv_comment = null;
    target.tv_option = null;
    target.vote_view = null;
    target.videoImages = null;

    // Removing the listeners stops clicks from reaching target.onClick after unbinding.
    viewTvOption.setOnClickListener(null);
    viewTvOption = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewLlComment.setOnClickListener(null);
    viewLlComment = null;

    // Clearing target last is what makes a repeated unbind throw.
    this.target = null;
  }
}

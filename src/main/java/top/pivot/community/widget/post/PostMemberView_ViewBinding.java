/*
 * Looks up the member row's child views in source by id and stores them in the target's fields.
 * Six of them (avatar, nick, nick row, option, follow, original) are wired to target.onClick
 * through ButterKnife's debouncing listener. Those six views are also kept here, so that unbind
 * can remove their listeners after nulling the target's fields. The constructor binds a target
 * once; unbind then undoes it, and a second unbind throws.
 */
package top.pivot.community.widget.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.AvatarView;

/**
 * Binds PostMemberView's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class PostMemberView_ViewBinding<T extends PostMemberView> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's fields so that the listeners can still be removed after those
   * fields are nulled.
   */
  private View viewWivAvatar;
  private View viewTvNick;
  private View viewLlNick;
  private View viewIvOption;
  private View viewTvFollow;
  private View viewFlOriginal;

  public PostMemberView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text is what the error names when the id is not found in source.
    view = Utils.findRequiredView(source, R.id.wiv_avatar, "field 'avatarView' and method 'onClick'");
    // castView checks that the found view really is an AvatarView before it is stored.
    target.avatarView = Utils.castView(view, R.id.wiv_avatar, "field 'avatarView'", AvatarView.class);
    viewWivAvatar = view;
    // The debouncing listener drops a click that follows another before the debounce is reset, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nick, "field 'tv_nick' and method 'onClick'");
    target.tv_nick = Utils.castView(view, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    viewTvNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view without a click handler is found and typed in one call, and no listener is kept for
    // it.
    target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_nick, "field 'll_nick' and method 'onClick'");
    // ll_nick and fl_original are stored as plain View, so no cast is needed.
    target.ll_nick = view;
    viewLlNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_option, "field 'iv_option' and method 'onClick'");
    target.iv_option = Utils.castView(view, R.id.iv_option, "field 'iv_option'", ImageView.class);
    viewIvOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    viewTvFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_dot = Utils.findRequiredViewAsType(source, R.id.tv_dot, "field 'tv_dot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_original, "field 'fl_original' and method 'onClick'");
    target.fl_original = view;
    viewFlOriginal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_hot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'iv_hot'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_nick = null;
    target.ll_medal = null;
    target.ll_nick = null;
    target.tv_time = null;
    target.iv_option = null;
    target.tv_follow = null;
    target.tv_dot = null;
    target.fl_original = null;
    target.iv_hot = null;

    // Removing the listeners stops these views holding the anonymous listeners, which reference
    // the target.
    viewWivAvatar.setOnClickListener(null);
    viewWivAvatar = null;
    viewTvNick.setOnClickListener(null);
    viewTvNick = null;
    viewLlNick.setOnClickListener(null);
    viewLlNick = null;
    viewIvOption.setOnClickListener(null);
    viewIvOption = null;
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewFlOriginal.setOnClickListener(null);
    viewFlOriginal = null;

    this.target = null;
  }
}

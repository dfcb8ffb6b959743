/*
 * Binds EditProfileActivity's layout. Five views go into the activity's fields: the title, the
 * option text, two EditTexts and the avatar. Four views forward their clicks to the single onClick
 * method: tv_option, wiv_avatar, back and tv_edit. Click views are also kept in this binding's own
 * fields, because unbind clears the activity's fields before it removes listeners.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Binds EditProfileActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
  protected T target;

  /**
   * These are listener sources to detach in unbind. Two of them are also stored in target fields,
   * and two exist only here.
   */
  private View viewTvOption;
  private View viewWivAvatar;
  private View viewBack;
  private View viewTvEdit;

  public EditProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_option is both a field and a click source. It is found once by findRequiredView, and
    // castView then checks that it is a TextView, throwing IllegalStateException otherwise.
    view = Utils.findRequiredView(source, R.id.tv_option, "field 'tv_option' and method 'onClick'");
    target.tv_option = Utils.castView(view, R.id.tv_option, "field 'tv_option'", TextView.class);
    viewTvOption = view;
    // The debouncing listener drops further clicks until the main thread re-enables it. That flag
    // is shared by all such listeners, so two views tapped in the same instant produce one
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The nick and description EditTexts are fields only and get no listener.
    target.et_nick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", EditText.class);
    target.et_dcp = Utils.findRequiredViewAsType(source, R.id.et_dcp, "field 'et_dcp'", EditText.class);
    // The avatar has to be a WebImageView, or castView throws.
    view = Utils.findRequiredView(source, R.id.wiv_avatar, "field 'wiv_avatar' and method 'onClick'");
    target.wiv_avatar = Utils.castView(view, R.id.wiv_avatar, "field 'wiv_avatar'", WebImageView.class);
    viewWivAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back and tv_edit have no fields in the activity, so viewBack and viewTvEdit are their only
    // references.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    viewTvEdit = view;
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

    // target fields are nulled first. Because of that, the listener removal below has to use the
    // binding's own view references, not target.tv_option or target.wiv_avatar.
    target.tv_title = null;
    target.tv_option = null;
    target.et_nick = null;
    target.et_dcp = null;
    target.wiv_avatar = null;

    viewTvOption.setOnClickListener(null);
    viewTvOption = null;
    viewWivAvatar.setOnClickListener(null);
    viewWivAvatar = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;

    // With target null, any later unbind throws IllegalStateException.
    this.target = null;
  }
}

/*
 * Builds LoginActivity's field references and click listeners in the constructor and undoes them
 * in unbind. Each clickable view is also kept in a field here. Back, sign-up and forgotten
 * password have no field on the activity, yet their listeners still have to be removed later.
 */
package top.pivot.community.ui.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds LoginActivity's views into its fields and routes the back, region, login, sign-up and
 * forgotten-password clicks to its onClick.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws, showing that the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach its listener.
   */
  private View viewBack;

  private View viewTvRegion;

  private View viewTvDone;

  private View viewTvRegister;

  private View viewTvForgetPwd;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Looked up once and used twice: cast into the activity's field and given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_region, "field 'tv_region' and method 'onClick'");
    target.tv_region = Utils.castView(view, R.id.tv_region, "field 'tv_region'", TextView.class);
    viewTvRegion = view;
    // DebouncingOnClickListener ignores a click that follows too closely on another, so a fast
    // double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain fields with no listener; the activity adds its own text watchers to these.
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tv_done' and method 'onClick'");
    target.tv_done = Utils.castView(view, R.id.tv_done, "field 'tv_done'", TextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A method-only binding, so the failure message names just onClick and no field is set.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    viewTvForgetPwd = view;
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

    target.tv_title = null;
    target.tv_region = null;
    target.et_email = null;
    target.et_password = null;
    target.tv_done = null;

    // Listeners are removed before the references are dropped, so a click after unbind cannot
    // reach the cleared activity.
    viewTvRegion.setOnClickListener(null);
    viewTvRegion = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;

    this.target = null;
  }
}

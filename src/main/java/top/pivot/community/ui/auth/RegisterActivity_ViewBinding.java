/*
 * Sets up RegisterActivity's eight view fields and four click routes when constructed, and unbind
 * reverses both. Views that are both a field and a click target are found once and then cast. Each
 * listener's view is also kept here, so unbind can remove the listener even where the activity
 * keeps no field, as for back.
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
 * Binds RegisterActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * One reference per listener; unbind detaches each listener and then drops the reference.
   */
  private View viewVerifySend;
  private View viewTvDone;
  private View viewTvRegion;
  private View viewBack;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each view must exist with the given type, or binding fails with a message that names the
    // field.
    target.verify_edit = Utils.findRequiredViewAsType(source, R.id.verify_edit, "field 'verify_edit'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The description names both the field and onClick, so a failure message points at both uses.
    view = Utils.findRequiredView(source, R.id.verify_send, "field 'verify_send' and method 'onClick'");
    target.verify_send = Utils.castView(view, R.id.verify_send, "field 'verify_send'", TextView.class);
    viewVerifySend = view;
    // All four listeners pass the clicked view to the one onClick, so the view's id is what tells
    // verify, done, region and back apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tv_done' and method 'onClick'");
    target.tv_done = Utils.castView(view, R.id.tv_done, "field 'tv_done'", TextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_region, "field 'tv_region' and method 'onClick'");
    target.tv_region = Utils.castView(view, R.id.tv_region, "field 'tv_region'", TextView.class);
    viewTvRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // Back has no field on the activity, so only the listener's view is kept.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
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
    // A second unbind throws, since the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.verify_edit = null;
    target.tv_title = null;
    target.verify_send = null;
    target.tv_done = null;
    target.tv_tip = null;
    target.tv_region = null;
    target.et_email = null;
    target.et_password = null;

    // Listeners go before the references, so no click reaches the activity after unbinding.
    viewVerifySend.setOnClickListener(null);
    viewVerifySend = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
    viewTvRegion.setOnClickListener(null);
    viewTvRegion = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}

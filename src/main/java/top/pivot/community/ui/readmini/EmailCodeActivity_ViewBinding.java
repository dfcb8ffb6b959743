/*
 * Connects EmailCodeActivity to its layout. The constructor looks up each view by id, casts it to
 * the field's type and assigns it to the target, and throws an exception naming the field if the
 * view is missing. The confirm, resend and back views get debouncing click listeners that forward
 * to the activity's onClick, and they are kept in fields so unbind can detach them. unbind may run
 * only once; it nulls every field and listener so the views no longer reference the activity.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.VerifyCodeView;

public class EmailCodeActivity_ViewBinding<T extends EmailCodeActivity> implements Unbinder {
  protected T target;

  /**
   * References to the three clickable views, kept only so unbind can remove their listeners.
   */
  private View view2131297146;

  private View view2131297311;

  private View view2131296307;

  public EmailCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_email_title = Utils.findRequiredViewAsType(source, R.id.tv_email_title, "field 'tv_email_title'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.verify_code = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verify_code'", VerifyCodeView.class);
    target.tv_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tv_error_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onClick'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    view2131297146 = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable message has run on
    // the main thread, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tv_resend' and method 'onClick'");
    target.tv_resend = Utils.castView(view, R.id.tv_resend, "field 'tv_resend'", TextView.class);
    view2131297311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back is not assigned to an activity field; it only gets a listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296307 = view;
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
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_email_title = null;
    target.view_line = null;
    target.tv_desc = null;
    target.verify_code = null;
    target.tv_error_msg = null;
    target.tv_confirm = null;
    target.tv_help = null;
    target.tv_resend = null;

    view2131297146.setOnClickListener(null);
    view2131297146 = null;
    view2131297311.setOnClickListener(null);
    view2131297311 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;

    this.target = null;
  }
}

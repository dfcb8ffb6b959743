/*
 * Connects a PostCreateBaseActivity, or a subclass, to its layout. It finds each required view by
 * id and stores it in the target's package-private fields, and routes clicks on ll_original and
 * back to target.onClick through debouncing listeners, so a subclass override of onClick receives
 * them. unbind() nulls the fields, detaches both listeners, and throws if called a second time.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.FlowLayout;

public class PostCreateBaseActivity_ViewBinding<T extends PostCreateBaseActivity> implements Unbinder {
  protected T target;

  private View llOriginalView;

  private View backView;

  /**
   * Every lookup is required, so the layout must contain each id or construction fails. The
   * description string names the field in that error.
   */
  public PostCreateBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    target.iv_original = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'iv_original'", ImageView.class);
    // ll_original is both stored on the target and made clickable. Its view is kept here so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_original, "field 'll_original' and method 'onClick'");
    target.ll_original = view;
    llOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.fl_tags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'fl_tags'", FlowLayout.class);
    target.iv_add_photo = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
    // The back view is only wired for clicks and is not stored on the target.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.et_content = null;
    target.tv_option = null;
    target.tv_text_count = null;
    target.iv_original = null;
    target.ll_original = null;
    target.ll_bottom = null;
    target.ll_content = null;
    target.fl_tags = null;
    target.iv_add_photo = null;

    llOriginalView.setOnClickListener(null);
    llOriginalView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}

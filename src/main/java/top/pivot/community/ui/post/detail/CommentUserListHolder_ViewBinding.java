/*
 * Connects CommentUserListHolder's fields to views found by id in the item layout, and routes taps
 * on four of them to the holder's onClick. The constructor must run before the holder touches any
 * field, and each lookup throws when a required view is missing or has the wrong type. unbind
 * reverses the work by nulling every field and detaching the four click listeners.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class CommentUserListHolder_ViewBinding<T extends CommentUserListHolder> implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * These four fields keep the views that received click listeners, so unbind can still remove
   * those listeners after the target's fields are nulled.
   */
  private View view2131296470;

  private View view2131297399;

  private View view2131296752;

  private View view2131297168;

  public CommentUserListHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.ll_count = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'll_count'", LinearLayout.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.fl_list = Utils.findRequiredView(source, R.id.fl_list, "field 'fl_list'");
    target.ll_detail_rewards_line_top = Utils.findRequiredView(source, R.id.ll_detail_rewards_line_top, "field 'll_detail_rewards_line_top'");
    target.ll_detail_rewards = Utils.findRequiredView(source, R.id.ll_detail_rewards, "field 'll_detail_rewards'");
    target.ll_detail_people_power_count = Utils.findRequiredView(source, R.id.ll_detail_people_power_count, "field 'll_detail_people_power_count'");
    target.tv_detail_people_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_people_count, "field 'tv_detail_people_count'", TextView.class);
    target.tv_detail_power_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_power_count, "field 'tv_detail_power_count'", TextView.class);
    // Each view bound to both a field and onClick is looked up once and stored in both the field
    // and a listener slot. It then gets a debouncing listener that forwards the tapped view to
    // onClick; the same steps repeat for the other three clickable views.
    view = Utils.findRequiredView(source, R.id.fl_detail_list_rewards, "field 'fl_detail_list_rewards' and method 'onClick'");
    target.fl_detail_list_rewards = view;
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_detail_container_rewards = Utils.findRequiredViewAsType(source, R.id.ll_detail_container_rewards, "field 'll_detail_container_rewards'", LinearLayout.class);
    target.ll_detail_count_rewards = Utils.findRequiredView(source, R.id.ll_detail_count_rewards, "field 'll_detail_count_rewards'");
    target.tv_detail_count_rewards = Utils.findRequiredViewAsType(source, R.id.tv_detail_count_rewards, "field 'tv_detail_count_rewards'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_what_is_new, "field 'tv_what_is_new' and method 'onClick'");
    target.tv_what_is_new = view;
    view2131297399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_get_read_power, "field 'll_get_read_power' and method 'onClick'");
    target.ll_get_read_power = view;
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_detail_power = Utils.findRequiredView(source, R.id.iv_detail_power, "field 'iv_detail_power'");
    target.tv_detail_read_power_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_read_power_count, "field 'tv_detail_read_power_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_detail_share_for_power, "field 'tv_detail_share_for_power' and method 'onClick'");
    // castView checks that the view already found is a TextView, because this field is typed more
    // narrowly than the plain View kept for the listener.
    target.tv_detail_share_for_power = Utils.castView(view, R.id.tv_detail_share_for_power, "field 'tv_detail_share_for_power'", TextView.class);
    view2131297168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_detail_rewards_line_bottom = Utils.findRequiredView(source, R.id.ll_detail_rewards_line_bottom, "field 'll_detail_rewards_line_bottom'");
    target.ll_detail_rewards_divider_line_bottom = Utils.findRequiredView(source, R.id.ll_detail_rewards_divider_line_bottom, "field 'll_detail_rewards_divider_line_bottom'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_container = null;
    target.ll_count = null;
    target.tv_count = null;
    target.fl_list = null;
    target.ll_detail_rewards_line_top = null;
    target.ll_detail_rewards = null;
    target.ll_detail_people_power_count = null;
    target.tv_detail_people_count = null;
    target.tv_detail_power_count = null;
    target.fl_detail_list_rewards = null;
    target.ll_detail_container_rewards = null;
    target.ll_detail_count_rewards = null;
    target.tv_detail_count_rewards = null;
    target.tv_what_is_new = null;
    target.ll_get_read_power = null;
    target.iv_detail_power = null;
    target.tv_detail_read_power_count = null;
    target.tv_detail_share_for_power = null;
    target.ll_detail_rewards_line_bottom = null;
    target.ll_detail_rewards_divider_line_bottom = null;

    // Removing the listeners drops their references to target, so the holder is no longer
    // reachable through these views once unbind has run.
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131297399.setOnClickListener(null);
    view2131297399 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131297168.setOnClickListener(null);
    view2131297168 = null;

    this.target = null;
  }
}

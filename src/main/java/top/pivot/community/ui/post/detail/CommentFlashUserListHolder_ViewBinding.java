/*
 * Connects a CommentFlashUserListHolder to its inflated layout. The constructor finds every view
 * by id, assigns it to the matching holder field, and gives four of them click listeners that
 * forward to the holder's onClick. unbind later clears those fields and listeners, and a second
 * call throws.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class CommentFlashUserListHolder_ViewBinding<T extends CommentFlashUserListHolder> implements Unbinder {

	/**
	 * Set to null by unbind, which is how a repeated unbind call is detected.
	 */
	protected T target;
	/**
	 * The four clickable views are also kept here, so unbind can still detach their listeners
	 * after the holder's fields are nulled.
	 */
	private View flDetailListRewardsView;
	private View tvWhatIsNewView;
	private View llGetReadPowerView;
	private View tvDetailShareForPowerView;

	public CommentFlashUserListHolder_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails with an exception naming the field when the id is absent from the
		// layout, so a layout edit that drops an id breaks construction rather than leaving a null
		// field.
		target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", android.widget.LinearLayout.class);
		target.ll_count = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'll_count'", android.widget.LinearLayout.class);
		target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", android.widget.TextView.class);
		target.fl_list = Utils.findRequiredView(source, R.id.fl_list, "field 'fl_list'");
		target.ll_detail_rewards_line_top = Utils.findRequiredView(source, R.id.ll_detail_rewards_line_top, "field 'll_detail_rewards_line_top'");
		target.ll_detail_rewards = Utils.findRequiredView(source, R.id.ll_detail_rewards, "field 'll_detail_rewards'");
		target.ll_detail_people_power_count = Utils.findRequiredView(source, R.id.ll_detail_people_power_count, "field 'll_detail_people_power_count'");
		target.tv_detail_people_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_people_count, "field 'tv_detail_people_count'", android.widget.TextView.class);
		target.tv_detail_power_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_power_count, "field 'tv_detail_power_count'", android.widget.TextView.class);
		// The local view is reused for each clickable lookup, so one reference can fill both the
		// holder field and the saved listener field.
		view = Utils.findRequiredView(source, R.id.fl_detail_list_rewards, "field 'fl_detail_list_rewards' and method 'onClick'");
		target.fl_detail_list_rewards = view;
		flDetailListRewardsView = view;
		// Butter Knife's debouncing listener drops a click that arrives while an earlier click
		// through any such listener is still being handled, which keeps double taps from opening
		// screens or sending the reward request twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.ll_detail_container_rewards = Utils.findRequiredViewAsType(source, R.id.ll_detail_container_rewards, "field 'll_detail_container_rewards'", android.widget.LinearLayout.class);
		target.ll_detail_count_rewards = Utils.findRequiredView(source, R.id.ll_detail_count_rewards, "field 'll_detail_count_rewards'");
		target.tv_detail_count_rewards = Utils.findRequiredViewAsType(source, R.id.tv_detail_count_rewards, "field 'tv_detail_count_rewards'", android.widget.TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_what_is_new, "field 'tv_what_is_new' and method 'onClick'");
		target.tv_what_is_new = view;
		tvWhatIsNewView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_get_read_power, "field 'll_get_read_power' and method 'onClick'");
		target.ll_get_read_power = view;
		llGetReadPowerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.iv_detail_power = Utils.findRequiredView(source, R.id.iv_detail_power, "field 'iv_detail_power'");
		target.tv_detail_read_power_count = Utils.findRequiredViewAsType(source, R.id.tv_detail_read_power_count, "field 'tv_detail_read_power_count'", android.widget.TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_detail_share_for_power, "field 'tv_detail_share_for_power' and method 'onClick'");
		// Of the four clickable views, only this one is cast to TextView before assignment,
		// because the holder declares this field as a TextView; castView checks the type and
		// throws on a mismatch.
		target.tv_detail_share_for_power = Utils.castView(view, R.id.tv_detail_share_for_power, "field 'tv_detail_share_for_power'", android.widget.TextView.class);
		tvDetailShareForPowerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.ll_detail_rewards_line_bottom = Utils.findRequiredView(source, R.id.ll_detail_rewards_line_bottom, "field 'll_detail_rewards_line_bottom'");
		target.ll_detail_rewards_divider_line_bottom = Utils.findRequiredView(source, R.id.ll_detail_rewards_divider_line_bottom, "field 'll_detail_rewards_divider_line_bottom'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Guards against a second unbind, which would otherwise hit the already-nulled listener
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Nulling the holder's view fields lets the views be released even if the holder object
		// lives on.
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

		// Listeners are removed through the saved references, because the holder's fields were
		// just cleared.
		flDetailListRewardsView.setOnClickListener(null);
		flDetailListRewardsView = null;
		tvWhatIsNewView.setOnClickListener(null);
		tvWhatIsNewView = null;
		llGetReadPowerView.setOnClickListener(null);
		llGetReadPowerView = null;
		tvDetailShareForPowerView.setOnClickListener(null);
		tvDetailShareForPowerView = null;

		// Cleared last, so every later unbind call hits the guard above.
		this.target = null;
	}
}

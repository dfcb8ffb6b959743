/*
 * Connects MeFragment to its inflated layout. The constructor looks up each id in source and
 * stores 42 views in the fragment's fields. It also attaches a debouncing listener to 24 views,
 * and every listener forwards to the same target.onClick with the clicked View. The fragment must
 * therefore tell the sources apart by that View alone. The listener views are also kept in this
 * binding's fields because unbind nulls the fragment's fields first. The binding is used once:
 * constructed, then unbound a single time.
 */
package top.pivot.community.ui.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

/**
 * Binds MeFragment's views to the fields it declares and sends the clicks of its clickable views
 * to target.onClick.
 */
public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  /**
   * There is one reference per clickable view, 24 in all, in the order the constructor attaches
   * them. They exist only so unbind can remove each listener.
   */
  private View viewTvBanner;
  private View viewWivAvatar;
  private View viewTvName;
  private View viewTvMyPage;
  private View viewTvFollowCount;
  private View viewTvFunsCount;
  private View viewLlLogout;
  private View viewLlFirstChargeGuide;
  private View viewLlWalletCategory;
  private View viewTvDailyTaskForPower;
  private View viewIvBonusHelpBig;
  private View viewTvBonusStatus;
  private View viewLlCoupon;
  private View viewLlHeader;
  private View viewTvSearch;
  private View viewFlRing;
  private View viewLlWallet;
  private View viewLlSetting;
  private View viewLlPowerCount;
  private View viewIvBonusHelp;
  private View viewLlInvitePower;
  private View viewLlHelp;
  private View viewLlAbout;
  private View viewLlCollect;

  /**
   * The first missing id or wrong class throws IllegalStateException out of the constructor.
   * Fragment fields assigned before that point stay set, and no binding object is returned to
   * unbind later.
   */
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_banner is stored as a plain View, so no class check is made. The same view serves as the
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.tv_banner, "field 'tv_banner' and method 'onClick'");
    target.tv_banner = view;
    viewTvBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_welcome is a plain View field without a listener.
    target.tv_welcome = Utils.findRequiredView(source, R.id.tv_welcome, "field 'tv_welcome'");
    // castView reuses the view already found, so the id is looked up once for both the field and
    // the listener. It throws IllegalStateException if the view is not a WebImageView.
    view = Utils.findRequiredView(source, R.id.wiv_avatar, "field 'wiv_avatar' and method 'onClick'");
    target.wiv_avatar = Utils.castView(view, R.id.wiv_avatar, "field 'wiv_avatar'", WebImageView.class);
    viewWivAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name, page link, follow count and fans count are each a TextView field and a click
    // source. A tap on any of them reaches the same onClick, told apart only by the View argument.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
    viewTvName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_page, "field 'tv_my_page' and method 'onClick'");
    target.tv_my_page = Utils.castView(view, R.id.tv_my_page, "field 'tv_my_page'", TextView.class);
    viewTvMyPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_count, "field 'tv_follow_count' and method 'onClick'");
    target.tv_follow_count = Utils.castView(view, R.id.tv_follow_count, "field 'tv_follow_count'", TextView.class);
    viewTvFollowCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_funs_count, "field 'tv_funs_count' and method 'onClick'");
    target.tv_funs_count = Utils.castView(view, R.id.tv_funs_count, "field 'tv_funs_count'", TextView.class);
    viewTvFunsCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_follow is a plain View field with no listener. The individual follow and fans count views
    // above receive the clicks.
    target.ll_follow = Utils.findRequiredView(source, R.id.ll_follow, "field 'll_follow'");
    // tv_logout is a field only. The click listener goes on ll_logout, which is stored as a plain
    // View.
    target.tv_logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_logout, "field 'll_logout' and method 'onClick'");
    target.ll_logout = view;
    viewLlLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The notification count and coin container are fields only. The container has to be a
    // LinearLayout.
    target.tv_notify_count = Utils.findRequiredViewAsType(source, R.id.tv_notify_count, "field 'tv_notify_count'", TextView.class);
    target.ll_coin_container = Utils.findRequiredViewAsType(source, R.id.ll_coin_container, "field 'll_coin_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_first_charge_guide, "field 'tv_coin_first_charge_guide' and method 'onClick'");
    target.tv_coin_first_charge_guide = Utils.castView(view, R.id.ll_first_charge_guide, "field 'tv_coin_first_charge_guide'", TextView.class);
    viewLlFirstChargeGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The first, second and third items are bound as parallel sets: red dot, layout, name TextView
    // and count AutoResizeTextView. None of these views gets a listener.
    target.red_dot_first = Utils.findRequiredView(source, R.id.red_dot_first, "field 'red_dot_first'");
    target.red_dot_second = Utils.findRequiredView(source, R.id.red_dot_second, "field 'red_dot_second'");
    target.red_dot_third = Utils.findRequiredView(source, R.id.red_dot_third, "field 'red_dot_third'");
    // ll_wallet_category is a plain View field and a click source, so no class check is made on
    // it.
    view = Utils.findRequiredView(source, R.id.ll_wallet_category, "field 'll_wallet_category' and method 'onClick'");
    target.ll_wallet_category = view;
    viewLlWalletCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout_first = Utils.findRequiredView(source, R.id.layout_first, "field 'layout_first'");
    target.layout_second = Utils.findRequiredView(source, R.id.layout_second, "field 'layout_second'");
    target.layout_third = Utils.findRequiredView(source, R.id.layout_third, "field 'layout_third'");
    target.tv_name_first = Utils.findRequiredViewAsType(source, R.id.tv_name_first, "field 'tv_name_first'", TextView.class);
    // The count views must be AutoResizeTextView. A plain TextView at these ids makes the lookup
    // throw.
    target.tv_count_first = Utils.findRequiredViewAsType(source, R.id.tv_count_first, "field 'tv_count_first'", AutoResizeTextView.class);
    target.tv_name_second = Utils.findRequiredViewAsType(source, R.id.tv_name_second, "field 'tv_name_second'", TextView.class);
    target.tv_count_second = Utils.findRequiredViewAsType(source, R.id.tv_count_second, "field 'tv_count_second'", AutoResizeTextView.class);
    target.tv_name_third = Utils.findRequiredViewAsType(source, R.id.tv_name_third, "field 'tv_name_third'", TextView.class);
    target.tv_count_third = Utils.findRequiredViewAsType(source, R.id.tv_count_third, "field 'tv_count_third'", AutoResizeTextView.class);
    // ll_power is a plain View field without a listener.
    target.ll_power = Utils.findRequiredView(source, R.id.ll_power, "field 'll_power'");
    // The daily-task text is both a TextView field and a click source.
    view = Utils.findRequiredView(source, R.id.tv_daily_task_for_power, "field 'tv_daily_task_for_power' and method 'onClick'");
    target.tv_daily_task_for_power = Utils.castView(view, R.id.tv_daily_task_for_power, "field 'tv_daily_task_for_power'", TextView.class);
    viewTvDailyTaskForPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_invite_reward is a field only. The invite click is attached later, to ll_invite_power.
    target.tv_invite_reward = Utils.findRequiredViewAsType(source, R.id.tv_invite_reward, "field 'tv_invite_reward'", TextView.class);
    // iv_bonus_help_big is a WebImageView field with a listener. The similarly named iv_bonus_help
    // further down is only a click source and has no field.
    view = Utils.findRequiredView(source, R.id.iv_bonus_help_big, "field 'iv_bonus_help_big' and method 'onClick'");
    target.iv_bonus_help_big = Utils.castView(view, R.id.iv_bonus_help_big, "field 'iv_bonus_help_big'", WebImageView.class);
    viewIvBonusHelpBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The power count and bonus title are fields only. tv_bonus_status, next, is both a field and
    // a click source.
    target.tv_today_power_count = Utils.findRequiredViewAsType(source, R.id.tv_today_power_count, "field 'tv_today_power_count'", TextView.class);
    target.tv_bonus_title = Utils.findRequiredViewAsType(source, R.id.tv_bonus_title, "field 'tv_bonus_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bonus_status, "field 'tv_bonus_status' and method 'onClick'");
    target.tv_bonus_status = Utils.castView(view, R.id.tv_bonus_status, "field 'tv_bonus_status'", TextView.class);
    viewTvBonusStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // srl must be a support-library SwipeRefreshLayout. It is a field only.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    // The time-power bonus container, its description and its countdown are fields only.
    target.ll_time_power_bonus = Utils.findRequiredView(source, R.id.ll_time_power_bonus, "field 'll_time_power_bonus'");
    target.tv_time_power_bonus_desc = Utils.findRequiredViewAsType(source, R.id.tv_time_power_bonus_desc, "field 'tv_time_power_bonus_desc'", TextView.class);
    target.tv_time_power_bonus_countdown = Utils.findRequiredViewAsType(source, R.id.tv_time_power_bonus_countdown, "field 'tv_time_power_bonus_countdown'", TextView.class);
    // tv_zid is a field only.
    target.tv_zid = Utils.findRequiredViewAsType(source, R.id.tv_zid, "field 'tv_zid'", TextView.class);
    // ll_coupon is a plain View field and a click source.
    view = Utils.findRequiredView(source, R.id.ll_coupon, "field 'll_coupon' and method 'onClick'");
    target.ll_coupon = view;
    viewLlCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The coupon red dot, coupon count and login ad text are fields only.
    target.red_dot_coupon = Utils.findRequiredView(source, R.id.red_dot_coupon, "field 'red_dot_coupon'");
    target.tv_coupon_count = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tv_coupon_count'", TextView.class);
    target.tv_login_ad = Utils.findRequiredViewAsType(source, R.id.tv_login_ad, "field 'tv_login_ad'", TextView.class);
    // From here on, each id is a click source only. The fragment has no field for it, and the
    // matching view reference in this binding is the only handle unbind can use.
    view = Utils.findRequiredView(source, R.id.ll_header, "method 'onClick'");
    viewLlHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search view is a click source only and is detached in unbind through viewTvSearch.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fl_ring is found without a class check, because setOnClickListener exists on every View.
    view = Utils.findRequiredView(source, R.id.fl_ring, "method 'onClick'");
    viewFlRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wallet, "method 'onClick'");
    viewLlWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'onClick'");
    viewLlSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_power_count has a listener, while ll_power above is a field with none.
    view = Utils.findRequiredView(source, R.id.ll_power_count, "method 'onClick'");
    viewLlPowerCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bonus_help, "method 'onClick'");
    viewIvBonusHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clicks on ll_invite_power go to onClick. The reward text inside tv_invite_reward is bound
    // separately as a field.
    view = Utils.findRequiredView(source, R.id.ll_invite_power, "method 'onClick'");
    viewLlInvitePower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "method 'onClick'");
    viewLlHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onClick'");
    viewLlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_collect is the last of the 24 listeners. Each one captures target, which is why unbind
    // removes them all.
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'onClick'");
    viewLlCollect = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All 42 fragment fields are nulled, so after unbind every one of them reads null in the
    // fragment.
    target.tv_banner = null;
    target.tv_welcome = null;
    target.wiv_avatar = null;
    target.tv_name = null;
    target.tv_my_page = null;
    target.tv_follow_count = null;
    target.tv_funs_count = null;
    target.ll_follow = null;
    target.tv_logout = null;
    target.ll_logout = null;
    target.tv_notify_count = null;
    target.ll_coin_container = null;
    target.tv_coin_first_charge_guide = null;
    target.red_dot_first = null;
    target.red_dot_second = null;
    target.red_dot_third = null;
    target.ll_wallet_category = null;
    target.layout_first = null;
    target.layout_second = null;
    target.layout_third = null;
    target.tv_name_first = null;
    target.tv_count_first = null;
    target.tv_name_second = null;
    target.tv_count_second = null;
    target.tv_name_third = null;
    target.tv_count_third = null;
    target.ll_power = null;
    target.tv_daily_task_for_power = null;
    target.tv_invite_reward = null;
    target.iv_bonus_help_big = null;
    target.tv_today_power_count = null;
    target.tv_bonus_title = null;
    target.tv_bonus_status = null;
    target.srl = null;
    target.ll_time_power_bonus = null;
    target.tv_time_power_bonus_desc = null;
    target.tv_time_power_bonus_countdown = null;
    target.tv_zid = null;
    target.ll_coupon = null;
    target.red_dot_coupon = null;
    target.tv_coupon_count = null;
    target.tv_login_ad = null;

    // The listeners are removed through the binding's own references, because the fragment fields
    // were cleared above. Each anonymous listener holds target, so this step breaks the links from
    // the views back to the fragment.
    viewTvBanner.setOnClickListener(null);
    viewTvBanner = null;
    viewWivAvatar.setOnClickListener(null);
    viewWivAvatar = null;
    viewTvName.setOnClickListener(null);
    viewTvName = null;
    viewTvMyPage.setOnClickListener(null);
    viewTvMyPage = null;
    viewTvFollowCount.setOnClickListener(null);
    viewTvFollowCount = null;
    viewTvFunsCount.setOnClickListener(null);
    viewTvFunsCount = null;
    viewLlLogout.setOnClickListener(null);
    viewLlLogout = null;
    viewLlFirstChargeGuide.setOnClickListener(null);
    viewLlFirstChargeGuide = null;
    viewLlWalletCategory.setOnClickListener(null);
    viewLlWalletCategory = null;
    viewTvDailyTaskForPower.setOnClickListener(null);
    viewTvDailyTaskForPower = null;
    viewIvBonusHelpBig.setOnClickListener(null);
    viewIvBonusHelpBig = null;
    viewTvBonusStatus.setOnClickListener(null);
    viewTvBonusStatus = null;
    viewLlCoupon.setOnClickListener(null);
    viewLlCoupon = null;
    viewLlHeader.setOnClickListener(null);
    viewLlHeader = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewFlRing.setOnClickListener(null);
    viewFlRing = null;
    viewLlWallet.setOnClickListener(null);
    viewLlWallet = null;
    viewLlSetting.setOnClickListener(null);
    viewLlSetting = null;
    viewLlPowerCount.setOnClickListener(null);
    viewLlPowerCount = null;
    viewIvBonusHelp.setOnClickListener(null);
    viewIvBonusHelp = null;
    viewLlInvitePower.setOnClickListener(null);
    viewLlInvitePower = null;
    viewLlHelp.setOnClickListener(null);
    viewLlHelp = null;
    viewLlAbout.setOnClickListener(null);
    viewLlAbout = null;
    viewLlCollect.setOnClickListener(null);
    viewLlCollect = null;

    // This leaves the binding empty, and any further unbind throws.
    this.target = null;
  }
}

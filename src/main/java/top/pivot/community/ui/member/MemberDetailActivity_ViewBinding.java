/*
 * Binds MemberDetailActivity's profile header views, tab indicator, pager and app bar into its
 * fields. Taps on nine views are routed to the one target.onClick, which must tell them apart by
 * id. Five of the clickable views are also fields; back, ll_funs_count, ll_user_count and ll_ye
 * are bound only for clicks. Every clickable view is also kept in a private field here, so unbind
 * can detach its listener after clearing the eighteen target fields. The constructor runs once the
 * layout is inflated, and unbind runs once.
 */
package top.pivot.community.ui.member;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds MemberDetailActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class MemberDetailActivity_ViewBinding<T extends MemberDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each field mirrors one clickable view. Adding a click binding means adding a field here and a
   * matching clear in unbind, or the listener will outlive the binding.
   */
  private View viewTvEdit;
  private View viewTvTitleFollow;
  private View viewTvFollow;
  private View viewIvMore;
  private View viewWivAvatar;
  private View viewBack;
  private View viewLlFunsCount;
  private View viewLlUserCount;
  private View viewLlYe;

  public MemberDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required view that is missing from the layout or has another type makes the constructor
    // throw IllegalStateException, naming the field in the quoted description.
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Views that are both fields and click targets are looked up once with findRequiredView and
    // then cast, so the field and the listener share the same View object.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'onClick'");
    target.tv_edit = Utils.castView(view, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_title_follow and tv_follow share the one onClick; the handler tells them apart by id.
    view = Utils.findRequiredView(source, R.id.tv_title_follow, "field 'tv_title_follow' and method 'onClick'");
    target.tv_title_follow = Utils.castView(view, R.id.tv_title_follow, "field 'tv_title_follow'", TextView.class);
    viewTvTitleFollow = view;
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
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onClick'");
    target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
    // The avatar is a WebImageView; castView checks that type before it is stored.
    view = Utils.findRequiredView(source, R.id.wiv_avatar, "field 'wiv_avatar' and method 'onClick'");
    target.wiv_avatar = Utils.castView(view, R.id.wiv_avatar, "field 'wiv_avatar'", WebImageView.class);
    viewWivAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
    target.tv_zid = Utils.findRequiredViewAsType(source, R.id.tv_zid, "field 'tv_zid'", TextView.class);
    target.tv_ye = Utils.findRequiredViewAsType(source, R.id.tv_ye, "field 'tv_ye'", TextView.class);
    target.tv_user_count = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tv_user_count'", TextView.class);
    target.tv_funs_count = Utils.findRequiredViewAsType(source, R.id.tv_funs_count, "field 'tv_funs_count'", TextView.class);
    target.tv_real_status = Utils.findRequiredViewAsType(source, R.id.tv_real_status, "field 'tv_real_status'", TextView.class);
    // The indicator's layout id is indicator while the field is magicIndicator; only the field
    // name appears in error text.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // From here on the views get listeners but no field, so the target cannot reach them directly.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_funs_count, ll_user_count and ll_ye are separate from the tv_ fields bound above; only
    // these ll_ views take taps, and the tv_ count texts have no listener.
    view = Utils.findRequiredView(source, R.id.ll_funs_count, "method 'onClick'");
    viewLlFunsCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_count, "method 'onClick'");
    viewLlUserCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ye, "method 'onClick'");
    viewLlYe = view;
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
    // Calling unbind again throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared first, so the activity holds no views after unbind.
    target.iv_v = null;
    target.tv_title = null;
    target.tv_edit = null;
    target.tv_title_follow = null;
    target.tv_follow = null;
    target.iv_more = null;
    target.ll_tags = null;
    target.wiv_avatar = null;
    target.tv_name = null;
    target.tv_dcp = null;
    target.tv_zid = null;
    target.tv_ye = null;
    target.tv_user_count = null;
    target.tv_funs_count = null;
    target.tv_real_status = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.appbar = null;

    // Each listener is removed before its reference is dropped, so taps after unbind never reach
    // onClick.
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvTitleFollow.setOnClickListener(null);
    viewTvTitleFollow = null;
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewWivAvatar.setOnClickListener(null);
    viewWivAvatar = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLlFunsCount.setOnClickListener(null);
    viewLlFunsCount = null;
    viewLlUserCount.setOnClickListener(null);
    viewLlUserCount = null;
    viewLlYe.setOnClickListener(null);
    viewLlYe = null;

    // Clearing target marks the binding as used up for the check above.
    this.target = null;
  }
}

/*
 * Ties CoinDetailActivity to its layout. The constructor fills twenty-nine view fields on the
 * activity and gives eleven views, some of them without fields, a debouncing listener that
 * forwards to target.onClick. unbind reverses this by nulling those fields, removing the eleven
 * listeners and dropping target, and may run only once.
 */
package top.pivot.community.ui.market;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.kline.KLineViewLayout;
import top.pivot.community.widget.BHSwipeRefreshLayout;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.chart.TagMarketView;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds CoinDetailActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class CoinDetailActivity_ViewBinding<T extends CoinDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; unbind checks it to refuse a second
   * call.
   */
  protected T target;

  /**
   * One field per view that gets a click listener, held only so unbind can remove that listener.
   * Five of these views also back a field on the activity; the other six exist only here.
   */
  private View viewNavLayout;
  private View viewLlAddOptional;
  private View viewTvComment;
  private View viewTvSend;
  private View viewIvAddSelf;
  private View viewLlEarlyWarning;
  private View viewLlCreate;
  private View viewBack;
  private View viewIvAddPhoto;
  private View viewIvWarn;
  private View viewTvQuotation;

  public CoinDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception quoting the field description when the id is missing or
    // the view is not of the given class, so a layout mismatch shows up as soon as the screen
    // opens.
    target.klView = Utils.findRequiredViewAsType(source, R.id.klineFrame, "field 'klView'", KLineViewLayout.class);
    target.tv_top_cny_price = Utils.findRequiredViewAsType(source, R.id.tv_top_cny_price, "field 'tv_top_cny_price'", TextView.class);
    target.tv_cny_name = Utils.findRequiredViewAsType(source, R.id.tv_cny_name, "field 'tv_cny_name'", TextView.class);
    target.img_add_optional = Utils.findRequiredViewAsType(source, R.id.img_add_optional, "field 'img_add_optional'", ImageView.class);
    // nav_layout is stored as a plain View, so no cast is needed between the lookup and the
    // listener.
    view = Utils.findRequiredView(source, R.id.nav_layout, "field 'nav_layout' and method 'onClick'");
    target.nav_layout = view;
    viewNavLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found once, cast for the field and given the listener; all eleven listeners call the same
    // target.onClick with the tapped view.
    view = Utils.findRequiredView(source, R.id.ll_add_optional, "field 'll_add_optional' and method 'onClick'");
    target.ll_add_optional = Utils.castView(view, R.id.ll_add_optional, "field 'll_add_optional'", LinearLayout.class);
    viewLlAddOptional = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click get only their field; nothing is attached to them, and unbind just
    // nulls the field.
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", BHSwipeRefreshLayout.class);
    target.tagMarketView = Utils.findRequiredViewAsType(source, R.id.view_market_line, "field 'tagMarketView'", TagMarketView.class);
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbar'", AppBarLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // ll_bottom and ll_edit are kept as plain Views, found without a cast.
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_edit = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    // tv_comment and tv_send are both a field and a click target, so each is looked up, cast to
    // TextView and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The comment editor's parts, et_comment, comment_add_view and tv_text_count, are fields only;
    // their clicks are not routed through this binding.
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.comment_add_view = Utils.findRequiredViewAsType(source, R.id.comment_add_view, "field 'comment_add_view'", CommentImgAddView.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    target.fl_comment = Utils.findRequiredView(source, R.id.fl_comment, "field 'fl_comment'");
    // iv_add_self also forwards its clicks, unlike tv_add_pair and ll_tag_action, which follow it.
    view = Utils.findRequiredView(source, R.id.iv_add_self, "field 'iv_add_self' and method 'onClick'");
    target.iv_add_self = Utils.castView(view, R.id.iv_add_self, "field 'iv_add_self'", ImageView.class);
    viewIvAddSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_add_pair = Utils.findRequiredViewAsType(source, R.id.tv_add_pair, "field 'tv_add_pair'", TextView.class);
    target.ll_tag_action = Utils.findRequiredView(source, R.id.ll_tag_action, "field 'll_tag_action'");
    // bhlinearLayout and coordinatorLayout, like line_trade below, are stored as plain Views
    // without a type check.
    target.bhlinearLayout = Utils.findRequiredView(source, R.id.bhlinearLayout, "field 'bhlinearLayout'");
    target.coordinatorLayout = Utils.findRequiredView(source, R.id.coordinator, "field 'coordinatorLayout'");
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.homepage_tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    target.line_trade = Utils.findRequiredView(source, R.id.line_trade, "field 'line_trade'");
    // From here on come the click-only views: the lookup message names just the method, and each
    // view is kept only in its view field.
    view = Utils.findRequiredView(source, R.id.ll_early_warning, "method 'onClick'");
    viewLlEarlyWarning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_create, "method 'onClick'");
    viewLlCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "method 'onClick'");
    viewIvAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each listener captures target from the constructor's final parameter, not the field, so it
    // keeps calling the activity until unbind removes it.
    view = Utils.findRequiredView(source, R.id.iv_warn, "method 'onClick'");
    viewIvWarn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quotation, "method 'onClick'");
    viewTvQuotation = view;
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
    // Calling unbind again after the fields are cleared throws instead of failing on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the views be released while the activity object still lives; code
    // in the activity must not use these fields after unbind.
    target.klView = null;
    target.tv_top_cny_price = null;
    target.tv_cny_name = null;
    target.img_add_optional = null;
    target.nav_layout = null;
    target.ll_add_optional = null;
    target.refreshlayout = null;
    target.tagMarketView = null;
    target.wiv_cover = null;
    target.tv_name = null;
    target.appbar = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.ll_bottom = null;
    target.ll_edit = null;
    target.tv_comment = null;
    target.tv_send = null;
    target.et_comment = null;
    target.comment_add_view = null;
    target.tv_text_count = null;
    target.fl_comment = null;
    target.iv_add_self = null;
    target.tv_add_pair = null;
    target.ll_tag_action = null;
    target.bhlinearLayout = null;
    target.coordinatorLayout = null;
    target.tv_follow = null;
    target.tv_option = null;
    target.line_trade = null;

    // Listeners come off in the constructor's order, so views that outlive the activity hold no
    // reference to it through target.
    viewNavLayout.setOnClickListener(null);
    viewNavLayout = null;
    viewLlAddOptional.setOnClickListener(null);
    viewLlAddOptional = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewIvAddSelf.setOnClickListener(null);
    viewIvAddSelf = null;
    // The click-only views are released the same way, although the activity never had fields for
    // them.
    viewLlEarlyWarning.setOnClickListener(null);
    viewLlEarlyWarning = null;
    viewLlCreate.setOnClickListener(null);
    viewLlCreate = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewIvWarn.setOnClickListener(null);
    viewIvWarn = null;
    viewTvQuotation.setOnClickListener(null);
    viewTvQuotation = null;

    // Dropped last, so a later unbind fails the check at its start.
    this.target = null;
  }
}

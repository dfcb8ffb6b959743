/*
 * Connects TagDetailActivity to its layout. It looks up twenty-five views into the activity's
 * fields and sends clicks from eleven views to target.onClick with the clicked view. Views that
 * need both a field and a click are looked up once, cast for the field and also held in a private
 * field. back, iv_add_photo and iv_share take clicks but have no field in the activity. unbind
 * runs once, nulling every field and removing every listener.
 */
package top.pivot.community.ui.tagdetail;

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
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.chart.TagMarketView;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds TagDetailActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class TagDetailActivity_ViewBinding<T extends TagDetailActivity> implements Unbinder {
  protected T target;

  /**
   * One per clickable view, kept so unbind can remove each listener. Where the activity also has a
   * field, these hold the same objects.
   */
  private View viewTvSend;
  private View viewTvComment;
  private View viewAppbar;
  private View viewIvCreate;
  private View viewTvFollow;
  private View viewNavLayout;
  private View viewLlCount;
  private View viewTvOpenTag;
  private View viewBack;
  private View viewIvAddPhoto;
  private View viewIvShare;

  public TagDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a lookup and a listener.
    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another class, so a layout change fails at bind time rather than as a null field later.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    // root, ll_bottom, fl_comment, ll_edit, coordinatorLayout, fl_list, nav_layout and ll_count
    // are taken as plain Views, without a cast.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.comment_add_view = Utils.findRequiredViewAsType(source, R.id.comment_add_view, "field 'comment_add_view'", CommentImgAddView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    // The error text names both the field and the method, so a missing tv_send says what depends
    // on it.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    // castView throws if the view found for tv_send is not a TextView.
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    viewTvSend = view;
    // The debouncing base drops a click that follows the last one too quickly. Otherwise it passes
    // the clicked view on to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_comment = Utils.findRequiredView(source, R.id.fl_comment, "field 'fl_comment'");
    target.ll_edit = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    // Same lookup, cast and listener sequence as tv_send, for the tv_comment TextView.
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The app bar itself takes clicks, so a tap on it that no child consumes reaches onClick as
    // well.
    view = Utils.findRequiredView(source, R.id.appbar, "field 'appbar' and method 'onClick'");
    target.appbar = Utils.castView(view, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    viewAppbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.coordinatorLayout = Utils.findRequiredView(source, R.id.coordinator, "field 'coordinatorLayout'");
    // Typed as TagMarketView, so the view with this id must be that widget or a subclass.
    target.tagMarketView = Utils.findRequiredViewAsType(source, R.id.tagMarketView, "field 'tagMarketView'", TagMarketView.class);
    target.fl_list = Utils.findRequiredView(source, R.id.fl_list, "field 'fl_list'");
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    // iv_create is cast to ImageView before being stored and wired.
    view = Utils.findRequiredView(source, R.id.iv_create, "field 'iv_create' and method 'onClick'");
    target.iv_create = Utils.castView(view, R.id.iv_create, "field 'iv_create'", ImageView.class);
    viewIvCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
    // The follow TextView is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    viewTvFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    view = Utils.findRequiredView(source, R.id.nav_layout, "field 'nav_layout' and method 'onClick'");
    // Stored as found, since the field takes a plain View.
    target.nav_layout = view;
    viewNavLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_count, "field 'll_count' and method 'onClick'");
    target.ll_count = view;
    viewLlCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_open_tag, "field 'tv_open_tag' and method 'onClick'");
    target.tv_open_tag = Utils.castView(view, R.id.tv_open_tag, "field 'tv_open_tag'", TextView.class);
    viewTvOpenTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back, iv_add_photo and iv_share back no field; the private view fields are their only
    // references here.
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
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    viewIvShare = view;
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
    // The first unbind sets target to null at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Field nulling uses the local copy of target, taken before this.target is cleared.
    target.magicIndicator = null;
    target.root = null;
    target.viewPager = null;
    target.comment_add_view = null;
    target.ll_bottom = null;
    target.et_comment = null;
    target.tv_text_count = null;
    target.tv_send = null;
    target.fl_comment = null;
    target.ll_edit = null;
    target.tv_comment = null;
    target.appbar = null;
    target.coordinatorLayout = null;
    target.tagMarketView = null;
    target.fl_list = null;
    target.iv_icon = null;
    target.iv_create = null;
    target.tv_dcp = null;
    target.tv_follow = null;
    target.tv_name = null;
    target.wiv_cover = null;
    target.nav_layout = null;
    target.ll_count = null;
    target.ll_container = null;
    target.tv_open_tag = null;

    // Removing the listeners means the views no longer reach the activity through the anonymous
    // listener classes.
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewTvComment.setOnClickListener(null);
    viewTvComment = null;
    viewAppbar.setOnClickListener(null);
    viewAppbar = null;
    viewIvCreate.setOnClickListener(null);
    viewIvCreate = null;
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewNavLayout.setOnClickListener(null);
    viewNavLayout = null;
    viewLlCount.setOnClickListener(null);
    viewLlCount = null;
    viewTvOpenTag.setOnClickListener(null);
    viewTvOpenTag = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;

    // Set last, which marks the binding as used for the check above.
    this.target = null;
  }
}

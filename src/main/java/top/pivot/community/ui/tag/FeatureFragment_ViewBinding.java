/*
 * Connects FeatureFragment's view fields to views found by ID in the inflated layout. It also
 * sends clicks on the three game images to the fragment's onClick through debouncing listeners.
 * unbind clears the fields and detaches those listeners, and it may run only once.
 */
package top.pivot.community.ui.tag;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.EmptyView;

public class FeatureFragment_ViewBinding<T extends FeatureFragment> implements Unbinder {
  /**
   * Becomes null after unbind, and that null value is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each of the three clickable views is kept here so unbind can remove its listener.
   */
  private View wivGamesFirstView;

  private View wivGamesSecondView;

  private View wivGamesThirdView;

  public FeatureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description when the ID is missing or the view
    // has the wrong type.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    // The pager field is bound from the banner_container ID, not from an ID matching its own name.
    target.banner_viewpager = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_viewpager'", ViewPager.class);
    target.banner_indicator_container = Utils.findRequiredViewAsType(source, R.id.banner_indicator_container, "field 'banner_indicator_container'", LinearLayout.class);
    target.recycler_view_details = Utils.findRequiredViewAsType(source, R.id.recycler_view_details, "field 'recycler_view_details'", RecyclerView.class);
    // These two containers are bound as plain Views, with no cast, because the fragment only
    // toggles their visibility.
    target.ll_hot_games = Utils.findRequiredView(source, R.id.ll_hot_games, "field 'll_hot_games'");
    target.ll_games_second_third = Utils.findRequiredView(source, R.id.ll_games_second_third, "field 'll_games_second_third'");
    View view;
    view = Utils.findRequiredView(source, R.id.wiv_games_first, "field 'wiv_games_first' and method 'onClick'");
    target.wiv_games_first = Utils.castView(view, R.id.wiv_games_first, "field 'wiv_games_first'", ImageView.class);
    wivGamesFirstView = view;
    // The debouncing listener passes the tapped view on to onClick, which tells the three images
    // apart by their view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wiv_games_second, "field 'wiv_games_second' and method 'onClick'");
    target.wiv_games_second = Utils.castView(view, R.id.wiv_games_second, "field 'wiv_games_second'", ImageView.class);
    wivGamesSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wiv_games_third, "field 'wiv_games_third' and method 'onClick'");
    target.wiv_games_third = Utils.castView(view, R.id.wiv_games_third, "field 'wiv_games_third'", ImageView.class);
    wivGamesThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recycler_view_content = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'recycler_view_content'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.srl = null;
    target.banner_viewpager = null;
    target.banner_indicator_container = null;
    target.recycler_view_details = null;
    target.ll_hot_games = null;
    target.ll_games_second_third = null;
    target.wiv_games_first = null;
    target.wiv_games_second = null;
    target.wiv_games_third = null;
    target.recycler_view_content = null;
    target.empty_view = null;
    target.progressBar = null;

    // Each listener captures target, so it is removed to keep the views from holding on to the
    // fragment after unbinding.
    wivGamesFirstView.setOnClickListener(null);
    wivGamesFirstView = null;
    wivGamesSecondView.setOnClickListener(null);
    wivGamesSecondView = null;
    wivGamesThirdView.setOnClickListener(null);
    wivGamesThirdView = null;

    this.target = null;
  }
}

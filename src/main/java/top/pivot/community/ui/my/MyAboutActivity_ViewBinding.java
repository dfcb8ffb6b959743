/*
 * Binds MyAboutActivity's layout. Three TextViews are stored in the activity: the title, version
 * and site. Nine views forward clicks to the activity's single onClick: the version and site
 * texts, back, and six rows for contact, agreement, community, update, whitepaper and website. The
 * binding keeps its own reference to each clickable view so that unbind can remove the listeners
 * after it has nulled the activity's fields. unbind works once, and a second call throws.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds MyAboutActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class MyAboutActivity_ViewBinding<T extends MyAboutActivity> implements Unbinder {
  protected T target;

  /**
   * These nine references exist only for unbind. Two of them are also activity fields, and the
   * other seven have no field at all.
   */
  private View viewTvVersion;
  private View viewTvSite;
  private View viewBack;
  private View viewLlContact;
  private View viewLlAgreement;
  private View viewLlCommunity;
  private View viewLlUpdate;
  private View viewLlWhitepaper;
  private View viewLlWebsite;

  public MyAboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_title is a field only and gets no listener.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The version text is both a field and a click source. It is found once, cast with castView,
    // and throws IllegalStateException if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tv_version' and method 'onClick'");
    target.tv_version = Utils.castView(view, R.id.tv_version, "field 'tv_version'", TextView.class);
    viewTvVersion = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it, so
    // one quick double tap produces a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_site follows the same pattern as tv_version: one lookup serves both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_site, "field 'tv_site' and method 'onClick'");
    target.tv_site = Utils.castView(view, R.id.tv_site, "field 'tv_site'", TextView.class);
    viewTvSite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view and the six rows below are click sources only. Every one of them calls the
    // same onClick with its own View, and that View is the only thing that tells them apart.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each of the six rows must exist in the layout, or findRequiredView throws before any later
    // view is bound.
    view = Utils.findRequiredView(source, R.id.ll_contact, "method 'onClick'");
    viewLlContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agreement, "method 'onClick'");
    viewLlAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_community, "method 'onClick'");
    viewLlCommunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update, "method 'onClick'");
    viewLlUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The whitepaper and website rows complete the list of nine listener views.
    view = Utils.findRequiredView(source, R.id.ll_whitepaper, "method 'onClick'");
    viewLlWhitepaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_website, "method 'onClick'");
    viewLlWebsite = view;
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
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only these three views were stored in the activity, so only they are nulled here.
    target.tv_title = null;
    target.tv_version = null;
    target.tv_site = null;

    // The listeners are detached through the binding's own references, because tv_version and
    // tv_site were just cleared on target. Each listener holds target, so skipping this would keep
    // the activity reachable from its views.
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewTvSite.setOnClickListener(null);
    viewTvSite = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLlContact.setOnClickListener(null);
    viewLlContact = null;
    viewLlAgreement.setOnClickListener(null);
    viewLlAgreement = null;
    viewLlCommunity.setOnClickListener(null);
    viewLlCommunity = null;
    viewLlUpdate.setOnClickListener(null);
    viewLlUpdate = null;
    viewLlWhitepaper.setOnClickListener(null);
    viewLlWhitepaper = null;
    viewLlWebsite.setOnClickListener(null);
    viewLlWebsite = null;

    // Once target is null, the binding holds nothing and cannot be unbound again.
    this.target = null;
  }
}

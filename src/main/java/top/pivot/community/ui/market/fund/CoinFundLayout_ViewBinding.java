/*
 * Connects a CoinFundLayout to the views inside its source view. The constructor looks up each
 * required child by id, stores it in the layout's fields, and wires two title rows to the layout's
 * onClick; unbind reverses all of that. The two clickable views are kept in private fields only so
 * unbind can later remove their listeners. Construction must come before unbind, and unbind may
 * run just once.
 */
package top.pivot.community.ui.market.fund;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.klineview.view.line.BarBitChartView;
import top.pivot.community.widget.klineview.view.line.FundFlowendencyView;
import top.pivot.community.widget.klineview.view.line.FundflowHistoryView;
import top.pivot.community.widget.klineview.view.line.PieChartView;

public class CoinFundLayout_ViewBinding<T extends CoinFundLayout> implements Unbinder {
  /**
   * The layout whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Holds the flow-history title view so unbind can clear its click listener.
   */
  private View view2131296745;

  /**
   * Holds the monitoring title view for the same reason.
   */
  private View view2131296763;

  public CoinFundLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call throws if the id is absent from source, putting the quoted field
    // name in the message. The AsType variants also cast to the given class, so a layout with a
    // different widget under that id fails here rather than later.
    target.ll_fund_by_price = Utils.findRequiredView(source, R.id.ll_fund_by_price, "field 'll_fund_by_price'");
    target.ll_flow_endency = Utils.findRequiredView(source, R.id.ll_flow_endency, "field 'll_flow_endency'");
    target.ll_flow_history = Utils.findRequiredView(source, R.id.ll_flow_history, "field 'll_flow_history'");
    target.ll_history_net_inflow = Utils.findRequiredViewAsType(source, R.id.ll_history_net_inflow, "field 'll_history_net_inflow'", LinearLayout.class);
    target.ll_make_monitoring = Utils.findRequiredView(source, R.id.ll_make_monitoring, "field 'll_make_monitoring'");
    target.pcvTurnovery = Utils.findRequiredViewAsType(source, R.id.pcv_turnover_by, "field 'pcvTurnovery'", PieChartView.class);
    target.bbcvTurnoverBy = Utils.findRequiredViewAsType(source, R.id.bbcv_turnover_by, "field 'bbcvTurnoverBy'", BarBitChartView.class);
    target.ffdView = Utils.findRequiredViewAsType(source, R.id.ffd_view, "field 'ffdView'", FundFlowendencyView.class);
    target.ffhvView = Utils.findRequiredViewAsType(source, R.id.ffhv_view, "field 'ffhvView'", FundflowHistoryView.class);
    target.tv_net_inflow = Utils.findRequiredViewAsType(source, R.id.tv_net_inflow, "field 'tv_net_inflow'", AutoResizeTextView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_flow_history_title, "method 'onClick'");
    view2131296745 = view;
    // The debouncing listener drops a click that arrives while another is still being handled. It
    // passes the tapped view to the layout's onClick, which can tell the two titles apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_make_monitoring_title, "method 'onClick'");
    view2131296763 = view;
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
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ll_fund_by_price = null;
    target.ll_flow_endency = null;
    target.ll_flow_history = null;
    target.ll_history_net_inflow = null;
    target.ll_make_monitoring = null;
    target.pcvTurnovery = null;
    target.bbcvTurnoverBy = null;
    target.ffdView = null;
    target.ffhvView = null;
    target.tv_net_inflow = null;
    target.tv_empty = null;

    // Removing the listeners drops the anonymous classes' reference to target, so these views no
    // longer keep the layout reachable.
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296763.setOnClickListener(null);
    view2131296763 = null;

    this.target = null;
  }
}

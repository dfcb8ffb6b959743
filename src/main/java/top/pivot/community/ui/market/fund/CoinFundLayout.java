/*
 * Header view for the fund page. It inflates its layout into itself, binds the chart views, and
 * offers setters that each fill in and reveal one section. Rise and fall colours follow
 * SettingManager's up-red setting, read once when the view is built. setFlows draws net inflow, a
 * six-slice pie and in/out bars; setHistory draws up to seven daily values and up to four period
 * totals; setMinutes_15 draws net flow per interval. The stored ids and history list decide
 * whether the two title clicks open detail screens, so the id setters should run before any click.
 */
package top.pivot.community.ui.market.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.quote.FundFlowsHistoryDataJson;
import top.pivot.community.json.quote.FundFlowsHistoryJson;
import top.pivot.community.json.quote.FundFlowsJson;
import top.pivot.community.json.quote.FundinutesDistributionJson;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.klineview.view.line.BarBitChartView;
import top.pivot.community.widget.klineview.view.line.FundFlowendencyView;
import top.pivot.community.widget.klineview.view.line.FundflowHistoryView;
import top.pivot.community.widget.klineview.view.line.PieChartView;

public class CoinFundLayout extends FrameLayout {

    @BindView(R.id.tv_net_inflow)
    AutoResizeTextView tv_net_inflow;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.ll_history_net_inflow)
    LinearLayout ll_history_net_inflow;//净流入
    @BindView(R.id.ffhv_view)
    FundflowHistoryView ffhvView;
    @BindView(R.id.ffd_view)
    FundFlowendencyView ffdView;
    @BindView(R.id.bbcv_turnover_by)
    BarBitChartView bbcvTurnoverBy;
    @BindView(R.id.pcv_turnovery)
    PieChartView pcvTurnovery;
    @BindView(R.id.ll_flow_endency)
    View ll_flow_endency;
    @BindView(R.id.ll_flow_history)
    View ll_flow_history;
    @BindView(R.id.ll_make_monitoring)
    View ll_make_monitoring;
    @BindView(R.id.ll_fund_by_price)
    View ll_fund_by_price;

    /**
     * Values kept from the latest setter calls; flowHistorys also decides whether the history
     * title click opens a screen.
     */
    private Context mContext;
    private FundFlowsJson flows;
    private List<FundFlowsHistoryJson> flowHistorys;
    private List<FundinutesDistributionJson> minutes_15;
    private String coin_tid;
    private String monitoringTag;
    private float usd_cny_rate;
    private String xch_pair_id;

    public CoinFundLayout(Context context) {
        this(context, null);
    }

    public CoinFundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinFundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mContext = getContext();
        // Inflated with this as parent so the children attach to this view, and ButterKnife.bind
        // can only find them after this call.
        LayoutInflater.from(mContext).inflate(R.layout.item_coin_fund, this);
        ButterKnife.bind(this);
        //设置红绿
        ffhvView.setColorRise(SettingManager.getInstance().getUpRed() ? mContext.getResources().getColor(R.color.CR_2) : mContext.getResources().getColor(R.color.CT_7));
        ffhvView.setColorFall(SettingManager.getInstance().getUpRed() ? mContext.getResources().getColor(R.color.CT_7) : mContext.getResources().getColor(R.color.CR_2));
        //资金流占比,进出颜色
        int[] colors;
        int[] colorInfs;
        int[] colorOuts;
        // The pie array follows setFlows' slice order: large, medium and small inflow, then small,
        // medium and large outflow. The bar arrays list large, medium and small, so each size gets
        // the same colour in both charts. With up-red on, large outflow is FBPT_3 in the pie
        // (sixth) and in the bars (first).
        if (SettingManager.getInstance().getUpRed()) {
            colors = new int[]{getResources().getColor(R.color.FBPT)
                    , getResources().getColor(R.color.FBPT_1), getResources().getColor(R.color.FBPT_2)
                    , getResources().getColor(R.color.FBPT_5), getResources().getColor(R.color.FBPT_4)
                    , getResources().getColor(R.color.FBPT_3)
            };
            colorInfs = new int[]{getResources().getColor(R.color.FBPT)
                    , getResources().getColor(R.color.FBPT_1), getResources().getColor(R.color.FBPT_2)};
            colorOuts = new int[]{getResources().getColor(R.color.FBPT_3)
                    , getResources().getColor(R.color.FBPT_4), getResources().getColor(R.color.FBPT_5)};
        } else {
            colors = new int[]{getResources().getColor(R.color.FBPT_3)
                    , getResources().getColor(R.color.FBPT_4), getResources().getColor(R.color.FBPT_5)
                    , getResources().getColor(R.color.FBPT_2), getResources().getColor(R.color.FBPT_1)
                    , getResources().getColor(R.color.FBPT)
            };
            colorInfs = new int[]{getResources().getColor(R.color.FBPT_3)
                    , getResources().getColor(R.color.FBPT_4), getResources().getColor(R.color.FBPT_5)};
            colorOuts = new int[]{getResources().getColor(R.color.FBPT)
                    , getResources().getColor(R.color.FBPT_1), getResources().getColor(R.color.FBPT_2)};
        }
        pcvTurnovery.setColors(colors);
        bbcvTurnoverBy.setColorIns(colorInfs);
        bbcvTurnoverBy.setColorOuts(colorOuts);
    }

    @OnClick({R.id.ll_flow_history_title, R.id.ll_make_monitoring_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_flow_history_title:
                if (flowHistorys != null && flowHistorys.size() > 0)
                    FlowHlowistoryActivity.open(mContext, xch_pair_id, coin_tid);
                break;
            case R.id.ll_make_monitoring_title:
                if (tv_empty.getVisibility() == GONE)
                    MakeMonitoringActivity.open(mContext, xch_pair_id, coin_tid);
                break;
            default:
                break;

        }
    }

    /**
     * Net inflow is coloured by sign: above zero gets the up colour, exactly zero gets CT_3, and
     * below zero gets the down colour.
     */
    public void setFlows(FundFlowsJson flows) {
        ll_fund_by_price.setVisibility(VISIBLE);
        this.flows = flows;
        double inflow = flows.net_inflow;
        int textcColor;
        if (inflow > 0) {
            textcColor = BHUtils.getUpTextColor(mContext);
        } else if (inflow == 0) {
            textcColor = mContext.getResources().getColor(R.color.CT_3);
        } else {
            textcColor = BHUtils.getDownTextColor(mContext);
        }
        tv_net_inflow.setTextColor(textcColor);
        tv_net_inflow.setText(BHUtils.getMoney(inflow));

        // Slices and labels are built in the same order, so label i names slice i and takes colour
        // i from initView.
        List<Float> flowDatas = new ArrayList<>();
        flowDatas.add(flows.big_inflow_percentage);
        flowDatas.add(flows.middle_inflow_percentage);
        flowDatas.add(flows.small_inflow_percentage);

        flowDatas.add(flows.small_outflow_percentage);
        flowDatas.add(flows.middle_outflow_percentage);
        flowDatas.add(flows.big_outflow_percentage);
        List<String> tagging = new ArrayList<>();
        tagging.add("Large " + BHUtils.getPercent(flows.big_inflow_percentage) + "%");
        tagging.add("Medium " + BHUtils.getPercent(flows.middle_inflow_percentage) + "%");
        tagging.add("Small " + BHUtils.getPercent(flows.small_inflow_percentage) + "%");

        tagging.add("Small " + BHUtils.getPercent(flows.small_outflow_percentage) + "%");
        tagging.add("Medium " + BHUtils.getPercent(flows.middle_outflow_percentage) + "%");
        tagging.add("Large " + BHUtils.getPercent(flows.big_outflow_percentage) + "%");
        pcvTurnovery.setData(flowDatas).setTagging(tagging).refresh();
        List<String> groupNum = new ArrayList<>();
        groupNum.add("Large");
        groupNum.add("Medium");
        groupNum.add("Small");
        // Bar groups run large, medium, small, matching groupNum and the colorIns and colorOuts
        // order.
        List<Float> inflowData = new ArrayList<>();
        List<Float> outflowData = new ArrayList<>();
        inflowData.add(flows.big_inflow);
        inflowData.add(flows.middle_inflow);
        inflowData.add(flows.small_inflow);

        outflowData.add(flows.big_outflow);
        outflowData.add(flows.middle_outflow);
        outflowData.add(flows.small_outflow);
        bbcvTurnoverBy.setData(groupNum, inflowData, outflowData);
    }

    public void setMonitoringTag(String monitoringTag) {
        this.monitoringTag = monitoringTag;
        ll_make_monitoring.setVisibility(VISIBLE);
    }

    /**
     * Shows the section and stores the rate; flows and sums are handled separately, so either one
     * can be missing.
     */
    public void setHistory(FundFlowsHistoryDataJson fundFlowsHistoryJson) {
        this.usd_cny_rate = fundFlowsHistoryJson.usd_cny_rate;
        ll_flow_history.setVisibility(VISIBLE);
        List<FundFlowsHistoryJson> flowData = new ArrayList<>();
        this.flowHistorys = fundFlowsHistoryJson.flows;
        if (flowHistorys != null && flowHistorys.size() > 0) {
            ffhvView.setVisibility(VISIBLE);
            // Keeps the last seven entries, so 10 entries give subList(3, 10), which holds indices
            // 3 to 9.
            if (flowHistorys.size() > 7) {
                flowData = flowHistorys.subList(flowHistorys.size() - 7, flowHistorys.size());
            } else {
                flowData.addAll(flowHistorys);
            }
            List<Float> datas = new ArrayList<>();
            for (FundFlowsHistoryJson fundFlowsHistoryJson1 : flowData) {
                // Inserting at index 0 reverses the order, so datas[0] comes from the last entry
                // of flowData, the same entry that labels the start of the x-axis.
                datas.add(0, fundFlowsHistoryJson1.pure_inflow_usd);
            }
            // Times are taken as seconds and turned into milliseconds; the long literal makes the
            // product a long. The stop label is set only when there are at least two entries.
            if (flowData.size() > 0) ffhvView.setXDataStart(BHTimeUtils.getTimeFormat(flowData.get(flowData.size() - 1).time * 1000L, "MM/dd"));
            if (flowData.size() > 1)
                ffhvView.setXDataStop(BHTimeUtils.getTimeFormat(flowData.get(0).time * 1000L, "MM/dd"));
            ffhvView.setData(datas);
        } else {
            ffhvView.setVisibility(GONE);
        }
        // Cleared first so that repeated calls don't stack old rows.
        ll_history_net_inflow.removeAllViews();
        if (fundFlowsHistoryJson.sums != null && fundFlowsHistoryJson.sums.size() > 0) {
            List<FundFlowsHistoryJson> flowHistoryJsons = new ArrayList<>();
            // Keeps the first four sums and adds them in reverse, so the fourth sum becomes the
            // leftmost row.
            if (fundFlowsHistoryJson.sums.size() > 4)
                flowHistoryJsons = fundFlowsHistoryJson.sums.subList(0, 4);
            else
                flowHistoryJsons.addAll(fundFlowsHistoryJson.sums);
            // Each row takes an equal share of the screen width minus 40dp. For example, a 1080px
            // screen at 3x density loses 120px, and 960px split across four rows gives 240px each.
            int marginW = UIUtils.dpToPx(40);
            int width = UIUtils.getScreenWidth() - marginW;
            ll_history_net_inflow.removeAllViews();
            for (int i = flowHistoryJsons.size() - 1; i >= 0; i--) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_coin_history_net_inflow, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_inflow = (TextView) view.findViewById(R.id.tv_inflow);
                // A day count of 1 gives "YTD Net inflow", and 7 gives "7D Net inflow".
                tv_title.setText(flowHistoryJsons.get(i).day_count == 1 ? "YTD Net inflow" : flowHistoryJsons.get(i).day_count + "D Net inflow");
                tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
                float inflow = flowHistoryJsons.get(i).pure_inflow_usd;
                int textcColor;
                if (inflow > 0) {
                    textcColor = BHUtils.getUpTextColor(mContext);
                } else if (inflow == 0) {
                    textcColor = SkinCompatResources.getInstance().getColor(R.color.CT_3);
                } else {
                    textcColor = BHUtils.getDownTextColor(mContext);
                }
                tv_inflow.setTextColor(textcColor);
                tv_inflow.setText(BHUtils.getMoney(flowHistoryJsons.get(i).pure_inflow_usd));
                view.setLayoutParams(new ViewGroup.LayoutParams(width / flowHistoryJsons.size(), ViewGroup.LayoutParams.MATCH_PARENT));
                ll_history_net_inflow.addView(view);
            }
        } else {
            ll_history_net_inflow.setVisibility(GONE);
        }
    }

    /**
     * Shows the section and plots each interval's inflow minus outflow, so 120 in and 150 out
     * plots -30. Each time in seconds becomes milliseconds for the label.
     */
    public void setMinutes_15(float usd_cny_rate, List<FundinutesDistributionJson> minutes_15) {
        this.minutes_15 = minutes_15;
        ll_flow_endency.setVisibility(VISIBLE);
        List<Float> data15m = new ArrayList<>();
        List<String> markTimes = new ArrayList<>();
        for (FundinutesDistributionJson fundFlowendencyJson : minutes_15) {
            data15m.add(fundFlowendencyJson.inflow - fundFlowendencyJson.outflow);
            markTimes.add(BHTimeUtils.getTodayFormat(fundFlowendencyJson.time * 1000L));
        }
        ffdView.setData(data15m, markTimes);
    }

    /**
     * Shows or hides all four sections together; fetchQuote hides them before each reload.
     */
    public void setVisibilityCoinFund(int visibilityCoinFund) {
        ll_fund_by_price.setVisibility(visibilityCoinFund);
        ll_make_monitoring.setVisibility(visibilityCoinFund);
        ll_flow_history.setVisibility(visibilityCoinFund);
        ll_flow_endency.setVisibility(visibilityCoinFund);
    }

    /**
     * Toggles the empty text together with the large-deal section, so the text can show while no
     * deals have loaded.
     */
    public void setVisibilityEmpty(int visibilityEmpty) {
        tv_empty.setVisibility(visibilityEmpty);
        ll_make_monitoring.setVisibility(visibilityEmpty);
    }

    public void setXch_pair_id(String xch_pair_id) {
        this.xch_pair_id = xch_pair_id;
    }

    public void setCoin_tid(String coin_tid) {
        this.coin_tid = coin_tid;
    }
}

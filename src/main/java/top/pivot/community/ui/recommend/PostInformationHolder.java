/*
 * Shows a post tied to a scheduled event, with a relative time label and an optional price chart.
 * bind first lets the base holder fill the shared post views. It then sets the chart and event
 * line by mType. In mType 2 the chart can appear but the event line never does.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.json.post.PostJson;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.widget.chart.InformationMarketView;

public class PostInformationHolder extends PostBaseHolder {

    View ll_information;
    TextView tv_information;
    InformationMarketView marketView;

    public PostInformationHolder(View itemView) {
        super(itemView);
    }

    public PostInformationHolder(ViewGroup parent, int viewType, int fromTo) {
        super(parent, viewType, fromTo);
    }

    @Override
    public void bind(PostJson json, final int position) {
        super.bind(json, position);
        // The chart is shown only in mType 2 and only when both the tick wrapper and its inner
        // list are non-null. Every other case hides it.
        if (mType == 2 && json.price_ticks != null && json.price_ticks.price_ticks != null) {
            marketView.setVisibility(View.VISIBLE);
            marketView.setPost(json);
        } else {
            marketView.setVisibility(View.GONE);
        }
        // In mType 2 the event line is hidden and the method returns early, so no time label is
        // computed.
        if (mType == 2) {
            ll_information.setVisibility(View.GONE);
            return;
        } else {
            ll_information.setVisibility(View.VISIBLE);
        }
        // bt is multiplied by 1000 into milliseconds, because the time helpers and
        // System.currentTimeMillis() both work in milliseconds.
        long from = json.bt * 1000l;
        long l = from - System.currentTimeMillis();
        String information;
        if (BHTimeUtils.isSameDay(from, System.currentTimeMillis())) {
            information = "Today " + BHTimeUtils.getCalendarTimeFormat(from) + " · Event";
        } else if (BHTimeUtils.isTomorrow(from)) {
            information = "Tomorrow " + BHTimeUtils.getCalendarTimeFormat(from) + " · Event";
        } else if (l > 0L) {
            // Whole days are truncated and then one is added. A gap of 216,000,000 ms (2.5 days)
            // gives 216000000/3600/24/1000 = 2, plus 1, so the label reads "3days later".
            information = l / 3600L / 24L / 1000 + 1 + "days later " + BHTimeUtils.getCalendarTimeFormat(from) + " · Event";
        } else {
            information = BHTimeUtils.getCalendarTimeFormat(from) + " · Event";
        }
        tv_information.setText(information);
    }
}

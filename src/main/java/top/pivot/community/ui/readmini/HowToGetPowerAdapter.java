/*
 * Shows a list of PdoTaskJson tasks from the adapter's mDataList, one item_power_task row per
 * task, with a single view type. TaskHolder fills the row from its task at each bind and replaces
 * the button's listener, so a recycled row always acts on its current task. The click either opens
 * the task's scheme through OpenActivityUtils or posts a ShowAdEvent on the default EventBus for
 * whoever shows the ad.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.event.ShowAdEvent;
import top.pivot.community.json.readmini.PdoTaskJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.OpenActivityUtils;

/**
 * POWER tasks: title, text, reward and an action button. A task with a scheme opens it; a task
 * without one is the rewarded ad, asked for through ShowAdEvent (with reach_max, so a task at its
 * limit plays without a claim). A task at its limit shows its button unselected.
 */
public class HowToGetPowerAdapter extends HeaderAdapter<PdoTaskJson> {

    public HowToGetPowerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(parent, R.layout.item_power_task);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    /**
     * An inner class rather than a static one, so bind can read the adapter's mContext.
     */
    class TaskHolder extends BaseViewHolder<PdoTaskJson> {
        private final TextView tv_title;
        private final TextView tv_text;
        private final TextView tv_reward;
        private final TextView tv_btn;

        TaskHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            tv_reward = (TextView) itemView.findViewById(R.id.tv_reward);
            tv_btn = (TextView) itemView.findViewById(R.id.tv_btn);
        }

        @Override
        public void bind(final PdoTaskJson item, int position) {
            tv_title.setText(item.title);
            tv_text.setText(item.text);
            // An empty or null text hides the line instead of leaving a blank gap.
            tv_text.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
            tv_reward.setText(item.reward);
            // reach_max swaps btn_text for the power_completed string and clears the selected
            // state; with reach_max false the button keeps btn_text and is selected.
            tv_btn.setText(item.reach_max ? mContext.getString(R.string.power_completed) : item.btn_text);
            tv_btn.setSelected(!item.reach_max);
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty scheme wins even at reach_max; the ad branch is taken only when
                    // scheme is null or empty.
                    if (!TextUtils.isEmpty(item.scheme)) {
                        OpenActivityUtils.handleUri(mContext, Uri.parse(item.scheme), false);
                    } else {
                        EventBus.getDefault().post(new ShowAdEvent(item.reach_max));
                    }
                }
            });
        }
    }
}

/*
 * Lists prediction notifications using the same NotifyJson items as the notification list. A type
 * 0 item becomes a prediction row whose icon depends on predict_type, and any other type becomes a
 * 'more' row that posts a MsgMoreEvent when tapped. A prediction row opens its non-empty scheme
 * through OpenActivityUtils.handleUri.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.my.NotifyJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.OpenActivityUtils;

public class MyPredictAdapter extends HeaderAdapter<NotifyJson> {

  public MyPredictAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
    holder.bind(mDataList.get(position), position);
  }

  @Override
  public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_predict, parent, false);
      return new PredictHolder(view);
    }else {
      // The 'more' row reuses the notification list's item_notify_more layout.
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_more, parent, false);
      return new PredictMoreHolder(view);
    }
  }

  class PredictHolder extends BaseViewHolder<NotifyJson> {
    ImageView iv;
    TextView tv_dcp;
    TextView tv_time;
    public PredictHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(NotifyJson item, int position) {
      // Types 1, 2, 3 and 101 each map to one icon. Any other value falls through to the same icon
      // as type 1.
      switch(item.predict_type) {
        case 1: //免费推荐
          iv.setImageResource(R.drawable.ic_predict_free);
          break;
        case 2://付费推荐
          iv.setImageResource(R.drawable.ic_predict_pay);
          break;
        case 3://简单推荐
          iv.setImageResource(R.drawable.ic_predict_simple);
          break;
        case 101:
          iv.setImageResource(R.drawable.ic_predict_football);
          break;
        default: //其他未知的推荐
          iv.setImageResource(R.drawable.ic_predict_free);
          break;
      }
      tv_dcp.setText(item.text);
      // ct is in seconds, and 1000L makes the product a long number of milliseconds; for example,
      // 1,700,000,000 s becomes 1,700,000,000,000 ms.
      tv_time.setText(BHTimeUtils.getTimeFormat(item.ct*1000L));

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A null or empty scheme makes the tap do nothing.
          if (!TextUtils.isEmpty(item.scheme)) {
            Uri uri = Uri.parse(item.scheme);
            OpenActivityUtils.handleUri(mContext,uri, false);
          }
        }
      });
    }
  }

  @Override
  public int getViewType(int position) {
    // The view type comes from the item's type field, where 0 means a prediction row.
    return mDataList.get(position).type;
  }

  /**
   * This holder only posts a MsgMoreEvent; unlike the other holders, it has just the View
   * constructor.
   */
  class PredictMoreHolder extends BaseViewHolder<NotifyJson> {

    public PredictMoreHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(NotifyJson json, int position) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EventBus.getDefault().post(new MsgMoreEvent());
        }
      });
    }
  }
}

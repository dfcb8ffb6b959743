/*
 * Lists notifications from NotifyJson items: type 0 becomes a full notification row, and any other
 * type becomes a 'more' row that posts a MsgMoreEvent on the default EventBus when tapped. The
 * notification row sets its padding and line limits according to which of image, description and
 * scheme are present. When tapped, it parses a non-empty scheme into a Uri and passes it to
 * OpenActivityUtils.handleUri.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.my.NotifyJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.WebImageView;

public class MyNotifyAdapter extends HeaderAdapter<NotifyJson> {

  public MyNotifyAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
    holder.bind(mDataList.get(position), position);
  }

  @Override
  public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
    // Only type 0 gets the full notification row; all other types share the 'more' row.
    if (viewType == 0) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify, parent, false);
      return new NotifyHolder(view);
    }else {
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_more, parent, false);
      return new NotifyMoreHolder(view);
    }
  }

  class NotifyHolder extends BaseViewHolder<NotifyJson> {
    WebImageView wiv_cover;
    TextView tv_title;
    TextView tv_dcp;
    TextView tv_time;
    View fl_more;
    View ll_container;
    public NotifyHolder(View itemView) {
      super(itemView);
    }

    public NotifyHolder(ViewGroup parent, int layoutId) {
      super(parent, layoutId);
    }

    @Override
    public void bind(NotifyJson item, int position) {
      // ct is in seconds, and the long multiply turns it into milliseconds without int overflow.
      tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));
      // With an image URL, the container's top padding is set to 0; without one, it is 2dp. Both
      // branches set the padding because a recycled row keeps the previous item's padding.
      if (item.image != null && !TextUtils.isEmpty(item.image.view_Url)){
        wiv_cover.setVisibility(View.VISIBLE);
        wiv_cover.setImageURI(item.image.view_Url);

        ll_container.setPadding(ll_container.getPaddingLeft(), 0, ll_container.getPaddingRight(), ll_container.getPaddingBottom());
      }else {
        wiv_cover.setVisibility(View.GONE);
        ll_container.setPadding(ll_container.getPaddingLeft(), UIUtils.dpToPx(2.0F), ll_container.getPaddingRight(), ll_container.getPaddingBottom());
      }

      // An empty title is cleared explicitly so that a recycled row does not keep the previous
      // item's title.
      if (!TextUtils.isEmpty(item.title)){
        tv_title.setText(item.title);
      }else {
        tv_title.setText("");
      }


      // With no description the title gets 15dp of bottom padding; with a description it gets 6dp.
      if (TextUtils.isEmpty(item.text)){
        tv_dcp.setVisibility(View.GONE);
        tv_title.setPadding(tv_title.getPaddingLeft(), tv_title.getPaddingTop(), tv_title.getPaddingRight(), UIUtils.dpToPx(15.0F));
      }else {
        tv_dcp.setText(item.text);
        tv_dcp.setVisibility(View.VISIBLE);
        tv_title.setPadding(tv_title.getPaddingLeft(), tv_title.getPaddingTop(), tv_title.getPaddingRight(), UIUtils.dpToPx(6.0F));
      }

      // When a scheme is present, the more indicator is shown and the description is limited to 4
      // lines. With no scheme, the description may run to 100 lines.
      if (TextUtils.isEmpty(item.scheme)){
        fl_more.setVisibility(View.GONE);
        tv_dcp.setMaxLines(100);
      }else {
        fl_more.setVisibility(View.VISIBLE);
        tv_dcp.setMaxLines(4);
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The scheme is checked again at click time, so a row without one has a listener that
          // does nothing.
          if (!TextUtils.isEmpty(item.scheme)) {
            Uri uri = Uri.parse(item.scheme);
            OpenActivityUtils.handleUri(mContext,uri,false);
          }
        }
      });
    }
  }

  @Override
  public int getViewType(int position) {
    // The item's type field decides the row kind, so 0 must mean a plain notification.
    return mDataList.get(position).type;
  }

  /**
   * This holder does not read its item; it only posts a MsgMoreEvent on tap.
   */
  class NotifyMoreHolder extends BaseViewHolder<NotifyJson> {

    public NotifyMoreHolder(View itemView) {
      super(itemView);
    }

    public NotifyMoreHolder(ViewGroup parent, int layoutId) {
      super(parent, layoutId);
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

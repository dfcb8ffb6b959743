/*
 * Builds and binds one banner page for the carousel: createView inflates the layout and keeps its
 * image view in a field that onBind then fills, so createView must run before onBind on the same
 * holder.
 */
package top.pivot.community.ui.guide;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.melsania.image.loader.FrescoLoader;

import top.pivot.community.R;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.mzbanner.holder.MZViewHolder;

public class BannerViewHolder implements MZViewHolder<BannerJson> {
    private WebImageView wiv_cover;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        wiv_cover = (WebImageView) view.findViewById(R.id.wiv_cover);
        return view;
    }

    @Override
    public void onBind(final Context context, int i, final BannerJson data) {

        // Decodes at 80% of screen width with a 0.4 height ratio; on a 1080 px wide screen that is
        // 864 by 345 px, since the int cast truncates 345.6.
        FrescoLoader.with().url(data.img_url)
                .resize((int)(UIUtils.getScreenWidth() * 0.8), (int)(UIUtils.getScreenWidth() * 0.8 * 0.4))
                .cornersRadius(UIUtils.dpToPx(4.0F))
                .into(wiv_cover);
        wiv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a scheme url a click neither reports nor navigates; otherwise the report
                // uses bid, or the scheme url when bid is empty.
                if(!TextUtils.isEmpty(data.scheme_url)) {
                    String bId = data.scheme_url;
                    if (!TextUtils.isEmpty(data.bid))
                        bId = data.bid;
                    ReportManager.getInstance().clickBanner(bId);
                    Uri uri= Uri.parse(data.scheme_url);
                    OpenActivityUtils.handleUri(context, uri, false);
                }

            }
        });
    }

}

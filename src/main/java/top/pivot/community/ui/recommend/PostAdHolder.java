/*
 * Fills an ad row from the NativeAd attached to a PostJson: text fields, a fresh AdChoices view
 * and the ad's click registration. Until an ad is attached it shows a progress bar in place of the
 * content.
 */
package top.pivot.community.ui.recommend;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class PostAdHolder extends BaseViewHolder<PostJson> {

    View ll_container;
    ProgressBar progressBar;
    TextView tv_advertiser_name;
    TextView tv_sponsored_translation;
    TextView tv_ad_context;
    LinearLayout adChoicesContainer;
    TextView tv_ad_action;
    TextView tv_ad_body;
    MediaView mediaView;
    AdIconView adIconView;


    public PostAdHolder(View itemView) {
        super(itemView);
    }

    public PostAdHolder(ViewGroup parent, @LayoutRes int rid) {
        super(parent, rid);
    }

    @Override
    public void bind(PostJson bean, int position) {
        if (bean.nativeAd != null) {
            ll_container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tv_advertiser_name.setText(bean.nativeAd.getAdvertiserName());
            tv_sponsored_translation.setText(bean.nativeAd.getSponsoredTranslation());
            tv_ad_action.setText(bean.nativeAd.getAdCallToAction());
            tv_ad_context.setText(bean.nativeAd.getAdSocialContext());
            tv_ad_body.setText(bean.nativeAd.getAdBodyText());
            // The holder is reused across items, so the previous AdChoices view is removed before
            // a new one is added.
            adChoicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(itemView.getContext(), bean.nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
            // Only the call-to-action text and the media view are passed as clickable areas.
            List<View> clickScopesList = new ArrayList<>();
            clickScopesList.add(tv_ad_action);
            clickScopesList.add(mediaView);
            // Registers the whole row as the ad view, with the media and icon views that the SDK
            // fills itself.
            bean.nativeAd.registerViewForInteraction(itemView, mediaView, adIconView, clickScopesList);
        } else {
            // INVISIBLE rather than GONE keeps the container's space, so the row keeps its size
            // while the spinner shows.
            ll_container.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}

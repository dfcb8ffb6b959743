/*
 * Pages a list of BannerJson in a ViewPager. Each page inflates item_banner and shows the banner's
 * img_url in a WebImageView. A tap reports the banner and opens its scheme_url through
 * OpenActivityUtils. Pages are the inflated views themselves, which is why isViewFromObject
 * compares by identity and destroyItem casts the object back to a View.
 */
package top.pivot.community.ui.tagdetail;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;

/**
 * One page per banner image; a tap reports the banner and opens its scheme link.
 */
public class TagBannerAdapter extends PagerAdapter {
    /**
     * Held as passed, not copied, and read on each call.
     */
    private final List<BannerJson> banners;

    public TagBannerAdapter(List<BannerJson> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the ViewPager never asks instantiateItem for a
        // position.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only reached for positions below getCount, so banners is non-null here.
        final BannerJson data = banners.get(position);
        // Inflated with the container for layout params but not attached, because it is added
        // explicitly below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, container, false);
        WebImageView wiv_cover = (WebImageView) view.findViewById(R.id.wiv_cover);
        wiv_cover.setImageURI(data.img_url);
        wiv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a scheme_url does nothing on tap and is not reported.
                if (!TextUtils.isEmpty(data.scheme_url)) {
                    // Reports bid when present, otherwise the scheme_url itself. For example, a
                    // banner with no bid is reported under its link.
                    ReportManager.getInstance().clickBanner(TextUtils.isEmpty(data.bid) ? data.scheme_url : data.bid);
                    OpenActivityUtils.handleUri(v.getContext(), Uri.parse(data.scheme_url), false);
                }
            }
        });
        // ViewPager does not attach the page for us. It must be added here before being returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}

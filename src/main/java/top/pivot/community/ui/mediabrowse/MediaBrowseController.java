/*
 * Overlays the browse layout onto an already running activity instead of starting a new one. init
 * inflates it, stretches it over the whole content view and pages through mediaInfo.list from
 * mediaInfo.position, updating the counter on each page change. The constructor calls init at
 * once, so mediaInfo must already hold its list and position.
 */
package top.pivot.community.ui.mediabrowse;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import top.pivot.community.R;

public class MediaBrowseController {

    private ViewGroup container;
    ViewPager viewPager;
    TextView tv_position;
    public MediaInfo mediaInfo;
    public FragmentActivity activity;

    public MediaBrowseController(FragmentActivity fragmentActivity, MediaInfo mediaInfo) {
        this.activity = fragmentActivity;
        this.mediaInfo = mediaInfo;
        init();
    }

    private void init() {
        // android.R.id.content is the activity's root content frame, so the added view covers
        // everything the activity already shows.
        container = (ViewGroup) activity.findViewById(android.R.id.content);
        View v = LayoutInflater.from(activity).inflate(R.layout.activity_media_browse, null);
        // add to android.R.id.content
        ButterKnife.bind(this, v);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(v);
        MediaBrowsePagerAdapter mediaBrowsePagerAdapter = new MediaBrowsePagerAdapter(activity.getSupportFragmentManager(), mediaInfo.list);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(mediaBrowsePagerAdapter);
        viewPager.setCurrentItem(mediaInfo.position);
        // The counter is one-based: position 0 in a list of 4 reads 1/4.
        tv_position.setText(mediaInfo.position + 1 + "/" + mediaInfo.list.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_position.setText(position + 1 + "/" + mediaInfo.list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

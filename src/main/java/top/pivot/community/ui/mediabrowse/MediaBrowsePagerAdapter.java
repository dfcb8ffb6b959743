/*
 * Supplies one fragment per ImageJson to a ViewPager: a GifBrowseFragment built from raw_url alone
 * for type 1 items, and an ImageBrowseFragment given the whole item for every other type.
 */
package top.pivot.community.ui.mediabrowse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import top.pivot.community.json.ImageJson;

public class MediaBrowsePagerAdapter extends FragmentStatePagerAdapter {

    private List<ImageJson> imgs;


    public MediaBrowsePagerAdapter(FragmentManager fm, List<ImageJson> imgs) {
        super(fm);
        this.imgs = imgs;
    }

    /**
     * This constructor leaves imgs unset, while getItem and getCount both read it.
     */
    public MediaBrowsePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // type 1 is a gif
        if (imgs.get(position).type == 1) {
            return GifBrowseFragment.newInstance(imgs.get(position).raw_url);
        } else
            return ImageBrowseFragment.newInstance(imgs.get(position));
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

}

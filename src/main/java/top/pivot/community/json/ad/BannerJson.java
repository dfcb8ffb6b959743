/*
 * One banner entry bound from JSON, with equality based on its image and link.
 */
package top.pivot.community.json.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerJson {

    @JSONField(name = "bid")
    public String bid;

    @JSONField(name = "img_url")
    public String img_url;

    @JSONField(name = "scheme_url")
    public String scheme_url;

    /**
     * Two banners are equal when img_url and scheme_url both match, with two nulls counting as a
     * match; bid is ignored, so banners with ids 1 and 2 but the same image and link compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BannerJson)) {
            return false;
        }
        BannerJson target = (BannerJson) o;
        return TextUtils.equals(img_url, target.img_url)
                && TextUtils.equals(scheme_url, target.scheme_url);
    }
}

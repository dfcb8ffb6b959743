/*
 * Holds ten integer counters that fastjson maps from keys such as new_likes_to_me and
 * wallet_changed. The class is Parcelable so the counters can cross Android component boundaries.
 * The ten ints are written and read in one fixed order; a new field must go at the same position
 * in both writeToParcel and the Parcel constructor, or every later count is read into the wrong
 * field.
 */
package top.pivot.community.json.my;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class BadgeJson implements Parcelable {

    @JSONField(name = "new_likes_to_me")
    public int new_likes_to_me;

    @JSONField(name = "new_cmt_to_me")
    public int new_cmt_to_me;

    @JSONField(name = "new_fans_to_me")
    public int new_fans_to_me;

    @JSONField(name = "wallet_changed")
    public int wallet_changed;

    @JSONField(name = "new_notices_to_me")
    public int new_notices_to_me;

    @JSONField(name = "new_flash")
    public int new_flash;

    @JSONField(name = "new_rec_post")
    public int new_rec_post;

    @JSONField(name = "new_at_to_me")
    public int new_at_to_me;

    @JSONField(name = "new_predict_notices_to_me")
    public int new_predict_notices_to_me;

    @JSONField(name = "new_market_alert_notices_to_me")
    public int new_market_alert_notices_to_me;

    public BadgeJson() {
    }

    /**
     * Each counter takes one int slot; a counter missing from the JSON stays 0 and is written as
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.new_likes_to_me);
        dest.writeInt(this.new_cmt_to_me);
        dest.writeInt(this.new_fans_to_me);
        dest.writeInt(this.wallet_changed);
        dest.writeInt(this.new_notices_to_me);
        dest.writeInt(this.new_flash);
        dest.writeInt(this.new_rec_post);
        dest.writeInt(this.new_at_to_me);
        dest.writeInt(this.new_predict_notices_to_me);
        dest.writeInt(this.new_market_alert_notices_to_me);
    }

    /**
     * Must read in exactly the order writeToParcel writes; since every slot is an int, swapping
     * two lines here would silently exchange those counts with no error.
     */
    protected BadgeJson(Parcel in) {
        this.new_likes_to_me = in.readInt();
        this.new_cmt_to_me = in.readInt();
        this.new_fans_to_me = in.readInt();
        this.wallet_changed = in.readInt();
        this.new_notices_to_me = in.readInt();
        this.new_flash = in.readInt();
        this.new_rec_post = in.readInt();
        this.new_at_to_me = in.readInt();
        this.new_predict_notices_to_me = in.readInt();
        this.new_market_alert_notices_to_me = in.readInt();
    }

    /**
     * Android looks this field up by name to rebuild a BadgeJson from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<BadgeJson> CREATOR = new Parcelable.Creator<BadgeJson>() {
        @Override
        public BadgeJson createFromParcel(Parcel source) {
            return new BadgeJson(source);
        }

        @Override
        public BadgeJson[] newArray(int size) {
            return new BadgeJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

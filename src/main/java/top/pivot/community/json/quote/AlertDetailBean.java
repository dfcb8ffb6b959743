/*
 * Carries four alert thresholds on price and 24-hour change, each paired with a boolean flag, as
 * fastjson fills them from JSON. The Parcel constructor and writeToParcel copy the same eight
 * values between components, and they only work if both use one fixed order.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class AlertDetailBean implements Parcelable {

    @JSONField(name = "price_above")
    public float price_above;
    @JSONField(name = "price_above_set")
    public boolean price_above_set;
    @JSONField(name = "price_under")
    public float price_under;
    @JSONField(name = "price_under_set")
    public boolean price_under_set;
    @JSONField(name = "change24_above")
    public float change24_above;
    @JSONField(name = "change24_above_set")
    public boolean change24_above_set;
    @JSONField(name = "change24_under")
    public float change24_under;
    @JSONField(name = "change24_under_set")
    public boolean change24_under_set;


    /**
     * Reads the fields in exactly the order writeToParcel writes them: each float is followed by
     * its flag byte, and any nonzero byte reads back as true.
     */
    protected AlertDetailBean(Parcel in) {
        price_above = in.readFloat();
        price_above_set = in.readByte() != 0;
        price_under = in.readFloat();
        price_under_set = in.readByte() != 0;
        change24_above = in.readFloat();
        change24_above_set = in.readByte() != 0;
        change24_under = in.readFloat();
        change24_under_set = in.readByte() != 0;
    }

    /**
     * Leaves every threshold at 0 and every flag false until fields are assigned.
     */
    public AlertDetailBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(price_above);
        // Each boolean goes out as one byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a boolean.
        dest.writeByte((byte) (price_above_set ? 1 : 0));
        dest.writeFloat(price_under);
        dest.writeByte((byte) (price_under_set ? 1 : 0));
        dest.writeFloat(change24_above);
        dest.writeByte((byte) (change24_above_set ? 1 : 0));
        dest.writeFloat(change24_under);
        dest.writeByte((byte) (change24_under_set ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Android rebuild instances from a parcel. createFromParcel hands off to the Parcel
     * constructor, so that constructor must stay in step with writeToParcel.
     */
    public static final Creator<AlertDetailBean> CREATOR = new Creator<AlertDetailBean>() {
        @Override
        public AlertDetailBean createFromParcel(Parcel in) {
            return new AlertDetailBean(in);
        }

        @Override
        public AlertDetailBean[] newArray(int size) {
            return new AlertDetailBean[size];
        }
    };


}

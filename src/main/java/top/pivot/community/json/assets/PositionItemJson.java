/*
 * One entry inside a position: a place tag with its id, a balance and a value. It reads from JSON
 * and can pass between Android components as a Parcelable.
 */
package top.pivot.community.json.assets;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.BaseTagJson;

public class PositionItemJson implements Parcelable {

    @JSONField(name = "place_tid")
    public String place_tid;

    @JSONField(name = "place")
    public BaseTagJson place;

    @JSONField(name = "balance")
    public double balance;

    @JSONField(name = "value")
    public double value;

    public PositionItemJson() {

    }

    /**
     * Reads in write order: a string, the nested place, then two doubles. readParcelable is given
     * BaseTagJson's class loader so the nested object's class can be found.
     */
    protected PositionItemJson(Parcel in) {
        place_tid = in.readString();
        place = in.readParcelable(BaseTagJson.class.getClassLoader());
        balance = in.readDouble();
        value = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_tid);
        // writeParcelable records the nested object's class name so readParcelable can rebuild it;
        // a null place is written as null and read back as null.
        dest.writeParcelable(place, flags);
        // balance goes before value. Since both are doubles, swapping either pair of writes or
        // reads would silently exchange the two numbers.
        dest.writeDouble(balance);
        dest.writeDouble(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PositionItemJson> CREATOR = new Creator<PositionItemJson>() {
        @Override
        public PositionItemJson createFromParcel(Parcel in) {
            return new PositionItemJson(in);
        }

        @Override
        public PositionItemJson[] newArray(int size) {
            return new PositionItemJson[size];
        }
    };
}

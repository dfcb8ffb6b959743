/*
 * A holding for one tag with its balance, value and a list of PositionItemJson entries. It binds
 * from JSON and parcels itself, nesting BaseTagJson and each item through their own Parcelable
 * code.
 */
package top.pivot.community.json.assets;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.BaseTagJson;

public class PositionJson implements Parcelable {

    @JSONField(name = "tid")
    public String tid;

    @JSONField(name = "tag")
    public BaseTagJson tag;

    @JSONField(name = "balance")
    public double balance;

    @JSONField(name = "value")
    public double value;

    @JSONField(name = "items")
    public List<PositionItemJson> items;

    public PositionJson() {

    }

    /**
     * Mirrors writeToParcel step for step. createTypedArrayList uses PositionItemJson.CREATOR to
     * build each item, so that class's read order must also match its own writes.
     */
    protected PositionJson(Parcel in) {
        tid = in.readString();
        tag = in.readParcelable(BaseTagJson.class.getClassLoader());
        balance = in.readDouble();
        value = in.readDouble();
        items = in.createTypedArrayList(PositionItemJson.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeParcelable(tag, flags);
        dest.writeDouble(balance);
        dest.writeDouble(value);
        // writeTypedList writes the size and then each item. A null list is written as a size of
        // -1 and comes back as null, while an empty list comes back empty.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PositionJson> CREATOR = new Creator<PositionJson>() {
        @Override
        public PositionJson createFromParcel(Parcel in) {
            return new PositionJson(in);
        }

        @Override
        public PositionJson[] newArray(int size) {
            return new PositionJson[size];
        }
    };

}

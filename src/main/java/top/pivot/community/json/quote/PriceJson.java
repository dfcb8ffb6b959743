/*
 * Holds one price sample, a timestamp and a price, which fastjson fills through the annotated
 * fields or the tick parsing in this package builds by hand, and which passes between Android
 * components as a Parcelable.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @title: 价格数据结构
 */

public class PriceJson implements Parcelable{
    /**
     * description: time
     */
    @JSONField(name = "time")
    public long time;

    /**
     * description: price
     */
    @JSONField(name = "price")
    public float price;

    public PriceJson() {
    }


    /**
     * Reads time then price, the same order writeToParcel writes them; changing one side without
     * the other misreads the parcel.
     */
    protected PriceJson(Parcel in) {
        time = in.readLong();
        price = in.readFloat();
    }

    public static final Creator<PriceJson> CREATOR = new Creator<PriceJson>() {
        @Override
        public PriceJson createFromParcel(Parcel in) {
            return new PriceJson(in);
        }

        @Override
        public PriceJson[] newArray(int size) {
            return new PriceJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeFloat(price);
    }
}

/*
 * Holds one amount in three units, CNY, USD and BTC, mapped from the JSON keys of the same names
 * and copied through a parcel.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class MoneyJson implements Parcelable {
    @JSONField(name = "CNY")
    public float CNY;
    @JSONField(name = "USD")
    public float USD;
    @JSONField(name = "BTC")
    public float BTC;

    /**
     * This no-argument constructor is protected, so only code in this package or a subclass can
     * call it.
     */
    protected MoneyJson() {
    }

    /**
     * Reads CNY, USD and BTC in the same order writeToParcel writes them.
     */
    protected MoneyJson(Parcel in) {
        CNY = in.readFloat();
        USD = in.readFloat();
        BTC = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(CNY);
        dest.writeFloat(USD);
        dest.writeFloat(BTC);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MoneyJson> CREATOR = new Creator<MoneyJson>() {
        @Override
        public MoneyJson createFromParcel(Parcel in) {
            return new MoneyJson(in);
        }

        @Override
        public MoneyJson[] newArray(int size) {
            return new MoneyJson[size];
        }
    };
}

/*
 * Holds one deal entry: an int type, a usd_price, a usd_count, a btc_count and a long time.
 * Fastjson maps them from JSON, and the entry is carried through a parcel.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FundHugeDealsJson implements Parcelable {

    /**
     * type is kept as the raw int from JSON; no values are defined or checked here.
     */
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "usd_price")
    public float usd_price;

    @JSONField(name = "usd_count")
    public float usd_count;

    @JSONField(name = "btc_count")
    public float btc_count;

    @JSONField(name = "time")
    public long time;


    public FundHugeDealsJson() {
    }

    /**
     * Reads an int, three floats and a long, in the same order writeToParcel writes them.
     */
    protected FundHugeDealsJson(Parcel in) {
        type = in.readInt();
        usd_price = in.readFloat();
        usd_count = in.readFloat();
        btc_count = in.readFloat();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloat(usd_price);
        dest.writeFloat(usd_count);
        dest.writeFloat(btc_count);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FundHugeDealsDataJson uses this to rebuild each element of its deals list.
     */
    public static final Creator<FundHugeDealsJson> CREATOR = new Creator<FundHugeDealsJson>() {
        @Override
        public FundHugeDealsJson createFromParcel(Parcel in) {
            return new FundHugeDealsJson(in);
        }

        @Override
        public FundHugeDealsJson[] newArray(int size) {
            return new FundHugeDealsJson[size];
        }
    };
}

/*
 * Holds one history entry: outflow_usd, inflow_usd, pure_inflow_usd, avg_usd, a time value, an
 * increase_rate and a day_count. Fastjson maps them from JSON, and the entry is carried through a
 * parcel.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FundFlowsHistoryJson implements Parcelable {
    @JSONField(name = "outflow_usd")
    public float outflow_usd;

    @JSONField(name = "inflow_usd")
    public float inflow_usd;

    @JSONField(name = "pure_inflow_usd")
    public float pure_inflow_usd;

    @JSONField(name = "avg_usd")
    public float avg_usd;

    /**
     * time is a long, so the parcel methods use writeLong and readLong for it. Reading it as an
     * int would shift every later field.
     */
    @JSONField(name = "time")
    public long time;

    @JSONField(name = "increase_rate")
    public float increase_rate;

    @JSONField(name = "day_count")
    public int day_count;


    public FundFlowsHistoryJson() {
    }

    /**
     * Reads four floats, a long, a float and an int, in that order. This sequence must match
     * writeToParcel exactly, because a parcel carries no field names.
     */
    protected FundFlowsHistoryJson(Parcel in) {
        outflow_usd = in.readFloat();
        inflow_usd = in.readFloat();
        pure_inflow_usd = in.readFloat();
        avg_usd = in.readFloat();
        time = in.readLong();
        increase_rate = in.readFloat();
        day_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(outflow_usd);
        dest.writeFloat(inflow_usd);
        dest.writeFloat(pure_inflow_usd);
        dest.writeFloat(avg_usd);
        dest.writeLong(time);
        dest.writeFloat(increase_rate);
        dest.writeInt(day_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FundFlowsHistoryDataJson uses this through createTypedArrayList to rebuild each element of
     * both of its lists.
     */
    public static final Creator<FundFlowsHistoryJson> CREATOR = new Creator<FundFlowsHistoryJson>() {
        @Override
        public FundFlowsHistoryJson createFromParcel(Parcel in) {
            return new FundFlowsHistoryJson(in);
        }

        @Override
        public FundFlowsHistoryJson[] newArray(int size) {
            return new FundFlowsHistoryJson[size];
        }
    };
}

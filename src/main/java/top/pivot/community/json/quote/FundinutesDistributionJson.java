/*
 * Holds one entry of inflow, outflow and a long time, filled from JSON and passed through a
 * parcel.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FundinutesDistributionJson implements Parcelable {

    @JSONField(name = "inflow")
    public float inflow;

    @JSONField(name = "outflow")
    public float outflow;

    @JSONField(name = "time")
    public long time;


    public FundinutesDistributionJson() {
    }

    /**
     * Reads two floats and then a long. This must match the write order, since swapping inflow and
     * outflow here would silently exchange their values.
     */
    protected FundinutesDistributionJson(Parcel in) {
        inflow = in.readFloat();
        outflow = in.readFloat();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(inflow);
        dest.writeFloat(outflow);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createTypedArrayList in FundinutesDistributionDataJson uses this to rebuild each element.
     */
    public static final Creator<FundinutesDistributionJson> CREATOR = new Creator<FundinutesDistributionJson>() {
        @Override
        public FundinutesDistributionJson createFromParcel(Parcel in) {
            return new FundinutesDistributionJson(in);
        }

        @Override
        public FundinutesDistributionJson[] newArray(int size) {
            return new FundinutesDistributionJson[size];
        }
    };
}

/*
 * Holds the list found under the JSON key minutes_15 plus a usd_cny_rate, and copies both through
 * a parcel, list first.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FundinutesDistributionDataJson implements Parcelable {


    @JSONField(name = "minutes_15")
    public List<FundinutesDistributionJson> minutes_15;

    @JSONField(name = "usd_cny_rate")
    public float usd_cny_rate;


    public FundinutesDistributionDataJson() {
    }

    protected FundinutesDistributionDataJson(Parcel in) {
        // FundinutesDistributionJson.CREATOR rebuilds each element. Reading must stay list then
        // rate to match writeToParcel.
        minutes_15 = in.createTypedArrayList(FundinutesDistributionJson.CREATOR);
        usd_cny_rate = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size before the elements, or a marker for null, so the rate
        // that follows is found right after them.
        dest.writeTypedList(minutes_15);
        dest.writeFloat(usd_cny_rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FundinutesDistributionDataJson> CREATOR = new Creator<FundinutesDistributionDataJson>() {
        @Override
        public FundinutesDistributionDataJson createFromParcel(Parcel in) {
            return new FundinutesDistributionDataJson(in);
        }

        @Override
        public FundinutesDistributionDataJson[] newArray(int size) {
            return new FundinutesDistributionDataJson[size];
        }
    };
}

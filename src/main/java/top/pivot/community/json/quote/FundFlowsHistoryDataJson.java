/*
 * Holds two lists of FundFlowsHistoryJson, one under the JSON key days and one under sums, plus a
 * usd_cny_rate, a cursor and a has_more flag. Fastjson fills it from JSON, and the parcel methods
 * copy all five values in one fixed order.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FundFlowsHistoryDataJson implements Parcelable {

    /**
     * The JSON key days maps to the field flows.
     */
    @JSONField(name = "days")
    public List<FundFlowsHistoryJson> flows;

    @JSONField(name = "sums")
    public List<FundFlowsHistoryJson> sums;

    @JSONField(name = "usd_cny_rate")
    public float usd_cny_rate;

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;


    public FundFlowsHistoryDataJson() {
    }

    protected FundFlowsHistoryDataJson(Parcel in) {
        // The two lists are read in the same order they are written, flows before sums. A list
        // written as null comes back null, and an empty list comes back empty.
        flows = in.createTypedArrayList(FundFlowsHistoryJson.CREATOR);
        sums = in.createTypedArrayList(FundFlowsHistoryJson.CREATOR);
        usd_cny_rate = in.readFloat();
        cursor = in.readString();
        has_more = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(flows);
        dest.writeTypedList(sums);
        dest.writeFloat(usd_cny_rate);
        dest.writeString(cursor);
        // has_more is stored as a single byte, 1 or 0.
        dest.writeByte((byte) (has_more ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FundFlowsHistoryDataJson> CREATOR = new Creator<FundFlowsHistoryDataJson>() {
        @Override
        public FundFlowsHistoryDataJson createFromParcel(Parcel in) {
            return new FundFlowsHistoryDataJson(in);
        }

        @Override
        public FundFlowsHistoryDataJson[] newArray(int size) {
            return new FundFlowsHistoryDataJson[size];
        }
    };
}

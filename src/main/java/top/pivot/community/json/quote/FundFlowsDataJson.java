/*
 * Wraps a single FundFlowsJson found under the JSON key flows and passes it through a parcel as a
 * nested Parcelable.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FundFlowsDataJson implements Parcelable {

    @JSONField(name = "flows")
    public FundFlowsJson flows;


    protected FundFlowsDataJson(Parcel in) {
        // Passes FundFlowsJson's class loader so the nested object can be rebuilt; if null was
        // written, null comes back.
        flows = in.readParcelable(FundFlowsJson.class.getClassLoader());
    }

    public FundFlowsDataJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested object's class name before its fields, and readParcelable needs that
        // name to find the matching CREATOR.
        dest.writeParcelable(flows, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FundFlowsDataJson> CREATOR = new Creator<FundFlowsDataJson>() {
        @Override
        public FundFlowsDataJson createFromParcel(Parcel in) {
            return new FundFlowsDataJson(in);
        }

        @Override
        public FundFlowsDataJson[] newArray(int size) {
            return new FundFlowsDataJson[size];
        }
    };
}

/*
 * Holds big, middle and small amounts for both inflow and outflow, a net_inflow value, a
 * percentage for each of those six amounts, and a usd_cny_rate. Fastjson fills each field from the
 * JSON key of the same name. FundFlowsDataJson nests this type as a Parcelable, so its fourteen
 * floats travel through a parcel in one fixed order.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FundFlowsJson implements Parcelable {
    /**
     * The amount fields come first, big, middle and small for inflow and then for outflow; both
     * parcel methods follow this order.
     */
    @JSONField(name = "big_inflow")
    public float big_inflow;

    @JSONField(name = "middle_inflow")
    public float middle_inflow;

    @JSONField(name = "small_inflow")
    public float small_inflow;

    @JSONField(name = "big_outflow")
    public float big_outflow;

    @JSONField(name = "middle_outflow")
    public float middle_outflow;

    @JSONField(name = "small_outflow")
    public float small_outflow;

    @JSONField(name = "net_inflow")
    public float net_inflow;

    /**
     * The percentages are taken from JSON as given; nothing here checks that they add up to any
     * total.
     */
    @JSONField(name = "big_inflow_percentage")
    public float big_inflow_percentage;

    @JSONField(name = "middle_inflow_percentage")
    public float middle_inflow_percentage;

    @JSONField(name = "small_inflow_percentage")
    public float small_inflow_percentage;

    @JSONField(name = "big_outflow_percentage")
    public float big_outflow_percentage;

    @JSONField(name = "middle_outflow_percentage")
    public float middle_outflow_percentage;

    @JSONField(name = "small_outflow_percentage")
    public float small_outflow_percentage;

    @JSONField(name = "usd_cny_rate")
    public float usd_cny_rate;


    public FundFlowsJson() {
    }

    /**
     * Reads fourteen floats that carry no names or tags, so position alone decides which field
     * each value fills. A new field must be added at the same spot here and in writeToParcel.
     */
    protected FundFlowsJson(Parcel in) {
        big_inflow = in.readFloat();
        middle_inflow = in.readFloat();
        small_inflow = in.readFloat();
        big_outflow = in.readFloat();
        middle_outflow = in.readFloat();
        small_outflow = in.readFloat();
        net_inflow = in.readFloat();
        big_inflow_percentage = in.readFloat();
        middle_inflow_percentage = in.readFloat();
        small_inflow_percentage = in.readFloat();
        big_outflow_percentage = in.readFloat();
        middle_outflow_percentage = in.readFloat();
        small_outflow_percentage = in.readFloat();
        usd_cny_rate = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeFloat takes four bytes, so one instance writes 56 bytes of field data.
        dest.writeFloat(big_inflow);
        dest.writeFloat(middle_inflow);
        dest.writeFloat(small_inflow);
        dest.writeFloat(big_outflow);
        dest.writeFloat(middle_outflow);
        dest.writeFloat(small_outflow);
        dest.writeFloat(net_inflow);
        dest.writeFloat(big_inflow_percentage);
        dest.writeFloat(middle_inflow_percentage);
        dest.writeFloat(small_inflow_percentage);
        dest.writeFloat(big_outflow_percentage);
        dest.writeFloat(middle_outflow_percentage);
        dest.writeFloat(small_outflow_percentage);
        dest.writeFloat(usd_cny_rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FundFlowsDataJson reads this type through readParcelable, which finds this CREATOR by class
     * name.
     */
    public static final Creator<FundFlowsJson> CREATOR = new Creator<FundFlowsJson>() {
        @Override
        public FundFlowsJson createFromParcel(Parcel in) {
            return new FundFlowsJson(in);
        }

        @Override
        public FundFlowsJson[] newArray(int size) {
            return new FundFlowsJson[size];
        }
    };
}

/*
 * Holds a list of FundHugeDealsJson from the JSON key deals, along with a usd_cny_rate, a cursor
 * string and a has_more flag. It copies all four through a parcel.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FundHugeDealsDataJson implements Parcelable {


    @JSONField(name = "deals")
    public List<FundHugeDealsJson> deals;

    @JSONField(name = "usd_cny_rate")
    public float usd_cny_rate;

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;


    public FundHugeDealsDataJson() {
    }

    protected FundHugeDealsDataJson(Parcel in) {
        // The list comes first, with FundHugeDealsJson.CREATOR rebuilding each element; a list
        // written as null by writeTypedList reads back as null.
        deals = in.createTypedArrayList(FundHugeDealsJson.CREATOR);
        usd_cny_rate = in.readFloat();
        cursor = in.readString();
        has_more = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is list, rate, cursor, flag, and the Parcel constructor relies on it;
        // has_more goes out as a 1 or 0 byte.
        dest.writeTypedList(deals);
        dest.writeFloat(usd_cny_rate);
        dest.writeString(cursor);
        dest.writeByte((byte) (has_more ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands off to the Parcel constructor; newArray only allocates.
     */
    public static final Creator<FundHugeDealsDataJson> CREATOR = new Creator<FundHugeDealsDataJson>() {
        @Override
        public FundHugeDealsDataJson createFromParcel(Parcel in) {
            return new FundHugeDealsDataJson(in);
        }

        @Override
        public FundHugeDealsDataJson[] newArray(int size) {
            return new FundHugeDealsDataJson[size];
        }
    };
}

/*
 * Describes one entry by name, tid, cover string and usd and cny values. Fastjson fills it from
 * JSON, and it passes between components as a Parcelable.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ExchangeDailyTopsJson implements Parcelable {

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "tid")
    public String tid;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "usd")
    public float usd;
    @JSONField(name = "cny")
    public float cny;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is tid, usd, cny, name, cover, which differs from the declaration
        // order. The Parcel constructor must read in this same order or values land in the wrong
        // fields.
        dest.writeString(tid);
        dest.writeFloat(usd);
        dest.writeFloat(cny);
        dest.writeString(name);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ExchangeDailyTopsJson() {
    }

    /**
     * Mirrors writeToParcel step by step; a null string written earlier reads back as null.
     */
    protected ExchangeDailyTopsJson(Parcel in) {
        tid = in.readString();
        usd = in.readFloat();
        cny = in.readFloat();
        name = in.readString();
        cover = in.readString();
    }

    /**
     * createFromParcel hands off to the Parcel constructor; newArray only allocates an empty array
     * of the given size.
     */
    public static final Creator<ExchangeDailyTopsJson> CREATOR = new Creator<ExchangeDailyTopsJson>() {
        @Override
        public ExchangeDailyTopsJson createFromParcel(Parcel in) {
            return new ExchangeDailyTopsJson(in);
        }

        @Override
        public ExchangeDailyTopsJson[] newArray(int size) {
            return new ExchangeDailyTopsJson[size];
        }
    };
}

/*
 * Describes one pair by tid, symbol, two names and a cover string. Fastjson fills it from JSON,
 * and it is copied through a parcel as five strings.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PairJson implements Parcelable {

    @JSONField(name = "tid")
    public String tid;

    @JSONField(name = "symbol")
    public String symbol;

    @JSONField(name = "ch_name")
    public String ch_name;
    @JSONField(name = "en_name")
    public String en_name;
    @JSONField(name = "cover")
    public String cover;


    public PairJson() {
    }

    protected PairJson(Parcel in) {
        // symbol is read before tid here, which matches writeToParcel rather than the declaration
        // order; both sides must change together.
        symbol = in.readString();
        tid = in.readString();
        ch_name = in.readString();
        en_name = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString accepts null, and the Parcel constructor reads it back as null.
        dest.writeString(symbol);
        dest.writeString(tid);
        dest.writeString(ch_name);
        dest.writeString(en_name);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands off to the Parcel constructor; newArray only allocates an empty array
     * of the given size.
     */
    public static final Creator<PairJson> CREATOR = new Creator<PairJson>() {
        @Override
        public PairJson createFromParcel(Parcel in) {
            return new PairJson(in);
        }

        @Override
        public PairJson[] newArray(int size) {
            return new PairJson[size];
        }
    };
}

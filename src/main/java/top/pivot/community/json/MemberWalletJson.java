/*
 * Holds one wallet entry, with a name, an amount kept as a String and a badge int, bound from JSON
 * and parceled as cname, num, has_badge in that order on both sides.
 */
package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 钱包
 */
public class MemberWalletJson implements Parcelable {

    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "num")
    public String num;

    /**
     * An int rather than a boolean, so the parcel writes and reads it with writeInt and readInt.
     */
    @JSONField(name = "has_badge")
    public int has_badge;

    /**
     * Empty constructor for JSON binding.
     */
    public MemberWalletJson() {
    }

    protected MemberWalletJson(Parcel in) {
        cname = in.readString();
        num = in.readString();
        has_badge = in.readInt();
    }

    public static final Creator<MemberWalletJson> CREATOR = new Creator<MemberWalletJson>() {
        @Override
        public MemberWalletJson createFromParcel(Parcel in) {
            return new MemberWalletJson(in);
        }

        @Override
        public MemberWalletJson[] newArray(int size) {
            return new MemberWalletJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cname);
        dest.writeString(num);
        dest.writeInt(has_badge);
    }
}

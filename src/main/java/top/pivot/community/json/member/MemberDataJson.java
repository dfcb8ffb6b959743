/*
 * Wraps one MemberJson from the JSON key "user" and makes it Parcelable. The single field goes out
 * through writeParcelable and comes back with MemberJson's class loader; a null user round-trips
 * as null.
 */
package top.pivot.community.json.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.MemberJson;

public class MemberDataJson implements Parcelable {

    @JSONField(name = "user")
    public MemberJson user;

    public MemberDataJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
    }

    protected MemberDataJson(Parcel in) {
        this.user = in.readParcelable(MemberJson.class.getClassLoader());
    }

    public static final Parcelable.Creator<MemberDataJson> CREATOR = new Parcelable.Creator<MemberDataJson>() {
        @Override
        public MemberDataJson createFromParcel(Parcel source) {
            return new MemberDataJson(source);
        }

        @Override
        public MemberDataJson[] newArray(int size) {
            return new MemberDataJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

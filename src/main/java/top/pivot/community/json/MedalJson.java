package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A medal shown beside a member: its icon url and its name.
 */
public class MedalJson implements Parcelable {
    @JSONField(name = "url")
    public String url;

    @JSONField(name = "name")
    public String name;

    public MedalJson() {
    }

    protected MedalJson(Parcel in) {
        this.url = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedalJson> CREATOR = new Creator<MedalJson>() {
        @Override
        public MedalJson createFromParcel(Parcel source) {
            return new MedalJson(source);
        }

        @Override
        public MedalJson[] newArray(int size) {
            return new MedalJson[size];
        }
    };
}

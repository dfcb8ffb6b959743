/*
 * Maps a record that ties a uid and tid to a member, a tag and an int status; fastjson fills it,
 * and it is Parcelable so it can cross Android component boundaries. writeToParcel and the
 * protected Parcel constructor must handle the fields in the same order (uid, tid, user, tag,
 * status), because a Parcel is read back strictly in sequence. CREATOR is the hook Android uses to
 * rebuild the object from that stream.
 */
package top.pivot.community.json.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;

public class BartenderJson implements Parcelable {

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "tid")
    public String tid;

    @JSONField(name = "user_info")
    public MemberJson user;

    @JSONField(name = "tag")
    public BaseTagJson tag;

    @JSONField(name = "status")
    public int status;

    public BartenderJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.tid);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.tag, flags);
        dest.writeInt(this.status);
    }

    /**
     * Reads user and tag with their own class loaders; both types must be Parcelable, or
     * writeParcelable would not accept them.
     */
    protected BartenderJson(Parcel in) {
        this.uid = in.readString();
        this.tid = in.readString();
        this.user = in.readParcelable(MemberJson.class.getClassLoader());
        this.tag = in.readParcelable(BaseTagJson.class.getClassLoader());
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<BartenderJson> CREATOR = new Parcelable.Creator<BartenderJson>() {
        @Override
        public BartenderJson createFromParcel(Parcel source) {
            return new BartenderJson(source);
        }

        @Override
        public BartenderJson[] newArray(int size) {
            return new BartenderJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Maps an option with an id, text, like count and liked flag from JSON and carries it as a
 * Parcelable. PostJson holds a list of these in its options field. The parcel holds four entries
 * in a fixed order.
 */
package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class OptionJson implements Parcelable {
    @JSONField(name = "opid")
    public String opid;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "likes")
    public int likes;
    @JSONField(name = "liked")
    public boolean liked;

    /**
     * Has no JSONField annotation and is not written by writeToParcel. An OptionJson rebuilt from
     * a parcel therefore has pid null.
     */
    public String pid;

    public OptionJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.opid);
        dest.writeString(this.text);
        dest.writeInt(this.likes);
        // The boolean is stored as byte 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads opid, text, likes and liked in the same order they were written. pid is not read.
     */
    protected OptionJson(Parcel in) {
        this.opid = in.readString();
        this.text = in.readString();
        this.likes = in.readInt();
        this.liked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OptionJson> CREATOR = new Parcelable.Creator<OptionJson>() {
        @Override
        public OptionJson createFromParcel(Parcel source) {
            return new OptionJson(source);
        }

        @Override
        public OptionJson[] newArray(int size) {
            return new OptionJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

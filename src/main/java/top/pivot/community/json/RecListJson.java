/*
 * Holds one recommendation entry from JSON, with a content type code, a tag, a user and ttype,
 * parceled in that order.
 */
package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐 标签/user
 */
public class RecListJson implements Parcelable {

    @JSONField(name = "content_type")
    public int content_type;

    /**
     * tag and user are nested Parcelables written with writeParcelable, so either can be null;
     * readParcelable recreates each from the stored class name and the given class loader.
     */
    @JSONField(name = "tag")
    public BaseTagJson tag;

    @JSONField(name = "user")
    public MemberJson user;

    @JSONField(name = "ttype")
    public int ttype;

    public RecListJson() {
        super();
    }

    /**
     * Must read in writeToParcel's order: content_type, tag, user, ttype.
     */
    protected RecListJson(Parcel in) {
        content_type = in.readInt();
        tag = in.readParcelable(BaseTagJson.class.getClassLoader());
        user = in.readParcelable(MemberJson.class.getClassLoader());
        ttype = in.readInt();
    }

    public static final Creator<RecListJson> CREATOR = new Creator<RecListJson>() {
        @Override
        public RecListJson createFromParcel(Parcel in) {
            return new RecListJson(in);
        }

        @Override
        public RecListJson[] newArray(int size) {
            return new RecListJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(content_type);
        dest.writeParcelable(tag, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(ttype);
    }
}

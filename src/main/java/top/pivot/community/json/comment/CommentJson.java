/*
 * Carries one comment decoded by fastjson from the JSON keys named in the JSONField annotations,
 * and lets Android pass it between components as a Parcelable. The parcel constructor and
 * writeToParcel share one fixed field order. Nested lists, members and posts travel through their
 * own CREATORs, and child comments in son_cmts reuse this class's CREATOR. The type field starts
 * as a layout resource id and, unlike most fields, has no JSON key. Equality depends on cid alone.
 */
package top.pivot.community.json.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;

public class CommentJson implements Parcelable {

    /**
     * Starts as the comment item layout; the parcel constructor reads it last, so a value set
     * before parcelling survives the trip.
     */
    public int type = R.layout.item_comment;

    @JSONField(name = "cid")
    public String cid;
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "likes")
    public int likes;
    @JSONField(name = "liked")
    public boolean liked;
    @JSONField(name = "dislikes")
    public int dislikes;
    @JSONField(name = "disliked")
    public boolean disliked;
    @JSONField(name = "participate_num")
    public int participate_num;
    @JSONField(name = "ct")
    public long ct;
    @JSONField(name = "imgs")
    public List<ImageJson> imgs;
    @JSONField(name = "user")
    public MemberJson user;
    @JSONField(name = "org_cid")
    public String org_cid;
    @JSONField(name = "org_user")
    public MemberJson org_user;
    @JSONField(name = "post")
    public PostJson post;
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "mining_pvt_cent")
    public long mining_pvt_cent;

    @JSONField(name = "org_text")
    public String org_text;

    @JSONField(name = "root_cid")
    public String root_cid;

    @JSONField(name = "share")
    public String share;

    @JSONField(name = "son_cmt_num")
    public int son_cmt_num;

    @JSONField(name = "org_son_cmt_num")
    public int org_son_cmt_num;

    @JSONField(name = "img_infos")
    public List<ImageJson> img_infos;

    @JSONField(name = "son_cmts")
    public List<CommentJson> son_cmts;
    /**
     * Separate from post, which is bound to the post key; each is written to and read from the
     * parcel on its own.
     */
    public PostJson postJson;

    public CommentJson() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch in order or type
     * shifts every later read, so a new field must go at the same position in both methods.
     */
    protected CommentJson(Parcel in) {
        this.cid = in.readString();
        this.pid = in.readString();
        this.text = in.readString();
        this.likes = in.readInt();
        // Booleans cross the parcel as one byte, 1 for true and 0 for false; any nonzero byte
        // reads back as true.
        this.liked = in.readByte() != 0;
        this.dislikes = in.readInt();
        this.disliked = in.readByte() != 0;
        this.participate_num = in.readInt();
        this.ct = in.readLong();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.imgs = in.createTypedArrayList(ImageJson.CREATOR);
        this.user = in.readParcelable(MemberJson.class.getClassLoader());
        this.org_cid = in.readString();
        this.org_user = in.readParcelable(MemberJson.class.getClassLoader());
        this.post = in.readParcelable(PostJson.class.getClassLoader());
        this.status = in.readInt();
        this.mining_pvt_cent = in.readLong();
        this.org_text = in.readString();
        this.root_cid = in.readString();
        this.share = in.readString();
        this.son_cmt_num = in.readInt();
        this.org_son_cmt_num = in.readInt();
        this.img_infos = in.createTypedArrayList(ImageJson.CREATOR);
        // Child comments nest recursively, each rebuilt by this class's own CREATOR.
        this.son_cmts = in.createTypedArrayList(CREATOR);
        this.postJson = in.readParcelable(PostJson.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Creator<CommentJson> CREATOR = new Creator<CommentJson>() {
        @Override
        public CommentJson createFromParcel(Parcel in) {
            return new CommentJson(in);
        }

        @Override
        public CommentJson[] newArray(int size) {
            return new CommentJson[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports no special parcel contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the parcel constructor reads, with type last.
        dest.writeString(this.cid);
        dest.writeString(this.pid);
        dest.writeString(this.text);
        dest.writeInt(this.likes);
        dest.writeByte((byte) (this.liked ? 1 : 0));
        dest.writeInt(this.dislikes);
        dest.writeByte((byte) (this.disliked ? 1 : 0));
        dest.writeInt(this.participate_num);
        dest.writeLong(this.ct);
        dest.writeTypedList(this.imgs);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.org_cid);
        dest.writeParcelable(this.org_user, flags);
        dest.writeParcelable(this.post, flags);
        dest.writeInt(this.status);
        dest.writeLong(this.mining_pvt_cent);
        dest.writeString(this.org_text);
        dest.writeString(this.root_cid);
        dest.writeString(this.share);
        dest.writeInt(this.son_cmt_num);
        dest.writeInt(this.org_son_cmt_num);
        dest.writeTypedList(this.img_infos);
        dest.writeTypedList(this.son_cmts);
        dest.writeParcelable(this.postJson, flags);
        dest.writeInt(this.type);
    }

    @Override
    public boolean equals(Object obj) {
        // Also covers null, since instanceof is false for null.
        if (!(obj instanceof CommentJson)) {
            return false;
        }
        CommentJson commentJson = (CommentJson) obj;
        // Only cid decides equality. Two comments with the same cid but different text or counts
        // are equal, and so are two with a null cid.
        return TextUtils.equals(cid, commentJson.cid);
    }
}

/*
 * Maps a post from JSON and carries nearly all of its fields across Android components as a
 * Parcelable. The post's data includes counts, flags, image and video lists, comments, nested
 * user, card and quote objects, and an org_post of this same type. writeToParcel and the protected
 * constructor form one positional format. Inserting, removing or reordering a field in one without
 * the other shifts every later read. equals compares pid only, so list lookups treat two instances
 * with the same pid as one post, whatever their counts.
 */
package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.facebook.ads.NativeAd;

import java.util.List;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.quote.PriceTickJson;
import top.pivot.community.json.quote.QuoteJson;

public class PostJson implements Parcelable {
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "ct")
    public long ct;
    @JSONField(name = "rt")
    public long rt;
    @JSONField(name = "share")
    public String share;
    @JSONField(name = "cmts")
    public int cmts;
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
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "imgs")
    public List<ImageJson> imgs;
    @JSONField(name = "card")
    public CardJson card;
    @JSONField(name = "tags")
    public List<BaseTagJson> tags;
    @JSONField(name = "user")
    public MemberJson user;
    @JSONField(name = "flash_type")
    public int flash_type;
    @JSONField(name = "press_type")
    public int press_type;
    @JSONField(name = "bull_num")
    public int bull_num;
    @JSONField(name = "bear_num")
    public int bear_num;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "collected")
    public boolean collected;
    @JSONField(name = "is_top")
    public boolean is_top;
    @JSONField(name = "rec_items")
    public List<RecListJson> rec_items;

    @JSONField(name = "crt_liked_users")
    public List<MemberJson> crt_liked_users;

    @JSONField(name = "crt_bb_users")
    public List<MemberJson> crt_bb_users;

    @JSONField(name = "org_pid")
    public String org_pid;
    /**
     * The same type nested. It is written with writeParcelable and read with PostJson's class
     * loader, so it recurses through the same writeToParcel and constructor to whatever depth the
     * JSON gave.
     */
    @JSONField(name = "org_post")
    public PostJson org_post;


    @JSONField(name = "feed_comments")
    public List<CommentJson> feed_comments;

    @JSONField(name = "quote")
    public QuoteJson quote;

    @JSONField(name = "price_ticks")
    public PriceTickJson price_ticks;
    /**
     * Starts at -1. That value stays when the JSON lacks the key, so it stays apart from an
     * explicit 0. The parcel carries whatever value is held.
     */
    @JSONField(name = "mining_pvt_cent")
    public long mining_pvt_cent = -1;
    @JSONField(name = "fine_comments")
    public List<CommentJson> fine_comments;

    @JSONField(name = "is_org")
    public boolean is_org;

    @JSONField(name = "is_web")
    public boolean is_web;

    @JSONField(name = "is_phone")
    public boolean is_phone;

    @JSONField(name = "share_image")
    public String share_image;

    @JSONField(name = "share_code_url")
    public String share_code_url;

    /**
     * Also defaults to -1 when the key is missing, and is carried through the parcel as an int.
     */
    @JSONField(name = "pos")
    public int pos = -1;

    @JSONField(name = "received_pdo")
    public int received_pdo;
    @JSONField(name = "received_pdo_pretty")
    public String received_pdo_pretty;
    @JSONField(name = "total_received_pdo_pretty")
    public String total_received_pdo_pretty;
    @JSONField(name = "read_mini_user_num")
    public int read_mini_user_num;
    @JSONField(name = "read_mini_tops")
    public List<MemberJson> read_mini_tops;
    @JSONField(name = "options")
    public List<OptionJson> options;
    @JSONField(name = "videos")
    public List<VideoJson> videos;
    @JSONField(name = "stars")
    public int stars;
    @JSONField(name = "stared")
    public boolean stared;
    @JSONField(name = "bt")
    public long bt;
    @JSONField(name = "count")
    public int count;

    /**
     * Has no JSONField annotation and is not written to the parcel. A PostJson rebuilt from a
     * parcel has nativeAd null.
     */
    public NativeAd nativeAd;

    @JSONField(name = "big_type")
    public int big_type;

    public PostJson() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeInt(this.type);
        dest.writeLong(this.ct);
        dest.writeLong(this.rt);
        dest.writeString(this.share);
        dest.writeInt(this.cmts);
        dest.writeInt(this.likes);
        // true is stored as byte 1 and false as 0. The constructor reads any nonzero byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dislikes);
        dest.writeByte(this.disliked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.participate_num);
        dest.writeString(this.text);
        dest.writeString(this.title);
        // writeTypedList writes the element count, then each element without its class name. A
        // null list is written as count -1.
        dest.writeTypedList(this.imgs);
        // writeParcelable stores the nested object's class name, or a null marker when card is
        // null.
        dest.writeParcelable(this.card, flags);
        dest.writeTypedList(this.tags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.flash_type);
        dest.writeInt(this.press_type);
        dest.writeInt(this.bull_num);
        dest.writeInt(this.bear_num);
        dest.writeInt(this.status);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_top ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.rec_items);
        dest.writeTypedList(this.crt_liked_users);
        dest.writeTypedList(this.crt_bb_users);
        dest.writeString(this.org_pid);
        dest.writeParcelable(this.org_post, flags);
        dest.writeTypedList(this.feed_comments);
        dest.writeParcelable(this.quote, flags);
        dest.writeParcelable(this.price_ticks, flags);
        // A long, written between price_ticks and fine_comments. Its read must sit at the same
        // position.
        dest.writeLong(this.mining_pvt_cent);
        dest.writeTypedList(this.fine_comments);
        dest.writeByte(this.is_org ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_web ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_phone ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_image);
        dest.writeString(this.share_code_url);
        dest.writeInt(this.pos);
        dest.writeInt(this.received_pdo);
        dest.writeString(this.received_pdo_pretty);
        dest.writeString(this.total_received_pdo_pretty);
        dest.writeInt(this.read_mini_user_num);
        dest.writeTypedList(this.read_mini_tops);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.videos);
        dest.writeInt(this.stars);
        dest.writeByte(this.stared ? (byte) 1 : (byte) 0);
        dest.writeLong(this.bt);
        dest.writeInt(this.count);
        // big_type is the last entry. A new field should be appended after it here and after its
        // read in the constructor.
        dest.writeInt(this.big_type);
    }

    /**
     * Reads each entry at the position it was written. For example, imgs is the fourteenth entry
     * and is read with ImageJson.CREATOR.
     */
    protected PostJson(Parcel in) {
        this.pid = in.readString();
        this.type = in.readInt();
        this.ct = in.readLong();
        this.rt = in.readLong();
        this.share = in.readString();
        this.cmts = in.readInt();
        this.likes = in.readInt();
        this.liked = in.readByte() != 0;
        this.dislikes = in.readInt();
        this.disliked = in.readByte() != 0;
        this.participate_num = in.readInt();
        this.text = in.readString();
        this.title = in.readString();
        // createTypedArrayList needs the element CREATOR because typed lists carry no class names.
        // A count of -1 gives back null, not an empty list.
        this.imgs = in.createTypedArrayList(ImageJson.CREATOR);
        this.card = in.readParcelable(CardJson.class.getClassLoader());
        this.tags = in.createTypedArrayList(BaseTagJson.CREATOR);
        this.user = in.readParcelable(MemberJson.class.getClassLoader());
        this.flash_type = in.readInt();
        this.press_type = in.readInt();
        this.bull_num = in.readInt();
        this.bear_num = in.readInt();
        this.status = in.readInt();
        this.collected = in.readByte() != 0;
        this.is_top = in.readByte() != 0;
        this.rec_items = in.createTypedArrayList(RecListJson.CREATOR);
        this.crt_liked_users = in.createTypedArrayList(MemberJson.CREATOR);
        this.crt_bb_users = in.createTypedArrayList(MemberJson.CREATOR);
        this.org_pid = in.readString();
        // Recursive rebuild of the nested post. It returns null when the write stored a null
        // marker.
        this.org_post = in.readParcelable(PostJson.class.getClassLoader());
        this.feed_comments = in.createTypedArrayList(CommentJson.CREATOR);
        this.quote = in.readParcelable(QuoteJson.class.getClassLoader());
        this.price_ticks = in.readParcelable(PriceTickJson.class.getClassLoader());
        this.mining_pvt_cent = in.readLong();
        this.fine_comments = in.createTypedArrayList(CommentJson.CREATOR);
        this.is_org = in.readByte() != 0;
        this.is_web = in.readByte() != 0;
        this.is_phone = in.readByte() != 0;
        this.share_image = in.readString();
        this.share_code_url = in.readString();
        this.pos = in.readInt();
        this.received_pdo = in.readInt();
        this.received_pdo_pretty = in.readString();
        this.total_received_pdo_pretty = in.readString();
        this.read_mini_user_num = in.readInt();
        this.read_mini_tops = in.createTypedArrayList(MemberJson.CREATOR);
        this.options = in.createTypedArrayList(OptionJson.CREATOR);
        this.videos = in.createTypedArrayList(VideoJson.CREATOR);
        this.stars = in.readInt();
        this.stared = in.readByte() != 0;
        this.bt = in.readLong();
        // count is read after bt and before big_type, matching the write order.
        this.count  = in.readInt();
        this.big_type = in.readInt();
    }

    /**
     * Lets the platform rebuild single posts and arrays of posts, including those inside typed
     * lists of other objects.
     */
    public static final Parcelable.Creator<PostJson> CREATOR = new Parcelable.Creator<PostJson>() {
        @Override
        public PostJson createFromParcel(Parcel source) {
            return new PostJson(source);
        }

        @Override
        public PostJson[] newArray(int size) {
            return new PostJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so equals returns false without a
        // cast.
        if (!(obj instanceof PostJson)) {
            return false;
        }
        PostJson postJson = (PostJson) obj;
        // Only pid is compared, and TextUtils.equals treats two null pids as equal. For example,
        // posts with pid "a" and likes 1 and 5 are equal.
        return TextUtils.equals(pid, postJson.pid);
    }
}

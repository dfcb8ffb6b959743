/*
 * Holds one tag record bound from JSON, with each @JSONField name mapping a server key onto a
 * public field, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor, reached through CREATOR, walk all thirty fields in one shared order, because
 * a Parcel stores values without names. Nested members, bartenders, coin pairs, quote and price
 * ticks travel through their own Parcelable code.
 */
package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.member.BartenderJson;
import top.pivot.community.json.quote.PairJson;
import top.pivot.community.json.quote.PriceTickJson;
import top.pivot.community.json.quote.QuoteJson;

/**
 * 标签基类
 */
public class BaseTagJson implements Parcelable {
    @JSONField(name = "tid")
    public String tid;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "cover")
    public String cover;

    /**
     * Counts such as post_num stay at 0 when their key is absent from the JSON, because nothing
     * else assigns them.
     */
    @JSONField(name = "post_num")
    public int post_num;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "ttype")
    public int ttype;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "favor_num")
    public int favor_num;

    @JSONField(name = "favored")
    public boolean favored;

    @JSONField(name = "intro")
    public String intro;

    @JSONField(name = "new_pnum")
    public int new_pnum;

    @JSONField(name = "last_post_desc")
    public String last_post_desc;

    @JSONField(name = "is_top")
    public boolean is_top;

    /**
     * Written with writeTypedList and read with createTypedArrayList(MemberJson.CREATOR), so every
     * element must be a MemberJson; a null list is stored as -1 and comes back null.
     */
    @JSONField(name = "crt_favored_users")
    public List<MemberJson> crt_favored_users;

    /**
     * quote and price_ticks go through writeParcelable, which stores the class name first, so
     * either may be null and is rebuilt by that class's CREATOR using the declared type's class
     * loader.
     */
    @JSONField(name = "quote")
    public QuoteJson quote;

    @JSONField(name = "price_ticks")
    public PriceTickJson price_ticks;

    @JSONField(name = "ch_name")
    public String ch_name;

    @JSONField(name = "en_name")
    public String en_name;

    @JSONField(name = "in_portfolio")
    public boolean in_portfolio;

    @JSONField(name = "can_apply_bartender")
    public boolean can_apply_bartender;

    @JSONField(name = "bartenders")
    public List<BartenderJson> bartenders;

    @JSONField(name = "to_coins")
    public List<PairJson> to_coins;

    @JSONField(name = "discuss_pid")
    public String discuss_pid;

    @JSONField(name = "show_bb")
    public boolean show_bb;

    @JSONField(name = "voted")
    public boolean voted;

    @JSONField(name = "bulls")
    public int bulls;

    @JSONField(name = "bears")
    public int bears;

    /**
     * Empty constructor for objects filled field by field, as JSON binding does.
     */
    public BaseTagJson() {
        super();
    }

    /**
     * Each read must match the write at the same position in writeToParcel in type, or every later
     * field is taken from the wrong bytes; a new field goes into both methods at the same spot.
     */
    protected BaseTagJson(Parcel in) {
        tid = in.readString();
        name = in.readString();
        cover = in.readString();
        post_num = in.readInt();
        uid = in.readString();
        avatar = in.readString();
        nick = in.readString();
        status = in.readInt();
        ttype = in.readInt();
        desc = in.readString();
        favor_num = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        favored = in.readByte() != 0;
        intro = in.readString();
        new_pnum = in.readInt();
        last_post_desc = in.readString();
        is_top = in.readByte() != 0;
        crt_favored_users = in.createTypedArrayList(MemberJson.CREATOR);
        quote = in.readParcelable(QuoteJson.class.getClassLoader());
        price_ticks = in.readParcelable(PriceTickJson.class.getClassLoader());
        ch_name = in.readString();
        en_name = in.readString();
        in_portfolio = in.readByte() != 0;
        can_apply_bartender = in.readByte() != 0;
        bartenders = in.createTypedArrayList(BartenderJson.CREATOR);
        to_coins = in.createTypedArrayList(PairJson.CREATOR);
        discuss_pid = in.readString();
        show_bb = in.readByte() != 0;
        voted = in.readByte() != 0;
        bulls = in.readInt();
        bears = in.readInt();
    }

    /**
     * Looked up by this exact name to recreate objects from a parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<BaseTagJson> CREATOR = new Creator<BaseTagJson>() {
        @Override
        public BaseTagJson createFromParcel(Parcel in) {
            return new BaseTagJson(in);
        }

        @Override
        public BaseTagJson[] newArray(int size) {
            return new BaseTagJson[size];
        }
    };

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags pass unchanged to the nested Parcelables written with writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(post_num);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(status);
        dest.writeInt(ttype);
        dest.writeString(desc);
        dest.writeInt(favor_num);
        dest.writeByte((byte) (favored ? 1 : 0));
        dest.writeString(intro);
        dest.writeInt(new_pnum);
        dest.writeString(last_post_desc);
        dest.writeByte((byte) (is_top ? 1 : 0));
        dest.writeTypedList(crt_favored_users);
        dest.writeParcelable(quote, flags);
        dest.writeParcelable(price_ticks, flags);
        dest.writeString(ch_name);
        dest.writeString(en_name);
        dest.writeByte((byte) (in_portfolio ? 1 : 0));
        dest.writeByte((byte) (can_apply_bartender ? 1 : 0));
        dest.writeTypedList(bartenders);
        dest.writeTypedList(to_coins);
        dest.writeString(discuss_pid);
        dest.writeByte((byte) (show_bb ? 1 : 0));
        dest.writeByte((byte) (voted ? 1 : 0));
        dest.writeInt(bulls);
        dest.writeInt(bears);
    }
}

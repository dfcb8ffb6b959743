/*
 * Holds one user's profile, counters and account flags as bound from JSON, and moves them between
 * components as a Parcelable. The Parcel constructor and writeToParcel walk the same fields in the
 * same order, with medals and wallet entries parceled through their own CREATORs. It also
 * implements IndexableEntity, exposing nick as the value to index by and storing the supplied
 * pinyin string back on the object; pinyin is parceled but has no JSON key.
 */
package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.widget.indexablerv.IndexableEntity;

/**
 * 用户实体
 */
public class MemberJson implements Parcelable, IndexableEntity {

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "sign")
    public String sign;

    @JSONField(name = "favored")
    public boolean favored;

    @JSONField(name = "fans_to_viewer")
    public boolean fans_to_viewer;

    @JSONField(name = "f_user_num")
    public int f_user_num;

    @JSONField(name = "f_tag_num")
    public int f_tag_num;

    @JSONField(name = "fans_num")
    public int fans_num;

    @JSONField(name = "post_num")
    public int post_num;

    @JSONField(name = "comment_num")
    public int comment_num;

    @JSONField(name = "new_likes_to_me")
    public int new_likes_to_me;

    @JSONField(name = "new_cmt_to_me")
    public int new_cmt_to_me;

    @JSONField(name = "new_fans_to_me")
    public int new_fans_to_me;

    @JSONField(name = "vtype")
    public int vtype;

    /**
     * Kept as a String both in JSON and in the parcel, so no numeric parsing happens here.
     */
    @JSONField(name = "pvt_num")
    public String pvt_num;

    @JSONField(name = "pvt_changed")
    public boolean pvt_changed;

    @JSONField(name = "invite_ad")
    public String invite_ad;

    @JSONField(name = "real_auth_status")
    public int real_auth_status;

    @JSONField(name = "real_auth_ad")
    public String real_auth_ad;

    @JSONField(name = "zid")
    public String zid;

    @JSONField(name = "invite_code")
    public String invite_code;

    @JSONField(name = "partner_channel")
    public boolean partner_channel;

    @JSONField(name = "partner_rec")
    public boolean partner_rec;

    @JSONField(name = "has_withdraw_passwd")
    public boolean has_withdraw_passwd;

    @JSONField(name = "contribute_score")
    public int contribute_score;

    @JSONField(name = "medals")
    public List<MedalJson> medals;

    @JSONField(name = "total_pdo_pretty")
    public String total_pdo_pretty;

    @JSONField(name = "reg_source")
    public String reg_source;

    /**
     * auto_transfer_pvtp, the three coupon fields and utypes are not written by writeToParcel, so
     * a copy rebuilt from a parcel has them at false, 0 or null.
     */
    @JSONField(name = "auto_transfer_pvtp")
    public boolean auto_transfer_pvtp;

    @JSONField(name = "coupon_changed")
    public int coupon_changed;

    @JSONField(name = "coupon_pvtp")
    public int coupon_pvtp;

    @JSONField(name = "coupon_scheme")
    public String coupon_scheme;

    @JSONField(name = "utypes")
    public List<Integer> utypes;

    @JSONField(name = "security_mail")
    public String security_mail;

    @JSONField(name = "email")
    public String email;

    /**
     * Parceled as a typed list of MemberWalletJson; a null list comes back null.
     */
    @JSONField(name = "wallet")
    public List<MemberWalletJson> wallet;

    //首字母
    public String pinyin;

    /**
     * Empty constructor for field-by-field filling, as JSON binding does.
     */
    public MemberJson() {
        super();
    }

    /**
     * Reads in writeToParcel's exact order, since a mismatch in position or type shifts every
     * later read; pinyin sits between reg_source and security_mail on both sides, not at its
     * declaration spot.
     */
    protected MemberJson(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        nick = in.readString();
        sign = in.readString();
        // Each boolean is one byte, with nonzero meaning true.
        favored = in.readByte() != 0;
        fans_to_viewer = in.readByte() != 0;
        f_user_num = in.readInt();
        f_tag_num = in.readInt();
        fans_num = in.readInt();
        post_num = in.readInt();
        comment_num = in.readInt();
        new_likes_to_me = in.readInt();
        new_cmt_to_me = in.readInt();
        new_fans_to_me = in.readInt();
        vtype = in.readInt();
        pvt_num = in.readString();
        pvt_changed = in.readByte() != 0;
        invite_ad = in.readString();
        real_auth_status = in.readInt();
        real_auth_ad = in.readString();
        zid = in.readString();
        invite_code = in.readString();
        partner_channel = in.readByte() != 0;
        partner_rec = in.readByte() != 0;
        has_withdraw_passwd = in.readByte() != 0;
        contribute_score = in.readInt();
        medals = in.createTypedArrayList(MedalJson.CREATOR);
        total_pdo_pretty = in.readString();
        reg_source = in.readString();
        pinyin = in.readString();
        security_mail = in.readString();
        email = in.readString();
        wallet = in.createTypedArrayList(MemberWalletJson.CREATOR);
    }

    /**
     * Used directly by BaseTagJson for its crt_favored_users list, and found by name when a
     * MemberJson is read through readParcelable, as in RecListJson.
     */
    public static final Creator<MemberJson> CREATOR = new Creator<MemberJson>() {
        @Override
        public MemberJson createFromParcel(Parcel in) {
            return new MemberJson(in);
        }

        @Override
        public MemberJson[] newArray(int size) {
            return new MemberJson[size];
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
     * Writes in the order the Parcel constructor reads; a new field needs the same position in
     * both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeString(sign);
        dest.writeByte((byte) (favored ? 1 : 0));
        dest.writeByte((byte) (fans_to_viewer ? 1 : 0));
        dest.writeInt(f_user_num);
        dest.writeInt(f_tag_num);
        dest.writeInt(fans_num);
        dest.writeInt(post_num);
        dest.writeInt(comment_num);
        dest.writeInt(new_likes_to_me);
        dest.writeInt(new_cmt_to_me);
        dest.writeInt(new_fans_to_me);
        dest.writeInt(vtype);
        dest.writeString(pvt_num);
        dest.writeByte((byte) (pvt_changed ? 1 : 0));
        dest.writeString(invite_ad);
        dest.writeInt(real_auth_status);
        dest.writeString(real_auth_ad);
        dest.writeString(zid);
        dest.writeString(invite_code);
        dest.writeByte((byte) (partner_channel ? 1 : 0));
        dest.writeByte((byte) (partner_rec ? 1 : 0));
        dest.writeByte((byte) (has_withdraw_passwd ? 1 : 0));
        dest.writeInt(contribute_score);
        dest.writeTypedList(medals);
        dest.writeString(total_pdo_pretty);
        dest.writeString(reg_source);
        dest.writeString(pinyin);
        dest.writeString(security_mail);
        dest.writeString(email);
        dest.writeTypedList(wallet);
    }

    /**
     * The index key is the nickname, which is null if the JSON had no nick.
     */
    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    /**
     * Overwrites nick itself rather than a separate field, so later getFieldIndexBy calls and
     * parceling see the new value.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.nick = indexField;
    }

    /**
     * Stores the pinyin supplied for the index key, which writeToParcel then carries.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}

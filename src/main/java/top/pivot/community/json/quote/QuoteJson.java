/*
 * Holds the market figures for one coin pair: the USD price and its update stamp, 24-hour change,
 * high, low, volumes and turnover, market cap, rank, and nested per-currency price and volume
 * objects. fastjson fills the annotated fields from JSON, and the class copies itself through an
 * Android parcel so it can be handed between components. The parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @title: 币对行情实体类
 */

public class QuoteJson implements Parcelable {
    @JSONField(name = "tid")
    public String tid;

    /**
     * description: 币对简称
     */
    @JSONField(name = "fromsymbol")
    public String fromsymbol;

    /**
     * description: 美元价格
     */
    @JSONField(name = "price")
    public float price;

    /**
     * description: 美元价格更新时间（时间戳）
     */
    @JSONField(name = "lastupdate")
    public long lastupdate;

    /**
     * description: 24 小时价格变化
     */
    @JSONField(name = "change24hour")
    public float change24hour;

    /**
     * description: 24 小时价格变化百分比（不含百分号）
     */
    @JSONField(name = "changepct24hour")
    public float changepct24hour;

    /**
     * description: 美元市值
     */
    @JSONField(name = "mktcap")
    public float mktcap;

    /**
     * description: 24 小时美元成交
     */
    @JSONField(name = "totalvolume24h")
    public float totalvolume24h;

    /**
     * description: 24 小时所计价币种成交
     */
    @JSONField(name = "totalvolume24hto")
    public float totalvolume24hto;

    /**
     * description: 24 小时所交易币种成交
     */
    @JSONField(name = "volume24hour")
    public float volume24hour;

    /**
     * description: 以各法币表示的当前价格
     */
    @JSONField(name = "prices")
    public MoneyJson prices;

    /**
     * description: 以各法币表示的24H成交额
     */
    @JSONField(name = "volume24hourtos")
    public MoneyJson volume24hourtos;

    /**
     * description: 币种排名
     */
    @JSONField(name = "rank")
    public int rank;

    /**
     * description: 24小时最高价
     */
    @JSONField(name = "high24hour")
    public float high24hour;

    /**
     * description: 24小时最低价
     */
    @JSONField(name = "low24hour")
    public float low24hour;
    /**
     * description: 24 小时所计价币种成交
     */
    @JSONField(name = "volume24hourto")
    public float volume24hourto;
    /**
     * description: 24 小时换手率百分比（不含百分号）
     */
    @JSONField(name = "turnoverpct24hour")
    public float turnoverpct24hour;

    /**
     * Not written to the parcel, so a QuoteJson rebuilt through CREATOR holds 0 here whatever the
     * source held.
     */
    @JSONField(name = "to_coin_rate")
    public float to_coin_rate;

    /**
     * Has no JSON annotation and is not parcelled either, so it starts false on each new or
     * unparcelled instance.
     */
    public boolean isChange;
    public QuoteJson() {
    }

    /**
     * Mirrors writeToParcel field for field; a field added to one side but not the other shifts
     * every later read.
     */
    protected QuoteJson(Parcel in) {
        tid = in.readString();
        fromsymbol = in.readString();
        price = in.readFloat();
        lastupdate = in.readLong();
        change24hour = in.readFloat();
        changepct24hour = in.readFloat();
        mktcap = in.readFloat();
        totalvolume24h = in.readFloat();
        totalvolume24hto = in.readFloat();
        volume24hour = in.readFloat();
        // The nested MoneyJson objects are read with that class's loader so the parcel can
        // recreate the type; writeParcelable also records null, so an absent prices object comes
        // back as null.
        prices = in.readParcelable(MoneyJson.class.getClassLoader());
        volume24hourtos = in.readParcelable(MoneyJson.class.getClassLoader());
        rank = in.readInt();
        high24hour = in.readFloat();
        low24hour = in.readFloat();
        volume24hourto = in.readFloat();
        turnoverpct24hour = in.readFloat();
    }

    public static final Creator<QuoteJson> CREATOR = new Creator<QuoteJson>() {
        @Override
        public QuoteJson createFromParcel(Parcel in) {
            return new QuoteJson(in);
        }

        @Override
        public QuoteJson[] newArray(int size) {
            return new QuoteJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes scalars and nested parcelables in a fixed sequence that the protected constructor
     * reads back; to_coin_rate and isChange are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(fromsymbol);
        dest.writeFloat(price);
        dest.writeLong(lastupdate);
        dest.writeFloat(change24hour);
        dest.writeFloat(changepct24hour);
        dest.writeFloat(mktcap);
        dest.writeFloat(totalvolume24h);
        dest.writeFloat(totalvolume24hto);
        dest.writeFloat(volume24hour);
        dest.writeParcelable(prices, flags);
        dest.writeParcelable(volume24hourtos, flags);
        dest.writeInt(rank);
        dest.writeFloat(high24hour);
        dest.writeFloat(low24hour);
        dest.writeFloat(volume24hourto);
        dest.writeFloat(turnoverpct24hour);
    }
}

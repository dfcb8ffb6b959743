/*
 * Plain holder that fastjson fills from one history entry; ct is a long, so large second counts
 * are not narrowed.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of the POWER history: what it was for, the amount (signed, as text) and when, in
 * seconds.
 */
public class PdoWalletJson {
    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "pdo")
    public String pdo;

    @JSONField(name = "ct")
    public long ct;
}

/*
 * Holds one chain entry of a JSON response: its name, code and a used flag, each bound by fastjson
 * from the key named in its annotation.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class ChainJson {
    @JSONField(name = "chain_name")
    public String chain_name;

    @JSONField(name = "chain_code")
    public String chain_code;

    @JSONField(name = "used")
    public boolean used;
}

/*
 * Reads the JSON "tags" array into a list of MemberTagJson.
 */
package top.pivot.community.json.member;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberTagDataJson {

    @JSONField(name = "tags")
    public List<MemberTagJson> list;
}

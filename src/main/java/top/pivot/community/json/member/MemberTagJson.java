/*
 * Extends BaseTagJson with fields that carry no JSONField annotation: a RecListJson list, a
 * TagGroupJson, a MemberJson, dataType, and type, which starts at 4.
 */
package top.pivot.community.json.member;

import java.util.List;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.tag.TagGroupJson;

public class MemberTagJson extends BaseTagJson {
    public List<RecListJson> recListJsons;
    public TagGroupJson tagGroupJson;
    public MemberJson memberJson;
    public int type=4;
    public int dataType;
}

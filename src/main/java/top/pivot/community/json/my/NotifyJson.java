/*
 * Maps one notification from JSON: uid and nid strings, a long ct, an int ntype, title, text and
 * scheme strings, an ImageJson, and predict_type and status ints. The type field carries no
 * JSONField annotation and starts at 0.
 */
package top.pivot.community.json.my;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.ImageJson;

public class NotifyJson {
    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "ct")
    public long ct;

    @JSONField(name = "nid")
    public String nid;

    @JSONField(name = "ntype")
    public int ntype;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "scheme")
    public String scheme;

    @JSONField(name = "image")
    public ImageJson image;

    @JSONField(name = "predict_type")
    public int predict_type;

    @JSONField(name = "status")
    public int status;

    public int type = 0;
}

/*
 * Maps the JSON key "tokens" onto a list of strings.
 */
package top.pivot.community.json.upload;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UploadTokenJson {
    @JSONField(name = "tokens")
    public List<String> tokens;
}

/*
 * Fastjson payload holding an image list and an int index. It shares the JSData result strings. If
 * the index key is missing, index stays 0.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.ImageJson;

public class JSBrowseImages implements JSData {

    @JSONField(name = "imgs")
    public List<ImageJson> imgs;
    @JSONField(name = "index")
    public int index;
}

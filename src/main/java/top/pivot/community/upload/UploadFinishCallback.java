/*
 * Uploader calls this on the main thread with the uploaded storage keys, or reports failure.
 */
package top.pivot.community.upload;

import com.alibaba.fastjson.JSONArray;

public interface UploadFinishCallback {
    void onUploadSuccess(JSONArray JSON);
    void onUploadFailed();
}

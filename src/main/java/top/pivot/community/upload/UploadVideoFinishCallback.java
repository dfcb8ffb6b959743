/*
 * Receives the VideoJson list built by Uploader.uploadVideo on success, or reports failure.
 */
package top.pivot.community.upload;

import java.util.List;

import top.pivot.community.json.post.VideoJson;

public interface UploadVideoFinishCallback {
    void onUploadSuccess(List<VideoJson> videoJsonList);

    void onUploadFailed();
}

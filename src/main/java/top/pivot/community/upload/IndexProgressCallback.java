/*
 * Receives an upload's progress as a percentage, together with an item index.
 */
package top.pivot.community.upload;

public interface IndexProgressCallback {
    void onUploadProgressUpdate(double percent, int index);
}

/*
 * Reports where an image was saved, or why saving failed.
 */
package top.pivot.community.widget.bigImage;

public interface ImageSaveCallback {
    public void onSuccess(String filePath);

    public void onFail(Throwable t);

}

package top.pivot.community.bean;

/**
 * A picked image or video: type 2 is an image, 1 a video.
 */
public class LocalMedia {
    public int mediaID;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    public int type;
}

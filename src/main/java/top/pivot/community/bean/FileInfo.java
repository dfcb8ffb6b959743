/*
 * Pairs an in-memory Bitmap with a File; each public field is set independently and may be null.
 */
package top.pivot.community.bean;

import android.graphics.Bitmap;

import java.io.File;

public class FileInfo {

    public Bitmap bitmap;
    public File file;
}

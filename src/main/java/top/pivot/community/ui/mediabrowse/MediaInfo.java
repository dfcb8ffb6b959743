/*
 * Carries an image list and start index, plus geometry fields, for MediaBrowseController.
 */
package top.pivot.community.ui.mediabrowse;

import java.util.ArrayList;

import top.pivot.community.json.ImageJson;

public class MediaInfo {
    public ArrayList<ImageJson> list;
    public int position;
    public int top;
    public int left;
    public int width;
    public int height;
}

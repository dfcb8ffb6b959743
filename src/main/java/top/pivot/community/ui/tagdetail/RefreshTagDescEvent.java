/*
 * Carries a description text and an accompanying Uri, both set by the constructor.
 */
package top.pivot.community.ui.tagdetail;

import android.net.Uri;

public class RefreshTagDescEvent {
    public RefreshTagDescEvent(String desc, Uri uri) {
        this.desc = desc;
        this.uri = uri;
    }

    public String desc;
    public Uri uri;
}

/*
 * Maps a TagDcp layout id to a holder: the text layout gets TadDcpTextHolder, while the common
 * layout and any other id get TadDcpHolder. Each holder is built with the same layout id it was
 * chosen by.
 */
package top.pivot.community.ui.tagdetail;

import android.view.ViewGroup;

import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class TagDcpHolderFactory {
    public static BaseViewHolder generateViewHolder(ViewGroup parent, @TagDcp int tagDcpType) {
        BaseViewHolder<ShowJson> holder;
        switch (tagDcpType) {
            case TagDcp.TAG_DCP_COMMON:
                holder = new TadDcpHolder(parent, tagDcpType);
                break;
            case TagDcp.TAG_DCP_MORE_TEXT:
                holder = new TadDcpTextHolder(parent, tagDcpType);
                break;
            default:
                holder = new TadDcpHolder(parent, tagDcpType);
                break;
        }
        return holder;
    }
}

/*
 * Source-only annotation that marks an int as one of the two layout ids that TagDcpHolderFactory
 * uses to choose a holder.
 */
package top.pivot.community.ui.tagdetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.pivot.community.R;

@Retention(RetentionPolicy.SOURCE)
public @interface TagDcp {
    int TAG_DCP_COMMON = R.layout.item_tagdetail_dcp;
    int TAG_DCP_MORE_TEXT = R.layout.item_tagdetail_dcp_text;
}

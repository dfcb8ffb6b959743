/*
 * Binds a title and content pair into a row, giving the first row an 8dp top margin. Content
 * containing "http" or "HTTP" is coloured as a link and made clickable. Such content opens through
 * a system VIEW intent when it ends in "pdf" and in WebActivity otherwise. Any other content gets
 * the plain text colour and no click listener.
 */
package top.pivot.community.ui.tagdetail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.webview.WebActivity;

public class TadDcpHolder extends BaseViewHolder<ShowJson> {

    TextView tv_title;

    TextView tv_content;

    public TadDcpHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public TadDcpHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ShowJson item, int position) {
        // Both branches set the margin, because holders are reused. A view bound at position 0
        // would otherwise keep its 8dp margin at other positions.
        if (0 == position) {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).setMargins(0,
                    UIUtils.dpToPx(8), 0, 0);
        } else {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).setMargins(0,
                    0, 0, 0);
        }
        tv_title.setText(item.title);
        tv_content.setText(item.content);
        tv_content.setMaxLines(1);
        // Content must not be null. The check is case-sensitive for these two spellings and
        // matches anywhere in the text, so "Http" stays plain while "see http..." becomes a link.
        if (item.content.contains("http") || item.content.contains("HTTP")) {
            tv_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check is case-sensitive, so content ending in "PDF" opens in
                    // WebActivity instead.
                    if (item.content.endsWith("pdf")) {
                        Uri uri = Uri.parse(item.content);
                        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                        itemView.getContext().startActivity(viewIntent);
                        return;
                    }
                    WebActivity.open(itemView.getContext(), item.content);
                }
            });
        } else {
            tv_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            // The listener is cleared so that a reused view from a link row stops reacting to
            // taps.
            tv_content.setOnClickListener(null);
        }
    }
}

/*
 * Fills the title and content text views from a ShowJson and nothing more.
 */
package top.pivot.community.ui.tagdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class TadDcpTextHolder extends BaseViewHolder<ShowJson> {

    TextView tv_title;

    TextView tv_content;

    public TadDcpTextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public TadDcpTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ShowJson json, int position) {
        tv_title.setText(json.title);
        tv_content.setText(json.content);
    }
}

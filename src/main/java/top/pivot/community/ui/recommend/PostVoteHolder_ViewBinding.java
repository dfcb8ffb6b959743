/*
 * Binds PostVoteHolder's three extra views after the base binding has run, and clears them on
 * unbind after the base unbind. findRequiredViewAsType throws, naming the field in its message,
 * when the layout lacks one of the ids or the view has another type.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;

public class PostVoteHolder_ViewBinding<T extends PostVoteHolder> extends PostBaseHolder_ViewBinding<T> {
    public PostVoteHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.vote_option_container = Utils.findRequiredViewAsType(source, R.id.vote_option_container, "field 'vote_option_container'", LinearLayout.class);
        target.vote_count = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'vote_count'", TextView.class);
        target.tv_news_content = Utils.findRequiredViewAsType(source, R.id.tv_news_content, "field 'tv_news_content'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.vote_option_container = null;
        target.vote_count = null;
        target.tv_news_content = null;
    }
}

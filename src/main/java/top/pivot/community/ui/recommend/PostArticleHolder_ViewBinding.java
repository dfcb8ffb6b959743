/*
 * Extends the base holder binding with the article row's title, cover and text-block views. The
 * constructor binds the base fields through super and then these three. unbind lets super clear
 * the base fields before nulling these. The target is read before super.unbind drops the shared
 * reference, so the nulling still reaches the holder.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class PostArticleHolder_ViewBinding<T extends PostArticleHolder> extends PostBaseHolder_ViewBinding<T> {
    public PostArticleHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        target.ll_text = Utils.findRequiredView(source, R.id.ll_text, "field 'll_text'");
    }

    @Override
    public void unbind() {
        T target = (T) this.target;

        super.unbind();

        target.tv_title = null;
        target.wiv_cover = null;
        target.ll_text = null;

    }
}

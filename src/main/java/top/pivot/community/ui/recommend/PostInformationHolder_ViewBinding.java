/*
 * Binds the event-line container, its text view and the market chart of the event post holder onto
 * the base holder's bindings, and nulls them on unbind.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.chart.InformationMarketView;

public class PostInformationHolder_ViewBinding<T extends PostInformationHolder> extends PostBaseHolder_ViewBinding<T> {

    public PostInformationHolder_ViewBinding(T t, View source) {
        super(t, source);

        t.ll_information = Utils.findRequiredView(source, R.id.ll_information, "field 'll_information'");
        t.tv_information = Utils.findRequiredViewAsType(source, R.id.tv_information, "field 'tv_information'", TextView.class);
        // marketView must be an InformationMarketView in the layout. The typed lookup fails at
        // construction if the view has any other class.
        t.marketView = Utils.findRequiredViewAsType(source, R.id.marketView, "field 'marketView'", InformationMarketView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;

        super.unbind();
        t.ll_information = null;
        t.tv_information = null;
        t.marketView = null;
    }
}

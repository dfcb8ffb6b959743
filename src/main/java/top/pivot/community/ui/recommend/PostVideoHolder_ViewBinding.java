/*
 * Extends the base post binding with the video cover. It stores the cover image in the holder and
 * sends taps and long presses on both the cover image and its frame to the holder's onClick and
 * onLongClick. unbind lets the base clear its own bindings first, then clears the cover field and
 * detaches all four listeners.
 */
package top.pivot.community.ui.recommend;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class PostVideoHolder_ViewBinding<T extends PostVideoHolder> extends PostBaseHolder_ViewBinding<T> {

    /**
     * Both views are kept only so unbind can remove their listeners.
     */
    private View flCoverView;

    private View wivCoverView;

    public PostVideoHolder_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // findRequiredView followed by castView keeps the view as a plain View for the listeners
        // while still checking its class for the field.
        view = Utils.findRequiredView(source, R.id.wiv_cover, "field 'wiv_cover', method 'onClick', and method 'onLongClick'");
        target.wiv_cover = Utils.castView(view, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        wivCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The holder's return value decides whether the long press is consumed; false lets
                // the view carry on with its normal handling.
                return target.onLongClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_cover, "method 'onClick' and method 'onLongClick'");
        flCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.wiv_cover = null;

        wivCoverView.setOnClickListener(null);
        wivCoverView.setOnLongClickListener(null);
        wivCoverView = null;

        flCoverView.setOnClickListener(null);
        flCoverView.setOnLongClickListener(null);
        flCoverView = null;
    }
}

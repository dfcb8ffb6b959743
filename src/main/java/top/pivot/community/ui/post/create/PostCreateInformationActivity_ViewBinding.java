/*
 * Binds the information-post screen's views straight to fields of a PostCreateInformationActivity
 * and sends clicks on five views to its onClick(View), which must tell them apart by the clicked
 * view's id. Unlike the sibling bindings it has no parent binding: it keeps the target itself and
 * implements Butter Knife's Unbinder. The constructor fills the activity's fields and the private
 * listener-holder fields. unbind() clears both and then drops the target, so a second call fails
 * fast instead of working on cleared state.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.FlowLayout;

public class PostCreateInformationActivity_ViewBinding<T extends PostCreateInformationActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind(); a null value marks the bindings as
     * already cleared.
     */
    protected T target;

    public PostCreateInformationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id. For example, a layout without R.id.tv_time
        // makes construction fail with a message naming field 'tv_time', so every id here must
        // exist in the inflated layout.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_option, "field 'tv_option' and method 'onClick'");
        target.tv_option = Utils.castView(view, R.id.tv_option, "field 'tv_option'", TextView.class);
        tvOptionView = view;
        // The debouncing listener drops a click that arrives before the previous click's re-enable
        // step has run on the main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.iv_original = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'iv_original'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_original, "field 'll_original' and method 'onClick'");
        // ll_original is bound as a plain View, so no cast check is needed before storing it on
        // the activity.
        target.ll_original = view;
        llOriginalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        target.fl_tags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'fl_tags'", FlowLayout.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        // back, ll_time and iv_arrow only trigger onClick and get no activity field; their private
        // fields keep them reachable for unbind().
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time, "method 'onClick'");
        llTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_arrow, "method 'onClick'");
        ivArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a repeated unbind(), when the view fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tv_option = null;
        target.iv_original = null;
        target.ll_original = null;
        target.tv_text_count = null;
        target.et_content = null;
        target.fl_tags = null;
        target.tv_time = null;

        // Listeners are detached before the references are dropped, so the views stop holding the
        // activity through the anonymous listeners.
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
        backView.setOnClickListener(null);
        backView = null;
        llTimeView.setOnClickListener(null);
        llTimeView = null;
        ivArrowView.setOnClickListener(null);
        ivArrowView = null;

        // Cleared last, so any later unbind() hits the guard above.
        this.target = null;
    }

    private View tvOptionView;
    private View llOriginalView;
    private View backView;
    private View llTimeView;
    private View ivArrowView;
}

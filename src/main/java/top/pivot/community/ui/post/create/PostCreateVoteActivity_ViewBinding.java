/*
 * Binds the vote-post screen on top of the base binding. The PostCreateVoteActivity gets its text
 * field and its InputVoteOption view, and clicks on back, tv_option, btn_add_an_option and
 * ll_original all go to its onClick(View). unbind() runs the parent's teardown before clearing
 * these fields and listeners.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.post.InputVoteOption;

public class PostCreateVoteActivity_ViewBinding<T extends PostCreateVoteActivity> extends PostCreateBaseActivity_ViewBinding<T> {
    public PostCreateVoteActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.ed_text = Utils.findRequiredViewAsType(source, R.id.ed_text, "field 'ed_text'", EditText.class);
        // Construction fails if input_vote_option is not an InputVoteOption, with field
        // 'input_vote_option' in the exception message.
        target.input_vote_option = Utils.findRequiredViewAsType(source, R.id.input_vote_option, "field 'input_vote_option'", InputVoteOption.class);
        // The four click-only views keep private references because the activity has no fields for
        // them and unbind() must reach them.
        View view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_option, "method 'onClick'");
        tvOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_an_option, "method 'onClick'");
        addOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_original, "method 'onClick'");
        llOriginalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Captured before super.unbind() so clearing ed_text and input_vote_option does not depend
        // on this.target after the parent's teardown.
        T target = this.target;

        super.unbind();
        target.ed_text = null;
        target.input_vote_option = null;

        // Detaching each listener stops the view from holding the activity through the anonymous
        // listener once the screen is gone.
        backView.setOnClickListener(null);
        backView = null;
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        addOptionView.setOnClickListener(null);
        addOptionView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
    }

    private View backView;
    private View tvOptionView;
    private View addOptionView;
    private View llOriginalView;
}

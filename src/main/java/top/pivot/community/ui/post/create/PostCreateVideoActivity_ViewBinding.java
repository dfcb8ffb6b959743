/*
 * Binds the video-post screen on top of the base binding, wiring six PostCreateVideoActivity
 * fields and eight click sources to one onClick(View), which must switch on the clicked view's id.
 * Four views (iv_img_add, iv_video_cover, iv_play, iv_del) are fields and click sources at once,
 * and each is looked up only once. back, tv_option, fl_video_bg and ll_original only report
 * clicks. unbind() tears down the parent first, then clears the fields and detaches every listener
 * this class attached.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class PostCreateVideoActivity_ViewBinding<T extends PostCreateVideoActivity> extends PostCreateBaseActivity_ViewBinding<T> {
    public PostCreateVideoActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // One lookup serves both bindings: the plain View goes to imgAddView for unbind(), and the
        // cast copy goes to the activity field.
        View view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'iv_img_add' and method 'onClick'");
        target.iv_img_add = Utils.castView(view, R.id.iv_img_add, "field 'iv_img_add'", ImageView.class);
        imgAddView = view;
        // The debouncing listener skips a click that arrives before the previous click's re-enable
        // step has run on the main thread, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // fl_video is stored as a plain View with no listener, so only the other video views bound
        // below report clicks.
        target.fl_video = Utils.findRequiredView(source, R.id.fl_video, "field 'fl_video'");
        view = Utils.findRequiredView(source, R.id.iv_video_cover, "field 'iv_video_cover' and method 'onClick'");
        // Cast to WebImageView; a plain ImageView under iv_video_cover makes castView throw with
        // field 'iv_video_cover' in its message.
        target.iv_video_cover = Utils.castView(view, R.id.iv_video_cover, "field 'iv_video_cover'", WebImageView.class);
        ivVideoCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
        target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
        ivPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_duration has a field but no click handler, and it gets no entry in the listener
        // cleanup of unbind().
        target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_del, "field 'iv_del' and method 'onClick'");
        target.iv_del = Utils.castView(view, R.id.iv_del, "field 'iv_del'", ImageView.class);
        ivDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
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
        // fl_video_bg is click-only, so afterwards it can be reached only through flVideoBgView.
        view = Utils.findRequiredView(source, R.id.fl_video_bg, "method 'onClick'");
        flVideoBgView = view;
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
        // Read before super.unbind() so the field clearing below does not depend on what the
        // parent leaves in this.target.
        T target = this.target;

        super.unbind();
        target.iv_img_add = null;
        target.fl_video = null;
        target.iv_video_cover = null;
        target.iv_play = null;
        target.tv_duration = null;
        target.iv_del = null;

        // Each listener is cleared so the view stops holding the activity through the anonymous
        // listener, and then the holder field is dropped.
        imgAddView.setOnClickListener(null);
        imgAddView = null;
        ivVideoCoverView.setOnClickListener(null);
        ivVideoCoverView = null;
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;
        ivDelView.setOnClickListener(null);
        ivDelView = null;
        backView.setOnClickListener(null);
        backView = null;
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        flVideoBgView.setOnClickListener(null);
        flVideoBgView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
    }

    private View imgAddView;
    private View ivVideoCoverView;
    private View ivPlayView;
    private View ivDelView;
    private View backView;
    private View tvOptionView;
    private View flVideoBgView;
    private View llOriginalView;
}

/*
 * Binds four clickable views of a UCropActivity layout to the activity's reset, crop, resetRotate
 * and rotateByAngle methods. The constructor finds each view by id under source, keeps a reference
 * and installs a debouncing click listener that calls the target. unbind, called once afterwards,
 * detaches every listener and clears the references so this binding no longer holds the activity
 * or its views.
 */
package com.yalantis.ucrop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.image.R;

public class UCropActivity_ViewBinding<T extends UCropActivity> implements Unbinder {
    protected T target;

    private View resetView;
    private View cropView;
    private View resetRotateView;
    private View rotateByAngleView;

    public UCropActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent under source; the description string names
        // the bound method in that error.
        view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
        // Each view is kept in a field only so unbind can later remove its listener.
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.reset();
            }
        });
        view = Utils.findRequiredView(source, R.id.crop, "method 'crop'");
        cropView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.crop();
            }
        });
        view = Utils.findRequiredView(source, R.id.wrapper_reset_rotate, "method 'resetRotate'");
        resetRotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.resetRotate();
            }
        });
        view = Utils.findRequiredView(source, R.id.wrapper_rotate_by_angle, "method 'rotateByAngle'");
        rotateByAngleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.rotateByAngle();
            }
        });
    }

    @Override
    public void unbind() {
        // target serves as the bound flag: it is nulled last, so a second unbind fails here
        // instead of reaching the already nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        resetView.setOnClickListener(null);
        resetView = null;

        cropView.setOnClickListener(null);
        cropView = null;

        resetRotateView.setOnClickListener(null);
        resetRotateView = null;

        rotateByAngleView.setOnClickListener(null);
        rotateByAngleView = null;

        target = null;
    }
}

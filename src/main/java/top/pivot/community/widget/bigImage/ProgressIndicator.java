/*
 * Supplies a progress view for a BigImageView and receives start, progress and finish events.
 */
package top.pivot.community.widget.bigImage;

import android.view.View;

public interface ProgressIndicator {
    void onStart();
    void onProgress(int progress);
    void onFinish();

    View getView(BigImageView bigImageView);
}

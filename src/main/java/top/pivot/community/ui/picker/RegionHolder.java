/*
 * Holds the views of one region row in a RecyclerView list, a flag image, a name text and a
 * divider, looked up by ButterKnife from the row view.
 */
package top.pivot.community.ui.picker;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import top.pivot.community.R;

public class RegionHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.flag)
    AppCompatImageView flag;

    @BindView(R.id.name)
    AppCompatTextView name;

    @BindView(R.id.divider)
    View divider;

    RegionHolder(View itemView) {
        super(itemView);
        // The binding must run here, before any adapter reads the three fields.
        ButterKnife.bind(this, itemView);
    }

}

/*
 * Adapter for feature cards built on HeaderAdapter. It uses a single view type, inflates each row
 * from item_feature_content into a FeatureContentHolder, and binds it to the FeatureJson at the
 * given position in mDataList.
 */
package top.pivot.community.ui.tag.feature;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.tag.feature.FeatureJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class FeatureContentAdapter extends HeaderAdapter<FeatureJson> {
    public FeatureContentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Every row shares view type 0, so any holder can be recycled for any item.
        return 0;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new FeatureContentHolder(parent, R.layout.item_feature_content);
    }
}

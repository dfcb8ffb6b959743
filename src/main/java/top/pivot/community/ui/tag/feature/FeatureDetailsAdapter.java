/*
 * Shows a single-type list of feature entries, each with an image, an auto-resizing name and a
 * "new" marker. Whether the marker shows depends on a JSON map from description to version, kept
 * in common preferences under "key_feature_detail_version". An entry seen for the first time has
 * its version recorded and shows no marker. An entry whose stored version differs from its current
 * one shows the marker. Tapping an entry that has a scheme URL opens that URL, stores the current
 * version and hides the marker.
 */
package top.pivot.community.ui.tag.feature;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.json.tag.feature.FeatureJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

public class FeatureDetailsAdapter extends HeaderAdapter<FeatureJson> {

    public FeatureDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new FeatureDetailsHolder(parent, R.layout.item_feature_details);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        FeatureJson item = mDataList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getViewType(int position) {
        // Every row has the same type, so every row is built from item_feature_details.
        return 0;
    }

    class FeatureDetailsHolder extends BaseViewHolder<FeatureJson> {
        WebImageView wiv_img;
        AutoResizeTextView tv_name;
        View iv_new;

        public FeatureDetailsHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public FeatureDetailsHolder(View view) {
            super(view);
        }

        @Override
        public void bind(FeatureJson item, int position) {
            // This sets the smallest size the name may shrink to when it does not fit.
            tv_name.setMinTextSize(4);
            wiv_img.setImageURI(item.img_url);
            tv_name.setText(item.description);
            // The text colour is chosen anew at every bind, following the current night or day
            // skin mode.
            if (SkinUtils.isNightMode()) {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.CT_1_night));
            } else {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.CT_1));
            }
            iv_new.setVisibility(showNewIcon(item.description, item.version) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry without a scheme URL ignores taps and keeps its marker.
                    if (!TextUtils.isEmpty(item.scheme_url)) {
                        Uri uri = Uri.parse(item.scheme_url);
                        OpenActivityUtils.handleUri(itemView.getContext(), uri, false);
                        // After this the stored version equals the entry's version, so showNewIcon
                        // returns false for it until the version changes.
                        saveVersion(item.description, item.version);
                        iv_new.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // 判断是否显示新图标
    private boolean showNewIcon(String description, int version) {
        // An empty description never shows the marker and is never recorded.
        if (TextUtils.isEmpty(description)) return false;
        String versionJson = AppInstances.getCommonPreference().getString("key_feature_detail_version",
                "");
        if (!TextUtils.isEmpty(versionJson)) {
            try {
                Map<String, Integer> detailVersion = JSON.parseObject(versionJson, Map.class);
                if (detailVersion != null && !detailVersion.isEmpty()) {
                    // Example: if 2 is stored and the item's version is 3, this returns true. If 3
                    // is stored, it returns false.
                    if (detailVersion.containsKey(description)) {
                        return detailVersion.get(description) != null
                                && detailVersion.get(description).intValue() != version;
                    } else {
                        // 版本中没这个描述，添加到缓存
                        saveVersion(description, version);
                        return false;
                    }
                }
            } catch (Exception e) {
                // Stored JSON that cannot be parsed hides the marker and is left unchanged here.
                return false;
            }
        } else {
            // 缓存中不存在，则添加
            saveVersion(description, version);
            return false;
        }
        // This is reached when the stored map is null or empty; the description is then not
        // recorded.
        return false;
    }


    /**
     * Reads the whole map, sets this description's version and writes the map back with apply. If
     * the stored JSON cannot be parsed, it is replaced by a new map holding only this entry.
     */
    private void saveVersion(String description, int version) {
        if (TextUtils.isEmpty(description)) return;
        Map<String, Integer> detailVersion = null;
        String versionJson = AppInstances.getCommonPreference().getString("key_feature_detail_version", "");
        if (!TextUtils.isEmpty(versionJson)) {
            try {
                detailVersion = JSON.parseObject(versionJson, Map.class);
            } catch (Exception e) {
            }
        }
        if (detailVersion == null) {
            detailVersion = new HashMap<>();
        }
        detailVersion.put(description, version);
        AppInstances.getCommonPreference().edit().putString("key_feature_detail_version",
                JSON.toJSONString(detailVersion)).apply();
    }
}

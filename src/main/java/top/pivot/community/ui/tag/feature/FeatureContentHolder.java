/*
 * Fills one feature card with the description, a small avatar with its vtype badge, the author
 * name and a rounded cover image, and adds two click targets. Tapping the avatar opens the member
 * page for uid, and tapping elsewhere on the card routes scheme_url through OpenActivityUtils.
 */
package top.pivot.community.ui.tag.feature;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsania.image.loader.FrescoLoader;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.tag.feature.FeatureJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.avatar.SmallAvatarView;

public class FeatureContentHolder extends BaseViewHolder<FeatureJson> {
    TextView tv_desc;
    SmallAvatarView wiv_avatar;
    AutoResizeTextView tv_name;
    ImageView wiv_img;

    public FeatureContentHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public FeatureContentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final FeatureJson item, int position) {
        tv_desc.setText(item.description);
        wiv_avatar.setSmall(true);
        wiv_avatar.setImageURI(item.avatar_url);
        wiv_avatar.setVType(item.vtype);
        wiv_avatar.setVTypeWidthHeight(UIUtils.dpToPx(13f), UIUtils.dpToPx(13f));
        // The image is loaded at the ImageView's layout-params size with the shared corner radius
        // and shows the avatar placeholder while it loads.
        FrescoLoader.with()
                .resize(wiv_img.getLayoutParams().width, wiv_img.getLayoutParams().height)
                .url(item.img_url)
                .cornersRadius(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_radius))
                .placeholder(itemView.getContext().getResources().getDrawable(R.drawable.ic_placeholder_avatar))
                .into(wiv_img);
        // The name may shrink to a minimum text size of 6 to fit its space.
        tv_name.setMinTextSize(6f);
        tv_name.setText(item.user_name);
        // Listeners are set on every bind, so a recycled holder acts on the item it now shows. An
        // empty uid makes the avatar tap do nothing.
        wiv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.uid)) {
                    MemberDetailActivity.open(itemView.getContext(), item.uid);
                }
            }
        });
        // The name colour is read from the skin resources at bind time, so rows bound after a skin
        // change use its colour.
        tv_name.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card without a scheme_url does nothing when tapped; otherwise the string is
                // parsed to a Uri and handled with the flag false.
                if (!TextUtils.isEmpty(item.scheme_url)) {
                    Uri uri = Uri.parse(item.scheme_url);
                    OpenActivityUtils.handleUri(itemView.getContext(), uri, false);
                }
            }
        });
    }
}

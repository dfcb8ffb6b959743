/*
 * Shows a member's avatar image with a small verification badge laid over it. Each subclass names
 * its layout through getLayoutId, and the constructors inflate that layout into this frame and
 * bind wiv_avatar and iv_v. setUser then passes the avatar address to the image view and the
 * member's type to setVType, which picks the badge. The protected hideVTag flag, which subclasses
 * set, overrides that choice.
 */
package top.pivot.community.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import top.pivot.community.R;
import top.pivot.community.json.MemberJson;
import top.pivot.community.widget.WebImageView;

public abstract class AvatarView extends FrameLayout {
    WebImageView wiv_avatar;
    ImageView iv_v;

    private MemberJson memberJson;
    protected boolean hideVTag;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getLayoutId runs from the superclass constructor, before subclass fields are set, so it
        // must return a constant. The layout must contain wiv_avatar and iv_v, or binding fails.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // A host layout may give this view the id of its inner wiv_avatar; bind the inner one.
        int id = getId();
        setId(NO_ID);
        ButterKnife.bind(this);
        setId(id);
    }

    public void setUser(MemberJson member) {
        // A null member is ignored, so the previous image and badge stay in place.
        if (member == null) {
            return;
        }
        memberJson = member;
        setImageURI(member.avatar);
        setVType(member.vtype);
    }

    public void setImageURI(String imageURI) {
        wiv_avatar.setImageURI(imageURI);
    }

    public void setVType(int vtype) {
        // hideVTag takes priority over any vtype. Otherwise only types 2 to 5 show a badge; for
        // example, 3 uses ic_v_blue. Any other value hides the badge with INVISIBLE, which keeps
        // its space in the layout.
        if (hideVTag) {
            // 隐藏标识：不显示 V，并使用默认圆形背景作为头像
            iv_v.setVisibility(INVISIBLE);
            wiv_avatar.getHierarchy().setPlaceholderImage(null);
            wiv_avatar.setImageResource(R.drawable.bg_circle_aaaaaa);
        } else if (vtype == 2) {
            iv_v.setImageResource(R.drawable.ic_v);
            iv_v.setVisibility(VISIBLE);
        } else if (vtype == 3) {
            iv_v.setImageResource(R.drawable.ic_v_blue);
            iv_v.setVisibility(VISIBLE);
        } else if (vtype == 4) {
            iv_v.setImageResource(R.drawable.ic_v_talent);
            iv_v.setVisibility(VISIBLE);
        } else if (vtype == 5) {
            iv_v.setImageResource(R.drawable.ic_v_pivot);
            iv_v.setVisibility(VISIBLE);
        } else {
            iv_v.setVisibility(INVISIBLE);
        }
    }

    public void setVTypeWidthHeight(int width, int height) {
        // The badge's current layout params are edited in place and set again so the new size
        // takes effect.
        ViewGroup.LayoutParams layoutParams = iv_v.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv_v.setLayoutParams(layoutParams);
    }

    public abstract int getLayoutId();
}

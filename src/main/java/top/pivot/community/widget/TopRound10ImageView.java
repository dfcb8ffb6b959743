/*
 * An image view whose hierarchy rounds the top-left and top-right corners with a 10dp radius and
 * keeps the bottom corners square.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import top.pivot.community.utils.UIUtils;

public class TopRound10ImageView extends WebImageView
{

    public TopRound10ImageView(Context context)
    {
        super(context);
        init();
    }

    public TopRound10ImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TopRound10ImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super, so this freshly built hierarchy replaces the one
     * the superclass set up; the radii order is top-left, top-right, bottom-right, bottom-left.
     */
    public void init()
    {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources
                ());
        RoundingParams params = new RoundingParams();
        params.setCornersRadii(UIUtils.dpToPx(10), UIUtils.dpToPx(10), 0, 0);
        builder.setRoundingParams(params);
        setHierarchy(builder.build());
    }
}

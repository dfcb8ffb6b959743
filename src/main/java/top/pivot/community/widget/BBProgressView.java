package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import top.pivot.community.R;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.UIUtils;

/**
 * A two-sided ratio bar: the left segment gets a width in proportion to the progress given, and
 * each side gets a colour and an end icon. The full width is fixed when the view is built, as the
 * screen width minus 30dp. A user setting decides whether red is on the left and green on the
 * right, or the other way round.
 */
public class BBProgressView extends FrameLayout {

    @BindView(R.id.view_left)
    View  view_left;
    @BindView(R.id.iv_left)
    ImageView  iv_left;
    @BindView(R.id.view_right)
    View  view_right;
    @BindView(R.id.iv_right)
    ImageView  iv_right;

    int totalWidth;

    public BBProgressView(Context context) {
        super(context);
        init();
    }

    public BBProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view before binding, because the bound fields only exist once
     * that layout is attached.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bb_progress,this);
        ButterKnife.bind(this);
        // Computed once from the screen rather than from the measured size, so it assumes the bar
        // spans the screen less 30dp of margin.
        totalWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(30);
    }

    /**
     * progress is a fraction of the full width; for example, with totalWidth 990px, 0.4 gives the
     * left segment (int)(990 * 0.4) = 396px.
     */
    public void setProgress(float progress) {

        int leftwidth = (int) (totalWidth * progress);
        // The cast holds only while view_left's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_left.getLayoutParams();
        layoutParams.width = leftwidth;
        leftwidth = totalWidth - leftwidth;
        view_left.setLayoutParams(layoutParams);
        // Colours and icons are applied again on every call, so a change to the setting shows up
        // at the next update.
        if (SettingManager.getInstance().getUpRed()){
            view_left.setBackgroundColor(getResources().getColor(R.color.FBPT_1));
            iv_left.setImageResource(R.drawable.ic_red_left);
            view_right.setBackgroundColor(getResources().getColor(R.color.FBPT_4));
            iv_right.setImageResource(R.drawable.ic_green_right);
        }else {
            view_left.setBackgroundColor(getResources().getColor(R.color.FBPT_4));
            iv_left.setImageResource(R.drawable.ic_green_left);
            view_right.setBackgroundColor(getResources().getColor(R.color.FBPT_1));
            iv_right.setImageResource(R.drawable.ic_red_right);
        }
    }
}

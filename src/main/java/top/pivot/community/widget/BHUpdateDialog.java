/*
 * Shows an app update notice in an AlertDialog built from a custom layout. The layout has a header
 * image, a version title, release notes, an update button and a close icon. The constructor
 * inflates the layout, binds its views with ButterKnife and wires the buttons. The setters change
 * the click and dismiss callbacks and cancelability. showDialog fills in the texts, shows the
 * dialog and then sizes its window.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class BHUpdateDialog {

    private Context mContext;
    private AlertDialog dialog;
    private View.OnClickListener mOnClickListener;

    private boolean mCancelable = true;

    private DialogInterface.OnDismissListener mOnDismissListener;
    @BindView(R.id.wiv_title)
    WebImageView wiv_title;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    public BHUpdateDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        dialog.setView(view);
        ButterKnife.bind(this, view);
        dialog.setView(view);

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button dismisses the dialog only when a click listener is set and the
                // dialog is cancelable. A non-cancelable dialog stays open after the click.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                    if (mCancelable) {
                        dialog.dismiss();
                    }
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The header is 270dp wide with height fixed at 0.42738095 of that width. Where 270dp is
        // 810px, the height is (int)(810*0.42738095) = 346px.
        int contentWidth = UIUtils.dpToPx(270);
        int contentHeight = (int) (UIUtils.dpToPx(270) * 0.42738095f);

        // The cast requires the header image's parent in dialog_update to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wiv_title.getLayoutParams();
        lp.width = contentWidth;
        lp.height = contentHeight;
        wiv_title.setLayoutParams(lp);
        wiv_title.setImageResource(R.drawable.ic_update_title);

        // Outside taps never close the dialog; the back key follows setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Reads the field when the dismiss happens, so setOnDismissListener may be called after
        // construction.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * When false, this also hides the close icon. Passing true later does not make the icon
     * visible again.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        dialog.setCancelable(mCancelable);

        if (!mCancelable) {
            iv_close.setVisibility(View.GONE);
        }
    }

    public void showDialog(String info, String version) {
        tv_content.setText(info);
        // For version "2.1" the title reads "New Version:v2.1".
        tv_title.setText("New Version:v" + version);
        dialog.show();
        // The width, gravity and transparent background are applied after show(), on the dialog's
        // window.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = UIUtils.dpToPx(270);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.scrollbar_transparent);
    }
}

/*
 * Wraps a support AlertDialog around one inflated content view that holds a title, a message, a
 * cancel view and a confirm view; callers reach it only through the nested Builder, because the
 * constructor and every setter on the outer class are private. The Builder creates the dialog as
 * soon as it is constructed, each of its setters writes straight into those views or into the
 * dialog and returns the builder, and show() displays the result. Cancel and confirm clicks always
 * dismiss the dialog before the caller's listener runs. The dialog keeps a single key listener, so
 * setDisableKeyBack and setOnKeyListener overwrite each other and whichever is called last takes
 * effect.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class BHAlertDialog {

    private AlertDialog alertDialog;
    private View contentView;

    private BHAlertDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_content_view, null);
        alertDialog = new AlertDialog.Builder(context).create();
        // The window background is replaced so the dialog uses the white_color_bg drawable instead
        // of the theme's default frame.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);
        alertDialog.setView(contentView);
    }

    private void setCancelText(String cancel) {
        ((TextView) contentView.findViewById(R.id.dialog_cancel)).setText(cancel);
    }

    private void setConfirmText(String confirm) {
        TextView tv_confirm = contentView.findViewById(R.id.dialog_confirm);
        if (TextUtils.equals("DELETE", confirm)) {
            // The label must be exactly "DELETE" (case-sensitive; TextUtils.equals also accepts
            // null) to get the CR colour; any other label keeps the colour from the layout.
            tv_confirm.setTextColor(alertDialog.getContext().getResources().getColor(R.color.CR));
        }
        tv_confirm.setText(confirm);
    }

    private void setCancelListener(View.OnClickListener cancelListener) {
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(cancelListener);
    }

    private void setConfirmListener(View.OnClickListener confirmListener) {
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(confirmListener);
    }

    private void setDialogMessage(String message) {
        ((TextView) contentView.findViewById(R.id.dialog_msg)).setText(message);
    }

    private void setDialogTitle(String title) {

        TextView contentTitle = contentView.findViewById(R.id.dialog_title);
        // The title view becomes visible only when a title is set; a dialog built without setTitle
        // keeps whatever visibility the layout declares.
        contentTitle.setVisibility(View.VISIBLE);
        contentTitle.setText(title);
    }

    private void setHideCancelButton(boolean hideCancelButton) {
        contentView.findViewById(R.id.dialog_cancel).setVisibility(
                hideCancelButton ? View.GONE : View.VISIBLE);
    }

    //设置 对于 keyback 的处理
    private void setDisableKeyBack(final boolean disableKeyBack) {
        // The listener returns disableKeyBack for every key, not just back, so true swallows all
        // key events; a later setOnKeyListener call replaces this listener.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return disableKeyBack;
            }
        });
    }

    private void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        alertDialog.setOnKeyListener(onKeyListener);
    }

    private void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener dialogDismissListener) {
        alertDialog.setOnDismissListener(dialogDismissListener);
    }

    private void show() {
        // Calling show() while the dialog is already visible dismisses it and shows it again,
        // which also fires any dismiss listener.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
        // The width is set after show(). For example, on a 1080 px wide screen where dpToPx(40)
        // returns 120, the dialog is 960 px wide and its height follows its content.
        alertDialog.getWindow().setLayout(UIUtils.getScreenWidth() - UIUtils.dpToPx(40.0F), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private boolean isShowIng() {
        return alertDialog.isShowing();
    }

    private void dismiss() {
        alertDialog.dismiss();
    }

    //默认 确认和 取消会消失 不需要手动调用
    public static class Builder {
        private BHAlertDialog sdAlertDialog;

        public Builder(Context context) {
            // The dialog and its views exist from this point, so every setter acts on real views
            // and may be called in any order before show().
            sdAlertDialog = new BHAlertDialog(context);
        }

        public Builder(Context context, String title, String message) {
            this(context);
            // Going through setTitle also makes the title view visible.
            setTitle(title);
            setMessage(message);
        }

        public Builder setMessage(String message) {
            sdAlertDialog.setDialogMessage(message);
            return this;
        }

        public Builder setTitle(String title) {
            sdAlertDialog.setDialogTitle(title);
            return this;
        }

        public Builder setHideCancelButton(boolean hideCancelButton) {
            sdAlertDialog.setHideCancelButton(hideCancelButton);
            return this;
        }

        public Builder setCancel(String cancel, final View.OnClickListener cancelListener) {
            sdAlertDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, so the caller's listener runs after it has
                    // closed; passing a null listener makes the button a plain close button.
                    sdAlertDialog.dismiss();
                    if (cancelListener == null) return;
                    cancelListener.onClick(view);
                }
            });
            sdAlertDialog.setCancelText(cancel);
            return this;
        }

        public Builder setConfirm(String confirm, final View.OnClickListener confirmListener) {
            sdAlertDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as the cancel button: dismiss first, then an optional callback.
                    sdAlertDialog.dismiss();
                    if (confirmListener == null) return;
                    confirmListener.onClick(view);
                }
            });
            sdAlertDialog.setConfirmText(confirm);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            sdAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        public Builder setDisableKeyBack(boolean disableKeyBack) {
            sdAlertDialog.setDisableKeyBack(disableKeyBack);
            return this;
        }

        /**
         * 如果设置了onKeyListener, 那么DisableKeyBack 就无效了
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            // Order matters: calling setDisableKeyBack after this method replaces this listener
            // again.
            sdAlertDialog.setOnKeyListener(onKeyListener);
            return this;
        }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener dialogDismissListener) {
            sdAlertDialog.setOnDismissListener(dialogDismissListener);
            return this;
        }

        public void show() {
            // The dialog can be shown again after it has been dismissed, because the builder keeps
            // the same instance.
            sdAlertDialog.show();
        }

        public boolean isShowing() {
            return sdAlertDialog.isShowIng();
        }
    }
}

/*
 * Builds and shows a bottom sheet for entering a group name, used both to create and to rename a
 * group. The OK view's selected state acts as an enabled flag. A text watcher sets it whenever the
 * trimmed input is non-empty, and the OK handler does nothing while it is unset. A name of one to
 * five characters is passed to the callback before the sheet is dismissed. Any dismissal hides the
 * keyboard and clears the field.
 */
package top.pivot.community.ui.follow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.DeleteEditText;

public class FollowGroupCreateDialog {

    public static void showBottomSheetDialog(final Activity context, String title, String okTitle, final DialogOkCallback callback) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_create_group, null);
        final DeleteEditText et_name = (DeleteEditText) view.findViewById(R.id.et_name);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_cancel.setText(title);
        }
        if (!TextUtils.isEmpty(okTitle)) {
            tv_ok.setText(okTitle);
        }
        // The heading switches to the rename title only when okTitle exactly equals the
        // group_modify string; any other okTitle keeps the layout's heading.
        if (TextUtils.equals(okTitle, context.getResources().getString(R.string.group_modify))) {
            tv_title.setText(context.getResources().getString(R.string.group_modify_title));
        }
        // Starts disabled because the field is empty when the sheet opens.
        tv_ok.setSelected(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UIUtils.hideSoftInput(context);
                et_name.setText("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ok.isSelected()) {
                    UIUtils.hideSoftInput(context);
                    String name = et_name.getText().toString().trim();
                    // Checked after trimming: "  abcdef " becomes six characters and fails with a
                    // toast, leaving the sheet open for editing, while "ab" passes.
                    if (TextUtils.isEmpty(name) || name.length() < 1 || name.length() > 5) {
                        ToastUtil.showLENGTH_SHORT(context.getResources().getString(R.string.group_name_limit));
                        return;
                    }
                    // The callback runs before dismiss, and dismissing then clears the field
                    // through the dismiss listener.
                    callback.ok(name);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = et_name.getText().toString().trim();
                tv_ok.setSelected(!TextUtils.isEmpty(name));
            }
        });
        et_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Either of these two key codes hides the keyboard. Returning false lets the field
                // still handle the key itself.
                if (keyCode == 84 || keyCode == 66) {
                    Util.hideSoftInput(context);
                }
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // The keyboard request waits 200 ms after show so the sheet's window and field are in
        // place, since asking at once may be ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_name, 0);
            }
        }, 200);
    }

    public interface DialogOkCallback {
        void ok(String name);
    }
}

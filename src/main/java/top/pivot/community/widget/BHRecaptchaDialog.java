/*
 * Shows a reCAPTCHA page in a web view inside an AlertDialog and passes the token the page returns
 * to the caller. init() builds the dialog, sizes the web view and hooks the page-finished, token
 * and dismiss events. showDialog() stores the token listener, shows the dialog, loads the page and
 * gives the window the same size as the web view. Closing the dialog by any path (the close icon,
 * a token, or another dismiss) runs the dismiss listener and destroys the web view.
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
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.melsania.jsbridge.WebInit;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.webview.BHWebView;
import top.pivot.community.webview.OnRecaptchaListener;

public class BHRecaptchaDialog {

    private Context mContext;
    private AlertDialog dialog;
    BHWebView webview;
    View progressBar;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnRecaptchaListener onRecaptchaListener;
    ImageView iv_close;

    public BHRecaptchaDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_recaptcha, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(inflate);
        ButterKnife.bind(this, inflate);


        dialog.setView(inflate);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Touches outside do not close the dialog; it closes through the close icon, a returned
        // token, or another call to dismiss.
        dialog.setCanceledOnTouchOutside(false);

        ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();

        // Height over width decides the size. At 1080×2340 the ratio is about 2.17, above 16/9, so
        // the height is 0.7 × 2340 = 1638 and the width 0.65 × 1638 = 1064. At 1080×1920 the ratio
        // equals 16/9, which is not above it, so 0.8 gives 1536 × 998.
        float cd = (float) UIUtils.getScreenHeight() / UIUtils.getScreenWidth();

        if (cd > (float) 16 / 9) {
            layoutParams.height = (int) (UIUtils.getScreenHeight() * 0.7);
        } else {
            layoutParams.height = (int) (UIUtils.getScreenHeight() * 0.8);
        }

        layoutParams.width = (int) (layoutParams.height * 0.65);


        // The width is capped at the screen width, so a wide height times 0.65 cannot overflow
        // horizontally.
        if (layoutParams.width > UIUtils.getScreenWidth()) {
            layoutParams.width = UIUtils.getScreenWidth();
        }
        webview.setLayoutParams(layoutParams);
        WebInit.init(webview, null, "2.0.6");

        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress indicator is hidden once the first page finishes loading and is not
                // shown again.
                progressBar.setVisibility(View.GONE);
            }
        });


        webview.setOnRecaptchaListener(new OnRecaptchaListener() {
            @Override
            public void onRecaptcha(String token) {
                // The dialog is closed before the token is forwarded; that close also triggers the
                // dismiss listener below, which destroys the web view.
                dialog.dismiss();
                if (onRecaptchaListener != null) {
                    onRecaptchaListener.onRecaptcha(token);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
                // Destroys the web view on every dismiss, after the caller's own dismiss listener
                // has run.
                webview.destroy();
            }
        });
        // Drops the title bar; this is requested before the dialog is first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void showDialog(OnRecaptchaListener onRecaptchaListener) {
        this.onRecaptchaListener = onRecaptchaListener;
        dialog.show();
        // The page loads only after the dialog is shown, and the token listener is stored before
        // that so an early token is not lost.
        webview.loadUrl("https://api.app.example/api/recaptcha");
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();


        // Same size rule as init(), so the window matches the web view it contains.
        float cd = (float) UIUtils.getScreenHeight() / UIUtils.getScreenWidth();

        if (cd > (float) 16 / 9) {
            attributes.height = (int) (UIUtils.getScreenHeight() * 0.7);
        } else {
            attributes.height = (int) (UIUtils.getScreenHeight() * 0.8);
        }
        attributes.width = (int) (attributes.height * 0.65);
        if (attributes.width > UIUtils.getScreenWidth()) {
            attributes.width = UIUtils.getScreenWidth();
        }

        attributes.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(attributes);
        // A transparent background removes the default dialog frame around the web view.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.scrollbar_transparent);

    }
}

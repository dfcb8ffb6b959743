/*
 * Shows a blocking progress overlay inside an activity's content view and finds it again by the id
 * view_progress_hub. The static showProgressHUB methods resolve the root activity through
 * UIUtils.getRootActivity. They either reuse an existing overlay by only updating its message, or
 * inflate a new one and add it to android.R.id.content. dismiss removes the overlay and isShowing
 * checks for it. Because the view returns true from onTouchEvent, touches it receives are not
 * passed to the views beneath it.
 */
package top.pivot.community.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * 需要用到的时候自定义loading 可以弹开来
 */
public class SDProgressHUD extends FrameLayout
{
    private TextView textMessage;

    /**
     * Inflates its layout into itself; hideBackground clears the background of the viewProgressHub
     * child by setting resource 0.
     */
    private SDProgressHUD(Context context, boolean hideBackground)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sd_progress_hud, this, true);
        textMessage = (TextView) findViewById(R.id.textProgress);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        if (hideBackground)
        {
            findViewById(R.id.viewProgressHub).setBackgroundResource(0);
        }
    }

    private void show()
    {
    }

    private void dismiss()
    {
    }

    public static SDProgressHUD showProgressHUB(Activity activity)
    {
        return showProgressHUB(activity, null, false);
    }

    public static SDProgressHUD showProgressHUB(Activity activity, String message)
    {
        return showProgressHUB(activity, message, false);
    }

    public static SDProgressHUD showProgressHUB(Activity activity, boolean hideBackground)
    {
        return showProgressHUB(activity, null, hideBackground);
    }

    /**
     * All public overloads end here; a null or empty message hides the text line.
     */
    private static SDProgressHUD showProgressHUB(Activity activity, String message, boolean
            hideBackground)
    {
        activity = UIUtils.getRootActivity(activity);

        // An overlay already present is reused with only its message changed, so hideBackground
        // has no effect then, and this method never adds a second overlay to the same content
        // view.
        SDProgressHUD hub = (SDProgressHUD) getActivityHubView(activity);
        if (hub != null)
        {
            hub.updateMessage(message);
            return hub;
        }
        hub = new SDProgressHUD(activity, hideBackground);
        hub.updateMessage(message);
        ViewGroup root = getActivityRootView(activity);
        LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // This id is what getActivityHubView, and through it isShowing, dismiss and updateMessage,
        // look up, so it must be set before the view is added.
        hub.setId(R.id.view_progress_hub);
        root.addView(hub);
        hub.show();
        return hub;
    }

    private static View getActivityHubView(Activity activity)
    {
        return activity.findViewById(android.R.id
                .content)
                .findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup getActivityRootView(Activity activity)
    {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public static boolean isShowing(Activity activity)
    {
        return getActivityHubView(activity) != null;
    }


    /**
     * Returns quietly for a null or finishing activity, or when no overlay is found.
     */
    public static void dismiss(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        if (activity.isFinishing())
        {
            return;
        }
        activity = UIUtils.getRootActivity(activity);
        SDProgressHUD hub = (SDProgressHUD) getActivityHubView(activity);
        if (hub == null)
        {
            return;
        }
        hub.dismiss();
        ViewGroup root = getActivityRootView(activity);
        root.removeView(hub);
    }

    public static void updateMessage(Activity activity, String message)
    {
        SDProgressHUD hub = (SDProgressHUD) getActivityHubView(UIUtils.getRootActivity(activity));
        if (hub == null)
        {
            return;
        }
        hub.updateMessage(message);

    }

    /**
     * A null or empty message hides the text view instead of showing it empty.
     */
    private void updateMessage(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            textMessage.setVisibility(View.GONE);
        }
        else
        {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(message);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
}

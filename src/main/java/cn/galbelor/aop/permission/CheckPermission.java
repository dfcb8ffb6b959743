/*
 * Runs one check per call. check() finds the ungranted permissions and may explain them first.
 * request() then adds a headless RequestFragment that carries the item and the listener and makes
 * the system request. The fragment's callbacks come back to onRequestDone() after the system
 * dialog, or straight to finish() after the settings page. finish() removes the fragment before it
 * tells the listener. Only one request fragment exists at a time, found by FRAGMENT_TAG, and every
 * step uses the activity given to instance().
 */
package cn.galbelor.aop.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks an item's runtime permissions and asks for the missing ones:
 * {@code CheckPermission.instance(activity).check(item, listener)}. A permission the user turned
 * down before is first explained with the item's rationale. When some stay refused the item's
 * denied message names them and, if the item wants it, offers the app's settings page; coming back
 * from there checks again. The listener hears granted only when all are granted.
 */
public class CheckPermission {
    /**
     * Tag under which the request fragment is added, so a later request can find and drop a
     * leftover one.
     */
    private static final String FRAGMENT_TAG = "cn.galbelor.aop.permission.request";
    /**
     * Request codes that tell the permission answer apart from the settings page's result in
     * RequestFragment.
     */
    private static final int REQUEST_PERMISSIONS = 0x5e1;
    private static final int REQUEST_SETTINGS = 0x5e2;

    private final Activity activity;

    private CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermission instance(Activity activity) {
        return new CheckPermission(activity);
    }

    public void check(final PermissionItem item, final PermissionListener listener) {
        final List<String> missing = missing(item);
        if (missing.isEmpty()) {
            listener.permissionGranted();
            return;
        }
        // Before API 23 there is no runtime request, so a still-missing permission can't be asked
        // for and runIgnorePermission alone decides the answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (item.runIgnorePermission) {
                listener.permissionGranted();
            } else {
                listener.permissionDenied();
            }
            return;
        }
        boolean explain = false;
        // OR over all missing permissions, so one that was refused before is enough. For example,
        // camera refused before and microphone never asked gives true.
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // The dialog can't be cancelled, so its only way out is on to the request. Without a
        // rationale text the request is made at once.
        if (explain && !TextUtils.isEmpty(item.rationalMessage)) {
            new AlertDialog.Builder(activity)
                    .setMessage(item.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(TextUtils.isEmpty(item.rationalButton) ? activity.getString(android.R.string.ok) : item.rationalButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    request(item, missing, listener);
                                }
                            })
                    .show();
        } else {
            request(item, missing, listener);
        }
    }

    /**
     * Returns the item's permissions that are not granted now, in the item's order. An item with
     * no permissions gives an empty list, which check() reports as granted.
     */
    private List<String> missing(PermissionItem item) {
        List<String> missing = new ArrayList<>();
        for (String permission : item.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * executePendingTransactions() makes the add happen now, because Fragment.requestPermissions
     * needs the fragment attached to its activity.
     */
    private void request(PermissionItem item, List<String> permissions, PermissionListener listener) {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment old = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.item = item;
        fragment.listener = listener;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    /**
     * Ignores the result arrays and re-reads the grant state of all the item's permissions. With
     * no denied text a refusal goes straight to the listener. Otherwise the message is
     * deniedMessage followed by one line per still-missing label.
     */
    private void onRequestDone(final RequestFragment fragment) {
        final PermissionItem item = fragment.item;
        List<String> missing = missing(item);
        if (missing.isEmpty()) {
            finish(fragment, true);
            return;
        }
        if (TextUtils.isEmpty(item.deniedMessage)) {
            finish(fragment, false);
            return;
        }
        StringBuilder message = new StringBuilder(item.deniedMessage);
        for (String permission : missing) {
            message.append('\n').append(label(permission));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(fragment, false);
                    }
                });
        // Without needGotoSetting the dialog offers only Cancel, which reports denied. Settings
        // are started from the fragment so their result reaches RequestFragment.onActivityResult.
        // If starting them throws, denied is reported at once.
        if (item.needGotoSetting) {
            builder.setPositiveButton(TextUtils.isEmpty(item.settingText) ? activity.getString(android.R.string.ok) : item.settingText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            try {
                                fragment.startActivityForResult(intent, REQUEST_SETTINGS);
                            } catch (Exception e) {
                                finish(fragment, false);
                            }
                        }
                    });
        }
        builder.show();
    }

    /**
     * Reads the listener before the removal and removes only a fragment that is still added.
     * commitAllowingStateLoss lets this run after the activity has saved its state.
     */
    private void finish(RequestFragment fragment, boolean granted) {
        PermissionListener listener = fragment.listener;
        if (fragment.isAdded()) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (granted) {
            listener.permissionGranted();
        } else {
            listener.permissionDenied();
        }
    }

    /**
     * The name the system gives the permission, else the last part of its constant.
     */
    private String label(String permission) {
        try {
            PackageManager pm = activity.getPackageManager();
            CharSequence label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            if (!TextUtils.isEmpty(label) && !permission.contentEquals(label)) {
                return label.toString();
            }
        } catch (Exception ignored) {
        }
        // For example, 'android.permission.CAMERA' gives 'CAMERA'. A name without a dot comes back
        // whole, since lastIndexOf gives -1 and substring starts at 0.
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    /**
     * Receives the answers of the permission request and of the settings page for its activity.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set by request() right after construction. A fragment the system recreates has them
         * null, which is why both callbacks check owner.
         */
        CheckPermission owner;
        PermissionItem item;
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS && owner != null) {
                owner.onRequestDone(this);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SETTINGS && owner != null) {
                // The result code is ignored; only the grant state read now decides granted or
                // denied.
                owner.finish(this, owner.missing(item).isEmpty());
            }
        }
    }
}

/*
 * Collects the app version name, a device identifier, the current network kind and the packer's
 * channel, hashes text with SHA-1, and passes keyboard calls on to UIUtils. Each lookup falls back
 * to a fixed value ("", "none" or a new UUID) instead of throwing, so callers can put the result
 * straight into a header.
 */
package top.pivot.community.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.meituan.android.walle.WalleChannelReader;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Facts about the app and the device that go into request headers, and the soft keyboard.
 */
public class Util {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The phone's IMEI when it may be read, else ANDROID_ID, else a random UUID (the caller keeps
     * what it gets, so it stays the same afterwards).
     */
    public static String getDeviceID(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId throws SecurityException when the app lacks the phone-state
                // permission. The catch turns that, and any other failure, into the ANDROID_ID
                // fallback.
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE, or no phone
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Every call that gets this far makes a new UUID, so the value stays the same only
            // through the copy the caller stores.
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" (another cellular kind), "other" or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected yet all
        // give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Network types other than Wi-Fi and mobile give "other" without any look at the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // Cellular subtypes not listed above, including NETWORK_TYPE_UNKNOWN, give "mobile".
            default:
                return "mobile";
        }
    }

    /**
     * The channel written into the APK by the packer, "none" when there is none.
     */
    public static String getPackageChannel(Context context) {
        String channel = null;
        try {
            channel = WalleChannelReader.getChannel(context);
        } catch (Exception e) {
        }
        // Any failure reading the channel is swallowed, so an unreadable channel and an absent one
        // both give "none".
        return TextUtils.isEmpty(channel) ? "none" : channel;
    }

    /**
     * SHA-1 of the UTF-8 bytes as 40 lower-case hex digits; "" for null.
     */
    public static String shaEncrypt(String text) {
        if (text == null) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The 20 digest bytes become 40 hex characters through StringUtil.toHex. A missing
            // SHA-1 provider gives "".
            return StringUtil.toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * These behave exactly as the UIUtils methods, so callers that use Util need not import
     * UIUtils.
     */
    public static void showSoftInput(EditText editText, Context context) {
        UIUtils.showSoftInput(editText, context);
    }

    public static void hideSoftInput(Activity activity) {
        UIUtils.hideSoftInput(activity);
    }
}

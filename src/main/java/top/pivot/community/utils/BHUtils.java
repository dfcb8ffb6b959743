/*
 * Static helpers used across screens. Most turn counts, prices and amounts into short display
 * strings with k/m/b or 亿/万 suffixes. The rest is Android glue: clipboard, installing a downloaded
 * package, opening the store or app settings, version comparison, up/down colours, toasts,
 * visible-screen names and newline trimming. Formatters that use DecimalFormat build a fresh
 * instance per call, pinned to Locale.US, so the decimal point is always '.' whatever the device
 * locale, and no state is shared between calls. The colour and drawable pairs read SettingManager
 * on every call, so a changed setting applies on the next call.
 */
package top.pivot.community.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.melsania.base.BaseApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import top.pivot.community.AppController;
import top.pivot.community.R;

/**
 * Holds only static methods and no fields, so nothing needs to be created or initialised before
 * use.
 */
public class BHUtils {
    /**
     * Returns true when the running device's API level is at least buildVersion; copyTxt uses it
     * to pick the clipboard API.
     */
    public static boolean isBuildVersionCompatibleWith(int buildVersion) {
        if (Build.VERSION.SDK_INT >= buildVersion) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts of 1000 or more are divided by 1000 and shown with at most one decimal plus "k". For
     * example, 1234 gives 1.234, which becomes "1.2k", and 1000 gives "1k" because '#' drops
     * trailing zeros. Smaller values, including negatives, are returned as plain integers.
     */
    public static String getNumStyle(int i) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (i >= 1000) {
            df.applyPattern("#.#");
            String dbStr = df.format(i / 1000f);
            return dbStr + "k";
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * Uses four size bands. From 10,000,000 up, integer division truncates, so 12,345,678 gives
     * "12m". From 1,000,000 up, one decimal is kept, so 2,345,678 gives "2.3m". From 10,000 up,
     * truncation applies again, so 56,789 gives "56k". From 1000 up, 1234 gives "1.2k". Anything
     * below 1000 is printed as is.
     */
    public static String getTagMembers(int i) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (i >= 10000000) {
            long tagLong = i / 1000000;
            String tagStr = tagLong + "m";
            return tagStr;
        } else if (i >= 1000000) {
            df.applyPattern("#.#");
            String dbStr = df.format(i / 1000000f);
            return dbStr + "m";
        } else if (i >= 10000) {
            long tagLong = i / 1000;
            String tagStr = tagLong + "k";
            return tagStr;
        } else if (i >= 1000) {
            df.applyPattern("#.#");
            String dbStr = df.format(i / 1000f);
            return dbStr + "k";
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * The value is taken as hundredths. For example, 12345 becomes 123.45 and prints as "123.45".
     * From 1000 after scaling, one decimal plus "k" is used, so 250000 becomes 2500, then 2.5, and
     * prints as "2.5k".
     */
    public static String getPvtStyle(long value) {
        //long到String
        float pvt = value / 100f;
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (pvt >= 1000f) {
            df.applyPattern("#.#");
            String dbStr = df.format(pvt / 1000f);
            return dbStr + "k";
        } else {
            df.applyPattern("#.##");
            String dbStr = df.format(pvt);
            return dbStr;
        }
    }

    /**
     * Builds a pattern of "#." followed by unit '#' characters, so unit 3 gives "#.###" and
     * 1.23456 prints as "1.235". Zero or negative unit rounds to a whole number with the "#"
     * pattern.
     */
    public static String getCoin(double coin, int unit) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (unit > 0) {
            String str = "#.";
            for (int i = 0; i < unit; i++) {
                str = str + "#";
            }
            df.applyPattern(str);
            return df.format(coin);
        } else {
            df.applyPattern("#");
            String rightNow = df.format(coin);
            return rightNow;
        }
    }

    /**
     * Positive prices below 10 keep up to four decimals and prices of 10 or more keep up to two.
     * Exactly zero shows the "-.--" placeholder. Negative values and NaN fail every comparison, so
     * they fall through to String.valueOf.
     */
    public static String getPrice(float price) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (price > 0 && price < 10) {
            df.applyPattern("#.####");
            return df.format(price);
        } else if (price >= 10) {
            df.applyPattern("#.##");
            return df.format(price);
        } else if (price == 0) {
            return "-.--";
        } else {
            return String.valueOf(price);
        }
    }

    /**
     * Non-zero values keep up to two decimals without padding, so 1.5 gives "1.5". Zero alone
     * returns the padded literal "0.00".
     */
    public static String getPercent(double d) {
        if (d != 0) {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
            df.applyPattern("#.##");
            String rightNow = df.format(d);
            return rightNow;
        } else {
            return "0.00";
        }
    }

    /**
     * The thresholds compare the absolute value strictly, so the sign survives scaling and exactly
     * 1000 stays unscaled as "1000.00". For example, 1500 becomes 1.5, then Math.round(150)/100
     * gives 1.5, which prints as "1.50k". Likewise -2,500,000 gives "-2.50m". The pattern always
     * prints two decimals and at least one integer digit. Any exception returns "--".
     */
    public static String getMoney(double d) {
        DecimalFormat df;
        long roundRight;
        double rightNow;
        String money = "";
        try {
            if (Math.abs(d) > 1000000000) {
                d = d / 1000000000;
                money = "b";
            } else if (Math.abs(d) > 1000000) {
                d = d / 1000000;
                money = "m";
            } else if (Math.abs(d) > 1000) {
                d = d / 1000;
                money = "k";
            }
            df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
            df.applyPattern("###########0.00");
            roundRight = Math.round(d * 100);
            rightNow = (double) roundRight / 100;
            return df.format(rightNow) + money;
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * Shows up to eight decimals with trailing zeros dropped and no grouping separators.
     */
    public static String getPositionMoney(double d) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        df.applyPattern("#.########");
        return df.format(d);
    }

    /**
     * Above 100,000,000 the 亿 figure is built from digits rather than rounded. Taking 123,456,789
     * as an example, the integer part is 1, the tens-of-millions digit is 2 and the millions digit
     * is 3, giving "1.23亿"; the remaining digits are truncated. Above 10,000 the value is shown in
     * 万 with one decimal, so 25,000 gives "2.5万". Everything else, including negatives, keeps up
     * to two decimals with no unit.
     */
    public static String getTotalMoney(double d) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (d > 100000000) {
            int a = (int) (d / 100000000);//亿
            int b = (int) ((d % 100000000) / 10000000);//千万个
            int c = (int) ((d % 10000000) / 1000000);//百万个
            return a + "" + "." + b + c + "亿";
        } else if (d > 10000) {
            df.applyPattern("#.#");
            String dbStr = df.format(d / 10000);
            return dbStr + "万";
        } else {
            df.applyPattern("#.##");
            String dbStr = df.format(d);
            return dbStr + "";
        }
    }

    /**
     * Mirrors the 亿 branch of getTotalMoney for both signs, formatting a negative from its
     * absolute value with a "-" prefix. The bounds differ by sign: exactly 100,000,000 falls to
     * the comma branch as "100,000,000", while -100,000,000 gives "-1.00亿". Values between the
     * bounds use grouping, so 1234567.891 gives "1,234,567.89".
     */
    public static String getCommaMoney(double d) {
        if (d > 100000000) {
            int a = (int) (d / 100000000);//亿
            int b = (int) ((d % 100000000) / 10000000);//千万个
            int c = (int) ((d % 10000000) / 1000000);//百万个
            return a + "" + "." + b + c + "亿";
        } else if (d <= -100000000) {
            double absD = Math.abs(d);
            int a = (int) (absD / 100000000);//亿
            int b = (int) ((absD % 100000000) / 10000000);//千万个
            int c = (int) ((absD % 10000000) / 1000000);//百万个
            return "-" + a + "" + "." + b + c + "亿";
        } else {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
            df.applyPattern("#,###.##");
            String dbStr = df.format(d);
            return dbStr;
        }
    }

    //两位小数带逗号
    public static String getTwoDecimalCommaMoney(double d) {
        // Pattern "#,###.##" groups thousands and keeps at most two decimals, dropping trailing
        // zeros.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        df.applyPattern("#,###.##");
        String dbStr = df.format(d);
        return dbStr;
    }

    /**
     * Precision grows as the magnitude shrinks. Above 10 in absolute value, "#.00" always prints
     * two decimals, so 12.3 gives "12.30". Down to just above 0.01 up to four decimals are kept,
     * and down to just above 0.0001 up to six. Anything smaller, including zero, keeps up to
     * eight.
     */
    public static String getMarketMoney(float f) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (Math.abs(f) > 10) {
            df.applyPattern("#.00");
            return df.format(f);
        } else if (Math.abs(f) > 0.01) {
            df.applyPattern("#.####");
            return df.format(f);
        } else if (Math.abs(f) > 0.0001) {
            df.applyPattern("#.######");
            return df.format(f);
        } else {
            df.applyPattern("#.########");
            return df.format(f);
        }
    }

    /**
     * Unlike getMarketMoney, this compares the signed value. Any negative or zero input therefore
     * takes the eight-decimal branch.
     */
    public static String getBTCETH(float f) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (f > 10) {
            df.applyPattern("#.##");
            return df.format(f);
        } else if (f > 1) {
            df.applyPattern("#.####");
            return df.format(f);
        } else {
            df.applyPattern("#.########");
            return df.format(f);
        }
    }

    /**
     * 复制文本
     *
     * @param targetTxt
     */
    public static void copyTxt(String targetTxt) {
        // The content ClipboardManager with ClipData exists from HONEYCOMB on; older devices use
        // the text ClipboardManager's setText. The application context is used, so no Activity is
        // needed.
        if (BHUtils.isBuildVersionCompatibleWith(Build.VERSION_CODES.HONEYCOMB)) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text_label", targetTxt);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(targetTxt);
        }
    }

    public static void openApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            String authority = "top.pivot.community.fileprovider";
            // The authority must match a FileProvider declared by the app. The file must also lie
            // in one of that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            data = FileProvider.getUriForFile(context, authority, file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, type);
        context.startActivity(intent);
    }

    /**
     * Compares a dotted version string against the built-in "2.0.6". A remote version with more
     * segments always counts as newer. With equal counts, segments are compared left to right
     * numerically: "2.1.0" gives true at the second segment, while "2.0.6" itself gives false. A
     * version with fewer segments returns false. Empty input returns false; a non-numeric segment
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean checkNeedUpdate(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        String currentVersion = "2.0.6";
        String[] vlocalstr = currentVersion.split("\\.");
        String[] vurlstr = url.split("\\.");
        if (vlocalstr != null && vurlstr != null) {
            int vlocalsize = vlocalstr.length;
            int vurlsize = vurlstr.length;
            if (vurlsize > vlocalsize) {
                return true;
            } else if (vlocalsize == vurlsize) {
                for (int i = 0; i < vlocalsize; i++) {
                    if (Integer.parseInt(vurlstr[i]) > Integer.parseInt(vlocalstr[i])) {
                        return true;
                    } else if (Integer.parseInt(vurlstr[i]) < Integer.parseInt(vlocalstr[i])) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public static Drawable getUpDrawable(Context cxt) {
        // When getUpRed is true, rises use the red tag and falls the green one, and
        // getDownDrawable swaps them. The two methods must stay inverse to each other.
        if (SettingManager.getInstance().getUpRed()) {
            return cxt.getResources().getDrawable(R.drawable.bg_tag_red_color);
        } else {
            return cxt.getResources().getDrawable(R.drawable.bg_tag_green_color);
        }
    }

    public static Drawable getDownDrawable(Context cxt) {
        if (SettingManager.getInstance().getUpRed()) {
            return cxt.getResources().getDrawable(R.drawable.bg_tag_green_color);
        } else {
            return cxt.getResources().getDrawable(R.drawable.bg_tag_red_color);
        }
    }

    /**
     * Maps a localized market label back to its currency code by comparing against the string
     * resources. A null or unmatched label defaults to "CNY".
     */
    public static String getActionByString(Context cxt, String str) {
        if (TextUtils.equals(cxt.getResources().getString(R.string.market_cny), str)) {
            return "CNY";
        } else if (TextUtils.equals(cxt.getResources().getString(R.string.market_usd), str)) {
            return "USD";
        } else if (TextUtils.equals(cxt.getResources().getString(R.string.market_btc), str)) {
            return "BTC";
        } else if (TextUtils.equals(cxt.getResources().getString(R.string.market_eth), str)) {
            return "ETH";
        }
        return "CNY";
    }

    /**
     * Finds the class name of what the user currently sees. With at most one top-level fragment
     * the Activity's name is used. Otherwise the first top fragment that has no more than one
     * child and is shown and user-visible is returned. For a top fragment with several children,
     * the first child with a visible hint under an unhidden parent is returned instead. If nothing
     * matches, or any exception is thrown, the method falls back to the context's class name.
     */
    public static String getSimpleName(Context context) {
        if (context instanceof FragmentActivity) {
            try {
                List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
                if (fragments.size() <= 1) {
                    return context.getClass().getSimpleName();
                }
                for (Fragment fgt : fragments) {
                    List<Fragment> subFgts = fgt.getChildFragmentManager().getFragments();
                    if (subFgts.size() <= 1) {
                        if (!fgt.isHidden() && fgt.getUserVisibleHint()) {
                            return fgt.getClass().getSimpleName();
                        }
                    } else {
                        for (Fragment subFgt : subFgts) {
                            if (subFgt.getUserVisibleHint() && !fgt.isHidden()) {
                                return subFgt.getClass().getSimpleName();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return context.getClass().getSimpleName();
    }

    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat answers the app-level notification switch across API levels.
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        boolean isOpened = notification.areNotificationsEnabled();
        return isOpened;
    }

    public static void openNotificationPermission(Context context) {
        Intent localIntent = new Intent();
        // Opens the system details screen for this app. The package Uri is what tells Settings
        // which app's page to show.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
        context.startActivity(localIntent);
    }

    /**
     * Picks one of four messages; isUser overrides the tag messages and isCancelOperation chooses
     * the cancel variant. The name is passed as the format argument of the chosen string.
     */
    public static void showSubscribeFollowToast(Context context, boolean isCancelOperation, boolean isUser, String name) {
        int tipRes = R.string.tag_joined_success;
        if (isCancelOperation) {
            tipRes = R.string.tag_joined_cancel;
        }
        if (isUser) {
            tipRes = R.string.member_followed_success;
            if (isCancelOperation) {
                tipRes = R.string.member_followed_cancel;
            }
        }
        ToastUtil.showLENGTH_SHORT(context.getResources().getString(tipRes, name));
    }


    public static void startGooglePlayStore(Context context, String url) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The literal "google" asks for this app's own store page rather than a URL. The market
        // Uri is pinned to the Play Store package. If startActivity throws, for example
        // ActivityNotFoundException when that package is absent, the same page opens on the web.
        // For any other url, failures to open it are swallowed.
        if (TextUtils.equals("google", url)) {
            String appPkg = context.getPackageName();
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                marketIntent.setPackage("com.android.vending");
                context.startActivity(marketIntent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPkg));
                context.startActivity(intent);
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static int getUpTextColor(Context cxt) {
        // The same red-up switch as getUpDrawable: CR marks rises when getUpRed is true, and
        // getDownTextColor mirrors it.
        if (SettingManager.getInstance().getUpRed()) {
            return cxt.getResources().getColor(R.color.CR);
        } else {
            return cxt.getResources().getColor(R.color.CT_4);
        }
    }

    public static int getDownTextColor(Context cxt) {
        if (SettingManager.getInstance().getUpRed()) {
            return cxt.getResources().getColor(R.color.CT_4);
        } else {
            return cxt.getResources().getColor(R.color.CR);
        }
    }

    /**
     * Chooses the dollar or the default money format string from the coin unit stored in
     * AppController. A null context yields an empty string.
     */
    public static String getFormatUSDCNY(Context ctx, String num) {
        if (ctx == null) {
            return "";
        }
        if (TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD")) {
            return ctx.getResources().getString(R.string.money_usd, num);
        } else {
            return ctx.getResources().getString(R.string.money, num);
        }
    }


    /**
     * Strips one leading and one trailing newline per call and recurses until neither end is a
     * newline; for example "\n\nab\n" becomes "\nab" and then "ab". Null and empty strings come
     * back unchanged.
     */
    public static String cropString(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int startIndex = 0;
        int endIndex = str.length();
        boolean isMatch = false;
        if (str.startsWith("\n")) {
            startIndex = str.indexOf("\n") + 1;
            isMatch = true;
        }

        if (str.endsWith("\n")) {
            endIndex = str.lastIndexOf("\n");
            isMatch = true;
        }

        if (!isMatch) {
            return str;
        }

        // A lone "\n" both starts and ends with a newline, giving startIndex 1 and endIndex 0. The
        // negative span returns it unchanged, which also stops the recursion.
        if (startIndex < 0 || endIndex > str.length() || (endIndex - startIndex) < 0) {
            return str;
        }

        return cropString(str.substring(startIndex, endIndex));
    }

    public static String getEmptyMsg() {
        // Fixed English text that is not read from resources, so it does not follow the device
        // language.
        return "Wow, empty yet";
    }

    public static String getNetErrorMsg() {
        return "We had some trouble getting to Pivot.";
    }

    /**
     * Tags 104 and 105 share "OT"; any tag not listed returns an empty string.
     */
    public static String getReferByTag(int tag) {
        String refer = "";
        switch (tag) {
            case 101:
                refer = "WS";
                break;
            case 102:
                refer = "WT";
                break;
            case 103:
                refer = "QQ";
                break;
            case 104:
            case 105:
                refer = "OT";
                break;
        }

        return refer;
    }

}

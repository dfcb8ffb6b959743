/*
 * Holds one check's settings, which CheckPermission reads through the package-private fields. An
 * item is built with the varargs constructor and the chained setters.
 */
package cn.galbelor.aop.permission;

/**
 * The runtime permissions to check together, and the texts of the dialogs that explain them.
 * Each setter returns the item, so they chain.
 */
public class PermissionItem {
    /**
     * Never null, because a null array becomes empty, which CheckPermission reports as granted
     * without asking. The passed array is kept as it is, not copied.
     */
    final String[] permissions;
    /**
     * A null or empty text turns its step off. No rationale text means no rationale dialog, and no
     * denied text means the refusal is reported at once. Empty button texts fall back to the
     * system OK.
     */
    String rationalMessage;
    String rationalButton;
    String deniedMessage;
    String settingText;
    /**
     * Both default to false: no settings button, and denied on systems without runtime
     * permissions.
     */
    boolean needGotoSetting;
    boolean runIgnorePermission;

    public PermissionItem(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    /** Shown before asking again for a permission the user has turned down before. */
    public PermissionItem rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    /** The button of the rationale dialog that goes on to ask. */
    public PermissionItem rationalButton(String button) {
        this.rationalButton = button;
        return this;
    }

    /** Shown, followed by the names of the permissions still missing, when some are refused. */
    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    /** Whether the refusal dialog offers to open the app's system settings to grant them there. */
    public PermissionItem needGotoSetting(boolean need) {
        this.needGotoSetting = need;
        return this;
    }

    /** The button of the refusal dialog that opens the settings. */
    public PermissionItem settingText(String text) {
        this.settingText = text;
        return this;
    }

    /**
     * On a system without runtime permissions (before Android 6.0) nothing can be asked: true
     * runs the granted path anyway, ignoring the check; false reports them denied.
     */
    public PermissionItem runIgnorePermission(boolean run) {
        this.runIgnorePermission = run;
        return this;
    }
}

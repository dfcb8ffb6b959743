/*
 * Holds one boolean setting, mirrored between a field and the common SharedPreferences under the
 * key "upred".
 */
package top.pivot.community.utils;

public class SettingManager {
    private String keyUpRed="upred";
    private boolean upRed;

    private static SettingManager sInstance;

    /**
     * The constructor loads the stored value, so getUpRed is valid as soon as the instance exists;
     * it defaults to false.
     */
    private SettingManager() {
        load();
    }

    public static SettingManager getInstance(){
        if (sInstance == null){
            sInstance = new SettingManager();
        }
        return sInstance;
    }

    public boolean getUpRed() {
        return upRed;
    }

    public void setUpRed(boolean upRed) {
        this.upRed = upRed;
        // The field is updated at once, while apply writes the preference asynchronously.
        AppInstances.getCommonPreference().edit().putBoolean(keyUpRed,upRed).apply();
    }

    private void load(){
        upRed = AppInstances.getCommonPreference().getBoolean(keyUpRed,false);
    }

}

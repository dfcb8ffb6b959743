package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.my.SettingActivity;
import top.pivot.SkinUtils;
import skin.support.SkinCompatManager;

/** J08: auto exchange, notifications, keep screen on, night mode across a restart and clear cache, as the settings show them. */
public class AccountJ08Test extends AccountJobs {
    @Test
    public void J08_settings() {
        MainActivity main = start();
        meTab(main);
        until("member loaded", () -> {
            click(main, R.id.ll_setting);
            return Screens.follow() instanceof SettingActivity;
        });
        SettingActivity settings = (SettingActivity) Screens.follow();
        String guestUid = AccountManager.getInstance().getId();

        // auto exchange as a guest: the stand-in refuses, the switch goes back, notifications untouched
        SwitchCompat notification = settings.findViewById(R.id.switch_compat_notification);
        SwitchCompat auto = settings.findViewById(R.id.switch_compat_auto_exchange);
        boolean notifying = notification.isChecked();
        assertEquals(top.pivot.community.utils.UIUtils.dpToPx(48), notification.getHeight());   // a row a finger finds, as Security's
        auto.performClick();
        until("refused", () -> "Please log in first".equals(toast()));
        assertFalse(auto.isChecked());
        assertEquals(notifying, notification.isChecked());
        assertFalse(user(guestUid).getBooleanValue("auto_transfer_pvtp"));

        // keep screen on and notifications are kept in the settings
        SwitchCompat screenOn = settings.findViewById(R.id.switch_compat_screen_on);
        screenOn.performClick();
        notification.performClick();
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("common", 0);
        assertEquals(screenOn.isChecked(), prefs.getBoolean("key_screen_on", true));
        assertEquals(notification.isChecked(), prefs.getBoolean("key_has_notification", true));

        // night mode: the skin changes and stays
        SwitchCompat night = settings.findViewById(R.id.switch_compat_night_mode);
        boolean wasNight = SkinUtils.isNightMode();
        assertEquals(wasNight, night.isChecked());
        // the title's layout colour CT_1 is shown from the skin: light in night, dark in day, without a restart
        TextView title = settings.findViewById(R.id.tv_title);
        assertEquals(ContextCompat.getColor(settings, wasNight ? R.color.CT_1_night : R.color.CT_1), title.getCurrentTextColor());
        night.performClick();
        until("skin changed", () -> SkinUtils.isNightMode() != wasNight);
        assertEquals(ContextCompat.getColor(settings, wasNight ? R.color.CT_1 : R.color.CT_1_night), title.getCurrentTextColor());
        if (wasNight) { // the app starts in the night skin the first time: back to night for the rest
            night.performClick();
            until("night skin", SkinUtils::isNightMode);
        }
        // a restart loads the saved skin
        try {
            java.lang.reflect.Field f = SkinCompatManager.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication()).loadSkin();
        assertTrue(SkinUtils.isNightMode());

        // clear cache: the size shown drops
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024 * 1024]);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        settings.finish();
        Screens.run(300);
        click(main, R.id.ll_setting);
        SettingActivity again = await(SettingActivity.class);
        until("cache size shown", () -> text(again, R.id.tvCacleSize).contains("M"));
        String before = text(again, R.id.tvCacleSize);
        click(again, R.id.ll_clean_cache);
        Screens.run(300);
        confirmDialog();
        until("cache cleared", () -> !before.equals(text(again, R.id.tvCacleSize)));
        assertFalse(junk.exists());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_compat_night_mode)).isChecked());

        // a member's auto exchange is saved on the stand-in
        JSONObject u = loginAs(main, "saver@mail.example", "secret44");
        again.finish();
        until("member loaded", () -> {
            click(main, R.id.ll_setting);
            return Screens.follow() instanceof SettingActivity && Screens.follow() != again;
        });
        SettingActivity mine = (SettingActivity) Screens.follow();
        mine.findViewById(R.id.switch_compat_auto_exchange).performClick();
        // saved on the stand-in, and its answer taken by the app (the member kept on the phone says so too)
        until("saved", () -> u.getBooleanValue("auto_transfer_pvtp") && String.valueOf(top.pivot.community.utils.AppInstances
                .getCommonPreference().getString("key_user_data", null)).contains("\"auto_transfer_pvtp\":true"));
        // left for a moment and back (paused, resumed): the switch keeps the change and nothing undoes it on the stand-in
        Screens.controller(mine).pause().resume();
        Screens.run(1000);
        assertTrue(((SwitchCompat) mine.findViewById(R.id.switch_compat_auto_exchange)).isChecked());
        assertTrue(u.getBooleanValue("auto_transfer_pvtp"));
    }
}

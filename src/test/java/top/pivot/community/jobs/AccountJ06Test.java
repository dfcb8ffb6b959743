/*
 * Drives the security-mail job on the booted app through the AccountJobs helpers. A member is
 * seeded and logged in, then Settings and Security are opened. A malformed address and a wrong
 * code are refused before a mailed code binds an address. A second code sent to the bound address
 * unbinds it, and a new address is then bound. Each step waits with await or until while the
 * looper runs, and results are checked on screen and in the member's JSONObject, which the server
 * changes in place.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.my.SettingActivity;
import top.pivot.community.ui.readmini.EmailActivity;
import top.pivot.community.ui.readmini.EmailChangeActivity;
import top.pivot.community.ui.readmini.EmailCodeActivity;
import top.pivot.community.ui.security.SecurityActivity;

/** J06: the security e-mail bound with a mailed code (a wrong one refused), then changed to another address. */
public class AccountJ06Test extends AccountJobs {
    @Test
    public void J06_securityEmailBindChangeUnbind() {
        MainActivity main = start();
        JSONObject u = loginAs(main, "owner@mail.example", "secret66");
        // The setting row is clicked again on each pass until Settings opens, since the Me tab may
        // not react before the member has loaded.
        until("member loaded", () -> {
            click(main, R.id.ll_setting);
            return Screens.follow() instanceof SettingActivity;
        });
        SettingActivity settings = (SettingActivity) Screens.follow();
        click(settings, R.id.ll_security);
        SecurityActivity security = await(SecurityActivity.class);
        assertNotNull(security);
        click(security, R.id.tv_link_email);
        // The looper must run before ShadowDialog reports the dialog opened by the link row as the
        // latest one.
        Screens.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick(); // CHANGE: another address
        EmailActivity email = await(EmailActivity.class);
        assertNotNull(email);
        type(email, R.id.et_email, "guard at mail");
        click(email, R.id.tv_confirm);
        assertEquals("Incorrect email format", toast());
        type(email, R.id.et_email, "guard@mail.example");
        click(email, R.id.tv_confirm);
        EmailCodeActivity codeScreen = await(EmailCodeActivity.class);
        assertNotNull(codeScreen);
        // The key joins a prefix and the address; mailed returns null until the server has stored
        // a code under it.
        String code = mailed("vc1|guard@mail.example");
        assertNotNull(code);
        // Picks a six-digit string that can never equal the mailed code: when the code is "000000"
        // the wrong one is "111111", otherwise it is "000000".
        typeCode(codeScreen, code.equals("000000") ? "111111" : "000000");
        click(codeScreen, R.id.tv_confirm);
        until("wrong code refused", () -> "Incorrect verification code".equals(toast()));
        typeCode(codeScreen, code);
        click(codeScreen, R.id.tv_confirm);
        EmailChangeActivity change = await(EmailChangeActivity.class);
        assertNotNull("bound", change);
        assertEquals("guard@mail.example", text(change, R.id.tv_email));
        // u is the very object the server keeps, so this reads the saved security mail without a
        // request.
        assertEquals("guard@mail.example", u.getString("security_mail"));

        // change: a code to the bound address unbinds it, then the new one is bound
        click(change, R.id.tv_change);
        EmailCodeActivity unbind = await(EmailCodeActivity.class);
        // Checks that the screen awaited is a new EmailCodeActivity and not the bind screen used
        // before.
        until("unbind screen", () -> unbind != codeScreen);
        typeCode(unbind, mailed("vc2|guard@mail.example"));
        click(unbind, R.id.tv_confirm);
        // The server records the unbind on the same member object, and the loop waits for that
        // change.
        until("unbound", () -> "".equals(u.getString("security_mail")));
        Screens.run(300);
        confirmDialog(); // SET a new one
        EmailActivity again = await(EmailActivity.class);
        assertNotNull(again);
        type(again, R.id.et_email, "guard2@mail.example");
        click(again, R.id.tv_confirm);
        // Waits for the server to store the new code, so the lookup two lines down never returns
        // null.
        until("code mailed", () -> mailed("vc1|guard2@mail.example") != null);
        EmailCodeActivity bind2 = await(EmailCodeActivity.class);
        typeCode(bind2, mailed("vc1|guard2@mail.example"));
        click(bind2, R.id.tv_confirm);
        until("bound again", () -> "guard2@mail.example".equals(u.getString("security_mail")));
        // The app's cached account must hold the new address too, not just the server record.
        assertEquals("guard2@mail.example", AccountManager.getInstance().getAccount().getSecurityMail());
    }
}

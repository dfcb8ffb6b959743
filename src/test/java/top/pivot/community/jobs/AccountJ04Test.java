package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.RegisterActivity;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.MyLikeMsgActivity;
import top.pivot.community.utils.StringUtil;

/** J04: a guest-gated action opens the login; sign up through the captcha and a mailed code, log out, log in again. */
public class AccountJ04Test extends AccountJobs {
    @Test
    public void J04_signUpLogOutLogInGuestGate() {
        TestApp.server.store.appConf.put("geetest", true); // the captcha step on the way
        MainActivity main = start();
        assertTrue(AccountManager.getInstance().getAccount().isGuest());
        // Kept to show later that sign-up replaced the guest's token.
        String guestSession = AccountManager.getInstance().getToken();

        // a guest-gated action: the likes list from the Me tab's messages opens LoginActivity
        meTab(main);
        click(main, R.id.fl_ring);
        MsgActivity msg = await(MsgActivity.class);
        assertNotNull(msg);
        click(msg, R.id.ll_msg_like);
        LoginActivity login = await(LoginActivity.class);
        assertNotNull("a guest is sent to log in", login);

        click(login, R.id.tv_register);
        RegisterActivity reg = await(RegisterActivity.class);
        assertNotNull(reg);
        Screens.run(500);
        // The region text picked; it is compared later, minus its first character, with the stored
        // region.
        String region = pickRegion(reg);
        // region and email on one line; Submit greyed until the form is filled
        assertTrue(Screens.sameLine(reg.findViewById(R.id.tv_region), reg.findViewById(R.id.et_email)));
        // Submit's background before the form is filled, compared once it is filled.
        int greyed = Screens.colour(reg.findViewById(R.id.tv_done).getBackground());
        String email = "newbie@mail.example";
        String code = requestCode(reg, region, email);
        type(reg, R.id.et_password, "secret99");
        assertTrue("the password is hidden", ((android.widget.TextView) reg.findViewById(R.id.et_password)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        // a wrong code is refused and nothing is stored
        type(reg, R.id.verify_edit, code.equals("000000") ? "111111" : "000000");
        // By now email, code and password are filled, so Submit no longer shows the greyed colour.
        assertNotEquals(greyed, Screens.colour(reg.findViewById(R.id.tv_done).getBackground()));
        click(reg, R.id.tv_done);
        until("wrong code refused", () -> "Incorrect verification code".equals(toast()));
        // The refused sign-up stored no member for the email.
        assertNull(Store.class.getSimpleName(), findMember(email));
        type(reg, R.id.verify_edit, code);
        click(reg, R.id.tv_done);

        // signed up: the gated action goes on, the stand-in keeps the user with the password hash
        assertNotNull("the action's callback ran", await(MyLikeMsgActivity.class));
        // Both auth screens finish once sign-up succeeds.
        assertTrue(login.isFinishing());
        assertTrue(reg.isFinishing());
        assertFalse(AccountManager.getInstance().getAccount().isGuest());
        JSONObject u = findMember(email);
        assertNotNull(u);
        // The stored region is the picked text without its first character.
        assertEquals(region.substring(1), u.getString("region"));
        // checkPassword is given the MD5 hex of the password, the form in which the app sends it.
        assertTrue(Store.checkPassword(u, StringUtil.toMD5Hex("secret99")));
        assertEquals(u.getString("uid"), AccountManager.getInstance().getId());
        assertFalse(guestSession.equals(AccountManager.getInstance().getToken()));

        // log out from the Me tab: the app is a guest again and the session is gone
        String session = AccountManager.getInstance().getToken();
        click(main, R.id.ll_logout);
        Screens.run(300);
        confirmDialog();
        until("logged out", () -> AccountManager.getInstance().getAccount().isGuest());
        // The sessions map is read while holding the store's monitor, as every read of the store
        // in these tests does.
        synchronized (TestApp.server.store) {
            assertFalse(TestApp.server.store.sessions.containsKey(session));
        }

        // log in again: a wrong password is refused, the right one lets in the same account
        click(main, R.id.ll_logout);
        // With the app a guest again, the same ll_logout click opens the login screen.
        login = await(LoginActivity.class);
        assertNotNull(login);
        pickRegion(login);
        int unfilled = Screens.colour(login.findViewById(R.id.tv_done).getBackground());   // Log in greyed until filled
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret98");
        assertNotEquals(unfilled, Screens.colour(login.findViewById(R.id.tv_done).getBackground()));
        click(login, R.id.tv_done);
        // A refused password leaves the app a guest.
        until("wrong password refused", () -> "Incorrect password".equals(toast()));
        assertTrue(AccountManager.getInstance().getAccount().isGuest());
        type(login, R.id.et_password, "secret99");
        click(login, R.id.tv_done);
        // An effectively final copy for the lambda, since login was reassigned above.
        LoginActivity l = login;
        until("logged in", () -> l.isFinishing());
        assertFalse(AccountManager.getInstance().getAccount().isGuest());
        // The login reaches the same uid that sign-up created.
        assertEquals(u.getString("uid"), AccountManager.getInstance().getId());
    }
}

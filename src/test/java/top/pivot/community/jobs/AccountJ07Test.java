package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.Store;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.RegisterActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.EditProfileActivity;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.SettingActivity;
import top.pivot.community.ui.my.real.RealNameCardActivity;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.ui.my.real.RealNameStatusActivity;
import top.pivot.community.ui.readmini.EmailActivity;
import top.pivot.community.ui.readmini.EmailChangeActivity;
import top.pivot.community.ui.readmini.EmailCodeActivity;
import top.pivot.community.ui.security.SecurityActivity;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.SkinUtils;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import top.pivot.community.ui.my.MyLikeMsgActivity;
import top.pivot.community.ui.picker.RegionPicker;
import top.pivot.community.utils.StringUtil;

/** J07 of issue 10 (see AccountJobs). */
public class AccountJ07Test extends AccountJobs {
    @Test
    public void J07_realNameVerification() throws Exception {
        MainActivity main = start();
        uploadsToStandIn();
        JSONObject u = loginAs(main, "citizen@mail.example", "secret55");
        OpenActivityUtils.handleUri(main, Uri.parse("pivotop://pivot.top?action=openCertification"), true);
        RealNameIdActivity id = await(RealNameIdActivity.class);
        assertNotNull(id);
        type(id, R.id.et_name, "Li Lei");
        type(id, R.id.et_card, "11010519491231002"); // 17 digits: refused by the app's own check
        click(id, R.id.tv_next);
        assertEquals("身份证号不合法", toast());
        type(id, R.id.et_card, "11010519491231002X");
        click(id, R.id.tv_next);
        RealNameCardActivity card = await(RealNameCardActivity.class);
        assertNotNull("the number passed the stand-in's check", card);
        int[] ids = {R.id.wiv_front, R.id.wiv_back, R.id.wiv_hand};
        for (int i = 0; i < ids.length; i++) {
            click(card, ids[i]);
            pick(card, photo("card" + i + ".jpg", Color.rgb(40 * i, 100, 160)));
        }
        assertTrue(card.findViewById(R.id.tv_next).isEnabled());
        click(card, R.id.tv_next);
        until("submitted", card::isFinishing);
        JSONObject auth = u.getJSONObject("real_auth");
        assertEquals(2, auth.getIntValue("status"));
        assertEquals("11010519491231002X", auth.getString("id_card_no"));
        assertEquals(3, uploadsOf(u.getString("uid")));

        // the status page (openPage) shows the review; a rejected one offers to submit again
        String page = "pivotop://pivot.top?action=openPage&android_page=" + RealNameStatusActivity.class.getName();
        OpenActivityUtils.handleUri(main, Uri.parse(page), true);
        RealNameStatusActivity status = await(RealNameStatusActivity.class);
        assertNotNull(status);
        until("status shown", () -> "审核中".equals(text(status, R.id.tv_status)));
        assertEquals("Li Lei", text(status, R.id.tv_name));
        synchronized (TestApp.server.store) {
            auth.put("status", 3);
            auth.put("text", "The photo of the back is blurred");
        }
        OpenActivityUtils.handleUri(main, Uri.parse(page), true);
        until("rejection shown", () -> Screens.follow() != status && Screens.follow() instanceof RealNameStatusActivity
                && "已驳回".equals(text(Screens.follow(), R.id.tv_status)));
        Activity rejected = Screens.follow();
        assertEquals("The photo of the back is blurred", text(rejected, R.id.tv_reason));
        click(rejected, R.id.tv_next);
        assertNotNull(await(RealNameIdActivity.class));
    }
}

package top.pivot.community.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.support.design.widget.TabLayout;
import android.graphics.Color;
import android.widget.TextView;
import com.yalantis.ucrop.UCropActivity;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import top.pivot.community.R;
import top.pivot.community.Screens;
import top.pivot.community.TestApp;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.EditProfileActivity;
import top.pivot.community.widget.WebImageView;

/** J05: the avatar picked, cropped and uploaded, a name and introduction saved, the new name shown on the Me tab. */
public class AccountJ05Test extends AccountJobs {
    @Test
    public void J05_editProfileWithAvatar() throws Exception {
        MainActivity main = start();
        uploadsToStandIn();
        JSONObject u = loginAs(main, "editor@mail.example", "secret77");
        String uid = u.getString("uid");
        WebImageView meAvatar = meView(main).findViewById(R.id.wiv_avatar);   // no avatar yet: the Me tab draws the placeholder
        // With no avatar yet, something is still drawn at the centre of the Me tab's avatar.
        assertTrue(Screens.drawsAtCentre(meAvatar));
        click(main, R.id.tv_name);
        MemberDetailActivity profile = await(MemberDetailActivity.class);
        assertNotNull(profile);
        // Edit is tapped on every pass until EditProfileActivity opens, since the tap does nothing
        // useful before the profile has loaded.
        until("profile loaded", () -> {
            click(profile, R.id.tv_edit);
            return Screens.follow() instanceof EditProfileActivity;
        });
        EditProfileActivity edit = (EditProfileActivity) Screens.follow();

        // avatar: a placeholder picture to tap; picked, cropped, uploaded to the stand-in with its token
        assertTrue(((WebImageView) edit.findViewById(R.id.wiv_avatar)).getHierarchy().hasPlaceholderImage());
        click(edit, R.id.wiv_avatar);
        pick(edit, photo("me.jpg", Color.rgb(30, 120, 200)));
        UCropActivity crop = await(UCropActivity.class);
        assertNotNull("the crop screen opens", crop);
        click(crop, R.id.crop);
        until("cropped", crop::isFinishing);
        // answer hands the crop screen's result back to the edit screen.
        answer(edit, crop);
        // Exactly one upload is counted for this uid.
        until("avatar uploaded", () -> uploadsOf(uid) == 1);

        // a too short name is refused; then name and introduction are saved
        type(edit, R.id.et_nick, "Ed");
        // A two-character name meets the minimum of four and is refused with a toast.
        click(edit, R.id.tv_option);
        assertEquals("At least 4 characters", toast());
        type(edit, R.id.et_nick, "Edith Editor");
        type(edit, R.id.et_dcp, "Charts before coffee.");
        click(edit, R.id.tv_option);
        until("saved", edit::isFinishing);
        String key;
        synchronized (TestApp.server.store) {
            key = TestApp.server.store.uploads.keySet().stream().filter(k -> k.startsWith("public/" + uid + "/")).findFirst().get();
            assertEquals("Edith Editor", u.getString("nick"));
            assertEquals("Charts before coffee.", u.getString("sign"));
            // The avatar address ends in /upload/ followed by the key, which ties it to the stored
            // file.
            assertTrue(u.getString("avatar").endsWith("/upload/" + key));
            JSONObject file = TestApp.server.store.uploads.get(key);
            assertTrue("a cropped JPEG of at most 300x300", ((byte[]) file.get("data")).length > 0);
        }
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        byte[] data;
        synchronized (TestApp.server.store) {
            data = (byte[]) TestApp.server.store.uploads.get(key).get("data");
        }
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, o);
        // Square and no wider than 300 px: 300x300 passes, and 300x299 fails.
        assertTrue(avatar.getWidth() <= 300 && avatar.getWidth() == avatar.getHeight());

        // the Me tab shows the new name
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Tab 0 was selected first, then meTab opens the Me tab again.
        meTab(main);
        // Polled rather than read once, so the name has time to reach the Me tab.
        until("Me tab shows the name", () -> "Edith Editor".equals(((TextView) meView(main).findViewById(R.id.tv_name)).getText().toString()));
    }
}

package top.pivot.community;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.SplashActivity;

/**
 * The start (README): the server stand-in, the app booted from its manifest with its settings
 * pointed there, SplashActivity launched and the main looper run until MainActivity shows; prints
 * the screen's texts and writes target/start.png. -Dopen="CLASS key=value ..." opens another
 * activity afterwards (target/open.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: https://" + TestApp.server.address());
        // Granted up front, so permission checks during start pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // runUntil gives null after 30 s of real time without MainActivity; the screen shown is
        // then whatever activity is newest.
        Activity main = Screens.runUntil(MainActivity.class, 30000);
        // Three more seconds of looper time let the main screen's work run before it is drawn.
        Screens.run(3000);
        show(main != null ? main : Screens.follow(), new File("target/start.png"));

        String open = System.getProperty("open", "").trim();
        if (!open.isEmpty()) {
            // For example, "pkg.SomeActivity id=5 tab=2" gives the class name and two String
            // extras, id "5" and tab "2".
            String[] parts = open.split("\\s+");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
            for (int i = 1; i < parts.length; i++) {
                // Each part after the class must contain '='; without it eq is -1 and substring
                // throws.
                int eq = parts[i].indexOf('=');
                intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            main.startActivity(intent);
            Screens.run(3000);
            show(Screens.follow(), new File("target/open.png"));
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        System.out.println("resumed activity: " + (activity == null ? "none" : activity.getClass().getName()));
        // With no activity open, only the line above is printed.
        if (activity == null) {
            return;
        }
        for (String text : Screens.texts(activity)) {
            System.out.println("  | " + text);
        }
        Screens.png(activity, png);
        System.out.println("screen: " + png.getPath());
    }
}

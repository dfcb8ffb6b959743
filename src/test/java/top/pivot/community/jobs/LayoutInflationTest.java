/*
 * Inflates every XML file in src/main/res/layout, resolved against the working directory, into a
 * FrameLayout of a plain activity that has been set up. It collects every failure instead of
 * stopping at the first. Each resource id is found by reflection on R.layout from the file name,
 * so a file with no matching field is reported as well.
 */
package top.pivot.community.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.TestApp;

/** Every layout in src/main/res/layout inflates under Robolectric, in an activity of the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h800dp-xhdpi")
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        File[] files = new File("src/main/res/layout").listFiles((d, n) -> n.endsWith(".xml"));
        assertTrue(files != null && files.length > 0);
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            // Strips the four characters of ".xml", so main.xml gives main, the field name
            // R.layout uses.
            String name = file.getName().substring(0, file.getName().length() - 4);
            try {
                int id = R.layout.class.getField(name).getInt(null);
                // Passing a parent with attachToRoot true makes the root's layout attributes be
                // read against that parent and the view attached.
                inflater.inflate(id, new FrameLayout(activity), true);
            } catch (Throwable e) {
                // Walks to the innermost cause, because inflation errors wrap the real failure in
                // InflateException or reflection exceptions.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        // The message counts the failures and lists them, one "name: cause" per line.
        assertTrue(failed.size() + " of " + files.length + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

package top.pivot.community;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Collections;

import stub.server.StubServer;

/**
 * The app's own AppController, booted as the manifest does, with its settings pointed at the server
 * stand-in before onCreate runs: `key_domain_api` / `key_domain_web` in the `common` preferences.
 */
public class TestApp extends AppController {
    /**
     * Static, so one server serves every test in the JVM; it is created on the first attach and
     * reused after that.
     */
    public static StubServer server;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Each test boots the app anew, as a new process on a device: LeakCanary's once-per-process
        // install is reset with it.
        com.squareup.leakcanary.internal.LeakCanaryInternals.installedRefWatcher = null;
        // ButterKnife's click debounce is re-enabled by a message on the old process's looper.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Robolectric's package leaves the native library folder unset, which a device always sets.
        java.io.File nativeDir = new java.io.File(base.getApplicationInfo().dataDir, "lib");
        nativeDir.mkdirs();
        // Points the package at the folder just made.
        base.getApplicationInfo().nativeLibraryDir = nativeDir.getAbsolutePath();
        try {
            if (server == null) {
                // The port comes from the stub.server.port property, and is 0 when that is unset.
                server = new StubServer(Integer.getInteger("stub.server.port", 0)).start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        // An address A becomes the JSON text ["A"]; the upload entry uses A with "/upload"
        // appended.
        String domains = JSON.toJSONString(Collections.singletonList(server.address()));
        // commit writes synchronously, so the values are stored before onCreate reads them.
        base.getSharedPreferences("common", Context.MODE_PRIVATE).edit()
                .putString("key_domain_api", domains)
                .putString("key_domain_web", domains)
                .putString("key_domain_upload", JSON.toJSONString(Collections.singletonList(server.address() + "/upload")))
                .commit();
    }
}

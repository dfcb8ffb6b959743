/*
 * Stand-in for ReLinker (com.getkeepsafe.relinker). The served ReLinker unpacks the named native
 * library from the installed APK's lib/<abi>/ folder; an app run in its host JVM (Robolectric) has no
 * APK and no Android native libraries. This stand-in loads the library when the platform can, and
 * otherwise leaves it unloaded, so that the code that needs it fails where it is used.
 */
package com.getkeepsafe.relinker;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class ReLinker {
    private static final Set<String> loaded = new HashSet<>();

    private ReLinker() {
    }

    public static synchronized void loadLibrary(Context context, String library) {
        if (context == null || library == null || library.isEmpty()) {
            throw new IllegalArgumentException("context and library are required");
        }
        if (loaded.contains(library)) {
            return;
        }
        try {
            System.loadLibrary(library);
            loaded.add(library);
        } catch (UnsatisfiedLinkError e) {
            Log.w("ReLinker", "native library " + library + " is not available on this platform");
        }
    }
}

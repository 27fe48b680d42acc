/*
 * Each new controller becomes last; enterAmbient, updateAmbient and exitAmbient call the callback
 * at once, the first and third setting isAmbient, while lifecycle, setting and dump methods do
 * nothing.
 */
package com.google.android.wearable.compat;

import android.app.Activity;
import android.os.Bundle;
import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for the class of the Wear OS system library (com.google.android.wearable) that a watch
 * provides at run time and no registry serves; androidx.wear's AmbientLifecycleObserver calls it.
 * Under Robolectric, {@link #last} lets a test drive ambient mode as the watch would.
 */
public class WearableActivityController {
    public static WearableActivityController last;
    private final AmbientCallback callback;
    private boolean ambient;

    public WearableActivityController(String tag, Activity activity, AmbientCallback callback) {
        this.callback = callback;
        last = this;
    }

    public void enterAmbient() { ambient = true; callback.onEnterAmbient(new Bundle()); }
    public void updateAmbient() { callback.onUpdateAmbient(); }
    public void exitAmbient() { ambient = false; callback.onExitAmbient(); }

    public void onCreate() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void setAmbientEnabled() {}
    public void setAmbientOffloadEnabled(boolean enabled) {}
    public void setAutoResumeEnabled(boolean enabled) {}
    public boolean isAmbient() { return ambient; }
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}

    public abstract static class AmbientCallback {
        public void onEnterAmbient(Bundle ambientDetails) {}
        public void onUpdateAmbient() {}
        public void onExitAmbient() {}
        public void onInvalidateAmbientOffload() {}
    }
}

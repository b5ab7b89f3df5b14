package app.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.ui.base.state.BackStack;

import java.util.LinkedHashSet;

/**
 * The state of the running app, kept by the application object: the device's session state,
 * the back stack of the screen in front, the devices let in, and a permission request result
 * held until a screen is resumed.
 */
public class AppState extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * The device identifiers let in during this run.
     */
    public static class DeviceRegistry extends LinkedHashSet<String> {
        public void register(String deviceId) {
            // The set ignores duplicates and keeps the devices in the order they were first let
            // in.
            add(deviceId);
        }
    }

    private SessionState sessionState;
    private final BackStack backStack = new BackStack();
    private final DeviceRegistry deviceRegistry = new DeviceRegistry();
    private boolean resumed = false;
    /**
     * Zero means that no request is pending, so a request code of 0 cannot be held here.
     */
    private int pendingRequest = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public SessionState getSessionState() {
        if (sessionState == null) {
            sessionState = new SessionState(this);
        }
        return sessionState;
    }

    public BackStack getBackStack() {
        return backStack;
    }

    public DeviceRegistry getDeviceRegistry() {
        return deviceRegistry;
    }

    public void pause() {
        resumed = false;
    }

    public void resume() {
        resumed = true;
    }

    /**
     * A permission result can be handled at once only while a screen is resumed.
     */
    public boolean isPermissionGranted() {
        return resumed;
    }

    public void setPendingRequest(int requestCode) {
        pendingRequest = requestCode;
    }

    public boolean hasPendingRequest() {
        return pendingRequest != 0;
    }

    public int getPendingRequest() {
        return pendingRequest;
    }

    public void clearPendingRequest() {
        pendingRequest = 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only a FragmentActivity has a support fragment manager. Other screens leave the back
        // stack attached to nothing.
        if (activity instanceof FragmentActivity) {
            backStack.attach(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The manager is detached as soon as any screen pauses, so the back stack never acts on a
        // screen that is not in front.
        backStack.attach(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

package com.ixtafen.sdkx_java;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.sdkx.SdkXComponent;

import java.util.Map;

import kotlin.Unit;

/**
 * Static entry points of the SDK hub for Java code. The Application registers the component with
 * {@link #setComponent}; before that, calls do nothing.
 */
public final class SdkX {

    public interface Callback<A, B> {
        void onResult(A a, B b);
    }

    private static SdkXComponent component;

    private SdkX() {
    }

    public static void setComponent(SdkXComponent c) {
        component = c;
    }

    public static SdkXComponent getComponent() {
        return component;
    }

    /** Runs the launch flow (the privacy policy step); callback gets the last action and whether it passed. */
    public static void launch(Activity activity, final Callback<LaunchAction, Boolean> callback) {
        if (component == null) return;
        component.launchFlow((AppCompatActivity) activity, null, (action, success) -> {
            callback.onResult(action, success);
            return Unit.INSTANCE;
        });
    }

    public static void trackEvent(EventEndPoint endPoint, String key, Map<String, Object> params) {
        if (component != null) component.trackEvent(endPoint, key, params);
    }

    public static void trackSimpleEvent(EventEndPoint endPoint, String key) {
        trackEvent(endPoint, key, null);
    }

    public static void setUserProperty(EventEndPoint endPoint, String key, Object value) {
        if (component != null) component.setUserProperty(endPoint, key, value);
    }

    public static void feedback() {
        if (component != null) component.showFeedback();
    }
}

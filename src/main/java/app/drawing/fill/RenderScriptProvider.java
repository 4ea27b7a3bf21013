package app.drawing.fill;

import android.content.Context;
import android.renderscript.RenderScript;

/**
 * The one RenderScript context the drawing code shares. Users that install their own message
 * handler put {@link #getDefaultHandler()} back when they are done.
 */
public final class RenderScriptProvider {

    private static RenderScript renderScript;
    private static final RenderScript.RSMessageHandler defaultHandler = new RenderScript.RSMessageHandler() {
        @Override
        public void run() {
            DebugLog.debug("renderscript message " + mID);
        }
    };

    private RenderScriptProvider() {
    }

    public static synchronized RenderScript get(Context context) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context.getApplicationContext());
            renderScript.setMessageHandler(defaultHandler);
        }
        return renderScript;
    }

    public static RenderScript.RSMessageHandler getDefaultHandler() {
        return defaultHandler;
    }
}

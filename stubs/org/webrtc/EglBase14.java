// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in for the EGL 1.4 holder. */
public class EglBase14 implements EglBase {
    public interface Context extends EglBase.Context {
    }

    private final Context context = new Context() {
    };

    public EglBase14(Context sharedContext, int[] configAttributes) {
    }

    public static boolean isEGL14Supported() {
        return true;
    }

    @Override
    public Context getEglBaseContext() {
        return context;
    }
}

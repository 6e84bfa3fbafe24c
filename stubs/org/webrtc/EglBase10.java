// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in for the EGL 1.0 holder. */
public class EglBase10 implements EglBase {
    public interface Context extends EglBase.Context {
    }

    private final Context context = new Context() {
    };

    public EglBase10(Context sharedContext, int[] configAttributes) {
    }

    @Override
    public Context getEglBaseContext() {
        return context;
    }
}

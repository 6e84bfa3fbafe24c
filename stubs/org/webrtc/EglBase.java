// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in for an EGL context holder: no GL is set up, and the drawing calls do nothing. */
public interface EglBase {
    /** A shareable context handle. */
    interface Context {
    }

    int[] CONFIG_PLAIN = new int[0];
    int[] CONFIG_RECORDABLE = new int[0];

    static EglBase create() {
        return new EglBase14(null, CONFIG_PLAIN);
    }

    static EglBase14 createEgl14(EglBase14.Context sharedContext, int[] configAttributes) {
        return new EglBase14(sharedContext, configAttributes);
    }

    Context getEglBaseContext();

    default void createSurface(android.view.Surface surface) {
    }

    default void makeCurrent() {
    }

    default void swapBuffers(long presentationTimeStampNs) {
    }

    default void release() {
    }
}

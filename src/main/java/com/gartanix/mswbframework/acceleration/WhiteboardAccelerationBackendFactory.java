/*
 * Chooses a whiteboard acceleration backend from the value BuildConstants returns for the given
 * asset file name, and for the Syretor backend can warm it up ahead of time. The Syretor backend
 * and its bootstrap are reached only by class name through reflection, so this class has no
 * compile-time dependency on them. A failed Syretor creation falls back to the no-op backend, and
 * a failed prewarm is logged or ignored.
 */
package com.gartanix.mswbframework.acceleration;

import android.content.Context;

import com.BuildConstants;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WhiteboardAccelerationBackendFactory {

    private static final String TAG = "AccelBackendFactory";
    private static final String SYRETOR_BOOTSTRAP_CLASS = "com.gartanix.mswbframework.acceleration.SyretorAccelerationBootstrap";
    private static final String SYRETOR_BACKEND_CLASS = "com.gartanix.mswbframework.acceleration.SyretorWhiteboardAccelerationBackend";

    private WhiteboardAccelerationBackendFactory() {
    }

    public static WhiteboardAccelerationBackend create(String assetFileName) {
        // 1 selects Rp, 2 Fa, 4 RkHandwrite, and 3 the Syretor backend loaded by name. Any other
        // value, or a failed load, yields the no-op backend.
        int accelerateBackend = BuildConstants.getAccelerateBackend(assetFileName);
        if (accelerateBackend == BuildConstants.ACCELERATE_BACKEND_RP) {
            return new RpWhiteboardAccelerationBackend();
        }
        if (accelerateBackend == BuildConstants.ACCELERATE_BACKEND_FA) {
            return new FaWhiteboardAccelerationBackend();
        }
        if (accelerateBackend == BuildConstants.ACCELERATE_BACKEND_RK_HANDWRITE) {
            return new RkHandwriteWhiteboardAccelerationBackend();
        }
        if (accelerateBackend == BuildConstants.ACCELERATE_BACKEND_SYRETOR) {
            try {
                // Needs a no-argument constructor; a missing class, a throwing constructor or a
                // failed cast is caught and logged, and the method continues to the no-op backend.
                Class<?> backendClass = Class.forName(SYRETOR_BACKEND_CLASS);
                Constructor<?> constructor = backendClass.getDeclaredConstructor();
                return (WhiteboardAccelerationBackend) constructor.newInstance();
            } catch (Throwable t) {
                MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_backend_create_fail", "failed to create syretor backend", t, null);
            }
        }
        // Reached for unknown values and after a failed Syretor load, so callers always get a
        // non-null backend.
        return new NoOpWhiteboardAccelerationBackend();
    }

    public static void prewarmIfNeeded(String assetFileName, Context context) {
        if (context == null) {
            return;
        }
        int accelerateBackend = BuildConstants.getAccelerateBackend(assetFileName);
        // Only the Syretor backend has a prewarm step; for any other value this returns at once.
        if (accelerateBackend != BuildConstants.ACCELERATE_BACKEND_SYRETOR) {
            return;
        }
        try {
            Class<?> bootstrapClass = Class.forName(SYRETOR_BOOTSTRAP_CLASS);
            Method prewarmMethod = bootstrapClass.getDeclaredMethod("prewarm", Context.class);
            // prewarm must be static because it is invoked with a null receiver, and it receives
            // the application context rather than the passed-in one; a missing bootstrap class is
            // ignored silently, while any other failure is logged.
            prewarmMethod.invoke(null, context.getApplicationContext());
        } catch (ClassNotFoundException ignored) {
        } catch (Throwable t) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_backend_prewarm_fail", "failed to prewarm syretor backend", t, null);
        }
    }
}

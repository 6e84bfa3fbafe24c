/*
 * Drives the Mars v2 stn, sdt and app managers entirely through reflection, so it can run against
 * library builds whose method names differ. initManagers builds and initializes a context, creates
 * the three managers, registers each on the context and then installs a callback object on each.
 * After that, applyServerProfile, startTask, makesureLongLinkConnected and reset forward to the
 * stn manager. Each forwarded call goes through invokeAny, which tries a list of candidate method
 * names in order. The non-private methods are synchronized on the bridge and share the four
 * references plus the initialized flag, which destroy and clearRefs reset together.
 */
package com.gartanix.mars;

import android.content.Context;

import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

final class MarsV2Bridge {
    private static final String TAG = "MarsSDK.MarsV2Bridge";

    /**
     * The Mars v2 context that owns the managers. It is null before initManagers succeeds and
     * after destroy or a failed initialization.
     */
    private Object context;
    /**
     * The managers are held as plain Object because their classes are reached only by name, so
     * every call on them goes through invokeAny.
     */
    private Object stnManager;
    private Object sdtManager;
    private Object appManager;
    /**
     * Set only after every step of initManagers has run. The forwarding methods check it, and
     * destroy also looks at the references.
     */
    private boolean initialized;

    /**
     * A second call after success returns at once and ignores the new callbacks. The order
     * matters: managers are built from the initialized context, attached to it under the keys stn,
     * sdt and app, and only then given callbacks. Only failures raised directly here reach the
     * catch, such as a missing class or no usable constructor. invokeAny logs and absorbs failures
     * of the named calls themselves, so a missing addManager or setCallBack does not abort
     * initialization.
     */
    synchronized void initManagers(Context androidContext,
                                   AppCallback appCallback,
                                   StnCallback stnCallback,
                                   StdCallback stdCallback) {
        if (initialized) {
            return;
        }
        try {
            context = createContext();
            stnManager = createManager("com.tencent.mars.stn.StnManager", context);
            sdtManager = createManager("com.tencent.mars.sdt.SdtManager", context);
            appManager = createManager("com.tencent.mars.app.AppManager", context);
            invokeAny(context, new String[]{"addManager", "OnJniAddManager"}, "stn", stnManager);
            invokeAny(context, new String[]{"addManager", "OnJniAddManager"}, "sdt", sdtManager);
            invokeAny(context, new String[]{"addManager", "OnJniAddManager"}, "app", appManager);
            Object stnCb = createStnCallbackAdapter(stnCallback);
            Object sdtCb = createSdtCallbackAdapter(stdCallback);
            Object appCb = createAppCallbackAdapter(appCallback);
            invokeAny(stnManager, new String[]{"setCallBack", "setCallback", "OnJniSetCallback"}, stnCb);
            invokeAny(sdtManager, new String[]{"setCallBack", "setCallback", "OnJniSetCallback"}, sdtCb);
            invokeAny(appManager, new String[]{"setCallBack", "setCallback", "OnJniSetCallback"}, appCb);
            initialized = true;
            Log.i(TAG, "v2 managers initialized");
        } catch (Throwable throwable) {
            try {
                // destroy still tears down the partial setup even though initialized is false,
                // because its guard also checks the references built so far. Objects that were
                // never created are null, and invokeAny skips them.
                destroy();
            } catch (Throwable ignored) {
            }
            // Repeated here because destroy may have thrown before reaching its own clearRefs, and
            // the bridge must end uninitialized so a later call can retry.
            clearRefs();
            throw new IllegalStateException("initManagers failed", throwable);
        }
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing before initialization or with a null profile.
     */
    synchronized void applyServerProfile(MarsServiceProfile profile) {
        if (!initialized || profile == null) {
            return;
        }
        // Passes host, port list and a trailing null, so a candidate matches only if it takes
        // exactly three parameters. The null matches any non-primitive parameter type.
        invokeAny(stnManager,
                new String[]{"setLonglinkSvrAddr", "setLongLinkSvrAddr", "OnJniSetLonglinkSvrAddr"},
                profile.longLinkHost(), profile.longLinkPorts(), null);
        invokeAny(stnManager,
                new String[]{"setShortlinkSvrAddr", "setShortLinkSvrAddr", "OnJniSetShortlinkSvrAddr"},
                profile.shortLinkPort(), null);
        // The client version goes through the static StnLogic entry point rather than through the
        // manager, and it uses the profile's product ID.
        StnLogic.setClientVersion(profile.productID());
    }

    /**
     * Unlike the other forwarding methods, this one throws when the bridge is uninitialized, so a
     * caller can react to the failure.
     */
    synchronized int startTask(CGITask task) {
        if (!initialized) {
            throw new IllegalStateException("bridge not initialized");
        }
        StnLogic.Task stnTask = MarsTaskMapper.toStnTask(task);
        // If genTaskID is absent or fails, invokeAny returns null. The ID already set by
        // MarsTaskMapper is then kept.
        Object taskId = invokeAny(stnManager, new String[]{"genTaskID", "OnJniGenTaskID"});
        // Only a positive Integer replaces the mapped ID. For example, a result of 0 or null
        // leaves stnTask.taskID unchanged, and that value is returned.
        if (taskId instanceof Integer && (Integer) taskId > 0) {
            stnTask.taskID = (Integer) taskId;
        }
        // A failing startTask is logged inside invokeAny and not rethrown, so the returned ID does
        // not show that the task was accepted.
        invokeAny(stnManager, new String[]{"startTask", "OnJniStartTask"}, stnTask);
        return stnTask.taskID;
    }

    synchronized void makesureLongLinkConnected() {
        if (!initialized) {
            return;
        }
        invokeAny(stnManager, new String[]{"makesureLongLinkConnected", "OnJniMakesureLongLinkConnected"});
    }

    synchronized void reset() {
        if (!initialized) {
            return;
        }
        invokeAny(stnManager, new String[]{"reset", "OnJniReset"});
    }

    /**
     * Skipped only when there is nothing to release: not initialized and all four references null.
     */
    synchronized void destroy() {
        if (!initialized && context == null && stnManager == null && sdtManager == null && appManager == null) {
            return;
        }
        // Managers are destroyed before the context, and the context is un-initialized before it
        // is destroyed. Each step does nothing for a null target.
        invokeAny(stnManager, new String[]{"destroy", "onDestroy", "OnJniDestroyStnManager"});
        invokeAny(sdtManager, new String[]{"destroy", "onDestroy", "OnJniDestroySdtManager"});
        invokeAny(appManager, new String[]{"destroy", "onDestroy", "OnJniDestroyAppManager"});
        invokeAny(context, new String[]{"unInit", "OnJniUnInit"});
        invokeAny(context, new String[]{"destroy", "onDestroy", "OnJniDestroyContext"});
        clearRefs();
    }

    /**
     * Drops references without calling into the library. Callers that need native teardown call
     * destroy first.
     */
    private void clearRefs() {
        context = null;
        stnManager = null;
        sdtManager = null;
        appManager = null;
        initialized = false;
    }

    private Object createContext() throws Exception {
        Class<?> contextClazz = Class.forName("com.tencent.mars.app.Context");
        // Prefers a constructor taking the single String "default", then a no-argument one.
        // newInstance returns null instead of throwing when no constructor fits or every fitting
        // one throws.
        Object created = newInstance(contextClazz, "default");
        if (created == null) {
            created = newInstance(contextClazz);
        }
        if (created == null) {
            throw new IllegalStateException("cannot create com.tencent.mars.app.Context");
        }
        // The context is initialized before any manager is constructed from it.
        invokeAny(created, new String[]{"init", "OnJniInit"});
        return created;
    }

    private Object createManager(String className, Object context) throws Exception {
        Class<?> clazz = Class.forName(className);
        // Tries a constructor that accepts the context object, then a no-argument constructor. If
        // neither works, the exception below aborts initManagers.
        Object manager = newInstance(clazz, context);
        if (manager == null) {
            manager = newInstance(clazz);
        }
        if (manager == null) {
            throw new IllegalStateException("cannot create manager " + className);
        }
        return manager;
    }

    /**
     * Each adapter first asks the manager class for a library-provided wrapper around the app's
     * own callback object. It builds a dynamic proxy only when that yields null.
     */
    private Object createStnCallbackAdapter(StnCallback stnCallback) throws Exception {
        Object adapted = adaptLegacyCallback("com.tencent.mars.stn.StnManager", stnCallback);
        return adapted != null ? adapted : createStnCallbackProxy(stnCallback);
    }

    private Object createAppCallbackAdapter(AppCallback appCallback) throws Exception {
        Object adapted = adaptLegacyCallback("com.tencent.mars.app.AppManager", appCallback);
        return adapted != null ? adapted : createAppCallbackProxy(appCallback);
    }

    private Object createSdtCallbackAdapter(StdCallback stdCallback) throws Exception {
        Object adapted = adaptLegacyCallback("com.tencent.mars.sdt.SdtManager", stdCallback);
        return adapted != null ? adapted : createSdtCallbackProxy(stdCallback);
    }

    /**
     * Returns null on every failure path and logs which one occurred: the method is missing, it
     * returns null, or it throws.
     */
    private Object adaptLegacyCallback(String managerClassName, Object legacyCallback) {
        try {
            Class<?> managerClass = Class.forName(managerClassName);
            // findMethod matches on the runtime class of the legacy callback, so any overload
            // accepting that object qualifies.
            Method method = findMethod(managerClass, "adaptLegacyCallback", legacyCallback);
            if (method == null) {
                Log.w(TAG, managerClassName + ".adaptLegacyCallback unavailable, falling back to unsafe Proxy callback");
                return null;
            }
            // Invoked with a null receiver, so only a static method works. An instance method
            // throws, and that is treated as a failure by the catch.
            Object adapted = method.invoke(null, legacyCallback);
            if (adapted != null) {
                Log.i(TAG, managerClassName + " using direct legacy callback adapter");
                return adapted;
            }
            Log.w(TAG, managerClassName + ".adaptLegacyCallback returned null, falling back to unsafe Proxy callback");
        } catch (Throwable throwable) {
            Log.w(TAG, managerClassName + ".adaptLegacyCallback failed, falling back to unsafe Proxy callback: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * Implements StnManager$CallBack with a Proxy that dispatches on the method name alone,
     * ignoring parameter types. Arguments are read by position and some positions are skipped, so
     * each branch relies on the argument order of that callback method.
     */
    private Object createStnCallbackProxy(final StnCallback cb) throws Exception {
        Class<?> stnCallbackClass = Class.forName("com.tencent.mars.stn.StnManager$CallBack");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                // Any exception from the legacy callback is logged and replaced by the default
                // return value, so nothing propagates back into the library. This includes a
                // ClassCastException or an index error from a mismatched signature.
                try {
                    if ("makesureAuthed".equals(name)) {
                        return cb.makesureAuthed((String) args[0]);
                    }
                    if ("trafficData".equals(name)) {
                        cb.trafficData((int) args[0], (int) args[1]);
                        return null;
                    }
                    if ("onNewDns".equals(name)) {
                        return cb.onNewDns((String) args[0]);
                    }
                    if ("onPush".equals(name)) {
                        // Forwards arguments 1 to 3 and drops argument 0.
                        cb.onPush((int) args[1], (int) args[2], (byte[]) args[3]);
                        return null;
                    }
                    // Forwards positions 0, 1, 3, 4, 5 and 6, skipping position 2. args[1] is
                    // passed without a cast.
                    if ("req2Buf".equals(name)) {
                        return cb.req2Buf(
                                (int) args[0],
                                args[1],
                                (ByteArrayOutputStream) args[3],
                                (int[]) args[4],
                                (int) args[5],
                                (String) args[6]
                        );
                    }
                    if ("buf2Resp".equals(name)) {
                        int errType = cb.buf2Resp(
                                (int) args[0],
                                args[1],
                                (byte[]) args[3],
                                (int[]) args[4],
                                (int) args[6]
                        );
                        // After the legacy decode, the int[] arguments at positions 5 and 7, when
                        // present, get 0 in their first slot. The length and type checks keep
                        // shorter or different signatures from failing here.
                        if (args.length > 5 && args[5] instanceof int[]) {
                            ((int[]) args[5])[0] = 0;
                        }
                        if (args.length > 7 && args[7] instanceof int[]) {
                            ((int[]) args[7])[0] = 0;
                        }
                        return errType;
                    }
                    if ("onTaskEnd".equals(name)) {
                        return cb.onTaskEnd(
                                (int) args[0],
                                args[1],
                                (int) args[2],
                                (int) args[3],
                                (StnLogic.CgiProfile) args[4]
                        );
                    }
                    // Both reportConnectStatus and reportConnectInfo reach the legacy
                    // reportConnectInfo with their first two int arguments.
                    if ("reportConnectStatus".equals(name)) {
                        cb.reportConnectInfo((int) args[0], (int) args[1]);
                        return null;
                    }
                    if ("reportConnectInfo".equals(name)) {
                        cb.reportConnectInfo((int) args[0], (int) args[1]);
                        return null;
                    }
                    // Long-link status changes and the long- and short-link network-error
                    // notifications return null without reaching the legacy callback.
                    if ("onLongLinkStatusChange".equals(name)) {
                        return null;
                    }
                    // Uses arguments 1 to 3 and ignores argument 0. The same shift applies to
                    // onLongLinkIdentifyResponse below.
                    if ("getLongLinkIdentifyCheckBuffer".equals(name)) {
                        return cb.getLongLinkIdentifyCheckBuffer(
                                (ByteArrayOutputStream) args[1],
                                (ByteArrayOutputStream) args[2],
                                (int[]) args[3]
                        );
                    }
                    if ("onLongLinkIdentifyResponse".equals(name)) {
                        return cb.onLongLinkIdentifyResp((byte[]) args[1], (byte[]) args[2]);
                    }
                    if ("onLongLinkNetworkError".equals(name)) {
                        return null;
                    }
                    if ("onShortLinkNetworkError".equals(name)) {
                        return null;
                    }
                    // requestSync and requestDoSync both map to the legacy requestDoSync.
                    if ("requestSync".equals(name)) {
                        cb.requestDoSync();
                        return null;
                    }
                    if ("requestDoSync".equals(name)) {
                        cb.requestDoSync();
                        return null;
                    }
                    if ("requestNetCheckShortLinkHosts".equals(name)) {
                        return cb.requestNetCheckShortLinkHosts();
                    }
                    if ("reportTaskProfile".equals(name)) {
                        cb.reportTaskProfile((String) args[0]);
                        return null;
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "stn callback invoke error: " + name + ", " + throwable.getMessage());
                }
                // Reached for unrecognised names and after a caught exception. defaultValue
                // returns zero or false for primitive return types, because the proxy would throw
                // a NullPointerException when unboxing a null result.
                return defaultValue(method.getReturnType());
            }
        };

        // Using the interface's own class loader makes the interface visible to the generated
        // proxy class, which Proxy.newProxyInstance requires.
        return Proxy.newProxyInstance(
                stnCallbackClass.getClassLoader(),
                new Class<?>[]{stnCallbackClass},
                handler
        );
    }

    /**
     * Answers the four getters from the app callback and returns defaultValue for any other
     * method. There is no try block here, so runtime exceptions from the callback propagate out of
     * the proxy call.
     */
    private Object createAppCallbackProxy(final AppCallback cb) throws Exception {
        Class<?> appCallbackClass = Class.forName("com.tencent.mars.app.AppManager$CallBack");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if ("getAppFilePath".equals(name)) {
                    return cb.getAppFilePath();
                }
                if ("getAccountInfo".equals(name)) {
                    return cb.getAccountInfo();
                }
                if ("getClientVersion".equals(name)) {
                    return cb.getClientVersion();
                }
                if ("getDeviceType".equals(name)) {
                    return cb.getDeviceType();
                }
                return defaultValue(method.getReturnType());
            }
        };
        return Proxy.newProxyInstance(
                appCallbackClass.getClassLoader(),
                new Class<?>[]{appCallbackClass},
                handler
        );
    }

    private Object createSdtCallbackProxy(final StdCallback cb) throws Exception {
        Class<?> sdtCallbackClass = Class.forName("com.tencent.mars.sdt.SdtManager$CallBack");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only reportSignalDetectResults is forwarded, only when at least one argument is
                // present, and its first argument is cast to String.
                if ("reportSignalDetectResults".equals(method.getName()) && args != null && args.length > 0) {
                    cb.reportSignalDetectResults((String) args[0]);
                }
                return defaultValue(method.getReturnType());
            }
        };
        return Proxy.newProxyInstance(
                sdtCallbackClass.getClassLoader(),
                new Class<?>[]{sdtCallbackClass},
                handler
        );
    }

    /**
     * Returns null when the target is null, when no candidate name matches, or when every matching
     * call throws. Failures are only logged. Names are tried in order and the first successful
     * invocation wins. For example, if setLonglinkSvrAddr is absent, setLongLinkSvrAddr is tried
     * next with the same arguments.
     */
    private Object invokeAny(Object target, String[] names, Object... args) {
        if (target == null) {
            return null;
        }
        // A Class passed as the target is searched directly instead of searching java.lang.Class.
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (String name : names) {
            Method method = findMethod(clazz, name, args);
            if (method == null) {
                continue;
            }
            try {
                // Needed because findMethod can return non-public methods from getDeclaredMethods.
                method.setAccessible(true);
                // Static methods get a null receiver, so the same path serves static and instance
                // calls.
                Object receiver = Modifier.isStatic(method.getModifiers()) ? null : target;
                Object[] invokeArgs = adaptVarArgs(method, args);
                return method.invoke(receiver, invokeArgs);
            } catch (Throwable throwable) {
                Log.e(TAG, "invoke " + name + " failed: " + throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Searches public methods first, including inherited ones, then methods declared on the class
     * itself at any visibility. Non-public inherited methods are never found.
     */
    private Method findMethod(Class<?> clazz, String name, Object... args) {
        Method method = findCompatible(clazz.getMethods(), name, args);
        if (method != null) {
            return method;
        }
        return findCompatible(clazz.getDeclaredMethods(), name, args);
    }

    /**
     * Returns the first method in array order that has the name, the same parameter count and a
     * compatible type for each argument. When overloads have equal arity and fit, the array order
     * decides, and Java does not specify that order.
     */
    private Method findCompatible(Method[] methods, String name, Object... args) {
        for (Method method : methods) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            // A null args array counts as zero arguments, so only parameterless methods match.
            int expected = args == null ? 0 : args.length;
            if (params.length != expected) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < params.length; i++) {
                if (!isAssignable(params[i], args[i])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return method;
            }
        }
        return null;
    }

    private boolean isAssignable(Class<?> target, Object value) {
        // A null fits any reference parameter but no primitive one.
        if (value == null) {
            return !target.isPrimitive();
        }
        Class<?> actual = value.getClass();
        if (target.isAssignableFrom(actual)) {
            return true;
        }
        // A boxed value matches only its exact primitive. For example, an Integer fits int but not
        // long, because no widening is attempted.
        if (target.isPrimitive()) {
            return (target == int.class && actual == Integer.class)
                    || (target == long.class && actual == Long.class)
                    || (target == boolean.class && actual == Boolean.class)
                    || (target == short.class && actual == Short.class)
                    || (target == byte.class && actual == Byte.class)
                    || (target == float.class && actual == Float.class)
                    || (target == double.class && actual == Double.class)
                    || (target == char.class && actual == Character.class);
        }
        if (target.isArray() && actual.isArray()) {
            return target.getComponentType().isAssignableFrom(actual.getComponentType());
        }
        return false;
    }

    /**
     * Returns args unchanged when the method is not varargs, or when the last argument already
     * fits the array parameter. Otherwise the trailing arguments are packed into a new array of
     * the component type. Example: for (String, Object...) called with ("a", 1, 2), fixed is 1 and
     * rest is 2, giving ["a", Object[]{1, 2}].
     */
    private Object[] adaptVarArgs(Method method, Object[] args) {
        if (!method.isVarArgs() || args == null) {
            return args;
        }
        Class<?>[] params = method.getParameterTypes();
        if (args.length == params.length && isAssignable(params[params.length - 1], args[args.length - 1])) {
            return args;
        }
        int fixed = params.length - 1;
        Object[] out = new Object[params.length];
        for (int i = 0; i < fixed; i++) {
            out[i] = args[i];
        }
        Class<?> componentType = params[params.length - 1].getComponentType();
        int rest = args.length - fixed;
        Object varArray = Array.newInstance(componentType, rest);
        for (int i = 0; i < rest; i++) {
            Array.set(varArray, i, args[fixed + i]);
        }
        out[params.length - 1] = varArray;
        return out;
    }

    /**
     * Tries every declared constructor at any visibility whose arity and parameter types accept
     * args. A constructor that throws is skipped silently and the next one is tried. Returns null
     * when none succeeds.
     */
    private Object newInstance(Class<?> clazz, Object... args) {
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        for (Constructor<?> constructor : constructors) {
            Class<?>[] params = constructor.getParameterTypes();
            int expected = args == null ? 0 : args.length;
            if (params.length != expected) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < params.length; i++) {
                if (!isAssignable(params[i], args[i])) {
                    ok = false;
                    break;
                }
            }
            if (!ok) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Zero values for primitives keep proxy handlers from failing on unboxing. String[] gets an
     * empty array.
     */
    private Object defaultValue(Class<?> returnType) {
        if (returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) {
            return false;
        }
        if (returnType == byte.class) {
            return (byte) 0;
        }
        if (returnType == short.class) {
            return (short) 0;
        }
        if (returnType == int.class) {
            return 0;
        }
        if (returnType == long.class) {
            return 0L;
        }
        if (returnType == float.class) {
            return 0f;
        }
        if (returnType == double.class) {
            return 0d;
        }
        if (returnType == char.class) {
            return '\0';
        }
        if (returnType == String[].class) {
            return new String[0];
        }
        // Matches ArrayList and its subclasses only. An interface return type such as List falls
        // through to null.
        if (ArrayList.class.isAssignableFrom(returnType)) {
            return new ArrayList<>();
        }
        return null;
    }
}

/*
 * Routes each touch sequence to a hand-erasure, small-pen or big-pen gesture chosen at ACTION_DOWN
 * from the contact's touch major, or swallows the sequence when it is classified as suppressed.
 * The chosen gesture is kept in currentGesture and gets every later event of that sequence until
 * UP or CANCEL clears it. A local pen-tip hold can replace a raw small/big pen classification with
 * the pen type of a touch lifted within localPenTipHoldMs. Before each dispatch the target gesture
 * is given this gesture's page and a clone of its user info across its child tree.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;

public class MSGestureCompositeTrace extends MSGesture {

    private static final String TAG = "MSGestureCompositeTrace";
    /**
     * The -1 sentinel stands both for "no pen type" and, in lastPenTipUpTime, for "no recorded
     * time".
     */
    private static final int PEN_TIP_TYPE_NONE = -1;
    private static final long DEFAULT_LOCAL_PEN_TIP_HOLD_MS = 200L;

    /**
     * Set only on DOWN and cleared on UP, CANCEL or stop. While it is null, events of the sequence
     * are reported unhandled.
     */
    private MSGesture currentGesture;
    private MSGestureTrace smallPenGesture;
    private MSGestureTrace bigPenGesture;
    private MSGestureErasureByBackHand erasureGesture;
    /**
     * True for a sequence classified as suppressed; all of its events are reported consumed
     * without dispatch.
     */
    private boolean suppressCurrentTouch;
    private boolean localPenTipHoldEnabled;
    private long localPenTipHoldMs = DEFAULT_LOCAL_PEN_TIP_HOLD_MS;
    /**
     * lastEffectivePenTipType and lastPenTipUpTime hold the pen type and event time of the last
     * pen-tip UP. currentEffectivePenTipType is the pen type of the sequence in progress, or NONE
     * for erasure, suppressed or unhandled touches.
     */
    private int lastEffectivePenTipType = PEN_TIP_TYPE_NONE;
    private long lastPenTipUpTime = PEN_TIP_TYPE_NONE;
    private int currentEffectivePenTipType = PEN_TIP_TYPE_NONE;

    public MSGestureCompositeTrace() {

        // The erasure gesture is created here and not replaced elsewhere in this class. The pen
        // gestures must be supplied through the setters.
        erasureGesture = new MSGestureErasureByBackHand();
    }

    public void setSmallPenGesture(MSGestureTrace smallPenGesture) {
        this.smallPenGesture = smallPenGesture;
        syncGestureContext(this.smallPenGesture);
    }

    public void setBigPenGesture(MSGestureTrace bigPenGesture) {
        this.bigPenGesture = bigPenGesture;
        syncGestureContext(this.bigPenGesture);
    }

    public MSGestureTrace getSmallPenGesture() {
        return smallPenGesture;
    }

    public MSGestureTrace getBigPenGesture() {
        return bigPenGesture;
    }

    /**
     * A negative hold time is clamped to 0. Disabling drops any stored hold, so re-enabling starts
     * with no carried pen type.
     */
    public void setLocalPenTipHoldConfig(boolean enabled, long holdMs) {
        localPenTipHoldEnabled = enabled;
        localPenTipHoldMs = Math.max(0L, holdMs);
        if (!enabled) {
            clearPenTipHoldState();
        }
    }

    @Override
    public void setUserInfo(com.gartanix.mswbframework.bean.MSUserInfo msUserInfo) {
        // Pushes the new user info into all three sub-gesture trees at once; null sub-gestures are
        // skipped by syncGestureContext.
        super.setUserInfo(msUserInfo);
        syncGestureContext(bigPenGesture);
        syncGestureContext(smallPenGesture);
        syncGestureContext(erasureGesture);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // On DOWN the action index is 0, the single pointer of the new sequence.
        float touchMajor = event.getTouchMajor(event.getActionIndex());
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            int touchType = MSGestureUtils.getInstance().classifyTouchMajorWithLog(touchMajor,
                    "MSGestureCompositeTrace.ACTION_DOWN", event);
            int effectiveType = resolveLocalPenTipHoldType(touchType, event);
            // Per-sequence state is reset before the new route is chosen.
            currentGesture = null;
            suppressCurrentTouch = false;
            currentEffectivePenTipType = getPenTipTypeOrNone(effectiveType);
            String route;
            if (effectiveType == MSGestureUtils.TOUCH_MAJOR_TYPE_HAND_ERASURE) {
                // setEnable only starts the erasure gesture on a false-to-true transition, so
                // repeated erasure DOWNs do not restart it.
                erasureGesture.setEnable(true);
                currentGesture = erasureGesture;
                route = "ERASURE";
            } else if (effectiveType == MSGestureUtils.TOUCH_MAJOR_TYPE_SUPPRESSED) {
                suppressCurrentTouch = true;
                route = "SUPPRESSED";
            } else if (effectiveType == MSGestureUtils.TOUCH_MAJOR_TYPE_SMALL_PEN) {
                currentGesture = smallPenGesture;
                route = "SMALL_PEN";
            } else {
                if (bigPenGesture != null) {
                    currentGesture = bigPenGesture;
                    route = "BIG_PEN";
                } else {
                    route = "NONE";
                }
            }

            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",
                    "touchMajorRoute action=DOWN route=" + route
                            + " type=" + MSGestureUtils.touchMajorTypeToString(touchType)
                            + " finalType=" + MSGestureUtils.touchMajorTypeToString(effectiveType)
                            + " touchMajor=" + touchMajor
                            + " gesture=" + (currentGesture == null ? "null" : currentGesture.getClass().getSimpleName()));

            // A suppressed DOWN is consumed without syncing or dispatching anything.
            if (suppressCurrentTouch) {
                return true;
            }
            syncGestureContext(currentGesture);
            // Covers a chosen pen gesture that was never set. Clearing the pen type keeps the
            // coming UP from recording a hold.
            if (currentGesture == null) {
                clearCurrentPenTipType();
                return false;
            }
            // Must be set before the DOWN is dispatched so the new trace starts with the matching
            // pen profile.
            if (currentGesture instanceof MSGestureLaserTrace) {
                ((MSGestureLaserTrace) currentGesture)
                        .setNextTraceUseSmallPenProfile(effectiveType == MSGestureUtils.TOUCH_MAJOR_TYPE_SMALL_PEN);
            }
            return currentGesture.dispatchEvent(event);
        }

        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            if (suppressCurrentTouch) {
                suppressCurrentTouch = false;
                clearPenTipHoldState();
                return true;
            }
            if (currentGesture != null) {
                syncGestureContext(currentGesture);
                boolean consumed = currentGesture.dispatchEvent(event);
                // Only a real UP records a pen-tip hold. CANCEL wipes the hold state so a
                // cancelled touch cannot carry its pen type forward.
                if (actionMasked == MotionEvent.ACTION_UP) {
                    recordCurrentPenTipUp(event);
                } else {
                    clearPenTipHoldState();
                }
                currentGesture = null;
                return consumed;
            }
            return false;
        }

        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger ends any pending pen-tip hold.
            clearPenTipHoldState();
        }

        // POINTER_DOWN and MOVE events fall through to here and follow the route chosen at DOWN.
        if (suppressCurrentTouch) {
            return true;
        }
        if (currentGesture != null) {
            syncGestureContext(currentGesture);
            return currentGesture.dispatchEvent(event);
        }
        return false;
    }

    /**
     * Example with a 200 ms hold: SMALL_PEN lifted at t=1000 and a new DOWN at t=1150
     * raw-classified BIG_PEN gives elapsed 150 ≤ 200, so SMALL_PEN is kept; at t=1250 the elapsed
     * 250 yields BIG_PEN.
     */
    private int resolveLocalPenTipHoldType(int touchType, MotionEvent event) {
        if (isErasureOrSuppressedType(touchType)) {
            // Erase and suppressed contexts must not promote a later finger into PEN.
            clearPenTipHoldState();
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",
                    "localPenTipHold enabled=" + localPenTipHoldEnabled
                            + " holdMs=" + localPenTipHoldMs
                            + " rawType=" + MSGestureUtils.touchMajorTypeToString(touchType)
                            + " finalType=" + MSGestureUtils.touchMajorTypeToString(touchType)
                            + " holdApplied=false reason=SKIP_ERASURE_OR_SUPPRESSED");
            return touchType;
        }

        if (!localPenTipHoldEnabled || !isPenTipType(touchType) || !canApplyLocalPenTipHoldToCurrentGestures()) {
            // When the feature is merely disabled, stored state is left alone here, because
            // setLocalPenTipHoldConfig already cleared it. Non-pen types or non-plain gestures do
            // clear it.
            if (!isPenTipType(touchType) || !canApplyLocalPenTipHoldToCurrentGestures()) {
                clearPenTipHoldState();
            }
            return touchType;
        }

        // A missing event or missing up time makes elapsed Long.MAX_VALUE, so no hold applies. The
        // elapsed ≥ 0 check rejects a DOWN timestamped before the last UP.
        long downTime = event == null ? PEN_TIP_TYPE_NONE : event.getEventTime();
        long elapsed = lastPenTipUpTime < 0L || downTime < 0L ? Long.MAX_VALUE : downTime - lastPenTipUpTime;
        boolean holdApplied = lastEffectivePenTipType != PEN_TIP_TYPE_NONE
                && lastEffectivePenTipType != touchType
                && elapsed >= 0L
                && elapsed <= localPenTipHoldMs;
        int finalType = holdApplied ? lastEffectivePenTipType : touchType;
        MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d",
                "localPenTipHold enabled=" + localPenTipHoldEnabled
                        + " holdMs=" + localPenTipHoldMs
                        + " rawType=" + MSGestureUtils.touchMajorTypeToString(touchType)
                        + " finalType=" + MSGestureUtils.touchMajorTypeToString(finalType)
                        + " lastType=" + (lastEffectivePenTipType == PEN_TIP_TYPE_NONE
                        ? "NONE" : MSGestureUtils.touchMajorTypeToString(lastEffectivePenTipType))
                        + " elapsedSinceLastUp=" + elapsed
                        + " holdApplied=" + holdApplied);
        return finalType;
    }

    /**
     * The hold applies only when both pen gestures are MSGestureDrawTrace or MSGestureMultiTouch;
     * a null gesture fails the instanceof test.
     */
    private boolean canApplyLocalPenTipHoldToCurrentGestures() {
        return isPlainWriteGesture(smallPenGesture) && isPlainWriteGesture(bigPenGesture);
    }

    private boolean isPlainWriteGesture(MSGesture gesture) {
        return gesture instanceof MSGestureDrawTrace || gesture instanceof MSGestureMultiTouch;
    }

    private int getPenTipTypeOrNone(int touchType) {
        return isPenTipType(touchType) ? touchType : PEN_TIP_TYPE_NONE;
    }

    /**
     * Called on UP after dispatch, and only touches whose effective type was a pen tip are
     * remembered.
     */
    private void recordCurrentPenTipUp(MotionEvent upEvent) {
        if (currentEffectivePenTipType == PEN_TIP_TYPE_NONE) {
            return;
        }
        lastEffectivePenTipType = currentEffectivePenTipType;
        lastPenTipUpTime = upEvent == null ? PEN_TIP_TYPE_NONE : upEvent.getEventTime();
        clearCurrentPenTipType();
    }

    private void clearCurrentPenTipType() {
        currentEffectivePenTipType = PEN_TIP_TYPE_NONE;
    }

    private void clearPenTipHoldState() {
        lastEffectivePenTipType = PEN_TIP_TYPE_NONE;
        lastPenTipUpTime = PEN_TIP_TYPE_NONE;
        clearCurrentPenTipType();
    }

    @Override
    public void attachPage(MSPage page) {
        super.attachPage(page);
        if (bigPenGesture != null) {
            syncGestureContext(bigPenGesture);
        }
        if (smallPenGesture != null) {
            syncGestureContext(smallPenGesture);
        }
        syncGestureContext(erasureGesture);
    }

    @Override
    public void cancel() {
        super.cancel();
        clearPenTipHoldState();
    }

    /**
     * Re-attaches only when the page differs. Without user info on this gesture, sub-gesture user
     * info is left unchanged.
     */
    private void syncGestureContext(MSGesture gesture) {
        if (gesture == null) {
            return;
        }
        if (page != null && gesture.page != page) {
            gesture.attachPage(page);
        }
        com.gartanix.mswbframework.bean.MSUserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        applyUserInfoToGestureTree(gesture, userInfo);
    }

    /**
     * Every gesture in the tree gets its own clone and loses any user info it had, unlike
     * addChildGesture, which only fills in missing info.
     */
    private void applyUserInfoToGestureTree(MSGesture gesture, com.gartanix.mswbframework.bean.MSUserInfo userInfo) {
        if (gesture == null || userInfo == null) {
            return;
        }
        gesture.setUserInfo(userInfo.clone());
        for (int i = 0; i < gesture.getChildGestureSize(); i++) {
            applyUserInfoToGestureTree(gesture.getChildGesture(i), userInfo);
        }
    }

    /**
     * Clearing hold state means a freshly enabled gesture never inherits a pen type from before it
     * was stopped.
     */
    @Override
    public void start() {
        // 不预先 attach currentGesture，按 DOWN 事件动态选择
        clearPenTipHoldState();
    }

    @Override
    public void stop() {
        super.stop();
        clearPenTipHoldState();
        if (currentGesture != null) {
            currentGesture = null;
        }
        suppressCurrentTouch = false;
        if (smallPenGesture != null) {
            smallPenGesture.stop();
        }
        if (bigPenGesture != null) {
            bigPenGesture.stop();
        }
        if (erasureGesture != null) {
            erasureGesture.setEnable(false);
        }
    }

    private boolean isErasureOrSuppressedType(int touchType) {
        return touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_HAND_ERASURE
                || touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_SUPPRESSED;
    }

    private boolean isPenTipType(int touchType) {
        return touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_SMALL_PEN
                || touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_BIG_PEN;
    }

}

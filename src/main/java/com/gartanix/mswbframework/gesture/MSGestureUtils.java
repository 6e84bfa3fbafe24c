/*
 * Classifies a touch by its contact size (touch major) as small pen, big pen, hand erasure or
 * suppressed, reading thresholds from PenThresSetting on every call. The raw small, big and palm
 * thresholds are sanitized into a strictly rising chain, and weighted boundaries are derived
 * between them. buildTouchMajorDecision tests those boundaries in a fixed order and records the
 * inputs and the reason in a TouchMajorDecision, which the logging path prints. A separate set of
 * integer thresholds is loaded from, and committed to, the package-named SharedPreferences. One
 * lazily created instance is shared through getInstance().
 */
package com.gartanix.mswbframework.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.penthresholder.PenThresHolderData;
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;

public class MSGestureUtils {

    private static final String TAG = "MSGestureUtils";
    /**
     * When true, every logging overload prints a full decision line.
     */
    private static final boolean ENABLE_TOUCH_MAJOR_DEBUG_LOG = true;

    private static MSGestureUtils instance;
    /**
     * maxthreshold and handErasure3Threshold are returned by their getters; the other threshold
     * getters read PenThresSetting rather than these fields.
     */
    private int maxthreshold = 100;
    //小笔
    private int smallPenThreshold = 0;
    //大笔
    private int bigPenThreshold = 0;
    //擦除阈值
    private int handErasure1Threshold = 0;
    private int handErasure2Threshold = 0;
    private int handErasure3Threshold = 0;
    
    private boolean isOpenSmallAndBigPen = true;
    
    /**
     * The write boundary sits 85% of the way from the small to the big threshold.
     */
    private static final float SMALL_BIG_BOUNDARY_WEIGHT = 0.85f;
    /**
     * Fallback used by resolveBigPenErasureBoundaryWeight when it is given no threshold data.
     */
    private static final float BIG_PEN_ERASURE_BOUNDARY_WEIGHT = 0.85f;
    /**
     * The suppress boundary sits 25% of the way from the big to the erasure threshold.
     */
    private static final float BIG_PEN_ERASURE_SUPPRESS_BOUNDARY_WEIGHT = 0.25f;
    /**
     * Lower clamp for the configured palm boundary weight; with the upper clamp of 1.0, the palm
     * boundary stays above the suppress boundary.
     */
    private static final float PALM_LEAN_MIN_WEIGHT = 0.5f;
    /**
     * Added when a threshold is not above the one below it, which keeps the chain rising.
     */
    private static final float MIN_THRESHOLD_GAP = 0.01f;
    
    /**
     * Result codes; touchMajorTypeToString maps any unknown value to SMALL_PEN.
     */
    public static final int TOUCH_MAJOR_TYPE_SMALL_PEN = 0;
    public static final int TOUCH_MAJOR_TYPE_BIG_PEN = 1;
    public static final int TOUCH_MAJOR_TYPE_HAND_ERASURE = 2;
    public static final int TOUCH_MAJOR_TYPE_SUPPRESSED = 3;
    
    /**
     * Created on the first call and reused afterwards.
     */
    public static MSGestureUtils getInstance(){
        if (instance == null) {
            instance = new MSGestureUtils();
        }
        return instance;
    }
    
    /**
     * Returns the raw configured value, not the sanitized one used for classification.
     */
    public float getBigPenThreshold() {
        return PenThresSetting.get().getThresHolderData().getPenThreasHolder(1);
    }
    
    public float getHandErasure1Threshold() {
        return PenThresSetting.get().getThresHolderData().getRectErasureThreasHolder(0);
    }
    
    public float getHandErasure2Threshold() {
        return PenThresSetting.get().getThresHolderData().getRectErasureThreasHolder(1);

    }
    
    public int getHandErasure3Threshold() {
        return handErasure3Threshold;
    }
    
    public int getMaxthreshold() {
        return maxthreshold;
    }
    
    public float getSmallPenThreshold() {
        return PenThresSetting.get().getThresHolderData().getPenThreasHolder(0);
    }
    
    public boolean isEnableSmallAndBigPen() {
        return PenThresSetting.get().getThresHolderData().isOpenBigSmallPen();
    }
   
    /**
     * Uses big-pen erasure mode on by default.
     */
    public int classifyTouchMajor(float touchMajor) {
        return buildTouchMajorDecision(touchMajor, true).type;
    }

    public int classifyTouchMajor(float touchMajor, boolean inBigPenErasureMode) {
        return buildTouchMajorDecision(touchMajor, inBigPenErasureMode).type;
    }

    public int classifyTouchMajorWithLog(float touchMajor, String source, MotionEvent motionEvent) {
        return classifyTouchMajorWithLog(touchMajor, source, motionEvent, true);
    }

    /**
     * Builds the decision once, so the logged line and the returned type agree.
     */
    public int classifyTouchMajorWithLog(float touchMajor, String source, MotionEvent motionEvent, boolean inBigPenErasureMode) {
        TouchMajorDecision decision = buildTouchMajorDecision(touchMajor, inBigPenErasureMode);
        logTouchMajorDecision(source, touchMajor, motionEvent, decision);
        return decision.type;
    }
    
    /**
     * Builds its own decision, separate from any classify call.
     */
    public void logTouchMajorDecision(String source, float touchMajor, MotionEvent motionEvent) {
        logTouchMajorDecision(source, touchMajor, motionEvent, true);
    }

    public void logTouchMajorDecision(String source, float touchMajor, MotionEvent motionEvent, boolean inBigPenErasureMode) {
        TouchMajorDecision decision = buildTouchMajorDecision(touchMajor, inBigPenErasureMode);
        logTouchMajorDecision(source, touchMajor, motionEvent, decision);
    }

    /**
     * Uses the default mode. When big-pen erasure is open, the erasure branch takes every touch at
     * or above the write boundary, so this returns false.
     */
    public boolean isBigPenTouchMajor(float touchMajor) {
        return classifyTouchMajor(touchMajor) == TOUCH_MAJOR_TYPE_BIG_PEN;
    }

    public boolean isHandErasureTouchMajor(float touchMajor) {
        return classifyTouchMajor(touchMajor) == TOUCH_MAJOR_TYPE_HAND_ERASURE;
    }

    /**
     * Compares only against the palm boundary, whatever the big-pen erasure switch says.
     */
    public boolean isPalmOnlyErasureTouchMajor(float touchMajor) {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        return thresHolderData != null
                && thresHolderData.isErasureOpen(0)
                && touchMajor >= getBigPenErasureBoundary(thresHolderData);
    }

    /**
     * Relies on the literal reason string set in buildTouchMajorDecision, so renaming that reason
     * changes this result.
     */
    public boolean isBigPenErasureCandidate(float touchMajor) {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        if (thresHolderData == null || !thresHolderData.isBigPenErasureOpen()) {
            return false;
        }
        TouchMajorDecision decision = buildTouchMajorDecision(touchMajor, true);
        return decision.type == TOUCH_MAJOR_TYPE_HAND_ERASURE
                && "BIG_PEN_ERASURE_TOUCH_MAJOR_IN_COARSE_RANGE".equals(decision.reason);
    }
    
    /**
     * Returns the write boundary between small and big pen, or 0 with no threshold data.
     */
    public float getSmallBigPenBoundary() {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        return thresHolderData == null ? 0f : getSmallBigPenBoundary(thresHolderData);
    }

    /**
     * Returns the value the decision stores as palmErasureBoundary, or 0 with no threshold data.
     */
    public float getBigPenErasureBoundary() {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        return thresHolderData == null ? 0f : getBigPenErasureBoundary(thresHolderData);
    }

    public static String touchMajorTypeToString(int type) {
        switch (type) {
            case TOUCH_MAJOR_TYPE_BIG_PEN:
                return "BIG_PEN";
            case TOUCH_MAJOR_TYPE_HAND_ERASURE:
                return "HAND_ERASURE";
            case TOUCH_MAJOR_TYPE_SUPPRESSED:
                return "SUPPRESSED";
            case TOUCH_MAJOR_TYPE_SMALL_PEN:
            default:
                return "SMALL_PEN";
        }
    }

    private TouchMajorDecision buildTouchMajorDecision(float touchMajor, boolean inBigPenErasureMode) {
        PenThresHolderData thresHolderData = PenThresSetting.get().getThresHolderData();
        TouchMajorDecision decision = new TouchMajorDecision();
        decision.allowBigPenErasure = inBigPenErasureMode;
        // Without threshold data, every touch is a small pen.
        if (thresHolderData == null) {
            decision.type = TOUCH_MAJOR_TYPE_SMALL_PEN;
            decision.reason = "NO_THRESHOLD_DATA";
            return decision;
        }

        // Raw values are kept only for the log line.
        decision.rawSmallPenThreshold = thresHolderData.getPenThreasHolder(0);
        decision.rawBigPenThreshold = thresHolderData.getPenThreasHolder(1);
        decision.rawPalmErasureThreshold = thresHolderData.getRectErasureThreasHolder(0);

        // Example: raw small 7, big 20 and palm 30 with a configured weight of 0.85 give a write
        // boundary of 7 + 13 × 0.85 = 18.05, a suppress boundary of 20 + 10 × 0.25 = 22.5 and a
        // palm boundary of 20 + 10 × 0.85 = 28.5. The order is always write boundary < big <
        // suppress < palm boundary ≤ erasure threshold.
        decision.smallPenThreshold = getSanitizedSmallPenThreshold(thresHolderData);
        decision.bigPenThreshold = getSanitizedBigPenThreshold(thresHolderData);
        decision.palmErasureThreshold = getSanitizedErasureThreshold(thresHolderData);
        decision.writeBigPenBoundary = getSmallBigPenBoundary(thresHolderData);
        // The big-pen erasure boundary equals the write boundary, so in that mode a touch large
        // enough for a big pen is sent to erasure instead.
        decision.bigPenErasureBoundary = decision.writeBigPenBoundary;
        decision.bigPenErasureSuppressBoundary = getBigPenErasureSuppressBoundary(thresHolderData);
        decision.palmErasureBoundary = getBigPenErasureBoundary(thresHolderData);
        decision.smallBigPenOpen = thresHolderData.isOpenBigSmallPen();
        decision.bigPenErasureOpen = thresHolderData.isBigPenErasureOpen();
        decision.palmErasureOpen = thresHolderData.isErasureOpen(0);

        // Order matters: when this branch is active, it claims every touch at or above the write
        // boundary. Because the palm boundary is higher, the two branches below cannot match,
        // which leaves only small pen. With the numbers above and palm erasure off, 20 gives
        // HAND_ERASURE and 25 gives SUPPRESSED.
        if (inBigPenErasureMode && decision.bigPenErasureOpen && touchMajor >= decision.bigPenErasureBoundary) {
            // With palm erasure open there is no upper limit, so large contacts still erase
            // instead of being suppressed.
            if (decision.palmErasureOpen || touchMajor < decision.bigPenErasureSuppressBoundary) {
                decision.type = TOUCH_MAJOR_TYPE_HAND_ERASURE;
                decision.reason = "BIG_PEN_ERASURE_TOUCH_MAJOR_IN_COARSE_RANGE";
                return decision;
            }
            decision.type = TOUCH_MAJOR_TYPE_SUPPRESSED;
            decision.reason = "BIG_PEN_ERASURE_SUPPRESS_TOUCH_MAJOR_GE_SUPPRESS_BOUNDARY";
            return decision;
        }

        // Reached only when the branch above does not apply; with the example numbers, 30 erases
        // and 27 falls through.
        if (decision.palmErasureOpen && touchMajor >= decision.palmErasureBoundary) {
            decision.type = TOUCH_MAJOR_TYPE_HAND_ERASURE;
            decision.reason = "PALM_ERASURE_TOUCH_MAJOR_GE_PALM_BOUNDARY";
            return decision;
        }

        // A touch of 19, with the branches above not applying and small/big pen open, lands here
        // as BIG_PEN.
        if (decision.smallBigPenOpen && touchMajor >= decision.writeBigPenBoundary) {
            decision.type = TOUCH_MAJOR_TYPE_BIG_PEN;
            decision.reason = "WRITE_BIG_PEN_TOUCH_MAJOR_GE_WRITE_BOUNDARY";
            return decision;
        }

        decision.type = TOUCH_MAJOR_TYPE_SMALL_PEN;
        decision.reason = "WRITE_SMALL_PEN_TOUCH_MAJOR_LT_WRITE_BOUNDARY";
        return decision;
    }

    private void logTouchMajorDecision(String source, float touchMajor, MotionEvent motionEvent,
                                       TouchMajorDecision decision) {
        if (!ENABLE_TOUCH_MAJOR_DEBUG_LOG) {
            return;
        }
        // The helpers below accept a null event and print null, -1, 0 and [] in place of event
        // data.
        MSWBLogger.d(MSWBLogType.WB_CORE,TAG,"legacy_log_d", "touchMajorDecision"
                + " source=" + source
                + " action=" + getActionName(motionEvent)
                + " actionIndex=" + getActionIndex(motionEvent)
                + " pointerCount=" + getPointerCount(motionEvent)
                + " touchMajor=" + touchMajor
                + " pointers=" + formatPointerTouchMajors(motionEvent)
                + " type=" + touchMajorTypeToString(decision.type)
                + " reason=" + decision.reason
                + " allowBigPenErasure=" + decision.allowBigPenErasure
                + " openSmallBig=" + decision.smallBigPenOpen
                + " openBigPenErasure=" + decision.bigPenErasureOpen
                + " openPalmErasure=" + decision.palmErasureOpen
                + " rawSmall=" + decision.rawSmallPenThreshold
                + " rawBig=" + decision.rawBigPenThreshold
                + " rawPalm=" + decision.rawPalmErasureThreshold
                + " small=" + decision.smallPenThreshold
                + " big=" + decision.bigPenThreshold
                + " palm=" + decision.palmErasureThreshold
                + " writeBigBoundary=" + decision.writeBigPenBoundary
                + " bigPenErasureBoundary=" + decision.bigPenErasureBoundary
                + " bigPenErasureSuppressBoundary=" + decision.bigPenErasureSuppressBoundary
                + " palmErasureBoundary=" + decision.palmErasureBoundary);
    }

    /**
     * Unlisted actions print as their numeric masked value.
     */
    private String getActionName(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return "null";
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "POINTER_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_POINTER_UP:
                return "POINTER_UP";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            default:
                return String.valueOf(motionEvent.getActionMasked());
        }
    }

    private int getActionIndex(MotionEvent motionEvent) {
        return motionEvent == null ? -1 : motionEvent.getActionIndex();
    }

    private int getPointerCount(MotionEvent motionEvent) {
        return motionEvent == null ? 0 : motionEvent.getPointerCount();
    }

    /**
     * One entry per pointer, with its index, id, touch major and tool type.
     */
    private String formatPointerTouchMajors(MotionEvent motionEvent) {
        if (motionEvent == null || motionEvent.getPointerCount() <= 0) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int index = 0; index < motionEvent.getPointerCount(); index++) {
            if (index > 0) {
                builder.append(",");
            }
            builder.append("{index=")
                    .append(index)
                    .append(",id=")
                    .append(motionEvent.getPointerId(index))
                    .append(",major=")
                    .append(motionEvent.getTouchMajor(index))
                    .append(",tool=")
                    .append(motionEvent.getToolType(index))
                    .append("}");
        }
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Missing keys fall back to the defaults given here; these keys must match the ones the
     * setters write.
     */
    public void loadAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        isOpenSmallAndBigPen = preferences.getBoolean("enableBigAndSmallPen", true);
        maxthreshold = preferences.getInt("maxthreshold", 100);
        smallPenThreshold = preferences.getInt("smallPenThreshold", 7);
        bigPenThreshold = preferences.getInt("bigPenThreshold", 20);
        handErasure1Threshold = preferences.getInt("handErasure1Threshold", 30);
        handErasure2Threshold = preferences.getInt("handErasure2Threshold", 40);
        handErasure3Threshold = preferences.getInt("handErasure3Threshold", 50);
    }
    
    /**
     * Each setter updates its field and commits synchronously, on the calling thread, to the same
     * package-named preferences file.
     */
    public void setBigPenThreshold(int bigPenThreshold, Context context) {
        this.bigPenThreshold = bigPenThreshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("bigPenThreshold", this.bigPenThreshold);
        editor.commit();
    }
    
    public void setEnableSmallAndBigPen(boolean enable, Context context) {
        this.isOpenSmallAndBigPen = enable;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("enableBigAndSmallPen", this.isOpenSmallAndBigPen);
        editor.commit();
    }
    
    public void setHandErasure1Threshold(int handErasure1Threshold, Context context) {
        this.handErasure1Threshold = handErasure1Threshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("handErasure1Threshold", this.handErasure1Threshold);
        editor.commit();
    }
    
    public void setHandErasure2Threshold(int handErasure2Threshold, Context context) {
        this.handErasure2Threshold = handErasure2Threshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("handErasure2Threshold", this.handErasure2Threshold);
        editor.commit();
    }
    
    public void setHandErasure3Threshold(int handErasure3Threshold, Context context) {
        this.handErasure3Threshold = handErasure3Threshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("handErasure3Threshold", this.handErasure3Threshold);
        editor.commit();
    }
    
    public void setMaxThreshold(int maxthreshold, Context context) {
        this.maxthreshold = maxthreshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("maxthreshold", this.maxthreshold);
        editor.commit();
    }
    
    public void setSmallPenThreshold(int smallPenThreshold, Context context) {
        this.smallPenThreshold = smallPenThreshold;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("smallPenThreshold", this.smallPenThreshold);
        editor.commit();
    }

    /**
     * Negative values become 0; nothing else changes.
     */
    private float getSanitizedSmallPenThreshold(PenThresHolderData thresHolderData) {
        float smallPenThreshold = sanitizeLowerThreshold(
                thresHolderData.getPenThreasHolder(0));
        return smallPenThreshold;
    }

    /**
     * Big must exceed small: a raw big of 5 with a small of 7 becomes 7.01.
     */
    private float getSanitizedBigPenThreshold(PenThresHolderData thresHolderData) {
        float smallPenThreshold = getSanitizedSmallPenThreshold(thresHolderData);
        float bigPenThreshold = sanitizeUpperThreshold(
                thresHolderData.getPenThreasHolder(1),
                smallPenThreshold);
        return bigPenThreshold;
    }

    /**
     * Erasure must exceed the sanitized big threshold in the same way: a raw palm of 0 with a big
     * of 20 becomes 20.01.
     */
    private float getSanitizedErasureThreshold(PenThresHolderData thresHolderData) {
        float bigPenThreshold = getSanitizedBigPenThreshold(thresHolderData);
        float erasureThreshold = sanitizeUpperThreshold(
                thresHolderData.getRectErasureThreasHolder(0),
                bigPenThreshold);
        return erasureThreshold;
    }

    /**
     * Small 7 and big 20 give 18.05.
     */
    private float getSmallBigPenBoundary(PenThresHolderData thresHolderData) {
        return weightedBoundary(getSanitizedSmallPenThreshold(thresHolderData),
                getSanitizedBigPenThreshold(thresHolderData),
                SMALL_BIG_BOUNDARY_WEIGHT);
    }

    /**
     * The configured weight is clamped to [0.5, 1.0], so this boundary lies between the midpoint
     * of big and erasure and the erasure threshold itself.
     */
    private float getBigPenErasureBoundary(PenThresHolderData thresHolderData) {
        return weightedBoundary(getSanitizedBigPenThreshold(thresHolderData),
                getSanitizedErasureThreshold(thresHolderData),
                resolveBigPenErasureBoundaryWeight(thresHolderData));
    }

    /**
     * A weight of 0.25 keeps this below the palm boundary, whose weight is at least 0.5.
     */
    private float getBigPenErasureSuppressBoundary(PenThresHolderData thresHolderData) {
        return weightedBoundary(getSanitizedBigPenThreshold(thresHolderData),
                getSanitizedErasureThreshold(thresHolderData),
                BIG_PEN_ERASURE_SUPPRESS_BOUNDARY_WEIGHT);
    }

    /**
     * Linear interpolation: a weight of 0 gives the lower value and 1 gives the upper.
     */
    private float weightedBoundary(float lowerThreshold, float upperThreshold, float weight) {
        return lowerThreshold + (upperThreshold - lowerThreshold) * weight;
    }

    /**
     * An equal value counts as too low, so the result lands above the floor.
     */
    private float sanitizeUpperThreshold(float upperThreshold, float floorThreshold) {
        if (upperThreshold <= floorThreshold) {
            return floorThreshold + MIN_THRESHOLD_GAP;
        }
        return upperThreshold;
    }

    private float sanitizeLowerThreshold(float lowerThreshold) {
        if (lowerThreshold < 0f) {
            return 0f;
        }
        return lowerThreshold;
    }

    /**
     * A configured 0.3 becomes 0.5, and 1.4 becomes 1.0.
     */
    private float resolveBigPenErasureBoundaryWeight(PenThresHolderData thresHolderData) {
        if (thresHolderData == null) {
            return BIG_PEN_ERASURE_BOUNDARY_WEIGHT;
        }
        float weight = thresHolderData.getBigPenErasureBoundaryWeight();
        if (weight < PALM_LEAN_MIN_WEIGHT) {
            return PALM_LEAN_MIN_WEIGHT;
        }
        if (weight > 1.0f) {
            return 1.0f;
        }
        return weight;
    }

    /**
     * Snapshot of one classification: its inputs, derived boundaries, switches and outcome. The
     * logger reads all of it, and isBigPenErasureCandidate reads type and reason.
     */
    private static class TouchMajorDecision {
        float rawSmallPenThreshold;
        float rawBigPenThreshold;
        float rawPalmErasureThreshold;
        float smallPenThreshold;
        float bigPenThreshold;
        float palmErasureThreshold;
        float writeBigPenBoundary;
        float bigPenErasureBoundary;
        float bigPenErasureSuppressBoundary;
        float palmErasureBoundary;
        int type;
        String reason = "";
        boolean smallBigPenOpen;
        boolean bigPenErasureOpen;
        boolean palmErasureOpen;
        /**
         * Records the mode flag that was passed in, for logging only.
         */
        boolean allowBigPenErasure;
    }
}

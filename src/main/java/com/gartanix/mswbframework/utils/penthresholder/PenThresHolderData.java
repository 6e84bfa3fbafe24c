/*
 * Holds the pen and eraser threshold settings that the loader fills from JSON and the saver writes
 * back. Defaults come from the constructor and field initializers. Thresholds are addressed by
 * index: pen slots 0 and 1, and one rectangle-erasure slot. Only the boundary weight and hold time
 * setters clamp their input; the threshold setters store any float.
 */
package com.gartanix.mswbframework.utils.penthresholder;

public class PenThresHolderData {
    /**
     * These JSON key names are shared by loader and saver. Renaming one makes earlier saved files
     * lose that setting on the next load, because the loader skips absent keys and keeps the
     * default.
     */
    public static final String KEY_IS_OPENBIGMSMALLPEN = "bspen";
    public static final String KEY_BIGPENERASUREOPEN = "big_pen_erasure_open";
    public static final String KEY_BIGPENERASUREBOUNDARYWEIGHT = "big_pen_erasure_boundary_weight";
    public static final String KEY_LOCALPENTIPHOLDENABLED = "local_pen_tip_hold_enabled";
    public static final String KEY_LOCALPENTIPHOLDMS = "local_pen_tip_hold_ms";
    public static final String KEY_PENTHRESHOLDER="pen_thresholder";
    public static final String KEY_RECTERASURETHRESHOLDER="erasure_thresholder";
    public static final String KEY_RECTERASUREOPEN="erasure_open";
    /**
     * Defaults apply when a key is absent from the config. The boundary weight 0.85 and hold time
     * 200 both lie inside the clamp ranges below.
     */
    private static final float DEFAULT_SMALL_PEN_THRESHOLD = 6f;
    private static final float DEFAULT_BIG_PEN_THRESHOLD = 20f;
    private static final float DEFAULT_PALM_ERASURE_THRESHOLD = 65f;
    private static final float DEFAULT_BIG_PEN_ERASURE_BOUNDARY_WEIGHT = 0.85f;
    private static final long DEFAULT_LOCAL_PEN_TIP_HOLD_MS = 200L;
    private static final float MIN_BOUNDARY_WEIGHT = 0f;
    private static final float MAX_BOUNDARY_WEIGHT = 1f;
    private static final long MIN_LOCAL_PEN_TIP_HOLD_MS = 0L;
    private static final long MAX_LOCAL_PEN_TIP_HOLD_MS = 500L;
    private float maxSmallPenThresHolder;
    private float maxBigPenThresHolder;
    private float maxErasure1ThreasHolder;
    private float maxErasure2ThreasHolder;
    private float maxErasure3ThreasHolder;
    private boolean isErasure1Open = true;
    private boolean isErasure2Open = true;
    private boolean isErasure3Open = true;
    private boolean isOpenBigSmallPen = true;
    private boolean isBigPenErasureOpen = false;
    private float bigPenErasureBoundaryWeight = DEFAULT_BIG_PEN_ERASURE_BOUNDARY_WEIGHT;
    private boolean localPenTipHoldEnabled = true;
    private long localPenTipHoldMs = DEFAULT_LOCAL_PEN_TIP_HOLD_MS;

    /**
     * Sets the three threshold defaults; the remaining settings get theirs from field
     * initializers.
     */
    public PenThresHolderData(){
        maxBigPenThresHolder = DEFAULT_BIG_PEN_THRESHOLD;
        maxErasure1ThreasHolder = DEFAULT_PALM_ERASURE_THRESHOLD;
        maxSmallPenThresHolder=DEFAULT_SMALL_PEN_THRESHOLD;
    }

    /**
     * Number of pen threshold slots. The saver writes exactly this many entries, index 0 then 1.
     */
    public int getMaxPenThresHolder(){
        return 2;
    }


    /**
     * Number of rectangle-erasure slots the saver writes, so the erasure arrays in the file hold
     * one element each.
     */
    public int getMaxErasureThresHolder(){
        return 1;
    }

    /**
     * Index 0 gives the small-pen threshold and 1 the big-pen one; any other index returns 0
     * rather than throwing.
     */
    public  float getPenThreasHolder(int index){
        if (index == 0) {
            return maxSmallPenThresHolder;
        } else if (index == 1) {
            return maxBigPenThresHolder;
        } else {
            return 0;
        }
    }

    /**
     * Every index reads the same single threshold, matching the one slot reported above.
     */
    public float getRectErasureThreasHolder(int index){
        return maxErasure1ThreasHolder;
    }


    public boolean isErasureOpen(int index){
        return isErasure1Open;
    }

    public boolean isOpenBigSmallPen() {
        return isOpenBigSmallPen;
    }

    public boolean isBigPenErasureOpen() {
        return isBigPenErasureOpen;
    }

    public float getBigPenErasureBoundaryWeight() {
        return bigPenErasureBoundaryWeight;
    }

    public boolean isLocalPenTipHoldEnabled() {
        return localPenTipHoldEnabled;
    }

    public long getLocalPenTipHoldMs() {
        return localPenTipHoldMs;
    }

    public void setErasureOpen(int index,boolean isErasure1Open){
        this.isErasure1Open =isErasure1Open;
    }

    public void setIsOpenBigSmallPen(boolean isOpenBigSmallPen) {
        this.isOpenBigSmallPen = isOpenBigSmallPen;
    }

    public void setBigPenErasureOpen(boolean isBigPenErasureOpen) {
        this.isBigPenErasureOpen = isBigPenErasureOpen;
    }

    /**
     * Clamps to [0, 1]: 1.3 stores 1 and -0.2 stores 0. NaN fails both comparisons and is stored
     * as is.
     */
    public void setBigPenErasureBoundaryWeight(float bigPenErasureBoundaryWeight) {
        if (bigPenErasureBoundaryWeight < MIN_BOUNDARY_WEIGHT) {
            this.bigPenErasureBoundaryWeight = MIN_BOUNDARY_WEIGHT;
        } else if (bigPenErasureBoundaryWeight > MAX_BOUNDARY_WEIGHT) {
            this.bigPenErasureBoundaryWeight = MAX_BOUNDARY_WEIGHT;
        } else {
            this.bigPenErasureBoundaryWeight = bigPenErasureBoundaryWeight;
        }
    }

    public void setLocalPenTipHoldEnabled(boolean localPenTipHoldEnabled) {
        this.localPenTipHoldEnabled = localPenTipHoldEnabled;
    }

    /**
     * Clamps to 0..500 ms, so a configured 800 becomes 500 and -5 becomes 0.
     */
    public void setLocalPenTipHoldMs(long localPenTipHoldMs) {
        if (localPenTipHoldMs < MIN_LOCAL_PEN_TIP_HOLD_MS) {
            this.localPenTipHoldMs = MIN_LOCAL_PEN_TIP_HOLD_MS;
        } else if (localPenTipHoldMs > MAX_LOCAL_PEN_TIP_HOLD_MS) {
            this.localPenTipHoldMs = MAX_LOCAL_PEN_TIP_HOLD_MS;
        } else {
            this.localPenTipHoldMs = localPenTipHoldMs;
        }
    }

    /**
     * Indexes other than 0 and 1 are ignored, so a JSON pen array longer than two sets only the
     * first two slots.
     */
    public void setPenThreasHolder(int index,float maxThreasHolder){
        if (index == 0) {
            this.maxSmallPenThresHolder = maxThreasHolder;
        } else if (index == 1) {
            this.maxBigPenThresHolder = maxThreasHolder;
        }
    }

    /**
     * The index is not consulted; the value always lands in the single erasure slot.
     */
    public void setRectErasureThreasHolder(int index,float maxThreasHolder){
        this.maxErasure1ThreasHolder = maxThreasHolder;
    }
}

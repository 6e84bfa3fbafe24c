package com.vellavio.mvccamera;

/**
 * How a camera delivers its streams; the native codes 0 to 3 follow this order.
 */
public enum EnumMultipleStreamMode {
    /** One stream. */
    None,
    /** Several streams on one endpoint. */
    SingleEndPoint,
    /** Stream 1 on a second endpoint, opened as a second camera. */
    MultipleEndPoint,
    /** Several streams on one endpoint, started from the highest index down. */
    SingleEndPoint2
}

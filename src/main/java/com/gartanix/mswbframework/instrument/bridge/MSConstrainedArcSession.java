/*
 * Lets a caller finish an arc with one rotation, or with a second rotation as well. An
 * implementation that does not override the two-angle end drops the second angle.
 */
package com.gartanix.mswbframework.instrument.bridge;

/**
 * 约束画弧会话。
 */
public interface MSConstrainedArcSession {

    /**
     * 完成一次圆弧绘制。
     */
    void end(float firstRotationDegrees);

    /**
     * 完成圆弧绘制，可附带第二段圆弧；默认忽略第二段。
     */
    default void end(float firstRotationDegrees, float secondRotationDegrees) {
        end(firstRotationDegrees);
    }

    /**
     * 取消当前会话。
     */
    void cancel();
}

/*
 * A movable, resizable shaded rectangle drawn over the whole view, with handles on its left, top,
 * right and bottom edges and one at its centre. The first positive size places it along the bottom
 * edge at full width, and later size changes only clamp it. ACTION_DOWN picks a handle and copies
 * the bounds into initialBounds. Each ACTION_MOVE rebuilds maskBounds from that copy plus the
 * finger's total offset. ACTION_UP or ACTION_CANCEL ends the drag. Drawing and hit-testing share
 * the scratch rect handleHitBounds, so it must be refreshed right before each read.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.gartanix.mswhiteboardsdk.R
import kotlin.math.max

internal class WhiteboardMaskView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * The part of the mask the current gesture drives. NONE means idle, or a touch inside the mask
   * body that misses every handle.
   */
  private enum class DragControl {
    NONE, MOVE, LEFT, TOP, RIGHT, BOTTOM
  }

  private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.mask_overlay_background)
    style = Paint.Style.FILL
  }

  private val maskBounds = RectF()
  /**
   * Bounds at ACTION_DOWN. Each move is computed from here rather than added step by step, so a
   * clamp in one step doesn't carry over into the next.
   */
  private val initialBounds = RectF()
  /**
   * Scratch rect that updateHandleHitBounds overwrites for whichever control was asked last.
   */
  private val handleHitBounds = RectF()

  private val handleSize = resources.getDimension(R.dimen.xm50)
  private val edgeHandleInset = resources.getDimension(R.dimen.xm10)

  /**
   * Lower limits for edge drags. They are used through effectiveMinimumWidth/Height, which cap
   * them at the view size.
   */
  private val minimumMaskWidth = resources.getDimension(R.dimen.xm240)
  private val minimumMaskHeight = resources.getDimension(R.dimen.xm180)

  /**
   * mutate() gives each drawable its own state, apart from other drawables loaded from the same
   * resource.
   */
  private val horizontalHandle = requireDrawable(R.drawable.ic_mask_h)
  private val horizontalHandlePressed = requireDrawable(R.drawable.ic_mask_h_pressed)
  private val verticalHandle = requireDrawable(R.drawable.ic_mask_v)
  private val verticalHandlePressed = requireDrawable(R.drawable.ic_mask_v_pressed)
  private val moveHandle = requireDrawable(R.drawable.ic_mask_move)
  private val moveHandlePressed = requireDrawable(R.drawable.ic_mask_move_pressed)

  /**
   * Also picks the pressed drawable in drawHandle.
   */
  private var dragControl = DragControl.NONE
  /**
   * Stays false until onSizeChanged sees a positive size. Until then onDraw draws nothing and
   * onTouchEvent declines touches.
   */
  private var initialized = false
  private var downX = 0f
  private var downY = 0f

  init {
    isClickable = true
    isFocusable = true
    contentDescription = context.getString(R.string.mask_accessibility_label)
  }

  /**
   * Unlike hideMask, this does not cancel a drag in progress.
   */
  fun toggleMask() {
    visibility = if (visibility == VISIBLE) GONE else VISIBLE
  }

  fun hideMask() {
    visibility = GONE
    cancelDrag()
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    if (width <= 0 || height <= 0) return
    if (!initialized) {
      // Half the height, raised to the minimum. For example, with height 800 and a minimum of 500,
      // halfHeight is 500 and the mask covers y 300..800.
      val halfHeight = max(height / 2f, effectiveMinimumHeight()).coerceAtMost(height.toFloat())
      maskBounds.set(0f, height - halfHeight, width.toFloat(), height.toFloat())
      initialized = true
    } else {
      // Later resizes keep the mask's size and position where they fit and shrink or shift it
      // otherwise.
      clampBoundsToView()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (!initialized) return

    // Handles are drawn after the fill, and later handles are drawn over earlier ones where they
    // overlap.
    canvas.drawRect(maskBounds, maskPaint)
    drawHandle(canvas, DragControl.LEFT, horizontalHandle, horizontalHandlePressed)
    drawHandle(canvas, DragControl.TOP, verticalHandle, verticalHandlePressed)
    drawHandle(canvas, DragControl.MOVE, moveHandle, moveHandlePressed)
    drawHandle(canvas, DragControl.RIGHT, horizontalHandle, horizontalHandlePressed)
    drawHandle(canvas, DragControl.BOTTOM, verticalHandle, verticalHandlePressed)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (!initialized) return false

    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        dragControl = findDragControl(event.x, event.y)
        // A touch outside both the handles and the mask returns false, so it reaches views
        // underneath. A touch on the body alone is kept so it can become a click.
        if (dragControl == DragControl.NONE && !maskBounds.contains(event.x, event.y)) {
          return false
        }
        downX = event.x
        downY = event.y
        initialBounds.set(maskBounds)
        // Stops the parent from taking over the gesture, for example as a scroll, while dragging.
        parent?.requestDisallowInterceptTouchEvent(true)
        invalidate()
        return true
      }

      MotionEvent.ACTION_MOVE -> {
        updateBoundsForDrag(event.x - downX, event.y - downY)
        return true
      }

      MotionEvent.ACTION_UP -> {
        parent?.requestDisallowInterceptTouchEvent(false)
        // A tap on the body that hit no handle counts as a click.
        if (dragControl == DragControl.NONE) {
          performClick()
        }
        cancelDrag()
        return true
      }

      MotionEvent.ACTION_CANCEL -> {
        parent?.requestDisallowInterceptTouchEvent(false)
        cancelDrag()
        return true
      }
    }
    // Other actions, such as extra pointers, get the default View handling.
    return super.onTouchEvent(event)
  }

  override fun performClick(): Boolean {
    super.performClick()
    return true
  }

  override fun onDetachedFromWindow() {
    cancelDrag()
    super.onDetachedFromWindow()
  }

  private fun updateBoundsForDrag(deltaX: Float, deltaY: Float) {
    when (dragControl) {
      DragControl.MOVE -> {
        // Keeps the size and clamps left to 0..(width − mask width). For example, with width 1000,
        // mask width 400 and a start of 500, a +300 drag gives 800, which clamps to 600. The
        // max(0, …) keeps the range from inverting when the mask is wider than the view.
        val left = (initialBounds.left + deltaX)
          .coerceIn(0f, max(0f, width - initialBounds.width()))
        val top = (initialBounds.top + deltaY)
          .coerceIn(0f, max(0f, height - initialBounds.height()))
        maskBounds.set(left, top, left + initialBounds.width(), top + initialBounds.height())
      }

      // Only the left edge moves. It stops at least the effective minimum width short of the right
      // edge.
      DragControl.LEFT -> maskBounds.left = (initialBounds.left + deltaX)
        .coerceIn(0f, max(0f, initialBounds.right - effectiveMinimumWidth()))

      DragControl.TOP -> maskBounds.top = (initialBounds.top + deltaY)
        .coerceIn(0f, max(0f, initialBounds.bottom - effectiveMinimumHeight()))

      // The right edge stays between left + minimum width and the view's right side.
      DragControl.RIGHT -> maskBounds.right = (initialBounds.right + deltaX)
        .coerceIn(initialBounds.left + effectiveMinimumWidth(), width.toFloat())

      DragControl.BOTTOM -> maskBounds.bottom = (initialBounds.bottom + deltaY)
        .coerceIn(initialBounds.top + effectiveMinimumHeight(), height.toFloat())

      DragControl.NONE -> Unit
    }
    invalidate()
  }

  private fun findDragControl(x: Float, y: Float): DragControl {
    // The first hit wins. Edges are tested before MOVE, so where a small mask makes handles
    // overlap, the edge handle takes the touch. Each test overwrites handleHitBounds.
    return arrayOf(
      DragControl.LEFT,
      DragControl.TOP,
      DragControl.RIGHT,
      DragControl.BOTTOM,
      DragControl.MOVE
    ).firstOrNull { control ->
      updateHandleHitBounds(control)
      handleHitBounds.contains(x, y)
    } ?: DragControl.NONE
  }

  private fun drawHandle(
    canvas: Canvas,
    control: DragControl,
    normalDrawable: Drawable,
    pressedDrawable: Drawable
  ) {
    updateHandleHitBounds(control)
    // The handle being dragged shows its pressed image.
    val drawable = if (dragControl == control) pressedDrawable else normalDrawable
    drawable.setBounds(
      handleHitBounds.left.toInt(),
      handleHitBounds.top.toInt(),
      handleHitBounds.right.toInt(),
      handleHitBounds.bottom.toInt()
    )
    drawable.draw(canvas)
  }

  /**
   * Edge handles sit edgeHandleInset inside their edge but never past the mask's centre. For
   * example, with an inset of 8, a size of 40 and left = 0, centerX is 28 and the handle spans
   * 8..48. The final coerceIn keeps the square inside the view, and max(half, …) keeps that range
   * valid when the view is smaller than a handle.
   */
  private fun updateHandleHitBounds(control: DragControl) {
    val half = handleSize / 2f
    val centerX = when (control) {
      DragControl.LEFT -> (maskBounds.left + edgeHandleInset + half).coerceAtMost(maskBounds.centerX())
      DragControl.RIGHT -> (maskBounds.right - edgeHandleInset - half).coerceAtLeast(maskBounds.centerX())
      else -> maskBounds.centerX()
    }.coerceIn(half, max(half, width - half))
    val centerY = when (control) {
      DragControl.TOP -> (maskBounds.top + edgeHandleInset + half).coerceAtMost(maskBounds.centerY())
      DragControl.BOTTOM -> (maskBounds.bottom - edgeHandleInset - half).coerceAtLeast(maskBounds.centerY())
      else -> maskBounds.centerY()
    }.coerceIn(half, max(half, height - half))

    handleHitBounds.set(centerX - half, centerY - half, centerX + half, centerY + half)
  }

  private fun clampBoundsToView() {
    // The size is cut to the view's size first, then the origin is clamped so the whole rect stays
    // within 0..width and 0..height.
    val maskWidth = maskBounds.width().coerceAtMost(width.toFloat())
    val maskHeight = maskBounds.height().coerceAtMost(height.toFloat())
    val left = maskBounds.left.coerceIn(0f, max(0f, width - maskWidth))
    val top = maskBounds.top.coerceIn(0f, max(0f, height - maskHeight))
    maskBounds.set(left, top, left + maskWidth, top + maskHeight)
    invalidate()
  }

  /**
   * Never exceeds the view's width, so a small view still allows a full-width mask.
   */
  private fun effectiveMinimumWidth(): Float {
    return minimumMaskWidth.coerceAtMost(width.toFloat())
  }

  private fun effectiveMinimumHeight(): Float {
    return minimumMaskHeight.coerceAtMost(height.toFloat())
  }

  /**
   * Redraws so the pressed handle returns to its normal image.
   */
  private fun cancelDrag() {
    dragControl = DragControl.NONE
    invalidate()
  }

  private fun requireDrawable(resourceId: Int): Drawable {
    // Throws if the resource can't be loaded.
    return requireNotNull(ContextCompat.getDrawable(context, resourceId)).mutate()
  }
}

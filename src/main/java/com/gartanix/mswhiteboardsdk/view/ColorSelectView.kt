/*
 * Shows nine preset colour swatches and a colour-wheel entry, keeps one of them marked as
 * selected, and reports taps to a delegate. A tap on a swatch reports its colour with alpha
 * removed; a tap on the wheel entry only reports that it was tapped. setPaletteAlpha and
 * setDarkMode recolour the swatches through refreshPaletteColors. setLockedColor limits taps to
 * the swatch that matches one colour. Colours are matched by RGB only, so swatch alpha never
 * affects selection or what the delegate receives.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gartanix.mswhiteboardsdk.databinding.ViewColorSelectBinding

class ColorSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewColorSelectBinding =
        ViewColorSelectBinding.inflate(LayoutInflater.from(context), this, true)

    private var delegate: ColorItemClickListner? = null
    private var isDarkMode: Boolean = false
    /**
     * When this matches a swatch, every other item, the wheel entry included, is dimmed and
     * disabled.
     */
    private var lockedColor: Int? = null
    private var colorWheel: Int = 1
    /**
     * Applied only to the displayed swatch colours; handlePressed and findViewByColor remove it
     * again.
     */
    private var paletteAlpha: Int = 255
    /**
     * Used for the first swatch by refreshPaletteColors, which runs from setDarkMode and
     * setPaletteAlpha but not from init.
     */
    private var firstPaletteColor: Int = Color.WHITE

    /**
     * The wheel entry comes last, so findViewByColor's firstOrNull reaches the swatches first.
     */
    private lateinit var colorItems: ArrayList<View>

    init {
        colorItems = arrayListOf<View>(
            binding.colorItemOne,
            binding.colorItemTwo,
            binding.colorItemThree,
            binding.colorItemFour,
            binding.colorItemFive,
            binding.colorItemSix,
            binding.colorItemSeven,
            binding.colorItemEight,
            binding.colorItemNine,
            binding.colorItemWheel

        )
        initialClickListener()
    }

    fun setDelegate(listener: ColorItemClickListner?) {
        delegate = listener
    }

    /**
     * 根据深色/浅色模式切换第一个调色板颜色
     */
    fun setDarkMode(isDark: Boolean) {
        isDarkMode = isDark
        // findViewByColor maps both of these variants to the first swatch, so a stored colour of
        // either variant stays matched after the mode changes.
        firstPaletteColor = if (isDark) {
            ColorConstants.colorTypeOne
        } else {
            ColorConstants.colorTypeOne_black
        }
        refreshPaletteColors()
        updateColorEnabledState()
    }

    /**
     * Marks the matching swatch, or the wheel entry when no swatch has the same RGB; the delegate
     * is not called.
     */
    fun setColor(color: Int) {
        val selectedView = findViewByColor(color) ?: binding.colorItemWheel
        handleSelection(selectedView)
    }

    /**
     * Deselects every item, including the wheel entry.
     */
    fun clearSelection() {
        clearStrokeItemSelectedState()
    }

    fun setPaletteAlpha(alpha: Int) {
        paletteAlpha = alpha.coerceIn(0, 255)
        refreshPaletteColors()
        updateColorEnabledState()
    }

    /**
     * The enabled state is refreshed before selecting. Clearing the lock re-enables everything and
     * leaves the current selection as it is.
     */
    fun setLockedColor(color: Int?) {
        lockedColor = color
        updateColorEnabledState()
        if (color != null) {
            setColor(color)
        }
    }

    private fun clearStrokeItemSelectedState() {
        colorItems.forEach { it.isSelected = false }
    }


    private fun initialClickListener() {
        // The selection is updated before the delegate hears of the tap, and the guard applies the
        // lock rule again to any click that still arrives.
        colorItems.forEach { colorItem ->
            colorItem.setOnClickListener {
                if (!isViewSelectable(colorItem)) return@setOnClickListener
                handleSelection(colorItem)
                handlePressed(colorItem)
            }
        }
    }

    /**
     * Reports RGB with alpha forced to 255, so setPaletteAlpha changes how the swatches look but
     * not the colour passed on.
     */
    private fun handlePressed(selectedView: View) {
        when (selectedView) {
            binding.colorItemOne -> delegate?.onColorItemClicked(
                toOpaqueColor(
                    binding.colorItemOne.getColor()
                )
            )

            binding.colorItemTwo -> delegate?.onColorItemClicked(
                toOpaqueColor(binding.colorItemTwo.getColor())
            )

            binding.colorItemThree -> delegate?.onColorItemClicked(
                toOpaqueColor(binding.colorItemThree.getColor())
            )

            binding.colorItemFour -> delegate?.onColorItemClicked(
                toOpaqueColor(binding.colorItemFour.getColor())
            )

            binding.colorItemFive -> delegate?.onColorItemClicked(
                toOpaqueColor(binding.colorItemFive.getColor())
            )

            binding.colorItemSix -> delegate?.onColorItemClicked(
                toOpaqueColor(binding.colorItemSix.getColor())
            )

            binding.colorItemSeven -> delegate?.onColorItemClicked(
                toOpaqueColor(
                    binding.colorItemSeven.getColor()
                )
            )

            binding.colorItemEight -> delegate?.onColorItemClicked(
                toOpaqueColor(
                    binding.colorItemEight.getColor()
                )
            )

            binding.colorItemNine -> delegate?.onColorItemClicked(
                 toOpaqueColor(binding.colorItemNine.getColor())
            )
            binding.colorItemWheel -> delegate?.onColorWheelClicked()
        }
    }

    /**
     * Keeps at most one item in colorItems marked; a view outside the list would be marked without
     * clearing the others.
     */
    private fun handleSelection(selectedView: View) {
        if (colorItems.contains(selectedView)) {
            clearStrokeItemSelectedState()
        }
        selectedView.isSelected = true
    }

    private fun isViewSelectable(view: View): Boolean {
        // With no lock, or a lock that matches no item, every item accepts clicks. Otherwise only
        // the item findViewByColor returns for it does.
        val locked = lockedColor ?: return true
        val lockedView = findViewByColor(locked) ?: return true
        return view == lockedView
    }

    /**
     * Example: a lock that matches swatch three leaves only that swatch clickable and at full
     * opacity, while the other nine items drop to 0.35 alpha. A null lock, or one that matches no
     * swatch, restores all ten.
     */
    private fun updateColorEnabledState() {
        val locked = lockedColor
        val lockedView = locked?.let { findViewByColor(it) }
        colorItems.forEach { view ->
            val enabled = lockedView == null || view == lockedView
            view.isEnabled = enabled
            view.isClickable = enabled
            view.alpha = if (enabled) 1f else 0.35f
        }
    }

    /**
     * Compares opaque RGB, so a colour with any alpha matches a swatch with the same RGB. Both
     * first-swatch variants map to the first swatch in either mode. Any other colour goes to the
     * first ColorItemView whose displayed colour matches.
     */
    private fun findViewByColor(color: Int): View? {
        val targetColor = toOpaqueColor(color)
        if (
            targetColor == toOpaqueColor(ColorConstants.colorTypeOne) ||
            targetColor == toOpaqueColor(ColorConstants.colorTypeOne_black)
        ) {
            return binding.colorItemOne
        }
        return colorItems.firstOrNull { view ->
            view is ColorItemView && toOpaqueColor(view.getColor()) == targetColor
        }
    }

    private fun refreshPaletteColors() {
        binding.colorItemOne.setColor(withPaletteAlpha(firstPaletteColor))
        binding.colorItemTwo.setColor(withPaletteAlpha(ColorConstants.colorTypeTwo))
        binding.colorItemThree.setColor(withPaletteAlpha(ColorConstants.colorTypeThree))
        binding.colorItemFour.setColor(withPaletteAlpha(ColorConstants.colorTypeFour))
        binding.colorItemFive.setColor(withPaletteAlpha(ColorConstants.colorTypeFive))
        binding.colorItemSix.setColor(withPaletteAlpha(ColorConstants.colorTypeSix))
        binding.colorItemSeven.setColor(withPaletteAlpha(ColorConstants.colorTypeSeven))
        binding.colorItemEight.setColor(withPaletteAlpha(ColorConstants.colorTypeEight))
        binding.colorItemNine.setColor(withPaletteAlpha(ColorConstants.colorTypeNine))
    }

    /**
     * Keeps RGB and replaces alpha: alpha 128 turns 0xFFFF0000 into 0x80FF0000.
     */
    private fun withPaletteAlpha(color: Int): Int {
        return Color.argb(
            paletteAlpha,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    private fun toOpaqueColor(color: Int): Int {
        // Sets alpha to 255 and keeps RGB.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
    }

}

package com.gartanix.mswhiteboardsdk.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Build
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.BuildConstants
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.MSDeviceType
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.instrument.MSInstrumentConfig
import com.gartanix.mswbframework.instrument.MSInstrumentController
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProvider
import com.gartanix.mswbframework.instrument.bridge.MSPageLineBridge
import com.gartanix.mswbframework.instrument.bridge.MSViewCoordinateMapper
import com.gartanix.mswbframework.instrument.compass.MSCompassConfig
import com.gartanix.mswbframework.instrument.compass.MSCompassIconSet
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentType
import com.gartanix.mswbframework.instrument.ruler.MSRulerConfig
import com.gartanix.mswbframework.instrument.ruler.MSRulerIconSet
import com.gartanix.mswbframework.instrument.ruler.MSTriangleRulerConfig
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.page.OnPageScaleListener
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardlocalBinding
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageGenerator
import com.gartanix.mswhiteboardsdk.view.LineConstants
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardLocalViewModel
import kotlin.math.max

class WhiteboardLocalFragment : BaseFragment<WhiteboardLocalViewModel,
        FragmentWhiteboardlocalBinding>(), OnPageListener, OnGestureChangeListener,
    PageManagerSwitchListener, IWhiteboardViewModelListener, OnPageScaleListener, ILocalConfigInterface{
    /** 尺规控制器 */
    lateinit var instrumentController: MSInstrumentController

    /** 本地白板 */
    lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard

    private var selectedGraphicControllerRegistered: Boolean = false

    private fun initWhiteboard() {

        GlobalDataManager.getInstance().setDeviceType(MSDeviceType.Rooms)
        DefaultBackgroundConfig.setBackgroundDrawable(DotDrawable())
        // The device check uses the build model string.
        val isAccelerateDevice =
            BuildConstants.isAccelerateDevice(Build.MODEL)
        surfaceViewWhiteboard =
            MSSurfaceViewWhiteboard(isAccelerateDevice, Matrix())
        surfaceViewWhiteboard.attachView(mViewBind.surfaceViewLocal)
        surfaceViewWhiteboard.setPageManagerSwitchListener(this)
        surfaceViewWhiteboard.pageManager = mViewModel.pageManager
        surfaceViewWhiteboard.gestureDispatcher =
            mViewModel.userManager.currentUserInfo.msGestureDispatcher

        // While the whiteboard is not ready, false leaves the event unconsumed. Otherwise the
        // event is always consumed, even when there is no gesture dispatcher.
        mViewBind.surfaceViewLocal.setOnTouchListener { _, event ->
            // 白板未就绪时直接忽略触屏事件
            if (!surfaceViewWhiteboard.isWhiteboardReady()) return@setOnTouchListener false

            if (mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher != null
            ) {
                mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher.onTouchEvent(event)
            }
            true
        }



        mViewModel.pageManager.addPageListener(this)

        // 给选中的图形设置工具条和颜色选择器
        if (mViewModel.userManager.currentUserInfo
                .msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT)
                    is MSGestureSelect) {
            val select =
                mViewModel.userManager.currentUserInfo
                    .msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as MSGestureSelect
            selectedGraphicController.toolbarSelectView = mViewBind.toolbarSelected
            selectedGraphicController.selectColorView = mViewBind.toolbarColorSelect
            selectedGraphicController.whiteboard = surfaceViewWhiteboard
            selectedGraphicController.gestureSelect = select
            selectedGraphicController.colorWheel = mViewBind.toolbarColorWheel
            // 设置手绘生图器
            val generator = HandDrawImageGenerator(requireContext()).apply {
                aiCreatePicQuotaLimitEnabled = true
            }
            selectedGraphicController.handDrawImageGenerator = generator
            // 设置操作栏相对于父布局的外接矩形
            mViewBind.actionViewLocal.post {
                // The post runs after the current frame, and by then the view may have been
                // destroyed; a null binding means there is nothing left to measure.
                val binding = _binding ?: return@post
                val actionViewLocal = binding.actionViewLocal
                val parentLocation = IntArray(2)
                binding.flParent.getLocationOnScreen(parentLocation)
                val actionLocation = IntArray(2)
                actionViewLocal.getLocationOnScreen(actionLocation)
                // The bounds are relative to flParent, not the screen. For example, parent at (0,
                // 80) and action view at (40, 200) on screen give left 40 and top 120.
                val left = (actionLocation[0] - parentLocation[0]).toFloat()
                val top = (actionLocation[1] - parentLocation[1]).toFloat()
                val bounds = RectF(
                    left,
                    top,
                    actionViewLocal.width + left,
                    actionViewLocal.height + top
                )
                // Width and height are only valid after layout, which is why the bounds are
                // measured inside the posted block.
                selectedGraphicController.setOutBounds(bounds)
            }
            select.setSelectedListener(selectedGraphicController)
            // This is set only when the select gesture is an MSGestureSelect, i.e. only when the
            // controller was registered as its selected listener.
            selectedGraphicControllerRegistered = true
        }
    }

    private fun cancelActiveAiGeneration() {
        selectedGraphicController.cancelAiGeneration()
        // The controller is always cancelled, but the user manager is reached only once the view
        // model is ready.
        if (isViewModelReady()) {
            mViewModel.userManager.cancelAiGeneration()
        }
    }

    private fun initInstrumentLayer() {
        val touchSlopPx = ViewConfiguration.get(requireContext())
            .scaledTouchSlop
            .toFloat()
        val config = MSInstrumentConfig()
            .setTouchSlopPx(touchSlopPx)
            .setMinimumDrawLengthPx(touchSlopPx)
            .setHistoryEnabled(false)

        val lineStyleProvider = object : MSLineStyleProvider {
            // The style is read on each call, so pen changes in the view model apply to the next
            // line without rebuilding the bridge.
            override fun getUserInfo(): MSUserInfo? =
                mViewModel.userManager.currentUserInfo.msGestureDispatcher.userInfo

            override fun getBigPenStyle(): MSLineStyleProfile? {
                return createStyle(
                    mViewModel.getPenType(),
                    mViewModel.getPenColor(),
                    mViewModel.getPenStrokeWidth()
                )
            }

            override fun getSmallPenStyle(): MSLineStyleProfile? {
                return createStyle(
                    mViewModel.getSmallPenType(),
                    mViewModel.getSmallPenColor(),
                    mViewModel.getSmallPenStrokeWidth()
                )
            }

            private fun createStyle(
                selectedPenType: Int,
                color: Int,
                strokeWidth: Int
            ): MSLineStyleProfile {
                // 笔型 7 使用半透明
                val alpha = if (selectedPenType == 7) 0x80 else 0xFF
                return MSLineStyleProfile(
                    selectedPenType,
                    color,
                    strokeWidth,
                    LineConstants.getCodeByPx(strokeWidth),
                    alpha
                )
            }
        }

        val instrumentBridge = MSPageLineBridge(
            { mViewModel.pageManager.selectedPage },
            lineStyleProvider
        )
        instrumentBridge.setCoordinateMapper(
            MSViewCoordinateMapper(
                mViewBind.instrumentOverlayLocal,
                mViewBind.surfaceViewLocal
            )
        )

        val controller = MSInstrumentController(config, instrumentBridge)
        controller.setTouchStartPolicy { result ->
            val gestureDispatcher = mViewModel.userManager
                .currentUserInfo
                .msGestureDispatcher
            // Outside the select gesture, the instrument always takes the touch.
            if (gestureDispatcher.currentGestureIndex != MSGestureIndexs.GESTURE_SELECT) {
                true
            } else {
                // A failed cast yields null, and null counts as having no active pointer session.
                val selectGesture =
                    gestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT) as?
                        MSGestureSelect
                // 选择手势下，仅当选择手势没有进行中的触点会话且命中功能控制点时才由尺规处理
                (selectGesture?.isPointerSessionActive != true &&
                    isInstrumentFunctionControl(result.zone))
            }
        }
        mViewBind.instrumentOverlayLocal.setController(controller)
        // 恢复已保存的尺规场景
        mViewModel.getInstrumentSceneSnapshot()
            ?.let { snapshot -> controller.restoreScene(snapshot, ::createInstrumentGraphic) }
        // The property is assigned only after the policy, overlay and restored scene are in place.
        instrumentController = controller
    }

    /**
     * 判断命中区域是否为尺规的功能控制点。
     */
    private fun isInstrumentFunctionControl(zone: MSInstrumentHitZone): Boolean =
        when (zone) {
            MSInstrumentHitZone.FLIP_SCALE,
            MSInstrumentHitZone.CLOSE,
            MSInstrumentHitZone.STRETCH,
            MSInstrumentHitZone.ROTATE,
            MSInstrumentHitZone.COMPASS_ADJUST_RADIUS,
            MSInstrumentHitZone.COMPASS_SWAP_FEET -> true
            else -> false
        }

    /**
     * The order is (pixelsPerCm, left margin, right margin). The triangle ruler uses the margins
     * as its start and end padding.
     */
    private fun createRulerMetrics(): Triple<Float, Float, Float> {
        // 刻度总宽扣除两侧留白后按 17 厘米换算像素/厘米
        val scaleMeasureWidth = resources.getDimension(R.dimen.xm602)
        val leftPadding = resources.getDimension(R.dimen.xm18)
        val rightPadding = resources.getDimension(R.dimen.xm53)
        // Pixels per centimetre is the measured width without either margin, divided by 17. For
        // example, widths of 600, 20 and 50 px give 530 / 17 ≈ 31.2 px/cm.
        val pixelsPerCm = (scaleMeasureWidth - leftPadding - rightPadding) / 17f
        return Triple(pixelsPerCm, leftPadding, rightPadding)
    }

    private fun createStraightRulerConfig(): MSRulerConfig {
        val (pixelsPerCm, leftPadding, rightPadding) = createRulerMetrics()
        val context = requireContext()
        val iconSet = MSRulerIconSet().apply {
            flip.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_flip_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_flip_pressed))
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_pressed))
            stretch.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_pressed))
        }
        return MSRulerConfig.createDefault(context)
            .setPixelsPerCm(pixelsPerCm)
            .setLeftPaddingPx(leftPadding)
            .setRightControlAreaPx(rightPadding)
            .setBodyHeightPx(resources.getDimension(R.dimen.xm120))
            .setIconSet(iconSet)
    }

    private fun createTriangleRulerConfig(
        type: MSInstrumentType
    ): MSTriangleRulerConfig {
        val (pixelsPerCm, startPadding, endPadding) = createRulerMetrics()
        val context = requireContext()
        val iconSet = MSRulerIconSet().apply {
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_close_pressed))
            stretch.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_stretch_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_ruler_rotate_pressed))
        }
        return MSTriangleRulerConfig.createDefault(context)
            .setPixelsPerCm(pixelsPerCm)
            .setStartPaddingPx(startPadding)
            .setEndPaddingPx(endPadding)
            .setVerticalToHorizontalRatio(
                if (type == MSInstrumentType.SCALENE_RIGHT_TRIANGLE_RULER) 0.5f else 1f
            )
            .setInstrumentType(type)
            .setIconSet(iconSet)
    }

    private fun createCompassConfig(): MSCompassConfig {
        val context = requireContext()
        val iconSet = MSCompassIconSet().apply {
            close.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_close_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_close_pressed))
            swapFeet.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_swap_feet_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_swap_feet_pressed))
            adjustRadius.setNormal(
                ContextCompat.getDrawable(context, R.drawable.ic_compass_adjust_radius_normal)
            ).setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_adjust_radius_pressed))
            rotate.setNormal(ContextCompat.getDrawable(context, R.drawable.ic_compass_reset_normal))
                .setPressed(ContextCompat.getDrawable(context, R.drawable.ic_compass_reset_pressed))
        }
        val config = MSCompassConfig.createDefault(context)
            .setPixelsPerCm(createRulerMetrics().first)
            .setIconSet(iconSet)
        // The overlay width is 0 before its first layout, so the display width is used instead.
        val viewportWidth = mViewBind.instrumentOverlayLocal.width
            .takeIf { it > 0 }
            ?: resources.displayMetrics.widthPixels
        // The maximum radius is 55% of the viewport width but never below the minimum radius. For
        // example, 1920 px gives 1056 px.
        return config.setMaxRadiusPx(max(config.minRadiusPx, viewportWidth * 0.55f))
    }

}

/*
 * Holds the whiteboard's tool settings, its page manager, the page backgrounds, the page snapshot
 * list and the bridge to MarsManager for online collaboration. Tool changes follow one path: a
 * select…Tool method makes a gesture active on the current user's gesture dispatcher, then an
 * update…ToolProps method writes the stored settings into the matching gestures. When the
 * background changes, the dark mode is worked out again and the auto colors are pushed into the
 * gestures again. When collaboration is on, local actions, status and motion events are serialized
 * through saver4Remote and sent through marsManager. Remote messages come back through the
 * IMarsManagerListener callbacks, are decoded by loader4Remote into the pages, and are then
 * reported to the delegate. The snapshot list is guarded by snapshotsLock, and operationGate keeps
 * sharing and thumbnail loading from starting while an operation is already held.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import ando.file.core.FileDirectory
import ando.file.core.FileOperator

import android.app.Application
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.gartanix.basefoundation.base.appContext
import com.gartanix.basefoundation.base.viewmodel.BaseViewModel
import com.gartanix.basefoundation.callback.livedata.StringLiveData
import com.gartanix.mars.CGITask
import com.gartanix.mars.MarsServiceProfile
import com.gartanix.mars.MarsServiceProfileFactory
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.MSWhiteboard
import com.gartanix.mswbframework.action.MSAction
import com.gartanix.mswbframework.action.MSActionClearAll
import com.gartanix.mswbframework.action.MSActionRedo4Remote
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.action.MSActionUndo4Remote
import com.gartanix.mswbframework.action.MSClearAllEnum
import com.gartanix.mswbframework.action.MSRedoActionResult
import com.gartanix.mswbframework.action.MSUndoActionResult
import com.gartanix.mswbframework.bg.AbsBgDrawable
import com.gartanix.mswbframework.bg.CoordinateGridDrawable
import com.gartanix.mswbframework.bg.DefaultBgColors
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.bg.EmptyBgDrawable
import com.gartanix.mswbframework.bg.EnglishDrawable
import com.gartanix.mswbframework.bg.FourLineStaffDrawable
import com.gartanix.mswbframework.bg.GridDenseDrawable
import com.gartanix.mswbframework.bg.GridDrawable
import com.gartanix.mswbframework.bg.HorizontalStripesDrawable
import com.gartanix.mswbframework.bg.TianzigeDrawable
import com.gartanix.mswbframework.bg.VerticalStripesDrawable
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswbframework.gesture.MSGesture
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.gesture.MSGestureDrawArrowLine
import com.gartanix.mswbframework.gesture.MSGestureDrawCapsuleRect
import com.gartanix.mswbframework.gesture.MSGestureDrawCircle
import com.gartanix.mswbframework.gesture.MSGestureDrawEquilateralHexagon
import com.gartanix.mswbframework.gesture.MSGestureDrawEquilateralTriangle
import com.gartanix.mswbframework.gesture.MSGestureDrawLine
import com.gartanix.mswbframework.gesture.MSGestureDrawParallelogram
import com.gartanix.mswbframework.gesture.MSGestureDrawPentagon
import com.gartanix.mswbframework.gesture.MSGestureDrawRect
import com.gartanix.mswbframework.gesture.MSGestureDrawRhombus
import com.gartanix.mswbframework.gesture.MSGestureDrawShape
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithRecognize
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureLaserTrace
import com.gartanix.mswbframework.gesture.MSGestureMultiTouch
import com.gartanix.mswbframework.gesture.MSGestureTrace
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSShapeTransparentType
import com.gartanix.mswbframework.graphic.pen.PenType
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageBgDrawable
import com.gartanix.mswbframework.page.MSPageBgType
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswbframework.page.MSPageThumbnailGeneratorCallback
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.bean.SnapshotModel
import com.gartanix.mswhiteboardsdk.extension.setUrl4Background
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardRunMode
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType
import com.gartanix.mswhiteboardsdk.interfaces.IViewModelInterface
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.interfaces.ShareFailureReason
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult
import com.gartanix.mswhiteboardsdk.interfaces.SnapshotLoadResult
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperation
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperationGate
import com.gartanix.mswhiteboardsdk.manager.IMarsManagerListener
import com.gartanix.mswhiteboardsdk.manager.LaserMouseMoveEvent
import com.gartanix.mswhiteboardsdk.manager.MarsManager
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus
import com.gartanix.mswhiteboardsdk.manager.UserManager
import com.gartanix.mswhiteboardsdk.manager.TalvoToMarsServiceProfile
import com.gartanix.mswhiteboardsdk.paraser.MSNetLoaderContext
import com.gartanix.mswhiteboardsdk.paraser.MSNetSaverContext
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleLoader4Deserialization
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleLoader4Remote
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleSaver4Remote
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleSaver4Serialization
import com.gartanix.mswhiteboardsdk.utils.FileManager
import com.gartanix.mswhiteboardsdk.utils.WhiteboardShareExporter
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.view.LineConstants

import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Kotlin runs property initializers and the init block in the order they are written. The init
 * block near the end of the class therefore sees every property above it, including the savers and
 * loaders, already constructed.
 */
class WhiteboardViewModel(application: Application) : BaseViewModel(application),
    IMarsManagerListener, IViewModelInterface {

    private val TAG = WhiteboardViewModel::class.java.simpleName
    /**
     * The delegate is optional. Every callback reaches it through a safe call, so events that
     * arrive while it is null are dropped and not queued.
     */
    private var delegate: IWhiteboardViewModelListener? = null
    /**
     * These tool settings are read by the select…Tool and update…ToolProps methods. The colors and
     * widths start at 0 until initProps fills them during construction. Changing a field has no
     * effect on drawing until one of the update methods pushes it into the gestures. The widths
     * are in pixels, which LineConstants.getCodeByPx turns into the stored size code.
     */
    var penType = PenType.NORMALPEN
    var penColor = 0
    var penStrokeWidth = 0
    var lineType = LineType.SOLID_SINGLE
    var lineColor = 0
    var lineStrokeWidth = 0
    var markerColor = 0
    var markerStrokeWidth = 0
    var shapeColor = 0
    var shapeStrokeWidth = 0
    var shapeType = MSGraphicType.TYPE_CIRCLE
    var shapeTransparentType = MSShapeTransparentType.FULLY_TRANSPARENT
    /**
     * These hold the running share and snapshot coroutines so that the cancel methods can reach
     * them. Each launch clears its own job in finally.
     */
    private var shareJob: Job? = null
    private var snapshotJob: Job? = null
    /**
     * This lock lets only one buildSnapshots run generate thumbnails at a time, even when several
     * coroutines call it.
     */
    private val snapshotGenerationLock = Any()
    /**
     * This lock guards every read and write of snapshots: the thumbnail callback, getSnapshots,
     * clearSnapshots and buildSnapshots.
     */
    private val snapshotsLock = Any()
    /**
     * Sharing and thumbnail loading are bracketed by tryStart and finish on this gate. When
     * tryStart returns false, the caller answers Busy at once.
     */
    private val operationGate = WhiteboardOperationGate()
    internal val shareExporter = WhiteboardShareExporter(application)
    /**
     * A run mode of null counts as not collaborative. Every connect and send method therefore does
     * nothing until configureRunMode selects ONLINE_COLLABORATION.
     */
    val collaborationEnabled: Boolean
        get() = runMode == WhiteboardRunMode.ONLINE_COLLABORATION

    /**
     * The mode can be set once per view model. A different mode later fails the check with
     * IllegalStateException, while the same mode again is accepted. In collaboration mode each
     * accepted call registers this object as the MarsManager delegate again.
     */
    fun configureRunMode(mode: WhiteboardRunMode) {
        val currentRunMode = runMode
        check(currentRunMode == null || currentRunMode == mode) {
            "Whiteboard run mode cannot change during a session"
        }
        runMode = mode
        if (collaborationEnabled) {
            initMarsManager()
        }
    }

    /**
     * This replaces any earlier delegate outright.
     */
    fun setDelegate(delegate: IWhiteboardViewModelListener) {
        this.delegate = delegate
    }

    /**
     * The check uses identity, so a listener that detaches after a newer one has been set leaves
     * the newer one in place.
     */
    fun clearDelegateIf(delegate: IWhiteboardViewModelListener) {
        if (this.delegate === delegate) {
            this.delegate = null
        }
    }

    /**
     * longLinkPorts, shortLinkPort and linkAddr must be assigned before this call, because they
     * are copied into a new profile here. The profile is stored in profile, and the factory lambda
     * always returns that same instance.
     */
    fun startConnect() {
        if (!collaborationEnabled) return
        Log.i(
            TAG,
            "startConnect 被赋值 -> 打印一下 类型 -> " + marsManager.whiteboardType
        )
        val marsSP = TalvoToMarsServiceProfile()
        marsSP.longLinkPorts = longLinkPorts.toIntArray()
        marsSP.shortLinkPort = shortLinkPort
        marsSP.longLinkHost = linkAddr
        profile = marsSP
        marsManager.startConnection(
            getApplication<Application>().applicationContext,
            MarsServiceProfileFactory { marsSP }
        )
        Log.i(
            TAG,
            "startConnect 被赋值 -> 打印一下 类型 -> " + marsManager.whiteboardType
        )
    }

    /**
     * This works only in STANDALONE mode. In any other mode the callback receives null at once and
     * nothing is serialized. meetingSaver is created lazily on the first call, and the callback
     * gets the Uri that serialize reports.
     */
    fun saveStandaloneWbAsPic2File(callback: (Uri?) -> Unit) {
        if (runMode != WhiteboardRunMode.STANDALONE) {
            callback(null)
            return
        }
        meetingSaver.serialize(pageManager) { uri -> callback(uri) }
    }
    /**
     * 初始化属性
     */
    private fun initProps() {
        // ColorConstants and LineConstants must be initialized before their color and stroke
        // values are read below. This is the default palette that updateProps keeps for the owner
        // role.
        GlobalDataManager.getInstance().setLocalMode(false)
        ColorConstants.init(getApplication())
        LineConstants.init(getApplication())
        FileOperator.init(getApplication<Application>(), false)
        lineColor = ColorConstants.colorTypeThree
        lineStrokeWidth = LineConstants.strokeSizeTwo
        penColor = ColorConstants.colorTypeOne
        penStrokeWidth = LineConstants.strokeSizeTwo
        markerStrokeWidth = LineConstants.strokeSizeTwo
        markerColor = ColorConstants.colorTypeSix
        shapeColor = ColorConstants.colorTypeThree
        shapeType = MSGraphicType.TYPE_CIRCLE
        shapeStrokeWidth = LineConstants.strokeSizeTwo
    }

    /**
     * The owner keeps the initProps palette. Every other role gets line and shape colorTypeSix and
     * pen colorTypeThree. The marker color is untouched, and nothing is pushed into the gestures
     * until a select or update method runs.
     */
    fun updateProps() {
        //特殊处理,如果角色为主持人,则保持原色配置不变
        if (userManager.currentUserInfo.roleType == RoleType.Owner)
            return
        //非主持人改用另一组画笔颜色
        lineColor = ColorConstants.colorTypeSix
        penColor = ColorConstants.colorTypeThree
        shapeColor = ColorConstants.colorTypeSix
    }

    private var timeJob: Job? = null
    /**
     * This is null until configureRunMode is called, which makes collaborationEnabled false.
     */
    private var runMode: WhiteboardRunMode? = null
    var profile: MarsServiceProfile? = null
    /**
     * These connection parameters are copied into a fresh profile by startConnect and by both
     * loadDataFromLocalWhiteboard variants.
     */
    var longLinkPorts: ArrayList<Int> = ArrayList()
    var shortLinkPort: Int = -1
    var linkAddr: String = ""
    /**
     * The singleton is looked up on first access, and that access happens only on collaboration
     * paths or in the callbacks.
     */
    val marsManager: MarsManager by lazy { MarsManager.instance }
    val userManager: UserManager = UserManager.instance
    val standaloneUserId: String by lazy { "" }

    /**
     * Only TOOL_LASER uses the laser gesture, and every other pen type draws through the
     * multitouch gesture. updatePenToolProps writes the same pen settings into the trace,
     * multitouch and laser gestures, so either branch gets the current values.
     */
    fun selectPenTool() {
        if (penType == PenType.TOOL_LASER) {
            userManager.currentUserInfo.msGestureDispatcher
                .setActiveGesture(MSGestureIndexs.GESTURE_LASERTRACE)
        } else {
            userManager.currentUserInfo.msGestureDispatcher
                .setActiveGesture(MSGestureIndexs.GESTURE_MULTITOUCH)
        }
        updatePenToolProps()
    }

    /**
     * The shape type is mapped to its gesture index. A type outside this list keeps the circle
     * index it started with, so it draws circles. For example, TYPE_QUADRILATERAL selects
     * GESTURE_DRAWRECT.
     */
    fun selectShapeTool() {
        var gestureIndex = MSGestureIndexs.GESTURE_DRAWCIRCLE
        if (shapeType == MSGraphicType.TYPE_CIRCLE) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWCIRCLE
        } else if (shapeType == MSGraphicType.TYPE_TRIANGLE) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWEQUILATERALTRIANGLE
        } else if (shapeType == MSGraphicType.TYPE_QUADRILATERAL) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWRECT
        } else if (shapeType == MSGraphicType.TYPE_PENTAGON) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWPENTAGON
        } else if (shapeType == MSGraphicType.TYPE_PARALLELOGRAME) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWPARALLELOGRAM
        } else if (shapeType == MSGraphicType.TYPE_CAPSULERECT) {
            gestureIndex = MSGestureIndexs.GESTURE_CAPSULERECT
        } else if (shapeType == MSGraphicType.TYPE_RHOMBUS) {
            gestureIndex = MSGestureIndexs.GESTURE_RHOMBUS
        } else if (shapeType == MSGraphicType.TYPE_HEXAGON) {
            gestureIndex = MSGestureIndexs.GESTURE_DRAWEQUILATERALHEXAGON
        }
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(gestureIndex)
        updateShapeToolProps()
    }

    /**
     * Only LineType.LINE uses the plain line gesture. Every other line type, including the default
     * SOLID_SINGLE, uses the arrow line gesture, which receives lineType in updateLineToolProps.
     */
    fun selectLineTool() {
        if (lineType == LineType.LINE) {
            userManager.currentUserInfo.msGestureDispatcher
                .setActiveGesture(MSGestureIndexs.GESTURE_DRAWLINE)
        } else {
            userManager.currentUserInfo.msGestureDispatcher
                .setActiveGesture(MSGestureIndexs.GESTURE_DRAWARROWLINE)
        }
        updateLineToolProps()
    }

    /**
     * The marker shares the multitouch gesture with the pen. The gesture must be made active
     * first, because updateMarkerPenToolProps writes only into whichever gesture is active.
     */
    fun selectMarkerPenTool() {
        userManager.currentUserInfo.msGestureDispatcher
            .setActiveGesture(MSGestureIndexs.GESTURE_MULTITOUCH)

        updateMarkerPenToolProps()
    }

    /**
     * The eraser and select tools keep no style settings here, so no update method follows.
     */
    fun selectEraserTool() {
        userManager.currentUserInfo.msGestureDispatcher
            .setActiveGesture(MSGestureIndexs.GESTURE_RECTERASURE)
    }

    fun selectSelectTool() {
        userManager.currentUserInfo.msGestureDispatcher
            .setActiveGesture(MSGestureIndexs.GESTURE_SELECT)
    }

    /**
     * Every shape gesture is updated, not only the active one, so switching shapes later keeps the
     * same style. Exact class equality excludes subclasses of these eight gestures. The !! on each
     * list entry throws NullPointerException if the list holds a null.
     */
    fun updateShapeToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture!!.javaClass != MSGestureDrawCircle::class.java &&
                gesture.javaClass != MSGestureDrawEquilateralTriangle::class.java &&
                gesture.javaClass != MSGestureDrawRect::class.java &&
                gesture.javaClass != MSGestureDrawEquilateralHexagon::class.java &&
                gesture.javaClass != MSGestureDrawPentagon::class.java &&
                gesture.javaClass != MSGestureDrawParallelogram::class.java &&
                gesture.javaClass != MSGestureDrawRhombus::class.java &&
                gesture.javaClass != MSGestureDrawCapsuleRect::class.java
            ) {
                continue
            }
            if (gesture is MSGestureDrawShape) {
                gesture.bigPenSize = shapeStrokeWidth.toFloat()
                gesture.bigPenColor = shapeColor
                gesture.setMsShapeTransparentType(shapeTransparentType)
                gesture.bigPenSizeOrigin = LineConstants.getCodeByPx(shapeStrokeWidth).toFloat()
            }
        }
    }

    /**
     * Line gestures are always fully opaque. The line type is copied only to the arrow gesture and
     * only when lineType is not LINE. The plain line gesture never receives a type.
     */
    fun updateLineToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture!!.javaClass != MSGestureDrawLine::class.java &&
                gesture.javaClass != MSGestureDrawArrowLine::class.java
            ) {
                continue
            }
            if (gesture is MSGestureTrace) {
                gesture.bigPenSize = lineStrokeWidth.toFloat()
                gesture.bigPenColor = lineColor
                gesture.bigPenAlpha = 0xFF
                gesture.bigPenSizeOrigin = LineConstants.getCodeByPx(lineStrokeWidth).toFloat()
                if (lineType !== LineType.LINE) {
                    if (gesture is MSGestureDrawArrowLine) {
                        gesture.lineType = lineType
                    }
                }
            }
        }
    }

    private fun updatePenRecognizeToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture!!.javaClass != MSGestureDrawTraceWithRecognize::class.java) {
                continue
            }
            if (gesture is MSGestureTrace) {
                gesture.bigPenSize = penStrokeWidth.toFloat()
                gesture.bigPenColor = penColor
                gesture.bigPenBrush = penType
                gesture.bigPenAlpha = 255
                gesture.bigPenSizeOrigin = LineConstants.getCodeByPx(penStrokeWidth).toFloat()
                gesture.smallPenColor = penColor
                gesture.smallPenAlpha = 255
                gesture.smallPenSize = penStrokeWidth.toFloat()
                gesture.smallPenBrush = penType
                break
            }
        }
    }

    /**
     * Both the big and small pen fields are set at full alpha 255. On the shared multitouch
     * gesture this overwrites any marker settings, which is why updateAutoColor restores the
     * marker afterwards.
     */
    fun updatePenToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture!!.javaClass != MSGestureDrawTrace::class.java
                && gesture.javaClass != MSGestureMultiTouch::class.java
                && gesture.javaClass != MSGestureLaserTrace::class.java
            ) {
                continue
            }
            if (gesture is MSGestureTrace) {
                gesture.bigPenSize = penStrokeWidth.toFloat()
                gesture.bigPenColor = penColor
                gesture.bigPenBrush = penType
                gesture.bigPenAlpha = 255
                gesture.bigPenSizeOrigin = LineConstants.getCodeByPx(penStrokeWidth).toFloat()
                gesture.smallPenColor = penColor
                gesture.smallPenAlpha = 255
                gesture.smallPenSize = penStrokeWidth.toFloat()
                gesture.smallPenBrush = penType
            }
        }
    }

    /**
     * This writes only into the active gesture, so it depends on selectMarkerPenTool having
     * activated multitouch first. The alpha 255 / 2 is 127 in integer division, and
     * updateAutoColor looks for that value to tell that the marker is in use. Only the big pen
     * fields change, so the small pen fields keep the pen settings.
     */
    fun updateMarkerPenToolProps() {
        val gesture: MSGesture? =
            userManager.currentUserInfo.msGestureDispatcher.activeGesture
        if (gesture is MSGestureTrace) {
            gesture.bigPenSize = markerStrokeWidth.toFloat()
            gesture.bigPenColor = markerColor
            gesture.bigPenBrush = 2
            gesture.bigPenAlpha = 255 / 2
            gesture.bigPenSizeOrigin = LineConstants.getCodeByPx(markerStrokeWidth).toFloat()
        }
    }

    var pageString = StringLiveData()

    /**
     * The page manager is created with the view model. initPageManager sizes it and adds its first
     * page during init.
     */
    var pageManager: MSPageManager = MSPageManager()

    /**
     * 初始化页面管理类
     */
    private fun initPageManager() {
        // The page size is the full physical display from getRealSize. "window" is the
        // WINDOW_SERVICE name, and both lookups return the same display.
        val widthWindowManager = appContext.getSystemService("window") as WindowManager
        val widthPoint = Point()
        widthWindowManager.defaultDisplay.getRealSize(widthPoint)
        val curScreenWidth: Int = widthPoint.x
        val heightWindowManager = appContext.getSystemService("window") as WindowManager
        val heightPoint = Point()
        heightWindowManager.defaultDisplay.getRealSize(heightPoint)
        val curScreenHeight: Int = heightPoint.y
        pageManager.setPageSize(curScreenWidth, curScreenHeight)
        // A first page is generated and selected so that selectedPage is available to undo, redo,
        // clearAll and setUrl4Background from the start.
        pageManager.generatePage()  //默认生成一个页面

        pageManager.selectPage(0)
        // The cache root is set before the callback so that generated thumbnails have a directory
        // from the first callback on.
        pageManager.setThumbnailCacheRoot(this.cacheThumbnailDir)
        updateThumbnailCallback()
    }

    /**
     * This replaces any earlier thumbnail callback. A page whose index is -1 is ignored. An empty
     * snapshot list counts as updated without any write, so the delegate is still told. An index
     * past the end of the list is ignored silently. Otherwise the entry is replaced and keeps its
     * isSelected flag. For example, with 3 snapshots and page 1 regenerated, only snapshots[1] is
     * replaced. The delegate is called after the lock is released.
     */
    fun updateThumbnailCallback() {
        pageManager.setThumbnailGeneratorCallback(object : MSPageThumbnailGeneratorCallback {
            override fun onThumbnailGenerateSuccess(page: MSPage?) {
                Log.i(
                    TAG,
                    "onThumbnailGenerateSuccess"
                )
                if (page == null) return
                val pageIndex: Int = pageManager.getPageIndex(page)
                if (pageIndex == -1) return
                val snapshotUpdated = synchronized(snapshotsLock) {
                    if (snapshots.isEmpty()) {
                        true
                    } else if (pageIndex >= snapshots.size) {
                        false
                    } else {
                        val oldSnapshotModel = snapshots[pageIndex]
                        val cachedSnapshotModel: SnapshotModel
                        // A clean cached URL is preferred. Next comes the drawer's current draw
                        // cache bitmap. A page with neither gets an empty model.
                        if (page.pageThumbnail.thumbnailUrl != null && !page.pageThumbnail.isThumbnailDirty) {
                            Log.i(
                                TAG,
                                "onThumbnailGenerateSuccess cached thumbnail index -> $pageIndex"
                            )
                            cachedSnapshotModel = SnapshotModel(
                                null, page.pageThumbnail.thumbnailUrl,
                                oldSnapshotModel.isSelected
                            )
                        } else if (page.drawer != null) {
                            Log.i(
                                TAG,
                                "onThumbnailGenerateSuccess draw cache index -> $pageIndex"
                            )
                            cachedSnapshotModel = SnapshotModel(
                                page.drawer.currentOnDrawCache, null,
                                oldSnapshotModel.isSelected
                            )
                        } else {
                            cachedSnapshotModel = SnapshotModel(
                                null, null,
                                oldSnapshotModel.isSelected
                            )
                        }
                        snapshots[pageIndex] = cachedSnapshotModel
                        true
                    }
                }
                if (snapshotUpdated) {
                    delegate?.onThumbnailGenerateSuccess()
                }
            }

            override fun onThumbnailGenerateFailed(page: MSPage?) {
            }
        })
    }

    /**
     * createNewPage refuses to add a page once 12 exist. With 12 pages it returns null and leaves
     * the pages as they are.
     */
    val maxPageCount: Int = 12

    /**
     * The list holds one model per page in page order. Any access must hold snapshotsLock.
     */
    internal val snapshots = ArrayList<SnapshotModel>()

    /**
     * The caller gets a new list, so iterating it cannot clash with the thumbnail callback. The
     * SnapshotModel objects in it are the same instances as in the list.
     */
    override fun getSnapshots(): ArrayList<SnapshotModel> {
        synchronized(snapshotsLock) {
            return ArrayList(snapshots)
        }
    }

    /**
     * 停止当前的手势动作
     */
    fun stopActiveGesture() {
        // This is called before any page switch, page creation, undo, redo or delete, so a gesture
        // in progress is ended before the page changes under it. The select gesture is also
        // stopped by its index whenever it is the current index.
        val msGestureDispatcher: MSGestureDispatcher =
            userManager.currentUserInfo.msGestureDispatcher
        if (msGestureDispatcher.activeGesture != null) {
            msGestureDispatcher.activeGesture.stop()
        }
        if (msGestureDispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_SELECT) {
            val gesture =
                msGestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT)
            gesture.stop()
        }
    }

    /**
     * This applies the dot background to page 0 with dark mode on.
     */
    fun setDefaultPageBgDrawable() {
        setPageBackgroundDrawable(0, WBBgType.DOT_TYPE, true)
    }

    var isClearItemEnable = true
    var isClearItemOnlySelf = true

    /**
     * This background state mirrors the selected page. isDarkMode is true when DefaultBgColors
     * does not consider backgroundColor light, and it decides which of the two colorTypeOne
     * variants the tools use.
     */
    var isDarkMode = true
    var bgDrawableType: Int = WBBgType.EMPTY_TYPE
    var backgroundColor = DefaultBgColors.DarkBgColor
    var picBgDownloadUrl = ""
    /**
     * Gson is used to turn a laser pen message map into LaserMouseMoveEvent.
     */
    val gson = Gson()
    var whiteboardRepository = WhiteboardRepository()
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    /**
     * 改变颜色根据背景
     */
    fun changeAutoColorByBgType() {
        // Nothing happens when no page is selected. Backgrounds that are neither AbsBgDrawable nor
        // MSPagePathBitmapDrawable leave the stored state unchanged, but the auto colors are still
        // applied. Only the path bitmap background updates picBgDownloadUrl.
        val currentPage = pageManager.selectedPage
        if (currentPage != null) {
            val bgDrawable: MSPageBgDrawable? = currentPage.getBackground()
            if (bgDrawable is AbsBgDrawable) {
                backgroundColor = bgDrawable.bgColor
                val newMode = !DefaultBgColors.isLightBackground(backgroundColor)
                isDarkMode = newMode
                // 更新类型
                bgDrawableType = bgDrawable.type
            } else if (bgDrawable is MSPagePathBitmapDrawable) {
                backgroundColor = bgDrawable.bgColor
                val newMode = !DefaultBgColors.isLightBackground(backgroundColor)
                isDarkMode = newMode
                // 更新类型
                bgDrawableType = bgDrawable.type
                picBgDownloadUrl = bgDrawable.getDownloadUrlString()
            }
            updateAutoColor()
        }
    }

    /**
     * Only colors that currently equal colorTypeOne or colorTypeOne_black are switched, so colors
     * the user picked stay as they are. For example, if penColor is colorTypeOne_black and the
     * background turns dark, penColor becomes colorTypeOne. All tool gestures are then updated
     * again.
     */
    private fun updateAutoColor() {
        if (lineColor == ColorConstants.colorTypeOne || lineColor == ColorConstants.colorTypeOne_black) {
            lineColor =
                if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black
        }

        if (penColor == ColorConstants.colorTypeOne || penColor == ColorConstants.colorTypeOne_black) {
            penColor =
                if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black
        }

        if (shapeColor == ColorConstants.colorTypeOne || shapeColor == ColorConstants.colorTypeOne_black) {
            shapeColor =
                if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black
        }

        // The marker shares the multitouch gesture with the pen, so its settings are restored
        // after the pen settings are pushed.
        val dispatcher = userManager.currentUserInfo.msGestureDispatcher
        // The marker check must run before updatePenToolProps, because that call sets the shared
        // multitouch gesture back to alpha 255 and the check would then fail.
        val markerActive = dispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_MULTITOUCH &&
            (dispatcher.activeGesture as? MSGestureTrace)?.bigPenAlpha == 255 / 2
        updatePenToolProps()
        updateLineToolProps()
        updateShapeToolProps()
        if (markerActive) {
            updateMarkerPenToolProps()
        }
    }

    /**
     * 设置某一个页面的背景(只处理点底板)
     */
    fun setPageBackgroundDrawable(
        pageIndex: Int,
        bgDrawableType: Int,
        isDarkMode: Boolean,
        bgColor: Int = backgroundColor
    ): Boolean {
        // A missing page returns false. isDarkMode and the auto colors are updated before any
        // check, so they change even when the background does not. The page is given a newly
        // constructed DotDrawable only when it already has a DotDrawable whose background or dot
        // color differs from that new one's. Every other case returns false.
        val msPage = pageManager.getPage(pageIndex) ?: return false
        val currentBgDrawable = DotDrawable()
        this.isDarkMode = isDarkMode
        updateAutoColor()
        val msPageBg: MSPageBgDrawable? = msPage.getBackground()
        if (msPageBg is DotDrawable) {
            val dotBgDrawable: DotDrawable = msPageBg
            // 底板或点颜色不同时才更新
            if ((dotBgDrawable.bgColor != currentBgDrawable.bgColor
                        || dotBgDrawable.dotColor != (currentBgDrawable as DotDrawable).dotColor)
                && currentBgDrawable is MSPageBgDrawable
            ) {
                msPage.setBackground(currentBgDrawable)
                return true
            }
        }
        return false
    }

    /**
     * 设置背景图片
     */
    fun setUrl4Background(imageUrl: String, ctx: Context, success: () -> Unit) {
        // The selected page receives the image through the MSPage extension imported from the
        // extension package, not through this method. Dark mode is worked out from the current
        // backgroundColor, because the image does not change it. The success callback is handed on
        // unchanged.
        bgDrawableType = MSPageBgType.PATHBITMAP_BG
        picBgDownloadUrl = imageUrl
        isDarkMode = computeDarkMode(backgroundColor)
        val selectedPage: MSPage = pageManager.getSelectedPage()
        selectedPage.setUrl4Background(
            imageUrl, whiteboardRepository, ctx, backgroundColor, success
        )
    }

    /**
     *
     * @param pageIndex
     * @param bgDrawableType
     * @param backgroundColor 背景颜色： 用户选择不同的底板时，要让所有的画笔更换颜色
     *
     */
    fun setPageBackgroundDrawable02(
        pageIndex: Int,
        bgDrawableType: Int,
        backgroundColor: Int = this.backgroundColor
    ): Boolean {
        // 判断当前颜色
        this.isDarkMode = computeDarkMode(backgroundColor)
        // 缓存当前type
        this.bgDrawableType = bgDrawableType
        // The dark mode, type and color are cached before the page lookup. They stay changed even
        // when the page index is missing or the type is unknown, and false is returned in those
        // cases. isDarkMode must be set before createBgDrawable, which picks its line and dot
        // colors from it.
        this.backgroundColor = backgroundColor
        val msPage = pageManager.getPage(pageIndex)
        if (msPage != null) {
            val currentBgDrawable: MSPageBgDrawable =
                createBgDrawable(msPage, bgDrawableType, backgroundColor) ?: return false
            // The auto colors are applied only once a drawable has been built, so an unknown type
            // returns false before any tool color changes.
            updateAutoColor()
            val msPageBg: MSPageBgDrawable? = msPage.background
            if (msPageBg == null) {
                msPage.background = currentBgDrawable
                return true
            }

            // A background of another class is always replaced. A background of the same class is
            // replaced only when isSame reports a difference. For example, grid to grid with equal
            // colors returns false and leaves the page untouched.
            if (msPageBg.javaClass != currentBgDrawable.javaClass) {
                msPage.background = currentBgDrawable
                return true
            } else {
                return if (!msPageBg.isSame(currentBgDrawable)) {
                    msPage.background = currentBgDrawable
                    true
                } else {
                    false
                }
            }

        }
        return false
    }

    /**
     * 检查是否暗黑模式
     */
    private fun computeDarkMode(bgColor: Int): Boolean =
        !DefaultBgColors.isLightBackground(bgColor)

    /**
     * The foreground color for lined backgrounds follows the current isDarkMode, so callers set it
     * first. An unknown type gives null.
     */
    private fun createBgDrawable(
        msPage: MSPage,
        type: Int,
        backgroundColor: Int = this.backgroundColor
    ): MSPageBgDrawable? {
        val lineColor =
            if (isDarkMode) DefaultBgColors.ForegroundColorForDarkBg else DefaultBgColors.ForegroundColor
        return when (type) {
            WBBgType.DOT_TYPE -> {
                DotDrawable().apply {
                    this.bgColor = backgroundColor
                    this.dotColor =
                        if (isDarkMode) DefaultBgColors.DotColor else DefaultBgColors.DotColorForLightBg
                }
            }

            WBBgType.STAFF_TYPE -> {
                EnglishDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.FOUR_LINE_THREE_GRID_TYPE -> {
                FourLineStaffDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.HORIZONTAL_STRIPES_TYPE -> {
                HorizontalStripesDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.VERTICAL_STRIPES_TYPE -> {
                VerticalStripesDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.GRIDLINE_DENSE_TYPE -> {
                GridDenseDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.GRIDLINE_TYPE -> {
                GridDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.TIANZHI_TYPE -> {
                TianzigeDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }

            WBBgType.CARTESIAN_PLANE_TYPE -> {
                CoordinateGridDrawable().apply {
                    this.bgColor = backgroundColor
                    this.lineColor = lineColor
                }
            }
            WBBgType.EMPTY_TYPE -> {
                EmptyBgDrawable().apply {
                    this.bgColor = backgroundColor
                }
            }
            // When the page already shows a path bitmap, its path is kept so that changing the
            // color does not drop the loaded image.
            MSPageBgType.PATHBITMAP_BG -> {
                MSPagePathBitmapDrawable().apply {
                    this.downloadUrlString = picBgDownloadUrl
                    if (msPage.getBackground() is MSPagePathBitmapDrawable) {
                        this.setBitmapPath(
                            (msPage.getBackground() as MSPagePathBitmapDrawable).getPath()
                        )
                    }
                    this.bgColor = backgroundColor
                }
            }
            else -> null
        }
    }


    /**
     * The action is serialized together with its timestamp. When serialization returns null,
     * nothing is sent.
     */
    fun sendActionDataAsync(fAction: MSAction, ts: Long) {
        if (!collaborationEnabled) return
        val allData = saver4Remote.saveAction4Remote(fAction, ts)
        if (allData != null) {
            Log.i(TAG, "打印一下 -> $allData")
            marsManager.sendAction4RemoteAsync(allData)
        }
    }

    /**
     * An unreadable file, an empty message list or any exception all fall back to a plain
     * startConnection. Only a non-empty list, built against marsManager.infoModel, connects
     * through startConnectionFromLocal. The profile is stored before loading in every case.
     */
    fun loadDataFromLocalWhiteboard(path: Uri) {
        if (!collaborationEnabled) return
        val marsSP = TalvoToMarsServiceProfile()
        marsSP.longLinkPorts = longLinkPorts.toIntArray()
        marsSP.shortLinkPort = shortLinkPort
        marsSP.longLinkHost = linkAddr
        profile = marsSP

        // 加载数据
        try {
            val weiboard = FileManager.readHashMapFromUri(appContext, path)
            if (weiboard == null) {
                Log.e(TAG, "加载本地白板数据失败1，转为正常进入")
                marsManager.startConnection(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP })
                return
            }
            val list = loader4Local.makeMessageList(marsManager.infoModel, weiboard)
            if (list.isNotEmpty()) {
                Log.e(TAG, "上传数据方式进入")
                marsManager.startConnectionFromLocal(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP }, list
                )
            } else {
                Log.e(TAG, "加载本地白板数据失败2，转为正常进入")
                marsManager.startConnection(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            marsManager.startConnection(
                getApplication<Application>().applicationContext,
                MarsServiceProfileFactory { marsSP })
        }
    }

    /**
     * This follows loadDataFromLocalWhiteboard, but it parses the whiteboard map from a JSON
     * string instead of a file.
     */
    fun loadDataFromLocalWhiteboard4Test(jsonString: String) {
        if (!collaborationEnabled) return
        val marsSP = TalvoToMarsServiceProfile()
        marsSP.longLinkPorts = longLinkPorts.toIntArray()
        marsSP.shortLinkPort = shortLinkPort
        marsSP.longLinkHost = linkAddr
        profile = marsSP

        // 加载数据
        try {
            val weiboard = FileManager.debugStringToHashMap(jsonString)
            if (weiboard == null) {
                Log.e(TAG, "加载本地白板数据失败1，转为正常进入")
                marsManager.startConnection(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP })
                return
            }
            val list = loader4Local.makeMessageList(marsManager.infoModel, weiboard)
            if (list.isNotEmpty()) {
                Log.e(TAG, "上传数据方式进入")
                marsManager.startConnectionFromLocal(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP }, list
                )
            } else {
                Log.e(TAG, "加载本地白板数据失败2，转为正常进入")
                marsManager.startConnection(
                    getApplication<Application>().applicationContext,
                    MarsServiceProfileFactory { marsSP })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the status serializes to null, it is not sent.
     */
    fun sendWBStatusDataAsync(whiteboard: MSWhiteboard) {
        if (!collaborationEnabled) return
        val allData = saver4Remote.saveWBStatus4Remote(whiteboard)
        if (allData != null) {
            Log.i(TAG, "打印一下 -> $allData")
            marsManager.sendWBStatus4RemoteAsync(allData)
        }
    }

    /**
     * The serialized canvas size is sent as is, with no null check.
     */
    fun sendWBCanvasSizeAsync(whiteboard: MSWhiteboard) {
        if (!collaborationEnabled) return
        val allData = saver4Remote.saveWBCanvasSize4Remote(whiteboard)
        Log.i(TAG, "打印一下 -> $allData")
        marsManager.sendWBCanvasSizeAsync(allData)
    }

    /**
     * The extra map carries the style of the current gesture. Multitouch sends the pen fields, the
     * two line gestures send the line fields plus lineType.value, and every other gesture sends an
     * empty map. The cast to HashMap works because mutableMapOf builds a LinkedHashMap, which
     * extends HashMap.
     */
    fun sendMotionEventDataAsync(event: MotionEvent) {
        if (!collaborationEnabled) return
        val ext = mutableMapOf<String, Any>()
        if (userManager.currentUserInfo.msGestureDispatcher
                .currentGestureIndex == MSGestureIndexs.GESTURE_MULTITOUCH
        ) {
            ext["penColor"] = penColor
            ext["penStroke"] = penStrokeWidth
            ext["penType"] = penType
        } else if (userManager.currentUserInfo.msGestureDispatcher
                .currentGestureIndex == MSGestureIndexs.GESTURE_DRAWLINE
            || userManager.currentUserInfo.msGestureDispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_DRAWARROWLINE
        ) {
            ext["lineColor"] = lineColor
            ext["lineStroke"] = lineStrokeWidth
            ext["lineType"] = lineType.value
        }
        Log.i(TAG, "wm sendMotionEventDataAsync -> " + (event.action and event.actionMasked))
        val event_type: String
        // Only the rectangle eraser is reported as erase. Every other gesture is reported as draw.
        event_type = if (userManager.currentUserInfo.msGestureDispatcher
                .currentGestureIndex == MSGestureIndexs.GESTURE_RECTERASURE
        ) {
            "erase"
        } else {
            "draw"
        }
        marsManager.sendMotionEventDataAsync(
            event_type, getSelectedPageIndex(),
            userManager.currentUserInfo.msGestureDispatcher.currentGestureIndex,
            event, ext as HashMap<String, Any>
        )
    }

    fun getPageCounts(): Int {
        return pageManager.pageCount
    }

    /**
     * 新建页面
     */
    fun createNewPage(isFromRemote: Boolean = false): MSPage? {
        // This returns null without stopping the gesture when the limit is reached. The new page's
        // background takes the current backgroundColor for both drawable families. The new page,
        // which is the last index, then becomes selected.
        if (pageManager.pageCount >= maxPageCount) {
            return null
        }
        stopActiveGesture()
        val msPage = pageManager.generatePage()
        if (msPage != null) {
            if (msPage.background is AbsBgDrawable) {
                (msPage.background as AbsBgDrawable).bgColor = backgroundColor
            } else if (msPage.background is MSPagePathBitmapDrawable) {
                (msPage.background as MSPagePathBitmapDrawable).bgColor = backgroundColor
            }
            pageManager.selectPage(pageManager.pageCount - 1)
        }
        return msPage
    }

    fun getSelectedPageIndex(): Int {
        return pageManager.activePageIndex
    }

    fun goPrePage() {
    }

    fun goNextPage() {
    }

    /**
     * The active gesture is stopped before selectPage.
     */
    fun goPage(pageIndex: Int, isFromRemote: Boolean = false) {
        stopActiveGesture()
        pageManager.selectPage(pageIndex)
    }

    /**
     * The undo always runs locally. Only a successful local undo builds an MSActionUndo4Remote
     * that carries the original action's userInfo and id. An undo that came from a remote peer is
     * not wrapped again. If the undone action cannot be found by id, no remote action is built.
     */
    fun undo(isFromRemote: Boolean = false) {
        stopActiveGesture()
        val result: MSUndoActionResult =
            pageManager.selectedPage.getActionManager().undoAction()
        if (result.isSuccess && !isFromRemote) {
            val remoteAction = MSActionUndo4Remote(pageManager.selectedPage)
            val action: MSAction =
                pageManager.selectedPage.getActionManager().getActionById(result.actionId) ?: return
            remoteAction.userInfo = action.userInfo
            remoteAction.undoActionId = result.actionId
            remoteAction.end(null)
        }
    }

    /**
     * This mirrors undo. Only a successful local redo creates an MSActionRedo4Remote with the
     * redone action's id and userInfo.
     */
    fun redo(isFromRemote: Boolean = false) {
        stopActiveGesture()
        val result: MSRedoActionResult =
            pageManager.selectedPage.getActionManager().redoAction()
        if (result.isSuccess && !isFromRemote) {
            val remoteAction = MSActionRedo4Remote(pageManager.selectedPage)
            val action: MSAction =
                pageManager.selectedPage.getActionManager().getActionById(result.actionId) ?: return
            remoteAction.userInfo = action.userInfo
            remoteAction.redoActionId = result.actionId
            remoteAction.end(null)
        }
    }

    /**
     * The active gesture is stopped before the page is removed by its index.
     */
    fun deletePage(deletePageIndex: Int, isFromRemote: Boolean = false) {
        stopActiveGesture()
        Log.e(TAG, "${deletePageIndex}")
        pageManager.removePage(deletePageIndex).isSuccess
    }

    /**
     * The clear-all type is set only when the generator returns an MSActionClearAll. start, doing
     * and end run in that order with no event. The selection is then cleared through userManager.
     */
    fun clearAll(isFromRemote: Boolean = false, clearType: MSClearAllEnum) {
        val action: MSAction = MSActionAppGenerator.generateAction(
            pageManager.selectedPage,
            MSActionType.ACTION_CLEARALL,
            GlobalDataManager.getInstance().getCurrentUserInfo()
        )
        if (action is MSActionClearAll) {
            action.setActionClearAllType(clearType)
        }
        action.start(null)
        action.doing(null)
        action.end(null)
        userManager.unSelect()
    }

    /**
     * When another operation holds the gate, the result is Busy at once. The page list is copied
     * on the calling thread before the export runs on the IO dispatcher. The java.util.concurrent
     * CancellationException caught here is the same class that coroutine cancellation throws on
     * the JVM, so a cancel gives Cancelled. Other exceptions give Failure UNKNOWN. The gate is
     * released in finally, before the callback runs.
     */
    override fun makeShareQRCode(
        type: Int,
        callback: (ShareOperationResult) -> Unit
    ) {
        if (!operationGate.tryStart(WhiteboardOperation.SHARING)) {
            callback(ShareOperationResult.Busy)
            return
        }
        val captureModels = pageManager.pages.toList()
        shareJob = viewModelScope.launch {
            val result = try {
                withContext(Dispatchers.IO) {
                    exportShareResult(type, captureModels)
                }
            } catch (error: CancellationException) {
                ShareOperationResult.Cancelled
            } catch (error: Exception) {
                ShareOperationResult.Failure(ShareFailureReason.UNKNOWN, error)
            } finally {
                shareJob = null
                operationGate.finish(WhiteboardOperation.SHARING)
            }
            callback(result)
        }
    }

    /**
     * Nothing happens when no share is running.
     */
    override fun cancelShareQRCode() {
        shareJob?.cancel()
    }

    override val pageCount: Int
        get() = pageManager.pageCount

    /**
     * Unlike sharing, a successful load keeps LOADING_THUMBNAILS held. Later requests answer Busy
     * until clearSnapshots releases the gate. Cancellation and failure release it in finally.
     * OutOfMemoryError is caught on its own because it is an Error, not an Exception.
     */
    override fun requestSnapshots(callback: (SnapshotLoadResult) -> Unit) {
        if (!operationGate.tryStart(WhiteboardOperation.LOADING_THUMBNAILS)) {
            callback(SnapshotLoadResult.Busy)
            return
        }
        snapshotJob = viewModelScope.launch {
            var operationFinished = false
            val result = try {
                val loadedSnapshots = withContext(Dispatchers.IO) {
                    // Cancellation is checked before any page is read or any bitmap is generated.
                    coroutineContext.ensureActive()
                    buildSnapshots()
                }
                operationFinished = true
                SnapshotLoadResult.Success(loadedSnapshots)
            } catch (error: CancellationException) {
                SnapshotLoadResult.Cancelled
            } catch (error: OutOfMemoryError) {
                SnapshotLoadResult.Failure(error)
            } catch (error: Exception) {
                SnapshotLoadResult.Failure(error)
            } finally {
                snapshotJob = null
                if (!operationFinished) {
                    operationGate.finish(WhiteboardOperation.LOADING_THUMBNAILS)
                }
            }
            callback(result)
        }
    }

    /**
     * Nothing happens when no snapshot load is running.
     */
    override fun cancelSnapshotRequest() {
        snapshotJob?.cancel()
    }

    /**
     * This also releases the gate that a successful requestSnapshots left held, so it must be
     * called before a new snapshot request can start.
     */
    override fun clearSnapshots() {
        synchronized(snapshotsLock) {
            snapshots.clear()
        }
        operationGate.finish(WhiteboardOperation.LOADING_THUMBNAILS)
    }

    override val activeOperation: WhiteboardOperation
        get() = operationGate.current()

    /**
     * The caller's context is captured so that ensureActive can check cancellation inside the
     * synchronized block, where suspending is not allowed. For example, with 3 pages and page 1
     * selected, the models come out with isSelected false, true, false. On any throwable,
     * including cancellation, the bitmaps generated so far are recycled and the error is rethrown.
     */
    internal suspend fun buildSnapshots(): ArrayList<SnapshotModel> {
        val workerContext = currentCoroutineContext()
        // The page list and selection are read on the main thread, where pages are added and
        // removed.
        val (pages, selectedIndex) = withContext(Dispatchers.Main.immediate) {
            // Main.immediate runs at once when the caller is already on the main thread.
            pageManager.pages.toList() to getSelectedPageIndex()
        }
        // Only one thumbnail generation runs at a time.
        synchronized(snapshotGenerationLock) {
            val loadedSnapshots = ArrayList<SnapshotModel>()
            try {
                for (index in pages.indices) {
                    // Cancellation is checked between pages, so a cancel stops the generation
                    // before the next thumbnail.
                    workerContext.ensureActive()
                    val isSelected = index == selectedIndex
                    val snapshot = pages[index]
                    val snapshotModel = when {
                        snapshot.pageThumbnail.thumbnailUrl != null && !snapshot.pageThumbnail.isThumbnailDirty -> {
                            Log.i(TAG, "loadSnapshots cached thumbnail index -> $index")
                            SnapshotModel(null, snapshot.pageThumbnail.thumbnailUrl, isSelected)
                        }

                        snapshot.drawer != null -> {
                            Log.i(TAG, "loadSnapshots generate thumbnail index -> $index")
                            SnapshotModel(
                                snapshot.pageThumbnail.generateThumbnailImmdeiately(), null, isSelected
                            )
                        }

                        else -> SnapshotModel(null, null, isSelected)
                    }
                    loadedSnapshots.add(snapshotModel)
                }
                // Cancellation is checked once more before publishing, so a cancelled run never
                // replaces the shared list.
                workerContext.ensureActive()
                synchronized(snapshotsLock) {
                    snapshots.clear()
                    snapshots.addAll(loadedSnapshots)
                }
                // The caller gets its own list, while the bitmaps are shared with snapshots.
                return ArrayList(loadedSnapshots)
            } catch (error: Throwable) {
                // Release the bitmaps generated before the failure.
                loadedSnapshots.forEach { snapshot ->
                    snapshot.bitmap?.let { bitmap ->
                        if (!bitmap.isRecycled) bitmap.recycle()
                    }
                }
                throw error
            }
        }
    }

    /**
     * These are built with appContext during construction, above the init block, so they already
     * exist when init and the callbacks use them.
     */
    private val saver4Remote = MSSimpleSaver4Remote(MSNetSaverContext(appContext))
    private val loader4Remote = MSSimpleLoader4Remote(MSNetLoaderContext(appContext))
    private val loader4Local = MSSimpleLoader4Deserialization(MSNetLoaderContext(appContext))
    private val meetingSaver by lazy(MeetingSaverProvider)

    /**
     * The path is read from FileDirectory again on every access.
     */
    val cacheThumbnailDir: String
        get() = FileDirectory.getCacheDir().absolutePath

    private fun calculateInSampleSize(
        srcWidth: Int,
        srcHeight: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1
        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            val halfHeight = srcHeight / 2
            val halfWidth = srcWidth / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * The running jobs are cancelled first. clearSnapshots then empties the list and releases the
     * thumbnail gate.
     */
    override fun onCleared() {
        cancelShareQRCode()
        cancelSnapshotRequest()
        clearSnapshots()
        timeJob?.cancel()
        super.onCleared()
    }

    /**
     * A full fetch builds a new page manager inside the loader and hands it to the delegate, and
     * this view model's pageManager is not replaced here. An incremental fetch is applied into the
     * current pageManager and then triggers a redraw. Any other fetch type is ignored.
     */
    override fun onHistoryMessageAccepted(
        statu: Map<String, Any>?,
        list: List<Map<String, Any>>,
        fetchType: CGITask.FetchType,
    ) {
        when (fetchType) {
            CGITask.FetchType.FULL -> {
                loader4Remote.loadDataFromServer(statu, list)
                val msPageManager = loader4Remote.msPageManager
                delegate?.onPageManagerChangedFromHistoryData(msPageManager)
            }

            CGITask.FetchType.INCREMENTAL -> {
                loader4Remote.loadIncrementDataFromServer(statu, list, pageManager)
                delegate?.onWhiteboardRedraw()
            }

            else -> Unit
        }
    }

    /**
     * Only the last undo action and the last redo action of each page are compared. The result is
     * -1 when every list is empty. For example, with page A at undo 100 and redo 250 and page B at
     * undo 180, the result is 250.
     */
    override fun fetchLatestActionTimestamp(): Long {
        var maxTimestamp = -1L
        pageManager.pages.forEach { page ->
            val undoActions = page.actionManager.undoActions
            val latestUndoAction = undoActions.lastOrNull()
            if (latestUndoAction != null) {
                if (latestUndoAction.timestamp > maxTimestamp) {
                    maxTimestamp = latestUndoAction.timestamp
                }
            }
            val redoActions = page.actionManager.redoActions
            val latestRedoAction = redoActions.lastOrNull()
            if (latestRedoAction != null) {
                if (latestRedoAction.timestamp > maxTimestamp) {
                    maxTimestamp = latestRedoAction.timestamp
                }
            }
        }
        return maxTimestamp
    }

    /**
     * The screen-mode callback is used only when the whiteboard type is not Normal and the
     * reported mode is not 0. Every other case is a plain canvas update.
     */
    override fun onWhiteboardCanvasUpdated(size: Map<String, Any>?) {
        val newSize = loader4Remote.loadWBCanvasSizeData(size)
        val screenMode = loader4Remote.loadWBCanvasSizeType(size)
        if (marsManager.whiteboardType != WhiteboardType.Normal && screenMode != 0) {
            delegate?.onWhiteboardCanvasUpdated4ScreenMode(newSize)
        } else {
            delegate?.onWhiteboardCanvasUpdated(newSize)
        }
    }

    /**
     * A Normal whiteboard always receives the frame. Any other type passes the size on only for
     * mode 1, with the flag set to true, and ignores other modes.
     */
    override fun onWhiteboardGraphicsFrameUpdated(map: Map<String, Any>?) {
        val size = loader4Remote.loadWBCanvasSizeData(map)
        val mode = loader4Remote.loadWBCanvasSizeType(map)
        // 校准绘制范围
        if (marsManager.whiteboardType == WhiteboardType.Normal) {
            delegate?.onWhiteboardGraphicsFrameUpdated(size)
        } else {
            if (mode == 1) {
                delegate?.onWhiteboardCanvasUpdated4ScreenMode(size, true)
            }
        }
    }

    /**
     * A flush of zero or fewer messages does not trigger a redraw.
     */
    override fun onHistoryGateFlushCompleted(flushedCount: Int) {
        if (flushedCount <= 0) return
        Log.i(TAG, "[history_gate] flush completed, request redraw, count=$flushedCount")
        delegate?.onWhiteboardRedraw()
    }

    override fun onWBStatusInitial() {
        delegate?.onWBStatusInitial()
    }

    /**
     * Each message is dispatched by its action name, and unknown names are only logged. The laser
     * event is converted from a map to JSON and then to LaserMouseMoveEvent with Gson.
     */
    override fun onMarsMessageActionChanged(
        action: String,
        contentMap: Map<String, Any?>,
        isCacheMsg: Boolean,
    ) {
        when (action) {
            "laserPen" -> {
                val json = gson.toJson(contentMap)
                val event: LaserMouseMoveEvent = gson.fromJson(json, LaserMouseMoveEvent::class.java)
                delegate?.onLaserPenAction(event)
            }

            "joinBoard" -> {
                Log.i(TAG, "打印一下版本不一致的返回 ->" + contentMap)
                delegate?.onVersionConflict(contentMap as Map<String, Any>)
            }

            "updateWbStatus" -> {
                // wbStatusAsyncRecv is called only while isWaitAsyncActionRecv is false. After the
                // status is loaded into the pages, the tool auto colors follow the new background.
                if (!marsManager.isWaitAsyncActionRecv) {
                    marsManager.wbStatusAsyncRecv()
                }
                loader4Remote.loadDataForWBStatus(contentMap, pageManager)
                changeAutoColorByBgType()
            }
            "updateCanvasSize" -> {
                onWhiteboardCanvasUpdated(contentMap as Map<String, Any>)
            }
            // 切换屏幕源
            "changeScreenSource" -> {
                delegate?.onScreenSourceChanged()
            }

            // 同步数据
            "syncActionData" -> {
                // This must be computed before loadDataForAsync, because loading the action makes
                // the page's action list non-empty and the check would then always be false.
                val shouldForceRedraw =
                    shouldForceRedrawOnFirstRealtimeAction(contentMap)
                loader4Remote.loadDataForAsync(contentMap, pageManager, true)
                if (shouldForceRedraw) {
                    Log.i(
                        TAG,
                        "[history_gate] first realtime sync action in screen mode, request redraw"
                    )
                    delegate?.onWhiteboardRedraw()
                }
            }

            else -> Log.i(TAG, "收到没有处理的 action -> $action")
        }
    }

    /**
     * This is true only on a Screen whiteboard whose target page, found by the a_cp_id key, exists
     * and has no actions yet. A missing id, a non-string id or an unknown page gives false.
     */
    private fun shouldForceRedrawOnFirstRealtimeAction(
        contentMap: Map<String, Any?>,
    ): Boolean {
        if (marsManager.whiteboardType != WhiteboardType.Screen) {
            return false
        }
        val pageId = contentMap["a_cp_id"] as? String ?: return false
        val page = pageManager.getPageById(pageId) ?: return false
        return page.actionManager.actions.isEmpty()
    }

    override fun onServerConnectStatus(status: MarsServerStatus) {
        // The status is always delivered later on the main looper, even when the call already
        // comes from the main thread.
        Handler(Looper.getMainLooper()).post {
            delegate?.onServerConnectStatus(status)
        }
    }

    override fun onWhiteboardStatusCheck(): Boolean {
        // Without a delegate the check reports false.
        return delegate?.onWhiteboardStatusCheck() ?: false
    }

    /**
     * initProps must run first because it sets up ColorConstants, LineConstants and FileOperator.
     * initPageManager then sizes the pages and installs the thumbnail callback.
     */
    init {
        initProps()
        updateTime()
        initPageManager()
        initGestureManager() // 放在最后
    }

    private fun initMarsManager() {
        // This view model becomes the MarsManager listener. Only configureRunMode calls this, and
        // only in collaboration mode.
        marsManager.setDelegate(this)
    }

    private fun updateTime() = Unit

    private fun initGestureManager() = Unit

    fun updateCurrentPageIndex() = Unit

}

/*
 * Holds a single-user local whiteboard: the page manager, the tool settings pushed into the
 * current user's gesture dispatcher, page backgrounds, page thumbnails, and saving and opening
 * local whiteboard files. Each tool update sets a field, reconfigures the matching gestures and
 * persists the settings. Thumbnail loading and sharing run in viewModelScope behind an operation
 * gate and report through callbacks. File save and open have two phases: a suspend prepare step
 * guarded by an atomic flag, then a complete or commit step that updates the document state flow.
 * Edits bump a revision counter, which decides whether a save leaves the document dirty.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import ando.file.core.FileDirectory
import ando.file.core.FileOperator
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.WindowManager
import androidx.lifecycle.viewModelScope
import com.gartanix.basefoundation.base.getAppContext
import com.gartanix.basefoundation.base.viewmodel.BaseViewModel
import com.gartanix.basefoundation.callback.livedata.StringLiveData
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.action.MSActionClearAll
import com.gartanix.mswbframework.action.MSActionType
import com.gartanix.mswbframework.action.MSClearAllEnum
import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.bg.AbsBgDrawable
import com.gartanix.mswbframework.bg.CoordinateGridDrawable
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig
import com.gartanix.mswbframework.bg.DefaultBgColors
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.bg.EmptyBgDrawable
import com.gartanix.mswbframework.bg.EnglishDrawable
import com.gartanix.mswbframework.bg.FourLineStaffDrawable
import com.gartanix.mswbframework.bg.GridDenseDrawable
import com.gartanix.mswbframework.bg.GridDrawable
import com.gartanix.mswbframework.bg.HorizontalStripesDrawable
import com.gartanix.mswbframework.bg.MizigeDrawable
import com.gartanix.mswbframework.bg.MizigeWithBoxDrawable
import com.gartanix.mswbframework.bg.TianzigeDrawable
import com.gartanix.mswbframework.bg.VerticalStripesDrawable
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.generator.MSActionAppGenerator
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswbframework.gesture.MSGesture
import com.gartanix.mswbframework.gesture.MSGestureCompositeTrace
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
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithAiPic
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithRecognize
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithShape
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureLaserTrace
import com.gartanix.mswbframework.gesture.MSGestureMultiTouch
import com.gartanix.mswbframework.gesture.MSGestureTrace
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSShapeTransparentType
import com.gartanix.mswbframework.graphic.PicLoadListener
import com.gartanix.mswbframework.graphic.pen.PenType
import com.gartanix.mswbframework.instrument.scene.MSInstrumentSceneSnapshot
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageBgDrawable
import com.gartanix.mswbframework.page.MSPageBgType
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswbframework.page.MSPageThumbnailGeneratorCallback
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.bean.SnapshotModel
import com.gartanix.mswhiteboardsdk.extension.setUrl4Background
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.interfaces.IViewModelInterface
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.interfaces.ShareFailureReason
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult
import com.gartanix.mswhiteboardsdk.interfaces.SnapshotLoadResult
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperation
import com.gartanix.mswhiteboardsdk.interfaces.WhiteboardOperationGate
import com.gartanix.mswhiteboardsdk.localfile.MSLocalWbService
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbDocumentState
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbOperationResult
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedOpen
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedSave
import com.gartanix.mswhiteboardsdk.localfile.storage.MSLocalWbStorageRepository
import com.gartanix.mswhiteboardsdk.manager.BgCacheManager
import com.gartanix.mswhiteboardsdk.manager.LocalWhiteboardToolSettingStore
import com.gartanix.mswhiteboardsdk.manager.LocalWhiteboardToolSettings
import com.gartanix.mswhiteboardsdk.manager.UserManager
import com.gartanix.mswhiteboardsdk.paraser.MSNetSaverContext
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleSaver4Serialization
import com.gartanix.mswhiteboardsdk.utils.WhiteboardShareExporter
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.view.LineConstants
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base name for saved files; prepareLocalWbSave falls back to the same text when the current file
 * name yields nothing.
 */
private const val DEFAULT_LOCAL_WB_FILE_NAME = "whiteboard"

/**
 * Cache subdirectory name; prepareLocalWbOpen resolves the same name under the app cache directory
 * when it opens a file.
 */
private const val LOCAL_WB_ASSET_CACHE_DIRECTORY = "local_wb"

/**
 * Every tool and gesture method reaches gestures through
 * userManager.currentUserInfo.msGestureDispatcher, so changes apply to whichever user info
 * UserManager holds at the time of the call.
 */
class WhiteboardLocalViewModel(application: Application) : BaseViewModel(application),
    IViewModelInterface {
    private val TAG = "WhiteboardLocalViewModel"
    /**
     * The single listener told when a thumbnail changes; setDelegate replaces it, and only
     * clearDelegateIf with the same instance removes it.
     */
    private var delegate: IWhiteboardViewModelListener? = null
    /**
     * Held for callers; this class only clears it, in onCleared.
     */
    var instrumentSceneSnapshot: MSInstrumentSceneSnapshot? = null

    //CompositeTrace 相关字段
    var smallPenType: Int = PenType.TOOL_PENCIL
    /**
     * Stroke widths are kept in pixels and turned into stroke codes only when persisted; all of
     * these stay zero until initProps assigns defaults.
     */
    var smallPenStrokeWidth: Int = 0
    var smallPenColor: Int = 0
    /**
     * The big pen (penType) and the small pen (smallPenType) are the two strokes of the composite
     * trace gesture; updateCompositeTraceProps turns these fields into gesture settings.
     */
    var penType: Int = PenType.INK_PEN
    var penStrokeWidth: Int = 0
    var penColor: Int = 0

    var lineType = LineType.SOLID_SINGLE
    var lineStrokeWidth: Int = 0
    var lineColor: Int = 0

    var shapeType = MSGraphicType.TYPE_CIRCLE
    var shapeStrokeWidth: Int = 0
    var shapeColor: Int = 0
    var shapeTransparentType = MSShapeTransparentType.FULLY_TRANSPARENT

    /**
     * Marker settings are not part of LocalWhiteboardToolSettings, so they go back to the
     * initProps defaults each time the view model is created.
     */
    var markerStrokeWidth: Int = 0
    var markerColor: Int = 0

    /**
     * Page limit, checked by createNewPage and passed to localWbService.open.
     */
    val maxPageCount: Int = 12

    var pageString = StringLiveData()
    var pageManager: MSPageManager = MSPageManager()
    /**
     * The running thumbnail job; its finally block nulls it, and cancelSnapshotRequest cancels it.
     */
    private var snapshotJob: Job? = null
    /**
     * Thumbnail models indexed by page, read and written only under snapshotsLock; getSnapshots
     * hands out copies.
     */
    private val snapshots = ArrayList<SnapshotModel>()
    /**
     * Makes whole thumbnail builds run one at a time. It is separate from snapshotsLock, so
     * readers and the thumbnail callback wait only for the final swap, not for bitmap generation.
     */
    private val snapshotGenerationLock = Any()
    private val snapshotsLock = Any()
    /**
     * Records which long operation, thumbnail loading or sharing, is running; when tryStart fails,
     * the caller is told Busy.
     */
    private val operationGate = WhiteboardOperationGate()
    internal val localWbService = MSLocalWbService()
    private val localWbStorageRepository = MSLocalWbStorageRepository(application)
    /**
     * Set by compareAndSet at the start of prepareLocalWbSave or prepareLocalWbOpen, so only one
     * prepare step runs at a time; a second call returns Busy.
     */
    private val localWbOperationRunning = AtomicBoolean(false)
    /**
     * Incremented by markLocalWbDirty on each edit and reset to 0 on open; completeLocalWbSave
     * compares it with the revision captured for the save.
     */
    private var localWbRevision = 0L
    /**
     * Document id, file, dirty flag and busy flag; the value is only ever replaced with a copy, so
     * collectors of localWbDocumentState see every change.
     */
    private val _localWbDocumentState = MutableStateFlow(MSLocalWbDocumentState())
    val localWbDocumentState: StateFlow<MSLocalWbDocumentState> = _localWbDocumentState.asStateFlow()
    internal val shareExporter = WhiteboardShareExporter(application)
    /**
     * The running share job; its finally block clears it, and cancelShareQRCode cancels it.
     */
    private var shareJob: Job? = null

    /**
     * Returns a copy taken under the lock, so callers can iterate it while thumbnails are being
     * updated.
     */
    override fun getSnapshots(): ArrayList<SnapshotModel> = synchronized(snapshotsLock) {
        ArrayList(snapshots)
    }

    override val activeOperation: WhiteboardOperation
        get() = operationGate.current()

    fun setDelegate(delegate: IWhiteboardViewModelListener) {
        this.delegate = delegate
    }

    /**
     * Compares by identity, so a screen being torn down does not remove a delegate that another
     * screen has since set.
     */
    fun clearDelegateIf(delegate: IWhiteboardViewModelListener) {
        if (this.delegate === delegate) {
            this.delegate = null
        }
    }

    var isClearItemEnable: Boolean = true
    var isClearItemOnlySelf: Boolean = true
    /**
     * isDarkMode, bgDrawableType, backgroundColor and picBgDownloadUrl mirror the selected page's
     * background, and the background methods below keep them in sync; isDarkMode also decides
     * which variant of colorTypeOne the tools use.
     */
    var isDarkMode: Boolean = true
    var bgDrawableType: Int = WBBgType.EMPTY_TYPE
    var backgroundColor: Int = DefaultBgColors.DarkBgColor
    var picBgDownloadUrl: String = ""
    val userManager = UserManager.instance
    var whiteboardRepository = WhiteboardRepository()
    /**
     * Passed with background uploads and stored in cached background models.
     */
    var talvotoNumber: String = ""

    //自定义背景的本地缓存与上传
    val bgCacheManager = BgCacheManager.getInstance(getAppContext())
    /**
     * Serializes the page manager for saveWbAsPic2File and saveWb2File.
     */
    private val saver4Serialize = MSSimpleSaver4Serialization(MSNetSaverContext(getAppContext()))
    /**
     * Persists pen, line and shape settings; initProps loads them and every tool update saves
     * them.
     */
    private val toolSettingStore = LocalWhiteboardToolSettingStore.getInstance(application)

    fun saveToCacheDir(localPath: String) {
        // 时间戳作为伪 ID
        val fakeId =
            -(System.currentTimeMillis() / 1000).toInt()   //同过秒级时间戳假定自定义背景id
        // The negative whole-second value becomes the model id as a string. Example: 5,000,000 ms
        // gives 5000 s and the id "-5000". Saves made within the same second therefore share an
        // id.
        val picModel = CustomWhiteboardBGPicModel(fakeId.toString(), talvotoNumber, localPath)

        bgCacheManager.saveToLocalList(picModel)
    }

    /**
     * Uploads the file. On success it links the returned url and id to localPath in the cache,
     * then calls callback(true, url, id, null); otherwise it calls callback(false, null, null,
     * error).
     */
    fun uploadToServer(
        file: File,
        localPath: String,
        callback: (Boolean, String?, String?, String?) -> Unit
    ) {
        whiteboardRepository.uploadCustomWhiteboardBG(
            file,
            talvotoNumber
        ) { result, error ->
            if (result != null) {
                // 关联成功
                bgCacheManager.linkUrlToLocalPath(
                    result.url,
                    localPath,
                    result.id
                )

                Log.d("Flow", "上传并关联成功: ${result.url}")

                callback(true, result.url, result.id, null)
            } else {
                // 失败处理
                Log.e("Flow", "上传失败: $error 地址 -> $localPath")
                callback(
                    false,
                    null,
                    null,
                    error
                )
            }
        }

    }

    /**
     * Both steps run on construction: tool setup (constants, defaults, stored settings) first,
     * then creation of the first page.
     */
    init {
        initProps()
        initPageManager()
    }

    /**
     * Cancels both running jobs before dropping the snapshots; clearSnapshots also releases the
     * thumbnail gate that a successful load leaves held.
     */
    override fun onCleared() {
        instrumentSceneSnapshot = null
        cancelShareQRCode()
        cancelSnapshotRequest()
        clearSnapshots()
        super.onCleared()
    }

    /**
     * Switches the global data manager to local mode and initialises the constant tables. It then
     * sets the default colours and widths, passes them to the store's load and applies the
     * settings the store returns. Marker values are set only here.
     */
    private fun initProps() {
        GlobalDataManager.getInstance().setLocalMode(true)
        // ColorConstants and LineConstants are initialised before any colour or width below is
        // read from them.
        ColorConstants.init(getApplication<Application>())
        LineConstants.init(getApplication<Application>())
        FileOperator.init(getApplication<Application>(), false)
        lineColor = ColorConstants.colorTypeThree
        lineStrokeWidth = LineConstants.strokeSizeTwo

        penColor = ColorConstants.colorTypeOne
        penStrokeWidth = LineConstants.strokeSizeFour

        smallPenColor = ColorConstants.colorTypeOne
        smallPenStrokeWidth = LineConstants.strokeSizeTwo


        markerStrokeWidth = LineConstants.strokeSizeTwo
        markerColor = ColorConstants.colorTypeSix

        shapeColor = ColorConstants.colorTypeThree
        shapeType = MSGraphicType.TYPE_CIRCLE
        shapeStrokeWidth = LineConstants.strokeSizeTwo

        applyToolSettings(toolSettingStore.load(currentToolSettings()))
    }

    /**
     * Stores widths as stroke codes via getCodeByPx; applyToolSettings converts them back with
     * getPxByCode.
     */
    private fun currentToolSettings(): LocalWhiteboardToolSettings {
        return LocalWhiteboardToolSettings(
            penType = penType,
            penColor = penColor,
            penStrokeCode = LineConstants.getCodeByPx(penStrokeWidth),
            smallPenType = smallPenType,
            smallPenColor = smallPenColor,
            smallPenStrokeCode = LineConstants.getCodeByPx(smallPenStrokeWidth),
            lineType = lineType,
            lineColor = lineColor,
            lineStrokeCode = LineConstants.getCodeByPx(lineStrokeWidth),
            shapeType = shapeType,
            shapeColor = shapeColor,
            shapeStrokeCode = LineConstants.getCodeByPx(shapeStrokeWidth),
            shapeTransparentType = shapeTransparentType,
        )
    }

    /**
     * Overwrites every persisted field, pen types included, so whatever the store returns replaces
     * the defaults from initProps.
     */
    private fun applyToolSettings(settings: LocalWhiteboardToolSettings) {
        penType = settings.penType
        penColor = settings.penColor
        penStrokeWidth = LineConstants.getPxByCode(settings.penStrokeCode)

        smallPenType = settings.smallPenType
        smallPenColor = settings.smallPenColor
        smallPenStrokeWidth = LineConstants.getPxByCode(settings.smallPenStrokeCode)

        lineType = settings.lineType
        lineColor = settings.lineColor
        lineStrokeWidth = LineConstants.getPxByCode(settings.lineStrokeCode)

        shapeType = settings.shapeType
        shapeColor = settings.shapeColor
        shapeStrokeWidth = LineConstants.getPxByCode(settings.shapeStrokeCode)
        shapeTransparentType = settings.shapeTransparentType
    }

    private fun persistToolSettings() {
        toolSettingStore.save(currentToolSettings())
    }

    /**
     * Each update method below sets one field, reconfigures the gestures for that tool, and then
     * persists all tool settings.
     */
    fun updateSmallPenType(type: Int) {
        smallPenType = type
        updateCompositeTraceProps()
        persistToolSettings()
    }

    fun updateBigPenType(type: Int) {
        penType = type
        updateCompositeTraceProps()
        persistToolSettings()

    }

    fun updateSmallPenStrokeWidth(strokeWidth: Int) {
        smallPenStrokeWidth = strokeWidth
        updateCompositeTraceProps()
        persistToolSettings()

    }

    fun updateBigPenStrokeWidth(strokeWidth: Int) {
        penStrokeWidth = strokeWidth
        updateCompositeTraceProps()
        persistToolSettings()

    }


    fun updateSmallPenColor(color: Int) {
        smallPenColor = color
        updateCompositeTraceProps()
        persistToolSettings()


    }

    fun updateBigPenColor(color: Int) {
        penColor = color
        updateCompositeTraceProps()
        persistToolSettings()


    }

    /**
     * Changing the line or shape type also activates the matching gesture through selectLineTool
     * or selectShapeTool. Width and colour changes only update gesture props.
     */
    fun updateLineType(lineType: LineType) {
        this.lineType = lineType
        selectLineTool()
        persistToolSettings()
    }

    fun updateLineStrokeWidth(strokeWidth: Int) {
        lineStrokeWidth = strokeWidth
        updateLineToolProps()
        persistToolSettings()

    }

    fun updateLineColor(color: Int) {
        lineColor = color
        updateLineToolProps()
        persistToolSettings()

    }

    fun updateShapeType(shapeType: Int) {
        this.shapeType = shapeType
        selectShapeTool()
        persistToolSettings()
    }

    fun updateShapeTransparentType(type: MSShapeTransparentType) {
        shapeTransparentType = type
        updateShapeToolProps()
        persistToolSettings()
    }

    fun updateShapeStrokeWidth(strokeWidth: Int) {
        shapeStrokeWidth = strokeWidth
        updateShapeToolProps()
        persistToolSettings()
    }

    fun updateShapeColor(color: Int) {
        shapeColor = color
        updateShapeToolProps()
        persistToolSettings()
    }


    /**
     * Serializes all pages and passes the resulting Uri to the callback; saveWb2File returns the
     * Uri directly instead.
     */
    fun saveWbAsPic2File(uriCallback: (Uri) -> Unit) {
        saver4Serialize.serialize(pageManager, uriCallback)

    }

    fun saveWb2File(): Uri? {
        return saver4Serialize.serialize(pageManager)
    }

    /**
     * Roles other than Owner get fixed line, pen and shape colours, while owners keep theirs. The
     * new colours are not pushed to gestures or persisted here.
     */
    fun updateProps() {
        when (userManager.currentUserInfo.roleType) {
            RoleType.Owner -> {

            }

            else -> {
                lineColor = ColorConstants.colorTypeSix
                penColor = ColorConstants.colorTypeThree
                shapeColor = ColorConstants.colorTypeSix
            }
        }

    }


    /**
     * Activates the composite trace first, so updateCompositeTraceProps configures the gesture
     * that will draw.
     */
    fun selectPenTool() {
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_COMPOSITE_TRACE)
        updateCompositeTraceProps()
    }

    /**
     * Decides whether updateGestureType builds single-finger DrawTrace or MultiTouch instances for
     * plain pens; changeTouchMode flips it.
     */
    var isSingleMode = true

    /**
     * Returns false only when some composite trace has both its big and its small pen gesture of
     * exactly the DrawTrace, MultiTouch or LaserTrace class. Subclasses do not match, and every
     * other case returns true.
     */
    fun configSingleMode(): Boolean {
        userManager.currentUserInfo.msGestureDispatcher.gestureList.forEach { gesture ->
            if (gesture.javaClass == MSGestureCompositeTrace::class.java && gesture is MSGestureCompositeTrace) {
                if (gesture.getBigPenGesture().javaClass == MSGestureDrawTrace::class.java || gesture.getBigPenGesture().javaClass == MSGestureMultiTouch::class.java
                            || gesture.getBigPenGesture().javaClass == MSGestureLaserTrace::class.java
                ) {
                    if (gesture.getSmallPenGesture().javaClass == MSGestureDrawTrace::class.java || gesture.getSmallPenGesture().javaClass == MSGestureMultiTouch::class.java
                                || gesture.getSmallPenGesture().javaClass == MSGestureLaserTrace::class.java
                    ) {
                        Log.i(TAG, "多指")
                        return false
                    }
                }

            }
        }
        Log.i(TAG, "单指")
        return true

    }

    fun selectTextPenTool() {//绘制笔划:识别模式
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_RECOGINIZE_DRAWTRACE)
        updatePenRecognizeToolProps()
    }


    /**
     * Maps shapeType to its gesture index; a type not listed keeps the circle gesture.
     */
    fun selectShapeTool() {
        var gestureIndex: Int = MSGestureIndexs.GESTURE_DRAWCIRCLE;
        if (shapeType == MSGraphicType.TYPE_CIRCLE) {//圆
            gestureIndex = MSGestureIndexs.GESTURE_DRAWCIRCLE;
        } else if (shapeType == MSGraphicType.TYPE_TRIANGLE) {//等边三角形
            gestureIndex = MSGestureIndexs.GESTURE_DRAWEQUILATERALTRIANGLE;
        } else if (shapeType == MSGraphicType.TYPE_QUADRILATERAL) {//矩形
            gestureIndex = MSGestureIndexs.GESTURE_DRAWRECT;
        } else if (shapeType == MSGraphicType.TYPE_PENTAGON) {//正五边形
            gestureIndex = MSGestureIndexs.GESTURE_DRAWPENTAGON;
        } else if (shapeType == MSGraphicType.TYPE_PARALLELOGRAME) {//平行四边形
            gestureIndex = MSGestureIndexs.GESTURE_DRAWPARALLELOGRAM;
        } else if (shapeType == MSGraphicType.TYPE_CAPSULERECT) {//胶囊矩形
            gestureIndex = MSGestureIndexs.GESTURE_CAPSULERECT;
        } else if (shapeType == MSGraphicType.TYPE_RHOMBUS) {//菱形
            gestureIndex = MSGestureIndexs.GESTURE_RHOMBUS;
        } else if (shapeType == MSGraphicType.TYPE_HEXAGON) {//正六边形
            gestureIndex = MSGestureIndexs.GESTURE_DRAWEQUILATERALHEXAGON;
        }
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(gestureIndex)
        updateShapeToolProps()
    }

    /**
     * LineType.LINE uses the straight line gesture; every other line type uses the arrow line
     * gesture.
     */
    fun selectLineTool() {
        if (lineType == LineType.LINE) {
            userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_DRAWLINE)
        } else {
            userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_DRAWARROWLINE)
        }
        updateLineToolProps()
    }

    /**
     * Activates the same recognize gesture as selectTextPenTool and applies the same fixed
     * recognize props, not the marker fields.
     */
    fun selectMarkerPenTool() {
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_RECOGINIZE_DRAWTRACE)
        updatePenRecognizeToolProps()
    }

    fun selectEraserTool() {
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_RECTERASURE)
    }

    fun selectSelectTool() {
        userManager.currentUserInfo.msGestureDispatcher.setActiveGesture(MSGestureIndexs.GESTURE_SELECT)
    }

    /**
     * Toggling and then reselecting the pen rebuilds the plain pen gestures, because
     * updateGestureType creates new DrawTrace or MultiTouch instances for the current mode.
     */
    fun changeTouchMode() {
        isSingleMode = !isSingleMode
        selectPenTool()
    }

    /**
     * With OCR on, nothing changes. With OCR off, text and shape pens fall back to the pencil for
     * both pens; the change reaches the gestures but is not persisted here.
     */
    fun sanitizePenTypeForOcrAvailability(ocrEnabled: Boolean) {
        if (ocrEnabled) {
            return
        }
        if (penType == PenType.TOOL_TEXT_PEN || penType == PenType.TOOL_SHAPE_PEN) {
            penType = PenType.TOOL_PENCIL
        }
        if (smallPenType == PenType.TOOL_TEXT_PEN || smallPenType == PenType.TOOL_SHAPE_PEN) {
            smallPenType = PenType.TOOL_PENCIL
        }
        updateCompositeTraceProps()
    }


    /**
     * Updates only the eight shape gesture classes listed, matched exactly; the size origin is the
     * stroke code, not pixels.
     */
    fun updateShapeToolProps() {
        userManager.currentUserInfo.msGestureDispatcher.gestureList.forEach { gesture ->
            if (gesture.javaClass == MSGestureDrawCircle::class.java || gesture.javaClass == MSGestureDrawEquilateralTriangle::class.java || gesture.javaClass == MSGestureDrawRect::class.java || gesture.javaClass == MSGestureDrawEquilateralHexagon::class.java || gesture.javaClass == MSGestureDrawPentagon::class.java || gesture.javaClass == MSGestureDrawParallelogram::class.java || gesture.javaClass == MSGestureDrawRhombus::class.java || gesture.javaClass == MSGestureDrawCapsuleRect::class.java) {
                if (gesture is MSGestureDrawShape) {
                    gesture.setBigPenSize(shapeStrokeWidth.toFloat())
                    gesture.setBigPenColor(shapeColor)
                    gesture.msShapeTransparentType = shapeTransparentType
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(shapeStrokeWidth).toFloat())
                }
            }
        }
    }

    /**
     * Line gestures always get alpha 255. The line type is passed only to the arrow line gesture,
     * and only when it is not LINE.
     */
    fun updateLineToolProps() {
        userManager.currentUserInfo.msGestureDispatcher.gestureList.forEach { gesture ->
            if (gesture.javaClass == MSGestureDrawLine::class.java || gesture.javaClass == MSGestureDrawArrowLine::class.java) {
                if (gesture is MSGestureTrace) {
                    gesture.setBigPenSize(lineStrokeWidth.toFloat())
                    gesture.setBigPenColor(lineColor)
                    gesture.setBigPenAlpha(255)
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(lineStrokeWidth).toFloat())
                    if (lineType != LineType.LINE) {
                        (gesture as? MSGestureDrawArrowLine)?.setLineType(lineType)
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the composite trace: it picks the big and small pen gestures from the two pen
     * types, then copies widths, colours, brushes and alphas into them.
     */
    fun updateCompositeTraceProps() {
        userManager.currentUserInfo.msGestureDispatcher.gestureList.forEach { gesture ->
            if (gesture.javaClass == MSGestureCompositeTrace::class.java && gesture is MSGestureCompositeTrace) {
                // Without threshold data, the pen-tip hold is off and the hold time passed is
                // 200L.
                val thresHolderData = PenThresSetting.get().thresHolderData
                gesture.setLocalPenTipHoldConfig(
                    thresHolderData?.isLocalPenTipHoldEnabled == true,
                    thresHolderData?.localPenTipHoldMs ?: 200L,
                )
                val bigPenGesture = updateGestureType(penType) as? MSGestureTrace
                val smallPenGesture = updateGestureType(smallPenType) as? MSGestureTrace

                // When updateGestureType returns something that is not an MSGestureTrace, the
                // current big or small pen gesture stays in place.
                if (bigPenGesture != null) {
                    gesture.setBigPenGesture(bigPenGesture)
                }
                if (smallPenGesture != null) {
                    gesture.setSmallPenGesture(smallPenGesture)
                }
                // The big pen gesture receives both pens' settings: its big pen comes from the
                // pen* fields and its small pen from the smallPen* fields.
                gesture.getBigPenGesture().setBigPenSize(penStrokeWidth.toFloat())
                gesture.getBigPenGesture().setBigPenColor(penColor)
                gesture.getBigPenGesture().setBigPenBrush(updatePenType(penType))
                gesture.getBigPenGesture().setBigPenAlpha(updatePenAlpha(penType))
                gesture.getBigPenGesture().setBigPenSizeOrigin(LineConstants.getCodeByPx(penStrokeWidth).toFloat())
                gesture.getBigPenGesture().setSmallPenColor(smallPenColor)
                gesture.getBigPenGesture().setSmallPenAlpha(updatePenAlpha(smallPenType))
                gesture.getBigPenGesture().setSmallPenSize(smallPenStrokeWidth.toFloat())
                gesture.getBigPenGesture().setSmallPenBrush(updatePenType(smallPenType))

                // This block is skipped when both pens resolve to the same instance; otherwise it
                // would overwrite the big pen values with small pen ones. Example: if both types
                // are TOOL_TEXT_PEN, both get the dispatcher's one recognize gesture, so only the
                // settings above apply.
                if (gesture.getSmallPenGesture() !== gesture.getBigPenGesture()) {
                    gesture.getSmallPenGesture().setBigPenSize(smallPenStrokeWidth.toFloat())
                    gesture.getSmallPenGesture().setBigPenColor(smallPenColor)
                    gesture.getSmallPenGesture().setBigPenBrush(updatePenType(smallPenType))
                    gesture.getSmallPenGesture().setBigPenAlpha(updatePenAlpha(smallPenType))
                    gesture.getSmallPenGesture()
                        .setBigPenSizeOrigin(LineConstants.getCodeByPx(smallPenStrokeWidth).toFloat())
                    gesture.getSmallPenGesture().setSmallPenColor(smallPenColor)
                    gesture.getSmallPenGesture().setSmallPenAlpha(updatePenAlpha(smallPenType))
                    gesture.getSmallPenGesture().setSmallPenSize(smallPenStrokeWidth.toFloat())
                    gesture.getSmallPenGesture().setSmallPenBrush(updatePenType(smallPenType))
                }
            }
        }
    }

    // 根据笔类型取得对应的手势：普通笔划类型每次新建单指/多指手势，其余类型复用分发器中的手势
    private fun updateGestureType(penType: Int): MSGesture {
        // Pencil, highlighter, ink and brush pens get a new gesture on every call; laser, text,
        // AI, shape and unknown types get the dispatcher's shared instance.
        when (penType) {
            PenType.TOOL_PENCIL, PenType.TOOL_HIGHLIGHT -> {
                return if (isSingleMode) {
                    MSGestureDrawTrace()
                } else {
                    MSGestureMultiTouch()
                }
            }

            PenType.TOOL_LASER -> {
                return userManager.currentUserInfo.msGestureDispatcher.getGesture(
                    MSGestureIndexs.GESTURE_LASERTRACE
                )
            }

            PenType.TOOL_TEXT_PEN -> {
                return userManager.currentUserInfo.msGestureDispatcher
                    .getGesture(MSGestureIndexs.GESTURE_RECOGINIZE_DRAWTRACE)
            }

            PenType.TOOL_AI_PEN -> {
                return userManager.currentUserInfo.msGestureDispatcher
                    .getGesture(MSGestureIndexs.GESTURE_RECOGINIZE_AIPIC)
            }

            PenType.TOOL_SHAPE_PEN -> {
                return userManager.currentUserInfo.msGestureDispatcher
                    .getGesture(MSGestureIndexs.GESTURE_RECOGINIZE_SHAPE)
            }

            PenType.INK_PEN, PenType.BRUSH_PEN -> {
                return if (isSingleMode) {
                    MSGestureDrawTrace()
                } else {
                    MSGestureMultiTouch()
                }
            }

            else -> {
                return userManager.currentUserInfo.msGestureDispatcher
                    .getGesture(MSGestureIndexs.GESTURE_DRAWTRACE)
            }
        }
    }

    /**
     * Maps a tool type to a brush: INK_PEN draws with FOUNTAINPEN_WITHSPEED, BRUSH_PEN stays
     * BRUSH_PEN, and every other type, pencil and highlighter included, uses NORMALPEN.
     */
    private fun updatePenType(penType: Int): Int {
        val mapped = when (penType) {
            PenType.INK_PEN -> PenType.FOUNTAINPEN_WITHSPEED
            PenType.BRUSH_PEN -> PenType.BRUSH_PEN
            else -> PenType.NORMALPEN
        }
        Log.d(TAG, "updatePenType source=$penType mapped=$mapped")
        return mapped

    }

    /**
     * Only the highlighter is drawn with alpha 128; every other pen type gets 255.
     */
    private fun updatePenAlpha(penType: Int): Int {
        return if (penType == PenType.TOOL_HIGHLIGHT) {
            128
        } else {
            255
        }
    }

    /**
     * Sets the exact DrawTrace, MultiTouch and LaserTrace gestures from the big pen fields for
     * both pens, passing penType as the brush without updatePenType's mapping.
     */
    fun updatePenToolProps() {
        userManager.currentUserInfo.msGestureDispatcher.gestureList.forEach { gesture ->
            if (gesture.javaClass == MSGestureDrawTrace::class.java || gesture.javaClass == MSGestureMultiTouch::class.java || gesture.javaClass == MSGestureLaserTrace::class.java) {
                if (gesture is MSGestureTrace) {
                    gesture.setBigPenSize(penStrokeWidth.toFloat())
                    gesture.setBigPenColor(penColor)
                    gesture.setBigPenBrush(penType)
                    gesture.setBigPenAlpha(255)
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(penStrokeWidth).toFloat())
                    gesture.setSmallPenColor(penColor)
                    gesture.setSmallPenAlpha(255)
                    gesture.setSmallPenSize(penStrokeWidth.toFloat())
                    gesture.setSmallPenBrush(penType)
                }
            }
        }
    }

    /**
     * Recognize gestures get a fixed size from dimension xm6 and a colour chosen by dark mode, not
     * the user's pen settings; their size origin comes from strokeSizeThree. The loop stops at the
     * first exact match.
     */
    private fun updateShapeRecognizeToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture.javaClass == MSGestureDrawTraceWithShape::class.java) {
                if (gesture is MSGestureTrace) {

                    gesture.setBigPenSize(
                        getAppContext().resources.getDimension(R.dimen.xm6)
                    )
                    gesture.setBigPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setBigPenBrush(2)
                    gesture.setBigPenAlpha(255)
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(LineConstants.strokeSizeThree).toFloat())
                    gesture.setSmallPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setSmallPenAlpha(255)

                    gesture.setSmallPenSize(getAppContext().resources.getDimension(R.dimen.xm6))
                    gesture.setSmallPenBrush(2)

                    break
                }
            }
        }
    }

    /**
     * Applies the same fixed settings as updateShapeRecognizeToolProps to the first exact AI
     * picture gesture.
     */
    private fun updateAIPicRecognizeToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture.javaClass == MSGestureDrawTraceWithAiPic::class.java) {
                if (gesture is MSGestureTrace) {
                    gesture.setBigPenSize(
                        getAppContext().resources.getDimension(R.dimen.xm6)
                    )
                    gesture.setBigPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setBigPenBrush(2)
                    gesture.setBigPenAlpha(255)
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(LineConstants.strokeSizeThree).toFloat())
                    gesture.setSmallPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setSmallPenAlpha(255)

                    gesture.setSmallPenSize(getAppContext().resources.getDimension(R.dimen.xm6))
                    gesture.setSmallPenBrush(2)

                    break
                }
            }
        }
    }

    /**
     * Applies the same fixed settings to the first exact text recognize gesture;
     * selectTextPenTool, selectMarkerPenTool and updateAutoColor use it.
     */
    private fun updatePenRecognizeToolProps() {
        for (gesture in userManager.currentUserInfo.msGestureDispatcher.gestureList) {
            if (gesture.javaClass == MSGestureDrawTraceWithRecognize::class.java) {
                if (gesture is MSGestureTrace) {
                    gesture.setBigPenSize(
                        getAppContext().resources.getDimension(R.dimen.xm6)
                    )
                    gesture.setBigPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setBigPenBrush(2)
                    gesture.setBigPenAlpha(255)
                    gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(LineConstants.strokeSizeThree).toFloat())
                    gesture.setSmallPenColor(if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black)
                    gesture.setSmallPenAlpha(255)

                    gesture.setSmallPenSize(getAppContext().resources.getDimension(R.dimen.xm6))
                    gesture.setSmallPenBrush(2)

                    break
                }
            }
        }
    }

    /**
     * Acts on whatever gesture is active at the time, with alpha 127, so the intended gesture
     * needs to be active first.
     */
    fun updateMarkerPenToolProps() {
        val gesture = userManager.currentUserInfo.msGestureDispatcher.activeGesture
        if (gesture is MSGestureTrace) {
            gesture.setBigPenSize(markerStrokeWidth.toFloat())
            gesture.setBigPenColor(markerColor)
            gesture.setBigPenBrush(2)
            gesture.setBigPenAlpha(127)
            gesture.setBigPenSizeOrigin(LineConstants.getCodeByPx(markerStrokeWidth).toFloat())
        }
    }

    private fun initPageManager() {
        // 以屏幕真实尺寸作为页面尺寸
        val widthWindowManager = getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val widthPoint = Point()
        widthWindowManager.defaultDisplay.getRealSize(widthPoint)
        val heightWindowManager = getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val heightPoint = Point()
        heightWindowManager.defaultDisplay.getRealSize(heightPoint)
        // The width comes from one real-size display query and the height from another.
        pageManager.setPageSize(
            widthPoint.x,
            heightPoint.y
        )
        // Generates the first page and selects it, so a selected page exists once construction
        // finishes; the thumbnail root and callback are then attached to this manager.
        pageManager.generatePage()
        pageManager.selectPage(0)
        pageManager.setThumbnailCacheRoot(getCacheThumbnailDir())
        updateThumbnailCallback()
    }

    /**
     * Thumbnail cache root for every page manager this class installs, both in init and in
     * commitLocalWbOpen.
     */
    fun getCacheThumbnailDir(): String {
        return FileDirectory.getCacheDir().absolutePath
    }

    /**
     * Registers the callback on the current pageManager only, so it has to be registered again
     * whenever pageManager is replaced, as commitLocalWbOpen does.
     */
    fun updateThumbnailCallback() {
        pageManager.setThumbnailGeneratorCallback(object : MSPageThumbnailGeneratorCallback {
            override fun onThumbnailGenerateSuccess(msPage: MSPage?) {
                Log.i(TAG, "onThumbnailGenerateSuccess")
                if (msPage != null) {
                    // Pages that are no longer in the manager (index -1) are ignored.
                    val pageIndex = pageManager.getPageIndex(msPage)
                    if (pageIndex == -1) {
                        return
                    }
                    val updated = synchronized(snapshotsLock) {
                        // With an empty list nothing is stored, yet updated is true, so the
                        // delegate is still notified.
                        if (snapshots.isEmpty()) {
                            return@synchronized true
                        }
                        // An index past the end, such as a page added after the last load, is
                        // neither stored nor reported.
                        if (pageIndex >= snapshots.size) {
                            return@synchronized false
                        }
                        // The new model keeps the old selection flag and makes the same
                        // cached-url, fresh-bitmap or empty choice as buildSnapshots.
                        val selected = snapshots[pageIndex].isSelected
                        snapshots[pageIndex] = when {
                            msPage.pageThumbnail.thumbnailUrl != null
                                && !msPage.pageThumbnail.isThumbnailDirty -> {
                                Log.i(TAG, "onThumbnailGenerateSuccess cached thumbnail index -> $pageIndex")
                                SnapshotModel(
                                    null,
                                    msPage.pageThumbnail.thumbnailUrl,
                                    selected,
                                )
                            }
                            msPage.drawer != null -> {
                                Log.i(TAG, "onThumbnailGenerateSuccess generated thumbnail index -> $pageIndex")
                                SnapshotModel(
                                    msPage.pageThumbnail.generateThumbnailImmdeiately(),
                                    null,
                                    selected,
                                )
                            }
                            else -> SnapshotModel(null, null, selected)
                        }
                        true
                    }
                    if (updated) {
                        delegate?.onThumbnailGenerateSuccess()
                    }
                }
            }

            override fun onThumbnailGenerateFailed(msPage: MSPage?) {
            }
        })
    }

    override val pageCount: Int
        get() = pageManager.pageCount

    /**
     * Returns Busy at once if the gate is taken. After a successful load the LOADING_THUMBNAILS
     * gate stays held until clearSnapshots finishes it; on cancellation or failure, finally
     * releases it. The callback runs on the main dispatcher after the job ends.
     */
    override fun requestSnapshots(callback: (SnapshotLoadResult) -> Unit) {
        if (!operationGate.tryStart(WhiteboardOperation.LOADING_THUMBNAILS)) {
            callback(SnapshotLoadResult.Busy)
            return
        }
        snapshotJob = viewModelScope.launch {
            var shouldFinishGate = true
            val result = try {
                val newSnapshots = withContext(Dispatchers.IO) { buildSnapshots() }
                // Cleared only after a successful build; this flag decides whether finally
                // releases the gate.
                shouldFinishGate = false
                SnapshotLoadResult.Success(newSnapshots)
            } catch (error: CancellationException) {
                SnapshotLoadResult.Cancelled
            } catch (error: OutOfMemoryError) {
                SnapshotLoadResult.Failure(error)
            } catch (error: Exception) {
                SnapshotLoadResult.Failure(error)
            } finally {
                snapshotJob = null
                if (shouldFinishGate) {
                    operationGate.finish(WhiteboardOperation.LOADING_THUMBNAILS)
                }
            }
            callback(result)
        }
    }

    /**
     * Cancelling makes the job report Cancelled through the callback and release the gate.
     */
    override fun cancelSnapshotRequest() {
        snapshotJob?.cancel()
    }

    /**
     * Also finishes the thumbnail gate, which is how the hold left by a successful
     * requestSnapshots is released.
     */
    override fun clearSnapshots() {
        synchronized(snapshotsLock) {
            snapshots.clear()
        }
        operationGate.finish(WhiteboardOperation.LOADING_THUMBNAILS)
    }

    /**
     * Reads the page list on the main thread and builds one model per page under
     * snapshotGenerationLock. It then swaps them into snapshots and returns a separate copy.
     * Example: three pages with page 1 selected give models whose isSelected values are false,
     * true, false.
     */
    internal suspend fun buildSnapshots(): ArrayList<SnapshotModel> {
        val context = coroutineContext
        // The page list and selection are read on the main thread, where pages are added and
        // removed.
        val (pages, selectedIndex) = withContext(Dispatchers.Main.immediate) {
            pageManager.pages.toList() to getSelectedPageIndex()
        }
        val newSnapshots = synchronized(snapshotGenerationLock) {
            val generated = ArrayList<SnapshotModel>()
            try {
                for (index in pages.indices) {
                    // Checked once per page, so cancellation stops the build between thumbnails;
                    // the bitmaps made so far are recycled in the catch below.
                    context.ensureActive()
                    val isSelected = index == selectedIndex
                    val page = pages[index]
                    // A cached url is used while the thumbnail is not dirty. Otherwise a bitmap is
                    // generated if the page has a drawer, or else an empty model keeps list
                    // indices aligned with pages.
                    val snapshot = when {
                        page.pageThumbnail.thumbnailUrl != null &&
                            !page.pageThumbnail.isThumbnailDirty -> {
                            Log.i(TAG, "loadSnapshots cached thumbnail index -> $index")
                            SnapshotModel(
                                null,
                                page.pageThumbnail.thumbnailUrl,
                                isSelected,
                            )
                        }
                        page.drawer != null -> {
                            Log.i(TAG, "loadSnapshots generate thumbnail index -> $index")
                            SnapshotModel(
                                page.pageThumbnail.generateThumbnailImmdeiately(),
                                null,
                                isSelected,
                            )
                        }
                        else -> SnapshotModel(null, null, isSelected)
                    }
                    generated.add(snapshot)
                }
                // A last check before publishing, so a cancelled build never replaces the stored
                // list.
                context.ensureActive()
                synchronized(snapshotsLock) {
                    snapshots.clear()
                    snapshots.addAll(generated)
                }
                ArrayList(generated)
            } catch (error: Throwable) {
                generated.forEach { snapshot ->
                    snapshot.bitmap?.takeIf { !it.isRecycled }?.recycle()
                }
                throw error
            }
        }
        return newSnapshots
    }

    fun getPageCounts(): Int {
        return pageManager.pageCount;
    }

    fun getSelectedPageIndex(): Int {
        return pageManager.activePageIndex;
    }


    /**
     * Stops the active gesture and, while the select tool is current, also stops the select
     * gesture; undo, redo, page changes and save call this first.
     */
    fun stopActiveGesture() {
        val gestureDispatcher = this.userManager.currentUserInfo.msGestureDispatcher
        if (gestureDispatcher?.activeGesture != null) {
            gestureDispatcher.activeGesture.stop()
        }
        if (gestureDispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_SELECT) {
            gestureDispatcher.getGesture(MSGestureIndexs.GESTURE_SELECT).stop()
        }
    }

    /**
     * Called after undo, redo and background changes: it bumps the revision and marks the document
     * dirty.
     */
    fun markLocalWbDirty() {
        localWbRevision++
        _localWbDocumentState.value =
            _localWbDocumentState.value.copy(isDirty = true)
    }

    /**
     * First half of a save. Under the atomic flag it captures the pages on the main thread,
     * collects assets on IO and builds the write content. No file is written here, and the
     * document state changes only through the busy flag.
     */
    suspend fun prepareLocalWbSave(
        canvasWidth: Int,
        canvasHeight: Int,
    ): MSLocalWbOperationResult<MSLocalWbPreparedSave> {
        if (!localWbOperationRunning.compareAndSet(false, true)) {
            return MSLocalWbOperationResult.Busy
        }
        setLocalWbBusy(true)
        return try {
            // A zero or negative size throws, and the Throwable catch turns that into Failure.
            require(canvasWidth > 0 && canvasHeight > 0) {
                "Whiteboard canvas is not ready"
            }
            val currentState = _localWbDocumentState.value
            // The revision and the capture are taken together on the main thread after stopping
            // the active gesture, so the captured revision matches the captured pages.
            val (capturedRevision, snapshot) = withContext(Dispatchers.Main.immediate) {
                stopActiveGesture()
                localWbRevision to localWbService.capture(
                    pageManager,
                    canvasWidth,
                    canvasHeight,
                    currentState.documentId,
                )
            }
            val bundle = withContext(Dispatchers.IO) {
                localWbService.collectAssets(snapshot, pageManager)
            }
            // The suggested name is the current file name without its last extension: "notes.wb"
            // becomes "notes". A name with no dot is kept as it is, and a blank result, as from
            // ".wb", falls back to "whiteboard".
            MSLocalWbOperationResult.Success(
                MSLocalWbPreparedSave(
                    snapshot.documentId,
                    capturedRevision,
                    currentState.file?.displayName
                        ?.let { name -> name.substringBeforeLast('.', name) }
                        ?.takeIf { name -> name.isNotBlank() }
                        ?: "whiteboard",
                    localWbService.createWriteContent(bundle),
                ),
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown rather than reported, so the caller's coroutine ends;
            // finally still clears the busy state and the flag.
            throw error
        } catch (error: Throwable) {
            MSLocalWbOperationResult.Failure(error)
        } finally {
            setLocalWbBusy(false)
            localWbOperationRunning.set(false)
        }
    }

    fun completeLocalWbSave(
        preparedSave: MSLocalWbPreparedSave,
        savedFile: MSFileReference,
    ) {
        // The revision is captured together with the snapshot, so edits made while the file was
        // being written leave the document dirty. Example: captured revision 4, two strokes during
        // the write make it 6, and isDirty stays true.
        val hasNewerChanges = localWbRevision != preparedSave.capturedRevision
        _localWbDocumentState.value = _localWbDocumentState.value.copy(
            documentId = preparedSave.documentId,
            file = savedFile,
            isDirty = hasNewerChanges,
        )
    }

    /**
     * First half of an open: it parses the file on IO into a new page manager without touching the
     * current one, and commitLocalWbOpen installs it later. A failure therefore leaves the board
     * as it was.
     */
    suspend fun prepareLocalWbOpen(
        source: MSFileReference,
        canvasWidth: Int,
        canvasHeight: Int,
    ): MSLocalWbOperationResult<MSLocalWbPreparedOpen> {
        if (!localWbOperationRunning.compareAndSet(false, true)) {
            return MSLocalWbOperationResult.Busy
        }
        setLocalWbBusy(true)
        return try {
            require(canvasWidth > 0 && canvasHeight > 0) {
                "Whiteboard canvas is not ready"
            }
            // The dispatcher's user info is cloned on the calling thread and handed to the parser.
            val currentUserInfo: MSUserInfo =
                userManager.currentUserInfo.msGestureDispatcher.userInfo.clone()
            val latestPageManager = withContext(Dispatchers.IO) {
                // use closes the input stream whether or not parsing succeeds; assets go under the
                // local_wb cache directory, and maxPageCount is passed as the page limit.
                localWbStorageRepository.openInput(source).use { input ->
                    localWbService.open(
                        input,
                        getApplication<Application>().cacheDir.resolve("local_wb"),
                        canvasWidth,
                        canvasHeight,
                        maxPageCount,
                        currentUserInfo,
                    )
                }
            }
            MSLocalWbOperationResult.Success(
                MSLocalWbPreparedOpen(
                    source = source,
                    snapshot = latestPageManager.snapshot,
                    pageManager = latestPageManager.pageManager,
                ),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            MSLocalWbOperationResult.Failure(error)
        } finally {
            setLocalWbBusy(false)
            localWbOperationRunning.set(false)
        }
    }

    /**
     * Swaps in the prepared page manager, then re-attaches the thumbnail root and callback, drops
     * old thumbnails and the thumbnail gate, and starts a clean document at revision 0.
     */
    fun commitLocalWbOpen(preparedOpen: MSLocalWbPreparedOpen) {
        pageManager = preparedOpen.pageManager
        pageManager.setThumbnailCacheRoot(getCacheThumbnailDir())
        updateThumbnailCallback()
        clearSnapshots()
        localWbRevision = 0L
        _localWbDocumentState.value = MSLocalWbDocumentState(
            documentId = preparedOpen.snapshot.documentId,
            file = preparedOpen.source,
            isDirty = false,
            isBusy = false,
        )
    }

    /**
     * Sizes every page of the current manager and generates its thumbnail. Each picture graphic
     * gets a listener that regenerates its page's thumbnail once the image loads.
     */
    fun generateLocalWbRestoredThumbnails(pageWidth: Int, pageHeight: Int) {
        val manager = pageManager
        manager.setPageSize(pageWidth, pageHeight)
        manager.pages.forEach { page ->
            page.setSize(pageWidth, pageHeight)
            page.graphicManager.graphics
                .filterIsInstance<MSGraphicPic>()
                .forEach { graphic ->
                    graphic.addPicLoadListener(
                        object : PicLoadListener {
                            override fun onPicLoadSuccess(msGraphic: MSGraphic) {
                                // Ignores loads that finish after another document has replaced
                                // the manager.
                                if (pageManager !== manager) {
                                    return
                                }
                                // Marking the thumbnail dirty first keeps buildSnapshots and the
                                // callback from reusing the old cached url for this page.
                                page.pageThumbnail.dirtyThumbnail()
                                manager.pageThumbnailGenerator.generate(page)
                            }

                            override fun onPicLoadFailed(
                                msGraphic: MSGraphic,
                                failResultString: String,
                            ) {
                            }

                            override fun onPicLoadRemoved(msGraphic: MSGraphic) {
                            }
                        },
                    )
                }
            manager.pageThumbnailGenerator.generate(page)
        }
    }

    private fun setLocalWbBusy(isBusy: Boolean) {
        _localWbDocumentState.value =
            _localWbDocumentState.value.copy(isBusy = isBusy)
    }

    /**
     * Cancels pending recognition on the active gesture, or on both pens of a composite trace, and
     * returns true if any of them had one.
     */
    private fun cancelPendingRecognitionForUndo(): Boolean {
        val active = userManager.currentUserInfo.msGestureDispatcher.activeGesture ?: return false
        val candidates = if (active is MSGestureCompositeTrace) {
            listOf(active.getBigPenGesture(), active.getSmallPenGesture())
        } else {
            listOf(active)
        }
        var hadPending = false
        // distinct avoids cancelling twice when both pens share one instance. The cancel call
        // comes before ||, so every candidate is cancelled even after an earlier one returns true.
        candidates.distinct().forEach { gesture ->
            when (gesture) {
                is MSGestureDrawTraceWithRecognize ->
                    hadPending = gesture.cancelPendingRecognition() || hadPending
                is MSGestureDrawTraceWithShape ->
                    hadPending = gesture.cancelPendingRecognition() || hadPending
                is MSGestureDrawTraceWithAiPic ->
                    hadPending = gesture.cancelPendingRecognition() || hadPending
            }
        }
        return hadPending
    }

    fun undo() {
        // A cancelled recognition counts as the undo, so no action is undone and the revision
        // stays the same.
        if (cancelPendingRecognitionForUndo()) return
        stopActiveGesture()
        val result = pageManager.selectedPage.actionManager.undoAction()
        // Only a successful undo marks the document dirty.
        if (result.isSuccess) {
            markLocalWbDirty()
        }
    }

    fun redo() {
        // Unlike undo, redo does not cancel pending recognition first; it marks the document dirty
        // only on success.
        stopActiveGesture()
        val result = pageManager.selectedPage.actionManager.redoAction()
        if (result.isSuccess) {
            markLocalWbDirty()
        }
    }

    /**
     * Returns null at maxPageCount (12) pages, or when generation yields nothing; otherwise the
     * new page is selected at the last index.
     */
    fun createNewPage(): MSPage? {
        if (pageManager.pageCount >= maxPageCount) {
            return null
        }
        stopActiveGesture()
        val newPage = pageManager.generatePage() ?: return null
        newPage.id
        pageManager.selectPage(pageManager.pageCount - 1)
        return newPage
    }

    fun goPage(pageIndex: Int) {
        stopActiveGesture()
        pageManager.selectPage(pageIndex)
    }

    fun deletePage(deletePageIndex: Int) {
        stopActiveGesture()
        Log.e(TAG, "$deletePageIndex")
        val result = pageManager.removePage(deletePageIndex)
        if (result.isSuccess) {

        }
    }

    /**
     * Builds a clear-all action for the selected page and, when it is an MSActionClearAll, sets it
     * to clear every kind. It then runs the start, doing and end steps at once and clears the
     * selection.
     */
    fun clearAll() {
        val msAction = MSActionAppGenerator.generateAction(
            pageManager.selectedPage,
            MSActionType.ACTION_CLEARALL,
            GlobalDataManager.getInstance().getCurrentUserInfo(),
        )
        if (msAction is MSActionClearAll) {
            msAction.setActionClearAllType(MSClearAllEnum.ALL_TYPE)
        }
        msAction.start(null)
        msAction.doing(null)
        msAction.end(null)
        userManager.unSelect()
    }

    /**
     * Tool colours equal to either variant of colorTypeOne switch to the variant for isDarkMode;
     * other colours stay. Example: when going light, a penColor of colorTypeOne becomes
     * colorTypeOne_black. Gestures are then refreshed and the settings persisted.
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
        if (smallPenColor == ColorConstants.colorTypeOne || smallPenColor == ColorConstants.colorTypeOne_black) {
            smallPenColor =
                if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black
        }
        if (shapeColor == ColorConstants.colorTypeOne || shapeColor == ColorConstants.colorTypeOne_black) {
            shapeColor =
                if (isDarkMode) ColorConstants.colorTypeOne else ColorConstants.colorTypeOne_black
        }
        updateCompositeTraceProps()
        updateLineToolProps()
        updateShapeToolProps()
        // Recognize gestures are refreshed only while the recognize tool is current.
        if (userManager.currentUserInfo.msGestureDispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_RECOGINIZE_DRAWTRACE) {
            updatePenRecognizeToolProps()
        }
        persistToolSettings()
    }

    /**
     * Copies colour, dark mode, type and url from the selected page's background when it is a
     * pattern or a picture. For other backgrounds those fields are left as they are, but tool
     * colours are still re-derived.
     */
    fun changeAutoColorByBgType() {
        if (pageManager.selectedPage != null) {
            //当前页面的背景是 AbsBgDrawable
            if (pageManager.selectedPage.background is AbsBgDrawable) {
                backgroundColor =
                    (pageManager.selectedPage.background as AbsBgDrawable).getBgColor()
                isDarkMode = !(DefaultBgColors.isLightBackground(backgroundColor))
                bgDrawableType = (pageManager.selectedPage.background as AbsBgDrawable).getType()
                picBgDownloadUrl = ""
            }
            //当前页面的背景是图片背景
            else if (pageManager.selectedPage.background is MSPagePathBitmapDrawable) {
                backgroundColor =
                    (pageManager.selectedPage.background as MSPagePathBitmapDrawable).getBgColor()
                isDarkMode = !(DefaultBgColors.isLightBackground(backgroundColor))
                bgDrawableType =
                    (pageManager.selectedPage.background as MSPagePathBitmapDrawable).getType()
                picBgDownloadUrl =
                    (pageManager.selectedPage.background as MSPagePathBitmapDrawable).getDownloadUrlString()
            }
            updateAutoColor()
        }
    }

    /**
     * Always switches isDarkMode and the tool colours. The background is replaced, and true
     * returned, only when the page already has a DotDrawable whose colours differ from the new
     * ones.
     */
    fun setPageBackgroundDrawable(pageIndex: Int, bgDrawableType: Int, isDarkMode: Boolean): Boolean {
        val page = pageManager.getPage(pageIndex)
        val drawable = DotDrawable()
        if (isDarkMode) {
            drawable.setBgColor(DefaultBgColors.DarkBgColor)
            drawable.setDotColor(DefaultBgColors.DotColor)
        } else {
            drawable.setBgColor(DefaultBgColors.LightBgColor)
            drawable.setDotColor(DefaultBgColors.DotColorForLightBg)
        }
        this.isDarkMode = isDarkMode
        updateAutoColor()
        if (page.background is DotDrawable) {
            val dotDrawable = page.background as DotDrawable
            val isBackgroundChanged = dotDrawable.bgColor != drawable.bgColor || dotDrawable.dotColor != drawable.dotColor
            if (isBackgroundChanged) {
                if (drawable is MSPageBgDrawable) {
                    page.setBackground(drawable)
                    markLocalWbDirty()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Copies the page list on the calling thread before exporting on IO. finally releases the
     * SHARING gate on every outcome, and the callback runs after that.
     */
    override fun makeShareQRCode(type: Int, callback: (ShareOperationResult) -> Unit) {
        if (!operationGate.tryStart(WhiteboardOperation.SHARING)) {
            callback(ShareOperationResult.Busy)
            return
        }
        val pagesSnapshot = pageManager.pages.toList()
        shareJob = viewModelScope.launch {
            val result = try {
                withContext(Dispatchers.IO) {
                    exportShareResult(type, pagesSnapshot)
                }
            } catch (error: CancellationException) {
                ShareOperationResult.Cancelled
            } catch (error: Exception) {
                // Errors other than cancellation become UNKNOWN failures.
                ShareOperationResult.Failure(ShareFailureReason.UNKNOWN, error)
            } finally {
                shareJob = null
                operationGate.finish(WhiteboardOperation.SHARING)
            }
            callback(result)
        }
    }

    override fun cancelShareQRCode() {
        shareJob?.cancel()
    }

    fun setUrl4Background(imageUrl: String, ctx: Context, success: () -> Unit) {
        bgDrawableType = MSPageBgType.PATHBITMAP_BG
        picBgDownloadUrl = imageUrl

        // Dark mode is derived from the current backgroundColor, which this method does not
        // change; the document is marked dirty only when the page reports success.
        isDarkMode = computeDarkMode(backgroundColor)
        pageManager.selectedPage.setUrl4Background(
            imageUrl,
            whiteboardRepository,
            ctx,
            backgroundColor,
        ) {
            markLocalWbDirty()
            success()
        }

    }

    private fun computeDarkMode(bgColor: Int): Boolean {
        return !DefaultBgColors.isLightBackground(bgColor)
    }

    /**
     * Restores the default background on each page whose picture background matches the deleted
     * model and regenerates thumbnails of unselected pages. Returns true only when the selected
     * page was affected; otherwise the UI fields are re-read from the selected page.
     */
    fun handleDeletedCustomBackground(
        model: CustomWhiteboardBGPicModel,
    ): Boolean {
        val selectedPage = pageManager.selectedPage
        val affectedPages = pageManager.pages.filter { page ->
            val bg = page.background as? MSPagePathBitmapDrawable ?: return@filter false
            isDeletedCustomBackgroundInUse(bg, model.url)
        }
        if (affectedPages.isEmpty()) return false

        affectedPages.forEach { page ->
            restoreBusinessDefaultBackground(page, syncUiState = page === selectedPage)
            if (page !== selectedPage) {
                pageManager.pageThumbnailGenerator.generate(page)
            }
        }

        markLocalWbDirty()
        val selectedAffected = affectedPages.any { page -> page === selectedPage }
        if (selectedPage != null && !selectedAffected) {
            changeAutoColorByBgType()
        }
        return selectedAffected
    }

    /**
     * Matches on the trimmed url or path first, then on the file name after the last "/". Example:
     * the target "a/b/bg1.png" and the path "/cache/bg1.png" match on "bg1.png". A blank target
     * never matches, and one ending in "/" matches only exactly.
     */
    private fun isDeletedCustomBackgroundInUse(
        currentBg: MSPagePathBitmapDrawable,
        deletedUrl: String,
    ): Boolean {
        val normalizedTarget = deletedUrl.trim()
        if (normalizedTarget.isEmpty()) return false
        val downloadUrl = currentBg.getDownloadUrlString()?.trim().orEmpty()
        val bitmapPath = currentBg.getPath()?.trim().orEmpty()
        if (downloadUrl == normalizedTarget || bitmapPath == normalizedTarget) {
            return true
        }
        val targetFileName = normalizedTarget.substringAfterLast("/")
        if (targetFileName.isEmpty()) return false
        return downloadUrl.substringAfterLast("/") == targetFileName ||
            bitmapPath.substringAfterLast("/") == targetFileName
    }

    /**
     * Uses a clone of the configured default, or a dark DotDrawable when none is configured, so
     * each page gets its own drawable. UI fields are synced only when syncUiState is true.
     */
    private fun restoreBusinessDefaultBackground(page: MSPage, syncUiState: Boolean) {
        val defaultBackground = DefaultBackgroundConfig.getBackgroundDrawable()?.clone()
            ?: DotDrawable().apply {
                setBgColor(DefaultBgColors.DarkBgColor)
                setDotColor(DefaultBgColors.DotColor)
            }

        if (syncUiState) {
            picBgDownloadUrl = ""
            when (val background = defaultBackground) {
                is AbsBgDrawable -> {
                    backgroundColor = background.bgColor
                    bgDrawableType = background.type
                    isDarkMode = computeDarkMode(backgroundColor)
                }
                is MSPagePathBitmapDrawable -> {
                    backgroundColor = background.bgColor
                    bgDrawableType = background.type
                    picBgDownloadUrl = background.getDownloadUrlString()
                    isDarkMode = computeDarkMode(backgroundColor)
                }
                else -> {
                    bgDrawableType = background.type
                    isDarkMode = computeDarkMode(backgroundColor)
                }
            }
            updateAutoColor()
        }

        page.background = defaultBackground
    }

    /**
     * Returns null for unknown types. Line and dot colours follow isDarkMode, which callers set
     * beforehand. The picture type takes picBgDownloadUrl and the bitmap path of the page's
     * current picture background, if it has one.
     */
    private fun createBgDrawable(
        msPage: MSPage,
        type: Int,
        backgroundColor: Int = this@WhiteboardLocalViewModel.backgroundColor
    ): MSPageBgDrawable? {
        val color =
            if (isDarkMode) DefaultBgColors.ForegroundColorForDarkBg else DefaultBgColors.ForegroundColor
        return when (type) {
            WBBgType.DOT_TYPE -> DotDrawable().apply {
                this.bgColor = backgroundColor
                this.dotColor =
                    if (isDarkMode) DefaultBgColors.DotColor else DefaultBgColors.DotColorForLightBg
            }

            WBBgType.STAFF_TYPE -> EnglishDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.FOUR_LINE_THREE_GRID_TYPE -> FourLineStaffDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.HORIZONTAL_STRIPES_TYPE -> HorizontalStripesDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.VERTICAL_STRIPES_TYPE -> VerticalStripesDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.GRIDLINE_DENSE_TYPE -> GridDenseDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.MIZI_BOX_GRID_TYPE -> MizigeWithBoxDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.MIZI_GRID_TYPE -> MizigeDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.GRIDLINE_TYPE -> GridDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.TIANZHI_TYPE -> TianzigeDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.CARTESIAN_PLANE_TYPE -> CoordinateGridDrawable().apply {
                this.bgColor = backgroundColor
                this.lineColor = color
            }

            WBBgType.EMPTY_TYPE -> EmptyBgDrawable().apply {
                this.bgColor = backgroundColor
            }

            MSPageBgType.PATHBITMAP_BG -> MSPagePathBitmapDrawable().apply {
                this.setDownloadUrlString(picBgDownloadUrl)
                msPage.background?.let {
                    if (it is MSPagePathBitmapDrawable) {
                        this.setBitmapPath(it.getPath())
                    }
                }
                this.bgColor = backgroundColor
            }

            else -> null
        }
    }

    /**
     * 设置指定页的白板画布背景
     */
    fun setPageBackgroundDrawable02(
        pageIndex: Int,
        bgDrawableType: Int,
        backgroundColor: Int = this@WhiteboardLocalViewModel.backgroundColor
    ): Boolean {
        // The fields are updated before the page and type are checked, so they change even when
        // false is returned.
        isDarkMode = computeDarkMode(backgroundColor)
        this.bgDrawableType = bgDrawableType
        this.backgroundColor = backgroundColor
        if (bgDrawableType != MSPageBgType.PATHBITMAP_BG) {
            picBgDownloadUrl = ""
        }
        // 获取指定页
        val msPage = pageManager.getPage(pageIndex) ?: return false

        // 根据背景类型创建背景
        val msPageBgDrawable = createBgDrawable(
            msPage,
            bgDrawableType,
            backgroundColor,
        ) ?: return false

        // Tool colours follow the new background before the page's background is compared.
        updateAutoColor()

        val msPageBg = msPage.background
        if (msPageBg == null) {
            msPage.setBackground(msPageBgDrawable)
            markLocalWbDirty()
            return true
        }
        // The background is replaced when it is missing, of another class or not isSame; the dirty
        // mark and the true result come only with a replacement.
        if (msPageBg.javaClass != msPageBgDrawable.javaClass) {
            msPage.setBackground(msPageBgDrawable)
            markLocalWbDirty()
            return true
        }
        if (!msPageBg.isSame(msPageBgDrawable)) {
            msPage.setBackground(msPageBgDrawable)
            markLocalWbDirty()
            return true
        }
        return false
    }
}

/*
 * Hosts a whiteboard in a Fragment. It builds an MSSurfaceViewWhiteboard on one of two bound
 * views, picked by board type, sends touches to the current user's gesture dispatcher, and opens
 * toolbar popups that write tool settings into the view model. Setters the host calls before the
 * view exists (user info, link addresses, connect) are kept as lambdas and replayed in a fixed
 * order inside initView. Page-manager and view-model callbacks come back here to update the
 * toolbar and to fit the canvas to the remote aspect ratio, with black bars around it. Resizes
 * share GlobalDataManager's isSizeReady flag, which coroutines poll every 50 ms before redrawing.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.BuildConstants
import com.lxj.xpopup.XPopup
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.MSDeviceType
import com.gartanix.mswbframework.MSSurfaceViewWhiteboard
import com.gartanix.mswbframework.PageManagerSwitchListener
import com.gartanix.mswbframework.action.MSAction
import com.gartanix.mswbframework.action.MSClearAllEnum
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig
import com.gartanix.mswbframework.bg.DotDrawable
import com.gartanix.mswbframework.bg.TransparentDrawable
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.gesture.OnGestureChangeListener
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.OnPageListener
import com.gartanix.mswbframework.utils.BitmapConstants
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting
import com.gartanix.mswbframework.utils.threads.ExecutorPool
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswhiteboardsdk.IWBStatusListener
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.adapter.SnapshotAdapter
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.base.BaseFragment
import com.gartanix.mswhiteboardsdk.databinding.FragmentWhiteboardBinding
import com.gartanix.mswhiteboardsdk.dialog.FileOutputDialog
import com.gartanix.mswhiteboardsdk.dialog.Scan2SaveDialog
import com.gartanix.mswhiteboardsdk.dialog.SendEmailDialog
import com.gartanix.mswhiteboardsdk.dialog.SimpleTextDialog
import com.gartanix.mswhiteboardsdk.extension.setUrl4Background
import com.gartanix.mswhiteboardsdk.interfaces.IWhiteboardViewModelListener
import com.gartanix.mswhiteboardsdk.manager.ILaserMouseInterface
import com.gartanix.mswhiteboardsdk.manager.LaserMouseEventConsumer
import com.gartanix.mswhiteboardsdk.manager.LaserMouseMoveEvent
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup02
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectedPopupListener
import com.gartanix.mswhiteboardsdk.popup.ClearPanelPopup
import com.gartanix.mswhiteboardsdk.popup.ColorWheelPopup
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.popup.ErasePanelPopup
import com.gartanix.mswhiteboardsdk.popup.LinePanelPopup
import com.gartanix.mswhiteboardsdk.popup.LineTypeClickedListener
import com.gartanix.mswhiteboardsdk.popup.MoreActionPopup
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopup
import com.gartanix.mswhiteboardsdk.popup.PageDelCheckPopupListener
import com.gartanix.mswhiteboardsdk.popup.PageThumbPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup
import com.gartanix.mswhiteboardsdk.popup.PopupListener
import com.gartanix.mswhiteboardsdk.popup.SettingsPopup
import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.popup.ShapeTypeClickedListener
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.ColorConstants
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.OnColorSelectedListener
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.actionview.ActionClickListener
import com.gartanix.mswhiteboardsdk.viewmodel.state.PopupViewHolder
import com.gartanix.mswhiteboardsdk.viewmodel.state.StandaloneUserIdProvider
import com.gartanix.mswhiteboardsdk.viewmodel.state.WBActionViewModel
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the page, gesture, page-manager-switch and view-model listener interfaces, so the
 * page manager, the surface and the view model all call back into this one object. Its interface
 * setters only take effect if they are called before initView runs.
 */
class WhiteboardFragment : BaseFragment<WhiteboardViewModel, FragmentWhiteboardBinding>(),
        OnPageListener,
        OnGestureChangeListener,
        PageManagerSwitchListener,
        IWBFragmentInterface,
        IWhiteboardViewModelListener,
        IWBFragmentInterface4ScreenMode {


    companion object {
        /**
         * A plain instance keeps the default ONLINE_COLLABORATION run mode and has no user-info
         * callback, so a host must call setInfo before the view is created.
         */
        fun newInstance(): WhiteboardFragment {
            val fragment = WhiteboardFragment()
            return fragment
        }

        /** A board with no meeting behind it: nothing connects and the local user owns it. */
        fun newStandaloneInstance(): WhiteboardFragment {
            // The same id is passed as both the owner number and the user number, with empty sid
            // and nickname. With the Owner role, isNoteMode stays false on a Normal board. setInfo
            // only stores a lambda; the user is applied later in initView.
            val userId = StandaloneUserIdProvider()
            return WhiteboardFragment().apply {
                runMode = WhiteboardRunMode.STANDALONE
                setInfo(userId, "", "", userId, RoleType.Owner)
            }
        }
    }

    /**
     * Nullable lambdas hold configuration that needs the view model and the view. initView invokes
     * them in this order: user info, long link, short link, connect. Calling a setter again
     * replaces its lambda, so only the last call counts. onDestroy nulls all four.
     */
    private var onViewCreatedCallback4UserInfo: (() -> Unit)? = null
    private var onViewCreatedCallback4LongLink: (() -> Unit)? = null
    private var onViewCreatedCallback4ShortLink: (() -> Unit)? = null
    private var onViewCreatedCallback4StartConnect: (() -> Unit)? = null

    /**
     * Assigned only in initWhiteboard. The background observer checks isInitialized before
     * touching it, but onConfigurationChanged, shutdownWhiteboard and the drawer callbacks assume
     * initView has already run.
     */
    internal lateinit var surfaceViewWhiteboard: MSSurfaceViewWhiteboard
    /**
     * While isNoteMode() is true and this is false, touches are not consumed. Once it is true,
     * setNoteModeBtnShown stops changing the toolbar's visibility. isAnnotationEnabled returns it,
     * and onDestroy resets it to false.
     */
    var isNoteModeExpands = false // 记录笔记模式下展开和收缩的状态
    internal val TAG = "WhiteboardFragment+robin"
    private var isUseAccelerate = true //来判断是否使用硬件加速，true代表启用 false则为不启用

    internal var delegate: IWBStatusListener? = null

    /**
     * Pixel value of dimen xm10, read in initProperties. Most popups anchored to toolbar items use
     * it as their vertical offset.
     */
    private var popupOffsetY: Int = 0

    /**
     * Holds one slot per tracked popup kind. A non-null slot makes the matching show method return
     * at once, which blocks duplicates. Dismiss listeners call releaseAllPopup, which frees every
     * slot, not just their own.
     */
    internal val popupViewHolder: PopupViewHolder = PopupViewHolder()

    /**
     * Defaults to Rooms, which gives a screen-width-based scale factor and a visible toolbar.
     * Phone uses scale 1.0 and hides the toolbar.
     */
    private var deviceType = DeviceType.Rooms
    internal var runMode = WhiteboardRunMode.ONLINE_COLLABORATION
    private var whiteboardType = WhiteboardType.Normal

    // 使用 viewModels() 获取 Fragment 作用域的 ViewModel
    private val actionViewModel: WBActionViewModel by viewModels()

    /**
     * Registered on ProcessLifecycleOwner, so it follows the whole app moving between foreground
     * and background, not this fragment's own lifecycle.
     */
    private val appLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            Log.d("AppLifecycle", "✅ 应用进入前台")

            // The foreground flag is passed to marsManager only once the view model is ready.
            if (isViewModelReady()){
                mViewModel.marsManager?.onForeground(true)
            }

        }
        override fun onStop(owner: LifecycleOwner) {
            Log.d("AppLifecycle", "⛔ 应用进入后台")

            if (isViewModelReady()){
                mViewModel.marsManager.onForeground(false)
            }

            // On background, name labels are cleared on every page. This is skipped when there is
            // no current user or the surface has not been built yet.
            if (GlobalDataManager.getInstance().currentUserInfo == null) return

            // 退到后台时清除所有页面的名字标签
            if (!this@WhiteboardFragment::surfaceViewWhiteboard.isInitialized) return
            surfaceViewWhiteboard.pageManager?.pages?.forEach {
                it.graphicManager.clearAllNameLabel()
            }
        }
    }

    /**
     * The host listener set here receives created, resume and destroy events, plus laser-mouse
     * activity.
     */
    fun setDelegate(delegate: IWBStatusListener) {
        this.delegate = delegate
    }

    /**
     * True for any board type other than Normal, or for any role other than Owner. Examples:
     * Normal + Owner gives false, Normal + Participant gives true, Screen + Owner gives true. It
     * reads currentUserInfo, so user info must already be applied.
     */
    internal fun isNoteMode(): Boolean {
        return whiteboardType != WhiteboardType.Normal || mViewModel.userManager.currentUserInfo.roleType != RoleType.Owner
    }


    override fun onAttach(context: Context) {
        // Adding the observer here and removing it in onDetach limits the process-lifecycle
        // observer to the time the fragment is attached.
        super.onAttach(context)
        // 注册监听器
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
    }



    override fun onDetach() {
        super.onDetach()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appLifecycleObserver)
    }

    /**
     * The order matters. The run mode and the view-model delegate are set first, so callbacks
     * reach this fragment. Executors start before the surface is built. User info is applied
     * before initWhiteboard, which reads the user's gesture dispatcher and role. The connect
     * lambda runs last, after ports and host are in place.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewModel.configureRunMode(runMode)
        mViewModel.setDelegate(this)

        // 准备绘制之前ui的设置
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mViewBind.flParent.setBackgroundColor(Color.TRANSPARENT)

        // Started here and destroyed in onDestroy. A second fragment alive at the same time shares
        // these pools.
        ExecutorPool.start()
        RemoveableExecutorPool.start()

        initProperties()
        initResources()
        initTimeTextView()

        // Must precede initWhiteboard: that method reads currentUserInfo.msGestureDispatcher, and
        // initActionView reads the role.
        onViewCreatedCallback4UserInfo?.invoke()
        initWhiteboard()
        initActionView()

        Log.i(TAG, "onViewCreatedCallback4StartConnect 被调用")
        // The link lambdas fill in ports and address before the connect lambda calls
        // mViewModel.startConnect.
        onViewCreatedCallback4LongLink?.invoke()
        onViewCreatedCallback4ShortLink?.invoke()
        onViewCreatedCallback4StartConnect?.invoke()

        // The host is told only after the surface, the toolbar and the connection start are set
        // up.
        delegate?.onWBFragmentCreated(requireContext())
    }


    override fun onResume() {
        super.onResume()
        delegate?.onWBFragmentResume(requireContext())
    }



    override fun onPause() {
        super.onPause()
    }

    /**
     * Teardown order: drop the stored lambdas, free popup slots, stop the executors, clear
     * keep-screen-on, release the whiteboard, reset note-mode state, then notify the host.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 清除所有资源
        onViewCreatedCallback4LongLink = null
        onViewCreatedCallback4ShortLink = null
        onViewCreatedCallback4StartConnect = null
        onViewCreatedCallback4UserInfo = null

        // Frees the references held in the popup slots before the whiteboard is shut down.
        popupViewHolder?.releaseAllPopup()

        ExecutorPool.destroy()
        RemoveableExecutorPool.destroy()

        // 退出绘制解除设置
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Runs the same release as the public shutdownWhiteboard: leave the server, release the
        // surface and user resources, cancel repository requests.
        shutdownWhiteboard()
        isNoteModeExpands = false

        delegate?.onWBFragmentDestroy(requireContext())

        // 准备关闭白板后系统能够及时GC
        System.gc()

    }

    override fun layoutId(): Int {
        return R.layout.fragment_whiteboard
    }

    private fun initProperties() {
        // Converts dimen xm10 to whole pixels; toInt drops the fraction.
        popupOffsetY = requireContext().resources.getDimension(R.dimen.xm10).toInt()
    }

    private fun initResources() {
        // Sets the eraser cursor bitmap at the xm26 and xm34 dimensions, then records the
        // orientation and the scale factor in GlobalDataManager for the framework to use.
        BitmapConstants.setEraserBitmap(
            requireContext(),
            R.drawable.eraser_icon_wb,
            requireContext().resources.getDimension(R.dimen.xm26),
            requireContext().resources.getDimension(R.dimen.xm34)
        )
        // Portrait means width is strictly less than height; a square display counts as landscape.
        val isPortrait =
            resources.displayMetrics.widthPixels < resources.displayMetrics.heightPixels
        GlobalDataManager.getInstance().setIsPortrait(isPortrait)


        // Rooms scales against a 3840 px wide reference, so a 1920 px wide display gives 0.5.
        // Phone is always 1.0.
        if (deviceType == DeviceType.Phone) {
            GlobalDataManager.getInstance().scaleFactor = 1.0f
        } else if (deviceType == DeviceType.Rooms) {
            GlobalDataManager.getInstance().scaleFactor =
                resources.displayMetrics.widthPixels / 3840f
        }

    }

    private fun initWhiteboard() {

        // 1. 判断使用哪种SurfaceView
        if (whiteboardType == WhiteboardType.Normal) {
            // Normal boards draw on the surface view; Screen boards draw on the texture view. The
            // surfaceView getter makes the same choice from whiteboardType, so the type must not
            // change after this point.
            mViewBind.surfaceViewSurface.visibility = View.VISIBLE
            mViewBind.surfaceViewTexture.visibility = View.GONE

        } else if (whiteboardType == WhiteboardType.Screen) {
            mViewBind.surfaceViewSurface.visibility = View.GONE
            mViewBind.surfaceViewTexture.visibility = View.VISIBLE

            // On Screen boards the four bar views get alpha 0. They are still resized later but
            // stay invisible.
            mViewBind.blackTop.alpha = 0f
            mViewBind.blackLeft.alpha = 0f
            mViewBind.blackRight.alpha = 0f
            mViewBind.blackBottom.alpha = 0f
        }

        // 2. 初始化
        PenThresSetting.get().init(context)

        // 3. 初始化 MSSurfaceViewWhiteboard
        val isUseAccelerate = BuildConstants.isAccelerateDevice(Build.MODEL)
        // Whether hardware acceleration is used depends on the device model, checked through
        // BuildConstants.isAccelerateDevice; the field of the same name is not read here.
        surfaceViewWhiteboard = MSSurfaceViewWhiteboard(isUseAccelerate, Matrix())
        surfaceViewWhiteboard.attachView(surfaceView)
        // The surface shares the view model's page manager and the current user's dispatcher.
        // gestureDispatcherDidGenerate and onPageManagerChangedFromHistoryData can swap them
        // later.
        surfaceViewWhiteboard.pageManager = mViewModel.pageManager
        surfaceViewWhiteboard.gestureDispatcher = mViewModel.userManager.currentUserInfo.msGestureDispatcher
        surfaceViewWhiteboard.setPageManagerSwitchListener(this)

        // Touches are left unconsumed (false) until the whiteboard reports ready, and while note
        // mode is collapsed. Otherwise they go to the current user's dispatcher and are consumed.
        surfaceView.setOnTouchListener { _, event ->
            if (!surfaceViewWhiteboard.isWhiteboardReady) return@setOnTouchListener false
            // 是笔记模式下,并且是收缩的时候 direct return
            if (isNoteMode() && !isNoteModeExpands) return@setOnTouchListener false
            // Reads the dispatcher from currentUserInfo on every touch, not from the surface, so a
            // dispatcher set only on the surface does not receive touches here.
            mViewModel.userManager.currentUserInfo.msGestureDispatcher?.onTouchEvent(event)
            return@setOnTouchListener true

        }

        // Registers for page events. A page manager loaded from history is registered again in
        // onPageManagerChangedFromHistoryData.
        mViewModel.pageManager.addPageListener(this)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Fits the stored drawer size into the full display, keeping its aspect ratio. Example:
        // stored 1500x1000 (ratio 1.5) on a 2400x1080 display (ratio about 2.22) takes the else
        // branch, giving 1620x1080, side bars of 390 and top/bottom bars of 0.
        val displayMetrics = resources.displayMetrics
        val isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels

        val storedDrawerWidth = GlobalDataManager.getInstance().drawerWidth
        val storedDrawerHeight = GlobalDataManager.getInstance().drawerHeight

        // These are the system display metrics, used for the fit; the orientation test above uses
        // the app's resources.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // 按远端画布的宽高比在屏幕内等比适配
        val ratio = storedDrawerWidth.toFloat() / storedDrawerHeight
        // If the stored ratio is wider than the display, width is pinned to the display width;
        // otherwise height is pinned to the display height.
        val (width, height) = if (ratio > screenWidth.toFloat() / screenHeight.toFloat()) {
            Pair(screenWidth, (screenWidth.toFloat() / ratio).toInt())
        } else {
            Pair((screenHeight.toFloat() * ratio).toInt(), screenHeight)
        }

        // 获取当前的宽度和高度
        val currentWidth = surfaceViewWhiteboard.drawer.width
        val currentHeight = surfaceViewWhiteboard.drawer.height
        // 获取当前的横屏 竖屏
        val preIsPortrait = GlobalDataManager.getInstance().isPortrait

        // Same fitted size and same orientation: nothing is relaid out, and the size is marked
        // ready at once.
        if (width == currentWidth && height == currentHeight && preIsPortrait == isPortrait) {
            // 没有变化不需要做任何改变
            Log.i(TAG, "尺寸和之前一样，无需改变")
            GlobalDataManager.getInstance().setSizeReady(true)
        } else {
            // The flag is lowered so any coroutine polling it, including the one below, waits
            // until it is raised again.
            if (GlobalDataManager.getInstance().isSizeReady) {
                Log.i(TAG, "isSizeReady 改为false 等待 chagned里边再设置为true")
                GlobalDataManager.getInstance().setSizeReady(false)
            }
            Log.i(
                    TAG,
                    "尺寸不同，需要改变，本地宽 -> ${currentWidth} 本地高 -> ${currentHeight} 远端宽 -> $storedDrawerWidth 远端高 -> $storedDrawerHeight"
            )


            // 对surfaceview的宽高进行修改 使得白色画布更加的均衡
            Log.d(TAG, "Before setting width and height")
            // The surface view takes the fitted size. Each bar is half the leftover space, so an
            // odd leftover loses one pixel to integer division.
            val layoutParams = surfaceView.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            surfaceView.layoutParams = layoutParams
            Log.d(TAG, "After setting width and height")


            //添加黑边
            // 正确的上下黑边对应的布局（top 和 bottom）
            val topBottomHeight = (screenHeight - height) / 2

            // 正确的左右黑边对应的布局（left 和 right）
            val sideWidth = (screenWidth - width) / 2

            // 设置正确的上下黑边尺寸
            val blackTopParams = mViewBind.blackTop.layoutParams
            blackTopParams.height = topBottomHeight
            mViewBind.blackTop.layoutParams = blackTopParams

            val blackBottomParams = mViewBind.blackBottom.layoutParams
            blackBottomParams.height = topBottomHeight
            mViewBind.blackBottom.layoutParams = blackBottomParams

            // 设置正确的左右黑边尺寸
            val blackLeftParams = mViewBind.blackLeft.layoutParams
            blackLeftParams.width = sideWidth
            mViewBind.blackLeft.layoutParams = blackLeftParams

            val blackRightParams = mViewBind.blackRight.layoutParams
            blackRightParams.width = sideWidth
            mViewBind.blackRight.layoutParams = blackRightParams

            // 强制重新布局
            mViewBind.blackTop.requestLayout()
            mViewBind.blackBottom.requestLayout()
            mViewBind.blackLeft.requestLayout()
            mViewBind.blackRight.requestLayout()

            Log.d(TAG, "黑边更新完毕：topBottom=${topBottomHeight}, side=${sideWidth}")

            // The surfaceview size has not changed, but its corresponding ui has been reset, and this ui reset message is not sent
            if (width == currentWidth && height == currentHeight && !GlobalDataManager.getInstance().isSizeReady) {
                // Reached when the fitted size equals the drawer's but the orientation flipped;
                // the flag is always false here after the step above. Raising it lets the redraw
                // coroutine finish.
                Log.i(
                        TAG,
                        "一种极限情况，旋转屏幕之后 宽高尺寸相同，导致surfaceview 没有change 导致重置ui的消息没有发送，设置为true"
                )
                GlobalDataManager.getInstance().setSizeReady(true)
            }

            // Runs on lifecycleScope, so it is cancelled with the fragment. It polls every 50 ms
            // on IO, then redraws on main. onWhiteboardRedraw waits for the flag again before
            // relaying out.
            lifecycleScope.launch(Dispatchers.IO) {
                // 等待画布尺寸更新完成
                while (!GlobalDataManager.getInstance().isSizeReady) {
                    Log.i(
                            TAG,
                            "onConfigurationChanged updateCanvas 等待画布尺寸更新"
                    )
                    delay(50)
                }
                withContext(Dispatchers.Main) {
                    onWhiteboardRedraw()
                }
            }
        }

        if (isPortrait) {
            Log.i(TAG, "竖屏！")
        } else {
            Log.i(TAG, "横屏！")
        }
        // Stored after the comparison, so the next configuration change or canvas update compares
        // against this orientation.
        GlobalDataManager.getInstance().setIsPortrait(isPortrait)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun updateCurrentPageIndex() {
        mViewModel.updateCurrentPageIndex()
    }

    private fun bindPageTextView() {
        mViewModel.pageString.observe(viewLifecycleOwner) { }
    }

    private fun initActionView() {
        // On phones the toolbar is switched to note mode and hidden, and the method returns before
        // any click delegate is set.
        if (deviceType == DeviceType.Phone) {
            mViewBind.actionView.noteMode()
            isNoteModeExpands = false
            mViewBind.actionView.visibility = View.GONE
            return
        }
        val wContext = WeakReference(context)
        // 根据笔记模式决定是否隐藏按钮
        if (isNoteMode()) {
            mViewBind.actionView.noteMode()
        }

        // Toolbar clicks go through ActionClickHandler with a weak context. initDefaultSelectItem
        // runs after the delegate is set.
        mViewBind.actionView.setDelegate(ActionClickHandler(wContext, this))
        mViewBind.actionView.initDefaultSelectItem()
    }

    internal fun clearAll() {
        // Rules are checked in order. Clearing disabled: nothing happens. Only-self flag set:
        // clear own content. Participant: clear own content. Otherwise a popup offers clear types.
        // Both flags are written by onPageClearEnable.
        if (!mViewModel.isClearItemEnable) return
        // 只允许删除自己的白板内容
        if (mViewModel.isClearItemOnlySelf) {
            mViewModel.clearAll(false, MSClearAllEnum.SELF_TYPE)
            return
        }

        // 参与者只有删除自己所有内容的权限
        if (mViewModel.userManager.currentUserInfo.roleType == RoleType.Participant) {
            mViewModel.clearAll(false, MSClearAllEnum.SELF_TYPE)
            return
        }
        if (popupViewHolder.clearAllPopup != null) return
        // The WeakReference is read as soon as it is made, so this is just the current context; a
        // detached fragment returns here.
        val wContext = WeakReference(context).get() ?: return
        val clearPanelPopup = ClearPanelPopup(wContext)
        popupViewHolder.clearAllPopup = clearPanelPopup
        clearPanelPopup.setOnPopupDismissListener(object: PopupListener {
            override fun onActionClick(index: Int) {
                // The popup's action index becomes the clear type through MSClearAllEnum.fromCode.
                mViewModel.clearAll(false,MSClearAllEnum.fromCode(index))
            }

            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }
        })

        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.clearItem)
                .asCustom(clearPanelPopup)
                .show()
    }

    internal fun showScan2SaveDialog() {
        // An open scan-to-save dialog blocks a second one. The dialog receives the whole view
        // model.
        if (popupViewHolder.scan2SaveDialog != null) return
        val wContext = WeakReference(context).get() ?: return
        val scan2SaveDialog = Scan2SaveDialog(wContext, mViewModel)
        popupViewHolder.scan2SaveDialog = scan2SaveDialog
        scan2SaveDialog.setDelegate(object: DialogListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }
        })
        XPopup.Builder(wContext).asCustom(scan2SaveDialog).show()
    }


    internal fun showShapePanelPopup() {
        if (popupViewHolder.shapePanelPopup != null) return
        val wContext = WeakReference(context).get() ?: return
        val shapePanelPopup = ShapePanelPopup(wContext)
        popupViewHolder.shapePanelPopup = shapePanelPopup
        // Settings and listeners are applied in a runnable posted to the popup view, so they are
        // applied after show() below has been called.
        shapePanelPopup.post {
            shapePanelPopup.setDarkMode(mViewModel.isDarkMode)
            shapePanelPopup.setShapeInfo(
                mViewModel.shapeType, mViewModel.shapeTransparentType, mViewModel.shapeColor, mViewModel.shapeStrokeWidth
            )
            shapePanelPopup.setDelegate(ShapeTypeListener(this))
            shapePanelPopup.setStrokeViewDelegate(ShapeStrokeWidthListener(this))
            shapePanelPopup.setColorViewDelegate(ShapeColorListener(this, shapePanelPopup))
        }

        shapePanelPopup.setOnPopupDismissListener(object: PopupListener {
            override fun onPopupDismissed() {
                // Shape settings changed in the panel are pushed to the tool once, on dismiss,
                // before the slots are freed.
                mViewModel.updateShapeToolProps()
                popupViewHolder.releaseAllPopup()
            }
            override fun onActionClick(index: Int) {}
        })
        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.shapeItem)
                .asCustom(shapePanelPopup)
                .show()
    }


    internal fun showLinePanelPopup() {
        val wContext = WeakReference(context).get() ?: return
        // Unlike the shape panel, each change here writes the view-model field and calls
        // updateLineToolProps immediately.
        if (popupViewHolder.linePanelPopup != null) return
        val linePanelPopup = LinePanelPopup(wContext)
        popupViewHolder.linePanelPopup = linePanelPopup
        linePanelPopup.post {
            linePanelPopup.setLineInfo(
                mViewModel.lineType, mViewModel.lineStrokeWidth, mViewModel.lineColor
            )
            linePanelPopup.setDarkMode(mViewModel.isDarkMode)
            linePanelPopup.setDelegate(object : LineTypeClickedListener {
                override fun onTypeClicked(lineType: LineType) {
                    mViewModel.lineType = lineType
                    mViewModel.updateLineToolProps()
                }
            })

            linePanelPopup.setStrokeViewDelegate(object : StrokeItemClickListener {
                override fun onStrokeItemClicked(strokeWidth: Int) {
                    mViewModel.lineStrokeWidth = strokeWidth
                    mViewModel.updateLineToolProps()
                }
            })

            linePanelPopup.setColorViewDelegate(object : ColorItemClickListner {
                override fun onColorItemClicked(color: Int) {
                    mViewModel.lineColor = color
                    mViewModel.updateLineToolProps()
                }

                override fun onColorWheelClicked() {
                    // Type 2 makes the wheel's selection set the line colour.
                    showColorWheelPopup(linePanelPopup.contentView, 2)
                }
            })
        }

        linePanelPopup.setOnPopupDismissListener(object: PopupListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }
            override fun onActionClick(index: Int) {}
        })
        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.lineItem)
                .asCustom(linePanelPopup)
                .show()
    }


    /**
     * Not tracked in popupViewHolder, so repeated calls can stack several wheels.
     */
    internal fun showColorWheelPopup(attachView: View?, type: Int) {
        val wContext = WeakReference(context).get() ?: return
        val colorPickerPopup = ColorWheelPopup(wContext)
        // type 1 is the pen, 2 the line and 3 the shape colour.
        colorPickerPopup.setOnColorSelectedListener(object: OnColorSelectedListener {
            override fun onColorSelected(color: Int) {
                // 1 = pen, 2 = line, 3 = shape; any other type ignores the selection.
                when (type) {
                    1 -> { mViewModel.penColor = color; mViewModel.updatePenToolProps() }
                    2 -> { mViewModel.lineColor = color; mViewModel.updateLineToolProps() }
                    3 -> { mViewModel.shapeColor = color; mViewModel.updateShapeToolProps() }
                }
            }
        })
        XPopup.Builder(wContext).atView(attachView).asCustom(colorPickerPopup).show()
    }


    private fun showSettingsPopup() {
        // The settings popup is not tracked, and its dismiss handler does nothing.
        val wContext = WeakReference(context).get() ?: return
        val settingsPopup = SettingsPopup(wContext)
        settingsPopup.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {

            }

            override fun onActionClick(index: Int) {
                if (index == SettingsPopup.ACTION_BG) {
                    // Opening the background popup is dispatched through GlobalScope onto the main
                    // thread, so it is not tied to this fragment's lifecycle.
                    GlobalScope.launch {
                        withContext(Dispatchers.Main) {
                            showBgSelectPopup()
                        }
                    }
                }
            }
        })
        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.settingsItem)
                .asCustom(settingsPopup)
                .show()
    }

    internal fun showBgSelectPopup() {
        val wContext = WeakReference(context).get() ?: return
        if (popupViewHolder.backgroundSelectPopup != null) return

        // Starts at index 1 when the selected page has a dot background whose colour is not the
        // dark background colour; otherwise index 0.
        val selectedPage = mViewModel.pageManager.selectedPage
        val originalDefaultIndex = selectedPage.background.type == WBBgType.DOT_TYPE && (selectedPage.background as? DotDrawable)?.let { it.bgColor != ColorConstants.darkBgColor } == true
        val backgroundSelectPopup = BackgroundSelectPopup(wContext, if (originalDefaultIndex) 1 else 0)
        popupViewHolder.backgroundSelectPopup = backgroundSelectPopup
        backgroundSelectPopup.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }

            override fun onActionClick(index: Int) {
                val selectedPageIndex = mViewModel.getSelectedPageIndex()
                // Index 0 passes true to setPageBackgroundDrawable. The new status is sent to
                // remote only when that call returns true.
                if (mViewModel.setPageBackgroundDrawable(
                                selectedPageIndex,
                                WBBgType.DOT_TYPE,
                                index == 0
                        )
                ) {
                    mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)
                }
            }
        })
        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.settingsItem)
                .asCustom(backgroundSelectPopup)
                .show()
    }


    internal fun showBgSelectPopup02() {
        val wContext = WeakReference(context).get() ?: return
        if (popupViewHolder.backgroundSelectPopup02 != null) return
        // Opens with the view model's current background colour, drawable type and picture URL.
        // Only picture selection acts; the colour and pattern callbacks do nothing.
        val backgroundSelectPopup02 = BackgroundSelectPopup02(wContext, mViewModel.backgroundColor, mViewModel.bgDrawableType, mViewModel.picBgDownloadUrl)
        popupViewHolder.backgroundSelectPopup02 = backgroundSelectPopup02
        backgroundSelectPopup02.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }

            override fun onActionClick(index: Int) {

            }
        })

        backgroundSelectPopup02.setBackgroundSelectedPopupListener(object :
            BackgroundSelectedPopupListener {
            override fun onColorItemClicked(colorInt: Int) {

            }

            override fun onPicItemClicked(model: WhiteboardBGPicModel) {
                val selectedPage = mViewModel.pageManager.selectedPage
                val imageUrl = model.originalUrl  // 从 model 中获取图片 URL
                // Loads the model's originalUrl as the selected page's background. The status is
                // sent from the completion lambda, after the background is set, not right after
                // this call.
                selectedPage.setUrl4Background(
                    imageUrl,
                    mViewModel.whiteboardRepository,
                    wContext,
                    mViewModel.backgroundColor
                ) {
                    // 图片背景设置完成后通知远端
                    mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)
                }

            }

            override fun onPatternItemClicked(type: Int) {

            }
        })
        XPopup.Builder(wContext)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.settingsItem)
                .asCustom(backgroundSelectPopup02)
                .show()

    }


    internal fun undo() {
        mViewModel.undo()
    }

    internal fun redo() {
        mViewModel.redo()
    }

    /**
     * An open pen panel blocks another. Pen settings, delegates and the dismiss listener are
     * applied in a posted runnable, after show() has been called.
     */
    internal fun showPenPanel() {
        val wContext = WeakReference(context).get() ?: return
        if (popupViewHolder.penPanelPopup != null) return
        val penPanelPopup = PenPanelPopup(wContext)
        popupViewHolder.penPanelPopup = penPanelPopup
        penPanelPopup.post {
            penPanelPopup.setPenInfo(mViewModel.penType, mViewModel.penStrokeWidth, mViewModel.penColor)
            penPanelPopup.setDarkMode(mViewModel.isDarkMode)
            penPanelPopup.setStrokeViewDelegate(PenStrokeWidthListener(this))
            penPanelPopup.setColorViewDelegate(PenColorListener(this, penPanelPopup))
            penPanelPopup.setOnPopupDismissListener(PenTypeListener(this))
        }
        val loc = IntArray(2)
        mViewBind.actionView.penItem.getLocationOnScreen(loc)
        // Example: pen item at screen x 500 and xm12 of 12 px gives right = 488, and offsetX(-488)
        // moves the popup 488 px left of its anchored position.
        val right = loc[0] - wContext.resources.getDimension(R.dimen.xm12).toInt()
        XPopup.Builder(wContext)
                .offsetX(-right)
                .offsetY(popupOffsetY)
                .atView(mViewBind.actionView.penItem)
                .asCustom(penPanelPopup)
                .show()
    }

    internal fun showMarkerPenPanelPopup() {

    }

    private fun showErasePanel() {
        // The erase panel is not tracked and both of its listener methods are empty.
        val wContext = WeakReference(context).get() ?: return
        val erasePanelPopup = ErasePanelPopup(wContext)

        erasePanelPopup.setOnPopupDismissListener(object : PopupListener {

            override fun onActionClick(index: Int) {}

            override fun onPopupDismissed() {}
        })
        XPopup.Builder(wContext)
                .atView(mViewBind.actionView.eraseItem)
                .asCustom(erasePanelPopup)
                .show()

    }


    internal fun showMorePopupView() {

    }

    internal fun addPage() {

        // At exactly maxPageCount a toast is shown and nothing else happens. Remote is told only
        // when createNewPage returns a page, but the toolbar is refreshed either way.
        if (mViewModel.pageManager.pageCount == mViewModel.maxPageCount) {
            Toaster.showToastCenter(requireContext(), getString(R.string.new_page_max_tips))
            return
        }
        val newPage = mViewModel.createNewPage()
        if (newPage != null) {
            mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)
        }

        updateNewPageItem()
        updatePageListText()
    }


    internal fun goPrePage() {
        mViewModel.goPrePage()
    }

    internal fun goNextPage() {
        mViewModel.goNextPage()
    }


    internal fun updatePageListText() {
        // The index shown is 1-based. The page-list item is disabled only for a single page on
        // page 1. Example: 3 pages with page 0 selected shows 1 of 3, enabled.
        val index = mViewModel.pageManager.selectedPageIndex + 1
        val pageCount = mViewModel.pageManager.pageCount
        val state = !(index == 1 && pageCount == 1)
        mViewBind.actionView.updatePageListItem(state, index, pageCount)
    }

    private fun updateNewPageItem() {
        // The new-page item is disabled only when the count equals maxPageCount.
        val state = !(mViewModel.pageManager.pageCount == mViewModel.maxPageCount)
        mViewBind.actionView.updateNewPageItem(state)
    }

    private fun showDeleteCheckPopup(attachView: View, index: Int, snapshotAdapter: SnapshotAdapter?) {
        val wContext = WeakReference(context).get() ?: return
        val pageDelCheckPopup = PageDelCheckPopup(wContext)
        pageDelCheckPopup.setOnPopupListener(object : PopupListener {
            override fun onPopupDismissed() {
                popupViewHolder.releaseAllPopup()
            }

            override fun onActionClick(tIndex: Int) {
                // Action 1 confirms. The page is deleted and synced, its thumbnail removed from
                // the adapter, the thumbnail popup dismissed, every slot freed, and both toolbar
                // items refreshed.
                if (tIndex == 1) {
                    mViewModel.deletePage(index)
                    mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)
                    snapshotAdapter?.removeItem(index)
                    popupViewHolder.thumbPopup?.dismiss()
                    popupViewHolder.releaseAllPopup()

                    updatePageListText()
                    updateNewPageItem()
                }
            }
        })
        // Any failure showing the popup is only printed; no slot was taken for it.
        try {
            pageDelCheckPopup.show(attachView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun showPageThumbPopup() {
        // Any gesture in progress is stopped first. With one page no thumbnail popup opens.
        mViewModel.stopActiveGesture()
        if (mViewModel.pageManager.pageCount == 1) return
        val wContext = WeakReference(context).get() ?: return
        if (popupViewHolder.thumbPopup != null) return
        val pageThumbPopup = PageThumbPopup(wContext, mViewModel)
        popupViewHolder.thumbPopup = pageThumbPopup
        pageThumbPopup.setOnPopupDismissListener(PageThumbPopupListener(WeakReference(wContext), this))
        pageThumbPopup.setPageDelCheckPopupListener(object : PageDelCheckPopupListener {
            override fun onDeleteClicked(clickedView: View, index: Int, snapshotAdapter: SnapshotAdapter?) {
                showDeleteCheckPopup(clickedView, index, snapshotAdapter)
            }
        })
        try {
            pageThumbPopup.show(mViewBind.actionView.pageListItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initPageTextView() {

    }

    private fun initTimeTextView() {

    }

    private fun exitWhiteboard() {

    }

    private fun showBgSelectedDialog(moreActionPopup: MoreActionPopup) {

    }

    internal fun showDelPageDialog(deletePageIndex: Int) {
        val wContext = WeakReference(context).get() ?: return
        val simpleTextDialog = SimpleTextDialog(wContext)
        simpleTextDialog.setOnPopupDismissListener(object : PopupListener {
            override fun onPopupDismissed() {}
            override fun onActionClick(index: Int) {
                // Index 1 deletes and syncs. Unlike showDeleteCheckPopup, the toolbar page items
                // are not refreshed here.
                if (index == 1) {
                    mViewModel.deletePage(deletePageIndex)
                    mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)

                }
            }
        })
        XPopup.Builder(wContext).asCustom(simpleTextDialog).show()
    }

    private fun showSaveDialog() {
        val wContext = WeakReference(context).get() ?: return
        val fileOutputDialog = FileOutputDialog(wContext)
        XPopup.Builder(wContext).asCustom(fileOutputDialog).show()
    }

    private fun showSendEmailDialog() {
        WeakReference(context).get()?.let {
            val sendEmailDialog = SendEmailDialog(it)
            XPopup.Builder(it).asCustom(sendEmailDialog).show()
        }
    }

    private fun updatePageCounts() {

    }

    /**
     * Called when the surface's page manager is swapped. The drawer work runs only when the drawer
     * is an MSAbstraceSurfaceViewDrawer; the toolbar page items are refreshed in every case.
     */
    override fun onPageManagerChange(oldPageManager: MSPageManager?, newPageManager: MSPageManager?) {
        Log.i(TAG, "onPageManagerChange")
        val drawerTmp = surfaceViewWhiteboard.drawer
        // Order: relayout, resize the canvas, force the clear, undo and redo states, then update
        // the automatic colour for the new background type.
        if (drawerTmp != null && drawerTmp is MSAbstraceSurfaceViewDrawer) {
            drawerTmp.relayoutDrawer()
            drawerTmp.updateCanvasSize()
            drawerTmp.updateClearItemStatus()
            drawerTmp.updateUndoRedoItemStatusByForce()
            mViewModel.changeAutoColorByBgType()
        }

        updateNewPageItem()
        updatePageListText()
    }


    override fun onPageCreated(page: MSPage?) {
        Log.i(TAG, "onPageCreated")
    }

    override fun onPageCreatedAfterDeleteLastPage(newPage: MSPage?) {
    }

    override fun onPageDeleted(page: MSPage?) {
        Log.i(TAG, "onPageDeleted")
    }

    /**
     * Same as onPageManagerChange without relayout or resizing; the page counter is not refreshed
     * here.
     */
    override fun onPageSelected(oldPage: MSPage?, newPage: MSPage?) {
        Log.i(TAG, "onPageSelected")
        val drawerTmp = surfaceViewWhiteboard.drawer
        if (drawerTmp != null && drawerTmp is MSAbstraceSurfaceViewDrawer) {
            drawerTmp.updateClearItemStatus()
            drawerTmp.updateUndoRedoItemStatusByForce()
            mViewModel.changeAutoColorByBgType()
        }
    }


    override fun onPageRedoEnable(page: MSPage?, enable: Boolean) {
        // Null pages are logged and ignored.
        if (page == null) {
            Log.e(TAG, "onPageRedoEnable page 为空")
            return
        }

        // Events for any page that is not equal to the selected page are dropped, so a background
        // page never overwrites the toolbar's undo and redo state.
        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageRedoEnable page 和 selectedPage不是同一个对象")
            return
        }
        if (mViewBind.actionView != null) {
            mViewBind.actionView.setRedoItemEnable(enable)
        }

    }

    override fun onPageUndoEnable(page: MSPage?, enable: Boolean) {
        if (page == null) {
            Log.e(TAG, "onPageUndoEnable page 为空")
            return
        }

        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageUndoEnable page 和 selectedPage不是同一个对象")
            return
        }
        if (mViewBind.actionView != null) {
            mViewBind.actionView.setUndoItemEnable(enable)
        }

    }

    override fun onPageClearEnable(page: MSPage?, enable: Boolean, isOnlySelf: Boolean) {
        if (page == null) {
            Log.e(TAG, "onPageClearEnable page 为空")
            return
        }

        if (page != mViewModel.pageManager.selectedPage) {
            Log.e(TAG, "onPageClearEnable page 和 selectedPage不是同一个对象")
            return
        }
        Log.i(TAG, "onPageClearEnable enable -> $enable, isOnlySelf -> $isOnlySelf")

        if (mViewBind.actionView != null) {
            mViewBind.actionView.setClearItemEnable(enable, isOnlySelf)
            // The flags are stored only while the action view exists; clearAll reads them to
            // decide between own-only clearing and the popup.
            mViewModel.isClearItemEnable = enable
            mViewModel.isClearItemOnlySelf = isOnlySelf
        }

    }

    override fun onSendAction2Remote(page: MSPage?, action: MSAction?, timeStamp: Long) {
        // Actions with no page or no action are dropped. Actions on pages other than the selected
        // one are never sent.
        if (action == null) return
        if (page == null) return
        // 只把当前选择页的action发送出去
        if (page == mViewModel.pageManager.selectedPage) {
            mViewModel.sendActionDataAsync(action, timeStamp)
        }
    }

    override fun setInfo(ownerMzNumber: String, sid: String, nickName: String, mzNumber: String, roleType: RoleType) {
        // Deferred: the lambda runs only from initView, so a call after the view is created has no
        // effect. It sets the user fields, then the context, refreshes properties, and gives
        // marsManager the resulting user info.
        onViewCreatedCallback4UserInfo = {
            mViewModel.userManager.setCurrentUserInfo(nickName, mzNumber, roleType, sid, ownerMzNumber)
            mViewModel.userManager.setCurrentUserInfo(requireContext())
            mViewModel.updateProps()
            mViewModel.marsManager.infoModel = mViewModel.userManager.currentUserInfo

        }
    }

    val surfaceView: View
        get() {
            // Decided from whiteboardType on every read, matching the visibility choice made in
            // initWhiteboard.
            return if (whiteboardType == WhiteboardType.Normal) {
                mViewBind.surfaceViewSurface
            } else {
                mViewBind.surfaceViewTexture
            }
        }

    override fun setWhiteboardType(whiteboardType: WhiteboardType) {
        // Also sets the global default background: a dot drawable for Normal, a transparent
        // drawable for Screen. It should be called before pages are created.
        this.whiteboardType = whiteboardType
        when (whiteboardType) {
            WhiteboardType.Normal -> DefaultBackgroundConfig.setBackgroundDrawable(DotDrawable())
            WhiteboardType.Screen -> DefaultBackgroundConfig.setBackgroundDrawable(TransparentDrawable())
        }

    }

    override fun setDeviceType(deviceType: DeviceType) {
        // Mirrored into GlobalDataManager as the framework's own device type.
        this.deviceType = deviceType
        when (deviceType) {
            DeviceType.Rooms -> GlobalDataManager.getInstance().setDeviceType(MSDeviceType.Rooms)
            DeviceType.Phone -> GlobalDataManager.getInstance().setDeviceType(MSDeviceType.Phone)
        }

    }

    override fun setLonglinkSvrAddr(ports: Array<Int>, hosts: String) {
        // Deferred to initView; the ports are copied into a new list when the lambda runs.
        onViewCreatedCallback4LongLink = {
            mViewModel.longLinkPorts = arrayListOf(*ports)
            mViewModel.linkAddr = hosts
        }
    }


    override fun setShortlinkSvrAddr(port: Int) {
        onViewCreatedCallback4ShortLink = {
            mViewModel.shortLinkPort = port
        }
    }

    override fun startConnect() {
        Log.i(TAG, "startConnect 被调用")
        // Deferred to initView and invoked after the link lambdas. The board type is given to
        // marsManager before the connection starts.
        onViewCreatedCallback4StartConnect = {
            Log.i(TAG, "onViewCreatedCallback4StartConnect 被赋值")
            mViewModel.marsManager.whiteboardType = whiteboardType

            mViewModel.startConnect()
        }
    }


    override fun shutdownWhiteboard() {
        // Order: leave the server, release the surface, release users, then cancel repository
        // requests. Requires surfaceViewWhiteboard to be initialized.
        Log.i(TAG, "shutdownWhiteboard !!!!")
        mViewModel.marsManager.leaveWhiteboard()
        surfaceViewWhiteboard.releaseResource()
        mViewModel.userManager.releaseResource()
        mViewModel.whiteboardRepository.cancelRequest()

    }

    // 主持人或者授权的参会者是否显示
    override fun toggleCommentaryPermission(isEnable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isAnnotationEnabled(): Boolean {
        // Reports whether note mode is currently expanded, not whether drawing is permitted.
        return isNoteModeExpands

    }

    /** Meeting boards load a local board by pushing it to the meeting. */
    override fun loadWBDataFromLocal(path: Uri?) {
        // A null path is ignored; otherwise the view model loads it.
        path?.let { mViewModel.loadDataFromLocalWhiteboard(it) }
    }

    /** The release above runs at once, so the host is told right after it. */
    override fun shutdownWhiteboard(callback: WhiteboardReleaseCallback) {
        // Any exception from the release goes to onReleaseFailed, and onReleased is then not
        // called.
        try {
            shutdownWhiteboard()
        } catch (e: Exception) {
            callback.onReleaseFailed(e)
            return
        }
        callback.onReleased()
    }

    /**
     * Created on the first laser event, bound to the mouseLaser view, and reused afterwards.
     */
    private var laserConsumer: LaserMouseEventConsumer? = null

    /**
     * Moves the dot of a participant's laser pen; the host hears when it shows and when it goes.
     */
    override fun onLaserPenAction(event: LaserMouseMoveEvent) {
        // The delegate is attached once, when the consumer is first built; active and inactive map
        // to true and false for the host.
        val consumer = laserConsumer ?: LaserMouseEventConsumer(mViewBind.mouseLaser).also {
            it.setDelegate(object : ILaserMouseInterface {
                override fun onLaserMouseActive() {
                    delegate?.onLaserMouseActive(true)
                }

                override fun onLaserMouseUnActive() {
                    delegate?.onLaserMouseActive(false)
                }
            })
            laserConsumer = it
        }
        consumer.consume(event)
    }

    // Meeting boards insert no pictures and show no zoom level.
    override fun onPicLoadRemoved(msGraphic: MSGraphic?) {}

    override fun onPicLoadSuccess(msGraphic: MSGraphic?) {}

    override fun onPicLoadFailed(msGraphic: MSGraphic?, failResultString: String?) {}

    override fun onPageScaleChange(page: MSPage?) {}

    override fun gestureDispatcherDidGenerate(msGestureDispatcher: MSGestureDispatcher) {
        // Only the surface's dispatcher is replaced; the touch listener keeps reading
        // currentUserInfo's dispatcher.
        surfaceViewWhiteboard.gestureDispatcher = msGestureDispatcher
    }

    override fun onServerConnectStatus(status: MarsServerStatus) {
        Log.i(TAG, "onServerConnectStatus 状态 -> $status")
        // Runs only while the view binding exists. Connecting, fetching and processing history
        // show the HUD; disconnect and failure dismiss it and show a toast; other statuses are
        // ignored. Exceptions are logged.
        _binding?.apply {
            try {
                when (status) {
                    MarsServerStatus.Connecting -> {
                        loadingHud.show(requireContext().getString(R.string.loading_hud_connect))

                    }

                    MarsServerStatus.DisConnected -> {
                        loadingHud.dismiss()
                        Toaster.showToastCenter(
                                requireContext(),
                                requireContext().getString(R.string.loading_hud_disconnected)
                        )
                    }

                    MarsServerStatus.Failed -> {
                        loadingHud.dismiss()
                        Toaster.showToastCenter(
                                requireContext(),
                                requireContext().getString(R.string.loading_hud_fail)
                        )
                    }

                    MarsServerStatus.StartFetchHistoryData -> {
                        loadingHud.show(requireContext().getString(R.string.loading_hud_fetchHisData))
                    }

                    MarsServerStatus.DealData -> {
                        loadingHud.show(requireContext().getString(R.string.loading_hud_dealHisData))
                    }

                    // Once history is processed, the HUD closes and the page counters reflect the
                    // loaded pages.
                    MarsServerStatus.DealDataSuc -> {
                        loadingHud.dismiss()
                        updateNewPageItem()
                        updatePageListText()
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "onServerConnectStatus 发现严重 crash", e)
            }


        }
    }

    override fun onWBStatusInitial() {
        // Only the owner records its own drawer size as the remote origin, then sends the canvas
        // size before the full status.
        if (mViewModel.userManager.currentUserInfo.roleType == RoleType.Owner) {
            GlobalDataManager.getInstance().setRemoteOriginDrawerWidth(GlobalDataManager.getInstance().drawerWidth)
            GlobalDataManager.getInstance().setRemoteOriginDrawerHeight(GlobalDataManager.getInstance().drawerHeight)
            mViewModel.sendWBCanvasSizeAsync(surfaceViewWhiteboard)
            mViewModel.sendWBStatusDataAsync(surfaceViewWhiteboard)
        }
    }

    override fun onWhiteboardStatusCheck(): Boolean {
        // Reports the surface's readiness flag, the same one that gates touches.
        return surfaceViewWhiteboard.isWhiteboardReady
    }

    override fun onPageManagerChangedFromHistoryData(msPageManager: MSPageManager) {
        // The old manager's thumbnail generator is stopped before the swap, and the new manager
        // gets the cache directory.
        mViewModel.pageManager.pageThumbnailGenerator.stop()
        msPageManager.setThumbnailCacheRoot(mViewModel.cacheThumbnailDir)

        val width = surfaceViewWhiteboard.drawer.width
        val height = surfaceViewWhiteboard.drawer.height
        // The new manager takes the current drawer size, so history pages are laid out in local
        // pixels.
        msPageManager.setPageSize(width, height)
        surfaceViewWhiteboard.pageManager = msPageManager
        // The surface and the view model must point to the same manager; thumbnail callbacks and
        // the page listener are then rebound to it.
        mViewModel.pageManager = msPageManager
        // 更新状态通知回调holder
        mViewModel.updateThumbnailCallback()
        mViewModel.pageManager.addPageListener(this)

        val selectedPage = mViewModel.pageManager.selectedPage
        // Forces the selected page to report its undo, redo and clear state, so the toolbar
        // reflects the loaded history.
        selectedPage?.actionManager?.forceUpdateActionStatus()
        // Every page is resized and queued for a thumbnail; each success calls
        // onThumbnailGenerateSuccess.
        for (page in msPageManager.pages) {
            page.setSize(width, height)
            msPageManager.pageThumbnailGenerator.generate(page)
        }
    }

    override fun onWhiteboardRedraw() {
        // Relayout and canvas resizing wait in a main-thread coroutine until the size is ready,
        // polling every 50 ms.
        val drawerTmp = surfaceViewWhiteboard.drawer
        if (drawerTmp != null && drawerTmp is MSAbstraceSurfaceViewDrawer) {
            lifecycleScope.launch {
                // 等待画布尺寸就绪后重新布局绘制
                while (!GlobalDataManager.getInstance().isSizeReady) {
                    delay(50)
                }
                drawerTmp.relayoutDrawer()
                drawerTmp.updateCanvasSize()
            }
            // These run at once, before the relayout in the coroutine above has happened.
            drawerTmp.updateClearItemStatus()
            drawerTmp.updateUndoRedoItemStatusByForce()
            mViewModel.changeAutoColorByBgType()
        }
        updateNewPageItem()
        updatePageListText()
    }

    /**
     * Same aspect fit as onConfigurationChanged, but for the given remote size. It lowers or
     * raises isSizeReady and leaves waiting to its callers. isNeedRefreshPage is not read.
     */
    private fun updateCanvas(size: Size, isNeedRefreshPage: Boolean = true) {
        val width = size.width
        val height = size.height

        val isPortrait =
            resources.displayMetrics.widthPixels < resources.displayMetrics.heightPixels

        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels

        // 按远端画布的宽高比在屏幕内等比适配
        val ratio = width.toFloat() / height
        // Example: remote 2000x1000 (ratio 2) on a 1920x1200 display (ratio 1.6) pins the width,
        // giving 1920x960, top/bottom bars of 120 and side bars of 0.
        val (desiredWidth, desiredHeight) = if (ratio > screenWidth.toFloat() / screenHeight.toFloat()) {
            Pair(screenWidth, (screenWidth.toFloat() / ratio).toInt())
        } else {
            Pair((screenHeight.toFloat() * ratio).toInt(), screenHeight)
        }

        // 获取当前的宽度和高度
        val currentWidth = surfaceViewWhiteboard.drawer.width
        val currentHeight = surfaceViewWhiteboard.drawer.height


        // 获取当前的横屏 竖屏
        val preIsPortrait = GlobalDataManager.getInstance().isPortrait
        if (desiredWidth == currentWidth && desiredHeight == currentHeight && preIsPortrait == isPortrait) {
            // 没有变化不需要做任何改变
            Log.i(TAG, "尺寸和本地想通，无需改变")
            // With no change the flag is raised only if it was down, so no relayout is needed.
            if (!GlobalDataManager.getInstance().isSizeReady) {
                GlobalDataManager.getInstance().setSizeReady(true)
            }
        } else {
            Log.i(
                    TAG,
                    "尺寸不同，需要改变，本地宽 -> ${currentWidth} 本地高 -> ${currentHeight} 远端宽 -> $width 远端高 -> $height"
            )

            if (GlobalDataManager.getInstance().isSizeReady) {
                Log.i(TAG, "isSizeReady 改为false 等待 chagned里边再设置为true")
                GlobalDataManager.getInstance().setSizeReady(false)
            }

            // 对surfaceview的宽高进行修改 使得白色画布更加的均衡
            Log.d(TAG, "Before setting width and height")
            val layoutParams = surfaceView.layoutParams
            layoutParams.width = desiredWidth
            layoutParams.height = desiredHeight
            // The params object is changed on the calling thread; applying it and resizing the
            // bars are posted to the main thread.
            MainThread.runOnMainThread {

                surfaceView.layoutParams = layoutParams
                Log.d(TAG, "After setting width and height")

                //添加黑边
                // 正确的上下黑边对应的布局（top 和 bottom）
                val topBottomHeight = (screenHeight - desiredHeight) / 2

                // 正确的左右黑边对应的布局（left 和 right）
                val sideWidth = (screenWidth - desiredWidth) / 2

                // 设置正确的上下黑边尺寸
                val blackTopParams = mViewBind.blackTop.layoutParams
                blackTopParams.height = topBottomHeight
                mViewBind.blackTop.layoutParams = blackTopParams

                val blackBottomParams = mViewBind.blackBottom.layoutParams
                blackBottomParams.height = topBottomHeight
                mViewBind.blackBottom.layoutParams = blackBottomParams

                // 设置正确的左右黑边尺寸
                val blackLeftParams = mViewBind.blackLeft.layoutParams
                blackLeftParams.width = sideWidth
                mViewBind.blackLeft.layoutParams = blackLeftParams

                val blackRightParams = mViewBind.blackRight.layoutParams
                blackRightParams.width = sideWidth
                mViewBind.blackRight.layoutParams = blackRightParams

                // 强制重新布局
                mViewBind.blackTop.requestLayout()
                mViewBind.blackBottom.requestLayout()
                mViewBind.blackLeft.requestLayout()
                mViewBind.blackRight.requestLayout()

                Log.d(TAG, "黑边更新完毕：topBottom=${topBottomHeight}, side=${sideWidth}")

            }
        }

        // Orientation is stored right away, before the posted layout work has run.
        GlobalDataManager.getInstance().setIsPortrait(isPortrait)
    }

    /**
     * Once the drawer has taken the new size, the canvas is resized and the remote origin size
     * stored; the toolbar is then refreshed on main.
     */
    override fun onWhiteboardCanvasUpdated(size: Size) {
        // Called once the drawer has taken the size. It clears screen mode, fits the canvas, and
        // refreshes the page items after the size update is awaited.
        val width = size.width
        val height = size.height
        // Marks the board as not in screen mode before fitting the canvas.
        GlobalDataManager.getInstance().setIsScreenMode(false)

        updateCanvas(size)

        //一般情况下 只要远端画布尺寸发生改变 就重新缩放操作列表
        lifecycleScope.launch(Dispatchers.IO) {
            // Suspends on IO in waitForCanvasSizeUpdate with the target size; the toolbar is
            // refreshed on main only after it returns.
            waitForCanvasSizeUpdate(GlobalDataManager.getInstance(), width, height)
            withContext(Dispatchers.Main) {
                updateNewPageItem()
                updatePageListText()
            }
        }


    }

    /**
     * Screen-mode variant: marks screen mode, fits the canvas, and waits only when the remote size
     * differs or byForce is set.
     */
    override fun onWhiteboardCanvasUpdated4ScreenMode(size: Size, byForce: Boolean) {
        val width = size.width
        val height = size.height
        GlobalDataManager.getInstance().setIsScreenMode(true)
        val isPortrait =
            resources.displayMetrics.widthPixels < resources.displayMetrics.heightPixels

        updateCanvas(size)
        Log.i(TAG, " 1 打印一下 remoteOriginDrawerWidth ->${GlobalDataManager.getInstance().remoteOriginDrawerWidth} + remoteOriginDrawerHeight -> ${GlobalDataManager.getInstance().remoteOriginDrawerHeight} w -> $width h -> ${height} byForce -> ${byForce}")
        // Example: origin 1920x1080 and incoming 1920x1080 without byForce skips the wait; any
        // difference, or byForce, starts it.
        if (GlobalDataManager.getInstance().remoteOriginDrawerWidth != width || GlobalDataManager.getInstance().remoteOriginDrawerHeight != height || byForce) {
            Log.i(TAG, "实际画布尺寸也发生改变 等待surfaceView改变后，重新计算图形信息后redraw")
            Log.i(TAG, " 2 打印一下 remoteOriginDrawerWidth ->${GlobalDataManager.getInstance().remoteOriginDrawerWidth} + remoteOriginDrawerHeight -> ${GlobalDataManager.getInstance().remoteOriginDrawerHeight} w -> $width h -> ${height} byForce -> ${byForce}")

            //一般情况下 只要远端画布尺寸发生改变
            lifecycleScope.launch(Dispatchers.IO) {
                waitForScreenModeCanvasSizeUpdate(GlobalDataManager.getInstance(), width, height)
                withContext(Dispatchers.Main) {
                    updateNewPageItem()
                    updatePageListText()
                }
            }


        } else {
            Log.i(TAG, "实际画布尺寸也没有变 不需要重新计算所有图形的信息")
        }

        GlobalDataManager.getInstance().setIsPortrait(isPortrait)
    }

    override fun onGestureStateChange(state: Int, extra: Int) {
    }

    override fun onScreenSourceChanged() {
        // The selected page is reset before the full redraw.
        mViewModel.pageManager.selectedPage.reset()
        onWhiteboardRedraw()
    }

    override fun onThumbnailGenerateSuccess() {
        // Snapshots are refreshed only while the thumbnail popup is open.
        if (popupViewHolder.thumbPopup != null) {
            popupViewHolder.thumbPopup?.refreshSnapshots()
        }
    }

    override fun onVersionConflict(map: Map<String, Any>) {
        // Only an Int versionDifferent with a profile present is checked. Below productID shows
        // conflict_02, above shows conflict_01, and equal shows nothing.
        val versionDifferent = map["versionDifferent"]
        if (versionDifferent is Int && mViewModel.profile != null) {
            if (versionDifferent < mViewModel.profile!!.productID()) {
                Toaster.showToastCenter(
                        requireContext(),
                        getString(R.string.wb_version_conflict_02)
                )
            } else if (versionDifferent > mViewModel.profile!!.productID()) {
                Toaster.showToastCenter(
                        requireContext(),
                        getString(R.string.wb_version_conflict_01)
                )
            }
        }
    }

    override fun setNoteModeBtnShown(isShow: Boolean) {
        // Applies only to Screen boards and is ignored while note mode is expanded.
        if (whiteboardType != WhiteboardType.Screen)
            return

        if (isNoteModeExpands)
            return

        // The call screen may show its menu before the board's view exists (the board is added
        // with a pending transaction); like the other toolbar updates, that is skipped.
        _binding?.actionView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }


}

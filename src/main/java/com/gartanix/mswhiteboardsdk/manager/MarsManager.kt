/*
 * Connects a shared whiteboard to a server through the Mars NetService, sends board actions as CGI
 * tasks, and delivers pushed messages to an IMarsManagerListener delegate. Each start snapshots
 * the server profile under a new session id. When reportConnectInfo sees link status 4,
 * openWhiteboard sends openBoard or joinBoard, and its success triggers a history fetch that
 * buf2Resp decodes. Until that history is applied, syncActionData pushes are buffered and the
 * DataProcessor thread holds queued messages back. Failed tasks are requeued and replayed one at a
 * time. leaveWhiteboard sends the close message, resets state and destroys the service 1.5 s
 * later.
 */
package com.gartanix.mswhiteboardsdk.manager

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.WindowManager
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mars.CGITask
import com.gartanix.mars.IStnCallbackInterface
import com.gartanix.mars.MarsServiceProfile
import com.gartanix.mars.MarsServiceProfileFactory
import com.gartanix.mars.NetService
import com.gartanix.mars.proto.BoardMessageOuterClass
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType
import com.gartanix.mswhiteboardsdk.utils.ContentMapUtils
import com.gartanix.mswhiteboardsdk.utils.LogCat
import com.gartanix.mswhiteboardsdk.utils.MapDeserializer
import com.gartanix.mswhiteboardsdk.utils.SafeNetworkSignalWrapper
import com.gartanix.mswhiteboardsdk.utils.TimeUtils
import com.gartanix.mswhiteboardsdk.viewmodel.state.PointerData
import com.gartanix.mswhiteboardsdk.viewmodel.state.SerializedMotionEvent
import com.gartanix.mswhiteboardsdk.viewmodel.state.WBUserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.protobuf.InvalidProtocolBufferException
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * A user counts as owner only when their number equals the owner number and their role is Owner.
 * This choice decides openBoard or joinBoard, closeBoard or leftBoard, and whether addPage and
 * deletePage send anything.
 */
private fun isOwner(info: WBUserInfo): Boolean {
    return info.ownerMzNumber == info.mzNumber && info.roleType == RoleType.Owner
}

/**
 * Each Mars callback first checks the task's session against the active snapshot, so work started
 * under an earlier connection is ignored instead of being applied.
 */
class MarsManager internal constructor() : IStnCallbackInterface {

    companion object {
        /**
         * Lazily created shared instance. Because init registers the new object as the service's
         * Stn delegate, whichever MarsManager was constructed last receives the service callbacks.
         */
        val instance: MarsManager by lazy { MarsManager() }

    }

    private val TAG = "MarsManager"

    private val marsNetService = NetService.getInstance()
    /**
     * Listener for status and message callbacks. Only releaseResources clears it, so after a leave
     * the caller has to call setDelegate again before the next connection reports anything.
     */
    private var delegate: IMarsManagerListener? = null
    fun setDelegate(delegate: IMarsManagerListener) {
        this.delegate = delegate
    }

    private fun removeDelegate() {
        delegate = null
    }


    /**
     * Copy of the active snapshot's frozen factory, set in activateConnection and cleared when the
     * service is destroyed.
     */
    private var gFactory: MarsServiceProfileFactory? = null

    // 存储用户信息
    var infoModel = WBUserInfo()

    /**
     * Tasks keyed by the id the service returns, so callbacks can recover a task's data, session
     * and retry count. onTaskEnd removes each entry, and releaseResources clears them all.
     */
    private val cacheMap = ConcurrentHashMap<Int, CGITask>()

    // 添加一个成员变量作为计数器
    private var countId = 0

    private var isShutdown = false
    /**
     * Set by openWhiteboard rather than by the link callback. Link status 4 opens the board only
     * while this is false, so one link-up opens the board once; link failures clear it so the next
     * link-up opens again.
     */
    private var isConnected = false // 添加一个标志来跟踪连接状态
    /**
     * Becomes true on link status 4. The 30 s watchdog opens the board by itself only if this is
     * still false.
     */
    private var hasConnectedStatusReported = false
    /**
     * Snapshot of the connection in use. Its session id tags every task, and while it is null
     * reportConnectInfo ignores link reports and every cached task is judged stale.
     */
    @Volatile
    private var activeConnection: ConnectionSnapshot? = null


    /**
     * For non-owners, whether room status has arrived. isWBStatusAsync returns it.
     * wbStatusAsyncRecv sets it, and so does a non-empty updateWbStatus in the history.
     */
    var isWaitAsyncActionRecv = false

    // 发送自定义信令Action - 使用单例线程池
    private var executorService = Executors.newSingleThreadExecutor()

    /**
     * Ids of the close task and of the open or join task, -1 when none. buf2Resp and onTaskEnd
     * compare incoming ids against them.
     */
    private var shutdownTaskId = -1
    private var joinBoardTaskId = -1

    /**
     * Posts to the main looper; cross-thread state reads, delayed retries and the sync flush all
     * run there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val dataProcessor = DataProcessor()
    /**
     * Id of the history fetch in flight, or -1. buf2Resp decodes a response only for this id, and
     * a delayed retry runs only if the id is still the same.
     */
    private var historyDataTaskId = -1
    /**
     * Failed history attempts so far; reset on success or when giving up.
     */
    private var historyRetryCount = 0
    /**
     * Gate for the DataProcessor loop and the sync flush: nothing queued is delivered until
     * history has been applied or found empty.
     */
    private var isHistoryDataLoaded = false // 添加标志位

    /**
     * Source of session ids. Each snapshot takes the next value, so ids start at 1 and -1 can
     * stand for no session.
     */
    private val connectionSessionCounter = AtomicLong(0L)


    /**
     * NORMAL opens a board from server state. FROM_LOCAL also uploads messages kept from a local
     * board.
     */
    enum class WhiteboardOpenMode {
        NORMAL, FROM_LOCAL
    }

    private var openMode: WhiteboardOpenMode = WhiteboardOpenMode.NORMAL

    /**
     * Local messages waiting to be uploaded once the link is up; null outside FROM_LOCAL mode.
     */
    private var pendingLocalMessages: List<BoardMessageOuterClass.BoardMessage>? = null
    private var isLocalDataUploadSuccess = false
    /**
     * Id of the upload task. onTaskEnd matches it so that an owner opens the board only after the
     * upload succeeds.
     */
    private var localUploadTaskId = -1


    /**
     * Failed tasks waiting to be resent, in failure order. They are replayed strictly one at a
     * time through startNextPendingRetryTask.
     */
    private val pendingRetryTasks = ConcurrentLinkedQueue<CGITask>()
    /**
     * Service id of the replayed task now in flight, or -1. onTaskEnd uses it to tell the end of a
     * replayed task apart from other tasks.
     */
    private var lastRetryTaskId = -1L
    /**
     * A failed task is queued again only while its retryCount is below this, and each requeue
     * increments the count. Starting from 0, a task is requeued three times and dropped on its
     * fourth failure.
     */
    private val MAX_RETRY_COUNT = 3
    /**
     * History fetch retries after the first attempt. The waits are 1 s, 2 s, then 3 s.
     */
    private val MAX_HISTORY_RETRY_COUNT = 3
    /**
     * Scheduled covers the 1 s wait before a replay; running covers the replay itself. While
     * either is true, a new request only records in the third flag that history should be fetched
     * when the run ends.
     */
    private var isPendingRetryScheduled = false
    private var isPendingRetryRunning = false
    private var shouldFetchHistoryAfterPendingRetry = false
    /**
     * Time range of the last history request, reused by its retries; -1 means no bound.
     */
    private var lastHistoryStartTime: Long = -1
    private var lastHistoryEndTime: Long = -1

    /**
     * Holds the timestamp of the newest history action and of each non-draw push. While it is not
     * -1, onHistoryDataUpdated fetches only from it to now, and that fetch resets it to -1.
     */
    private var disconnectTime: Long = -1L // 断连时间
    private var updateActionTime: Long = -1L   // 最近更新时间

    /**
     * True from the start of a history refresh until its result is applied or abandoned.
     * syncActionData pushes that arrive meanwhile wait in pendingSyncActionPushes.
     */
    @Volatile
    private var isHistorySyncWindow = false

    /**
     * Wall-clock time the window closed. The flush waits at least the stable delay past it.
     */
    @Volatile
    private var historyWindowClosedAtMs = 0L

    /**
     * Keeps at most one flush runnable posted at a time.
     */
    @Volatile
    private var isPendingSyncFlushScheduled = false

    /**
     * After the window closes, the first flush check comes 150 ms later. While conditions are
     * unmet it re-checks every 50 ms.
     */
    private val HISTORY_PUSH_FLUSH_RETRY_MS = 50L
    private val HISTORY_PUSH_FLUSH_STABLE_DELAY_MS = 150L


    private val pendingSyncActionPushes = ConcurrentLinkedQueue<ProcessingEvent>()
    /**
     * A single shared runnable, so cancelPendingSyncFlush can remove it with removeCallbacks.
     */
    private val pendingSyncFlushRunnable = Runnable { flushPendingSyncActionPushIfReady() }


    /**
     * Handler and runnable for the 30 s connection watchdog set up in realStartConnection.
     */
    private var connectionTimeoutHandler: Handler? = null
    private var connectionTimeoutRunnable: Runnable? = null

    /**
     * Any value other than -1 flags delivered messages to the delegate as history. A positive
     * value is counted down per delivered message and reports DealDataSuc at zero. Each history
     * result resets it to -1.
     */
    private var historyDataCount = -1


    // 当前类型，使用枚举类
    var whiteboardType = WhiteboardType.Normal

        set(value) {
            Log.i(TAG, "whiteboardType set打印方法 -> " + value)
            field = value
        }


    // 状态变量使用AtomicReference确保线程安全
    private val currentState = AtomicReference(MarsConnectionState.IDLE)
    // 请求队列，用于存储断开后的连接请求
    private val pendingConnectionRequests = mutableListOf<() -> Unit>()


    /**
     * Gson type for Map<String, Any?>, registered with MapDeserializer so every parse through this
     * gson uses that adapter. Calls that build a fresh Gson() for encoding do not use it.
     */
    private val type: Type = object : TypeToken<Map<String, Any?>>() {}.type
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(type, MapDeserializer())  // 添加自定义的 TypeAdapter
        .create()

    /**
     * A received message plus whether it was already acked on receipt, so the processor does not
     * ack it a second time.
     */
    private data class ProcessingEvent(
        val message: BoardMessageOuterClass.BoardMessage,
        val ackHandled: Boolean = false
    )

    /**
     * Frozen copy of one connection's server profile together with its session id. Tasks carry the
     * id so that results from an earlier connection can be recognised and dropped.
     */
    private data class ConnectionSnapshot(
        val sessionId: Long,
        val longLinkHost: String?,
        val longLinkPorts: IntArray,
        val shortLinkPort: Int,
        val productId: Short,
        val factory: MarsServiceProfileFactory
    )


    init {
        initializeMarsConnection()
    }

    /**
     * Registers this object for the service callbacks and makes sure the send executor is usable.
     * Because init runs this, a newly built manager takes over the callbacks.
     */
    private fun initializeMarsConnection() {
        marsNetService.setStnDelegate(this)
        countId = 0

        // 确保线程池是活跃的
        if (executorService.isShutdown || executorService.isTerminated) {
            executorService = Executors.newSingleThreadExecutor()
        }
    }


    /**
     * 外部调用[startConnection]
     */
    fun startConnection(context: Context, factory: MarsServiceProfileFactory) {
        // Clears any local-upload state left over from an earlier FROM_LOCAL start before
        // connecting.
        openMode = WhiteboardOpenMode.NORMAL
        pendingLocalMessages = null
        isLocalDataUploadSuccess = false
        localUploadTaskId = -1
        startConnectionInternal(context, factory)
        Log.i(TAG, "startConnection 被赋值 -> 打印一下 类型 -> $whiteboardType")
    }

    /**
     * 使用本地临时白板数据进入远程会议。
     */
    fun startConnectionFromLocal(
        context: Context,
        factory: MarsServiceProfileFactory,
        localMessages: List<BoardMessageOuterClass.BoardMessage>
    ) {
        // The messages are uploaded once the link is up; openWhiteboard decides whether the upload
        // comes before or alongside the open.
        openMode = WhiteboardOpenMode.FROM_LOCAL
        pendingLocalMessages = localMessages
        isLocalDataUploadSuccess = false
        localUploadTaskId = -1
        startConnectionInternal(context, factory)
        Log.i(TAG, "startConnectionFromLocal -> 打印一下 类型1 -> $whiteboardType")
    }

    private fun startConnectionInternal(context: Context, factory: MarsServiceProfileFactory) {
        // The snapshot is taken, and its session id used up, even when the state check below
        // refuses the request.
        val connectionSnapshot = createConnectionSnapshot(factory)

        Log.i(TAG, "真正开始准备启动链接！openMode = $openMode")

        // From IDLE the connection starts now. During DISCONNECTING the start is queued and runs
        // after teardown. In CONNECTING or CONNECTED the call is only logged.
        when (getState()) {
            MarsConnectionState.IDLE -> {
                activateConnection(connectionSnapshot)
                setState(MarsConnectionState.CONNECTING)
                realStartConnection(context, connectionSnapshot.factory)
            }

            MarsConnectionState.DISCONNECTING -> {
                // 如果正在断开连接，加入队列等待，直到断开完成后再进行连接
                pendingConnectionRequests.add {
                    activateConnection(connectionSnapshot)
                    setState(MarsConnectionState.CONNECTING)
                    realStartConnection(context, connectionSnapshot.factory)
                }
                // Reports StartConnect at once, even though the real start waits for teardown.
                delegate?.onServerConnectStatus(MarsServerStatus.StartConnect)
                Log.i(TAG, "上次一连接还在断开，等待断开后 再连接")
            }

            else -> {
                Log.w(TAG, "Cannot start connection in current state: ${getState()}")
            }
        }
    }

    /**
     * Passes the app's foreground state straight to the service.
     */
    fun onForeground(isForeground: Boolean) {
        marsNetService.onForeground(isForeground)
    }

    private fun realStartConnection(context: Context, factory: MarsServiceProfileFactory) {
        Log.i(TAG, "realStartConnection 被调用")

        // The service is initialised once per teardown cycle. After that it is initialised again
        // only when the long-link host string differs from the one it already uses.
        if (!SafeNetworkSignalWrapper.isInitialized) {
            Log.i(TAG, "realStartConnection 被调用 准备初始化 ->${factory.createMarsServiceProfile().longLinkHost()}")
            marsNetService.initialMars(context, factory)
            SafeNetworkSignalWrapper.initOnce()
        } else {
            Log.i(TAG, "realStartConnection 被调用 没有初始化 ->${factory.createMarsServiceProfile().longLinkHost()}")
            if (marsNetService.gFactory.createMarsServiceProfile().longLinkHost() == factory.createMarsServiceProfile().longLinkHost()) {
                Log.i(TAG, "没有销毁的mars 现在 地址一致 不用管")
            } else {
                Log.i(TAG, "没有销毁的mars 现在 地址不一致 要重新连接")
                marsNetService.initialMars(context, factory)
            }
        }

        // Starts the service and the message processor; 60 per second gives a 16 ms interval.
        marsNetService.onCreate()
        dataProcessor.setProcessingInterval(60)
        dataProcessor.start()
        delegate?.onServerConnectStatus(MarsServerStatus.StartConnect)


        cancelConnectionTimeout() // 清理旧的任务（可选，防止重复）

        // 创建新的 Handler 和任务（可保存为成员变量以便后续清理）
        connectionTimeoutHandler = Handler(Looper.getMainLooper())

        // After 30 s: if no link-up has been reported, the board is opened anyway. If the state is
        // DISCONNECTING with a close task id still recorded, releaseResources runs again.
        connectionTimeoutRunnable = Runnable {
            Log.i(TAG, "启动30s延迟")
            if (!hasConnectedStatusReported) {
                Log.i(TAG, "Timeout reached. Forcing openWhiteboard()")
                openWhiteboard()
            }

            if (getState() == MarsConnectionState.DISCONNECTING && shutdownTaskId != -1) {
                releaseResources()
                //断开异常 没有留下 清除 标记
            }

        }

        // 延迟 30 秒后执行任务
        connectionTimeoutHandler?.postDelayed(connectionTimeoutRunnable!!, 30000)
    }

    // 在合适的地方（如 disconnect 或 onConnected 成功后）取消任务
    private fun cancelConnectionTimeout() {
        // Removes the pending watchdog and drops both references, so a second call does nothing.
        connectionTimeoutHandler?.let { handler ->
            connectionTimeoutRunnable?.let { runnable ->
                handler.removeCallbacks(runnable)
                Log.i(TAG, "连接超时任务已取消")
            }
        }
        connectionTimeoutHandler = null
        connectionTimeoutRunnable = null
    }

    fun getState(): MarsConnectionState {
        // On the main thread the value is read directly. From any other thread the read is posted
        // to the main looper, and the caller spins with Thread.yield until the posted read has
        // run.
        return if (Looper.myLooper() == Looper.getMainLooper()) {

            currentState.get()
        } else {
            // 非主线程时通过 Handler 在主线程执行
            var result: MarsConnectionState? = null
            mainHandler.post {
                result = currentState.get()
            }
            while (result == null) {
                Thread.yield()
            }
            result!!
        }
    }

    private fun setState(newState: MarsConnectionState) {
        val oldState = currentState.get()

        Log.i(TAG, "State changed0: $oldState → $newState")

        if (oldState != newState) {
            currentState.set(newState)

            Log.i(TAG, "State changed1: $oldState → $newState")
        }
    }

    private fun openWhiteboard() {
        Log.i(TAG, "openWhiteboard 被调用，模式=" + openMode)
        // isConnected is set first so that a repeated link-up report does not open the board
        // again.
        isConnected = true
        Log.i(TAG, "openWhiteboard -> 打印一下 类型1 -> $whiteboardType")
        // FROM_LOCAL owner with data uploads first and opens only when onTaskEnd sees the upload
        // succeed. A FROM_LOCAL participant joins at once and uploads alongside. NORMAL just opens
        // or joins.
        when (openMode) {
            WhiteboardOpenMode.FROM_LOCAL -> {
                val localList = pendingLocalMessages ?: emptyList()
                if (isOwner(infoModel)) {
                    // 主人：等待本地数据上传完成后再 OPEN_BOARD
                    if (localList.isEmpty()) {
                        performOpenOrJoinBoard()
                    } else {
                        Log.i(TAG, "Owner + FromLocal：先上传本地数据，成功后再 OPEN_BOARD")
                        uploadDataFromLocalWhiteboard(localList)
                        return
                    }
                } else {
                    // 普通人：直接 JOIN_BOARD；若有本地数据，并发上传覆盖服务器
                    performOpenOrJoinBoard()
                    if (localList.isNotEmpty()) {
                        Log.i(TAG, "Participant + FromLocal：并发上传本地数据")
                        uploadDataFromLocalWhiteboard(localList)
                    }
                }
            }

            WhiteboardOpenMode.NORMAL -> {
                performOpenOrJoinBoard()
            }
        }
        Log.i(TAG, "openWhiteboard -> 打印一下 类型2 -> $whiteboardType")
    }

    /**
     * The task id is stored so that buf2Resp can read the join reply and onTaskEnd can start the
     * history fetch or pending retries when it succeeds.
     */
    private fun performOpenOrJoinBoard() {
        joinBoardTaskId = performWhiteboardOperation(
            if (isOwner(infoModel)) "openBoard" else "joinBoard"
        )

    }


    fun leaveWhiteboard() {
        // DISCONNECTING makes new starts queue and link reports get ignored. The close message
        // goes out before teardown, and the service itself is destroyed 1.5 s after
        // releaseResources.
        setState(MarsConnectionState.DISCONNECTING)
        Log.i(TAG, "leaveWhiteboard 被调用")
        if (!isShutdown) {
            isShutdown = true
        }
        countId = 0
        shutdownTaskId = performWhiteboardOperation(
            if (isOwner(infoModel)) "closeBoard" else "leftBoard"
        )

        releaseResources()
    }

    /**
     * 统一处理白板操作：
     * 创建BoardMessage -> 构造CGITask -> 发起请求 -> 缓存CGITask -> 返回taskID
     *
     * @param action CGI 的 action 常量
     * @param content 内容体，一般是 JSON 字符串
     * @return 发起的 CGITask 的 taskID
     */
    private fun performWhiteboardOperation(action: String, content: String = ""): Int {
        // Identity fields come from infoModel, so it has to be filled before any action is sent.
        val ts: Long = TimeUtils.getEpochMilliTS()

        val boardMessage =
            BoardMessageOuterClass.BoardMessage.newBuilder()
                .setAction(action)
                .setNickName(infoModel.nickName)
                .setNumber(infoModel.mzNumber)
                .setSessionId(infoModel.sessionId)
                .setOwnerNumber(infoModel.ownerMzNumber)
                .setContent(content)
                .setTimestamp(ts)
                .build()

        // Command id 9 for a Normal board, 10 for any other type.
        val cmdId = if (whiteboardType == WhiteboardType.Normal) 9 else 10

        // Long-link task tagged with the current session id, so its callbacks are dropped if the
        // session changes before they arrive.
        val task = CGITask(CGITask.ChannelType.ChannelType_LongConn, cmdId, null, null)
            .apply {
                this.data = boardMessage.toByteArray()
                this.sessionId = currentSessionId()
                this.sendOnly = false

            }

        // The service assigns the id. It is written back onto the task and cached so that req2Buf,
        // onTaskEnd and retries can find it.
        val taskId = marsNetService.startTask(task)
        task.taskId = taskId
        cacheMap[taskId] = task

        LogCat.i(TAG, "performWhiteboardOperation ---> cgitask host -> ${task.host} taskId -> $taskId -> $action  -> content -> ${boardMessage.content} ")
        return taskId
    }

    private fun sendAckPacket(ackStr: String) {
        // The ack echoes the received ackSeq as a string inside a JSON object under the same key.
        val contentMap = mapOf("ackSeq" to ackStr)
        val content = gson.toJson(contentMap)

        val ts: Long = TimeUtils.getEpochMilliTS()

        val ackMessage = BoardMessageOuterClass.BoardMessage.newBuilder()
            .setAction("ackSeq")
            .setNickName(infoModel.nickName)
            .setNumber(infoModel.mzNumber)
            .setSessionId(infoModel.sessionId)
            .setOwnerNumber(infoModel.ownerMzNumber)
            .setContent(content)
            .setTimestamp(ts)
            .build()

        // Acks go out as send-only long-link tasks under command 10003 and are cached like the
        // other tasks.
        val cmdId = 10003
        val task = CGITask(CGITask.ChannelType.ChannelType_LongConn, cmdId, null, null)
            .apply {
                this.data = ackMessage.toByteArray()
                this.sessionId = currentSessionId()
                this.sendOnly = true
            }

        val taskId = marsNetService.startTask(task)
        task.taskId = taskId
        cacheMap[taskId] = task

        Log.i(TAG, "sendAckPacket -> ack -> $ackStr")
    }

    private fun onHistoryDataUpdated() {
        // The sync window opens before the fetch so that pushes arriving during it are held back.
        // With no disconnect time recorded the fetch is full; otherwise it runs from that time to
        // now.
        startHistorySyncWindow()
        Log.i(TAG, "onHistoryDataUpdated -> 打印一下 类型1 -> $whiteboardType")
        if (disconnectTime == -1L) {
            fetchHistoryData()
        } else {
            fetchHistoryDataAfterDisconnect()
        }
        Log.i(TAG, "onHistoryDataUpdated -> 打印一下 类型2 -> $whiteboardType")
    }

    /**
     * 开启历史同步窗口：窗口期内收到的 syncActionData 先缓存，窗口关闭后再统一推送。
     */
    private fun startHistorySyncWindow() {
        isHistorySyncWindow = true
        historyWindowClosedAtMs = 0L
        // Buffered pushes from an earlier window are dropped and any scheduled flush is cancelled.
        pendingSyncActionPushes.clear()
        cancelPendingSyncFlush()
        Log.i(TAG, "[history_gate] start history sync window")
    }

    private fun closeHistorySyncWindow() {
        // An already closed window is left alone, so repeated closes keep the first close time.
        if (!isHistorySyncWindow) return
        isHistorySyncWindow = false
        historyWindowClosedAtMs = System.currentTimeMillis()
        Log.i(TAG, "[history_gate] close history sync window, pendingSyncPush=${pendingSyncActionPushes.size}")
        schedulePendingSyncFlush(HISTORY_PUSH_FLUSH_STABLE_DELAY_MS)
    }

    private fun schedulePendingSyncFlush(delayMs: Long = 0L) {
        // Ignored while a flush is already posted.
        if (isPendingSyncFlushScheduled) return
        isPendingSyncFlushScheduled = true
        mainHandler.postDelayed(pendingSyncFlushRunnable, delayMs)
    }

    private fun cancelPendingSyncFlush() {
        isPendingSyncFlushScheduled = false
        mainHandler.removeCallbacks(pendingSyncFlushRunnable)
    }

    /**
     * 把窗口期缓存的 syncActionData 推入处理队列。
     * 条件未满足时会自动延迟重试。
     */
    private fun flushPendingSyncActionPushIfReady() {
        // Cleared first so that a re-check posted from here is not blocked by the guard in
        // schedulePendingSyncFlush.
        isPendingSyncFlushScheduled = false
        if (pendingSyncActionPushes.isEmpty()) return

        val sinceWindowClosedMs = System.currentTimeMillis() - historyWindowClosedAtMs
        // All four conditions must hold. For example, if the canvas size is not ready at the first
        // check 150 ms after the close, the flush re-checks every 50 ms until it is.
        val canFlush =
            !isHistorySyncWindow &&
            isHistoryDataLoaded &&
            GlobalDataManager.getInstance().isSizeReady() &&
            sinceWindowClosedMs >= HISTORY_PUSH_FLUSH_STABLE_DELAY_MS

        if (!canFlush) {
            schedulePendingSyncFlush(HISTORY_PUSH_FLUSH_RETRY_MS)
            return
        }

        // Drains in arrival order into the processor, keeping each event's ack flag so acks are
        // not repeated.
        var flushedCount = 0
        while (true) {
            val queueItem = pendingSyncActionPushes.poll() ?: break
            dataProcessor.produce(queueItem.message, queueItem.ackHandled)
            flushedCount++
        }
        Log.i(TAG, "[history_gate] flush buffered syncActionData done, count=$flushedCount")
        // The delegate hears the count, on the main thread, only when something was flushed.
        if (flushedCount > 0) {
            mainHandler.post {
                delegate?.onHistoryGateFlushCompleted(flushedCount)
            }
        }
    }

    /**
     * joinBoard and laserPen are never acked here. Any other message is acked at once with its
     * ackSeq, or 0 when it is missing or the JSON fails, and the true result tells the processor
     * not to ack it again.
     */
    private fun ackIfNeededOnReceive(message: BoardMessageOuterClass.BoardMessage): Boolean {
        if (message.action == "joinBoard" || message.action == "laserPen") {
            return false
        }
        val messageContent = message.content
        val contentMap = parseJsonContent(messageContent)
        sendAckPacket(ContentMapUtils.getInt(contentMap, "ackSeq", 0).toString())
        return true
    }


    /**
     * 从本地白板数据上传
     */
    fun uploadDataFromLocalWhiteboard(boardMessageList: List<BoardMessageOuterClass.BoardMessage>) {
        // With nothing to upload, a FROM_LOCAL owner still opens the board, because no upload
        // success would ever trigger the open.
        if (boardMessageList.isEmpty()) {
            Log.w(TAG, "uploadDataFromLocalWhiteboard: 列表为空，直接返回")
            if (openMode == WhiteboardOpenMode.FROM_LOCAL && isOwner(infoModel)) {
                // 主人如果没数据可上传，也要尝试打开白板
                performOpenOrJoinBoard()
            }
            return
        }

        // The short-link request goes to the snapshot's long-link host. Without one the delegate
        // gets Failed and nothing is sent.
        val host = requireShortLinkHost("uploadDataFromLocalWhiteboard")
        if (host == null) {
            delegate?.onServerConnectStatus(MarsServerStatus.Failed)
            return
        }

        Log.i(TAG, "uploadDataFromLocalWhiteboard -> 地址 -> $host, 数量=${boardMessageList.size}")

        val cgiTask = CGITask(
            CGITask.ChannelType.ChannelType_ShortConn,
            9,
            "/wb/uploadwhiteboardlist",
            host
        )
        cgiTask.sessionId = currentSessionId()


        // The whole list goes in one request, with the caller's own number set as owner number.
        val request = BoardMessageOuterClass.BoardMessageListUploadRequest.newBuilder()
            .addAllList(boardMessageList)
            .setOwnerNumber(infoModel.mzNumber)
            .setSessionId(infoModel.sessionId)
            .build()

        cgiTask.data = request.toByteArray()

        val taskId = marsNetService.startTask(cgiTask)
        cgiTask.taskId = taskId
        cacheMap[taskId] = cgiTask
        // Recorded so that onTaskEnd can recognise when the upload ends.
        localUploadTaskId = taskId
        Log.i(TAG, "发起请求，上传本地白板数据 taskId=$taskId")
        delegate?.onServerConnectStatus(MarsServerStatus.StartUploadLocalData)
        Log.i(TAG, "uploadDataFromLocalWhiteboard -> 打印一下 类型 -> $whiteboardType")
    }

    /**
     * 获取历史白板数据
     */
    private fun fetchHistoryData(
        startTime: Long = -1,
        endTime: Long = -1
    ) {
        // The range is stored first so that a retry repeats the same request. Without a host the
        // fetch is abandoned: no task id, window closed and Failed reported.
        lastHistoryStartTime = startTime
        lastHistoryEndTime = endTime
        val host = requireShortLinkHost("fetchHistoryData")
        if (host == null) {
            historyDataTaskId = -1
            closeHistorySyncWindow()
            delegate?.onServerConnectStatus(MarsServerStatus.Failed)
            return
        }

        Log.i(TAG, "fetchHistoryData -> 地址 -> $host")
        val cmdId = if (whiteboardType == WhiteboardType.Normal) 9 else 10
        Log.i(TAG, "fetchHistoryData -> 打印一下 类型 -> $whiteboardType")

        // Normal boards use /wb/getwhiteboardlist with command 9; other types use the Screen list
        // path with command 10.
        val cgiUrl = if (whiteboardType == WhiteboardType.Normal) "/wb/getwhiteboardlist" else "/wb/getwhiteboardlistScreen"
        Log.i(TAG, "fetchHistoryData -> 打印一下 cgiUrl -> $cgiUrl")

        val cgiTask = CGITask(CGITask.ChannelType.ChannelType_ShortConn, cmdId, cgiUrl, host)
        cgiTask.sessionId = currentSessionId()

        // Start time -1 marks a FULL fetch; any other start makes it INCREMENTAL, and onPostDecode
        // passes that on to the delegate.
        val fetchType = if (startTime == -1L) CGITask.FetchType.FULL else CGITask.FetchType.INCREMENTAL
        cgiTask.fetchType = fetchType

        val data = makeHistoryParam(startTime, endTime)
        cgiTask.data = data

        val taskId = marsNetService.startTask(cgiTask)
        cgiTask.taskId = taskId

        cacheMap[taskId] = cgiTask
        // Only this id is decoded by buf2Resp. A newer fetch replaces it, which also cancels
        // pending retries of the old one.
        historyDataTaskId = taskId

        Log.i(TAG, "发起请求，获取历史消息 ->${cgiTask}")
        delegate?.onServerConnectStatus(MarsServerStatus.StartFetchHistoryData)
    }

    private fun fetchHistoryDataAfterDisconnect() {
        if (disconnectTime == -1L) {
            Log.i(TAG, "No disconnect time recorded, skipping history fetch.")
            return
        }

        // Fetches from the recorded time to now, for example 1000 to 5000. The marker is then
        // cleared, so the next refresh is full unless a newer timestamp arrives first.
        val startTime = disconnectTime
        val endTime = System.currentTimeMillis()

        Log.i(TAG, "Fetching history data from $startTime to $endTime")

        fetchHistoryData(startTime, endTime)

        disconnectTime = -1L
        updateActionTime = -1L
    }


    /**
     * 制作获取历史数据参数
     */
    private fun makeHistoryParam(
        startTime: Long = -1,
        endTime: Long = -1
    ): ByteArray {
        // Session and owner number are always set. Each timestamp bound is set only when it is not
        // -1, so -1 and -1 request the whole history.
        val builder = BoardMessageOuterClass.BoardMessageListRequest.newBuilder()
            .setSessionId(infoModel.sessionId)
            .setOwnerNumber(infoModel.ownerMzNumber)

        if (startTime != -1L) {
            builder.setStartTimestamp(startTime)
        }

        if (endTime != -1L) {
            builder.setEndTimestamp(endTime)
        }

        return builder.build().toByteArray().copyOf()
    }

    /**
     * Reads map["ts"] as a Long from a number or a numeric string and gives 0 otherwise; "123"
     * gives 123 and "abc" gives 0.
     */
    private fun getTsValue(map: Map<String, Any?>): Long {
        return when (val ts = map["ts"]) {
            is Number -> ts.toLong()
            is String -> ts.toLongOrNull() ?: 0
            else -> 0
        }
    }

    /**
     * Owners are always treated as having room status; others only once it has arrived. After
     * history, DealDataSuc is reported only when this holds.
     */
    private fun isWBStatusAsync(): Boolean {
        return if (isOwner(infoModel)) {
            true
        } else {
            isWaitAsyncActionRecv
        }
    }

    /**
     * Marks room status as received and reports DealDataSuc, which completes the load for a
     * participant whose DealDataSuc was held back after history.
     */
    fun wbStatusAsyncRecv() {
        isWaitAsyncActionRecv = true
        delegate?.onServerConnectStatus(MarsServerStatus.DealDataSuc) //同步房间状态拿到 加载完成
    }

    /**
     * 处理 返回的历史数据
     */
    private fun onPostDecode(taskID: Int, data: ByteArray?): Int {
        // Unknown ids return -1 without touching any state.
        if (!cacheMap.containsKey(taskID)) {
            Log.w(TAG, "Invalid task ID: $taskID")
            return -1
        }

        delegate?.onServerConnectStatus(MarsServerStatus.DealData) //处理中
        val resp = BoardMessageOuterClass.BoardMessageListResponse.parseFrom(data)
        val cgitask = cacheMap[taskID]
        val fetchType = cgitask?.fetchType ?: CGITask.FetchType.INCREMENTAL
        Log.i(TAG, "onPostDecode -> 拉取类型: $fetchType")

        // Both lists empty: reports completion and calls onWBStatusInitial on the delegate.
        if (resp.listCount <= 0 && resp.list2Count <= 0) {
            delegate?.onServerConnectStatus(MarsServerStatus.DealDataSuc) //加载完成
            delegate?.onWBStatusInitial()
            Log.i(TAG, "onPostDecode -> 没有历史数据")

            historyDataCount = -1
        } else {
            Log.i(TAG, "onPostDecode -> 操作历史数据 ---> ${resp.listCount}")
            Log.i(TAG, "onPostDecode -> action历史数据 ---> ${resp.list2Count}")

            val sortedCanvasList = resp.listList.toList().sortedBy { it.timestamp }//画布列表
            val sortedActionList = resp.list2List.toList().sortedBy { it.timestamp }//动作列表

            // The newest action's timestamp becomes disconnectTime, so the next refresh asks only
            // for later actions.
            sortedActionList.lastOrNull()?.let {
                disconnectTime = it.timestamp
            }

            var wbCanvasMap: Map<String, Any>? = null
            if (sortedActionList.isNotEmpty()) {
                // Only the newest updateCanvasSize is applied. The delegate receives it before
                // replay and again as a graphics frame update after replay.
                wbCanvasMap = sortedActionList
                    .filter { it.action == "updateCanvasSize" }
                    .maxByOrNull { it.timestamp }
                    ?.let { gson.fromJson<Map<String, Any>>(it.content, type) }

                wbCanvasMap?.let {
                    Log.i(TAG, "打印一下 wbCanvasMap -> $it")
                    delegate?.onWhiteboardCanvasUpdated(it)
                }

                // 等待画布尺寸就绪
                while (!GlobalDataManager.getInstance().isSizeReady()) {
                    // Polls every 50 ms on the calling thread until the canvas size is ready.
                    Log.i(TAG, "等待画布尺寸更新")
                    Thread.sleep(50)
                }

                // Status and sync actions are replayed only once the size is ready.
                onSurfaceSizeReady(sortedActionList, fetchType)
                wbCanvasMap?.let {
                    delegate?.onWhiteboardGraphicsFrameUpdated(it)
                }

            }

            historyDataCount = -1
            // 历史数据处理了 才能收socket 分发了
            if (isWBStatusAsync()){
                // With room status still missing for a participant, DealDataSuc waits for
                // wbStatusAsyncRecv.
                delegate?.onServerConnectStatus(MarsServerStatus.DealDataSuc) //所有历史数据 以及白板都处理了 告诉外界下
            }
        }

        //至此 历史数据处理完

        isHistoryDataLoaded = true // 所有历史数据处理完成，设置标志位
        // These resets run for both empty and non-empty results. Together with isHistoryDataLoaded
        // they open the gate for the processor and for the sync flush.
        historyDataTaskId = -1
        historyRetryCount = 0
        closeHistorySyncWindow()
        return 0
    }

    private fun handleHistoryFetchFailed(taskID: Int, errType: Int, errCode: Int) {
        // Retries up to three times, waiting 1 s, 2 s, then 3 s. A delayed retry is skipped if
        // historyDataTaskId has changed, so a newer fetch is not duplicated.
        if (historyRetryCount < MAX_HISTORY_RETRY_COUNT) {
            historyRetryCount++
            val delayMs = historyRetryCount * 1000L
            Log.w(
                TAG,
                "历史消息拉取失败，准备重试: taskID=$taskID errType=$errType errCode=$errCode " +
                    "retry=$historyRetryCount/$MAX_HISTORY_RETRY_COUNT delay=${delayMs}ms"
            )
            // 失败重试沿用上一次的时间范围
            mainHandler.postDelayed({
                if (historyDataTaskId == taskID) {
                    fetchHistoryData(lastHistoryStartTime, lastHistoryEndTime)
                } else {
                    Log.i(
                        TAG,
                        "历史消息拉取重试取消，已有新的历史任务: oldTaskId=$taskID currentTaskId=$historyDataTaskId"
                    )
                }
            }, delayMs)
            return
        }

        Log.e(
            TAG,
            "历史消息拉取失败且超过最大重试次数: taskID=$taskID errType=$errType errCode=$errCode"
        )
        // After the last retry the counters reset, the window closes and Failed is reported.
        // isHistoryDataLoaded stays false, so queued messages keep waiting.
        historyRetryCount = 0
        historyDataTaskId = -1
        closeHistorySyncWindow()
        delegate?.onServerConnectStatus(MarsServerStatus.Failed)
    }

    fun onSurfaceSizeReady(sortedActionList: List<BoardMessageOuterClass.BoardMessage>, fetchType: CGITask.FetchType) {
        // Picks the newest updateWbStatus and all syncActionData in time order, skipping entries
        // whose JSON fails to parse, and hands both to the delegate with the fetch type.
        val updateWbStatusMap = sortedActionList
            .filter { it.action == "updateWbStatus" }
            .maxByOrNull { it.timestamp }
            ?.let { gson.fromJson<Map<String, Any>>(it.content, type) }
        //待处理的集合
        val syncActionDataList = sortedActionList
            .filter {   it.action == "syncActionData"}
            .sortedBy { it.timestamp }
            .mapNotNull { action ->
                try {
                    gson.fromJson<Map<String, Any>>(action.content, type)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse JSON: ${action.content}")
                    null
                }
            }

        //回传给解析器 开始解析 (updateWbStatusMap syncActionDataList)
        delegate?.onHistoryMessageAccepted(updateWbStatusMap,syncActionDataList,fetchType)

        // A non-empty room status in history counts as having received it.
        updateWbStatusMap?.let {
            if (it.isNotEmpty()) {
                isWaitAsyncActionRecv = true
            }
        }
    }


    /**
     * Owner only; for any other role the call sends nothing.
     */
    fun addPage(pageId: String) {
        if (isOwner(infoModel)) {
            val contentMap = mapOf(
                "sendNumber" to infoModel.mzNumber,
                "pageID" to pageId
            )
            performWhiteboardOperation("addPage", Gson().toJson(contentMap))
        }
    }

    fun deletePage(pageIndex: Int) {
        if (isOwner(infoModel)) {
            val contentMap = mapOf(
                "deletePageIndex" to pageIndex,
                "sendNumber" to infoModel.mzNumber
            )
            performWhiteboardOperation("delPage", Gson().toJson(contentMap))
        }
    }

    /**
     * Any role may send this, and also changeBg, undo, redo and clear. Each payload carries the
     * page index and the sender number.
     */
    fun selectPage(pageIndex: Int) {
        val contentMap = mapOf(
            "selectPageIndex" to pageIndex,
            "sendNumber" to infoModel.mzNumber
        )
        performWhiteboardOperation("toPage", Gson().toJson(contentMap))
    }

    fun changeBg(pageIndex: Int, bgType: Int, isDarkMode: Boolean) {
        val contentMap = mapOf(
            "changeBgPageIndex" to pageIndex,
            "bgType" to bgType,
            "darkModeEnable" to isDarkMode,
            "sendNumber" to infoModel.mzNumber
        )
        performWhiteboardOperation("changeBg", Gson().toJson(contentMap))
    }

    fun undo(pageIndex: Int) {
        val contentMap = mapOf(
            "selectPageIndex" to pageIndex,
            "sendNumber" to infoModel.mzNumber
        )
        performWhiteboardOperation("undo", Gson().toJson(contentMap))
    }

    fun redo(pageIndex: Int) {
        val contentMap = mapOf(
            "selectPageIndex" to pageIndex,
            "sendNumber" to infoModel.mzNumber
        )
        performWhiteboardOperation("redo", Gson().toJson(contentMap))
    }

    fun clear(pageIndex: Int) {
        val contentMap = mapOf(
            "selectPageIndex" to pageIndex,
            "sendNumber" to infoModel.mzNumber
        )
        performWhiteboardOperation("clear", Gson().toJson(contentMap))
    }


    fun sendAction4RemoteAsync(map: Map<String, Any?>) {
        // 使用线程池异步发送消息
        executorService.execute {
            // Encoding and sending run on the single-thread executor, so actions leave in call
            // order.
            val contentMap = Gson().toJson(map)
            performWhiteboardOperation("syncActionData", contentMap)
        }
    }

    /**
     * Same path as sendAction4RemoteAsync, under the action updateWbStatus.
     */
    fun sendWBStatus4RemoteAsync(map: Map<String, Any?>) {
        executorService.execute {
            val contentMap = Gson().toJson(map)
            performWhiteboardOperation("updateWbStatus", contentMap)
        }
    }

    /**
     * Same path again, under the action updateCanvasSize.
     */
    fun sendWBCanvasSizeAsync(map: Map<String, Any?>){
        executorService.execute {
            val contentMap = Gson().toJson(map)
            performWhiteboardOperation("updateCanvasSize", contentMap)
        }
    }

    fun sendMotionEventDataAsync(
        action: String,
        pageIndex: Int,
        gestureIndex: Int,
        motionEvent: MotionEvent,
        extra: HashMap<String, Any>
    ) {
        // 使用线程池异步发送消息
        executorService.execute {
            // Any error in this block is only logged. The screen size is read from the real
            // display size on every call.
            try {
                // 获取屏幕分辨率
                val screenWidth: Int =
                    (appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.let {
                        val point = Point()
                        it.getRealSize(point)
                        point.x
                    }

                val screenHeight: Int =
                    (appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.let {
                        val point = Point()
                        it.getRealSize(point)
                        point.y
                    }

                Log.i(TAG, "sendMotionEventDataAsync -> ${motionEvent.action and motionEvent.actionMasked}")

                // 调用序列化函数，传递屏幕分辨率信息
                val serializeMotionEvent =
                    simplifyMotionEventToRelative(motionEvent, screenWidth, screenHeight)

                // 每次递增计数器
                countId++

                val contentMap = Gson().toJson(
                    mapOf(
                        "id" to countId,
                        "selectPageIndex" to pageIndex,
                        "gestureIndex" to gestureIndex,
                        "motionEvent" to serializeMotionEvent,
                        "sendNumber" to infoModel.mzNumber,
                        "sendRoleType" to infoModel.roleType,
                        "sendNickname" to infoModel.nickName,
                        "ownerNumber" to infoModel.ownerMzNumber,
                        "extra" to extra
                    )
                )
                // The caller's action name is used as the board action; the payload adds the next
                // countId, the sender's identity and role, and the caller's extra map.
                performWhiteboardOperation(action, contentMap)
            } catch (e: Exception) {
                // 捕获并处理异常
                Log.e(TAG, "sendMotionEventDataAsync -> Error occurred: ${e.message}")
            }
        }
    }

    private fun releaseResources() {
        // Stopping the processor and clearing the cache means that later callbacks find none of
        // the old tasks in cacheMap.
        dataProcessor.stop()

        cacheMap.clear()

        isShutdown = false
        isHistoryDataLoaded = false

        //连接上 真实开始
        hasConnectedStatusReported = false

        isConnected = false


        // Resets history gating, retry, timing and local-upload state so that the next connection
        // starts from default values.
        isHistorySyncWindow = false
        historyWindowClosedAtMs = 0L
        pendingSyncActionPushes.clear()
        cancelPendingSyncFlush()
        shutdownTaskId = -1
        historyDataTaskId = -1
        historyRetryCount = 0
        lastHistoryStartTime = -1L
        lastHistoryEndTime = -1L
        joinBoardTaskId = -1
        localUploadTaskId = -1
        disconnectTime = -1L
        updateActionTime = -1L
        resetPendingRetryRuntimeState()
        pendingRetryTasks.clear()
        openMode = WhiteboardOpenMode.NORMAL
        pendingLocalMessages = null
        isLocalDataUploadSuccess = false
        removeDelegate()
        
        // Cancels the watchdog so that it cannot open the board or tear down again after this
        // point.
        cancelConnectionTimeout() // 防止后续还顺着链接超时起作用

        // 断开与服务器的信号 进程内所有链接销毁
        Handler(Looper.getMainLooper()).postDelayed({
            // 通知Native层释放资源
            marsNetService.onDestroy()
            // With the snapshot cleared, later link reports and task callbacks are treated as
            // stale. The state returns to IDLE only here, 1.5 s after the leave.
            activeConnection = null
            gFactory = null

            SafeNetworkSignalWrapper.reset()
            // 重置状态为空闲
            setState(MarsConnectionState.IDLE)
            // 处理断开过程中排队的连接请求
            processPendingRequests()
            Log.i(TAG, "marsNetService 销毁了")
        }, 1500) // 延迟1.5秒释放资源
    }

    /**
     * 处理排队的连接请求
     */
    private fun processPendingRequests() {
        Log.i(TAG, "processPendingRequests 进入方法")

        if (pendingConnectionRequests.isNotEmpty()) {
            Log.i(TAG, "processPendingRequests 进入方法执行")
            // 只处理最早的请求，丢弃其余请求
            val request = pendingConnectionRequests.removeAt(0)
            // Posted to the main looper, so the start runs after this teardown block has finished.
            mainHandler.post {
                request()
            }
            // 清空其他请求
            pendingConnectionRequests.clear()
        }
    }

    private fun scheduleBackgroundRetry(fetchHistoryAfterSuccess: Boolean = false) {
        // A second request during a scheduled or running replay only records that history should
        // follow it.
        if (isPendingRetryScheduled || isPendingRetryRunning) {
            if (fetchHistoryAfterSuccess) {
                shouldFetchHistoryAfterPendingRetry = true
            }
            Log.i(TAG, "后台重发已在调度或执行中，跳过重复调度")
            return
        }

        if (pendingRetryTasks.isEmpty()) {
            Log.i(TAG, "后台重发队列为空，跳过调度")
            return
        }

        isPendingRetryScheduled = true
        // Replays after 1 s, and only while still connected. Otherwise the queue waits until the
        // next open or join succeeds, and onTaskEnd starts it then.
        mainHandler.postDelayed({
            isPendingRetryScheduled = false
            if (pendingRetryTasks.isEmpty()) {
                Log.i(TAG, "后台重发执行前队列已为空")
                return@postDelayed
            }
            if (isConnected && getState() == MarsConnectionState.CONNECTED) {
                retryPendingTasks(fetchHistoryAfterSuccess = fetchHistoryAfterSuccess)
            } else {
                Log.w(TAG, "当前未连接，不执行后台重发，等待重连 JOIN/OPEN 后补发")
            }
        }, 1000)
    }

    private fun retryPendingTasks(fetchHistoryAfterSuccess: Boolean) {
        if (pendingRetryTasks.isEmpty()) return

        if (isPendingRetryRunning) {
            if (fetchHistoryAfterSuccess) {
                shouldFetchHistoryAfterPendingRetry = true
            }
            Log.i(TAG, "pending retry 正在执行，跳过重复触发")
            return
        }

        isPendingRetryRunning = true
        // The flag is overwritten by this call, so a run started by a join success fetches history
        // when it ends.
        shouldFetchHistoryAfterPendingRetry = fetchHistoryAfterSuccess
        Log.i(
            TAG,
            "Attempting to retry ${pendingRetryTasks.size} pending tasks, " +
                "fetchHistoryAfterSuccess=$fetchHistoryAfterSuccess"
        )
        startNextPendingRetryTask()
    }

    private fun startNextPendingRetryTask() {
        val task = pendingRetryTasks.poll()
        if (task == null) {
            finishPendingRetryRun()
            return
        }

        try {
            val originalTaskId = task.taskId
            // Each replay gets a new service id, which replaces the old id on the task. onTaskEnd
            // already removed the old cache entry.
            val taskId = marsNetService.startTask(task)
            cacheMap[taskId] = task
            task.taskId = taskId //[重要]

            // The run moves on only when onTaskEnd sees this id end.
            lastRetryTaskId = taskId.toLong()
            Log.i(TAG, "lastRetryTaskId -> $lastRetryTaskId")
            Log.i(
                TAG,
                "Retrying task newTaskId=$taskId originalTaskId=$originalTaskId retryCount=${task.retryCount}"
            )
        } catch (e: Exception) {
            // If starting throws, the task returns to the queue and a new delayed run is
            // scheduled, keeping any pending history request.
            Log.e(TAG, "Failed to retry task ${task.taskId}: ${e.message}")
            pendingRetryTasks.add(task)
            val shouldFetchHistory = shouldFetchHistoryAfterPendingRetry
            lastRetryTaskId = -1
            isPendingRetryRunning = false
            scheduleBackgroundRetry(shouldFetchHistory)
        }
    }

    private fun finishPendingRetryRun() {
        // Ends the run and, when requested, starts the history refresh that a join success
        // deferred.
        val shouldFetchHistory = shouldFetchHistoryAfterPendingRetry
        lastRetryTaskId = -1
        isPendingRetryRunning = false
        shouldFetchHistoryAfterPendingRetry = false

        if (shouldFetchHistory) {
            onHistoryDataUpdated()
        }
    }

    /**
     * Clears only the scheduling flags. Queued tasks survive a link drop and are replayed after
     * the next join succeeds; only releaseResources empties the queue.
     */
    private fun resetPendingRetryRuntimeState() {
        lastRetryTaskId = -1L
        isPendingRetryScheduled = false
        isPendingRetryRunning = false
        shouldFetchHistoryAfterPendingRetry = false
    }


    //mars回调的
    override fun req2Buf(taskID: Int, userContext: Any?): ByteArray {
        // A task from another session gets empty bytes. Otherwise the data comes from the task
        // passed as context or from the cache, and is empty if neither has any.
        val task = resolveTask(userContext, taskID)
        if (task != null && !belongsToActiveSession(task)) {
            Log.w(
                TAG,
                "Ignoring stale req2Buf taskId=$taskID taskSession=${task.sessionId} activeSession=${currentSessionId()}"
            )
            return ByteArray(0)
        }

        if (userContext is CGITask) {
            return userContext.data
        }

        cacheMap[taskID]?.let {
            it.data?.let { data ->
                return data
            }
                ?: Log.e(TAG, "No data available for taskID: $taskID")
        }
            ?: Log.e(TAG, "No entry found for taskID: $taskID")

        return ByteArray(0)
    }

    //mars回调的
    override fun buf2Resp(taskID: Int, userContext: Any?, respBuffer: ByteArray?): Int {
        // Stale results are dropped and their cache entry removed.
        val task = resolveTask(userContext, taskID)
        if (task != null && !belongsToActiveSession(task)) {
            Log.w(
                TAG,
                "Ignoring stale buf2Resp taskId=$taskID taskSession=${task.sessionId} activeSession=${currentSessionId()}"
            )
            cacheMap.remove(taskID)
            return 0
        }

        Log.i(TAG, "buf2Resp -> Task ID: $taskID")

        // Only two ids are handled. The current history fetch is decoded, or treated as empty when
        // the buffer is null. The open or join reply is queued for delivery when it has content.
        when (taskID) {
            historyDataTaskId -> {
                if (respBuffer != null) {
                    onPostDecode(taskID, respBuffer)
                } else {
                    if (isWBStatusAsync()) { // socket异步优化
                        delegate?.onServerConnectStatus(MarsServerStatus.DealDataSuc) //加载完成
                    }
                    delegate?.onWBStatusInitial()
                    Log.i(TAG, "onPostDecode -> 没有历史数据")
                    historyDataCount = -1
                    isHistoryDataLoaded = true // 所有历史数据处理完成，设置标志位
                    closeHistorySyncWindow()
                }
            }

            joinBoardTaskId -> {
                if (!cacheMap.containsKey(taskID)) {
                    Log.w(TAG, "Invalid task ID: $taskID")
                    return -1
                }
                // Queued with ackHandled false, so the processor acks it unless its action is
                // joinBoard or laserPen.
                val action = BoardMessageOuterClass.BoardMessage.parseFrom(respBuffer)
                action?.let {
                    if (it.content.isNotEmpty()) {
                        Log.w(TAG, "加入房间的返回有内容,一般是版本不对双方的")
                        // 接收到消息后，将其放入队列
                        dataProcessor.produce(action)
                    } else {
                        Log.w(TAG, "加入房间的返回没有内容")
                    }
                }
            }
        }
        return 0
    }

    //mars回调的
    override fun onTaskEnd(taskID: Int, userContext: Any?, errType: Int, errCode: Int): Int {
        // Stale task ends are dropped without touching retry state.
        val task = resolveTask(userContext, taskID)
        if (task != null && !belongsToActiveSession(task)) {
            Log.w(
                TAG,
                "Ignoring stale onTaskEnd taskId=$taskID taskSession=${task.sessionId} activeSession=${currentSessionId()}"
            )
            cacheMap.remove(taskID)
            return 0
        }

        Log.i(TAG, "onTaskEnd -> Task ID: $taskID, ErrType: $errType, ErrCode: $errCode")

        // Upload end in FROM_LOCAL mode: on success an owner now opens the board, and on failure
        // Failed is reported. The task still goes through the general handling below.
        if (taskID == localUploadTaskId && openMode == WhiteboardOpenMode.FROM_LOCAL) {
            if (errType == 0 && errCode == 0) {
                Log.i(TAG, "本地白板数据上传成功")
                isLocalDataUploadSuccess = true
                if (isOwner(infoModel)) {
                    performOpenOrJoinBoard()
                }
            } else {
                Log.e(TAG, "本地白板数据上传失败 errType=$errType errCode=$errCode")
                delegate?.onServerConnectStatus(MarsServerStatus.Failed)
            }
        }

        // The entry is removed before deciding, so a retried task has to be cached again under its
        // new id.
        val cgitask = cacheMap[taskID]
        cacheMap.remove(taskID)

        // A successful open or join replays queued tasks first when there are any and defers
        // history until they finish; otherwise it fetches history at once. A replayed task's
        // success moves on to the next one.
        if (errCode == 0 && errType == 0) {
            when {
                taskID == joinBoardTaskId -> {
                    if (pendingRetryTasks.isNotEmpty()) {
                        retryPendingTasks(fetchHistoryAfterSuccess = true)
                    } else {
                        onHistoryDataUpdated()
                    }
                }
                taskID.toLong() == lastRetryTaskId -> {
                    if (pendingRetryTasks.isEmpty()) {
                        finishPendingRetryRun()
                    } else {
                        startNextPendingRetryTask()
                    }
                }
            }
        } else {
            // History failures take their own retry path and never enter the generic queue.
            if (taskID == historyDataTaskId) {
                handleHistoryFetchFailed(taskID, errType, errCode)
                Log.e(TAG, "onTaskEnd history task failed")
                return 0
            }

            cgitask?.let { task ->
                val isCurrentRetryTask = taskID.toLong() == lastRetryTaskId
                // Open or join, upload and close tasks are still queued, but they never start a
                // background replay; they are resent only when a later open or join succeeds.
                val shouldScheduleBackgroundRetry =
                    taskID != joinBoardTaskId &&
                    taskID != localUploadTaskId &&
                    taskID != shutdownTaskId

                // Example: a syncActionData task failing with retryCount 0 goes to 1 and is
                // queued. If it was the running replay, that run stops and a new delayed run is
                // scheduled while the link is up.
                if (task.retryCount < MAX_RETRY_COUNT) {
                    task.retryCount++
                    pendingRetryTasks.add(task)
                    Log.w(
                        TAG,
                        "Task $taskID failed, added to retry queue (attempt ${task.retryCount}/$MAX_RETRY_COUNT)"
                    )
                    if (isCurrentRetryTask) {
                        val shouldFetchHistory = shouldFetchHistoryAfterPendingRetry
                        lastRetryTaskId = -1
                        isPendingRetryRunning = false
                        if (shouldScheduleBackgroundRetry && isConnected && getState() == MarsConnectionState.CONNECTED) {
                            scheduleBackgroundRetry(fetchHistoryAfterSuccess = shouldFetchHistory)
                        } else {
                            Log.w(TAG, "不触发后台重发，等待重连 JOIN/OPEN 后补发或特殊任务自行收口")
                        }
                    } else if (shouldScheduleBackgroundRetry && isConnected && getState() == MarsConnectionState.CONNECTED) {
                        scheduleBackgroundRetry()
                    } else {
                        Log.w(TAG, "不触发后台重发，等待重连 JOIN/OPEN 后补发或特殊任务自行收口")
                    }
                } else {
                    Log.e(TAG, "Task $taskID exceeded max retry count ($MAX_RETRY_COUNT)")
                    // Dropped after the limit; a running replay continues with the next task or
                    // finishes.
                    if (isCurrentRetryTask) {
                        lastRetryTaskId = -1
                        if (pendingRetryTasks.isEmpty()) {
                            finishPendingRetryRun()
                        } else {
                            startNextPendingRetryTask()
                        }
                    }
                }
            }
        }

        if (errType != 0 || errCode != 0) {
            Log.e(TAG, "onTaskEnd errType != 0 || errCode != 0")
        }
        return 0
    }

    //mars回调的
    override fun onPush(cmdid: Int, taskid: Int, data: ByteArray?) {
        // Only commands 10001 and 10006 are handled; all others are ignored.
        if (cmdid == 10001 || cmdid == 10006) {
            try {
                if (data == null) {
                    Log.w(TAG, "onPush -> Received null data")
                    return
                }

                val push = BoardMessageOuterClass.BoardMessage.parseFrom(data)
                // draw messages are discarded. Any other message updates disconnectTime and is
                // acked on receipt unless it is joinBoard or laserPen.
                if (push.action != "draw") {
                    disconnectTime = push.timestamp
                    val ackHandled = ackIfNeededOnReceive(push)
                    val processingEvent = ProcessingEvent(push, ackHandled)
                    if (push.action == "syncActionData" && isHistorySyncWindow) {
                        // 历史窗口期同步白板内容顺序缓存。
                        pendingSyncActionPushes.add(processingEvent)
                        Log.i(
                            TAG,
                            "[history_gate] buffer SYNC_ACTION_DATA during DealData, pending=${pendingSyncActionPushes.size}"
                        )
                        return
                    }
                    // Everything else goes straight to the processor, which still waits for
                    // history to load.
                    dataProcessor.produce(processingEvent.message, processingEvent.ackHandled)
                    Log.i(TAG, "收到的消息, -> $push")
                }
            } catch (e: InvalidProtocolBufferException) {
                // Handle protocol buffer parsing error
                Log.e(TAG, "onPush -> Parsing error: ${e.message}")
            } catch (e: Exception) {
                // Catch any other unexpected exceptions
                Log.e(TAG, "onPush -> Unexpected error: ${e.message}")
            }
        }
    }

    /**
     * Never throws: null or malformed JSON yields an empty map, so callers read defaults such as
     * ackSeq 0.
     */
    private fun parseJsonContent(json: String): Map<String, Any> {
        return try {
            gson.fromJson<Map<String, Any>>(json, type) ?: emptyMap()
        } catch (e: Exception) {
            Log.e(
                TAG,
                "parseJsonContent -> Failed to parse JSON: ${e.message}"
            )
            emptyMap()
        }
    }

    //mars回调的
    override fun reportConnectInfo(status: Int, longlinkstatus: Int) {
        // Reports are ignored while no snapshot is active or during a leave.
        if (activeConnection == null || getState() == MarsConnectionState.DISCONNECTING) {
            Log.w(
                TAG,
                "Ignoring reportConnectInfo without active session. status=$status longlinkstatus=$longlinkstatus state=${getState()}"
            )
            return
        }
        Log.i(
            TAG,
            "reportConnectInfo status -> $status longlinkstatus-> $longlinkstatus isConnected -> $isConnected"
        )

        // Status 4 reports Connected and opens the board once. Status 3 reports Connecting.
        // Statuses 0, -1, 1, 2 and 5 report Failed and return to IDLE. Those non-4 cases clear
        // isConnected, so the next status 4 opens or joins again. Other values are ignored.
        when (longlinkstatus) {
            0 -> {
                delegate?.onServerConnectStatus(MarsServerStatus.Failed)
                isConnected = false
                resetPendingRetryRuntimeState()
                setState(MarsConnectionState.IDLE)
            }

            3 -> {
                delegate?.onServerConnectStatus(MarsServerStatus.Connecting)
                isConnected = false
                resetPendingRetryRuntimeState()
                setState(MarsConnectionState.CONNECTING)
            }

            4 -> {
                Log.i(TAG, "Connected to server.")
                delegate?.onServerConnectStatus(MarsServerStatus.Connected)
                hasConnectedStatusReported = true

                // setState is posted, so right after this call getState can still return the
                // previous state.
                mainHandler.post {
                    setState(MarsConnectionState.CONNECTED)
                }
                if (!isConnected) {
                    Log.i(TAG, "Connected to server -> openWhiteboard.")
                    openWhiteboard()
                } else {
                    Log.i(TAG, "Connected to server -> openWhiteboard -> isConnected 是true.")
                }
            }


            -1, 1, 2, 5 -> {
                delegate?.onServerConnectStatus(MarsServerStatus.Failed)  //没网或服务器断了 （即手机连到wifi但屋里没网线）
                isConnected = false
                resetPendingRetryRuntimeState()
                setState(MarsConnectionState.IDLE)
            }

            else -> {
            }
        }
    }


    private fun simplifyMotionEventToRelative(
        event: MotionEvent,
        screenWidth: Int,
        screenHeight: Int
    ): SerializedMotionEvent? {
        // Returns null for a non-positive screen size, no pointers, or an action index out of
        // range.
        if (screenWidth <= 0 || screenHeight <= 0) {
            Log.e(
                "MotionEvent",
                "Invalid screen dimensions: width=$screenWidth, height=$screenHeight"
            )
            return null
        }

        val pointerCount = event.pointerCount
        if (pointerCount <= 0) {
            Log.e("MotionEvent", "Invalid pointer count: $pointerCount")
            return null
        }

        // 仅处理当前事件的触点
        val actionIndex = event.actionIndex

        // 确保 actionIndex 在范围内
        if (actionIndex < 0 || actionIndex >= pointerCount) {
            Log.e("MotionEvent", "Invalid actionIndex: $actionIndex")
            return null
        }

        // Top-level fields describe the pointer at actionIndex; for example, x 540 on a 1080-wide
        // screen gives 0.5.
        val pointerId = event.getPointerId(actionIndex)
        val x = event.getX(actionIndex)
        val relativeX = x / screenWidth
        val y = event.getY(actionIndex)
        val relativeY = y / screenHeight

        // 确保 pressure 的索引有效，虽然在这里不太可能越界
        val pressure = if (actionIndex in 0 until pointerCount) {
            event.getPressure(actionIndex)
        } else {
            0.0f
        }

        val action : Int = event.action
        val maskedAction : Int = event.actionMasked

        Log.i(TAG, "simplifyMotionEventToRelative -> 发送的action -> ${(action and maskedAction)}")

        // 收集所有触点的信息，同时确保索引有效
        val pointers = mutableListOf<PointerData>()
        // Every pointer is also listed with relative position, pressure and id, so a receiver can
        // rebuild multi-touch events.
        for (i in 0 until pointerCount) {
            val relativeX = event.getX(i) / screenWidth
            val relativeY = event.getY(i) / screenHeight
            val relativePressure = if (i in 0 until pointerCount) {
                event.getPressure(i)
            } else {
                0.0f
            }
            val pointerId = event.getPointerId(i)
            pointers.add(
                PointerData(
                    relativeX,
                    relativeY,
                    relativePressure,
                    pointerId
                )
            )
        }

        // The raw action, including its pointer index bits, and the event time are passed through
        // unchanged.
        return SerializedMotionEvent(
            action = event.action,
            relativeX = relativeX,
            relativeY = relativeY,
            eventTime = event.eventTime,
            pressure = pressure,
            pointerCount = pointerCount,
            pointerIndex = actionIndex,
            pointerId = pointerId,
            pointers = pointers
        )
    }


    fun createMotionEventFromSerialized(
        data: SerializedMotionEvent,
        screenWidth: Int,
        screenHeight: Int,
        xPrecision: Float = 1.0f,
        yPrecision: Float = 1.0f,
        source: Int = InputDevice.SOURCE_TOUCHSCREEN
    ): MotionEvent? {
        // 验证数据的有效性
        if (data.pointerCount <= 0 || data.pointers.isEmpty() || data.pointerCount != data.pointers.size) {
            Log.e("MotionEvent", "Invalid SerializedMotionEvent: $data")
            return null
        }
        // Sizes must be positive because relative coordinates are multiplied back by them.
        if (screenWidth <= 0 || screenHeight <= 0) {
            Log.e(
                "MotionEvent",
                "Invalid screen dimensions: width=$screenWidth, height=$screenHeight"
            )
            return null
        }

        var motionEvent: MotionEvent? = null // 初始化 motionEvent

        // Scales coordinates back to this screen. For pointer down and up, the action is rebuilt
        // from the masked action plus pointerIndex; other actions are used as sent. Down time and
        // event time both take the sent event time.
        try {
            // 初始化 pointerIds 和 pointerCoords
            val pointerIds = IntArray(data.pointerCount) { i ->
                data.pointers[i].pointerId
            }

            // Example: relative x 0.5 on a 720-wide screen gives x 360.
            val pointerCoords = Array(data.pointerCount) { i ->
                MotionEvent.PointerCoords().apply {
                    x = data.pointers[i].relativeX * screenWidth
                    y = data.pointers[i].relativeY * screenHeight
                    pressure = data.pointers[i].pressure
                }
            }

            // 计算动作类型
            val action = if ((data.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN ||
                (data.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
            ) {
                (data.action and MotionEvent.ACTION_MASK) or (data.pointerIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
            } else {
                data.action
            }

            // 创建 MotionEvent
            motionEvent = MotionEvent.obtain(
                data.eventTime, // 下行时间
                data.eventTime, // 事件时间
                action,
                data.pointerCount,
                pointerIds,
                pointerCoords,
                0, // metaState
                xPrecision,   // xPrecision
                yPrecision,   // yPrecision
                0,            // deviceId
                0,            // edgeFlags
                source,       // 输入设备类型
                0             // flags
            )
        } catch (e: Exception) {
            Log.e("MotionEvent", "Failed to create MotionEvent from SerializedMotionEvent: ${e.message}")
        }

        // Null when validation fails or building the event throws.
        return motionEvent // 返回 motionEvent
    }

    // 将 Map 转换为 SerializedMotionEvent
    fun mapToSerializedMotionEvent(map: Map<String, Any>): SerializedMotionEvent? {
        // Round-trips the map through JSON with a plain Gson. The result is accepted only if
        // pointerCount is positive and matches the pointer list; parse errors give null.
        return try {
            // 将 Map 转换为 JSON 字符串
            val gson = Gson()
            val json = gson.toJson(map)
            // 反序列化 JSON 字符串为 SerializedMotionEvent 对象
            val serializedMotionEvent = gson.fromJson(json, SerializedMotionEvent::class.java)
            // 验证数据的有效性
            if (serializedMotionEvent.pointerCount == serializedMotionEvent.pointers.size && serializedMotionEvent.pointerCount > 0) {
                serializedMotionEvent
            } else {
                Log.e("MotionEvent", "Deserialized SerializedMotionEvent is invalid: $serializedMotionEvent")
                null
            }
        } catch (e: Exception) {
            Log.e("MotionEvent", "Failed to deserialize SerializedMotionEvent: ${e.message}")
            null
        }
    }



    fun serializeMotionEvent(event: MotionEvent): ByteArray {
        // Marshals the event into Parcel bytes, and the Parcel is recycled even if writing fails.
        val parcel = Parcel.obtain()
        return try {
            event.writeToParcel(parcel, 0)
            parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    fun deserializeMotionEvent(data: ByteArray): MotionEvent? {
        // Reverse of serializeMotionEvent: the position is rewound to 0 before reading, and any
        // failure gives null.
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(data, 0, data.size)
            parcel.setDataPosition(0) // 重置 Parcel 的位置
            MotionEvent.CREATOR.createFromParcel(parcel)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            parcel.recycle()
        }
    }

    private fun createConnectionSnapshot(factory: MarsServiceProfileFactory): ConnectionSnapshot {
        val profile = factory.createMarsServiceProfile()
        // Each call takes a new session id, so tasks from any earlier snapshot count as stale once
        // this one is active.
        val sessionId = connectionSessionCounter.incrementAndGet()
        // A blank host is stored as null, which makes requireShortLinkHost fail later.
        val host = profile.longLinkHost()?.takeIf { it.isNotBlank() }
        // Ports are cloned from the profile, and the frozen profile hands out copies, so callers
        // cannot change the stored array through it.
        val ports = profile.longLinkPorts().clone()
        val shortLinkPort = profile.shortLinkPort()
        val productId = profile.productID()
        // 固定当前配置，避免外部 factory 后续变化影响本次连接
        val stableFactory = MarsServiceProfileFactory {
            object : MarsServiceProfile {
                override fun productID(): Short = productId

                override fun longLinkHost(): String? = host

                override fun longLinkPorts(): IntArray = ports.copyOf()

                override fun shortLinkPort(): Int = shortLinkPort
            }
        }
        return ConnectionSnapshot(sessionId, host, ports, shortLinkPort, productId, stableFactory)
    }

    /**
     * From here on, tasks and link reports are judged against this snapshot's session.
     */
    private fun activateConnection(snapshot: ConnectionSnapshot) {
        activeConnection = snapshot
        gFactory = snapshot.factory
        Log.i(
            TAG,
            "activateConnection -> session=${snapshot.sessionId}, host=${snapshot.longLinkHost}, ports=${snapshot.longLinkPorts.contentToString()}, shortPort=${snapshot.shortLinkPort}, productId=${snapshot.productId}"
        )
    }

    /**
     * Short-link requests use the snapshot's long-link host. The result is null, after logging the
     * reason, when there is no snapshot or the host is null or blank.
     */
    private fun requireShortLinkHost(reason: String): String? {
        val host = activeConnection?.longLinkHost
        if (!host.isNullOrBlank()) {
            return host
        }
        Log.e(TAG, "$reason host unavailable. activeSession=${currentSessionId()} state=${getState()}")
        return null
    }

    /**
     * -1 when no snapshot is active; belongsToActiveSession never matches -1.
     */
    private fun currentSessionId(): Long {
        return activeConnection?.sessionId ?: -1L
    }

    /**
     * Prefers the task the service passes as context and falls back to the cache.
     */
    private fun resolveTask(userContext: Any?, taskID: Int): CGITask? {
        return if (userContext is CGITask) userContext else cacheMap[taskID]
    }

    /**
     * A task matches only the current, existing session; with no snapshot every task is stale.
     */
    private fun belongsToActiveSession(task: CGITask): Boolean {
        val sessionId = currentSessionId()
        return sessionId != -1L && task.sessionId == sessionId
    }

    /**
     * Single consumer thread that delivers queued messages to the delegate at a paced rate. It
     * waits until a delegate exists, the delegate's status check passes and history has loaded,
     * then takes one message per interval.
     */
    private inner class DataProcessor {
        private var executorService: ExecutorService? = null // 线程池
        private val dataQueue = LinkedBlockingQueue<ProcessingEvent>() // 消息队列
        private var isProcessing = true                                // 控制处理的标志
        private var processingInterval = 16L                            // 默认处理间隔的毫秒数（约60FPS）

        private fun getOrCreateThreadPool(): ExecutorService {
            Log.i(TAG, "getOrCreateThreadPool 启动")
            // Replaces the executor when it is missing, shut down or terminated.
            if (executorService == null || executorService!!.isShutdown) {
                executorService = Executors.newSingleThreadExecutor() // 创建单线程池
            } else if (executorService!!.isTerminated) {
                executorService = Executors.newSingleThreadExecutor() // 创建单线程池
            }
            return executorService!!
        }

        fun start() {
            Log.i(TAG, "DataProcessor 启动")
            isProcessing = true // 在启动前将标志设置为 true

            getOrCreateThreadPool()
            executorService?.execute {
                // While any of the three gates fails, the loop re-checks at once without touching
                // the queue.
                while (isProcessing) {
                    try {
                        if (delegate == null) {
                            Log.i(TAG, "delegate 为空 ")
                            continue
                        }

                        if (delegate?.onWhiteboardStatusCheck() == false) {
                            continue
                        }

                        if (!isHistoryDataLoaded) { // 检查 isHistoryDataLoaded 标志位
                            // 仅在非历史记录数据状态时处理其他内容
                            continue
                        }
                        val startTime = System.currentTimeMillis()

                        // Waits up to the interval for a message, then sleeps out the rest of that
                        // message's slot. For example, a laserPen message handled within 3 ms
                        // leaves 5 ms of its 8 ms slot.
                        val event = dataQueue.poll(processingInterval, TimeUnit.MILLISECONDS) // 尝试获取消息
                        if (event != null) {
                            processMotionEvent(event) // 如果有消息，进行处理
                        }

                        val remainingTime = event?.let { getProcessingInterval(it) } ?: processingInterval
                        val elapsedTime = System.currentTimeMillis() - startTime
                        if (elapsedTime < remainingTime) {
                            Thread.sleep(remainingTime - elapsedTime)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Consumer thread error: ${e.message}") // 捕获并记录错误
                    }
                }
            }
        }

        /**
         * shutdownNow interrupts the consumer thread. Messages still in dataQueue stay there for
         * the next start.
         */
        fun stop() {
            isProcessing = false           // 设置标志为 false，停止处理
            executorService?.shutdownNow()
            executorService = null
        }

        /**
         * Converts a rate to a period with fps clamped to 1 through 60: 60 gives 16 ms, 0 or less
         * gives 1000 ms, and 120 gives 16 ms.
         */
        fun setProcessingInterval(fps: Int) {
            processingInterval = 1000L / fps.coerceIn(1, 60)
        }

        /**
         * Screen boards pace non-laser messages at 50 ms, laserPen always gets 8 ms, and
         * everything else uses the configured interval.
         */
        private fun getProcessingInterval(event: ProcessingEvent): Long = when {
            whiteboardType == WhiteboardType.Screen && event.message.action != "laserPen" -> 50L
            event.message.action == "laserPen" -> 8L
            else -> processingInterval
        }

        /**
         * Any thread may add messages; the queue keeps arrival order.
         */
        fun produce(message: BoardMessageOuterClass.BoardMessage, ackHandled: Boolean = false) {
            synchronized(dataQueue) { // 锁定数据队列
                dataQueue.put(ProcessingEvent(message, ackHandled)) // 将消息加入队列
            }
        }

        private fun processMotionEvent(event: ProcessingEvent) {
            val message = event.message
            val contentMap = parseJsonContent(message.content)

            // Acks only messages not already acked on receipt, never joinBoard or laserPen.
            if (!event.ackHandled && message.action != "joinBoard" && message.action != "laserPen") {
                sendAckPacket(ContentMapUtils.getInt(contentMap,"ackSeq",0).toString())
            }

            // Delivery and the history countdown run on the main thread, in queue order.
            mainHandler.post {
                //回传给解析器 开始解析
                delegate?.onMarsMessageActionChanged(message.action,contentMap,historyDataCount!=-1)

                LogCat.i("processMotionEvent -> Action: ${message.action} - content -> ${message.content}")
                Log.i(TAG, "processMotionEvent historyDataCount -> $historyDataCount")

                if (historyDataCount > 0){
                    historyDataCount--
                    if(historyDataCount==0){
                        historyDataCount = -1
                        delegate?.onServerConnectStatus(MarsServerStatus.DealDataSuc) //同步房间状态拿到 加载完成
                    }
                }
            }
        }
    }

}

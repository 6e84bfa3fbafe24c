/*
 * Drives a USB dongle from one background worker thread, exchanging fixed-size input and output
 * reports through DataCommunicateInterface. The public request methods only set the worker's
 * volatile mStatus, after first storing any config info or upgrade path it needs. ConfigThread.run
 * loops over that state: it opens the device, polls it with an empty 0xFA command, and steps
 * through the connect, config, version, activate-code and firmware-upgrade flows. Every exchange
 * goes through writeHideCommandPackage, which frames one output report, or sendHidFunctionPackage,
 * which splits a larger payload and then reads one report back into the shared hidReadBuffer that
 * all getters and queryDeviceCallback parse. start must come before any request, and listener
 * callbacks run on the worker thread.
 */
package com.priviria.sdk.internal

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.Arrays

/**
 * Holds the public control surface and the listener. dongleType chooses the report sizes: 2 and 3
 * each have their own pair, and any other value gets the 3036 pair. It also chooses the delay the
 * worker waits after each write before reading.
 */
internal class DongleCommunicator(
    val dongleType: Int,
    val dataCommunicator: DataCommunicateInterface
) {
    /**
     * Network settings that doConfig packs into a single 64-byte function package, which bounds
     * the combined UTF-8 size of ssid, pwd and targetIp.
     */
    data class ConfigInfo(
        val ssid: String,
        val pwd: String,
        val targetIp: String,
        val hidden: Boolean
    )

    /**
     * Gates most info logs, but several Log.i and Log.e calls, such as those in readInputReport,
     * writeHideCommandPackage and the activate-code path, ignore it.
     */
    private var logEnabled: Boolean = true
    /**
     * The single worker. It is null before start and after stop, and every request method is
     * silently dropped while it is null.
     */
    private var mConfigThread: ConfigThread? = null
    private var context: Context? = null

    /**
     * Set the first time a version is reported and never cleared, so onRequestVersionInfoSuccess
     * fires at most once per DongleCommunicator, even across stop and start.
     */
    private var hasReportVersion: Boolean = false
    /**
     * Set on the first activate-code success and never cleared, so onGetActivateCodeSuccess fires
     * at most once for the life of this object.
     */
    private var hasReportActivateCode: Boolean = false


    /**
     * Property initializers run before init, so these defaults hold only until the when below
     * replaces them according to dongleType.
     */
    private var inputReportSize = INPUT_REPORT_SIZE_3036
    private var outputReportSize = OUTPUT_REPORT_SIZE_3036


    /**
     * Example: dongleType 3 gives 128-byte input and 512-byte output reports, so a function
     * package carries at most 508 payload bytes per output report.
     */
    init {
        when (dongleType) {
            2 -> {
                inputReportSize = INPUT_REPORT_SIZE_1109
                outputReportSize = OUTPUT_REPORT_SIZE_1109
            }
            3 -> {
                inputReportSize = INPUT_REPORT_SIZE_CT200
                outputReportSize = OUTPUT_REPORT_SIZE_CT200
            }
            else -> {
                inputReportSize = INPUT_REPORT_SIZE_3036
                outputReportSize = OUTPUT_REPORT_SIZE_3036
            }
        }
    }

    fun setLogEnabled(enable: Boolean) {
        this.logEnabled = enable
    }

    /**
     * Calling start twice without stop keeps the existing worker and only logs an error, although
     * the new context still replaces the old one.
     */
    fun start(context: Context) {
        this.context = context
        if (logEnabled)
            Log.i(
                TAG,
                "start ..., dongleType=$dongleType, inputSize=$inputReportSize, output report size=$outputReportSize"
            )
        if (mConfigThread == null) {
            mConfigThread = ConfigThread()
            mConfigThread?.start()
        } else
            Log.e(TAG, "config thread not null!!")
    }

    /**
     * The reference is dropped right away, so requests made after stop do nothing even while the
     * old worker is still finishing its current step.
     */
    fun stop() {
        if (logEnabled)
            Log.i(TAG, "stop...")

        mConfigThread?.stopThread()
        mConfigThread = null
    }

    /**
     * Each request only switches the worker's state, which it picks up on its next loop pass. A
     * request made in the middle of another flow, such as a config attempt, replaces that flow.
     */
    fun requestVersion() {
        mConfigThread?.mStatus = ConfigStatus.STATUS_RUNNING_GET_VERSION
    }

    fun requestGetActivateCode(){
        Log.i(TAG,"requestGetActivateCode")
        mConfigThread?.mStatus = ConfigStatus.STATUS_RUNNING_GET_ACTIVATE_CODE
    }

    /**
     * configInfo is written before the volatile mStatus, and the worker reads mStatus first. That
     * ordering guarantees the worker sees the new info when it reaches doConfig.
     */
    fun requestConfig(info: ConfigInfo) {
        mConfigThread?.configInfo = info
        mConfigThread?.mStatus = ConfigStatus.STATUS_RUNNING_CONFIG_PRE
    }


    /**
     * Uses the same ordering as requestConfig: the path must be in place before the state change,
     * because checkUpgradeFile dereferences it with !!.
     */
    fun requestUpgrade(path: String) {
        mConfigThread?.mUpgradeFilePath = path
        mConfigThread?.mStatus = ConfigStatus.STATUS_RUNNING_UPGRADE
    }

    private var configListener: IConfigListener? = null

    /**
     * Every method is invoked from ConfigThread, not from the caller's thread, so implementations
     * that touch the UI must hand off to the main thread themselves.
     */
    interface IConfigListener {
        fun onDeviceConnected()
        fun onDeviceDetached()
        fun onOpenDeviceSuccess()
        fun onOpenDeviceFailed()
        fun onRequestVersionInfoSuccess(dongleVersion: String)
        fun onConfigDeviceSuccess()
        /**
         * errorCode is -3 when status polls keep failing before the settings are sent, and -1
         * after three attempts that got no confirmation.
         */
        fun onConfigDeviceFailed(errorCode: Int)
        fun onUpgradeDeviceStarted()
        fun onUpgradeDeviceInProgress(progress: Int)
        fun onUpgradeCheckProgress(progress: Int)
        fun onUpgradeDeviceSuccess()
        /**
         * errorCode is -1 for a missing or unreadable file, and -2 to -6 for the init, start,
         * send, send-done or check step that failed.
         */
        fun onUpgradeDeviceFailed(errorCode: Int)
        fun onGetActivateCodeSuccess(code: String)
        fun onGetActivateCodeFailed()
    }

    fun setConfigListener(listener: IConfigListener?) {
        this.configListener = listener
    }

    /**
     * States of ConfigThread.run. NONE means the device is closed, CONNECTING waits for version
     * info, IDLE keeps polling for liveness, and the three CONFIG states together form one
     * retrying config attempt.
     */
    private enum class ConfigStatus {
        STATUS_NONE,
        STATUS_CONNECTING,
        STATUS_RUNNING_IDLE,
        STATUS_RUNNING_GET_VERSION,
        STATUS_RUNNING_GET_ACTIVATE_CODE,
        STATUS_RUNNING_UPGRADE,
        STATUS_RUNNING_CONFIG_PRE,
        STATUS_RUNNING_CONFIG_ING,
        STATUS_RUNNING_CONFIG_AFTER,
        STATUS_FAILED
    }


    /**
     * Owns all device I/O. hidReadBuffer and outputBuffer are reused for every exchange on this
     * thread; closeDevice is the only other path, since stopThread also calls it from the caller's
     * thread.
     */
    private inner class ConfigThread : Thread() {
        /**
         * Counts successful polls while waiting in CONNECTING or GET_ACTIVATE_CODE. Reaching 20
         * ends the wait, and the arrival of a version or activate code resets it to 0.
         */
        private var notGotVersionCount = 0
        /**
         * Written both by the public request methods and by run itself. Being volatile, a request
         * made on another thread is seen on the worker's next loop pass.
         */
        @Volatile
        var mStatus: ConfigStatus = ConfigStatus.STATUS_NONE

        /**
         * 1024 bytes, the largest input report size, so every dongle type fits. A read fills only
         * the first inputReportSize bytes.
         */
        var hidReadBuffer = ByteArray(1024)

        /**
         * Every write sends exactly outputReportSize bytes from this buffer, zero-padded past the
         * payload.
         */
        var outputBuffer = ByteArray(MAX_OUTPUT_REPORT_SIZE)

        private var mVersion: String? = null
        private var mActivateCode: String = ""
        private var mIp: String? = null
        private var mSSID: String? = null
        var configInfo: ConfigInfo? = null
        var mUpgradeFilePath: String? = null
        /**
         * Stays -1 until the device is first opened. connectDevice compares the current time
         * against it to decide whether to parse callback entries.
         */
        private var startTime: Long = -1
        var gotMacAddress: Boolean = false
        var gotCallback: Boolean = false
        var gotActivateCode: Boolean = false

        /**
         * Cleared by stopThread. run, connectDevice and the upgrade step loops test it, so a stop
         * ends them at their next check.
         */
        @Volatile
        private var mRunning = true

        /**
         * Last nonzero callback status handled by queryDeviceCallback. A report that repeats it is
         * not parsed again.
         */
        var requestStatus:Byte = 0

        var gotVersion = false

        /**
         * Checks the last report without polling. The device is ready when either buffer status
         * byte, at offset 1 or 2, is zero.
         */
        private fun isHidReady(): Boolean {
            return (hidReadBuffer[OFFSET_BUF0_STATUS] == 0.toByte()) || (hidReadBuffer[OFFSET_BUF1_STATUS] == 0.toByte())
        }

        /**
         * Polls first, so the ready check uses a fresh report. Returns false when the poll fails.
         */
        private fun getHRW_HIG_GetHidAndCheck(): Boolean =
            if (getPriviRiaStatus()) {
                isHidReady()
            } else {
                false
            }

        /**
         * Byte 5 of the last report, as 0 to 255. CONFIG_PRE waits for it to read 0 before sending
         * settings, and CONFIG_AFTER treats any nonzero value as success.
         */
        private fun getHidConfigStatus(): Int {
            return hidReadBuffer[OFFSET_CFG_STATUS].toInt() and 0xFF
        }

        /**
         * Byte 7 of the last report. Each upgrade step waits for a particular value: 0 after init,
         * 1 after start, 255 after send-done, and 100 or 255 during check.
         */
        private fun getHidFileStatus(): Int {
            return hidReadBuffer[OFFSET_FILE_STATUS].toInt() and 0xFF
        }

        /**
         * Masking with 0xFF makes the byte unsigned, so a stored -56 reads as 200 in the fallback
         * version string.
         */
        private fun getHidDriverVersion(): Int {
            return hidReadBuffer[OFFSET_DRIVER_VERSION].toInt() and 0xFF
        }

        private fun getHidAppVersion(): Int {
            return (hidReadBuffer[OFFSET_APP_VERSION].toInt() and 0xFF)
        }

        /**
         * Performs one status poll: it writes an empty 0xFA command, waits 1 ms for type 3,
         * INTERVAL_1109_WRITE for type 2, or not at all otherwise, then reads one input report. It
         * returns true only for a full report whose first byte is REPORT_ID. The write step fails
         * only when a payload would not fit, which an empty one always does.
         */
        private fun getPriviRiaStatus(): Boolean {
            if (writeHideCommandPackage(0xFA.toByte(), 0, null, 0, 0)) {
                if(dongleType == 3){
                    Thread.sleep(1)
                }
                else if(dongleType == 2){
                    Thread.sleep(INTERVAL_1109_WRITE)
                }
                return readInputReport()
            }
            return false
        }

        /**
         * Handles one state per pass. The local errorCount and interval counters survive across
         * passes and across state changes, so each branch sets them to the value its successor
         * expects.
         */
        override fun run() {
            super.run()

            if (logEnabled)
                Log.i(TAG, "thread started.")

            gotVersion = false
            gotCallback = false
            var errorCount = 0

            // Starts at 10 on every open, so the first CONNECTING pass goes 10 to 11, passes the
            // >= 10 test and asks for callbacks at once. After that it cycles from 1 up to 10, so
            // the next request comes nine passes later.
            var getDeviceContentInterval = 0
            // Counts config attempts that ran out of checks. The third one ends in
            // onConfigDeviceFailed(-1).
            var doConfigInterval = 0

            while (mRunning) {
                when (mStatus) {
                    // Retries openDevice every 500 ms until it succeeds. errorCount starts at 1
                    // after an open, so the next state tolerates only four failed polls before a
                    // good one, not five.
                    ConfigStatus.STATUS_NONE ->
                        if (dataCommunicator.openDevice()) {
                            notGotVersionCount = 0
                            errorCount = 1
                            getDeviceContentInterval = 10
                            if (logEnabled)
                                Log.i(TAG, "open device success")
                            // Waits INTERVAL_BEFORE_START, 4 s, after opening and before the first
                            // poll.
                            Thread.sleep(INTERVAL_BEFORE_START)
                            if (logEnabled) {
                                Log.i(TAG, "after delay, go on...")
                            }
                            // Later connectDevice calls parse callback entries only once more than
                            // 5000 ms have passed since this moment.
                            this.startTime = System.currentTimeMillis()

                            mStatus = ConfigStatus.STATUS_CONNECTING
                            fireOnOpenDeviceSuccess()
                            Thread.sleep(500)
                        } else {
                            Thread.sleep(500)
                        }
                    // Each getPriviRiaStatus call sends its own poll, so the value logged here
                    // and the one tested below come from separate reads.
                    ConfigStatus.STATUS_CONNECTING -> {
                        Log.i(
                            TAG,
                            "STATUS_CONNECTING " + getPriviRiaStatus(),
                        )
                        // Moves to IDLE once a version entry has been parsed or after 20
                        // successful polls without one. onDeviceConnected fires in both cases, so
                        // a connected device may not have a version yet.
                        if (getPriviRiaStatus()) {
                            notGotVersionCount++
                            if (isHidReady()) {
                                queryDeviceCallback()
                            }

                            if (gotVersion || notGotVersionCount >= 20) {
                                // Resetting the counter on exit lets GET_ACTIVATE_CODE start its
                                // own 20-poll count.
                                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                                notGotVersionCount = 0
                                fireOnDeviceConnected()
                            } else {
                                if (getDeviceContentInterval > 0) {
                                    getDeviceContentInterval++
                                }

                                // getHRW_HIG_GetHidAndCheck polls again, so the callback request
                                // is sent only when that fresh report shows a free buffer.
                                if (getDeviceContentInterval >= 10) {
                                    if (getHRW_HIG_GetHidAndCheck()) {
                                        requestDeviceCallback()
                                    }
                                    getDeviceContentInterval = 1
                                }
                            }

                            // A good poll costs only 5 ms of sleep here, so CONNECTING polls far
                            // faster than IDLE does.
                            Thread.sleep(5)
                            errorCount = 0
                        } else {
                            // errorCount is zeroed after every good poll, so five failures in a
                            // row, each 50 ms apart, close the device and restart from NONE
                            // without a detach callback.
                            if (++errorCount >= 5) {
                                closeDevice()
                                mStatus = ConfigStatus.STATUS_NONE
                                errorCount = 1
                            } else {
                                Thread.sleep(50)
                            }
                        }

                    }
                    // Liveness poll every 50 ms. Unlike CONNECTING, losing the device here reports
                    // onDeviceDetached.
                    ConfigStatus.STATUS_RUNNING_IDLE -> {
                        if (getPriviRiaStatus()) {
                            errorCount = 0
                            Thread.sleep(50)
                        } else {
                            errorCount++
                            if (errorCount >= 5) {
                                if (logEnabled)
                                    Log.e(
                                        TAG,
                                        "exceed max error, reset again on Idle state"
                                    )
                                closeDevice()
                                mStatus = ConfigStatus.STATUS_NONE
                                errorCount = 1
                                // closeDevice has already run, and NONE then keeps retrying the
                                // open every 500 ms.
                                fireOnDeviceDetached()
                            } else {
                                Thread.sleep(50)
                            }
                        }
                    }
                    // While the config status byte is nonzero, it sends a 5-byte function package
                    // every 500 ms and waits. Once that byte reads 0, the worker moves on to write
                    // the settings.
                    ConfigStatus.STATUS_RUNNING_CONFIG_PRE -> {
                        Log.i(TAG, "STATUS_RUNNING_CONFIG_PRE")
                        if (getPriviRiaStatus()) {
                            if (getHidConfigStatus() != 0) {
                                val buf = ByteArray(5)
                                Arrays.fill(buf, 0x00.toByte())
                                buf[0] = 3
                                buf[1] = 4
                                buf[2] = 1
                                buf[3] = 0x00
                                sendHidFunctionPackage(buf,buf.size)

                            } else {
                                mStatus = ConfigStatus.STATUS_RUNNING_CONFIG_ING
                                if (logEnabled)
                                    Log.i(
                                        TAG,
                                        "going to configuring state"
                                    )
                            }
                            Thread.sleep(500)
                            // A good poll sets errorCount to 1, so four failures in a row after it
                            // end the attempt with onConfigDeviceFailed(-3).
                            errorCount = 1
                        } else {
                            if (++errorCount >= 5) {
                                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                                doConfigInterval = 0
                                fireOnConfigFailed(-3)
                                errorCount = 1
                            } else {
                                Thread.sleep(50)
                            }
                        }
                    }
                    // doConfig runs exactly once per attempt. Setting errorCount to 10 gives
                    // CONFIG_AFTER ten passes to see confirmation.
                    ConfigStatus.STATUS_RUNNING_CONFIG_ING -> {
                        doConfig()
                        mStatus = ConfigStatus.STATUS_RUNNING_CONFIG_AFTER
                        Thread.sleep(500)
                        errorCount = 10
                    }
                    ConfigStatus.STATUS_RUNNING_CONFIG_AFTER -> {
                        // Each pass uses up one of the ten checks, whether or not its poll
                        // succeeds. Passes with a good poll sleep 500 ms, so an attempt lasts
                        // about 5 s. At 0 a new attempt starts from CONFIG_PRE, and the third
                        // unsuccessful attempt fails with -1.
                        if (errorCount > 0) {
                            errorCount--
                        }
                        if (getPriviRiaStatus()) {
                            if (getHidConfigStatus() != 0) {
                                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                                doConfigInterval = 0
                                fireOnConfigSuccess()
                                // continue skips the errorCount test, so a success on the tenth
                                // pass is not also counted as a failed attempt.
                                continue
                            }
                            else{
                                Thread.sleep(500)
                            }
                        }
                        if (errorCount == 0) {
                            if (++doConfigInterval >= 3) {
                                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                                doConfigInterval = 0
                                fireOnConfigFailed(-1)
                            } else {
                                mStatus = ConfigStatus.STATUS_RUNNING_CONFIG_PRE
                            }
                        }
                    }
                    // If connectDevice times out, the state is kept and the next pass tries again,
                    // until another request or stop changes it.
                    ConfigStatus.STATUS_RUNNING_GET_VERSION -> {
                        if (this.connectDevice(5000)) {
                            getDeviceVersion()
                        }
                    }
                    // Works like CONNECTING, but sends requestRegisterCode instead of
                    // requestDeviceCallback and ends on gotActivateCode. notGotVersionCount and
                    // getDeviceContentInterval carry over from earlier states, so the 20-poll
                    // limit and the request timing start from wherever they were left.
                    ConfigStatus.STATUS_RUNNING_GET_ACTIVATE_CODE -> {
                        Log.i("DongleCommunicator","STATUS_RUNNING_GET_ACTIVATE_CODE:$getDeviceContentInterval")
                        if (getPriviRiaStatus()) {
                            notGotVersionCount++
                            if (isHidReady()) {
                                queryDeviceCallback()
                            }

                            if (gotActivateCode || notGotVersionCount >= 20) {
                                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                                // Because hasReportActivateCode stays set, any later exit from
                                // this state goes to onGetActivateCodeFailed, just as a 20-poll
                                // timeout does.
                                if(gotActivateCode && !hasReportActivateCode){
                                    hasReportActivateCode = true
                                    configListener?.onGetActivateCodeSuccess(mActivateCode)
                                }
                                else{
                                    configListener?.onGetActivateCodeFailed()
                                }

                            } else {
                                if (getDeviceContentInterval > 0) {
                                    getDeviceContentInterval++
                                }

                                if (getDeviceContentInterval >= 10) {
                                    if (getHRW_HIG_GetHidAndCheck()) {
                                        requestRegisterCode()
                                    }
                                    getDeviceContentInterval = 1
                                }
                            }

                            Thread.sleep(5)
                            errorCount = 0
                        } else {
                            // As in CONNECTING, five failed polls in a row close the device and
                            // reopen from NONE, without any activate-code callback.
                            if (++errorCount >= 5) {
                                closeDevice()
                                mStatus = ConfigStatus.STATUS_NONE
                                errorCount = 1
                            } else {
                                Thread.sleep(50)
                            }
                        }
                    }
                    // A connect timeout here closes the device and returns to NONE without any
                    // upgrade callback. upgradeDevice itself always leaves the state at IDLE.
                    ConfigStatus.STATUS_RUNNING_UPGRADE -> {
                        if (this.connectDevice(5000))
                            upgradeDevice()
                        else {
                            mStatus = ConfigStatus.STATUS_NONE
                            closeDevice()
                        }
                    }
                    else -> {}
                }
            }
            // Runs after stopThread has cleared mRunning. stopThread has already closed the device
            // from the caller's thread, so closeDevice is reached twice.
            closeDevice()
        }

        private fun closeDevice() {
            if (logEnabled)
                Log.i(TAG, "close device")
            dataCommunicator.closeDevice()
        }

        private fun fireOnOpenDeviceSuccess() {
            configListener?.onOpenDeviceSuccess()
        }

        private fun fireOnOpenDeviceFailed() {
            configListener?.onOpenDeviceFailed()
        }

        private fun fireOnDeviceConnected() {
            configListener?.onDeviceConnected()
        }

        private fun fireOnDeviceDetached() {
            configListener?.onDeviceDetached()
        }

        /**
         * The flag is set only when a listener exists, so a version found while no listener is set
         * can still be reported later.
         */
        private fun fireOnGetVersionSuccess(version: String) {
            if (configListener != null && !hasReportVersion) {
                hasReportVersion = true
                configListener?.onRequestVersionInfoSuccess(version)
            }
        }

        private fun fireOnConfigSuccess() {
            configListener?.onConfigDeviceSuccess()
        }

        private fun fireOnConfigFailed(errorCode: Int) {
            configListener?.onConfigDeviceFailed(errorCode)
        }

        private fun fireOnUpgradeStarted() {
            configListener?.onUpgradeDeviceStarted()
        }

        private fun fireOnUpgradeInProgress(progress: Int) {
            configListener?.onUpgradeDeviceInProgress(progress)
        }

        private fun fireOnUpgradeCheckProgress(progress: Int) {
            configListener?.onUpgradeCheckProgress(progress)
        }

        private fun fireOnUpgradeSuccess() {
            configListener?.onUpgradeDeviceSuccess()
        }

        private fun fireOnUpgradeFailed(errorCode: Int) {
            configListener?.onUpgradeDeviceFailed(errorCode)
        }


        /**
         * Called from the caller's thread. The worker sees the cleared flag only at its next
         * check, so it may still be sleeping or mid-exchange when closeDevice runs here.
         */
        fun stopThread() {
            mRunning = false
            closeDevice()
        }


        /**
         * Polls every 10 ms until a report arrives, timeout ms pass since this call, or the worker
         * is stopped, and returns true only on a good poll. The local startTime shadows the field,
         * hence this@ConfigThread. Once more than 5 s have passed since the open, a good poll is
         * also passed to queryDeviceCallback, which is how getDeviceVersion picks up version
         * entries.
         */
        private fun connectDevice(timeout: Int): Boolean {
            val startTime = System.currentTimeMillis()
            while (mRunning) {
                if (getPriviRiaStatus()) {
                    if(System.currentTimeMillis() - this@ConfigThread.startTime > 5000) {
                        queryDeviceCallback();
                    }
                    return true
                }

                if (System.currentTimeMillis() - startTime > timeout) {
                    if (logEnabled)
                        Log.i(TAG, "timeout when try to connect device.")
                    break
                }
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            return false
        }


        /**
         * Parses the callback area of the last report. Byte 14 is a status, and from byte 16 come
         * entries of a length byte, a type byte and length-1 payload bytes. Example: 05 05 'V' '1'
         * '.' '2' at offset 16 is a version entry with four payload bytes. The leading V is
         * dropped, mVersion becomes "1.2", and the next entry starts at 22. A zero status does
         * nothing.
         */
        private fun queryDeviceCallback(){
            if (logEnabled)
                Log.i(TAG, "queryDeviceCallback")
            val status = hidReadBuffer[14]
            val macBuffer = ByteArray(inputReportSize)
            if (status.toInt() != 0) {
                clearVariables()
                if(requestStatus != status){
                    requestStatus = status
                    var offset = 16
                    // Parsing stops at the first zero or overlong length, or at the end of the
                    // report. The test offset + length < inputReportSize keeps each payload inside
                    // the report, so copying length-1 bytes into macBuffer, which has the same
                    // size, stays in range.
                    while(offset < inputReportSize){
                        if (logEnabled)
                            Log.i(TAG, "process callback=======")

                        var length = hidReadBuffer[offset].toInt() and 0xFF
                        if (length != 0 && offset + length < inputReportSize) {

                            val requestType =
                                hidReadBuffer[offset + 1].toInt()

                            if (logEnabled)
                                Log.i(TAG, "request type=$requestType")

                            when (requestType) {
                                REQUEST_TYPE_UPDATE_RESOLUTION -> {
                                    Log.i(TAG,"update resolution callback")
                                }
                                REQUEST_TYPE_VERSION -> {
                                    if (logEnabled)
                                        Log.i(TAG, "update version callback")
                                    Arrays.fill(macBuffer, 0, macBuffer.size, 0.toByte())
                                    if (offset + 2 + length - 1 < hidReadBuffer.size) {
                                        System.arraycopy(
                                            hidReadBuffer,
                                            offset + 2,
                                            macBuffer,
                                            0,
                                            length - 1
                                        )
                                        try {
                                            // Kotlin's String(bytes, offset, length) decodes the
                                            // bytes as UTF-8.
                                            var res = String(macBuffer, 0, length - 1)
                                            // Only one leading V is removed: "V1.2" becomes "1.2",
                                            // while "1.2" is kept as is.
                                            if(res.startsWith("V")){
                                                res = res.substring(1)
                                            }
                                            mVersion = res
                                            gotVersion = true
                                            notGotVersionCount = 0
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                        if (logEnabled)
                                            Log.i(TAG, "version ==$mVersion")
                                    } else {
                                        Log.e(TAG, "invalid length")
                                        return
                                    }
                                }
                                // Only marks gotMacAddress and logs the payload; the text itself
                                // is not stored.
                                REQUEST_TYPE_MAC->{
                                    gotMacAddress = true
                                    Arrays.fill(macBuffer, 0, macBuffer.size, 0.toByte())
                                    if (offset + 2 + length - 1 < hidReadBuffer.size) {
                                        System.arraycopy(
                                            hidReadBuffer,
                                            offset + 2,
                                            macBuffer,
                                            0,
                                            length - 1
                                        )
                                        try {
                                            val macAddress = String(macBuffer, 0, length - 1)
                                            Log.i(TAG,"type 6 == $macAddress")
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        Log.e(TAG, "invalid length")
                                        return
                                    }
                                }
                                REQUEST_TYPE_KEY_FRAME->{
                                    Log.i(TAG,"key frame callback")
                                }
                                REQUEST_TYPE_IP->{
                                    if (logEnabled)
                                        Log.i(TAG, "update ip callback")
                                }
                                // Stored in mSSID. Unlike the other entry types, an overlong entry
                                // here ends parsing without a log line.
                                REQUEST_TYPE_REQUEST_SSID->{
                                    if (logEnabled)
                                        Log.i(TAG, "update ssid callback")
                                    Arrays.fill(macBuffer, 0, macBuffer.size, 0.toByte())
                                    if (offset + 2 + length - 1 < hidReadBuffer.size) {
                                        System.arraycopy(
                                            hidReadBuffer,
                                            offset + 2,
                                            macBuffer,
                                            0,
                                            length - 1
                                        )
                                        try {
                                            mSSID = String(macBuffer, 0, length - 1)
                                            if (logEnabled)
                                                Log.i(TAG, "ssid =$mSSID")
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        return
                                    }
                                }
                                // Sets gotActivateCode and zeroes notGotVersionCount; the
                                // GET_ACTIVATE_CODE branch exits on gotActivateCode.
                                REQUEST_TYPE_REGISTER_CODE->{
                                    Log.i(TAG,"REQUEST_TYPE_REGISTER_CODE")
                                    Arrays.fill(macBuffer, 0, macBuffer.size, 0.toByte())
                                    if (offset + 2 + length - 1 < hidReadBuffer.size) {
                                        System.arraycopy(
                                            hidReadBuffer,
                                            offset + 2,
                                            macBuffer,
                                            0,
                                            length - 1
                                        )
                                        try {
                                            val macAddress = String(macBuffer, 0, length - 1)
                                            mActivateCode = macAddress
                                            Log.i(TAG,"type 9 activate code== $macAddress")
                                            gotActivateCode = true
                                            notGotVersionCount = 0
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        Log.e(TAG, "invalid length")
                                        return
                                    }
                                }
                                else -> {
                                    Log.i(TAG,"other requestType:$requestType")
                                }
                            }
                            // Skips the length byte plus the length bytes it counts: the type byte
                            // and the payload.
                            offset += length + 1
                        }
                        else{
                            if(logEnabled){
                                Log.e(TAG,"request length is invalid:$length, offset=$offset, inputReportSize=$inputReportSize")
                            }
                            return
                        }

                    }
                }
            }
        }

        /**
         * Waits 500 ms, then runs up to 40 rounds, 200 ms apart, of connectDevice(1000) plus one
         * more poll, until queryDeviceCallback has filled mVersion. A connect failure ends the
         * rounds early. Without a version, it builds one from bytes 13 and 14 of the last report:
         * 3 and 17 give "200.3.17", and a read of the wrong size, which zeroes the buffer, gives
         * "200.0.0". Both outcomes return to IDLE.
         */
        private fun getDeviceVersion() {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            var loopCount = 0
            while (loopCount < 40) {
                if (this.connectDevice(1000)) {
                    if (getPriviRiaStatus() && mVersion != null && !TextUtils.isEmpty(
                            mVersion
                        )
                    ) {
                        if (logEnabled)
                            Log.i(TAG, "version=$mVersion")
                        mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                        fireOnGetVersionSuccess(mVersion!!)
                        return
                    }
                }
                else{
                    if (logEnabled)
                        Log.e(TAG,"when try to get version, but connect device failed.")
                    break
                }
                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                loopCount++
            }
            if (logEnabled)
                Log.i(TAG, "request version timeout, fallback to other way.")
            val driverVersion = getHidDriverVersion()
            val appVersion = getHidAppVersion()
            val versionCode = "200.$driverVersion.$appVersion"
            mStatus = ConfigStatus.STATUS_RUNNING_IDLE
            fireOnGetVersionSuccess(versionCode)
        }

        /**
         * Runs the steps in fixed order, each with its own failure code: init -2, start -3, send
         * -4, send-done -5 and check -6, after the file check's -1. A failure fires once and ends
         * the loop, and 100 ms pass between steps. The worker is blocked here until the upgrade
         * ends.
         */
        private fun upgradeDevice() {
            fireOnUpgradeStarted()
            var ret = checkUpgradeFile()
            if (!ret) {
                mStatus = ConfigStatus.STATUS_RUNNING_IDLE
                fireOnUpgradeFailed(-1)
                return
            }
            var state = UPGRADE_STATUS_INIT
            ret = true
            var isDone = false
            while (ret) {
                when (state) {
                    UPGRADE_STATUS_INIT -> {
                        if (requestUpgradeInit()) {
                            state = UPGRADE_STATUS_START
                        } else {
                            fireOnUpgradeFailed(-2)
                            ret = false
                        }
                    }
                    UPGRADE_STATUS_START -> {
                        if (requestUpgradeStart())
                            state = UPGRADE_STATUS_SEND
                        else {
                            fireOnUpgradeFailed(-3)
                            ret = false
                        }
                    }
                    UPGRADE_STATUS_SEND -> {
                        if (requestUpgradeSend())
                            state = UPGRADE_STATUS_TR_OK
                        else {
                            fireOnUpgradeFailed(-4)
                            ret = false
                        }
                    }
                    UPGRADE_STATUS_TR_OK -> {
                        if (requestUpgradeSendDone())
                            state = UPGRADE_STATUS_CHECK
                        else {
                            fireOnUpgradeFailed(-5)
                            ret = false
                        }
                    }
                    UPGRADE_STATUS_CHECK -> {
                        if (requestUpgradeCheck())
                            state = UPGRADE_STATUS_DONE
                        else {
                            fireOnUpgradeFailed(-6)
                            ret = false
                        }
                    }
                    UPGRADE_STATUS_DONE -> {
                        ret = false
                        isDone = true
                    }
                }

                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            // Reached after any step failure as well, and it overwrites any request made during
            // the upgrade. Only reaching the DONE step reports success.
            mStatus = ConfigStatus.STATUS_RUNNING_IDLE
            if (isDone)
                fireOnUpgradeSuccess()
        }

        /**
         * Passes the raw file status byte to onUpgradeCheckProgress on each good poll and succeeds
         * at 100 or 255. count drops back to 0 after every good poll, so only about 20 failed
         * polls in a row, 100 ms apart, end it with false. A device that keeps answering with
         * other values keeps it waiting.
         */
        private fun requestUpgradeCheck(): Boolean {
            if (logEnabled)
                Log.i(TAG, "requestUpgradeCheck")
            var count = 0
            while (count < 20 && mRunning) {
                if (getPriviRiaStatus()) {
                    val status = getHidFileStatus()
                    if (logEnabled)
                        Log.i(TAG, "updating:$status")
                    fireOnUpgradeCheckProgress(status)
                    if (status == 100 || status == 255)
                        return true
                    count = 0
                } else {
                    if (logEnabled)
                        Log.i(TAG, "not ready")
                }
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                count++
            }
            return false
        }

        /**
         * Each of the five tries counts whether or not its poll succeeds, and failed polls do not
         * sleep, so five quick failures end it. Success needs a file status of 255 on the poll
         * after the package; the read inside sendHidFunctionPackage is not the one checked.
         */
        private fun requestUpgradeSendDone(): Boolean {
            if (logEnabled)
                Log.i(TAG, "going to request upgrade send done.")
            var count = 0
            while (count < 5 && mRunning) {
                if (getPriviRiaStatus()) {
                    val buf = ByteArray(5)
                    buf[0] = 4
                    buf[1] = 3
                    buf[2] = 0x00
                    sendHidFunctionPackage(buf, buf.size)
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    getPriviRiaStatus()
                    if (getHidFileStatus() == 0xFF)
                        return true
                }

                count++
            }
            return false
        }

        /**
         * Streams the file in chunks of the buffer size minus 4: 102396 bytes with the 102400-byte
         * buffer, or 2 MiB minus 4 for dongleType 2. Each chunk carries 4 and 2 in bytes 0 and 1,
         * keeps bytes 2 and 3 at 0 from allocation, and has file data from byte 4. A chunk is sent
         * only when the last report shows a free buffer. Reaching end of file returns true.
         */
        private fun requestUpgradeSend(): Boolean {
            if (logEnabled)
                Log.i(TAG, "going to request upgrade send.")
            val upgradeBuffer =
                ByteArray(if (dongleType == 2) 2 * 1024 * 1024 else 25 * 4096)
            val filePath = mUpgradeFilePath
            // mUpgradeFilePath was already checked by checkUpgradeFile. fileSize is read once,
            // before streaming starts.
            val upgradeFile = File(filePath!!)
            val fileSize = upgradeFile.length()

            try {
                BufferedInputStream(FileInputStream(File(filePath))).use { `is` ->
                    // the wait counter restarts after every chunk that was sent
                    var count = 0
                    var readSize: Int
                    var totalSize = 0L
                    while (mRunning) {
                        if (isHidReady()) {
                            // An empty file reads -1 here on the first try, so the progress
                            // division never runs with a fileSize of 0.
                            readSize = `is`.read(upgradeBuffer, 4, upgradeBuffer.size - 4)
                            if (readSize > 0) {
                                upgradeBuffer[0] = 4
                                upgradeBuffer[1] = 2

                                sendHidFunctionPackage(upgradeBuffer, readSize + 4)
                                totalSize += readSize
                                count = 0

                                if (logEnabled)
                                    Log.i(
                                        TAG,
                                        "readSize=" + readSize + ", written=" + totalSize + ", length=" + fileSize
                                    )
                                // Example: a 204800-byte file reports 102396 * 100 / 204800 = 49
                                // after the first chunk, 99 after the second, and 100 after the
                                // final 8 bytes.
                                fireOnUpgradeInProgress((totalSize * 100 / fileSize).toInt())
                            } else {
                                Log.e(TAG, "read file failed")
                                return true
                            }
                        } else {
                            // Each miss sleeps 5 ms and polls again, so 1000 misses in a row take
                            // at least 5 s. Any sent chunk resets the count.
                            if (++count == 1000) {
                                Log.e(TAG, "get hid status timeout.")
                                return false
                            } else {
                                Thread.sleep(5)
                                getPriviRiaStatus()
                            }
                        }
                    }
                    return true
                }
            } catch (e: IOException) {
                return false
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Tries up to five times. Success comes once the file status reads 0 on the poll that
         * follows the package, and failed polls do not sleep between tries.
         */
        private fun requestUpgradeInit(): Boolean {
            if (logEnabled)
                Log.i(TAG, "going to request upgrade init.")
            var count = 0
            while (count < 5 && mRunning) {
                if (getPriviRiaStatus()) {
                    val buf = ByteArray(5)
                    buf[0] = 3
                    buf[1] = 4
                    buf[2] = 3
                    buf[3] = 0x00
                    sendHidFunctionPackage(buf, buf.size)
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    getPriviRiaStatus()
                    if (getHidFileStatus() == 0)
                        return true
                }

                count++
            }
            return false
        }

        /**
         * Uses a 4-byte package and a 200 ms wait. count is reset after every good poll that does
         * not show status 1, so only five failed polls in a row end it with false.
         */
        private fun requestUpgradeStart(): Boolean {
            if (logEnabled)
                Log.i(TAG, "going to request upgrade start")
            var count = 0
            while (count < 5 && mRunning) {
                if (logEnabled)
                    Log.i(TAG, "loop the $count time")
                if (getPriviRiaStatus()) {
                    val buf = ByteArray(4)
                    buf[0] = 4
                    buf[1] = 1
                    buf[2] = 0x00
                    sendHidFunctionPackage(buf, buf.size)
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    getPriviRiaStatus()
                    val status = getHidFileStatus()
                    if (logEnabled)
                        Log.i(TAG, "file status=$status")
                    if (status == 1)
                        return true
                    count = 0
                }

                count++
            }
            return false
        }

        /**
         * Checks only that the file exists and is readable, so an empty file passes here.
         */
        private fun checkUpgradeFile(): Boolean {
            if (logEnabled)
                Log.i(TAG, "upgrade file=$mUpgradeFilePath")
            val filePath = mUpgradeFilePath
            val upgradeFile = File(filePath!!)
            return upgradeFile.exists() && upgradeFile.canRead()

        }

        /**
         * After the 4-byte header, ssid, pwd and targetIp are written in turn as their UTF-8
         * bytes, then hidden adds the two bytes 1, 1. Example: ssid "ab" takes 03 'a' 'b' 00. The
         * total is the three UTF-8 sizes + 10, plus 2 when hidden, and must fit the 64-byte
         * buffer: at most 54 string bytes, or 52 with hidden. Longer input throws
         * ArrayIndexOutOfBoundsException, which the catch below logs, and nothing is sent.
         */
        private fun doConfig() {
            if (logEnabled)
                Log.i(TAG, "going to config device.")
            val buf = ByteArray(64)
            Arrays.fill(buf, 0x00.toByte())
            buf[0] = 3
            buf[1] = 1
            buf[2] = 0x00
            var position = 4

            try {
                // A null configInfo sends nothing, yet run still moves on to CONFIG_AFTER and
                // waits for confirmation.
                val configInfo = this.configInfo
                if (configInfo != null) {
                    // each field is written as a length byte followed by its bytes
                    val ssid = configInfo.ssid.toByteArray()
                    // The extra 1 in the length byte and in the position step covers the zero byte
                    // left after each string by the fill.
                    buf[position++] = (ssid.size + 1).toByte()
                    System.arraycopy(ssid, 0, buf, position, ssid.size)
                    position += ssid.size + 1
                    val pwd = configInfo.pwd.toByteArray()
                    buf[position++] = (pwd.size + 1).toByte()
                    System.arraycopy(pwd, 0, buf, position, pwd.size)
                    position += pwd.size + 1
                    val ip = configInfo.targetIp.toByteArray()
                    buf[position++] = (ip.size + 1).toByte()
                    System.arraycopy(ip, 0, buf, position, ip.size)
                    position += ip.size + 1

                    if (configInfo.hidden) {
                        buf[position++] = 1
                        buf[position++] = 1
                    }
                    // Sends position bytes only. Since 64 is below every output payload limit, the
                    // settings always go out as a single 0xFE report.
                    sendHidFunctionPackage(buf, position)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e(TAG, "config info too long for one report")
            }

        }

        /**
         * Reads into the shared hidReadBuffer, which every getter and queryDeviceCallback then
         * use. A read of any other size leaves the buffer all zeros, so the getters then return 0.
         * A full report whose first byte is wrong keeps its data but still returns false.
         */
        private fun readInputReport(): Boolean {
            Log.i(TAG,"readInputReport")
            Arrays.fill(this.hidReadBuffer, 0x00.toByte())
            val ret =
                dataCommunicator.readData(hidReadBuffer, inputReportSize)
            Log.i(TAG,"readInputReport size ${ret}")
            // ret is nullable, and a null result counts as a failed read.
            if (ret != null && ret == inputReportSize) {
                Log.i(TAG,"readInputReport hidReadBuffer $hidReadBuffer[OFFSET_REPORT_ID]")
                return hidReadBuffer[OFFSET_REPORT_ID] == REPORT_ID
            } else {
                Arrays.fill(this.hidReadBuffer, 0x00.toByte())
            }
            return false
        }

        /**
         * Frames one output report: the 4-byte header, then len bytes of buf starting at offset,
         * then zero padding up to outputReportSize. It returns false only when the payload exceeds
         * outputReportSize - 4, and true once writeData has been called, whatever that call did.
         * Example: lenOrIdx 300 puts 0x01 and 0x2C in bytes 2 and 3.
         */
        private fun writeHideCommandPackage(
            type: Byte,
            lenOrIdx: Int,
            buf: ByteArray?,
            offset: Int,
            len: Int
        ): Boolean {
            Log.i(TAG,"writeHideCommandPackage $len $outputReportSize")
            if (len + 4 > outputReportSize)
                return false


            // The fill keeps bytes from a longer earlier payload out of this report's padding.
            Arrays.fill(this.outputBuffer, 0x00.toByte())
            // header: report id, command type, big-endian length or index
            this.outputBuffer[0] = 1
            this.outputBuffer[1] = type
            this.outputBuffer[2] = (lenOrIdx shr 8 and 0xFF).toByte()
            this.outputBuffer[3] = (lenOrIdx and 0xFF).toByte()
            if (buf != null)
                System.arraycopy(
                    buf,
                    offset,
                    this.outputBuffer,
                    4,
                    len
                )

            dataCommunicator.writeData(outputBuffer, outputReportSize);
            return true
        }

        /**
         * Sent whenever queryDeviceCallback sees a nonzero status, before that status is compared
         * with requestStatus.
         */
        private fun clearVariables() {
            val buf = ByteArray(5)
            buf[0] = 3
            buf[1] = 4
            buf[2] = 2
            buf[3] = 0x00
            sendHidFunctionPackage(buf, buf.size)
        }

        /**
         * Shares its first two bytes, 3 and 6, with requestDeviceMac and requestRegisterCode; only
         * the third byte differs.
         */
        private fun requestDeviceCallback() {
            if (logEnabled)
                Log.i(TAG, "requestDeviceCallback")
            val buf = ByteArray(5)
            buf[0] = 3
            buf[1] = 6
            buf[2] = 1
            buf[3] = 0x00
            sendHidFunctionPackage(buf, buf.size)
        }

        private fun requestDeviceMac() {
            if (logEnabled)
                Log.i(TAG, "requestDeviceMac")
            val buf = ByteArray(5)
            buf[0] = 3
            buf[1] = 6
            buf[2] = 2
            buf[3] = 0x00
            sendHidFunctionPackage(buf, buf.size)
        }

        /**
         * GET_ACTIVATE_CODE sends this in place of requestDeviceCallback.
         */
        private fun requestRegisterCode() {
            Log.i(TAG, "requestRegisterCode")
            val buf = ByteArray(5)
            buf[0] = 3
            buf[1] = 6
            buf[2] = 5
            buf[3] = 0x00
            sendHidFunctionPackage(buf, buf.size)
        }

        /**
         * A payload that fits one report goes out as 0xFE with its byte count. Longer ones go as
         * 0xFD first and 0xFC for each middle part, both carrying how many reports still follow,
         * then 0xFB last, carrying its own byte count. Example: 102400 bytes with a 2048-byte
         * output report (2044 per part) make 51 reports: 0xFD with 50, 0xFC with 49 down to 1,
         * then 0xFB with 200 bytes. Afterwards it waits by dongle type and reads one input report
         * into hidReadBuffer, and it always returns true.
         */
        private fun sendHidFunctionPackage(buf: ByteArray, len: Int): Boolean {
            // split the payload over as many output reports as needed
            val maxLen = outputReportSize - 4
            val totalIndex = (len - 1) / maxLen
            val totalCount = totalIndex + 1
            var offset = 0
            var length = 0
            for (i in 0 until totalCount) {
                if (totalCount == 1) {
                    length = len
                    writeHideCommandPackage(0xFE.toByte(), length, buf, 0, length)
                }
                else {
                    if (i == 0){
                        writeHideCommandPackage(
                            0xFD.toByte(),
                            totalCount - i - 1,
                            buf,
                            offset,
                            maxLen
                        )
                    }
                    else if (i == totalIndex) {
                        // len % maxLen is 0 when the payload is an exact multiple of maxLen, and
                        // then the last part is full.
                        length = len % maxLen
                        if (length == 0)
                            length = maxLen
                        writeHideCommandPackage(
                            0xFB.toByte(),
                            length,
                            buf,
                            offset,
                            length
                        )
                        // continue skips the offset step, which is not needed after the last part.
                        continue
                    }
                    else{
                        writeHideCommandPackage(
                            0xFC.toByte(),
                            totalCount - i - 1,
                            buf,
                            offset,
                            maxLen
                        )
                    }
                    offset += maxLen;
                }
            }
            if(dongleType == 3){
                Thread.sleep(2)
            }
            else if(dongleType == 2){
                Thread.sleep(INTERVAL_1109_WRITE)
            }
            readInputReport();
            return true
        }
    }


    companion object {

        private const val TAG = "DongleCommunicator"

        /**
         * Input report sizes by dongleType: 2 uses the 1109 size, 3 the CT200 size, and any other
         * value the 3036 size.
         */
        private const val INPUT_REPORT_SIZE_1109 = 1024
        private const val INPUT_REPORT_SIZE_CT200 = 128
        private const val INPUT_REPORT_SIZE_3036 = 64

        /**
         * Output report sizes, chosen by the same dongleType mapping. Each report carries 4 header
         * bytes, so the payload limit is the size minus 4.
         */
        private const val OUTPUT_REPORT_SIZE_1109 = 1024
        private const val OUTPUT_REPORT_SIZE_CT200 = 512
        private const val OUTPUT_REPORT_SIZE_3036 = 2048

        //1109 write report delay
        private const val INTERVAL_1109_WRITE = 5L
        private const val MAX_INPUT_REPORT_SIZE = 1024
        /**
         * outputBuffer is allocated with this, the largest of the three output sizes.
         */
        private const val MAX_OUTPUT_REPORT_SIZE = 2048


        /**
         * Entry types in the callback area read by queryDeviceCallback. Payloads are read only for
         * VERSION, MAC, REQUEST_SSID and REGISTER_CODE; the rest are only logged.
         */
        private const val REQUEST_TYPE_KEY_FRAME = 1
        private const val REQUEST_TYPE_UPDATE_RESOLUTION = 2
        private const val REQUEST_TYPE_REQUEST_SSID = 3
        private const val REQUEST_TYPE_IP = 4
        private const val REQUEST_TYPE_VERSION = 5
        private const val REQUEST_TYPE_MAC = 6
        private const val REQUEST_TYPE_REGISTER_CODE = 9


        private const val SIZE_OF_OVLP = 8

        /**
         * Wait in milliseconds between a successful open and the first poll.
         */
        private const val INTERVAL_BEFORE_START = 4000L

        /**
         * Byte positions within an input report, as read by the getters and by readInputReport.
         */
        private const val OFFSET_REPORT_ID = 0
        private const val OFFSET_BUF0_STATUS = 1
        private const val OFFSET_BUF1_STATUS = 2
        private const val OFFSET_BUF_INDEX = 3
        private const val OFFSET_APP_STATUS = 4
        private const val OFFSET_CFG_STATUS = 5
        private const val OFFSET_SYNC_STATUS = 6
        private const val OFFSET_FILE_STATUS = 7
        private const val OFFSET_DRIVER_VERSION = 13

        /**
         * Byte 14 serves both as the app version in the fallback string and as the callback
         * status, which queryDeviceCallback reads by its literal index.
         */
        private const val OFFSET_APP_VERSION = 14
        private const val OFFSET_RES_STATUS = 14
        private const val OFFSET_RES_OFFSET = 16


        /**
         * Step values for upgradeDevice's local state machine; the steps it runs go in increasing
         * order from INIT to DONE.
         */
        private const val UPGRADE_STATUS_INIT = 1
        private const val UPGRADE_STATUS_START = 2
        private const val UPGRADE_STATUS_SEND = 3
        private const val UPGRADE_STATUS_TR_OK = 4
        private const val UPGRADE_STATUS_CHECK = 5
        private const val UPGRADE_STATUS_DONE = 6
        private const val UPGRADE_STATUS_ERROR = 7


        /**
         * readInputReport accepts a report only when byte 0 equals this. writeHideCommandPackage
         * also puts 1 in byte 0 of every output report.
         */
        private const val REPORT_ID: Byte = 1
    }

}

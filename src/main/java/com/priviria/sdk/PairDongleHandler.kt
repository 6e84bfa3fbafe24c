/*
 * Watches USB broadcasts for a small set of supported dongles, asks for permission, finds the HID
 * interface's interrupt endpoints and hands a DongleCommunicator a DataCommunicateInterface that
 * reads and writes through them. Control flows attach broadcast → isValidUSB →
 * requestDevicePermission → permission broadcast (or an existing grant) →
 * readyCommunicationWithDevice → initEndPoint → DongleCommunicator.start. mUsbDevice is the shared
 * marker of the device in use: it is set when a session starts and cleared on detach or when
 * onStart finds the device gone, which also stops and drops the communicator. onStart must run
 * before onStop and before any permission request, since it creates the receiver and the
 * PendingIntent. Communicator callbacks are relayed to pairDongleListener through configListener.
 */
package com.priviria.sdk

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import com.priviria.sdk.internal.DataCommunicateInterface
import com.priviria.sdk.internal.DongleCommunicator

class PairDongleHandler(private val context: Context) {

    companion object {
        private const val DEBUG: Boolean = true
        private val TAG = "PairDongle"
        /**
         * The same action is put on the PendingIntent and in the receiver's filter, so permission
         * results come back to USBDongleReceiver.
         */
        private val ACTION_USB_PERMISSION = "com.rennovex.usbandisplaymanager.USB_PERMISSION"
    }

    /**
     * Created only in onStart, so calling onStop before onStart throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUsbReceiver: USBDongleReceiver
    private var mPermissionIntent: PendingIntent? = null
    /**
     * initEndPoint fills this and the next two fields, and openDevice refuses to open unless all
     * three are non-null.
     */
    private var mUsbEndPointIn: UsbEndpoint? = null
    private var mUsbEndPointOut: UsbEndpoint? = null
    private var mUsbInterface: UsbInterface? = null
    /**
     * Non-null means a session is in use, and attach and permission events for other devices are
     * then ignored.
     */
    private var mUsbDevice: UsbDevice? = null
    private var mUsbManager: UsbManager? = null
    /**
     * Opened in openDevice and released in closeDevice; when it is null, readData and writeData
     * return null.
     */
    private var mUsbDeviceConnection: UsbDeviceConnection? = null

    /**
     * When null, communicator events are only logged.
     */
    var pairDongleListener: IPairDongleListener? = null

    /**
     * Stays 1 unless readyCommunicationWithDevice matches a known vid/pid, and is passed to the
     * DongleCommunicator constructor.
     */
    private var dongleType = 1 // default
    private var dongleCommunicator: DongleCommunicator? = null

    init {
        // The safe cast leaves this null if the service is not a UsbManager, and later !! uses
        // would then throw.
        mUsbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager
    }

    /**
     * onStart may called by activity or fragment, use pendingIntent to do operations,
     * need call onStart first before any available operation
     */
    fun onStart() {
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
        // FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the intent
        // when it fires the permission result.
        mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, intent,
            PendingIntent.FLAG_MUTABLE)
        val usbFilter = IntentFilter(ACTION_USB_PERMISSION)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        mUsbReceiver = USBDongleReceiver()
        // From S on, the receiver is registered with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(mUsbReceiver, usbFilter)
        }
        // A detach may have been missed while the receiver was unregistered.
        val device = mUsbDevice
        // containsValue checks the stored device against the devices now listed; if the manager is
        // null, the `!= true` test also treats the device as gone and ends the session.
        if (device != null && mUsbManager?.deviceList?.containsValue(device) != true) {
            mUsbDevice = null
            dongleCommunicator?.stop()
            dongleCommunicator = null
        }
    }

    /**
     * Unregistering a receiver that is not registered, such as on a second onStop, throws
     * IllegalArgumentException.
     */
    fun onStop() {
        context.unregisterReceiver(mUsbReceiver)
    }

    /**
     * Does nothing until a device is ready; the result arrives through
     * onRequestVersionInfoSuccess.
     */
    fun requestVersion() {
        dongleCommunicator?.requestVersion()
    }

    fun requestConfigure(info: ConfigInfo) {
        // Copies the public ConfigInfo field by field into the communicator's own ConfigInfo type.
        dongleCommunicator?.requestConfig(DongleCommunicator.ConfigInfo(
            info.ssid, info.pwd, info.ip, info.hidden
        ))
    }

    fun requestUpgrade(path: String) {
        // The path is passed as is; progress and outcome come back through the onUpgradeDongle
        // callbacks.
        dongleCommunicator?.requestUpgrade(path)
    }

    /**
     * Inner, so it can read and change the handler's USB fields; it handles permission results,
     * attaches and detaches.
     */
    private inner class USBDongleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            val action = intent.action ?: return
            if (DEBUG)
                Log.d(TAG, "action=${action}")
            if (ACTION_USB_PERMISSION == action) {
                if (DEBUG)
                    Log.d(TAG, "onReceive: enter action")
                // Locks the receiver instance, which registration creates once per onStart.
                synchronized(this) {
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    if (usbDevice != null) {
                        // A grant needs all three: the broadcast says granted, the vid/pid is on
                        // the allow list, and the manager confirms permission.
                        val isGrant = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) &&
                                isValidUSB(usbDevice) && mUsbManager?.hasPermission(usbDevice) == true
                        if (isGrant) {
                            if (DEBUG)
                                Log.d(TAG, "获取权限成功")
                            // Only the first granted device starts a session, and later grants are
                            // ignored while one is in use.
                            if (mUsbDevice == null) {
                                readyCommunicationWithDevice(usbDevice)
                            }
                        } else {
                            Log.i(TAG, "获取权限失败：" + usbDevice.deviceName)
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                if (DEBUG)
                    Log.d(TAG, "onReceive: new devices in")
                synchronized(this) {
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    if (usbDevice != null) {
                        // Only allow-listed devices lead to a permission request, and only when no
                        // device is in use.
                        if (isValidUSB(usbDevice)) {
                            if (mUsbDevice == null) {
                                if (DEBUG)
                                    Log.d(TAG, "onReceive: 有设备接入")
                                requestDevicePermission(usbDevice)
                            }
                        } else {
                            Log.w(TAG, "not target usb device")
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                if (DEBUG)
                    Log.d(TAG, "onReceive: has devices out")
                synchronized(this) {
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    if (usbDevice != null) {
                        if (DEBUG)
                            Log.d(TAG, "onReceive: ${mUsbDevice != null}")
                        // Only a detach of the device in use ends the session: the communicator is
                        // stopped and then dropped.
                        if (mUsbDevice != null && mUsbDevice == usbDevice) {
                            if (DEBUG)
                                Log.d(TAG, "onReceive: 是该设备拔出了" + (mUsbDevice == usbDevice))
                            mUsbDevice = null
                            dongleCommunicator?.stop()
                            dongleCommunicator = null
                        } else {
                            if (DEBUG)
                                Log.d(TAG, "onReceive: mUsbDevice is null or is not mUsbDevice")
                        }
                    }
                }
            }
        }
    }

    /**
     * mUsbDevice is set before initEndPoint because initEndPoint reads it. For example, vid 0xefef
     * with pid 0x37 passes isValidUSB but matches none of the branches below, so dongleType stays
     * 1.
     */
    private fun readyCommunicationWithDevice(usbDevice: UsbDevice) {
        Log.d(TAG, "readyCommunicationWithDevice: vid=" + usbDevice.vendorId + " pid=" + usbDevice.productId)
        mUsbDevice = usbDevice
        // determine dongle type first
        dongleType = 1
        if (usbDevice.vendorId == 0xefef && usbDevice.productId == 0x38) {
            Log.i(TAG, "1109 dongle")
            dongleType = 2
        } else if (usbDevice.vendorId == 0x2e5a && usbDevice.productId == 0xe137) {
            Log.i(TAG, "MZ dongle")
            dongleType = 2
        } else if (usbDevice.vendorId == 0xefef && usbDevice.productId == 0x39) {
            Log.i(TAG, "CT200 dongle")
            dongleType = 3
        }
        initEndPoint()
        // The communicator receives the USB bridge and the listener before start(context), so its
        // callbacks reach configListener.
        dongleCommunicator = DongleCommunicator(dongleType, communicateInterface).apply {
            setConfigListener(configListener)
        }
        dongleCommunicator?.start(context)
        Log.i(TAG, "end of readyCommunicationWithDevice")
    }

    /**
     * Bridges the communicator to USB. The communicator calls openDevice, read and write, and
     * closeDevice; the read and write calls use bulkTransfer on the interrupt endpoints with a
     * 1000 ms timeout.
     */
    private val communicateInterface: DataCommunicateInterface = object : DataCommunicateInterface {
        override fun openDevice(): Boolean {
            Log.i(TAG, "mUsbInterface=$mUsbInterface, mUsbEndPointIn=$mUsbEndPointIn, mUsbEndPointOut=$mUsbEndPointOut")
            if (mUsbInterface != null && mUsbEndPointIn != null && mUsbEndPointOut != null) {
                try {
                    // claimInterface with force=true detaches any kernel driver holding the
                    // interface.
                    mUsbDeviceConnection = mUsbManager!!.openDevice(mUsbDevice)
                    if (mUsbDeviceConnection != null && mUsbDeviceConnection!!.claimInterface(mUsbInterface, true)) {
                        Log.d(TAG, "initEndPoint: claim interface success")
                        return true
                    } else {
                        Log.e(TAG, "claim interface failed")
                        // On a failed claim, the connection is closed and cleared so writeData and
                        // readData see null.
                        mUsbDeviceConnection?.close()
                        mUsbDeviceConnection = null
                    }
                } catch (ex: Exception) {
                    // Exceptions are logged only by their message, and the method then returns
                    // false.
                    ex.message?.let { Log.e(TAG, it) }
                }
            }
            return false
        }

        override fun writeData(buf: ByteArray?, length: Int): Int? {
            // Returns null with no connection; otherwise returns the byte count, or a negative
            // value if the transfer fails.
            return mUsbDeviceConnection?.bulkTransfer(mUsbEndPointOut, buf, length, 1000)
        }

        override fun readData(buf: ByteArray?, length: Int): Int? {
            return mUsbDeviceConnection?.bulkTransfer(mUsbEndPointIn, buf, length, 1000)
        }

        override fun closeDevice() {
            // The interface is released before the connection is closed.
            mUsbDeviceConnection?.releaseInterface(mUsbInterface)
            mUsbDeviceConnection?.close()
            mUsbDeviceConnection = null
        }
    }

    /**
     * Relays most events to pairDongleListener; open-device results, check progress and
     * activate-code results are only logged.
     */
    private var configListener: DongleCommunicator.IConfigListener = object : DongleCommunicator.IConfigListener {
        override fun onOpenDeviceSuccess() {
            Log.d(TAG, "onOpenDeviceSuccess")
        }

        override fun onOpenDeviceFailed() {
            Log.w(TAG, "onOpenDeviceFailed, something wrong")
        }

        override fun onDeviceDetached() {
            Log.d(TAG, "onDeviceDetached, do nothing")
            pairDongleListener?.onDeviceDetached()
        }

        override fun onDeviceConnected() {
            Log.d(TAG, "onDeviceConnected, can request version or configure")
            pairDongleListener?.onDeviceConnected()
        }

        override fun onRequestVersionInfoSuccess(version: String) {
            Log.d(TAG, "onRequestVersionInfoSuccess:$version")
            pairDongleListener?.onRequestVersionInfoSuccess(version)
        }

        override fun onUpgradeDeviceStarted() {
            Log.d(TAG, "onUpgradeDeviceStarted")
            pairDongleListener?.onUpgradeDongleStarted()
        }

        override fun onUpgradeDeviceInProgress(progress: Int) {
            Log.d(TAG, "onUpgradeDeviceInProgress:$progress")
            pairDongleListener?.onUpgradeDongleInProgress(progress)
        }

        override fun onUpgradeCheckProgress(progress: Int) {
            Log.d(TAG, "onUpgradeCheckProgress:$progress")
        }

        override fun onUpgradeDeviceSuccess() {
            Log.d(TAG, "onUpgradeDeviceSuccess")
            pairDongleListener?.onUpgradeDongleSuccess()
        }

        override fun onUpgradeDeviceFailed(errorCode: Int) {
            Log.d(TAG, "onUpgradeDeviceFailed:$errorCode")
            pairDongleListener?.onUpgradeDongleFailed(errorCode)
        }

        override fun onConfigDeviceSuccess() {
            Log.d(TAG, "onConfigDeviceSuccess")
            pairDongleListener?.onConfigureDongleSuccess()
        }

        override fun onConfigDeviceFailed(errorCode: Int) {
            Log.d(TAG, "onConfigDeviceFailed:$errorCode")
            pairDongleListener?.onConfigureDongleFailed(errorCode)
        }

        override fun onGetActivateCodeSuccess(code: String) {
            Log.d(TAG, "onGetActivateCodeSuccess:$code")
        }

        override fun onGetActivateCodeFailed() {
            Log.d(TAG, "onGetActivateCodeFailed")
        }
    }

    private fun requestDevicePermission(usbDevice: UsbDevice) {
        // With permission already held, the session starts at once; otherwise the user is asked,
        // and the answer arrives as an ACTION_USB_PERMISSION broadcast. This needs
        // mPermissionIntent from onStart.
        if (mUsbManager!!.hasPermission(usbDevice)) {
            //有权限，那么打开
            Log.d(TAG, "requestUsbPermission: usbdevice has permission")
            if (mUsbDevice == null) readyCommunicationWithDevice(usbDevice)
        } else {
            //没有权限，询问用户是否授予权限
            Log.d(TAG, "requestUsbPermission: usbdevice has not permission")
            mUsbManager!!.requestPermission(usbDevice, mPermissionIntent)
        }
    }

    /**
     * Takes the first interface of class HID, then scans its interrupt-type endpoints. The last
     * OUT and the last IN endpoint found are kept; if any is missing, openDevice later returns
     * false.
     */
    private fun initEndPoint() {
        if (mUsbDevice != null) {
            val interfaceCount = mUsbDevice!!.interfaceCount
            Log.d(TAG, "initEndPoint: interface count=$interfaceCount")
            for (i in 0 until interfaceCount) {
                val usbInterface = mUsbDevice!!.getInterface(i)
                if (DEBUG) Log.d(TAG, "usbClass = " + usbInterface.interfaceClass)
                if (DEBUG) Log.d(TAG, "usbSubClass = " + usbInterface.interfaceSubclass)
                if (DEBUG) Log.d(TAG, "usbProtocol = " + usbInterface.interfaceProtocol)
                // if it's HID interface
                if (UsbConstants.USB_CLASS_HID == usbInterface.interfaceClass) {
                    Log.d(TAG, "initEndPoint: find hid interface")
                    mUsbInterface = usbInterface
                    break
                }
            }
            if (mUsbInterface != null) {
                val endpointCount = mUsbInterface!!.endpointCount
                Log.d(TAG, "initEndPoint: endpoint count=$endpointCount")
                for (i in 0 until endpointCount) {
                    val usbEndpoint = mUsbInterface!!.getEndpoint(i)
                    if (usbEndpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                        if (usbEndpoint.direction == UsbConstants.USB_DIR_OUT) {
                            Log.d(TAG, "initEndPoint: find out end point,max packet size=" + usbEndpoint.maxPacketSize)
                            mUsbEndPointOut = usbEndpoint
                        } else if (usbEndpoint.direction == UsbConstants.USB_DIR_IN) {
                            Log.d(TAG, "initEndPoint: find int end point,max packet size=" + usbEndpoint.maxPacketSize)
                            mUsbEndPointIn = usbEndpoint
                        }
                    }
                }
            }
        }
    }

    /**
     * Allow list of four vid/pid pairs; pid 0x37 is accepted here even though
     * readyCommunicationWithDevice gives it no special dongleType.
     */
    private fun isValidUSB(usbDevice: UsbDevice): Boolean {
        val pid = usbDevice.productId
        val vid = usbDevice.vendorId

        Log.d(TAG, "pid=$pid, vid=$vid")
        if (pid == 0x38 && vid == 0xefef) {
            return true
        }

        if (pid == 0x37 && vid == 0xefef) {
            return true
        }

        if (pid == 0x39 && vid == 0xefef) {
            return true
        }

        if (pid == 0xe137 && vid == 0x2e5a) {
            return true
        }

        return false
    }

    /**
     * Mirrors the relayed configListener events; upgrade and configure failures carry the
     * communicator's error code unchanged.
     */
    interface IPairDongleListener {
        fun onDeviceDetached()
        fun onDeviceConnected()
        fun onRequestVersionInfoSuccess(version: String)
        fun onUpgradeDongleStarted()
        fun onUpgradeDongleInProgress(progress: Int)
        fun onUpgradeDongleSuccess()
        fun onUpgradeDongleFailed(error: Int)
        fun onConfigureDongleSuccess()
        fun onConfigureDongleFailed(error: Int)
    }
}

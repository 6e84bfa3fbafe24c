/*
 * Callback that receives each QRCodeView state change as a QRCodeStatus.
 */
package com.gartanix.mswhiteboardsdk.view

interface QRCodeViewInterface {
    fun onQRCodeStatusChanged(status: QRCodeStatus)
}

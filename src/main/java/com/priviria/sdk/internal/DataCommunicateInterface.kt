/*
 * Declares a contract for opening, closing, and exchanging byte buffers with a device.
 */
package com.priviria.sdk.internal

interface DataCommunicateInterface {
    fun openDevice(): Boolean
    fun closeDevice()
    fun writeData(buf: ByteArray?, length: Int): Int?
    fun readData(buf: ByteArray?, length: Int): Int?
}

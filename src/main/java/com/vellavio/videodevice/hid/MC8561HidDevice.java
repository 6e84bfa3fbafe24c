/*
 * Wraps a USB video device whose commands travel over its HID interface. getInstance accepts only
 * vendor 0x2E5A with one of three product ids whose first configuration has both a video and a HID
 * interface. The constructor then picks the HID interface and one OUT and one IN endpoint, and
 * throws IllegalArgumentException when any is missing, which getInstance logs before returning
 * null. Writes and reads return false until setConnection supplies a connection, and isConnected
 * claims the interface again on every call.
 */
package com.vellavio.videodevice.hid;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.vellavio.utils.LogUtil;

public class MC8561HidDevice extends MC8561Device {
	protected UsbDevice usbDevice;
	protected UsbDeviceConnection connection;
	protected UsbInterface usbInterface;
	/**
	 * Both endpoints come from getHidEndpoint, which selects them only by direction: OUT for
	 * writing, IN for reading.
	 */
	protected UsbEndpoint hidEndpointWrite, hidEndpointRead;

	public MC8561HidDevice(UsbDevice usbDevice) throws IllegalArgumentException{
		super();
		this.usbDevice = usbDevice;
		this.usbInterface = getUsbInterface(usbDevice);
		if (this.usbInterface == null) {
			throw new IllegalArgumentException("do not find hid Interface");
		}
		
		hidEndpointWrite = getHidEndpoint(usbInterface, true);
		if (hidEndpointWrite == null) {
			throw new IllegalArgumentException("do not find hid Endpoint write");
		}
		
		hidEndpointRead = getHidEndpoint(usbInterface, false);
		if (hidEndpointRead == null) {
			throw new IllegalArgumentException("do not find hid Endpoint read");
		}
	}

	@Override
	public void setConnection(UsbDeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public boolean isConnected() {
		if (connection == null){
			return false;
		}
		// The true flag forces the claim, detaching a kernel driver if one holds the interface, so
		// each isConnected call can take the interface over.
		if (!claimInterface(connection, usbInterface)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean writeData(byte[] data) {
		if(connection == null){
			return false;
		}
		// bulkTransfer returns the byte count or a negative value on failure, so a transfer of
		// zero bytes still reports success; sends time out after 500 ms.
		int ret = connection.bulkTransfer(hidEndpointWrite, data, data.length, 500); // 阻塞发送
		return ret >= 0;
	}

	@Override
	public boolean readData(byte[] data) {
		// Reads without an explicit timeout wait at most 100 ms.
		return readData(data,100);
	}
	@Override
	public boolean readData(byte[] data, int timeout) {
		if(connection == null){
			return false;
		}
		// At most data.length bytes land in data, and the count is dropped, so a short read also
		// returns true.
		int ret = connection.bulkTransfer(hidEndpointRead, data, data.length, timeout); // 阻塞接收
		return  ret >= 0;
	}

	public UsbDevice getUsbDevice() {
		return usbDevice;
	}

	private static boolean containVideoHid(UsbDevice usbDevice) {
		boolean containVideo = false;
		boolean containHid = false;

		// Only the first configuration is inspected, the same one getUsbInterface later searches.
		UsbConfiguration uc = usbDevice.getConfiguration(0);
		for (int i = 0; i < uc.getInterfaceCount(); i++) {
			UsbInterface usbInterface = uc.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
				containVideo = true;
			} else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
				containHid = true;
			}
		}
		// Both classes must be present; for example, a device exposing only a HID interface
		// returns false here.
		return containVideo && containHid;
	}
	// 获得HID接口
	protected synchronized UsbInterface getUsbInterface(UsbDevice usbDevice) {
		if (usbDevice == null) {
			return null;
		}
		UsbInterface hidInterface = null;
		UsbConfiguration uc = usbDevice.getConfiguration(0);
		if (uc == null) {
			return null;
		}
		// The first HID-class interface wins; null comes back when there is none.
		for (int i = 0; i < uc.getInterfaceCount(); i++) {
			UsbInterface usbInterface = uc.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
				hidInterface = usbInterface;
				return hidInterface;
			}
		}
		return hidInterface;
	}

	public static IVideoDevice getInstance(UsbDevice usbDevice) {
		try {
			// containVideoHid runs last, so configurations are scanned only for matching ids.
			if (usbDevice.getVendorId() == 0x2E5A
					&& ((usbDevice.getProductId() == 0xE861) || (usbDevice.getProductId() == 0xEA38)||(usbDevice.getProductId() == 0xEA35))
					&& containVideoHid(usbDevice)) {
				return new MC8561HidDevice(usbDevice);
			}
		} catch (IllegalArgumentException e) {
			LogUtil.w("IVideoHidDevice", "getInstance failed! " + e.getMessage());
		}
		return null;
	}

	// 是否占有接口
	protected boolean claimInterface(UsbDeviceConnection connection, UsbInterface usbInterface) {
		if(connection == null){
			return false;
		}
		return connection.claimInterface(usbInterface, true);
	}

	protected UsbEndpoint getHidEndpoint(UsbInterface usbInterface, boolean isWriteEp) {
		UsbEndpoint hidEndpoint = null;
		int cnt = usbInterface.getEndpointCount();
		int findEp = isWriteEp ? UsbConstants.USB_DIR_OUT : UsbConstants.USB_DIR_IN;
		for (int i = 0; i < cnt; i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			// The loop does not stop at a match, so with several endpoints of one direction the
			// last one is used; endpoint type is not checked.
			if (endpoint.getDirection() == findEp) {
				hidEndpoint = endpoint; // 获得HID端点
			}
		}
		return hidEndpoint;
	}

	@Override
	public boolean isSupportPreview() {
		return true;
	}
}

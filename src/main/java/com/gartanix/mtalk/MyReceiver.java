/*
 * Reacts to system broadcasts by action. After this app is installed or replaced, it deletes the
 * upgrade patch file and then relaunches the app or shows the home screen. A full package removal
 * is re-sent as an app-specific broadcast. A mounted volume may yield a room id, which is bound
 * after a dialog. USB attach and detach events reach the single static listener from a background
 * thread. upgradeRootPermission separately runs chmod through su.
 */
package com.gartanix.mtalk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;

import com.gartanix.mtalk.upgrade.DownloadFileManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.NotifyUtils;
import com.gartanix.rtc.utils.SystemUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;

/**
 * App 广播接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "MyReceiver";

	public interface OnUsbDeviceListener{
       void onUsbDeviceChange();
    }
	/**
	 * Static, so it is shared by every receiver instance; each setOnUsbDeviceListener call
	 * replaces it, and null stops the callbacks.
	 */
	private static OnUsbDeviceListener mOnUsbDeviceListener;
	public static void setOnUsbDeviceListener(OnUsbDeviceListener listener){
		mOnUsbDeviceListener = listener;
	}

	Dialog dialog = null;
	/**
	 * 启动App程序
	 * @param context Context
	 */
	private void startMyself(Context context) {
		Intent i = new Intent(context.getApplicationContext(),VideoPhoneMainActivity.class);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required because a receiver's context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.i(intent.getAction(),"broadcast onReceive: " + intent.getAction());
		String action = intent.getAction();
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// The data string has the form "package:<name>".
			if(intent.getDataString().equals("package:" + context.getPackageName())){
				DownloadFileManager.deleteApkPatchFile();
				startMyself(context);
				Log.i(TAG,"升级后自启动.....");
			}
		}else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
			// substring(8) drops the "package:" prefix of the data string, leaving the package
			// name.
			String curPkgName = intent.getDataString().substring(8);
			if (curPkgName.equals("com.gartanix.mtalk")) {
				DownloadFileManager.deleteApkPatchFile();
				// After a replacement the home screen is shown rather than the app.
				Intent intentHome = new Intent(Intent.ACTION_MAIN, null);  
		        intentHome.addCategory(Intent.CATEGORY_HOME);  
		        intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		        context.startActivity(intentHome);
			}
		}else if (action.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
			// Other components learn of the removal through this app-specific action, which
			// carries the package name.
			Intent remvIntent = new Intent("com.gartanix.mtalk.PACKAGE_REMOVED");
			remvIntent.putExtra("packageName", intent.getDataString().substring(8));
			context.sendBroadcast(remvIntent);
		}else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
			//insert usb
			String path = intent.getDataString();
			if(path != null){
				path = path.replace("file://", "");
			}
			// Device type 1 treats any path without "sd" as a USB disk under /udisk0 and clears SD
			// paths. Type 2 clears the path when a volume whose UUID appears in it describes
			// itself as SD. Other types keep the path unchanged.
			if(SystemUtil.getDeviceType() == 1){
				if(!path.contains("sd")){
					path =path + "/udisk0";
				}else{
					//SD卡不处理
					path = null;
				}
			}else if(SystemUtil.getDeviceType() == 2){
				StorageManager mStorageManager  = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				try {
				// Reflection failures are logged and leave the path unchanged.
				Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
				getVolumeList.setAccessible(true);
				StorageVolume[] result = (StorageVolume[]) getVolumeList.invoke(mStorageManager); 
				for(StorageVolume volume : result){
					if(volume.getUuid() != null && path.contains(volume.getUuid())){
						if(volume.getDescription(context).contains("SD")){//SD卡不处理
							path = null;
						}
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			//从挂载路径读取投屏用户名
			final String roomId = AppUtils.getScreenUserName(path);
			// The dialog appears only when a room id was read from the mount; clicking it binds
			// that id.
			if (roomId != null) {
				AppUtils.showDialog(VideoPhoneMainActivity.getContext(),700, R.string.wireless_projection_certification_dialog_title, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						File file = new File("/mnt/usb_storage/USB_DISK0/udisk0/screenshare.ini");
						NotifyUtils.scrennBind(roomId);
					}
				});
			}
		
		}else if(action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)){
		    // onReceive runs on the main thread, so the five-second wait before notifying the
		    // listener happens on a new thread; detach notifies at once.
		    new Thread(new Runnable() {
				@Override
				public void run() {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					Log.i(intent.getAction(),"usb device:" + device.toString());
					try {
						Thread.sleep(1000*5);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mOnUsbDeviceListener != null){
						mOnUsbDeviceListener.onUsbDeviceChange();
					}
				}
			}).start();
		}else if(action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)){
		    new Thread(new Runnable() {
				@Override
				public void run() {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					Log.i(TAG,"usb device detached:" + device.toString());
					if(mOnUsbDeviceListener != null){
						mOnUsbDeviceListener.onUsbDeviceChange();
					}
				}
			}).start();
		}else if( action.equals(Intent.ACTION_LOCALE_CHANGED)){
		}
	}

	/**
	 * Writes "chmod 666 <pmCommand>" and then exit to a su shell and waits for it. The exit line
	 * makes the shell end so that waitFor returns. Any exception gives false; otherwise the method
	 * returns true.
	 */
	public static boolean upgradeRootPermission(String pmCommand) {
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd="chmod 666  " + pmCommand;
			Log.i("XXX","upgradeRootPermission  dev:" +pmCommand);
			process = Runtime.getRuntime().exec("su"); //切换到root帐号
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.i("XXX","upgradeRootPermission:" + e.toString());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		Log.i("XXX","upgradeRootPermission ok");
		return true;
	}
	
}

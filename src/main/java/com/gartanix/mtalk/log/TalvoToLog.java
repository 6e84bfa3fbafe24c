/*
 * Gates logging on LEVEL: both methods log at error priority, and only when LEVEL exceeds DEBUG,
 * so the default of 3 stays silent.
 */
package com.gartanix.mtalk.log;

import android.util.Log;

public class TalvoToLog {
	public static int LEVEL = 3;
    public static final int DEBUG = 3;
    public static void d(String logTag, String msg) {
		if(LEVEL > DEBUG){
			Log.e(logTag, msg);
		}
	}
	
	public static void e(String logTag, String msg) {
		if(LEVEL > DEBUG){
			Log.e(logTag, msg);
		}
	}
}

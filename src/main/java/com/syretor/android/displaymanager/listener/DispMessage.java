/*
 * Defines integer event codes for display status messages, each an offset from one shared base,
 * and groups five of them into one array.
 */
package com.syretor.android.displaymanager.listener;

/**
 * The class is used to manage disp status message.
 */
public abstract class DispMessage {
    
     public static final int MW_DISPLAY = 0x00090000;
     
     public static final int TV_EVT_DISP_MODE_ALL = MW_DISPLAY + 0x0001;

     public static final int TV_EVT_DISP_HDCP_SUCCESS = MW_DISPLAY + 0x0002;

     public static final int TV_EVT_DISP_HDCP_FAIL = MW_DISPLAY + 0x0003;

     public static final int TV_EVT_DISP_MODE_CHANGED = MW_DISPLAY + 0x0004;

     public static final int TV_EVT_DISP_MODE_PLUG_IN = MW_DISPLAY + 0x0005;

     public static final int TV_EVT_DISP_MODE_PLUG_OUT = MW_DISPLAY + 0x0006;
     
     /**
      * Holds five of the six codes, 0x00090002 through 0x00090006; TV_EVT_DISP_MODE_ALL
      * (0x00090001) is not among them.
      */
     public final static int DISP_MODE_TYPE[] = new int[] {TV_EVT_DISP_HDCP_SUCCESS, TV_EVT_DISP_HDCP_FAIL, 
         TV_EVT_DISP_MODE_CHANGED, TV_EVT_DISP_MODE_PLUG_IN, TV_EVT_DISP_MODE_PLUG_OUT};
    
   
}

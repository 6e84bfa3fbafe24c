/*
 * Parses the native camera listing text into MzCameraInfoEntity objects and turns camera error
 * codes into messages.
 */
package com.gartanix.video.camera;

import android.util.Log;

import com.gartanix.video.constant.CameraErrorMap;
import com.gartanix.video.entity.MzCameraInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class MzCameraCommon {

    private final static String API = "API";
    private final static String TYPE = "Type";
    private final static String NAME = "Name";
    private final static String DEVICEID = "DeviceId";
    private final static String COUNT = "Count";

    /**
     * Each field is recognized by containing a key, and its value starts after the key plus one
     * separator character (for "Type", substring(5)). Keys are tested in a fixed order, so a field
     * containing more than one key takes the first branch that matches.
     */
    public static List<MzCameraInfoEntity> convertFromCameraList(String cameraList) {
        List<MzCameraInfoEntity> mzCameraInfos = new ArrayList<>();
        // The character class splits on a literal pipe, since a bare | would be regex alternation;
        // an empty input still yields one record with every field at its default.
        String[] all = cameraList.split("[|]");// 这里用竖线进行了一次分割....
        Log.i("MzCameraCommon", "convertFromCameraList cameraList:" + cameraList);
        for (int i = 0; i < all.length; i++) {
            String[] all2 = all[i].split(",");// 这里用逗号进行了一次分割....
            Log.i("MzCameraCommon", "convertFromCameraList  all2:" + all2.length + "  all[i]:" + all[i]);
            String type = "";
            int mdeviceId = 0;
            String mapi = "";
            String name = "";
            // Fields missing from a record keep these defaults: empty strings and 0.
            int count = 0;

            int pid = 0;
            int vid = 0;
            for (int j = 0; j < all2.length; j++) {
                if (all2[j].indexOf(TYPE) >= 0) {
                    type = all2[j].substring(5);
                } else if (all2[j].indexOf(NAME) >= 0) {
                    name = all2[j].substring(5);
                } else if (all2[j].indexOf(DEVICEID) >= 0) {
                    // A non-numeric value throws NumberFormatException here and aborts the whole
                    // parse, unlike the VID_PID branch.
                    mdeviceId = Integer.parseInt(all2[j].substring(9));
                } else if (all2[j].indexOf(API) >= 0) {
                    mapi = all2[j].substring(4);
                } else if (all2[j].indexOf(COUNT) >= 0) {
                    count = Integer.parseInt(all2[j].substring(6));
                }else if(all2[j].contains("VID_PID")){
                    // Parses the value as hex vid/pid, for example "12ab/0034" gives vid 4779 and
                    // pid 52; a parse failure is ignored, so any part not yet parsed stays 0.
                    try {
                        String[] v_p = all2[j].substring(8).split("/");
                        vid = Integer.parseInt(v_p[0], 16);
                        pid = Integer.parseInt(v_p[1], 16);
                    } catch (Exception e) {

                    }
                }
            }
            MzCameraInfoEntity mzCameraInfo = new MzCameraInfoEntity(name, type, mdeviceId, mapi, count, pid, vid);
            mzCameraInfos.add(mzCameraInfo);
        }
        return mzCameraInfos;
    }

    /**
     * Looks the code up in CameraErrorMap and falls back to a message with the code appended for
     * any code not in the map.
     */
    public static String CameraError(int err) {
        String ret;
        if (CameraErrorMap.cameraErrorMap.get(err) != null) {
            ret = CameraErrorMap.cameraErrorMap.get(err);
        } else {
            ret = "CAMERA_ERROR_UNKNOWN:" + err;
        }
        return ret;
    }
}

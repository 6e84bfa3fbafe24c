/*
 * Reads a pen threshold configuration from a file path or an app asset and turns its JSON into a
 * PenThresHolderData. Both readers trim each line, join the lines, and pass the string to one
 * parser. The parser starts from a default object and overwrites only the keys present, so a
 * partial file keeps defaults for the rest. Any read or parse failure is logged and returned as
 * null, and callers use that to try another source.
 */
package com.gartanix.mswbframework.utils.penthresholder;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

public class PenThresholdLoader {

    private static final String TAG = "PenThresholdLoader";

    /**
     * Scalar values go through the clamping setters, so an out-of-range weight or hold time is
     * corrected rather than rejected.
     */
    private PenThresHolderData loadPenThresHolderByString(String str) {
        try {
            JSONObject json = JSON.parseObject(str);
            PenThresHolderData data = new PenThresHolderData();
            if (json.containsKey(PenThresHolderData.KEY_IS_OPENBIGMSMALLPEN)) {
                data.setIsOpenBigSmallPen(json.getBoolean(PenThresHolderData.KEY_IS_OPENBIGMSMALLPEN));
            }
            if (json.containsKey(PenThresHolderData.KEY_BIGPENERASUREOPEN)) {
                data.setBigPenErasureOpen(json.getBoolean(PenThresHolderData.KEY_BIGPENERASUREOPEN));
            }
            if (json.containsKey(PenThresHolderData.KEY_BIGPENERASUREBOUNDARYWEIGHT)) {
                data.setBigPenErasureBoundaryWeight(json.getFloat(PenThresHolderData.KEY_BIGPENERASUREBOUNDARYWEIGHT));
            }
            if (json.containsKey(PenThresHolderData.KEY_LOCALPENTIPHOLDENABLED)) {
                data.setLocalPenTipHoldEnabled(json.getBoolean(PenThresHolderData.KEY_LOCALPENTIPHOLDENABLED));
            }
            if (json.containsKey(PenThresHolderData.KEY_LOCALPENTIPHOLDMS)) {
                data.setLocalPenTipHoldMs(json.getLong(PenThresHolderData.KEY_LOCALPENTIPHOLDMS));
            }
            // Element i goes to pen slot i: [4, 18] sets small 4 and big 18, [5] changes only the
            // small pen, and elements past index 1 are dropped by the setter.
            if (json.containsKey(PenThresHolderData.KEY_PENTHRESHOLDER)) {
                JSONArray arr = json.getJSONArray(PenThresHolderData.KEY_PENTHRESHOLDER);
                for (int i = 0; i < arr.size(); i++) {
                    data.setPenThreasHolder(i, arr.getFloat(i));
                }
            }
            // Only the first element of each erasure array is read, matching the single slot; an
            // empty array leaves the default.
            if(json.containsKey(PenThresHolderData.KEY_RECTERASUREOPEN)){
                JSONArray arr = json.getJSONArray(PenThresHolderData.KEY_RECTERASUREOPEN);
                if(arr!=null&&arr.size()>0){
                    data.setErasureOpen(0,arr.getBoolean(0));
                }
            }
            if(json.containsKey(PenThresHolderData.KEY_RECTERASURETHRESHOLDER)){
                JSONArray arr = json.getJSONArray(PenThresHolderData.KEY_RECTERASURETHRESHOLDER);
                if(arr!=null&&arr.size()>0){
                    data.setRectErasureThreasHolder(0,arr.getFloat(0));
                }
            }
            return data;
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "pen_threshold_parse_fail",
                    "parse pen threshold json failed", e,
                    null);
            return null;
        }
    }

    public PenThresHolderData load(String path) {
        try {
            File file = new File(path);
            // A missing file returns null without logging, unlike a read error.
            if (!file.exists()) return null;
            // Trimming and joining removes indentation and line breaks, which JSON does not need
            // between tokens.
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) sb.append(line.trim());
            reader.close();
            return loadPenThresHolderByString(sb.toString());
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "pen_threshold_load_file_fail",
                    "load pen threshold file failed", e,
                    null);
            return null;
        }
    }

    public PenThresHolderData loadFromAssets(String filename, Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            // Asset names are paths relative to the assets root, e.g. thresholder/config.json.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            String line;
            while ((line = reader.readLine()) != null) sb.append(line.trim());
            reader.close();
            return loadPenThresHolderByString(sb.toString());
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "pen_threshold_load_asset_fail",
                    "load pen threshold asset failed", e,
                    null);
            return null;
        }
    }
}

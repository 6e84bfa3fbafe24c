/*
 * Serializes a PenThresHolderData to JSON and overwrites the file at a path, creating the parent
 * directory first. It writes the same keys the loader reads. Scalar settings become plain values,
 * while thresholds and erasure flags become arrays sized by the data's slot counts. True means the
 * write finished; any exception is logged and returns false.
 */
package com.gartanix.mswbframework.utils.penthresholder;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PenThresholdSaver {

    private static final String TAG = "PenThresholdSaver";

    public boolean save2File(PenThresHolderData data, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (!parent.exists()) parent.mkdirs();

            // A HashMap gives no fixed key order in the output. The loader looks keys up by name,
            // so order does not matter.
            Map<String, Object> map = new HashMap<>();
            map.put(PenThresHolderData.KEY_IS_OPENBIGMSMALLPEN, data.isOpenBigSmallPen());
            map.put(PenThresHolderData.KEY_BIGPENERASUREOPEN, data.isBigPenErasureOpen());
            map.put(PenThresHolderData.KEY_BIGPENERASUREBOUNDARYWEIGHT, data.getBigPenErasureBoundaryWeight());
            map.put(PenThresHolderData.KEY_LOCALPENTIPHOLDENABLED, data.isLocalPenTipHoldEnabled());
            map.put(PenThresHolderData.KEY_LOCALPENTIPHOLDMS, data.getLocalPenTipHoldMs());

            // For the defaults this holds 6 and 20 in slot order, which the loader maps back by
            // index.
            List<Float> penList = new ArrayList<>();
            for (int i = 0; i < data.getMaxPenThresHolder(); i++) {
                penList.add(data.getPenThreasHolder(i));
            }
            map.put(PenThresHolderData.KEY_PENTHRESHOLDER, penList);

            // Erasure thresholds and open flags go out as separate parallel arrays, one element
            // each for the single slot.
            List<Float> erasureList = new ArrayList<>();
            for (int i = 0; i < data.getMaxErasureThresHolder(); i++) {
                erasureList.add(data.getRectErasureThreasHolder(i));
            }
            map.put(PenThresHolderData.KEY_RECTERASURETHRESHOLDER, erasureList);

            List<Boolean> erasureOpenList = new ArrayList<>();
            for (int i = 0; i < data.getMaxErasureThresHolder(); i++) {
                erasureOpenList.add(data.isErasureOpen(i));
            }
            map.put(PenThresHolderData.KEY_RECTERASUREOPEN,erasureOpenList);

            String json = JSON.toJSONString(map);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(json.getBytes());
            fos.close();

            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "save config success");
            return true;
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, "LegacyException", "legacy_print_stack_trace", "printStackTrace invoked",
                    e, null);
            return false;
        }
    }
}

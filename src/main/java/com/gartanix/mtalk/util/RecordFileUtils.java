package com.gartanix.mtalk.util;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Files of the microphone test: raw PCM recordings under TalvoTo/record on external storage.
 */
public class RecordFileUtils {
    private static final String RECORD_DIR = "TalvoTo/record";

    /** The .pcm file for fileName; its folder is created when missing. */
    public static String getPcmFileAbsolutePath(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), RECORD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + ".pcm").getAbsolutePath();
    }

    /** Deletes the recordings named in fileNames. */
    public static void clearFiles(List<String> fileNames) {
        for (String fileName : fileNames) {
            new File(getPcmFileAbsolutePath(fileName)).delete();
        }
    }
}

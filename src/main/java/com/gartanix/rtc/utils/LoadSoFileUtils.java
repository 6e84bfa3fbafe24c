/*
 * Copies a native library file from the app's files directory into its private "jniLibs"
 * directory, and finds or deletes library files in a directory by name. loadSoFile resolves the
 * target directory and hands it to copy, which builds both paths and calls copySdcardFile; 0 means
 * success and -1 means failure.
 */
package com.gartanix.rtc.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LoadSoFileUtils {

    /**
     * Matched as a substring of each file name by isLoadSoFile, so any name containing it matches,
     * whatever its suffix.
     */
    private static String nameSO = "libmysherxmpp";

    //从应用私有目录拷贝so到手机存储路径下
    public static int loadSoFile(Context context, String nameSO ){
        int ret = 0;
        //手机存储路径
        String soPath = context.getDir("jniLibs", 0).getAbsolutePath();
        //拷贝文件，覆盖原有文件
        ret = copy(context, nameSO, soPath);

        return ret;
    }

    //删除目录下的so文件，最后一个匹配的文件未能删除时返回true
    public static boolean isLoadSoFile(File dir, Boolean isDel) {
        boolean isIn = false;
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.getName().contains(nameSO)) {
                // With isDel false this assigns false for every match, so the method returns
                // false; with true each match is deleted, and only the outcome for the last match
                // survives.
                isIn = isDel && !file.delete();
            }
        }
        return isIn;
    }

    public static int copy(Context context, String nameSo, String path){
        String fromPath =  context.getFilesDir() + File.separator + "libmysherxmpp.so";
        String toPath = path + File.separator + "libmysherxmpp.so";
        return copySdcardFile(fromPath, toPath);
    }

    public static int copySdcardFile(String fromFile, String toFile) {

        // The whole source is buffered in memory before being written; any exception, such as a
        // missing source, yields -1, and the destination may already be created or truncated by
        // then.
        try (FileInputStream fosfrom = new FileInputStream(fromFile);
             FileOutputStream fosto = new FileOutputStream(toFile)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                baos.write(bt, 0, c);
            }
            byte[] data = baos.toByteArray();
            fosto.write(data);
            baos.close();
            fosto.close();
            fosfrom.close();
            return 0;
        } catch (Exception ex) {

        }
        return -1;
    }

}

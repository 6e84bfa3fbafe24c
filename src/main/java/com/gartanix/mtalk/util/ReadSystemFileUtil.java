/*
 * Reads small text files line by line. One helper returns only the first line, and the other
 * collects a colon-separated field from every second line.
 */
package com.gartanix.mtalk.util;

import com.example.library.utils.LogCat;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadSystemFileUtil {
    public static String getSystemFileContent(String pathName) {
        String deviceSN = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pathName)))) {
            // An empty file makes readLine return null, which is then returned. On IOException the
            // empty-string default is returned.
            deviceSN = reader.readLine();

        } catch (IOException e) {
            LogCat.e("ex: " + e.getLocalizedMessage());
        }
        return deviceSN;
    }

    public static List<String> getSystemFileContentList(String pathName) {
        int i = 0;
        List<String> deviceSnList = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pathName)))) {
            String temp;
            while ((temp = reader.readLine()) != null) {
                if (i % 2 == 0) {
                    temp = temp.split(":")[1];
                    deviceSnList.add(temp);
                    LogCat.d("getSystemFileContentList: " + temp);
                }
                i++;
            }
        } catch (Exception e) {
            LogCat.e("ex: " + e.getLocalizedMessage());
        }
        return deviceSnList;
    }
}

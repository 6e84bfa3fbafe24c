package com.gartanix.rtc.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * CPU facts and shell commands.
 */
public class CPUInfoUtils {

    /**
     * Counts the cpuN folders under /sys/devices/system/cpu; falls back to the JVM's count.
     */
    public static int getNumberOfCPUCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(
                (dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus == null || cpus.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cpus.length;
    }

    /**
     * CPU model (String), core count (Integer) and architecture (String), in that order.
     */
    public static Object[] getCpuInfo() {
        String model = Build.HARDWARE;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    model = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (Exception ignored) {
            // keep Build.HARDWARE
        }
        return new Object[]{model, getNumberOfCPUCores(), String.valueOf(System.getProperty("os.arch"))};
    }

    /**
     * Standard output of the command with line breaks removed; "" when it cannot run.
     */
    public static String execCmd(String cmd) {
        StringBuilder sb = new StringBuilder();
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            proc.waitFor();
        } catch (Exception e) {
            return "";
        }
        return sb.toString().trim();
    }
}

package com.gartanix.mtalk.util;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU load since the previous call, from /proc: {whole device %, this app %}; {-1, -1} on the
 * first call or where /proc/stat can't be read.
 */
public class CPUInfo {
    private long mLastTotal = -1;
    private long mLastIdle;
    private long mLastApp;

    public int[] getCpuRates() {
        long[] stat = readStat();
        long app = readAppTime();
        if (stat == null || app < 0) {
            return new int[]{-1, -1};
        }
        long total = stat[0];
        long idle = stat[1];
        int[] rates = {-1, -1};
        if (mLastTotal >= 0 && total > mLastTotal) {
            long dTotal = total - mLastTotal;
            rates[0] = (int) (100 * (dTotal - (idle - mLastIdle)) / dTotal);
            rates[1] = (int) (100 * (app - mLastApp) / dTotal);
        }
        mLastTotal = total;
        mLastIdle = idle;
        mLastApp = app;
        return rates;
    }

    /** {total jiffies, idle jiffies} of the "cpu" line. */
    private static long[] readStat() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] parts = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** utime + stime of this process in jiffies, or -1. */
    private static long readAppTime() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/stat"))) {
            String line = reader.readLine();
            String[] parts = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
            return Long.parseLong(parts[11]) + Long.parseLong(parts[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}

/*
 * Reads CPU tick counters from /proc/stat (the aggregate first line) and /proc/<pid>/stat (this
 * process) to compute usage percentages. getCpuRates keeps the previous sample in its fields and
 * reports the change since the last call, so the first call measures from zero. getProcessCpuRate
 * instead blocks for two samples taken 500 ms apart. Every parser splits a line on single spaces
 * and reads fixed indexes.
 */
package com.gartanix.rtc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CPUInfo {
    /**
     * The three fields hold the previous sample. getCpuRates reads them and then overwrites them.
     */
    private float mTotalCpuTime;
    private float mAppCpuTime;
    private float mAllAppCpuTime;

    public CPUInfo() {

    }

    /**
     * Result index 0 is this process's share of the total-tick change and index 1 is the share of
     * cpu-line fields 2 and 4. Both are percentages truncated to int.
     */
    public int[] getCpuRates() {
        float pretotalCpuTime = mTotalCpuTime;
        float preAllCupTime = mAllAppCpuTime;
        float preAppCpuTime = mAppCpuTime;

        long times[] = getAppCpuTime1();
        // getAppCpuTime1 leaves its array zeroed when the read throws IOException, so a zero total
        // returns {0, 0} and keeps the previous sample.
        if (times[1] == 0) {
            return new int[] {0, 0};
        }
        mTotalCpuTime = times[1];
        mAllAppCpuTime = times[0];
        mAppCpuTime = getAppCpuTime();

        float pid_cpu = (mAllAppCpuTime - preAllCupTime )*100;
        float sys_cpu = (mAppCpuTime - (preAppCpuTime)) * 100;

        // Example: total ticks rose by 1000 and process ticks rose by 50, so 50*100/1000 gives 5.
        sys_cpu /= (mTotalCpuTime - pretotalCpuTime);
        pid_cpu /= (mTotalCpuTime - pretotalCpuTime);


        return new int[] {(int)sys_cpu,(int)pid_cpu};
    }

    // 间隔500毫秒两次采样，计算进程CPU占用率
    public static int getProcessCpuRate() {
        float totalCpuTime1 = getTotalCpuTime();
        float processCpuTime1 = getAppCpuTime();
        try {
            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        float totalCpuTime2 = getTotalCpuTime();
        float processCpuTime2 = getAppCpuTime();
        // Example: the process used 20 of 400 ticks in the window, so 100*20/400 gives 5.
        float cpuRate = 100 * (processCpuTime2 - processCpuTime1) / (totalCpuTime2 - totalCpuTime1);
        return (int) cpuRate;
    }

    public static long getTotalCpuTime() { // 获取系统总CPU使用时间
        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            // The first line reads "cpu" followed by two spaces. Splitting on one space leaves an
            // empty token at index 1, so the counters start at index 2.
            reader = new BufferedReader(new InputStreamReader( new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sums indexes 2 to 8: user, nice, system, idle, iowait, irq and softirq ticks.
        return Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) +
                Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                + Long.parseLong(cpuInfos[8]);
    }


    private static long getAppCpuTime() { // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        BufferedReader  reader = null;
        try {
            int pid = android.os.Process.myPid();
            // Indexes 13 to 16 after the split are utime, stime, cutime and cstime. These
            // positions hold only while the process name in parentheses contains no space.
            reader = new BufferedReader(new InputStreamReader( new FileInputStream( "/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            cpuInfos = load.split(" ");
        } catch (IOException e1) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        long appCpuTime = Long.parseLong(cpuInfos[13])
               + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
        return appCpuTime;
    }

    public long[] getAppCpuTime1(){
        long[] cpuInfos = new long[2];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader( new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            String[] sysCpuInfos = load.split(" ");

            cpuInfos[1] = Long.parseLong(sysCpuInfos[2]) + Long.parseLong(sysCpuInfos[3]) +
                    Long.parseLong(sysCpuInfos[4]) + Long.parseLong(sysCpuInfos[6])
                    + Long.parseLong(sysCpuInfos[5]) + Long.parseLong(sysCpuInfos[7])
                    + Long.parseLong(sysCpuInfos[8]);
            // Index 0 adds user and system ticks only. Index 1 is the same seven-field total as
            // getTotalCpuTime.
            cpuInfos[0] =  Long.parseLong(sysCpuInfos[2])+
                    Long.parseLong(sysCpuInfos[4]);

        } catch (IOException ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuInfos;
    }

    public void realese() {
    }




}

/*
 * Checks whether the network works by running the system ping command against randomly chosen
 * public hosts on a background thread while the caller waits. check() starts the thread, whose
 * run() calls ping(), and ping() tries up to ten random hosts through pingIpAddress() until one
 * exits with status 0. The two threads share the volatile success and closed flags, and under this
 * object's lock they also share the running ping process.
 */
package com.gartanix.mtalk;

import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class NetWorkCheck extends Thread {
    private final static String[] ARRAY_Hosts = {"www.baidu.com", "www.sina.com.cn", "www.qq.com", "www.163.com", "www.hao123.com",
            "www.360.com", "www.taobao.com", "www.tmall.com", "www.jd.com", "www.meituan.com", "www.suning.com"};

    private Process mProcess;
    private volatile boolean mClosed;
    private volatile boolean mSuccessed;

    public void run() {
        ping();
    }

    public boolean check() {
        start();
        // sleep is the static Thread.sleep, so the caller is the one that waits: at most 11 checks
        // 500 ms apart, about 5.5 s, or less once a ping succeeds.
        for (int i = 0; !mSuccessed && i <= 10; ++i) {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            mClosed = true;
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return mSuccessed;
    }

    public boolean ping() {
        Random random = new Random();
        for (int i = 0; i < 10 && !mClosed; ++i) {
            mSuccessed = pingIpAddress(ARRAY_Hosts[random.nextInt(ARRAY_Hosts.length)]);
            if (mSuccessed) {
                break;
            }
        }
        return mSuccessed;
    }

    public boolean pingIpAddress(String ipAddress) {
        Process process = null;
        try {
            //-c count stop after sending and receive count ECHO_RESPONSE packets
            //-w deadline time to wait for response in seconds
            synchronized (this) {
                if (mClosed)
                    return false;
                // The process is created inside the same lock that check() uses to close, so after
                // closing no new ping starts, and any running one is already in mProcess where
                // check() can destroy it.
                process = Runtime.getRuntime().exec("ping -c 1 -w 3 " + ipAddress);
                mProcess = process;
            }
            int status = process.waitFor();
            Log.d("TimTest", "status " + status);
            if (status == 0)
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}

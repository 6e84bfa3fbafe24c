/*
 * Tests internet reachability by running the system ping command against randomly picked hosts on
 * a worker thread. check starts that thread and polls a shared volatile flag. When it stops
 * waiting, it sets a closed flag and kills the running process under the object's lock, so the
 * worker starts no further pings.
 */
package com.gartanix.rtc.network;

import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class Ping extends Thread {

    private static final String ARRAY_Hosts[]={"www.baidu.com", "www.sina.com.cn", "www.qq.com",
            "www.163.com", "www.hao123.com", "www.360.com", "www.taobao.com", "www.tmall.com",
            "www.jd.com","www.meituan.com", "www.suning.com" };

    private Process mProcess;
    private volatile boolean mSuccessed;
    private volatile boolean mClosed;

    @Override
    public void run() {
        ping();
    }

    public boolean check(){
        // start may be called once per instance, and a second check throws
        // IllegalThreadStateException.
        this.start();
        int count = 0;
        while (!mSuccessed) {
            count++;
            // The loop breaks when count reaches 12, after 11 sleeps of 500 ms, so the caller
            // waits at most about 5.5 s.
            if (count > 11) {
                break;
            }
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The lock pairs with the one in pingIpAddress, so a process is either never started after
        // closing or is seen here and destroyed.
        synchronized (this) {
            mClosed = true;
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return mSuccessed;
    }

    public boolean ping(){
        Random r=new Random();
        // Up to 10 attempts. Hosts are drawn with repetition, and each result is written to
        // mSuccessed.
        for(int i = 0; i< 10 && !mClosed; i++){
            if(mSuccessed = pingIpAddress(ARRAY_Hosts[r.nextInt(ARRAY_Hosts.length)]))
                break;
        }
        return mSuccessed;
    }

    public boolean pingIpAddress(String ipAddress) {
        int status = -1;
        Process process = null;
        try {
            synchronized (this) {
                if (mClosed)
                    return false;
                // Sends one packet with a 3 s deadline.
                process = Runtime.getRuntime().exec("ping -c 1 -w 3 " + ipAddress);
                mProcess = process;
            }
            // Exit status 0 means a reply arrived. An interrupt or an exec failure returns false.
            status = process.waitFor();
            Log.d("TimTest","status "+status);
            // status :
            // 0     : successful ping
            // others: failed
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return status == 0;
    }
}

/*
 * Queries NTP servers over UDP to get either the local clock's offset from server time or only the
 * server's transmit timestamp. Both methods follow the same path: open one socket with a receive
 * timeout, pick a random server from the fixed list, resolve it, send a request built by
 * NtpMessage and parse the reply into an NtpMessage. A receive timeout only leads to another
 * attempt, while any other I/O error ends all attempts at once. Each method closes its socket
 * before returning and returns null when no reply was parsed.
 */
package com.gartanix.util.ntp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NtpUtil {
    private static final String TAG = "NetTools_NTP";
    private static final Logger logger = LoggerFactory.getLogger(NtpUtil.class);
    private static final String[] ARRAY_SERVER_NTP = new String[]{
            "ntp.vendor.example",
            "ntp2.vendor.example",
            "s2g.time.edu.cn",
            "s2f.time.edu.cn",
            "s2c.time.edu.cn",
            "s2k.time.edu.cn",
    };
    /**
     * Attempts go on while the counter is at or below this value, so each method makes up to six
     * attempts. An attempt skipped for an unresolved host still counts.
     */
    private static final Integer RETRY_Count = 5;
    private static final Integer PORT_NTP = 123;
    /**
     * Receive timeout in milliseconds for each attempt, so six timeouts can block a call for about
     * 36 seconds plus name lookups.
     */
    private static final Integer TIMEOUT = 6000;

    /**
     * Returns the offset in seconds that, added to local time, gives server time, or null if every
     * attempt failed.
     */
    public static Double localClockOffset() {
        Double offset = null;

        DatagramSocket socket = null;
        InetAddress address = null;
        Random random;
        int retryCount = 0;
        random = new Random();
        boolean getClockOffset = false;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            for (; ; ) {
                //如果获取NTP时间,则return
                if (retryCount > RETRY_Count || getClockOffset) break;
                retryCount++;
                int index = 0;
                try {
                    // 随机选择一个服务器, 模拟负载均衡
                    index = random.nextInt(ARRAY_SERVER_NTP.length);
                    address = InetAddress.getByName(ARRAY_SERVER_NTP[index]);
                } catch (UnknownHostException ex) {
                    // 解析失败时仍使用上一次解析成功的地址
                    logger.info("getByName({}) fail, Exception:{}", ARRAY_SERVER_NTP[index], ex);
                }
                // The address is still null only while no lookup has yet succeeded.
                if (address == null) continue;
                try {
                    byte[] buf = new NtpMessage().toByteArray();
                    DatagramPacket packet = new DatagramPacket(buf, buf.length,
                            address, PORT_NTP);

                    long startTime = System.currentTimeMillis();
                    socket.send(packet);
                    // 获取响应
                    packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    long endTime = System.currentTimeMillis();
                    long responseTime = (endTime - startTime);
                    // 当前时间转换为NTP时间戳(自1900年起的秒数)
                    double destinationTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;
                    // 提取NTP消息的各个字段
                    NtpMessage msg = new NtpMessage(packet.getData());
                    // Standard NTP offset ((T2−T1)+(T3−T4))/2: with T1=100.0, T2=100.5, T3=100.6
                    // and T4=101.0 it gives (0.5−0.4)/2 = 0.05 s, so the local clock is behind.
                    double localClockOffset = ((msg.receiveTimestamp - msg.originateTimestamp)
                            + (msg.transmitTimestamp - destinationTimestamp)) / 2;
                    // 显示响应结果
                    logger.info("NTP address:{}, responseTime={}ms, NTP message:{}",
                            address, responseTime, msg.toString());
                    offset = localClockOffset;
                    getClockOffset = true;

                } catch (InterruptedIOException ex) {
                    // 超时重试
                    logger.info("InterruptedIOException for address: {} Exception:{}", address, ex);
                }
            }
        } catch (NoRouteToHostException ex) {
            // No-route and connect failures are caught before IOException because they are its
            // subclasses. Any of these exits the loop without further retries and leaves the
            // result null.
            logger.info("No route to host exception for address:{},Exception:{}", address, ex);
        } catch (ConnectException ex){
            logger.info("Connection exception for address:{},Exception:{}",address,ex);
        } catch (IOException ex){
            logger.info("IOException while polling address:{},Exception:{}",address,ex);
        } finally {
            if (socket != null) {
                // Closing here also frees the socket when an exception ended the loop early.
                socket.close();
            }
        }
        return offset;
    }
    /**
     * Returns the transmit timestamp (T3) in NTP seconds from the first reply received, or null
     * after six failed attempts. No local timing or offset is computed.
     */
    public static Double ntpServerT3Timestamp(){
        DatagramSocket socket = null;
        InetAddress address = null;
        Random random;
        int retries = 0;
        random = new Random();
        Double T3 = null;
        boolean getT3 = false;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            // The increment also runs on continue, so an unresolved host uses up an attempt here
            // as well.
            for (; ! getT3 && retries <= RETRY_Count; retries++) {
                int index = 0;
                try {
                    // 随机选择一个服务器, 模拟负载均衡
                    index = random.nextInt(ARRAY_SERVER_NTP.length);
                    address = InetAddress.getByName(ARRAY_SERVER_NTP[index]);
                } catch (UnknownHostException ex) {
                    // 解析失败时仍使用上一次解析成功的地址
                    logger.info("getByName({}) fail, Exception:{}", ARRAY_SERVER_NTP[index], ex);
                }
                if (address == null) continue;
                //尝试发送数据包到NTP服务器
                try {
                    byte[] buf = new NtpMessage().toByteArray();
                    DatagramPacket packet = new DatagramPacket(buf, buf.length,
                            address, PORT_NTP);
                    socket.send(packet);
                    // 获取响应
                    packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    // 提取NTP消息的各个字段
                    NtpMessage msg = new NtpMessage(packet.getData());
                    T3 = msg.transmitTimestamp;
                    getT3 = true;
                } catch (InterruptedIOException ex) {
                    // 超时重试
                    logger.info("InterruptedIOException for address: {} Exception:{}", address, ex);
                }
            }
        } catch (NoRouteToHostException ex) {
            logger.info("No route to host exception for address:{},Exception:{}", address, ex);
        } catch (ConnectException ex){
            logger.info("Connection exception for address:{},Exception:{}",address,ex);
        } catch (IOException ex){
            logger.info("IOException while polling address:{},Exception:{}",address,ex);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return T3;
    }

}

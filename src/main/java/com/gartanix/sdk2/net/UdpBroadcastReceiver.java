/*
 * Answers UDP discovery requests that arrive on port 54301, in two formats. A binary request
 * starting with the bytes 'M','O','Y','B' names a service; run looks that name up in serviceList,
 * which addServiceInfo fills, and replies with the service's TCP port and name fields. Any other
 * datagram has its bytes shifted back by ProcessStringBuffer and is parsed as JSON, and a
 * FindReceiver event gets a shifted JSON reply carrying the address given to setLocalNewInfo. The
 * constructor binds the socket and sets running; run loops until closeSocket clears running and
 * closes the socket. serviceList is guarded by its own monitor because addServiceInfo and run can
 * execute on different threads.
 */
package com.gartanix.sdk2.net;

import com.gartanix.sdk.utils.JsonUtil;
import com.gartanix.sdk.utils.VLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UdpBroadcastReceiver implements Runnable {
    private static final String TAG = "UdpBroadcastReceiver";
    /**
     * Fixed port on which every request is received and from which every reply is sent.
     */
    private static final int BROADCAST_PORT = 54301;         
    private DatagramSocket socket;    
    private DatagramSocket notify_socket;
    /**
     * Set true by the constructor and false by closeSocket; volatile because run checks it on its
     * own thread.
     */
    volatile boolean running = false;
    String local_ip = "0.0.0.0";
    int local_port = 0;

    /**
     * If binding fails, socket stays null and run sleeps in 100 ms steps until closeSocket is
     * called; running is set either way.
     */
    public UdpBroadcastReceiver() {
        try {
            // 创建UDP socket
            DatagramSocket boundSocket = new DatagramSocket(null);
            boundSocket.setReuseAddress(true);
            boundSocket.bind(new InetSocketAddress(BROADCAST_PORT));
            socket = boundSocket;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        
        running = true;        
    }
        
    /**
    * 添加服务信息
    * @param deviceName 设备名称
    * @param talvoToNumber viiTALK号码
    * @param serviceName 服务名称
    * @param tcpPort TCP端口
    */
    public void addServiceInfo(String deviceName,String talvoToNumber,String serviceName, int tcpPort) {        
        // Service names act as keys: a repeated name updates the existing entry in place instead
        // of adding a duplicate.
        synchronized (serviceList) {
            // 检查服务是否已存在，如果存在则更新
            for (ServiceInfo serviceInfo : serviceList) {
                if (serviceInfo.serviceName.equals(serviceName)) {
                    serviceInfo.tcpPort = tcpPort;
                    serviceInfo.deviceName = deviceName;
                    serviceInfo.talvoToNumber = talvoToNumber;
                    return;
                }
            }
            
            // 服务不存在，添加新的服务信息
            serviceList.add(new ServiceInfo(deviceName,talvoToNumber,serviceName, tcpPort));
        }
    }
    
    /**
     * These values are used only in JSON FindReceiver replies, not in binary replies.
     */
    public void setLocalNewInfo(String local_ip, int local_port) {
        this.local_ip = local_ip;
        this.local_port = local_port;
    }
        
    /**
     * Values of the type byte at offset 6: only a QUERY is answered, and the answer carries REPLY.
     */
    static final int MSG_QUERY = 1;
    static final int MSG_REPLY = 2;
        
    /**
     * Mutable record; addServiceInfo updates its fields in place while holding the serviceList
     * lock.
     */
    class ServiceInfo{
        public ServiceInfo(String deviceName,String talvoToNumber,String serviceName, int tcpPort) {
            this.serviceName = serviceName;
            this.talvoToNumber = talvoToNumber;
            this.deviceName = deviceName;
            this.tcpPort  = tcpPort;
        }
        
        String serviceName;
        String talvoToNumber;
        String deviceName;
        int tcpPort;
    }
    
    final List<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
        
        
    public static final String SERVICE_TYPE_BYOM = "SERVICE_TYPE_BYOM";
    /**
     * Each pass allocates a fresh 1024-byte buffer and blocks in receive, and DatagramSocket
     * truncates longer datagrams to that size. IOExceptions, including the one raised when
     * closeSocket closes the socket, are logged and the loop checks running again.
     */
    @Override
    public void run() {        
        while(running) {  
            if(null == socket) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the thread with a RuntimeException rather
                    // than returning quietly.
                    throw new RuntimeException(e);
                }
                continue;
            }
                
            // 准备接收数据包            
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            
            try {
                socket.receive(packet);
    
                // 获取发送方信息
                int length = packet.getLength();
                byte[] data = packet.getData();
                // Binary header: bytes 0–3 are 'M','O','Y','B', bytes 4–5 a little-endian sequence
                // number, byte 6 the message type, byte 7 the name length, then the name; at least
                // 9 bytes are required. The continue below keeps binary packets out of the JSON
                // path even when no reply is sent.
                if(length > 8 && 'M' == data[0] && 'O' == data[1] && 'Y' == data[2] && 'B' == data[3]) {
                    if((('B' == data[3]) && ('Y' == data[2]) && ('O' == data[1]) && ('M' == data[0]))) {
                        // Example: data[4]=0x34 and data[5]=0x12 give 0x1234 = 4660, which is
                        // echoed back in the same byte order.
                        int seq = (data[5]&0xff)*256+(data[4]&0xff);
                        String serviceName = "";
                        byte type = data[6];
                        byte magic = data[7];
                        //magic用到的是nameLen
                        int nameLen = (int)magic;
                        // Reads the name only if it is at most 17 bytes and fits within the
                        // received length.
                        if(nameLen >= 0 && nameLen <= 17 && 8+nameLen <= length) {                                                                                      
                            byte[] nameBytes = new byte[17];
                            System.arraycopy(data, 8, nameBytes, 0, nameLen);
                            serviceName = new String(nameBytes, 0, nameLen, StandardCharsets.UTF_8);
                        }                            
                        VLog.i(TAG,"Find MAGIC Head, seq:"+seq+", type:"+type+", len:"+nameLen+", serviceName:"+serviceName);          
                        //通过serviceName查找SDK的端口号
                        //组合查询应答包
                        if((MSG_QUERY == type) && !serviceName.isEmpty()){
                            int tcpPort = -1;
                            String talvoToNumber = "";
                            String deviceName = "";
                            synchronized(serviceList) {
                                for(ServiceInfo serviceInfo : serviceList) {
                                    if(serviceInfo.serviceName.equals(serviceName)) {
                                        tcpPort = serviceInfo.tcpPort;
                                        deviceName = serviceInfo.deviceName;
                                        talvoToNumber =serviceInfo.talvoToNumber;
                                        break;
                                    }
                                }
                            }
                            VLog.i(TAG,"MSG_QUERY Find serviceName:"+serviceName+", tcpPort:"+tcpPort+", deviceName:"+deviceName+", talvoToNumber:"+talvoToNumber);
                            // tcpPort stays -1 when no entry matched, so unknown services get no
                            // reply.
                            if(tcpPort > 0) {     
                                byte[] deviceNameTxt = deviceName.getBytes(StandardCharsets.UTF_8);
                                byte[] talvoToNumberTxt = talvoToNumber.getBytes(StandardCharsets.UTF_8);
                                byte[] serviceNameTxt = serviceName.getBytes(StandardCharsets.UTF_8);                                
                                // Reply: 'M','O','Y','B', the request's seq, type REPLY, the low
                                // 16 bits of tcpPort as two little-endian bytes, three one-byte
                                // lengths, then device name, number and service name, each
                                // followed by a zero byte. Example: "TV", "123" and "A" give
                                // 8+5+2+1+3+1+1+1 = 22 bytes.
                                int packetLen = 8+5+deviceNameTxt.length+1+talvoToNumberTxt.length+1+serviceNameTxt.length+1;
                                byte[] replyData = new byte[packetLen];
                                replyData[0] = 'M';
                                replyData[1] = 'O';
                                replyData[2] = 'Y';
                                replyData[3] = 'B';
                                replyData[4] = (byte)(seq&0xff);
                                replyData[5] = (byte)((seq>>8)&0xff);                                
                                replyData[6] = MSG_REPLY;
                                replyData[7] = (byte)(tcpPort&0xff);
                                replyData[8] = (byte)((tcpPort>>8)&0xff);
                                replyData[9] = (byte)deviceName.length();
                                replyData[10] = (byte)talvoToNumber.length();
                                replyData[11] = (byte)serviceName.length();
                                System.arraycopy(deviceNameTxt, 0, replyData, 12, deviceNameTxt.length);
                                // Byte 9 is rewritten with the UTF-8 byte count used by the copy,
                                // which can differ from deviceName.length() for non-ASCII text;
                                // bytes 10 and 11 are rewritten the same way below.
                                replyData[9] = (byte)deviceNameTxt.length;
                                replyData[8+4+deviceNameTxt.length] = (byte)0;
                                System.arraycopy(talvoToNumberTxt, 0, replyData, 8+5+deviceNameTxt.length, talvoToNumberTxt.length);
                                replyData[8+5+deviceNameTxt.length+talvoToNumberTxt.length] = (byte)0;
                                replyData[10] = (byte)talvoToNumberTxt.length;
                                System.arraycopy(serviceNameTxt, 0, replyData, 8+5+deviceNameTxt.length+talvoToNumberTxt.length+1, serviceNameTxt.length);
                                replyData[8+5+deviceNameTxt.length+talvoToNumberTxt.length+1+serviceNameTxt.length] = 0;
                                replyData[11] = (byte)serviceNameTxt.length;
                                
                                InetAddress address = packet.getAddress();
                                SocketAddress socketAddress = packet.getSocketAddress();
                                // 创建响应数据包
                                DatagramPacket responsePacket = new DatagramPacket(replyData, packetLen, address, packet.getPort());
                                if (null != address)
                                    responsePacket.setAddress(address);
                                responsePacket.setSocketAddress(socketAddress);
                                socket.send(responsePacket);                            
                            } 
                        }    
                    }
                    
                    continue;
                }                        
                // Each byte has 9 subtracted modulo 256, so a received 0x84 becomes 0x7B.
                byte[] stringBuffer = ProcessStringBuffer(packet.getData(), packet.getLength(), false, (byte)9);
                // 正确获取数据包中的字符串内容，只取有效长度部分
                String message = new String(stringBuffer, 0, packet.getLength());
                VLog.i(TAG, "message:"+message+", this:"+this);
                SocketAddress socketAddress = packet.getSocketAddress();
                if(null == socketAddress) {
                    continue;
                }
                InetAddress address = packet.getAddress();                
                               
                // A null result is logged and the datagram is ignored.
                JSONObject jsonObject = JsonUtil.fromString(message);
                if (null == jsonObject) {
                    VLog.e(TAG, "invalid json:" + message);
                    continue;
                }
               
                String event = JsonUtil.getStringFromJSONObject(jsonObject, "Event", "");
                // Only FindReceiver is answered; the reply echoes Id and Broadcast and carries
                // local_ip and local_port.
                if(event.equals("FindReceiver")) {
                    String serviceName = JsonUtil.getStringFromJSONObject(jsonObject, "Broadcast", "");
                    int messageId = JsonUtil.getIntFromJSONObject(jsonObject, "Id", 0);
                    String talvoToNumber = "8000000001";
                    String deviceName = "nickName";
                    int localPort = local_port;
                    String localIP = local_ip;
                    String responseMessage = "{\"Event\":\"NotifyReceiver\", \"Type\":\"Receiver\", \"Id\":"+messageId+", \"IP\":\""+localIP+"\", \"Port\":"+localPort+", \"Broadcast\":\""+serviceName+"\", \"TalvoToNum\":\""+talvoToNumber+"\", \"nickName\":\""+deviceName+"\"}";
                    VLog.i(TAG,"event:"+event+", this:"+this+", message:"+message+", response:"+responseMessage);
                    if((local_ip.length() > "0.0.0.0".length()) && (local_port > 0)) { 
                        // The bytes use the platform default charset and are then shifted up by 9,
                        // the inverse of the step applied on receipt.
                        byte[] sendBuffer = responseMessage.getBytes();
                        byte[] encryptBuffer = ProcessStringBuffer(sendBuffer, sendBuffer.length, true, (byte)9);
                        // 创建响应数据包
                        DatagramPacket responsePacket = new DatagramPacket(encryptBuffer, encryptBuffer.length, address, packet.getPort());
                        if (null != address)  responsePacket.setAddress(address);
                        responsePacket.setSocketAddress(socketAddress);                        
                        socket.send(responsePacket);
                    }
                }
            } catch (IOException e) {
                // 如果是正常关闭，不输出错误信息
                if (running) {
                    VLog.e(TAG, "UDP receive error", e);
                } else {
                    VLog.d(TAG, "Socket closed during shutdown (expected)");
                }
                continue;
            }
        }
    }

    /**
     * 通用的字符串字节处理方法
     * @param inputBuffer 输入的字节数组
     * @param length 需要处理的字节长度
     * @param isEncrypt true表示加密，false表示解密
     * @param key 加密/解密使用的密钥值
     * @return 处理后的字节数组
     */
    static byte[] ProcessStringBuffer(byte[] inputBuffer, int length, boolean isEncrypt, byte key) {
        // 根据是否为加密模式确定操作符号
        int operation = isEncrypt ? key : -key;
        
        // 为结果数组分配内存
        byte[] resultBuffer = new byte[length];
        
        // 遍历处理每个字节
        for (int k = 0; k < length; ++k) {
            // 对每个字节应用加密/解密操作
            resultBuffer[k] = (byte)(operation + inputBuffer[k]);
        }
        
        // Adding and then subtracting the same key restores each byte because the byte cast wraps
        // modulo 256; for example, 0xFA plus 9 wraps to 0x03, and 0x03 minus 9 gives 0xFA again.
        // Only the first length bytes are read into a new array of that size.
        return resultBuffer;
    }

    /**
     * running is cleared before the close, so run treats the resulting receive error as shutdown
     * and leaves its loop.
     */
    public void closeSocket() {
        running = false;
        VLog.i(TAG,"");
        if(null != socket) {
            socket.close();
        }
        if(null != notify_socket) {
            notify_socket.close();
        }
    }
}

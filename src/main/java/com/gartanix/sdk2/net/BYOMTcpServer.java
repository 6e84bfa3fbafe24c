/*
 * Runs a TCP server that serves one client at a time, exchanging length-prefixed frames and
 * reporting them to a BYOMObserver. startTcpServer starts a heartbeat scheduler and an accept
 * thread. Each accepted socket becomes clientSocketCurrent and gets its own reader thread, and any
 * second client that arrives meanwhile is closed at once. Every frame is 'T','V', a one-byte type,
 * a four-byte little-endian length, then the payload; processReceivedData turns incoming frames
 * into callbacks, and sendString builds outgoing ones. clientSocketCurrent is shared by the
 * accept, reader, heartbeat and caller threads, and every assignment to it is made while holding
 * the server's monitor.
 */
package com.gartanix.sdk2.net;

import com.gartanix.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BYOMTcpServer {
    String TAG = "BYOMTcpServer";
    
    /**
     * Frame type codes carried in the third header byte; the reader turns that byte into an
     * unsigned value 0–255, and sendString casts the code back to one byte.
     */
    public static final int TCP_DADA_TYPE_OFFER_SDP = 100;
    public static final int TCP_DADA_TYPE_ANSWER_SDP = 101;
    public static final int TCP_DADA_TYPE_CANDIDATE = 102;
    public static final int TCP_DADA_TYPE_PING = 200;
    public static final int TCP_DADA_TYPE_PONG = 201;

    /**
     * Type 1 carries UTF-8 JSON text and is dispatched like the SDP and candidate types in
     * processReceivedData.
     */
    public static final int TCP_DADA_TYPE_JSON = 1;

    private ServerSocket serverSocket;
    private Thread serverThread;
    /**
     * The accept loop and every reader loop check this on their own threads, so it is volatile;
     * clearing it ends those loops at their next check.
     */
    private volatile boolean isRunning = false;
    final BYOMObserver byomObserver;
    int port;


    /**
     * If the peer sends nothing for 3000 ms, the reader's blocking read throws
     * SocketTimeoutException and the connection is ended.
     */
    private static final int READ_TIMEOUT = 3000;
    private ScheduledExecutorService heartbeatExecutor;
    /**
     * scheduleWithFixedDelay measures this delay from the end of one ping to the start of the
     * next.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 500;

    /**
     * Holds the one active connection, or null when there is none; while it is non-null, the
     * accept loop closes every newcomer.
     */
    Socket clientSocketCurrent = null;

    // 回调接口，用于向上层传递消息
    public interface BYOMObserver {
        /**
         * Called on the client's reader thread with the frame type and its payload decoded as
         * UTF-8, for types 1, 100, 101 and 102 only.
         */
        void onTcpMessage(int type, String message);


        /**
         * Called on the accept thread after a socket becomes the current client and before its
         * reader thread is started.
         */
        void onTCPConnected();
        /**
         * Called on the reader thread when its connection ends, whether through timeout, error, an
         * empty or oversized frame, or stop.
         */
        void onTCPClosed();
    }

    public BYOMTcpServer(int tcpPort, BYOMObserver observer) {
        this.port = tcpPort;
        this.byomObserver = observer;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets isRunning before starting any thread so both loops see it as true. The heartbeat fires
     * immediately with no initial delay and only sends while a client socket is open.
     */
    public void startTcpServer() {
        isRunning = true;
        VLog.i(TAG,"");
        
        // 启动心跳线程
        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        // sendString takes the same monitor again; Java monitors are reentrant, so this does not
        // block.
        heartbeatExecutor.scheduleWithFixedDelay(() -> {
            synchronized (BYOMTcpServer.this) {
                if (clientSocketCurrent != null && !clientSocketCurrent.isClosed()) {
                    sendString(TCP_DADA_TYPE_PING, "ping");
                }
            }
        }, 0, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        
        serverThread = new Thread(() -> {
            VLog.i(TAG,"");
            try {
                // Binding happens on the server thread, so a port already in use is only logged by
                // the outer catch, and startTcpServer still returns normally.
                serverSocket = new ServerSocket(port);
                VLog.i(TAG, "TCP Server started on port " + port);

                while (isRunning) {
                    try {
                        // accept blocks until a client connects. When stopTcpServer closes
                        // serverSocket, accept throws; isRunning is then false, so nothing is
                        // logged and the loop exits.
                        Socket clientSocket = serverSocket.accept();
                        VLog.i(TAG,"Client connected: " + clientSocket.getInetAddress().getHostAddress()+", clientSocketCurrent:"+clientSocketCurrent+", clientSocket:"+clientSocket);


                        boolean isNewClient;
                        // 使用synchronized块来保护clientSocketCurrent的更新
                        synchronized (BYOMTcpServer.this) {
                            isNewClient = (clientSocketCurrent == null);                        
                            if (isNewClient) {
                                // 设置新的客户端连接
                                clientSocketCurrent = clientSocket;
                            }
                        }
                        
                        if (!isNewClient) {                     
                            // 如果已存在连接，拒绝新的连接请求
                            try {
                                clientSocket.close();
                            } catch (IOException e) {
                                // 忽略关闭异常
                            }
                            continue;
                        }
                        
                        byomObserver.onTCPConnected();
                        // 启动新线程处理客户端连接
                        handleClientConnection(clientSocketCurrent);
                        
                    } catch (IOException e) {
                        if (isRunning) {
                            VLog.e(TAG, "Error accepting connection: " + e.getMessage());
                        }
                    }
                }
            } catch (IOException e) {
                VLog.e(TAG, "Failed to start server: " + e.getMessage());
            }
        });
        VLog.i(TAG,"");
        serverThread.start();
        VLog.i(TAG,"");
    }

    /**
     * Reads frames on a new thread until timeout, error, an oversized or empty frame, or stop. The
     * finally block then releases the slot and closes the socket, which lets the accept loop take
     * the next client.
     */
    private void handleClientConnection(Socket clientSocket) {
        new Thread(() -> {
            try {
                // 设置socket超时和保活选项
                clientSocket.setSoTimeout(READ_TIMEOUT);
                clientSocket.setKeepAlive(true);
            } catch (IOException e) {
                VLog.w(TAG, "Failed to set socket options: " + e.getMessage());
            }
            
            try (DataInputStream dataInput = new DataInputStream(
                new BufferedInputStream(clientSocket.getInputStream())
                )) {
                // Reused for every frame; a payload larger than 65536 bytes ends the connection
                // instead of growing the buffer.
                byte[] buffer = new byte[64 * 1024]; // 64KB buffer
                long totalBytesReceived = 0;

                while (isRunning) {
                    try {
                        // 直接读前7字节："TV" (2) + type (1) + length (4，小端)
                        dataInput.readShort();   // "TV" (目前不校验)
                        // Masking with 0xFF makes the signed byte unsigned, so type 201 arrives as
                        // 201 rather than -55.
                        int type = dataInput.readByte() & 0xFF;

                        // 读取4字节长度(小端)
                        byte[] lenBytes = new byte[4];
                        dataInput.readFully(lenBytes);
                        // Example: bytes 0x10,0x00,0x00,0x00 give 16. A length whose top bit is
                        // set comes out negative, passes the size check, and then takes the
                        // zero-or-less branch that ends the connection.
                        int length = bytesToIntLittleEndian(lenBytes);
                        if (length > buffer.length) {
                            VLog.w(TAG, "Payload too large: " + length);
                            break;
                        }

                        // 读取payload
                        if (length > 0) {
                            int totalRead = 0;
                            while (totalRead < length) {
                                // read may return fewer bytes than requested, so it loops; at end
                                // of stream it stops early, and totalRead is what gets passed on
                                // as the size.
                                int bytesRead = dataInput.read(buffer, totalRead, Math.min(buffer.length, length - totalRead));
                                if (bytesRead == -1) {
                                    break;
                                }
                                totalRead += bytesRead;
                            }

                            // Only the first totalRead bytes of the shared buffer belong to this
                            // frame.
                            totalBytesReceived += totalRead;
                            // 直接传给业务处理
                            processReceivedData(buffer, totalRead, type);
                        } else {
                            // 无有效负载时结束连接
                            break;
                        }

                    } catch (SocketTimeoutException e) {
                        // 读取超时则结束连接
                        VLog.i(TAG, "Read timeout");
                        break;
                    } catch (IOException e) {
                        VLog.i(TAG, "Client disconnected: " + e.getMessage());
                        break;
                    }
                }

                VLog.i(TAG, "Connection closed. Total received: " +
                        totalBytesReceived + " bytes");
                // Reached after the loop breaks; try-with-resources then closes the input stream.
                byomObserver.onTCPClosed();

            } catch (IOException e) {
                VLog.e(TAG, "Error handling client: " + e.getMessage());
                byomObserver.onTCPClosed();
            } finally {
                // 清除当前客户端连接
                synchronized (BYOMTcpServer.this) {
                    // sendString may already have nulled the field after a failed write, and the
                    // accept loop may have taken a new client since; comparing first keeps this
                    // thread from dropping that newer connection.
                    if (clientSocketCurrent == clientSocket) {
                        clientSocketCurrent = null;
                    }
                }
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }).start();
    }

    /**
     * Only the first dataLen bytes of lpData are read. PING frames (200) from the peer land in the
     * unknown-type branch.
     */
    protected void processReceivedData(byte[] lpData, int dataLen, int dataType) {
        if (TCP_DADA_TYPE_JSON == dataType) {
            // 直接传给业务处理
            String jsonString = new String(lpData, 0, dataLen, StandardCharsets.UTF_8);
            VLog.i(TAG, "jsonString:" + jsonString);
            byomObserver.onTcpMessage(TCP_DADA_TYPE_JSON, jsonString);
        } else if (TCP_DADA_TYPE_OFFER_SDP == dataType) {
            String offerSDP = new String(lpData, 0, dataLen, StandardCharsets.UTF_8);
            VLog.i(TAG, "offerSDP:" + offerSDP);
            byomObserver.onTcpMessage(TCP_DADA_TYPE_OFFER_SDP, offerSDP);
        } else if (TCP_DADA_TYPE_ANSWER_SDP == dataType) {
            String answerSDP = new String(lpData, 0, dataLen, StandardCharsets.UTF_8);
            VLog.i(TAG, "answerSDP:" + answerSDP);
            byomObserver.onTcpMessage(TCP_DADA_TYPE_ANSWER_SDP, answerSDP);
        } else if (TCP_DADA_TYPE_CANDIDATE == dataType) {
            String candidateString = new String(lpData, 0, dataLen, StandardCharsets.UTF_8);
            VLog.i(TAG, "candidateString:" + candidateString);
            byomObserver.onTcpMessage(TCP_DADA_TYPE_CANDIDATE, candidateString);
        } else if (TCP_DADA_TYPE_PONG == dataType) {
            VLog.i(TAG, "Received PONG");
        } else {
            VLog.w(TAG, "Unknown data type: " + dataType);
        }
    }

    /**
     * Clears isRunning first so the accept and reader loops treat the socket errors caused by the
     * closes below as shutdown. Closing the client socket makes its reader's blocked read throw,
     * and that thread then calls onTCPClosed. interrupt does not unblock ServerSocket.accept;
     * closing serverSocket is what ends it.
     */
    public void stopTcpServer() {
        isRunning = false;
        
        // 停止心跳
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
        
        // 关闭当前客户端连接
        synchronized (this) {
            if (clientSocketCurrent != null) {
                try {
                    clientSocketCurrent.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
                clientSocketCurrent = null;
            }
        }
        
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            VLog.e(TAG, "Error closing server socket: " + e.getMessage());
        }
        
        if (serverThread != null) {
            serverThread.interrupt();
        }
    }

    /**
     * Assembles the value with b[0] as the lowest byte; for example, {0x2C,0x01,0,0} gives 0x012C
     * = 300.
     */
    int bytesToIntLittleEndian(byte[] b) {
        return   ((b[3] & 0xFF) << 24) |
                ((b[2] & 0xFF) << 16) |
                ((b[1] & 0xFF) << 8)  |
                (b[0] & 0xFF);
    }

    /**
     * Builds the whole frame before taking the lock, then writes it in one call while holding the
     * monitor, so heartbeat and caller frames never interleave. With no client it returns without
     * sending. Example: type 200 with "ping" gives 11 bytes: 'T','V',0xC8,0x04,0,0,0 followed by
     * the four text bytes.
     */
    public void sendString(int tcpDataType, String jsonString) {
        byte[] json = jsonString.getBytes(StandardCharsets.UTF_8);
        int jsonLen = json.length;
        // 请求格式：'T''V' + type(1BYTE) + int(4BYTE小端) + 内容
        // '标识' + 类型 + 长度 + 内容
        byte[] outPck = new byte[7 + jsonLen];
        outPck[0] = 'T';
        outPck[1] = 'V';
        outPck[2] = (byte) tcpDataType;
        outPck[3] = (byte) (jsonLen & 0xFF);
        outPck[4] = (byte) ((jsonLen >> 8) & 0xFF);
        outPck[5] = (byte) ((jsonLen >> 16) & 0xFF);
        outPck[6] = (byte) ((jsonLen >> 24) & 0xFF);
        System.arraycopy(json, 0, outPck, 7, jsonLen);

        synchronized (BYOMTcpServer.this) {
            if (clientSocketCurrent == null) {
                return;
            }
            try {
                DataOutputStream out = new DataOutputStream(clientSocketCurrent.getOutputStream());
                out.write(outPck);
                out.flush();
                VLog.i(TAG, "sendJson success: " + jsonString);
            } catch (IOException e) {
                VLog.e(TAG, "sendJson failed: " + e.getMessage());
            
                // 关闭当前连接
                try {
                    clientSocketCurrent.close();
                } catch (IOException ce) {
                    // 忽略关闭异常
                }
                clientSocketCurrent = null;
            
                // 关闭通知由读取线程负责
            }
        }
    }

}

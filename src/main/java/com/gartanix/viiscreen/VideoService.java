/*
 * Bound service that hands out an IVideoService binder. Each getSharedMemory call creates a new
 * 1024-byte SharedMemory, writes a short text into it and returns it. getData returns a new
 * zero-filled array of 17280 bytes.
 */
package com.gartanix.viiscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoService extends Service {

    private SharedMemory test() {
        String sharedMemoryName = "my_shared_memory";
        int sharedMemorySize = 1024;
        try {
            MemoryFile memoryFile = new MemoryFile(sharedMemoryName, sharedMemorySize);
            memoryFile.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        try {
            // 创建 SharedMemory 对象
            SharedMemory sharedMemory = SharedMemory.create(sharedMemoryName, sharedMemorySize);
            Log.i("DevTest", "SharedMemory created");

            // 获取 SharedMemory 的大小
            int memorySize = sharedMemory.getSize();

            // 获取 SharedMemory 的引用，这是一个字节缓冲区
            ByteBuffer buffer = sharedMemory.mapReadWrite();

            // 写入一些数据到 SharedMemory
            String data = "Hello, SharedMemory!";
            // The bytes are written through a read-write mapping. Unmapping releases this
            // process's view, while the data stays in the region that is returned.
            buffer.put(data.getBytes());
            SharedMemory.unmap(buffer);
            Log.i("DevTest", "Data written to SharedMemory");
            return sharedMemory;
        } catch (Exception e) {
            // A failure while creating, mapping or writing is logged, and the method returns null,
            // which the Stub writes as an absent object.
            Log.e("DevTest", "Error using SharedMemory", e);
        }
        return null;
    }

    /**
     * A single binder instance is returned from every onBind and so is shared by all clients.
     */
    private final IVideoService.Stub binder = new IVideoService.Stub() {
        @Override
        public SharedMemory getSharedMemory() throws RemoteException {
            return test();
        }

        @Override
        public byte[] getData() throws RemoteException {
            return new byte[17280];
        }
    };

    public VideoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

/*
 * Buffers encoded frames from a camera capturer and hands them one at a time to a WebRTC encoder
 * path. It serves both as the source of encoded images and as the receiver of encoder control
 * calls. A producer calls add to append frames to frameList, and the encoder side calls
 * getEncodedImage, which drops frames older than the newest key frame and returns the oldest frame
 * left. The codec info of each returned frame becomes the pending codec info, with its
 * temporal-layer fields filled in, and getCodecSpecificInfo reads it from there. Rate and
 * key-frame requests reach the capturer only when it is a UvcCameraCapturer2, and dispose sets a
 * flag and releases every buffered image.
 */
package com.gartanix.sdk.cameras;

import com.gartanix.sdk.cameras.image.CameraBufferImpl;
import com.gartanix.sdk.cameras.image.EncodedFrameInfo;
import com.gartanix.sdk.cameras.uvc.UvcCameraCapturer2;
import com.gartanix.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;

public class EncodedCameraController  implements CameraBufferImpl.CameraBufferGetter ,
        CameraBufferImpl.IEncoderObserver {

    final String TAG="EncodedCameraController";
    final Queue<EncodedFrameInfo> queue;
    /**
     * Frames in arrival order, guarded by their own monitor; an entry's encoded image must be
     * released whenever it is dropped rather than returned.
     */
    final List<EncodedFrameInfo> frameList=new ArrayList<>();
    final VideoCapturer videoCapturer;
    final boolean useQueue=false;
    int captureFrameCount=0;
    int encodeFrameCount=0;
    /**
     * Codec info of the most recently returned frame; getCodecSpecificInfo hands out this same
     * object.
     */
    VideoEncoder.CodecSpecificInfo codecSpecificInfoPending=new  VideoEncoder.CodecSpecificInfo();
    /**
     * -1 means unset. With layers 3 and temporal indices 0,2,1,2: index 0 sets it to 3, 2 is a
     * sync (limit 2), 1 is a sync (limit 1), the next 2 is not; the next index 0 resets it to 3.
     */
    int tl0SyncLimit = -1;
    /**
     * Grows to the highest temporalIdx seen plus one and never shrinks.
     */
    int numTemporalLayers=1;
    int lastFrameIndex=0;
    /**
     * Becomes true on the first getEncodedImageInternal call; until then add trims the backlog
     * whenever a key frame arrives.
     */
    boolean start_encode=false;
    long lastEncodeTime=0;
   /**
    * Volatile so that a dispose call on one thread is seen by add and the getters on other threads
    * without taking a lock.
    */
   volatile boolean disposing=false;

    public EncodedCameraController(VideoCapturer videoCapturer ) {
        this.videoCapturer = videoCapturer;
        this.queue = null;
    }

    /**
     * The streamIndex given here is passed on to the capturer by setRateAllocation.
     */
    public EncodedCameraController(VideoCapturer videoCapturer ,int streamIndex) {
        this.videoCapturer = videoCapturer;
        this.queue = null;
        this.streamIndex=streamIndex;
    }

    @Override
    public EncodedImage getEncodedImage(int index) {
        EncodedImage info=getEncodedImageInternal(index);
        return  info;
    }

    @Override
    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo(){
        VideoEncoder.CodecSpecificInfo codecSpecificInfo= null;
        synchronized (codecSpecificInfoPending){
            codecSpecificInfo=codecSpecificInfoPending;
        }
        return codecSpecificInfo;
    }


    @Override
    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation bitrateAllocation, int frameRate, int width, int height) {
        // After disposal this reports OK without reaching the capturer.
        if(disposing) return VideoCodecStatus.OK;
        // Any other capturer type, or none, gets UNINITIALIZED.
        if (this.videoCapturer != null && this.videoCapturer instanceof UvcCameraCapturer2) {
            return  ((UvcCameraCapturer2) this.videoCapturer).setRateAllocation(bitrateAllocation, frameRate,this.streamIndex, width, height);
        }else {
            return VideoCodecStatus.UNINITIALIZED;
        }
    }

    @Override
    public VideoCodecStatus SendKeyFrame(int width, int height) {
        if (this.videoCapturer != null && this.videoCapturer instanceof UvcCameraCapturer2) {
            return  ((UvcCameraCapturer2) this.videoCapturer).SendKeyFrame( width, height);
        }else {
            return VideoCodecStatus.UNINITIALIZED;
        }
    }

    public void add(EncodedFrameInfo info) {
        // The flag is checked again under the lock below, because dispose may run between this
        // check and taking the lock; a rejected frame is released here.
        if(disposing) { info.getEncodedImage().release(); return; }
        synchronized (frameList) {
            if(disposing) { info.getEncodedImage().release(); return; }
            lastFrameIndex=info.getFrameIndex();
            // Before encoding starts, a key frame arriving with 3 or more frames buffered drops
            // them all, so the list becomes just this key frame.
            if(!start_encode&&info.isKey()&&frameList.size()>2){
                for (EncodedFrameInfo frameInfo:frameList){
                    frameInfo.getEncodedImage().release();
                }
                frameList.clear();
            }
            frameList.add(info);
            if ((captureFrameCount)%300==0)
                VLog.i(TAG,"add to frameList:"+frameList.size()+", this:"+this+", captureFrameCount:"+captureFrameCount+", encodeFrameCount:"+encodeFrameCount+", Info:"+ info.toString());
        }
        // Incremented outside the lock; the counter only drives the log line printed for every
        // 300th frame.
        captureFrameCount++;

    }

    /**
     * Returns the head of frameList after possibly trimming it to start at the newest key frame;
     * the caller takes ownership of the returned image.
     */
    EncodedImage getEncodedImageInternal(int frameIndex) {
        if(disposing)
        {   VLog.i(TAG,"getEncodedImageInternal  disposing:"+disposing);
            return null;
        }

        int queueSize =0;
        boolean containKeyFrame=false;
        int lastKeyFrameIndex=-1;
        EncodedFrameInfo info;
        synchronized (frameList){
            start_encode=true;
            if(frameList.size()==0){
                VLog.e(TAG,  "EncodedCameraController.getEncodedImageInternal, frameList:" + frameList.size()+", this:"+this
                        +", frameList:"+frameList);
                return null;
            }
            //find the last key frame.
            int findKeyPos=frameList.size()-1;
            // Scans backward from the newest entry and stops at the first key frame found.
            while(findKeyPos>=0 && !containKeyFrame){
                EncodedFrameInfo frameInfo=frameList.get(findKeyPos);
                containKeyFrame=frameInfo.isKey();
                if(containKeyFrame){
                   lastKeyFrameIndex= frameInfo.getFrameIndex();
                }
                findKeyPos--;
            }
            if(encodeFrameCount%300==0)
                VLog.i(TAG, "lastKeyFrameIndex:" + lastKeyFrameIndex + ", frameIndex:" + frameIndex +", lastFrameIndex:" + lastFrameIndex+ ", captureFrameCount:" + captureFrameCount +", encodeFrameCount:" + encodeFrameCount+", containKeyFrame:"+containKeyFrame);

            // Trims only when a key frame with index above 0 was found and the requested index has
            // reached it. For list 5,6,7(key),8 and request 9, frames 5 and 6 are released, and 7
            // is then returned.
            if(lastKeyFrameIndex>0&&frameIndex>=lastKeyFrameIndex){
                while(frameList.size()>0){
                    EncodedFrameInfo frameInfo=frameList.get(0);
                    if(lastKeyFrameIndex==frameInfo.getFrameIndex()) break;
                    frameInfo.getEncodedImage().release();
                    frameList.remove(0);
                }
            }

            //read from frameList  from the front line .
            if(frameList.size()==0){
                VLog.e(TAG, "EncodedCameraController.getEncodedImageInternal, frameList:" + frameList.size());
                return null;
            }
             // The head leaves the list unreleased, because its image is what this call returns.
             info= frameList.get(0);
            frameList.remove(0);
            queueSize = frameList.size();
        }

       if(info ==null) {
           try {
               Thread.sleep(5);
           } catch (InterruptedException e) {
               e.printStackTrace();
           }

           VLog.i(TAG, "getEncodedImageInternal  queueSize:" + queueSize+" containKeyFrame:"+containKeyFrame);
           return null;
       };
        EncodedImage encodedImage = info.getEncodedImage();
        int index = info.getFrameIndex();
        long now=System.currentTimeMillis();
        if(encodeFrameCount%300==0)
            VLog.i(TAG, "getEncodedImageInternal, queue:" + queueSize + ", Key:" + containKeyFrame + ", index:" + index + ", frameIndex:" + frameIndex +", lastFrameIndex:" + lastFrameIndex+ ", captureFrameCount:" + captureFrameCount +", encodeFrameCount:" + encodeFrameCount +", interval:"+(now-lastEncodeTime)+", Info:"+ info.toString());
        lastEncodeTime=now;
        synchronized (codecSpecificInfoPending){
            // A frame without codec info leaves the previous pending info in place.
            VideoEncoder.CodecSpecificInfo info2=info.getCodecSpecificInfo();
            if(info2!=null){
                codecSpecificInfoPending=info2;
                if(codecSpecificInfoPending.temporalIdx>=numTemporalLayers){
                    numTemporalLayers=codecSpecificInfoPending.temporalIdx+1;
                }
                codecSpecificInfoPending.numTemporalLayers=numTemporalLayers;
                if (codecSpecificInfoPending.numTemporalLayers > 1) {
                    if (-1 == tl0SyncLimit) {
                        tl0SyncLimit = codecSpecificInfoPending.numTemporalLayers;
                    }

                    //baseLayerSync is true if a frame is a frame that only depends on the base layer
                    codecSpecificInfoPending.baseLayerSync = (codecSpecificInfoPending.temporalIdx > 0)
                            && (codecSpecificInfoPending.temporalIdx < tl0SyncLimit);
                    if (codecSpecificInfoPending.baseLayerSync) {
                        tl0SyncLimit = codecSpecificInfoPending.temporalIdx;
                    }

                    if (codecSpecificInfoPending.temporalIdx == 0) {
                        tl0SyncLimit = codecSpecificInfoPending.numTemporalLayers;
                    }
                }

            }
        }
        encodeFrameCount++;
        return encodedImage;
    }

    /**
     * The flag is set first so that concurrent add and get calls stop using frames before the list
     * is released and emptied under its lock.
     */
    public void dispose(){
        disposing=true;
        if(queue!=null){
            synchronized (queue){
                if(queue.size()>0){
                    EncodedFrameInfo info=queue.poll();
                    while(info!=null&&info.isKey()==false) {
                        info.getEncodedImage().release();
                        info = queue.poll();
                    }
                }
            }
        }
        synchronized (frameList){
            for (EncodedFrameInfo info:frameList){
                info.getEncodedImage().release();
            }
            frameList.clear();
        }
    }

    /**
     * Defaults to 0 when the one-argument constructor is used.
     */
    int streamIndex=0;




}

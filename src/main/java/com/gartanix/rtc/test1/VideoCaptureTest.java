/*
 * Drives a VideoCapturer through timed format changes to exercise switching between capture
 * resolutions. One method alternates two format sets every five seconds until its thread is
 * interrupted; the other applies three sets in a short, fixed sequence and then returns.
 */
package com.gartanix.rtc.test1;

import com.gartanix.rtc.camera.VideoCapturer;
import com.gartanix.rtc.camera.VideoFormat;

import java.util.ArrayList;
import java.util.List;

public class VideoCaptureTest {

    /**
     * 快速打开关闭测试，每5秒交替切换采集格式：
     *  1. 1080p & 360p
     *  2. 720p  & 360p
     */
    public static void quickOpenAndCLoseTest(VideoCapturer videoCapturer) {
        // The parity of i picks the set: i = 0 applies the 1080 set after the first 5 s, i = 1
        // applies the 720 set after 10 s, and so on.
        int i = 0;
        while(true) {
            List<VideoFormat> list = new ArrayList<>();
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag before returning; an interrupt during the sleep is
                // the only way out of the loop.
                Thread.currentThread().interrupt();
                return;
            }

            if (i % 2 == 0) {
                list.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264)); // 1080
                list.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG)); // 360
                videoCapturer.changeCaptureFormat(list);
            } else {
                list.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264)); // 720
                list.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.MJPEG)); // 360
                videoCapturer.changeCaptureFormat(list);
            }

            i++;
        }
    }

    /**
     * 各种大小分辨率的组合测试
     * 1080,720 ,360, 180
     */
    public static void quickChangeSizeTest(VideoCapturer videoCapturer) {

        try {
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            // Here the interrupt is only printed and the flag is not restored, so the format
            // changes below still run.
            e.printStackTrace();
        }

        List<VideoFormat> list = new ArrayList<>();
        list.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264)); // 1080
        list.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264)); // 360

        list.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.H264)); // 180
        videoCapturer.changeCaptureFormat(list);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<VideoFormat> list1 = new ArrayList<>();
        list1.add(VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H264)); // 720
        list1.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264)); // 360
        list1.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.H264)); // 180
        // No pause follows, so the capturer receives this change and the next one back to back,
        // and it ends on the 1080/360/180 set.
        videoCapturer.changeCaptureFormat(list1);

        List<VideoFormat> list2 = new ArrayList<>();
        list2.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264)); // 1080
        list2.add(VideoFormat.create360VideoFormat(0, VideoFormat.VideoType.H264)); // 360
        list2.add(VideoFormat.create180VideoFormat(0, VideoFormat.VideoType.H264)); // 180
        videoCapturer.changeCaptureFormat(list2);

    }
}

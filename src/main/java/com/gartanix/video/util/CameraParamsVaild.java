/*
 * Adjusts requested capture formats to what a camera actually offers. checkUvcCameraFormat and
 * checkVfourLtwoCameraFormat walk each requested VideoFormat over the camera's format types and
 * pick a type match through isCheckFormat, falling back to MJPEG. They then snap the entry's size
 * to the nearest offered resolution and its rate to the nearest offered rate, changing the entries
 * in place. Finally, removalDuplicate drops neighbouring entries of equal size. The two paths
 * differ in their source data: Format objects with integer rates on one, TypeInfoEntity lists with
 * fractional rates on the other, and a model-specific height rule on the first.
 * checkDeviceCaptureParams separately chooses the closest entry from a VideoInfo capture list and
 * keeps it in a static field.
 */
package com.gartanix.video.util;

import android.os.Build;

import com.vellavio.mvccamerabase.Format;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.video.entity.FormatInfoEntity;
import com.gartanix.video.entity.TypeInfoEntity;
import com.gartanix.video.entity.VideoFormat;
import com.gartanix.video.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraParamsVaild {

    private static final String TAG = "CameraParamsVaild";

    /**
     * Rewrites each requested entry in place against the camera's Format array, and a null
     * argument leaves everything untouched. For each entry the scan stops at the first format
     * whose type string passes isCheckFormat, so only MJPEG formats seen before that point are
     * remembered as a fallback.
     */
    public static void checkUvcCameraFormat(List<VideoFormat> videoFormat, Format[] formats) {

        MzLogger.iSDK(TAG + "createVideoCapturer checkCameraFormat comming VideoFormat" + videoFormat + ",formats=" + formats);

        if (videoFormat == null || formats == null) {
            return;
        }

        boolean isCompatible = false;
        // Declared outside the entry loop, so an MJPEG format found while scanning for one entry
        // is still used as the fallback for later entries.
        Format mjpeg = null;
        for (VideoFormat videoFormatCheck : videoFormat) {
            for (int j = 0; j < formats.length; j++) {
                isCompatible = isCheckFormat(videoFormatCheck.getVideoType().getValue(), formats[j].getFormatTypeString(formats[j].getType()));
                MzLogger.iSDK(TAG + "createVideoCapturer isCheckFormat " + isCompatible);
                if (isCompatible) {
                    checkUvcPxAndFps(videoFormatCheck, formats[j]);
                    break;
                } else if (formats[j].getFormatTypeString(formats[j].getType()).equals("MJPG") || formats[j].getFormatTypeString(formats[j].getType()).equals("MJPEG")) {
                    mjpeg = formats[j];
                }
            }

            // With no type match, the entry is forced to MJPEG even when no MJPEG format was seen,
            // and in that case its size and rate stay as requested.
            if (!isCompatible) {
                videoFormatCheck.setVideoType(VideoFormat.VideoType.MJPEG);
                if (mjpeg != null) {
                    checkUvcPxAndFps(videoFormatCheck, mjpeg);
                }
            }
        }

        // Runs after snapping because several requested sizes can collapse onto the same offered
        // resolution.
        removalDuplicate(videoFormat);
    }

    /**
     * Snaps one entry's width, height and FPS to the chosen Format. If the format lists no
     * resolutions, getResolution returns null and the entry is left unchanged.
     */
    private static void checkUvcPxAndFps(VideoFormat videoFormat, Format formats) {
        int resFps = -1;
        int resWidth = -1;
        int resHeight = -1;
        // The -1 distances and null candidate are the "nothing chosen yet" state that
        // getResolution starts from.
        Format.Resolution tempResolution = getResolution(videoFormat, formats, resWidth, resHeight, null);

        MzLogger.iSDK(TAG + "createVideoCapturer tempResolution=" + tempResolution);

        if (tempResolution != null) {
            MzLogger.iSDK(TAG + "createVideoCapturer videoFormat.getWidth()=" + videoFormat.getWidth());
            // On this one model, a requested width of 640 or 320 keeps that width and gets the
            // 16:9 height 360 or 180 instead of the offered resolution's size. Every other width
            // takes the offered size.
            if (Build.MODEL.equals("X5")) {
                if (videoFormat.getWidth() == 640) {
                    videoFormat.setHeight(360);
                } else if (videoFormat.getWidth() == 320) {
                    videoFormat.setHeight(180);
                } else {
                    videoFormat.setWidth(tempResolution.getWidth());
                    videoFormat.setHeight(tempResolution.getHeight());
                }
            } else {
                videoFormat.setWidth(tempResolution.getWidth());
                videoFormat.setHeight(tempResolution.getHeight());
            }

            // Nearest-rate search: the first rate seeds the best guess, a strictly smaller
            // distance replaces it, and a distance of zero stops the loop. Example: requested 25
            // with rates [30, 15, 24] seeds 30 (distance 5), skips 15 (10), then takes 24 (1), so
            // FPS becomes 24.
            resFps = -1;
            int min = -1;
            for (int fps : tempResolution.fpsList) {
                if (min == -1) {
                    resFps = fps;
                    min = Math.abs(fps - videoFormat.getFPS());
                }

                MzLogger.iSDK(TAG + "createVideoCapturer1 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());

                if (min == 0) {
                    MzLogger.iSDK(TAG + "createVideoCapturer2 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());
                    break;
                } else {
                    MzLogger.iSDK(TAG + "createVideoCapturer3 =" + Math.abs(fps - videoFormat.getFPS()));
                    if (min > Math.abs(fps - videoFormat.getFPS())) {
                        min = Math.abs(fps - videoFormat.getFPS());
                        resFps = fps;
                        MzLogger.iSDK(TAG + "createVideoCapturer1 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());
                    }
                }
            }
        }

        MzLogger.iSDK(TAG + "createVideoCapturer tempResolution resFps=" + resFps);

        // FPS is set only when the chosen resolution lists at least one rate; otherwise the
        // requested FPS stays.
        if (tempResolution != null && tempResolution.fpsList.length > 0) {
            videoFormat.setFPS(resFps == -1 ? tempResolution.fpsList[0] : resFps);
        }
    }

    /**
     * Removes each entry whose width and height equal those of the entry just before it, so each
     * run of same-size neighbours keeps only its first entry. Equal sizes that are not adjacent
     * both stay, and type and FPS are ignored. Example: sizes [640x360, 640x360, 640x360,
     * 1280x720] collect indices 1 and 2 and end as [640x360, 1280x720]. The list must be non-null
     * and mutable.
     */
    public static void removalDuplicate(List<VideoFormat> videoFormat) {
        int size = videoFormat.size();
        VideoFormat videoFormat1, videoFormat2;
        List<Integer> linkedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i + 1 < size) {
                videoFormat1 = videoFormat.get(i);
                videoFormat2 = videoFormat.get(i + 1);
                if (videoFormat1.getHeight() == videoFormat2.getHeight() && videoFormat1.getWidth() == videoFormat2.getWidth()) {
                    MzLogger.iSDK(TAG + "createVideoCapturer removalDuplicate i=" + (i + 1));
                    linkedList.add(i + 1);
                }
            } else {
                break;
            }
        }

        // Remove from the back so the collected indices stay valid
        for (int k = linkedList.size() - 1; k >= 0; k--) {
            videoFormat.remove(videoFormat.get(linkedList.get(k)));
        }

        for (VideoFormat videoFormat3 : videoFormat) {
            MzLogger.iSDK(TAG + "createVideoCapturer removalDuplicate videoFormat=" + videoFormat3);
        }
    }

    /**
     * Picks the resolution nearest the requested size, width first. A strictly smaller width
     * distance replaces the candidate, and ties keep the earlier one. Height is compared only
     * among entries whose width equals the request exactly, and the loop stops once an exact size
     * is held. The int and Resolution parameters serve only as starting state. Example: request
     * 1280x720 over [640x480, 1280x960, 1280x720] seeds 640x480, takes 1280x960 (width distance
     * 0), then 1280x720 (height distance 0). Returns null for an empty list.
     */
    private static Format.Resolution getResolution(VideoFormat videoFormat, Format formats, int resWidth, int resHeight, Format.Resolution tempResolution) {
        for (Format.Resolution resolution : formats.getResolutionList()) {
            if (resWidth == -1) {
                tempResolution = resolution;
                resWidth = Math.abs(videoFormat.getWidth() - resolution.getWidth());
                resHeight = Math.abs(videoFormat.getHeight() - resolution.getHeight());
            }

            MzLogger.iSDK(TAG + "createVideoCapturer minWidth=" + resWidth + ",minHeight=" + resHeight + ",videoFormat.getWidth()=" + videoFormat.getWidth() + ",resolution.getWidth()=" + resolution.getWidth());

            // Until an exact width is held, height distance is recorded but never compared, so a
            // same-width entry with a closer height does not displace the candidate.
            if (resWidth != 0) {
                if (resWidth > Math.abs(videoFormat.getWidth() - resolution.getWidth())) {
                    MzLogger.iSDK(TAG + "createVideoCapturer minWidth2=" + resWidth + ",minHeight2=" + resHeight);
                    tempResolution = resolution;
                    resHeight = Math.abs(videoFormat.getHeight() - resolution.getHeight());
                    resWidth = Math.abs(videoFormat.getWidth() - resolution.getWidth());
                }
            } else {
                MzLogger.iSDK(TAG + "createVideoCapturer minWidth1=" + resWidth + ",minHeight1=" + resHeight);
                if (videoFormat.getWidth() == resolution.getWidth()) {
                    if (resHeight != 0) {
                        if (resHeight > Math.abs(videoFormat.getHeight() - resolution.getHeight())) {
                            tempResolution = resolution;
                            resHeight = Math.abs(videoFormat.getHeight() - resolution.getHeight());
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return tempResolution;
    }

    /**
     * Same flow as checkUvcCameraFormat over TypeInfoEntity lists. The difference is that an MJPEG
     * type is remembered before the compatibility test, so it is recorded even when it is itself
     * the match.
     */
    public static void checkVfourLtwoCameraFormat(List<VideoFormat> videoFormat, List<TypeInfoEntity> formats) {
        MzLogger.iSDK(TAG + "createVideoCapturer checkCameraFormat comming VideoFormat" + videoFormat);

        if (videoFormat == null || formats == null) {
            return;
        }

        boolean isCompatible = false;
        TypeInfoEntity mjpeg = null;
        for (VideoFormat videoFormatCheck : videoFormat) {
            for (TypeInfoEntity typeInfoEntity : formats) {
                isCompatible = isCheckFormat(videoFormatCheck.getVideoType().getValue(), typeInfoEntity.getType());
                MzLogger.iSDK(TAG + "createVideoCapturer isCheckFormat " + isCompatible);
                if (typeInfoEntity.getType().equals("MJPG") || typeInfoEntity.getType().equals("MJPEG")) {
                    mjpeg = typeInfoEntity;
                }

                if (isCompatible) {
                    checkVfourLTwoPxAndFps(videoFormatCheck, typeInfoEntity);
                    break;
                }
            }

            if (!isCompatible) {
                videoFormatCheck.setVideoType(VideoFormat.VideoType.MJPEG);
                if (mjpeg != null) {
                    checkVfourLTwoPxAndFps(videoFormatCheck, mjpeg);
                }
            }

        }

        removalDuplicate(videoFormat);

        MzLogger.iSDK(TAG + "createVideoCapturer videoFormats=" + videoFormat);
    }

    /**
     * Same snapping as checkUvcPxAndFps, without the model-specific height rule. Rates here are
     * doubles.
     */
    private static void checkVfourLTwoPxAndFps(VideoFormat videoFormat, TypeInfoEntity formats) {
        int resFps;
        int resWidth = -1;
        int resHeight = -1;
        FormatInfoEntity tempResolution = getFormatInfoEntity(videoFormat, formats, resWidth, resHeight, null);

        MzLogger.iSDK("createVideoCapturer tempResolution=" + tempResolution);

        if (tempResolution != null) {
            videoFormat.setHeight(tempResolution.getHeight());
            videoFormat.setWidth(tempResolution.getWidth());

            resFps = -1;
            int min = -1;
            // Distances are truncated to int, so the first rate within 1 of the request counts as
            // exact. Example: requested 30 with rates [29.97, 15] seeds 29 with distance 0 and
            // stops, giving FPS 29.
            for (double fps : tempResolution.getFps()) {
                if (min == -1) {
                    resFps = (int) fps;
                    min = (int) Math.abs(fps - videoFormat.getFPS());
                }
                MzLogger.iSDK("createVideoCapturer1 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());
                if (min == 0) {
                    MzLogger.iSDK("createVideoCapturer2 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());
                    break;
                } else {
                    MzLogger.iSDK("createVideoCapturer3 =" + Math.abs(fps - videoFormat.getFPS()));
                    if (min > Math.abs(fps - videoFormat.getFPS())) {
                        min = (int) Math.abs(fps - videoFormat.getFPS());
                        resFps = (int) fps;
                        MzLogger.iSDK("createVideoCapturer1 resFps=" + resFps + ",min=" + min + ",fps=" + fps + ",videoFormat.getFPS()=" + videoFormat.getFPS());
                    }
                }
            }
        } else {
            resFps = -1;
        }

        MzLogger.iSDK("createVideoCapturer tempResolution resFps=" + resFps);

        if (tempResolution != null && tempResolution.getFps().length > 0) {
            videoFormat.setFPS(resFps == -1 ? (int) tempResolution.getFps()[0] : resFps);
        }
    }

    /**
     * Same width-first, then height search as getResolution, over the entity's format infos.
     * Returns null when there are none.
     */
    private static FormatInfoEntity getFormatInfoEntity(VideoFormat videoFormat, TypeInfoEntity formats, int resWidth, int resHeight, FormatInfoEntity tempResolution) {
        for (FormatInfoEntity formatInfoEntity : formats.getFormatInfos()) {
            if (resWidth == -1) {
                tempResolution = formatInfoEntity;
                resWidth = Math.abs(videoFormat.getWidth() - formatInfoEntity.getWidth());
                resHeight = Math.abs(videoFormat.getHeight() - formatInfoEntity.getHeight());
            }

            MzLogger.iSDK("createVideoCapturer minWidth=" + resWidth + ",minHeight=" + resHeight + ",videoFormat.getWidth()=" + videoFormat.getWidth() + ",resolution.getWidth()=" + formatInfoEntity.getWidth());

            if (resWidth != 0) {
                if (resWidth > Math.abs(videoFormat.getWidth() - formatInfoEntity.getWidth())) {
                    MzLogger.iSDK("createVideoCapturer minWidth2=" + resWidth + ",minHeight2=" + resHeight);
                    tempResolution = formatInfoEntity;

                    resHeight = Math.abs(videoFormat.getHeight() - formatInfoEntity.getHeight());
                    resWidth = Math.abs(videoFormat.getWidth() - formatInfoEntity.getWidth());
                }
            } else {
                MzLogger.iSDK("createVideoCapturer minWidth1=" + resWidth + ",minHeight1=" + resHeight);
                if (videoFormat.getWidth() == formatInfoEntity.getWidth()) {
                    if (resHeight != 0) {
                        if (resHeight > Math.abs(videoFormat.getHeight() - formatInfoEntity.getHeight())) {
                            tempResolution = formatInfoEntity;
                            resHeight = Math.abs(videoFormat.getHeight() - formatInfoEntity.getHeight());
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return tempResolution;
    }

    /**
     * A requested type starting with "MJ" matches a camera type of either MJPG or MJPEG. Any other
     * type needs an exact, case-sensitive string match.
     */
    private static boolean isCheckFormat(String videoType, String formatTypeString) {
        boolean isCompatible = false;
        MzLogger.iSDK("createVideoCapturer isCheckFormat " + videoType + ",getFormatTypeString=" + formatTypeString);
        if (videoType.startsWith("MJ")) {
            if (("MJPG".equals(formatTypeString)) || ("MJPEG".equals(formatTypeString))) {
                isCompatible = true;
            }
        } else if (videoType.equals(formatTypeString)) {
            isCompatible = true;
        }

        return isCompatible;
    }

    /**
     * Holds the result of checkDeviceCaptureParams across calls. With an empty capture list the
     * loop never assigns it, so the previous call's result is returned, or null before any call.
     */
    static VideoFormat tempVideoFormat;

    /**
     * Picks the capture format closest to the requested size, comparing width first, then height,
     * then fps. Height and fps decide only among entries of the requested width. The returned
     * object is the list element itself.
     */
    public static VideoFormat checkDeviceCaptureParams(int width, int height, int fps, VideoInfo videoInfo) {
        // -1 marks that no candidate is held yet; the first list entry seeds all three distances.
        int minWidth = -1;
        int minHeight = -1;
        int minFps = -1;

        for (VideoFormat videoFormat : videoInfo.getCaptureVideoFormats()) {
            if (minWidth == -1) {
                tempVideoFormat = videoFormat;
                minWidth = Math.abs(width - videoFormat.getWidth());
                minHeight = Math.abs(height - videoFormat.getHeight());
                minFps = Math.abs(fps - videoFormat.getFPS());
            }

            // Until an exact width is seen, only width distance decides, and a later entry wins
            // only when strictly closer in width.
            if (minWidth != 0) {
                if (minWidth > Math.abs(width - videoFormat.getWidth())) {
                    MzLogger.iSDK("createVideoCapturer minWidth2=" + minWidth + ",minHeight2=" + minHeight);
                    tempVideoFormat = videoFormat;
                    minHeight = Math.abs(height - videoFormat.getHeight());
                    minFps = Math.abs(fps - videoFormat.getFPS());
                    minWidth = Math.abs(width - videoFormat.getWidth());
                }
            } else {
                MzLogger.iSDK("createVideoCapturer minWidth1=" + minWidth + ",minHeight1=" + minHeight);

                if (width == videoFormat.getWidth()) {
                    if (minHeight != 0) {
                        if (minHeight > Math.abs(height - videoFormat.getHeight())) {
                            tempVideoFormat = videoFormat;
                            minHeight = Math.abs(height - videoFormat.getHeight());
                            minFps = Math.abs(fps - videoFormat.getFPS());
                        }
                    } else if (height == videoFormat.getHeight()) {
                        // FPS decides only once an entry of exact width and height is held, and
                        // only among entries of that exact size. Example: request 1280x720 at 30
                        // over [1280x720@15, 1280x720@30] seeds the 15 entry, then takes the 30
                        // entry because 15 > 0.
                        if (minFps > Math.abs(fps - videoFormat.getFPS())) {
                            tempVideoFormat = videoFormat;
                            minFps = Math.abs(fps - videoFormat.getFPS());
                        }
                    }
                }
            }
        }

        return tempVideoFormat;
    }
}

/*
 * Keeps a lazily filled static table keyed by vid and pid. Each entry lists one or more
 * CameraVirtualRealResolutionModel pairs of virtual and real resolution.
 * getCameraVirtualResolutionModels builds the whole table on its first call and returns the same
 * shared list afterwards. Every pair in the table uses FormatType.MJPG. The class has no public
 * modifier, so only code in this package can reach it.
 */
package com.vellavio.mvccamerabase;

import java.util.ArrayList;
import java.util.List;

/*用来描述虚拟分辨*/
class CameraVirtualResolutionModel {

    /**
     * Same style of key as CameraMidModel's table; for example 0x2e5a/0xea02 appears in both
     * tables.
     */
    private int vid;
    private int pid;
    /**
     * Starts empty in the constructor and is filled through getList(), which returns this same
     * list object.
     */
    private List<CameraVirtualRealResolutionModel> list;

    /**
     * Shared table; mInit stops later calls from appending every entry a second time.
     */
    private static List<CameraVirtualResolutionModel> mCameraVirtualResolutionModels = new ArrayList<>();
    private static boolean mInit = false;

    public CameraVirtualResolutionModel(int vid, int pid) {
        // Created before anything else runs, so getList() never returns null, even for an entry
        // with no pairs.
        list = new ArrayList<>();
        this.vid = vid;
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Returns the live list, not a copy; the table builder depends on this, since it adds pairs
     * through getList().add.
     */
    public List<CameraVirtualRealResolutionModel> getList() {
        return list;
    }

    /**
     * Fills the table once and then returns the shared list itself, so a caller that modifies it
     * changes what every later caller sees. Each block builds one entry, adds its pairs, then
     * appends the entry, so every entry in the table has at least one pair. Pairs keep their
     * insertion order.
     */
    public static List<CameraVirtualResolutionModel> getCameraVirtualResolutionModels() {
        if (!mInit) {
            mInit = true;
            /*如果要增加虚拟缩放请在下面增加，参考*/
            {
                /*MC13216D*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xe806);
                // Virtual 4208x3120 over real 3840x3104: width scales by about 1.10 but height by
                // about 1.005, so the two axes are not scaled equally.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,4208,3120,3840,3104));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC13616D*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea02);
                // 8000x6000 is 4:3 while the real 2560x1440 is 16:9, so the aspect ratios differ;
                // the width ratio is 8000/2560 = 3.125.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC48611D*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea03);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC4861C1*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea17);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC4887C1*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea18);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC4861C2*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea19);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC6487C1*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea22);
                // Two virtual sizes share one real 2560x1440, and both are 16:9. They differ only
                // in scale: 9280/2560 = 3.625 and 10688/2560 = 4.175, with the same ratios on
                // height.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,9280,5220,2560,1440));
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,10688,6012,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC6461C1*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea23);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,9280,5220,2560,1440));
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,10688,6012,2560,1440));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC131016D*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea08);
                // Both virtual sizes map to 1920x1080; 3840x2160 is exactly twice 1920x1080 on
                // each axis, while 4208x3120 is 4:3.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,3840,2160,1920,1080));
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,4208,3120,1920,1080));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC131336*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea16);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,3840,2160,1920,1080));
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,4208,3120,1920,1080));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC8563D*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xe863);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,1920,1080));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC4887C6*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea28);
                // Virtual 8000x6000 over real 4192x3120: about 1.91 times wider and 1.92 times
                // taller.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,4192,3120));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC131356F*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea29);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,3840,2160,1920,1080));
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,4208,3120,1920,1080));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC50612*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea31);
                // Both sizes are 4:3, and both axes scale by the same amount: 8192/2880 and
                // 6144/2160 are each about 2.84.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8192,6144,2880,2160));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC4861C2*/
                // Pid 0xea37 has the same label as 0xea19 above but is its own entry; here real
                // 4000x3000 is exactly half of 8000x6000 on each axis.
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea37);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,4000,3000));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {
                // Pid 0xea45 is absent from CameraMidModel's table, so getMid returns "" for it.
                // The real 3840x2160 is 16:9 against a 4:3 virtual size.
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea45);
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,8000,6000,3840,2160));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
            {/*MC81368*/
                CameraVirtualResolutionModel cameraVirtualResolutionModel = new CameraVirtualResolutionModel(0x2e5a,0xea39);
                // Virtual 4208x3120 over real 3264x2448: about 1.29 on width and 1.27 on height.
                cameraVirtualResolutionModel.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG,4208,3120,3264,2448));
                mCameraVirtualResolutionModels.add(cameraVirtualResolutionModel);
            }
        }
        return mCameraVirtualResolutionModels;
    }
}

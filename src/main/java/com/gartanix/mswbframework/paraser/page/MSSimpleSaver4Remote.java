/*
 * Builds plain maps that describe whiteboard state for a remote side: one action with its graphic,
 * the drawing area size, and the page list with each page's memory figures and background. It
 * extends MSSimplePageSaver and uses the inherited actionManagerSaver, graphicSaverMap and
 * pageBgSaverMap. Each saver is looked up by the integer type of the action, graphic or
 * background, and the entry is skipped when no saver is registered for that type. Each method
 * returns a fresh HashMap and writes nothing to a stream.
 */
package com.gartanix.mswbframework.paraser.page;

import android.util.Log;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.action.MSActionSaver;
import com.gartanix.mswbframework.paraser.page.bg.MSPageBgSaver;
import com.gartanix.mswbframework.paraser.page.pagemanager.MSPageManagerKeys;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSSimpleSaver4Remote extends MSSimplePageSaver {
    private static final String TAG = "MSSimpleSaver4Remote";

    public MSSimpleSaver4Remote(MSSaverContext saverContext) {
        super(saverContext);
    }

    /**
     * 保存动作，供远端使用
     */
    public Map<String,Object> saveAction4Remote(MSAction action, long timestamp){
        Map<String,Object> ret=new HashMap<>();
        // The action payload under "a" is added only when the action reports isOKAction and its
        // type has a saver; without it, the map still goes on to collect the graphic, timestamp
        // and page id.
        if(action!=null&&action.isOKAction()){
            MSActionSaver saver= (MSActionSaver) actionManagerSaver.getActionSaverMap().get(action.getType());
            if(saver!=null){
                ret.put("a", saver.save4Remote(action));//保存动作本身数据(不包含坐标数据)
            }
        }

        // A null action yields a map holding only "ts", since neither a graphic nor a page id can
        // be read from it.
        if(action==null){
            ret.put("ts",timestamp);
            return ret;
        }
        // The graphic goes in under "g" only if it exists, is OK, is not released and its type has
        // a saver. A null graphic is logged with the action id but does not stop the method.
        MSGraphic MSGraphic4Remote= action.getGraphic4Remote();
        if(MSGraphic4Remote==null){
            Log.e(TAG,"action - >"+action.getId()+" 里获取的graphic是空");
        }else{
            if(MSGraphic4Remote!=null&& MSGraphic4Remote.isGrapicOK()&&!MSGraphic4Remote.isReleased()&&graphicSaverMap.containsKey(MSGraphic4Remote.getType())){
                ret.put("g", graphicSaverMap.get(MSGraphic4Remote.getType()).save4Remote(MSGraphic4Remote));//保存图形的坐标范围
            }
        }
        // "ts" is always written, and "a_cp_id" for any non-null action, so a receiver can read them
        // even when "a" and "g" are absent.
        ret.put("ts",timestamp);
        ret.put("a_cp_id",action.getPage().getId());
        return ret;
    }


    /**
     * 保存白板绘图区域的宽高尺寸
     */
    public Map<String,Object> saveWBCanvasSize4Remote (MSWhiteboard msWhiteboard) {
        // A null whiteboard gives null rather than an empty map, so callers must check the result.
        if(msWhiteboard==null){
            Log.e(TAG,"MSWhiteboard 为空!!!");
            return null;
        }
        Map<String,Object> ret=new HashMap<>();
        // Width and height come from the GlobalDataManager singleton, not from the passed
        // whiteboard, which is only checked for null.
        int whiteboardSize_w=GlobalDataManager.getInstance().getDrawerWidth();
        int whiteboardSize_h=GlobalDataManager.getInstance().getDrawerHeight();
        ret.put(MSPageManagerKeys.KEY_WHITEBOARDSIZE_W,whiteboardSize_w);
        ret.put(MSPageManagerKeys.KEY_WHITEBOARDSIZE_H,whiteboardSize_h);
        return ret;
    }

    /**
     * 获取白板页的状态信息
     */
    public Map<String,Object> saveWBStatus4Remote(MSWhiteboard msWhiteboard) {
        if(msWhiteboard==null){
            Log.e(TAG,"MSWhiteboard 为空!!!");
            return null;
        }
        Map<String,Object> ret=new HashMap<>();
        // The active page index goes under "cp". Each page then adds one map to the "pd" list in
        // page order, so a position in the list matches the page index.
        ret.put(MSPageManagerKeys.KEY_CURRENTPAGE,msWhiteboard.getPageManager().getActivePageIndex());
        List<MSPage> pages= msWhiteboard.getPageManager().getPages();
        List<Map<String,Object>> pdData=new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            MSPage MSPage=pages.get(i);
            //页码信息
            Map<String,Object> pdMap=new HashMap<>();
            pdMap.put("id",MSPage.getId());
            //页的内存信息
            pdMap.put("bmmem",MSPage.getMaxBitmapMemSize());
            pdMap.put("bcmem",MSPage.getCurrentBitmapMemSize());
            //页的背景
            MSPageBgDrawable MSPageBgDrawable= MSPage.getBackground();
            // "bgt" and "bg" appear together or not at all. A page with no background, or with a
            // background type that has no registered saver, gets only its id and memory figures.
            if(MSPageBgDrawable!=null){
                int currentBgType= MSPageBgDrawable.getType();
                MSPageBgSaver MSPageBgSaver=pageBgSaverMap.get(currentBgType);
                if(MSPageBgSaver!=null){
                    //保存页面的背景类型
                    pdMap.put("bgt",currentBgType);
                    pdMap.put("bg",MSPageBgSaver.save(MSPageBgDrawable));//保存页面的背景信息
                }
            }
            pdData.add(pdMap);
        }
        ret.put(MSPageManagerKeys.KEY_PAGEDATA,pdData);


        //时间戳
        ret.put("ts", Utils.getCurrentTS());
        return ret;
    }


}

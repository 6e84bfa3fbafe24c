/*
 * Sets up the parsers a page loader uses for whiteboard data, all sharing one MSLoaderContext.
 * Seven action type codes are mapped to action loaders in a new MSActionManagerLoader, three
 * graphic type codes to graphic loaders, and the dot background type to a background loader.
 * MSSimpleLoader4Remote looks parsers up by the type code read from each map, so an action type
 * registered nowhere here is skipped there.
 */
package com.gartanix.mswbframework.paraser.page;

import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bg.WBBgType;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.action.actionmanager.MSActionManagerLoader;
import com.gartanix.mswbframework.paraser.action.arrowline.MSActionDrawArrowLineLoader;
import com.gartanix.mswbframework.paraser.action.clearall.MSActionClearAllLoader;
import com.gartanix.mswbframework.paraser.action.line.MSActionDrawLineLoader;
import com.gartanix.mswbframework.paraser.action.recterasure.MSActionRectErasureLoader;
import com.gartanix.mswbframework.paraser.action.redo.MSActionRedoLoader;
import com.gartanix.mswbframework.paraser.action.trace.MSActionDrawTraceLoader;
import com.gartanix.mswbframework.paraser.action.undo.MSActionUndoLoader;
import com.gartanix.mswbframework.paraser.graphic.arrowline.MSGraphicArrowLineLoader;
import com.gartanix.mswbframework.paraser.graphic.line.MSGraphicLineLoader;
import com.gartanix.mswbframework.paraser.graphic.trace.MSGraphicTraceLoader;
import com.gartanix.mswbframework.paraser.page.bg.MSDotDrawableBgLoader;

public class MSSimplePageLoader extends com.gartanix.mswbframework.paraser.page.MSPageLoader{


    public MSSimplePageLoader(MSLoaderContext loaderContext) {
        super(loaderContext);

        // Assigned after super(), so this instance is the one that the registrations below and all
        // later lookups through getActionManagerLoader use.
        actionManagerLoader = new MSActionManagerLoader(loaderContext);
        //加入 直线 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWLINE, new MSActionDrawLineLoader(loaderContext));
        //加入 箭头 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWARROWLINE, new MSActionDrawArrowLineLoader(loaderContext));
        //加入 清空 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_CLEARALL, new MSActionClearAllLoader(loaderContext));
        //加入 区域擦除 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_RECTERASURE, new MSActionRectErasureLoader(loaderContext));
         //加入 自由笔迹 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWTRACE, new MSActionDrawTraceLoader(loaderContext));
        //加入 重做 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_REDO, new MSActionRedoLoader(loaderContext));
        //加入 撤销 的解析 器
        actionManagerLoader.addActionLoader(MSActionType.ACTION_UNDO, new MSActionUndoLoader(loaderContext));


        // Graphic loaders exist only for traces, lines and arrow lines; clear-all, rectangle
        // erasure, undo and redo have action loaders but no graphic counterpart here.
        addGraphicLoader(MSGraphicType.TYPE_TRACE, new MSGraphicTraceLoader(loaderContext));

        addGraphicLoader(MSGraphicType.TYPE_LINE, new MSGraphicLineLoader(loaderContext));

        addGraphicLoader(MSGraphicType.TYPE_ARROWLINE, new MSGraphicArrowLineLoader(loaderContext));

        // Dot is the only background type registered, so a "bgt" of any other type keeps a page's
        // current background in loadDataForWBStatus.
        pageBgLoader.put(WBBgType.DOT_TYPE, new MSDotDrawableBgLoader(loaderContext));

    }
}

/*
 * Sets up the serializers a page saver uses, on one shared MSSaverContext. A new
 * MSActionManagerSaver receives savers for the same seven action type codes that
 * MSSimplePageLoader registers loaders for. Graphic savers cover traces, lines and arrow lines,
 * and the dot background type gets its own saver, matching the loader's graphic and background
 * keys.
 */
package com.gartanix.mswbframework.paraser.page;

import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bg.WBBgType;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.action.actionmanager.MSActionManagerSaver;
import com.gartanix.mswbframework.paraser.action.arrowline.MSActionDrawArrowLineSaver;
import com.gartanix.mswbframework.paraser.action.clearall.MSActionClearAllSaver;
import com.gartanix.mswbframework.paraser.action.line.MSActionDrawLineSaver;
import com.gartanix.mswbframework.paraser.action.recterasure.MSActionRectErasureSaver;
import com.gartanix.mswbframework.paraser.action.redo.MSActionRedoSaver;
import com.gartanix.mswbframework.paraser.action.trace.MSActionDrawTraceSaver;
import com.gartanix.mswbframework.paraser.action.undo.MSActionUndoSaver;
import com.gartanix.mswbframework.paraser.graphic.arrowline.MSGraphicArrowLineSaver;
import com.gartanix.mswbframework.paraser.graphic.line.MSGraphicLineSaver;
import com.gartanix.mswbframework.paraser.graphic.trace.MSGraphicTraceSaver;
import com.gartanix.mswbframework.paraser.page.bg.MSDotDrawableBgSaver;

public class MSSimplePageSaver extends MSPageSaver {

    public MSSimplePageSaver(MSSaverContext saverContext) {
        super(saverContext);
        // The field is filled before the seven savers are registered and then passed on through
        // setActionManagerSaver once it holds all of them.
        actionManagerSaver = new MSActionManagerSaver(saverContext);

        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWLINE, new MSActionDrawLineSaver(saverContext));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_CLEARALL, new MSActionClearAllSaver(saverContext));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWARROWLINE, new MSActionDrawArrowLineSaver(saverContext));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWTRACE, new MSActionDrawTraceSaver(saverContext));
        //注册事件：区域擦除
        actionManagerSaver.addActionSaver(MSActionType.ACTION_RECTERASURE, new MSActionRectErasureSaver(saverContext));
        //注册事件：撤销
        actionManagerSaver.addActionSaver(MSActionType.ACTION_UNDO, new MSActionUndoSaver(saverContext));
        //注册事件：重做
        actionManagerSaver.addActionSaver(MSActionType.ACTION_REDO, new MSActionRedoSaver(saverContext));

        setActionManagerSaver(actionManagerSaver);

        //添加直线得序列化实例
        addGraphicSaver(MSGraphicType.TYPE_LINE, new MSGraphicLineSaver(saverContext));
        //添加箭头得序列化实例
        addGraphicSaver(MSGraphicType.TYPE_ARROWLINE, new MSGraphicArrowLineSaver(saverContext));
        //添加笔迹得序列化实例
        addGraphicSaver(MSGraphicType.TYPE_TRACE, new MSGraphicTraceSaver(saverContext));

        // As on the loading side, the dot background is the only background type with a saver,
        // keyed by the same WBBgType code.
        pageBgSaverMap.put(WBBgType.DOT_TYPE, new MSDotDrawableBgSaver(saverContext));
    }

}

/*
 * Turns an MSActionTransformGraphic into a map of graphic ids, origin drawer size, relative matrix
 * and transform type, which MSActionTransformGraphicLoader reads back. Before writing, it stamps
 * the action with the remote origin drawer size from GlobalDataManager and recomputes the relative
 * matrix, so saving also changes the action itself.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.transformgraphic;

import android.graphics.Matrix;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionTransformGraphicSaver extends MSActionSaver {

    public MSActionTransformGraphicSaver(MSSaverContext saverContext) {
        super(saverContext);
    }


    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> mapLine, MSAction action) {
        // Any other action type yields null and leaves mapLine untouched.
        if(!(action instanceof MSActionTransformGraphic))return null;
        MSActionTransformGraphic transAction = (MSActionTransformGraphic)action;
        List<MSGraphic> graphics = transAction.getSelectedGraphics();
        List<String> ids = new ArrayList<>();
        for(MSGraphic g : graphics){
            ids.add(g.getId());
        }
        //记录原始画板数据
        int drawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        // The origin size is set on the action before makeRelativeTransformMatrix runs below, so
        // the relative matrix is computed with it in place.
        int drawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        Size originSize = new Size(drawerWidth,drawerHeight);
        transAction.setOriginDrawerSize(originSize);
        mapLine.put(MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_W, originSize.getWidth());
        mapLine.put(MSActionTransformGraphicKeys.KEY_ORIGINDRAWER_SIZE_H, originSize.getHeight());
        mapLine.put(MSActionTransformGraphicKeys.KEY_TRANSFORMGRAPHIC,ids);
        transAction.makeRelativeTransformMatrix();
        Matrix matrix = transAction.getRelativeTransformMatrix();
        // A null matrix leaves out both matrix keys; otherwise the same six values go under both
        // m_list and m_last_list.
        if(matrix != null){
            mapLine.put(MSActionTransformGraphicKeys.KEY_TRANSFORMMATRIX,ParserUtils.matrixToFloatArray(matrix));
            mapLine.put(MSActionTransformGraphicKeys.KEY_LASTTRANSFORMMATRIX,ParserUtils.matrixToFloatArray(matrix));
        }
        // Stored as the type's code, which the loader reads back only when it arrives as an
        // Integer.
        mapLine.put(MSActionTransformGraphicKeys.KEY_TRANSTYPE,transAction.getTransformType().getCode());
        return mapLine;
    }

    @Override
    public Map<String, Object> saveChildToString4Remote(Map<String, Object> mapLine, MSAction action) {
        // Remote sync produces the same map as local saving.
        return saveChildToString(mapLine,action);
    }

}

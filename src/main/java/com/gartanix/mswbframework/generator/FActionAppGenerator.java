/*
 * Registers seven action classes once under their type codes and hands out new actions for a page
 * through a shared instance built on first use. An action that is not a selection type is added to
 * the page's action manager, and a rect erasure action first gets an eraser bitmap.
 */
package com.gartanix.mswbframework.generator;

import android.graphics.Bitmap;

import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.action.FActionAccelerateDrawTraceWithControl;
import com.gartanix.mswbframework.action.FActionClearAll;
import com.gartanix.mswbframework.action.FActionDelete;
import com.gartanix.mswbframework.action.FActionDrawArrowLine;
import com.gartanix.mswbframework.action.FActionDrawLine;
import com.gartanix.mswbframework.action.FActionDrawTrace;
import com.gartanix.mswbframework.action.FActionRectErasure;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.BitmapConstants;

public class FActionAppGenerator {
    private FActionGenerator actionGenerator;
    /**
     * Created on the first static generateAction call and reused afterwards, so the constructor's
     * registrations run once.
     */
    private static FActionAppGenerator instanceApp;
    private final String customerEraser = "/mnt/vendor/nodelete/eraser.png";

    public FActionAppGenerator() {
        actionGenerator = new FActionGenerator();
        actionGenerator.addCreator(FActionType.ACTION_NORMAL_TRACE, FActionDrawTrace.class);
        actionGenerator.addCreator(FActionType.ACTION_DRAWTRACE, FActionAccelerateDrawTraceWithControl.class);
        actionGenerator.addCreator(FActionType.ACTION_RECTERASURE, FActionRectErasure.class);
        actionGenerator.addCreator(FActionType.ACTION_CLEARALL, FActionClearAll.class);
        actionGenerator.addCreator(FActionType.ACTION_DELETE, FActionDelete.class);

        actionGenerator.addCreator(FActionType.ACTION_DRAWLINE, FActionDrawLine.class);
        actionGenerator.addCreator(FActionType.ACTION_DRAWARROWLINE, FActionDrawArrowLine.class);
    }

    public static FAction generateAction(FPage page, int actionType) {
        if (instanceApp == null) {
            instanceApp = new FActionAppGenerator();
        }
        return instanceApp.generateAction(actionType, page);
    }

    public FAction generateAction(int actionType, FPage page) {
        FAction action = actionGenerator.createAction(actionType, page);
        // A selection action is returned to the caller but never added to the page's action
        // manager.
        if (action.getType() == FActionType.ACTION_SELECT || action.getType() == FActionType.ACTION_FQSELECT) {
            // 选择类动作不加入动作管理器
        } else {
            if (action.getType() == FActionType.ACTION_RECTERASURE) {
                // Index 0 of BitmapConstants supplies the eraser image; when that is null the
                // setter is skipped and the action is left as created.
                Bitmap eraserBitmap = BitmapConstants.getBitmap(0);
                if (eraserBitmap != null) {
                    ((FActionRectErasure) action).setErasureBitmap(eraserBitmap);
                }
            }
            // Registration comes after the erasure bitmap is set, so the manager receives an
            // action that is already prepared.
            page.getActionManager().addAction(action);
        }
        return action;
    }
}

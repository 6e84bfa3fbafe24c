/*
 * Builds fully prepared user actions for a page from an integer action type, through one lazily
 * created shared instance. The constructor fills an MSActionGenerator with type-to-class
 * registrations, and generateAction asks it for a new action bound to the page. The action then
 * gets the caller's user info, and some types get extra setup. Selection and recognize-draw-trace
 * actions are returned without touching the page. Every other action is pushed onto the page's
 * action manager before it is returned, so creating it also records it on that page.
 */
package com.gartanix.mswbframework.generator;

import android.graphics.Bitmap;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionAccelerateDrawTraceWithControl;
import com.gartanix.mswbframework.action.MSActionClearAll;
import com.gartanix.mswbframework.action.MSActionCopy;
import com.gartanix.mswbframework.action.MSActionDelete;
import com.gartanix.mswbframework.action.MSActionDrawArc;
import com.gartanix.mswbframework.action.MSActionDrawArrowLine;
import com.gartanix.mswbframework.action.MSActionDrawCapsuleRect;
import com.gartanix.mswbframework.action.MSActionDrawCircle;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralHexagon;
import com.gartanix.mswbframework.action.MSActionDrawEquilateralTriangle;
import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.action.MSActionDrawParallelogram;
import com.gartanix.mswbframework.action.MSActionDrawPentagon;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswbframework.action.MSActionDrawRect;
import com.gartanix.mswbframework.action.MSActionDrawRhombus;
import com.gartanix.mswbframework.action.MSActionDrawShape4Recognizer;
import com.gartanix.mswbframework.action.MSActionDrawText;
import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.action.MSActionDrawTraceBeforeRecognize;
import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;
import com.gartanix.mswbframework.action.MSActionModifyGraphic;
import com.gartanix.mswbframework.action.MSActionRecognizeText;
import com.gartanix.mswbframework.action.MSActionRectErasure;
import com.gartanix.mswbframework.action.MSActionSelect;
import com.gartanix.mswbframework.action.MSActionTransformGraphic;
import com.gartanix.mswbframework.action.MSActionTranslateAll;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.container.MSActionContainerMutation;
import com.gartanix.mswbframework.action.container.MSActionCreateContainer;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.BitmapConstants;

/**
 * 完整的用户使用 action，这种 action 会将自身添加到 page 的 action stack 中
 */
public class MSActionAppGenerator {
    /**
     * Shared instance used by the static generateAction overloads; it is created on the first
     * static call and reused after that.
     */
    private static MSActionAppGenerator instanceApp;

    /**
     * Registry from action type to action class; it is filled only in the constructor.
     */
    private MSActionGenerator actionGenerator = new MSActionGenerator();

    /**
     * Registers one class for each supported action type; a type not listed here has no class to
     * build from.
     */
    public MSActionAppGenerator() {
        actionGenerator.addCreator(MSActionType.ACTION_NORMAL_TRACE, MSActionDrawTrace.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWTRACE, MSActionAccelerateDrawTraceWithControl.class);
        actionGenerator.addCreator(MSActionType.ACTION_RECTERASURE, MSActionRectErasure.class);
        actionGenerator.addCreator(MSActionType.ACTION_CLEARALL, MSActionClearAll.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWCAPSULERECT, MSActionDrawCapsuleRect.class);
        actionGenerator.addCreator(MSActionType.ACTION_TRANSLATEALL, MSActionTranslateAll.class);
        actionGenerator.addCreator(MSActionType.ACTION_TRANSFORMGRAPHIC, MSActionTransformGraphic.class);
        actionGenerator.addCreator(MSActionType.ACTION_DELETE, MSActionDelete.class);
        actionGenerator.addCreator(MSActionType.ACTION_COPY, MSActionCopy.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWPIC, MSActionDrawPic.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWLINE, MSActionDrawLine.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWCIRCLE, MSActionDrawCircle.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWRECT, MSActionDrawRect.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWEQUILATERALTRIANGLE, MSActionDrawEquilateralTriangle.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWEQUILATERALHEXAGON, MSActionDrawEquilateralHexagon.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWPENTAGON, MSActionDrawPentagon.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWRHOMBUS, MSActionDrawRhombus.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWPARALLELOGRAM, MSActionDrawParallelogram.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWARROWLINE, MSActionDrawArrowLine.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWTEXT, MSActionDrawText.class);
        actionGenerator.addCreator(MSActionType.ACTION_SELECT, MSActionSelect.class);
        actionGenerator.addCreator(MSActionType.ACTION_MODIFYGRAPHIC, MSActionModifyGraphic.class);
        actionGenerator.addCreator(MSActionType.ACTION_RECOGNIZE_DRAWTRACE, MSActionDrawTraceWithRecognize.class);
        actionGenerator.addCreator(MSActionType.ACTION_RECOGNIZE_TEXT, MSActionRecognizeText.class);
        actionGenerator.addCreator(MSActionType.ACTION_RECOGNIZE_SHAPE, MSActionDrawShape4Recognizer.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWTRACE_BEFORERECOGNIZE, MSActionDrawTraceBeforeRecognize.class);
        actionGenerator.addCreator(MSActionType.ACTION_CREATE_CONTAINER, MSActionCreateContainer.class);
        actionGenerator.addCreator(MSActionType.ACTION_MUTATE_CONTAINER, MSActionContainerMutation.class);
        actionGenerator.addCreator(MSActionType.ACTION_DRAWARC, MSActionDrawArc.class);
    }

    /**
     * Static entry point that builds the shared generator on first use and passes the user info
     * through to the instance method.
     */
    public static MSAction generateAction(MSPage page, int type, MSUserInfo userInfo) {
        if (instanceApp == null) {
            instanceApp = new MSActionAppGenerator();
        }
        return instanceApp.generateAction(type, page, userInfo);
    }

    /**
     * Same as the three-argument overload, but the created action gets a null user info.
     */
    public static MSAction generateAction(MSPage page, int type) {
        if (instanceApp == null) {
            instanceApp = new MSActionAppGenerator();
        }
        return instanceApp.generateAction(type, page, null);
    }

    /**
     * 获取生成的 action 具体内容.不同的操作类型，生成的 action 不同
     * @param actionType 操作类型
     * @return 生成的 action
     */
    public MSAction generateAction(int actionType, MSPage page, MSUserInfo userInfo) {

        // Builds the action by reflection through the registered class's MSPage constructor, which
        // also stamps it with a generated id.
        MSAction actionRet = actionGenerator.createAction(actionType, page);
        // Select actions get the user info but return early, so they are never added to the page's
        // action manager.
        if (actionRet.getType() == MSActionType.ACTION_SELECT || actionRet.getType() == MSActionType.ACTION_FQSELECT) {
            actionRet.setUserInfo(userInfo);
            return actionRet;
        }

        // Recognize-draw-trace actions also return early with their user info set, so they are not
        // added to the action stack here.
        if (actionRet.getType() == MSActionType.ACTION_RECOGNIZE_DRAWTRACE) {
            actionRet.setUserInfo(userInfo);
            return actionRet;
        }

        // A rect erasure action takes bitmap 0 from BitmapConstants when one exists; if that
        // lookup returns null, the action keeps whatever bitmap it already had.
        if (actionRet.getType() == MSActionType.ACTION_RECTERASURE) {
            Bitmap actionRetUse = BitmapConstants.getBitmap(0);
            if (actionRetUse != null) {
                ((MSActionRectErasure) actionRet).setErasureBitmap(actionRetUse);
            }
        }
        // User info is set before the add, so the action already carries it when the page's action
        // manager receives it.
        actionRet.setUserInfo(userInfo);
        page.getActionManager().addAction(actionRet);
        return actionRet;
    }


}

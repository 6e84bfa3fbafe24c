/*
 * Base whiteboard that ties together a page manager, the currently selected page, a drawer and a
 * list of gesture dispatchers. It registers itself as the page manager's listener, and on page
 * selection or a manager change it moves every dispatcher to the new page and sends a typed
 * message to the drawer, which does the actual drawing. Most OnPageListener callbacks are left
 * empty here. releaseResource tears down dispatchers, page manager and drawer in that order and
 * leaves the whiteboard with neither a page manager nor a drawer.
 */
package com.gartanix.mswbframework;

import android.os.Build;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.gesture.MSGestureDispatcher;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogLevel;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.page.OnPageListener;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBPageMsg;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;
import com.gartanix.mswbframework.wbdrawer.message.MSWBSettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MSWhiteboard implements OnPageListener {
        private static final String TAG = "MSWhiteboard";
        /**
         * Drawing requests go through this drawer's requestDraw as typed messages; null until
         * setWhiteboardDrawer is called.
         */
        protected MSWhiteboardDrawer whiteboardDrawer;

        protected MSPageManager pageManager;
        /**
         * Mirrors the page manager's selected page; updated by onPageSelected and
         * changePageManager and handed to each dispatcher.
         */
        protected MSPage selectedPage;

        protected PageManagerSwitchListener pageManagerSwitchListener;
        protected ArrayList<MSGestureDispatcher> gestureDispatchers;



        @ Override
        public void onPageCreated(MSPage page) {

        }


        @Override
        public void onPageDeleted(MSPage page) {
        }



        @Override
        public void onPageCreatedAfterDeleteLastPage(MSPage page) {


        }


        /**
         * Stops active gestures, attaches the dispatchers to the newly selected page
         * and asks the drawer to switch pages.
         */
        @Override
        public void onPageSelected(MSPage old, MSPage selected) {
                // Read once into a local so the optional cast to the SurfaceView drawer, used here
                // only for transition logging, works on one value.
                MSWhiteboardDrawer whiteboardDrawer = this.whiteboardDrawer;
                MSAbstraceSurfaceViewDrawer surfaceViewDrawer =
                        whiteboardDrawer instanceof MSAbstraceSurfaceViewDrawer
                                ? (MSAbstraceSurfaceViewDrawer) whiteboardDrawer
                                : null;
                if (surfaceViewDrawer != null) {
                        surfaceViewDrawer.logSyretorPageTransitionState(
                                "before_whiteboard_selection",
                                old,
                                selected
                        );
                }
                // A LinkedHashMap keeps the logged keys in insertion order; a null old or selected
                // page just omits its id key, so a first selection with no old page logs only
                // to_page_id.
                Map<String, String> reason = new LinkedHashMap<>();
                reason.put("result", "success");
                if (old != null) {
                        reason.put("from_page_id", String.valueOf(old.getId()));
                }
                if (selected != null) {
                        reason.put("to_page_id", String.valueOf(selected.getId()));
                }
                MSWBLogger.log(
                        MSWBLogLevel.INFO,
                        MSWBLogType.WB_PAGE,
                        TAG,
                        "page_select_end",
                        "onPageSelected callback triggered",
                        null,
                        null,
                        reason
                );

                this.selectedPage = selected;
                // Any gesture in progress is stopped before its dispatcher is re-attached, so no
                // gesture stays active across the page switch.
                for (MSGestureDispatcher gestureDispatcher : gestureDispatchers) {
                        if (gestureDispatcher != null) {
                                if (gestureDispatcher.getActiveGesture() != null) {
                                        gestureDispatcher.getActiveGesture().stop();
                                }
                                gestureDispatcher.attachPage(selectedPage);
                        }
                }
                if (surfaceViewDrawer != null) {
                        surfaceViewDrawer.logSyretorPageTransitionState(
                                "after_gesture_attach",
                                old,
                                selected
                        );
                }
                // The page switch itself is only enqueued as an FPAGE_CHANGE message carrying the
                // pages under the keys old and new; nothing is requested when no drawer is set.
                if (this.whiteboardDrawer != null) {
                        Map<String, Object> message = new HashMap<>();
                        message.put("old", old);
                        message.put("new", selected);
                        this.whiteboardDrawer.requestDraw(new MSWBPageMsg(MSWBDrawerMessageType.FPAGE_CHANGE, message));
                        if (surfaceViewDrawer != null) {
                                surfaceViewDrawer.logSyretorPageTransitionState(
                                        "after_page_change_enqueued",
                                        old,
                                        selected
                                );
                        }
                }
        }

        @Override
        public void onSendAction2Remote(MSPage sendPage, MSAction action, long timeStamp) {

        }




        @Override
        public void onPicLoadSuccess(MSGraphic g) {


        }

        @Override
        public void onPicLoadFailed(MSGraphic g, String imageUrl) {


        }

        @Override
        public void onPicLoadRemoved(MSGraphic g) {


        }

        @Override
        public void onPageUndoEnable(MSPage page, boolean enable) {


        }

        @Override
        public void onPageRedoEnable(MSPage page, boolean enable) {


        }

        @Override
        public void onPageClearEnable(MSPage page, boolean undoable, boolean redoable) {


        }

        @Override
        public void onPageScaleChange(MSPage page) {


        }


public MSWhiteboard() {
   gestureDispatchers = new ArrayList<>();

}

/**
 * Replaces the current page manager, releasing the old one, and redraws the selected page.
 *
 * @param newPageManager
 */
public void changePageManager(MSPageManager newPageManager) {
        // Unregistering first means the outgoing manager stops reporting to this whiteboard before
        // it is released below.
        if (pageManager != null) {
                pageManager.removePageListener(this);
        }

        if (pageManagerSwitchListener != null) {
                // Called while the old manager is not yet released, so the listener can still use
                // both managers.
                pageManagerSwitchListener.onPageManagerChange(this.pageManager, newPageManager);
        }

        if (pageManager != null) {
                this.pageManager.release();
        }

        pageManager = newPageManager;
        // newPageManager must not be null, since it is used here without a check.
        pageManager.addPageListener(this);
        this.selectedPage = pageManager.getSelectedPage();

        for (MSGestureDispatcher gestureDispatcher : gestureDispatchers) {
                if(gestureDispatcher!=null) {
                        gestureDispatcher.attachPage(this.selectedPage);
                }
        }

        // The selected page gets the current drawer and reloads; the FIRST_DRAW message below then
        // asks the drawer to draw the new state.
        if (selectedPage != null) {
                selectedPage.setDrawer(whiteboardDrawer);
                selectedPage.reload();
        }

        if (whiteboardDrawer != null) {
            whiteboardDrawer.requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.FIRST_DRAW, null));
        }
}

public MSWhiteboardDrawer getDrawer() {
        return whiteboardDrawer;
}

/**
 * Returns the live list, so callers that change it change the dispatchers this whiteboard updates.
 */
public ArrayList<MSGestureDispatcher> getGestureDispatchers() {
        return gestureDispatchers;
}

/**
 * The dispatcher added last, or null when there is none.
 */
public MSGestureDispatcher getGestureDispatcher() {
        return gestureDispatchers.isEmpty() ? null : gestureDispatchers.get(gestureDispatchers.size() - 1);
}

public MSPageManager getPageManager() {
        return pageManager;
}

public void setGestureDispatcher(MSGestureDispatcher dispatcher) {
        // Null and already-present dispatchers are ignored (contains uses equals); a new one is
        // attached at once to the current page, which may still be null.
        if (dispatcher != null && !gestureDispatchers.contains(dispatcher)) {
                gestureDispatchers.add(dispatcher);
                dispatcher.attachPage(this.selectedPage);
        }
}

public void setPageManager(MSPageManager pageManager) {
        // With no manager yet, or no drawer to process messages, the switch happens immediately;
        // otherwise the new manager is handed to the drawer in a PAGEMANGER_CHANGE message and
        // this method does not switch itself.
        if (this.pageManager == null) {
                changePageManager(pageManager);
        } else {

                if (whiteboardDrawer == null)
                        changePageManager(pageManager);
                else if (whiteboardDrawer != null) {
                        whiteboardDrawer.requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.PAGEMANGER_CHANGE, pageManager));
                }
        }
}


public void setPageManagerSwitchListener(PageManagerSwitchListener pageManagerSwitchListener) {
        this.pageManagerSwitchListener = pageManagerSwitchListener;
}

/**
 * Sets the drawer of the whiteboard and hands it to the selected page.
 *
 * @param drawer
 */
public void setWhiteboardDrawer(MSWhiteboardDrawer drawer) {
        // The drawer must not be null, since setWhiteboard is called on it; a page that is already
        // selected is moved over to the new drawer.
        this.whiteboardDrawer = drawer;

        if (selectedPage != null) {
                selectedPage.setDrawer(this.whiteboardDrawer);
        }
        this.whiteboardDrawer.setWhiteboard(this);
}

public void releaseResource() {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "framework_release_start", "releaseResource invoked");
        if (gestureDispatchers != null) {
                for (MSGestureDispatcher gestureDispatcher : gestureDispatchers) {
                        gestureDispatcher.release();
                }
                // The list is cleared rather than nulled, so setGestureDispatcher still works
                // after release.
                gestureDispatchers.clear();
        }

        // Expects both a page manager and a drawer to be set; each is released before its field is
        // nulled.
        pageManager.release();
        pageManager = null;

        whiteboardDrawer.releaseResources();


        String model = Build.MODEL;

        MSWBLogger.i(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_stop", "release accelerate drawer for model: " + model);
        // onStop is skipped when Build.MODEL equals this one model string; releaseResources above
        // still runs for it.
        if (!"t982_ar301".equals(model)) {
                whiteboardDrawer.onStop();
        }
        whiteboardDrawer = null;

        pageManagerSwitchListener = null;

        // Also releases the shared MSWBSettingManager obtained through getInstance, not only this
        // whiteboard's own objects.
        MSWBSettingManager.getInstance().releaseResources();
}

public boolean isWhiteboardReady() {
        // The base whiteboard always reports ready; MSSurfaceViewWhiteboard overrides this to
        // depend on its drawer.
        return true;
}
}

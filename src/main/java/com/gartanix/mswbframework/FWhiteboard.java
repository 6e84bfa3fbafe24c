/*
 * Links a page manager, its selected page, a drawer and gesture dispatchers. As the manager's page
 * listener, it follows page selection: it reattaches every dispatcher to the new page and posts a
 * redraw message to the drawer. Changes of page manager either happen at once or are sent to the
 * drawer as a message. selectedPage is the shared state that the dispatchers and the drawer
 * binding rely on.
 */
package com.gartanix.mswbframework;

import com.gartanix.mswbframework.gesture.FGestureDispatcher;
import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.page.FPageManager;
import com.gartanix.mswbframework.page.OnPageListener;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWBPageMsg;
import com.gartanix.mswbframework.wbdrawer.FWhiteboardDrawer;

import java.util.ArrayList;
import java.util.HashMap;

public class FWhiteboard implements OnPageListener {
  protected FWhiteboardDrawer whiteboardDrawer;
  protected FPageManager pageManager;
  protected PageManagerSwitchListener pageManagerSwitchListener;
  protected ArrayList<FGestureDispatcher> gestureDispatchers = new ArrayList<FGestureDispatcher>();
  /**
   * Mirrors the manager's selected page and may be null; changePageManager and onPageSelected
   * update it.
   */
  protected FPage selectedPage;

  /**
   * The old manager stops being listened to, the switch listener gets both old and new managers,
   * and only then is the old one released. The new manager is then listened to, and its selected
   * page goes to every dispatcher and is bound to the drawer and reloaded. A FIRST_DRAW request
   * ends the switch. Passing null throws NullPointerException at addPageListener.
   */
  public void changePageManager(FPageManager pageManager) {
    if (this.pageManager != null) {
      this.pageManager.removePageListener(this);
    }
    FPageManager fPageManager = this.pageManager;
    this.pageManager = pageManager;
    if (pageManagerSwitchListener != null)
      pageManagerSwitchListener.onPageManagerChange(fPageManager, this.pageManager);
    if (fPageManager != null) {
      fPageManager.release();
    }
    this.pageManager.addPageListener(this);
    FPage currentPage = this.pageManager.getSelectedPage();
    this.selectedPage = currentPage;
    for (FGestureDispatcher gestureDispatcher : gestureDispatchers) {
      if (gestureDispatcher != null) {
        // The dispatchers are attached even when selectedPage is null.
        gestureDispatcher.attachPage(selectedPage);
      }
    }
    if (selectedPage != null) {
      selectedPage.setDrawer(whiteboardDrawer);
      selectedPage.reload();
    }

    if (whiteboardDrawer != null) {
      whiteboardDrawer.requestDraw(
              new FSimpleDrawerMsg(FWBDrawerMessageType.FIRST_DRAW, null));
    }
  }

  public FWhiteboardDrawer getDrawer() {
    return whiteboardDrawer;
  }

  public ArrayList<FGestureDispatcher> getGestureDispatchers() {
    return gestureDispatchers;
  }

  public FPageManager getPageManager() {
    return pageManager;
  }

  @Override
  public void onPageCreated(FPage page) {

  }

  @Override
  public void onPageDeleted(FPage page) {

  }

  @Override
  public void onPageUndoEnable(FPage page, boolean enable) {

  }

  @Override
  public void onPageRedoEnable(FPage page, boolean enable) {

  }

  @Override
  public void onPageSelected(FPage oldPage, FPage newPage) {
    this.selectedPage = newPage;
    for (FGestureDispatcher gestureDispatcher : gestureDispatchers) {
      if (gestureDispatcher != null) {
        // Any active gesture is stopped before reattaching, so an unfinished gesture is ended
        // rather than carried onto the new page.
        if (gestureDispatcher.getActiveGesture() != null) {
          gestureDispatcher.getActiveGesture().stop();
        }
        gestureDispatcher.attachPage(selectedPage);
      }
    }
    if (whiteboardDrawer != null) {
      // Both pages travel under the keys "old" and "new" in an FPAGE_CHANGE message.
      HashMap<String, FPage> hashMap = new HashMap<String, FPage>();
      hashMap.put("old", oldPage);
      hashMap.put("new", newPage);
      whiteboardDrawer
              .requestDraw(new FWBPageMsg(FWBDrawerMessageType.FPAGE_CHANGE, hashMap));
    }
  }

  public void setGestureDispatcher(FGestureDispatcher gestureDispatcher) {
    // Null and already-present dispatchers, compared by equals, are ignored. A new one is attached
    // to the current page, which may be null.
    if (gestureDispatcher != null && !gestureDispatchers.contains(gestureDispatcher)) {
      gestureDispatchers.add(gestureDispatcher);
      gestureDispatcher.attachPage(selectedPage);
    }
  }

  /**
   * With no manager yet, or with no drawer, the switch happens at once. Otherwise the new manager
   * is only sent to the drawer in a PAGEMANGER_CHANGE message, and this method leaves pageManager
   * unchanged.
   */
  public void setPageManager(FPageManager pageManager) {
    if (this.pageManager != null) {
      if (whiteboardDrawer == null) {
        changePageManager(pageManager);
      } else {
        if (whiteboardDrawer != null) {
          whiteboardDrawer.requestDraw(
                  new FSimpleDrawerMsg(FWBDrawerMessageType.PAGEMANGER_CHANGE,
                          pageManager));
        }
      }
    } else {
      changePageManager(pageManager);
    }

  }

  public void setPageManagerSwitchListener(PageManagerSwitchListener pageManagerSwitchListener) {
    this.pageManagerSwitchListener = pageManagerSwitchListener;
  }

  /**
   * The drawer is bound to the current page first; a null drawer throws NullPointerException at
   * setWhiteboard.
   */
  public void setWhiteboardDrawer(FWhiteboardDrawer whiteboardDrawer) {
    this.whiteboardDrawer = whiteboardDrawer;
    if (selectedPage != null) {
      selectedPage.setDrawer(whiteboardDrawer);
    }
    this.whiteboardDrawer.setWhiteboard(this);
  }

  /**
   * Only the dispatcher list is cleared; the page manager, its listener registration and the
   * drawer stay as they are.
   */
  public void releaseResource() {
    gestureDispatchers.clear();
  }

  /**
   * The base always reports ready; FSurfaceViewWhiteboard overrides this to depend on its drawer.
   */
  public boolean isWhiteboardReady() {
    return true;
  }
}

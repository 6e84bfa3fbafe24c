/*
 * Keeps the ordered list of whiteboard pages, the index of the active one, and the listeners that
 * hear about page changes. generatePage builds a page through the page generator, sizes it and
 * registers this manager for its action, scale and picture-load callbacks; the manager forwards
 * those to every non-null listener. selectPage and removePage move activePageIndex and report the
 * old and new pages through onPageSelected, and leaving a page also requests a thumbnail for it.
 * setPageSize has to be called before pages are added, because the size is applied only when a
 * page is added or generated.
 */
package com.gartanix.mswbframework.page;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionListener;
import com.gartanix.mswbframework.generator.MSPageGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.PicLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MSPageManager implements MSActionListener, OnPageScaleListener, PicLoadListener {

    private static final String TAG = "MSPageManager";

    /**
     * generatePage stops adding pages once this many exist; setMaxPageCount changes it.
     */
    private static final int DEFAULT_MAX_PAGECOUNT = 100;

    /**
     * Only stored here and handed out through the getter; setMaxPerPageBitmapSize replaces it.
     */
    private static final long DEFAULT_MAXPERPAGE_BITMAPMEM = 100;

    /**
     * -1 means no page is selected; getSelectedPage then returns null.
     */
    private int activePageIndex = -1;

    private int maxPageCount = DEFAULT_MAX_PAGECOUNT;

    private long maxPerPageBitmapSize = DEFAULT_MAXPERPAGE_BITMAPMEM;

    private MSPageGenerator pageGenerator = new MSPageGenerator();

    private List<OnPageListener> pageListeners = new ArrayList<>();

    private MSPageThumbnailGenerator pageThumbnailGenerator = new MSPageThumbnailGenerator();

    /**
     * Copy-on-write, so each loop over pages sees a fixed snapshot even if pages are added or
     * removed during the loop.
     */
    private CopyOnWriteArrayList<MSPage> pages = new CopyOnWriteArrayList<>();

    private int pageHeight;

    private int pageWidth;

    public MSPageManager() {
    }

    /**
     * Appends and sizes the page but, unlike generatePage, does not register this manager on the
     * page, notify listeners or check maxPageCount.
     */
    public void addPage(MSPage page) {
        pages.add(page);
        page.setSize(pageWidth, pageHeight);
    }

    public void addPageAt(MSPage page, int index) {
        // Out-of-range indexes are clamped, not rejected: -3 inserts at the front, and 10 with
        // four pages appends at index 4.
        if (index < 0) {
            index = 0;
        }
        else if (index > pages.size()) {
            index = pages.size();
        }
        pages.add(index, page);
        page.setSize(pageWidth, pageHeight);
    }

    public void addPageListener(OnPageListener listener) {
        pageListeners.add(listener);
    }

    /**
     * 此函数不负责 切换 页面
     */
    public MSPage generatePage() {
        // Returns null at the limit, so callers must handle a missing page.
        if (getPageCount() >= maxPageCount) {
            return null;
        }
        MSPage newPage = pageGenerator.createPage();
        newPage.setSize(pageWidth, pageHeight);
        newPage.actionManager.setDelegate(this);
        newPage.setOnPageScaleListener(this);
        newPage.setPicLoadListener(this);
        pages.add(newPage);

        // Listeners hear onPageCreated only after the page is in the list, so getPageIndex already
        // finds it.
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageCreated(newPage);
        }
        return newPage;
    }

    public void setActivePageIndex(int activePageIndex) {
        this.activePageIndex = activePageIndex;
    }

    public int getActivePageIndex() {
        return activePageIndex;
    }

    public long getMaxPerPageBitmapSize() {
        return maxPerPageBitmapSize;
    }

    public MSPage getPage(int index) {
        if (index >= 0 && index < pages.size()) {
            return pages.get(index);
        }
        return null;
    }

    public int getPageCount() {
        return pages == null ? 0 : pages.size();
    }

    public MSPageThumbnailGenerator getPageThumbnailGenerator() {
        return pageThumbnailGenerator;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the manager's pages.
     */
    public List<MSPage> getPages() {
        return pages;
    }

    public MSPage getPageById(String id) {
        MSPage ret = null;
        if (null != pages && null != id) {
            for (MSPage page : pages) {
                if (id.equals(page.getId())) {
                    ret = page;
                    break;
                }
            }
        }
        return ret;
    }

    public MSPage getSelectedPage() {
        return activePageIndex >= 0 && activePageIndex < pages.size() ? pages.get(activePageIndex) : null;
    }

    public int getPageIndex(MSPage page) {
        if (pages.size() <= 0) {
            return -1;
        } else {
            if (page == null) {
                return -1;
            }
            int i = 0;
            for (MSPage p : pages) {
                // Matches by pageId, not by reference, so a different object with the same id is
                // found.
                if (page.pageId.equals(p.pageId)) {
                    return i;
                }
                i++;
            }
            return -1;
        }
    }

    public int getSelectedPageIndex() {
        return activePageIndex;
    }

    public void release() {
        pageThumbnailGenerator.stop();
        // Each page is unloaded and reset before the list is cleared, and listeners are dropped
        // last; activePageIndex keeps its value.
        for (int i = 0; i < pages.size(); i++) {
            MSPage page = pages.get(i);
            page.unload();
            page.reset();
        }
        pages.clear();
        pageListeners.clear();
    }

    public MSPageRemovalResult removePage(int index) {
        // An index equal to the size is one past the end and fails exactly like the range check
        // below.
        if (index == pages.size()) {
            return new MSPageRemovalResult(false, null, null);
        }

        if (index < 0 || index >= pages.size()) {
            return new MSPageRemovalResult(false, null, null);
        }
        // Removing the only page never leaves the list empty: a new page is generated at index 0
        // and made active. Listeners first get onPageCreated from generatePage, then
        // onPageCreatedAfterDeleteLastPage and onPageSelected with the removed and new pages;
        // onPageDeleted is not sent on this path.
        if (index == 0) {
            if (pages.size() == 1) {
                MSPage removedPage = pages.remove(index);
                String removedPageId = removedPage.getId();
                removedPage.requestUnload();
                activePageIndex = index;
                MSPage page = generatePage();
                for (OnPageListener listener : pageListeners) {
                    listener.onPageCreatedAfterDeleteLastPage(page);
                    listener.onPageSelected(removedPage, page);
                }
                return new MSPageRemovalResult(true, removedPageId, page.getId());
            }
        }
        MSPage removedPage = pages.remove(index);
        String removedPageId = removedPage.getId();
        removedPage.requestUnload();
        // 选中页 index > 删除页index
        if (activePageIndex > index) {
            --activePageIndex;
            for (OnPageListener listener : pageListeners) {
                listener.onPageSelected(removedPage, getSelectedPage());
            }
        }
        else if (activePageIndex == index) {


            // 最后一个页
            if (activePageIndex == pages.size()) {
                // Removing the active page keeps the index, which now points at the page that
                // followed it; it steps back only when the last page went, e.g. three pages,
                // active 2, remove 2 leaves two pages and active 1.
                activePageIndex = pages.size() - 1;
            }

            for (OnPageListener listener : pageListeners) {
                listener.onPageSelected(removedPage, getSelectedPage());
            }
        }
        // Sent after any onPageSelected above; when the active page lies before the removed one,
        // this is the only notification.
        for (OnPageListener listener : pageListeners) {
            listener.onPageDeleted(removedPage);
        }

        // The third field is null because no replacement page was created.
        return new MSPageRemovalResult(true, removedPageId, null);
    }

    public void removePageListener(OnPageListener listener) {
        pageListeners.remove(listener);
    }

    public boolean selectNextPage() {
        // At the last page, selectPage receives the size and returns false, so this check only
        // stops indexes already past the end.
        if (activePageIndex >= pages.size()) {
            return false;
        }
        return selectPage(activePageIndex + 1);
    }

    public boolean selectPage(int index) {
        // Reselecting the active page returns false and notifies nobody.
        if (index < 0 || index >= pages.size() || activePageIndex == index) {
            return false;
        }
        MSPage oldPage = null;
        // oldPage stays null when nothing was selected, e.g. activePageIndex -1, and then no
        // thumbnail is requested.
        if (activePageIndex >= 0 && activePageIndex < pages.size()) {
            oldPage = pages.get(activePageIndex);
        }
        MSPage page = pages.get(index);
        activePageIndex = index;
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageSelected(oldPage, page);
        }
        if (oldPage != null) {
            // The thumbnail of the page being left is requested only after listeners have been
            // told about the switch.
            pageThumbnailGenerator.generate(oldPage);
        }
        return true;
    }

    public boolean selectPrevPage() {
        // With nothing selected (-1), the call goes on to selectPage(-2), which also returns
        // false.
        if (activePageIndex == 0) {
            return false;
        }
        return selectPage(activePageIndex - 1);
    }

    public void setMaxPageCount(int maxPageCount) {
        this.maxPageCount = maxPageCount;
    }

    public void setMaxPerPageBitmapSize(long maxPerPageBitmapSize) {
        this.maxPerPageBitmapSize = maxPerPageBitmapSize;
    }

    public void setPageGenerator(MSPageGenerator pageGenerator) {
        this.pageGenerator = pageGenerator;
    }

    /**
     * Affects only pages added or generated afterwards; existing pages keep their size.
     */
    public void setPageSize(int width, int height) {
        this.pageWidth = width;
        this.pageHeight = height;
    }

    public void setThumbnailCacheRoot(String path) {
        pageThumbnailGenerator.setThumbnailRootPath(path);
    }

    public void setThumbnailGeneratorCallback(MSPageThumbnailGeneratorCallback callback) {
        pageThumbnailGenerator.setThumbnailGeneratorCallback(callback);
    }

    /**
     * This and the following callbacks forward each page or graphic event unchanged to every
     * listener in registration order, skipping null entries.
     */
    @Override
    public void onUndoActionChanged(MSPage page, boolean enable) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPageUndoEnable(page, enable);
            }
        }
    }

    @Override
    public void onRedoActionChanged(MSPage page, boolean enable) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPageRedoEnable(page, enable);
            }
        }
    }

    @Override
    public void onClearStatusChanged(MSPage page, boolean hasContent, boolean clearEnable) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPageClearEnable(page, hasContent, clearEnable);
            }
        }
    }

    @Override
    public void onSendAction2Remote(MSPage page, MSAction action, long timeStamp) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onSendAction2Remote(page, action, timeStamp);
            }
        }
    }

    @Override
    public void onLocalActionCommitted(MSPage page, MSAction action) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onLocalActionCommitted(page, action);
            }
        }
    }

    @Override
    public void onPageScaleChange(MSPage page) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPageScaleChange(page);
            }
        }
    }

    @Override
    public void onPicLoadFailed(MSGraphic graphic, String filePath) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPicLoadFailed(graphic, filePath);
            }
        }
    }

    @Override
    public void onPicLoadRemoved(MSGraphic graphic) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPicLoadRemoved(graphic);
            }
        }
    }

    @Override
    public void onPicLoadSuccess(MSGraphic graphic) {
        for (int i = 0; i < pageListeners.size(); i++) {
            OnPageListener pageListener = pageListeners.get(i);
            if (pageListener != null) {
                pageListener.onPicLoadSuccess(graphic);
            }
        }
    }
}

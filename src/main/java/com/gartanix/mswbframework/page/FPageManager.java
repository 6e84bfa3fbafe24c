/*
 * Keeps the ordered list of pages, the index of the active one and a set of page listeners, and
 * tells those listeners about creation, selection, deletion and undo/redo changes. Pages made by
 * generatePage get the manager's size, have their action manager's delegate set to this manager so
 * their undo/redo changes reach the listeners, and are announced; addPage only appends and sizes.
 * Selecting a different page fires onPageSelected and then builds a thumbnail of the page being
 * left. Removing the only remaining page replaces it with a freshly generated one.
 */
package com.gartanix.mswbframework.page;

import com.gartanix.mswbframework.action.FActionListener;
import com.gartanix.mswbframework.generator.FPageGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FPageManager implements FActionListener {

    /**
     * 默认每页位图内存
     */
    private static final long DEFAULT_MAXPERPAGE_BITMAPMEM = 100;
    /**
     * 默认最大页数
     */
    private static final int DEFAULT_MAX_PAGECOUNT = 100;
    private static final String TAG = "FPageManager";
    /**
     * 当前激活的page索引
     */
    private int activePageIndex = -1;

    /**
     * 最大页数
     */
    private int maxPageCount = DEFAULT_MAX_PAGECOUNT;
    /**
     * Only stored and returned in this class; no page limit is derived from it here.
     */
    private long maxPerPageBitmapSize = DEFAULT_MAXPERPAGE_BITMAPMEM;
    /**
     * page 生成器
     */
    private FPageGenerator pageGenerator = new FPageGenerator();
    /**
     * 页监听
     */
    private List<OnPageListener> pageListeners = new ArrayList<OnPageListener>();
    /**
     * 画布高度
     */
    private int pageHeight;
    /**
     * 画布宽
     */
    private int pageWidth;
    /**
     * Builds a thumbnail of a page when the selection moves away from it.
     */
    private FPageThumbnailGenerator pageThumbnailGenerator = new FPageThumbnailGenerator();
    /**
     * 画布
     */
    private CopyOnWriteArrayList<FPage> pages = new CopyOnWriteArrayList<>();

    /**
     * 添加页
     *
     * @param page
     */
    public void addPage(FPage page) {
        // Appends without the maxPageCount check, the delegate setup or the onPageCreated notice
        // that generatePage performs.
        pages.add(page);
        page.setSize(pageWidth, pageHeight);
    }

    /**
     * 增加监听
     *
     * @param pageListener
     */
    public void addPageListener(OnPageListener pageListener) {
        pageListeners.add(pageListener);
    }

    /**
     * 生成默认页
     *
     * @return
     */
    public FPage generatePage() {
        // At the limit no page is created and null is returned: with the default of 100, a 101st
        // page is refused, and pages added through addPage count too.
        if (getPageCount() >= maxPageCount) {
            return null;
        }

        FPage page = pageGenerator.createPage();
        page.setSize(pageWidth, pageHeight);
        // Routes this page's undo/redo change events to onUndoActionChanged and
        // onRedoActionChanged below.
        page.getActionManager().setDelegate(this);
        pages.add(page);
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageCreated(page);
        }
        return page;
    }

    /**
     * 获取当前激活页的索引
     *
     * @return
     */
    public int getActivePageIndex() {
        return activePageIndex;
    }

    public long getMaxPerPageBitmapSize() {
        return maxPerPageBitmapSize;
    }

    /**
     * 根据索引 获取页
     *
     * @param index
     * @return
     */
    public FPage getPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        return pages.get(index);
    }

    /**
     * 获取总页数
     *
     * @return
     */
    public int getPageCount() {
        return pages.size();
    }

    public FPageThumbnailGenerator getPageThumbnailGenerator() {
        return pageThumbnailGenerator;
    }

    public List<FPage> getPages() {
        return pages;
    }

    /**
     * 获取当前激活的page
     *
     * @return
     */
    public FPage getSelectedPage() {
        // An index of -1, or one left past the end after removals, yields null instead of an
        // exception.
        if (activePageIndex < 0 || activePageIndex >= pages.size()) {
            return null;
        }
        return pages.get(activePageIndex);
    }

    /**
     * 获取最后选中的页面的索引
     *
     * @return
     */
    public int getSelectedPageIndex() {
        return activePageIndex;
    }

    /**
     * 释放所有，卸载下
     */
    public void release() {
        // Pages are unloaded directly rather than through requestUnload, so no drawer messages are
        // posted; activePageIndex keeps its value, and getSelectedPage then returns null because
        // the list is empty.
        for (int i = 0; i < pages.size(); i++) {
            FPage page = pages.get(i);
            page.unload();
        }
        pages.clear();
    }

    /**
     * 删除页
     *
     * @param index 需要删除的索引
     * @return
     */
    public boolean removePage(int index) {

        if (index == pages.size()) {
            return false;
        }

        if (index < 0 || index >= pages.size()) {
            return false;
        }

        // Removing the only page sets the index to 0 and generates a replacement, which fires
        // onPageCreated; listeners then get onPageSelected with the new page as both arguments,
        // and this branch returns without calling onPageDeleted.
        if (index == 0 && pages.size() == 1) {
            //即将删除的是最后一页
            FPage page = pages.remove(index);
            page.requestUnload();
            activePageIndex = index;
            //新建个页返回
            FPage newpage = generatePage();
            for (int i = 0; i < pageListeners.size(); i++) {
                pageListeners.get(i).onPageSelected(newpage, getSelectedPage());//返回新的
            }

            return true;
        }

        // Otherwise the removed page is unloaded and the active index is moved so it still points
        // at a page. With pages A, B, C: active 2 and remove 0 gives active 1, still C, with
        // onPageSelected(A, C); active 2 and remove 2 gives active 1 with onPageSelected(C, B);
        // active 1 and remove 1 keeps index 1, now C, with onPageSelected(B, C).
        FPage page = pages.remove(index);
        page.requestUnload();
        if (activePageIndex > index) {
            activePageIndex--;
            for (int i = 0; i < pageListeners.size(); i++) {
                pageListeners.get(i).onPageSelected(page, getSelectedPage());
            }
        } else if (activePageIndex == index) {
            if (activePageIndex == pages.size())
                activePageIndex = pages.size() - 1;

            for (int i = 0; i < pageListeners.size(); i++) {
                pageListeners.get(i).onPageSelected(page, getSelectedPage());
            }
        }

        // onPageDeleted follows any selection event; when the active page lies before the removed
        // one, no selection event is sent at all.
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageDeleted(page);
        }

        return true;
    }

    /**
     * 移除监听
     *
     * @param pageListener
     */
    public void removePageListener(OnPageListener pageListener) {
        pageListeners.remove(pageListener);
    }


    /**
     * 选中下一页
     *
     * @return
     */
    public boolean selectNextPage() {
        // On the last page activePageIndex + 1 equals the size, so selectPage rejects it and false
        // is returned; from -1 this selects page 0.
        if (activePageIndex >= pages.size()) {
            return false;
        }
        return selectPage(activePageIndex + 1);
    }

    /**
     * 选中指定页
     *
     * @param index 索引
     * @return
     */
    public boolean selectPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return false;
        }

        // Reselecting the active page returns false without notifying listeners or building a
        // thumbnail.
        if (activePageIndex == index) {
            return false;
        }

        // prevPage stays null when nothing was active, as with the initial index of -1.
        FPage prevPage = null;
        if (activePageIndex >= 0 && activePageIndex < pages.size()) {
            prevPage = pages.get(activePageIndex);
        }
        FPage currPage = pages.get(index);
        activePageIndex = index;
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageSelected(prevPage, currPage);
        }

        // The thumbnail of the page being left is generated only after every listener has been
        // told of the change.
        if (prevPage != null) {
            pageThumbnailGenerator.generate(prevPage);
        }
        return true;
    }

    /**
     * 上一页
     *
     * @return
     */
    public boolean selectPrevPage() {
        // From -1, selectPage(-2) fails the range check, so false is returned in that case as
        // well.
        if (activePageIndex == 0) {
            return false;
        }
        return selectPage(activePageIndex - 1);
    }

    public void setMaxPageCount(int count) {
        maxPageCount = count;
    }

    public void setMaxPerPageBitmapSize(long size) {
        maxPerPageBitmapSize = size;
    }

    /**
     * 自定义page 生成器
     *
     * @param generator
     */
    public void setPageGenerator(FPageGenerator generator) {
        this.pageGenerator = generator;
    }

    /**
     * 指定页尺寸
     *
     * @param width
     * @param height
     */
    public void setPageSize(int width, int height) {
        // Only pages created or added after this call take the new size; existing pages keep
        // theirs.
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * 设置根节点路径
     *
     * @param path
     */
    public void setThumbnailCacheRoot(String path) {
        pageThumbnailGenerator.setThumbnailRootPath(path);
    }

    /**
     * 设置生成器
     *
     * @param generator
     */
    public void setThumbnailGeneratorCallback(FPageThumbnailGeneratorCallback generator) {
        pageThumbnailGenerator.setThumbnailGeneratorCallback(generator);
    }

    @Override
    public void onRedoActionChanged(FPage p, boolean canRedo) {
        // Only pages whose action manager has this manager as its delegate, as set in
        // generatePage, report here.
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageRedoEnable(p, canRedo);
        }
    }

    @Override
    public void onUndoActionChanged(FPage p, boolean canUndo) {
        for (int i = 0; i < pageListeners.size(); i++) {
            pageListeners.get(i).onPageUndoEnable(p, canUndo);
        }
    }
}

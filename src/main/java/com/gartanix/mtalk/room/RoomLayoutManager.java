/*
 * Lays out room members' video tiles as horizontal pages, one layout-width per page, for a
 * RecyclerView. mLastScrollDelta holds the scroll offset, and mShowPages holds the one or two
 * pages whose views are attached. Layout passes and scrolls both place pages through layoutVideo.
 * In MAX_WINDOW mode, screenShareLayout places one full-area view and one corner view instead. A
 * page holds 6 entries when some members have video disabled, otherwise mMaxVideoCount, and it
 * ends early at the first entry whose video is closed. When scrolling goes idle, the page under
 * the left edge becomes the current page and the PageChangListener is told its adapter range.
 */
package com.gartanix.mtalk.room;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.rtc.transfer.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Horizontal scroll offset in pixels, measured from page 0's left edge. It is a multiple of
     * the layout width when resting on a page. addView subtracts it from every page-space
     * rectangle to get screen coordinates.
     */
    public int mLastScrollDelta; // 当前水平滚动偏移量
    RecyclerView mRecyclerView;
    private int mRowCount = 3;
    private int mColumnCount = 3;
    /**
     * A fixed 3x3 grid size of 9. Only getCurryPageSize, getPosition, getPageIndex and isBottom
     * use it. Tile placement uses getPerPageCount instead.
     */
    private int mPageSize = mRowCount * mColumnCount;
    private int mCurrentPageIndex; // 当前页
    private int mOrientation;
    /**
     * Largest allowed scroll offset, (pageCount - 1) * width, recomputed on each layout pass and
     * used as the right clamp in scrollHorizontallyBy.
     */
    private int mMaxScrollX;
    private int mCurrentPosition; // 当前item位置
    private int mScrollPage;
    private int mPage;
    /**
     * Pages whose child views are currently attached. Slot 1 is -1 when only one page is shown.
     * scrollBy replaces the whole array each call.
     */
    private int[] mShowPages = new int[]{0, -1};
    private PageChangListener mPageChangListener;
    private LayoutListener mLayoutListener;
    /**
     * Last page passed to layoutVideo. scrollBy uses it to tell whether a page being removed sits
     * at the end of the child list or at its start.
     */
    private int mAddPageRecent = -1;
    /**
     * Updated only when scrolling stops exactly on a page boundary. getX compares the current page
     * against it to tell drag direction.
     */
    private int mLastPage; // 手指没抬起前最后的页码
    private boolean mLayoutChildrenStart; // 布局子控件
    public List<RoomUserInfo> mUserInfoList = new ArrayList<>(); // dataList
    private int mMaxVideoCount = 4; // 最多视频个数
    private boolean mHasVideoDisabledMembers; // 是否有视频禁止的成员，默认为 false

    private final int mMaxAudioRow = 8; // 最大纯音频展示，行数
    private final int mMaxAudioCol = 4; // 最大纯音频展示，列数

    private int mAudioViewHeight = 160; // 纯音频显示的view的高度
    private int mAudioViewWidth = 160; // 纯音频显示的view的宽度
    private int mAudioYOffset = 40; // 纯音频显示item的Y轴偏移量

    /**
     * Page saved when the layout mode changes, restored when NORMAL mode is set again.
     */
    private int mLastModePage;
    private LayoutMode mLayoutMode = LayoutMode.NORMAL;

    public enum LayoutMode {
        /**
         * 正常模式，分页显示视频
         */
        NORMAL,
        /**
         * 最大窗口模式，全屏显示
         */
        MAX_WINDOW,
    }

    /**
     * On idle, commits the current page from the offset. With width 1000, an offset of 2000 sets
     * mLastPage to 2, while 2500 leaves it unchanged.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Log.e("DevTest", "onScrollStateChanged " + state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateCurrentItem();
            if (mLastScrollDelta % getLayoutWidth() == 0) {
                mLastPage = mLastScrollDelta / getLayoutWidth();
            }
        }
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so screenShareLayout can read dimension resources.
        mRecyclerView = view;
        mAudioViewHeight = view.getResources().getDimensionPixelSize(R.dimen.xm160);
        mAudioViewWidth = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.xm230);
        mAudioYOffset = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.xm40);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    /**
     * Stores the list reference itself. Layout and page counts read it on the next layout or
     * scroll pass.
     */
    public void setUserInfoList(List<RoomUserInfo> pUserInfoList) {
        mUserInfoList = pUserInfoList;
    }

    /**
     * Switches the page size between 6 and mMaxVideoCount. It also picks
     * getVideoSize/getVideoPoint or their FullScreen variants for tile geometry.
     */
    public void setHasVideoDisabledMembers(boolean hasVideoDisabledMembers) {
        this.mHasVideoDisabledMembers = hasVideoDisabledMembers;
    }

    /**
     * 设置布局模式
     */
    public void setLayoutMode(LayoutMode pLayoutMode) {
        // Entering NORMAL restores the saved page, even if the mode was already NORMAL. Attached
        // children are shifted by the old offset minus the new one, because children sit at page
        // position minus mLastScrollDelta.
        if (pLayoutMode == LayoutMode.NORMAL) {
            mCurrentPageIndex = mLastModePage;
            int scoll = getLayoutWidth() * mCurrentPageIndex;
            offsetChildrenHorizontal(mLastScrollDelta - scoll);
            mLastScrollDelta = scoll;
            mShowPages[0] = mCurrentPageIndex;
            mShowPages[1] = -1;
        }
        // 该页码只用于退出时，页码处理
        if (pLayoutMode != mLayoutMode) {
            mLastModePage = mCurrentPageIndex;
        }
        mLayoutMode = pLayoutMode;

    }

    public void setMaxVideoCount(int pMaxVideoCount) {
        mMaxVideoCount = pMaxVideoCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mLayoutChildrenStart = true;
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // 分离并回收当前子视图
        detachAndScrapAttachedViews(recycler);
        int pageCount = getPageCount();
        // 当前页超出页数时，回到最后一页
        if (mCurrentPageIndex >= pageCount) {
            mCurrentPageIndex = pageCount - 1;
            mShowPages[0] = mCurrentPageIndex;
            mShowPages[1] = -1;
            int scoll = getLayoutWidth() * mCurrentPageIndex;
            offsetChildrenHorizontal(mLastScrollDelta - scoll);
            mLastScrollDelta = scoll;
        }
        if (mLayoutMode == LayoutMode.NORMAL) {
            if (mShowPages[0] != -1) {
                layoutVideo(recycler, mShowPages[0]);
            }
            if (mShowPages[1] != -1) {
                layoutVideo(recycler, mShowPages[1]);
            }
        } else {
            // MAX_WINDOW always shows from offset 0 and page 0, so the offset and the shown pages
            // are reset before placing views.
            offsetChildrenHorizontal(mLastScrollDelta);
            mLastScrollDelta = 0;
            mCurrentPageIndex = 0;
            mShowPages[0] = 0;
            mShowPages[1] = -1;
            screenShareLayout(recycler);
        }

        // 当前item位置
        mCurrentPosition = 4;
        // 最大滚动
        mMaxScrollX = (pageCount - 1) * getLayoutWidth();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    public boolean contain(int[] data, int item) {
        for (int temp : data) {
            if (item == temp) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the first value of item that is absent from data, or -1. With data {0,-1} and item
     * {0,1} it returns 1. An absent -1 also yields -1, so callers checking >= 0 ignore a missing
     * empty slot.
     */
    public int isNotContain(int[] data, int[] item) {
        for (int temp : item) {
            boolean boo = false;
            for (int a : data) {
                if (temp == a) {
                    boo = true;
                    break;
                }
            }
            if (!boo) {
                return temp;
            }
        }
        return -1;
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, final RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.e("DevTest", "onFocusSearchFailed");
        // When focus runs off the right edge, the next page is laid out and recorded as the second
        // shown page, so an off-screen child exists to receive focus.
        if (focusDirection == View.FOCUS_RIGHT) {
            if (mCurrentPageIndex + 1 < getPageCount() && !contain(mShowPages, mCurrentPageIndex + 1)) {
                layoutVideo(recycler, mCurrentPageIndex + 1);
                mShowPages[1] = mShowPages[0] + 1;
            }
        } else if (focusDirection == View.FOCUS_LEFT) {
            // The guard checks the page left of the first shown page. layoutVideo is given the
            // page left of mCurrentPageIndex.
            int leftPage = mShowPages[0] - 1;
            if (leftPage >= 0 && !contain(mShowPages, leftPage)) {
                layoutVideo(recycler, mCurrentPageIndex - 1);
                mShowPages[1] = mShowPages[0] - 1;
            }
        }

        // 查找在视图边缘的孩子，该视图是不可能被搜索焦点修复滚动
        return focusDirection == View.FOCUS_RIGHT ? findPartiallyOrCompletelyInvisibleChildClosestToStart() : findPartiallyOrCompletelyInvisibleChildClosestToEnd();
    }

    /**
     * 视图可见区域右侧
     */
    private View findPartiallyOrCompletelyInvisibleChildClosestToStart() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
        }
        // Picks the child whose right edge is smallest while still beyond the layout width, that
        // is the nearest child past the right edge. Returns null if none is there.
        View closestChild = null;
        int absDelta = Integer.MAX_VALUE;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            int childEnd = child.getRight();

            final int newAbsDelta;
            newAbsDelta = childEnd;

            if (childEnd < absDelta && childEnd > getLayoutWidth()) {
                absDelta = newAbsDelta;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 视图可见区域左侧
     */
    private View findPartiallyOrCompletelyInvisibleChildClosestToEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
        }
        // Picks the child with the largest left edge that is still negative, that is the nearest
        // child past the left edge. Returns null if none is there.
        View closestChild = null;
        int absDelta = Integer.MIN_VALUE;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            int childStart = child.getLeft();

            final int newAbsDelta;
            newAbsDelta = childStart;

            if (childStart > absDelta && childStart < 0) {
                absDelta = newAbsDelta;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 预取前 10 个位置
     */
    @Override
    public void collectInitialPrefetchPositions(int adapterItemCount, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry);
        // Queues adapter positions 0 to 9 at distance 0 whatever adapterItemCount is. addView
        // ignores out-of-range positions only at layout time.
        for (int i = 0; i < 10; i++) {
            layoutPrefetchRegistry.addPosition(i, 0);
        }
    }

    /**
     * 屏幕分享
     */
    private void screenShareLayout(RecyclerView.Recycler recycler) {
        // Position 0 fills the whole area. Position 1, if present, spans from width minus
        // smallVideoWidth to the right edge with height smallVideoHeight. mLastScrollDelta is
        // already 0 here, so no shift applies.
        addView(recycler, 0, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()));
        if (getItemCount() > 1) {
            int offsetX = getLayoutWidth() - mRecyclerView.getResources().getDimensionPixelSize(R.dimen.smallVideoWidth);
            int smallVideoWidth = getLayoutWidth();
            int smallVideoHeight = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.smallVideoHeight);
            addView(recycler, 1, new Rect(offsetX, 0, smallVideoWidth, smallVideoHeight));
        }
    }

    /**
     * 当前页添加视图
     */
    private void layoutVideo(RecyclerView.Recycler recycler, int page) {
        // Recorded before any views are added, so scrollBy knows these views are the newest
        // children.
        mAddPageRecent = page;
        // 当前页开始位置 开始位置的哪个视图
        int startIndex = getStartPositionFromPage(page);
        // 每页数量
        int pageSize = getPerPageCount();
        // 当前页item数量
        int itemCount = 0;
        // 循环当前页数量
        for (int i = startIndex; i < mUserInfoList.size(); i++) {
            RoomUserInfo entry = mUserInfoList.get(i);
            if (entry.isCloseVideo() || ++itemCount == pageSize) {
                break;
            }
        }
        // 视频显示个数
        int showCount = itemCount;
        // 行数
        int rowCount = itemCount == 0 ? 0 : (itemCount - 1) / 3 + 1;
        // 非第一页，平铺展示
        if (page != 0) {
            showCount = pageSize;
        }
        Size videoSize;
        if (mHasVideoDisabledMembers) {
            videoSize = getVideoSize(showCount);
        } else {
            videoSize = getVideoSizeFullScreen(showCount);
        }
        //   Y 轴 偏移量
        int offsetY = 0;
        // Centres the rows vertically. With height 1000, tiles 500 high and 1 row, offsetY is 250.
        offsetY = (getLayoutHeight() - videoSize.getHeight() * rowCount) / 2;
        // 偏移量,水平偏移量
        int horizontalOffset = getLayoutWidth() * page;
        for (int i = 0; i < itemCount; i++) {
            Point videoPoint;
            if (mHasVideoDisabledMembers) {
                videoPoint = getVideoPoint(showCount, videoSize, offsetY, i);
            } else {
                videoPoint = getVideoPointFullScreen(showCount, videoSize, offsetY, i);
            }
            addView(recycler, startIndex + i, new Rect(videoPoint.x + horizontalOffset, videoPoint.y, videoPoint.x + videoSize.getWidth() + horizontalOffset, videoPoint.y + videoSize.getHeight()));
        }
    }

    /**
     * 移动消耗当前偏移量
     */
    public void scrollBy(int dx, RecyclerView.Recycler recycler) {
        mLayoutChildrenStart = false;
        int scrollDeta = dx + mLastScrollDelta;
        int endPage = scrollDeta / getLayoutWidth();
        int nextPage = (scrollDeta % getLayoutWidth()) != 0 ? endPage + 1 : -1;

        int item[] = {endPage, nextPage};
        // 解决页码判断问题
        int notContainItem = isNotContain(mShowPages, item);
        Log.e("DevTest", "test3 mShowPages: " + scrollDeta + " " + mShowPages[0] + " " + mShowPages[1]);
        // At most one page is added per call: the first one in item that is not already shown.
        if (notContainItem >= 0) {
            Log.d("DevTest", "添加页 " + notContainItem);
            layoutVideo(recycler, notContainItem);
        }

        // A shown page missing from item is removed. Going from {1,2} to {2,-1} removes page 1,
        // while a shown -1 is never removed.
        int notContainItemRemove = isNotContain(item, mShowPages);
        if (notContainItemRemove >= 0) {
            Log.e("DevTest", "removeAndRecycleViewAt LastScrollDelta " + mLastScrollDelta + " dx: " + dx + " " + getLayoutWidth());
            Log.e("DevTest", "当前页信息  " + item[0] + "-" + item[1]);
            Log.e("DevTest", "上次页信息  " + mShowPages[0] + "-" + mShowPages[1]);
            int removeCount = getPageChildCount(item[0]) + getPageChildCount(item[1]);
            //  下一页的开始位置
            int nextStartPos = getStartPositionFromPage(notContainItemRemove + 1);
            // 移除页开始位置
            int curryStartPos = getStartPositionFromPage(notContainItemRemove);
            // 下一页长度
            int curryPageSize = getCurryPageSize(notContainItemRemove + 1);
            Log.d("DevTest", "removeAndRecycleViewAt getChildCount " + getChildCount() + " page " + notContainItemRemove + " start " + curryStartPos + " end " + nextStartPos + " count " + removeCount);
            // Views of an older page are assumed to occupy the first child indices, and views of
            // the most recently added page the last ones. Both loops remove from the highest index
            // down, so the remaining indices stay valid.
            if (notContainItemRemove != mAddPageRecent) {
                for (int i = (getPageChildCount(notContainItemRemove) - 1); i >= 0; i--) {
                    Log.d("DevTest", "removeAndRecycleViewAt removeCount 正常 " + i);
                    removeAndRecycleViewAt(i, recycler);
                }
            } else {
                int pageSize = getPageChildCount(notContainItemRemove);
                int childCount = getChildCount();
                Log.e("DevTest", "removeAndRecycleViewAt 移除页 " + notContainItemRemove + " 移除页数量:" + pageSize);
                for (int i = childCount - 1; i >= childCount - pageSize; i--) {
                    Log.e("DevTest", "removeAndRecycleViewAt removeCount 异常 " + i);
                    removeAndRecycleViewAt(i, recycler);
                }
            }

        }
        mShowPages = item;
    }

    /**
     * 回收子布局
     */
    private void recycleChildren(RecyclerView.Recycler recycler, int start, int end) {
        if (start == end) {
            return;
        }
        if (end > start) {
            for (int i = end - 1; i >= start; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        } else {
            for (int i = start; i > end; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    /**
     * 获取当前页数据信息
     */
    public PageInfo getPageViewInfo() {
        int currPage;
        if (mLayoutMode == LayoutMode.NORMAL) {
            // The page is clamped to the last page. With an empty list the page becomes -1, which
            // getStartPositionFromPage maps to 0, giving PageInfo(0,0).
            currPage = mCurrentPageIndex >= getPageCount() ? getPageCount() - 1 : mCurrentPageIndex;
        } else {
            // In MAX_WINDOW every entry counts as on screen.
            return new PageInfo(0, mUserInfoList.size());
        }
        return getPageViewInfo(currPage);
    }

    /**
     * 视频页底部，占位条数
     */
    public int getFrameCount(int pFrameCount, boolean breakPointRefresh) {
        // 最大单页视频数量
        int pageVideoCount = breakPointRefresh ? 6 : mMaxVideoCount;
        // 剩余条数
        int min = pFrameCount % pageVideoCount;
        if (pFrameCount >= pageVideoCount) {
            return min == 0 ? 0 : pageVideoCount - min;
        } else {
            return 0;
        }
    }

    /**
     * 视频页底部，占位条数
     */
    public int getFrameCount(List<RoomUserInfo> infoList) {
        // 获取视频条数
        int videoCount = 0;
        int min;
        for (int i = 0; i < infoList.size(); i++) {
            RoomUserInfo entry = infoList.get(i);
            if (entry.isCloseVideo()) {
                break;
            }
            videoCount++;
        }
        int forbidCount = infoList.size() - videoCount;
        int pageVideoCount = mMaxVideoCount;
        // 剩余条数
        min = videoCount % pageVideoCount;
        // Gives the free slots on the last video page, 0 when it is exactly full or when there is
        // less than one page of video.
        min = videoCount >= pageVideoCount ? min == 0 ? 0 : pageVideoCount - min : 0;
        // Caps the audio fill at the entries that exist. With page size 4, 6 videos and 1 closed
        // entry: min is 2, capped to 1, and the return is max(4-2-1,0) = 1.
        min = videoCount + min > infoList.size() ? infoList.size() - videoCount : min;

        // -------------------- 设置音频显示的尾部 item
        for (int i = videoCount; i < videoCount + min; i++) {
            infoList.get(i).setShowAudioBg(true);
        }
        // 重置其他item
        for (int i = videoCount + min; i < infoList.size(); i++) {
            infoList.get(i).setShowAudioBg(false);
        }
        // 计算需要补充的占位条数
        min = videoCount % pageVideoCount;
        if (min != 0 && videoCount >= pageVideoCount) {
            return Math.max(pageVideoCount - min - forbidCount, 0);
        } else {
            return 0;
        }
    }

    /**
     * 获取某页的视频布局数量
     */
    private int getPageChildCount(int pageIndex) {
        int start = getStartPositionFromPage(pageIndex);
        return getStartPosition(start);
    }

    /**
     * 点击page，获取视图信息
     */
    private PageInfo getPageViewInfo(int pageIndex) {
        int start = getStartPositionFromPage(pageIndex);
        // End is exclusive: start plus that page's video count.
        int end = getStartPosition(start) + start;
        return new PageInfo(start, end);
    }

    /**
     * 根据page获取第一个视频item位置
     */
    private int getStartPositionFromPage(int page) {
        // Negative pages, such as the -1 empty slot, map to position 0.
        return page < 0 ? 0 : page * getPerPageCount();
    }

    /**
     * 获取每页数量
     */
    private int getPerPageCount() {
        return mHasVideoDisabledMembers ? 6 : mMaxVideoCount;
    }

    /**
     * 获取当前页数据
     */
    private int getStartPosition(final int start) {
        // 每页数量
        int pageSize = getPerPageCount();
        int actual = 0;
        for (int i = start; i < mUserInfoList.size(); i++) {
            RoomUserInfo entry = mUserInfoList.get(i);
            if (entry.isCloseVideo()) {
                break;
            }
            actual++;
            if (actual == pageSize) {
                break;
            }
        }
        return actual;
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        // Counts every entry, closed-video ones included. It takes the ceiling: 7 entries with 6
        // per page give 2 pages, and an empty list gives 0.
        int videoCount = mUserInfoList.size();
        int perPageCount = getPerPageCount();
        // 取整
        return (videoCount + perPageCount - 1) / perPageCount;
    }

    /**
     * 当前页添加视图
     */
    private void addView(RecyclerView.Recycler recycler, int i, Rect rect) {
        // Positions past the adapter count are logged and skipped.
        if (i >= getItemCount()) {
            Log.e("DevTest", "addView 错误");
            return;
        }
        View child = recycler.getViewForPosition(i);
        addView(child);
        // The used width and height equal the layout size minus the rect size, so the child is
        // measured to the rect's dimensions.
        measureChildWithMargins(child, getLayoutWidth() - rect.right + rect.left, getLayoutHeight() - rect.bottom + rect.top);
        // Converts page-space x to screen x by subtracting the current scroll offset. The listener
        // then sees the child after layout.
        layoutDecorated(child, rect.left - mLastScrollDelta, rect.top, rect.right - mLastScrollDelta, rect.bottom);
        if (mLayoutListener != null) {
            mLayoutListener.onChildLayout(i, child);
        }
    }

    /**
     * 获取大小
     */
    private Size getVideoSize(int count) {
        // With width 1200 and height 800, five tiles get 400x400 in two rows of three. One tile
        // takes 2/3 of the width and full height, and two tiles take half the width and 3/4 of the
        // height.
        int width = getLayoutWidth() / 3;
        int height = getLayoutHeight() / 2;
        if (count == 1) {
            width = getLayoutWidth() * 2 / 3;
            height = getLayoutHeight();
        } else if (count == 2) {
            width = getLayoutWidth() / 2;
            height = getLayoutHeight() * 3 / 4;
        }
        return new Size(width, height);
    }

    private Size getVideoSizeFullScreen(int count) {
        int width;
        int height;
        // One tile fills the area, 2 to 4 tiles make a 2x2 grid, and 5 or more make a 3x3 grid.
        if (count == 1) {
            width = getLayoutWidth();
            height = getLayoutHeight();
        } else if (count < 5) {
            width = getLayoutWidth() / 2;
            height = getLayoutHeight() / 2;
        } else {
            width = getLayoutWidth() / 3;
            height = getLayoutHeight() / 3;
        }
        return new Size(width, height);
    }

    /**
     * 获取位置
     */
    private Point getVideoPoint(int count, Size size, int offsetY, int index) {
        // Counts outside 1 to 6 leave the point at (0,0).
        Point point = new Point();
        if (count == 1) {
            point.x = (getLayoutWidth() - size.getWidth()) / 2;
            point.y = 0;
        } else if (count == 2 || count == 3) {
            point.x = size.getWidth() * index;
            point.y = offsetY;
        } else if (count == 4) {
            // Four tiles use three on top and the fourth in the middle column of the second row.
            point.x = index < 3 ? size.getWidth() * index : size.getWidth();
            point.y = index < 3 ? 0 : size.getHeight();
        } else if (count == 5) {
            // The bottom two of five are shifted half a tile to centre them. With tile width 400,
            // index 4 lands at x 600 and y 400.
            point.x = index < 3 ? (size.getWidth() * index) : (size.getWidth() / 2 + size.getWidth() * (index - 3));
            point.y = index < 3 ? 0 : size.getHeight();
        } else if (count == 6) {
            point.x = index < 3 ? size.getWidth() * index : size.getWidth() * (index - 3);
            point.y = index < 3 ? 0 : size.getHeight();
        }
        return point;
    }

    private Point getVideoPointFullScreen(int count, Size size, int offsetY, int index) {
        Point point = new Point();
        if (count == 1) {
            point.x = (getLayoutWidth() - size.getWidth()) / 2;
            point.y = 0;
        } else if (count == 2) {
            point.x = size.getWidth() * index;
            point.y = offsetY;
        } else if (count == 3) {
            // The third of three tiles starts half a tile in, a quarter of the layout width,
            // centring it under the top two.
            point.x = index < 2 ? size.getWidth() * index : size.getWidth() / 2;
            point.y = index < 2 ? 0 : size.getHeight();
        } else if (count == 4) {
            point.x = (index % 2 == 0) ? 0 : size.getWidth();
            point.y = index < 2 ? 0 : size.getHeight();
        } else if (count == 5) {
            // With 5 tiles and two rows of H/3 tiles, offsetY is (H - 2H/3)/2 = H/6. The bottom
            // pair is shifted half a tile.
            point.x = index < 3 ? (size.getWidth() * (index % 3)) : (size.getWidth() / 2 + size.getWidth() * (index % 3));
            point.y = offsetY + (index / 3) * size.getHeight();
        } else if (count == 6) {
            point.x = size.getWidth() * (index % 3);
            point.y = offsetY + (index / 3) * size.getHeight();
        } else if (count == 7) {
            // The seventh tile sits alone in the middle column of the third row.
            point.x = index == 6 ? size.getWidth() : size.getWidth() * (index % 3);
            point.y = (index / 3) * size.getHeight();
        } else if (count == 8) {
            // With 8 tiles of width 400, index 7 is placed at x 200+400 = 600 on row 2.
            point.x = index < 6 ? (size.getWidth() * (index % 3)) : (size.getWidth() / 2 + size.getWidth() * (index % 3));
            point.y = (index / 3) * size.getHeight();
        } else if (count == 9) {
            point.x = size.getWidth() * (index % 3);
            point.y = (index / 3) * size.getHeight();
        }
        return point;
    }

    /**
     * 获取当前滚动位置相对整页的偏移量
     */
    public int getX() {
        Log.e("DevTest", "getX " + mLastScrollDelta + " " + mLastPage);
        if (mLastScrollDelta / getLayoutWidth() < mLastPage) {
            return -mLastScrollDelta % getLayoutWidth();
        } else {
            return mLastScrollDelta % getLayoutWidth() == 0 ? 0 : getLayoutWidth() - (mLastScrollDelta % getLayoutWidth());
        }
    }

    private int getCurryPageSize(int pos) {
        // Uses the fixed 9-per-page size. With 20 items, page 2 holds 20 - 18 = 2.
        return (pos + 1) * mPageSize > getItemCount() ? getItemCount() - pos * mPageSize : mPageSize;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        offsetChildrenVertical(-dy);
        return dy;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Limits scrolling to one page on either side of the current page. With width 1000, page
        // 1, 3 pages, offset 1800 and dx 400, the target 2200 is clamped to 2000, so scrollDx is
        // 200.
        int scrollDelta = mLastScrollDelta + dx;
        // 偏移量和宽度的大小
        int endOffset = Math.min((mCurrentPageIndex + 1) * getLayoutWidth(), mMaxScrollX);
        int startOffset = Math.max((mCurrentPageIndex - 1) * getLayoutWidth(), 0);
        int scrollDx;
        // 如果小于最小值偏移量
        if (scrollDelta < startOffset) {
            scrollDx = startOffset - mLastScrollDelta;
        } else if (scrollDelta > endOffset) {
            scrollDx = endOffset - mLastScrollDelta;
        } else {
            scrollDx = dx;
        }
        // scrollBy must run before the offset is updated, since it adds scrollDx itself. New pages
        // are placed with the old offset and then shifted with all other children.
        scrollBy(scrollDx, recycler);
        mLastScrollDelta += scrollDx;
        offsetChildrenHorizontal(-scrollDx);
        // Returns the requested dx, not the clamped scrollDx.
        return dx;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        Log.e("DevTest", "requestChildRectangleOnScreen " + child.getLeft());
        // Horizontal amounts from the helper are whole layout widths, so bringing a child on
        // screen turns a full page.
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(child, rect);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }

    /**
     * 计算子视图显示到屏幕上需要的滚动量，水平方向按整屏滚动
     */
    private int[] getChildRectangleOnScreenScrollAmount(View child, Rect rect) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = (offScreenRight != 0) ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = (offScreenLeft != 0) ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        Log.e("DevTest", "childRight " + childRight + " parentRight " + parentRight);
        final int dy = (offScreenTop != 0) ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);
        // The returned dx is -getWidth() when the child sticks out on the left, getWidth() when it
        // sticks out on the right, otherwise 0. dy is the usual minimal vertical scroll.
        return new int[]{(offScreenLeft != 0) ? -getWidth() : (offScreenRight != 0) ? getWidth() : 0, dy};
    }

    /**
     * Page width and the unit for all page maths. Divisions by it assume a laid-out, non-zero
     * width.
     */
    private int getLayoutWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getLayoutHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        Log.e("DevTest", "computeScrollVectorForPosition " + targetPosition + " firstChildPos " + getPosition(getChildAt(0)));
        int firstChildPos = getPosition(getChildAt(0));
        int direction = targetPosition < firstChildPos ? -1 : 1;
        return new PointF(direction, 0);
    }

    public int getPosition() {
        // Last position of the page after the current one, using 9 per page. Offset 0 gives 17,
        // capped at itemCount - 1.
        int position = (mLastScrollDelta / getLayoutWidth() + 2) * mPageSize - 1;
        return Math.min(position, getItemCount() - 1);
    }

    /**
     * 返回当前页开始位置
     */
    public int getStartAfterPosition() {
        // First adapter position of the page under the left edge. With offset 2000, width 1000 and
        // 4 per page, that is 8.
        return mLastScrollDelta / getLayoutWidth() * getPerPageCount();
    }

    /**
     * 更新当前页
     */

    private void updateCurrentItem() {
        // Floor division picks the page under the left edge. The listener fires only when the page
        // actually changes.
        int position = mLastScrollDelta / getLayoutWidth();
        int oldPageIndex = mCurrentPageIndex;
        mCurrentPageIndex = position;
        if (oldPageIndex != position && mPageChangListener != null) {
            PageInfo info = getPageViewInfo(position);
            mPageChangListener.onPageSelected(position, info.mStart, info.mEnd);
        }
    }

    /**
     * 返回在页内的位置
     */
    public int getPageIndex(int position) {
        int page = position / mPageSize;
        return position % mPageSize;
    }

    public boolean isBottom(View view) {
        return false;
    }

    /**
     * 判断位置是否在页内最后一行
     */
    public boolean isBottom(int targetPosition) {
        return getPageIndex(targetPosition) / mColumnCount + 1 == mRowCount;
    }

    public void setPageChangListener(PageChangListener pageChangListener) {
        mPageChangListener = pageChangListener;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        mLayoutListener = layoutListener;
    }


    public interface PageChangListener {
        void onPageSelected(int position, int start, int end);
    }

    /**
     * Called from addView for each child once it is laid out, with its adapter position.
     */
    public interface LayoutListener {
        void onChildLayout(int position, View child);
    }

    /**
     * Adapter range of a page's video entries: start inclusive, end exclusive. In MAX_WINDOW it
     * spans the whole list.
     */
    public static class PageInfo {
        int mStart;
        int mEnd;

        PageInfo(int pStart, int pEnd) {
            mStart = pStart;
            mEnd = pEnd;
        }

        public int getStart() {
            return mStart;
        }

        public void setStart(int start) {
            this.mStart = start;
        }

        public int getEnd() {
            return mEnd;
        }

        public void setEnd(int end) {
            this.mEnd = end;
        }
    }

}

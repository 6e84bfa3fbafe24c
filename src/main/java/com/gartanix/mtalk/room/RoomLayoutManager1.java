/*
 * Lays out room participants as horizontal pages inside a RecyclerView, and takes every page
 * boundary from mUserInfoList. The leading run of users whose video is open fills video grids of
 * up to mMaxVideoCount tiles, and the users after that run fill centred rows of small audio tiles.
 * getStartPosition, getPageAudioCount, getStartPositionFromPage and getPageCount hold the paging
 * arithmetic that layout, scrollBy and getPageViewInfo all reuse, so changing one count moves
 * every page boundary. The horizontal scroll position lives in mLastScrollDelta, and mShowPages
 * records which one or two pages have attached views, adding a page as it scrolls in and recycling
 * one as it leaves. In MAX_WINDOW mode paging is dropped and only items 0 and 1 are drawn, one
 * full screen and one as a corner window.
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

/**
 * 可滑动两个页面的layoutManager
 */
public class RoomLayoutManager1 extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private static final int LAYOUT_START = -1;
    private static final int LAYOUT_END = 1;
    /**
     * Largest scroll offset, the left edge of the last page; set in onLayoutChildren from the page
     * count and used as the upper clamp in scrollHorizontallyBy.
     */
    private int mMaxScrollX;
    /**
     * Page the user has settled on; it is recomputed from mLastScrollDelta only when scrolling
     * goes idle, and scrollHorizontallyBy lets one drag move at most one page away from it.
     */
    private int mCurrentPageIndex;
    /**
     * Page index saved when the layout mode changes, so setLayoutMode can return to it when
     * switching back to NORMAL.
     */
    private int mLastModePage;
    private int mOrientation;
    private LayoutListener mLayoutListener;
    /**
     * 上次的滑动的偏移位置
     */
    public int mLastScrollDelta;
    /**
     * 上次获取的页面，主要获应用恢复滑动时的X轴移动距离
     */
    private int mLastPage;

    private int mCurrentPosition;

    private int mScrollPage;

    private PageChangListener mPageChangListener;
    RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener mScrollListener;
    private int mPage;
    /**
     * The fixed three-by-three grid described by these three fields is used only by
     * getCurryPageSize, getPageIndex, isBottom and getStartAfterPosition, not by the variable
     * paging that layout uses.
     */
    private int mRowCount = 3;
    private int mColumnCount = 3;
    private int mPageSize = 9;
    /**
     * Pages whose views are currently attached; slot 1 is -1 when the scroll offset sits exactly
     * on a page edge and only one page is visible.
     */
    private int[] mShowPages = {0, -1};
    /**
     * Page most recently passed to layout; scrollBy uses it to decide whether a leaving page's
     * views sit at the end of the child list or at its front.
     */
    private int mAddPageRecent = -1;
    /**
     * The page math reads this list while views are fetched by adapter position, so it is expected
     * to follow the adapter's order.
     */
    public List<RoomUserInfo> mUserInfoList = new ArrayList<>();
    private boolean mLayoutChildrenStart;

    /**
     * Maximum video tiles on one page, and also the grid size that later video pages are sized
     * for.
     */
    private int mMaxVideoCount = 9;
    /**
     * In getPageAudioCount, mMaxAudioRow is the number of audio tiles bought by each leftover
     * budget unit.
     */
    private final int mMaxAudioRow = 8;
    private final int mMaxAudioCol = 4;
    /**
     * These three defaults are replaced with dimension resources in onAttachedToWindow.
     */
    private int mAudioViewHeight = 160;
    private int mAudioViewWidth = 160;
    private int mAudioYOffset = 40;
    /**
     * mTotal, mAudio and mVideo form a space budget in getPageAudioCount: each video row spends
     * mVideo units (eight when there are exactly four videos), and every mAudio units left over
     * buy one row of audio tiles.
     */
    private int mTotal = 4 * 4;
    private int mAudio = 4;
    private int mVideo = 5;
    private LayoutMode mLayoutMode = LayoutMode.NORMAL;

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Log.e("TimTest", "onScrollStateChanged " + state);
        // Only on idle is the current page recomputed and the listener told, so a drag across
        // several offsets reports one page change.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateCurrentItem();
            // mLastPage is only updated when the offset rests exactly on a page edge; getX
            // compares against it to tell the scroll direction.
            if (mLastScrollDelta % getLayoutWidth() == 0)
                mLastPage = mLastScrollDelta / getLayoutWidth();
        }
    }

    public void getStart() {
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The view is cached for the resource lookups in screenShareLayout; the scroll listener is
        // kept in a field so onDetachedFromWindow removes the same instance.
        mRecyclerView = view;
        mAudioViewHeight = view.getResources().getDimensionPixelSize(R.dimen.xm160);
        mAudioViewWidth = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.xm230);
        mAudioYOffset = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.xm40);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        view.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnScrollListener(mScrollListener);
    }

    public void setLayoutMode(LayoutMode mode) {
        // Switching to NORMAL restores the saved page and shifts the attached children by the
        // difference between the old and new offsets, e.g. with width 1000, offset 0 and saved
        // page 2, children move by -2000 and the offset becomes 2000.
        if (mode == LayoutMode.NORMAL) {
            mCurrentPageIndex = mLastModePage;
            int x = mCurrentPageIndex * getLayoutWidth();
            offsetChildrenHorizontal(mLastScrollDelta - x);
            mLastScrollDelta = x;
            mShowPages[0] = mCurrentPageIndex;
            mShowPages[1] = -1;
        }
        // Running after the NORMAL branch, this stores the page being left when leaving NORMAL,
        // and the page just restored when entering it.
        if (mode != mLayoutMode) {
            mLastModePage = mCurrentPageIndex;
        }
        mLayoutMode = mode;
    }

    /**
     * Half-open range of user indices, mStart inclusive and mEnd exclusive, as built by
     * getPageViewInfo.
     */
    public static class PageInfo {
        int mStart;
        int mEnd;

        PageInfo(int start, int end) {
            mStart = start;
            mEnd = end;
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

    public void setMaxVideoCount(int count) {
        // Only stores the value; page sizes and getPageCount change on the next layout pass.
        mMaxVideoCount = count;
    }

    /**
     * 计算每个item的显示的位置
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        mLayoutChildrenStart = true;
        if (getItemCount() == 0) {
            // 如果没有item，直接删除掉所有的item
            removeAndRecycleAllViews(recycler);
            return;
        }

        // 在布局之前，将所有的子View先Detach掉，放入到Scrap缓存中
        detachAndScrapAttachedViews(recycler);

        int pageNum = getPageCount();
        // If users left so that the current page no longer exists, the layout jumps to the last
        // page and moves the offset to its left edge; e.g. with 3 pages, index 4 and width 1000,
        // the index becomes 2 and the offset 2000.
        if (mCurrentPageIndex >= pageNum) {
            mShowPages[0] = mCurrentPageIndex = pageNum - 1;
            mShowPages[1] = -1;
            int x = mCurrentPageIndex * getLayoutWidth();
            offsetChildrenHorizontal(mLastScrollDelta - x);
            mLastScrollDelta = x;
        }

        if (mLayoutMode == LayoutMode.NORMAL) {
            // Only the pages recorded in mShowPages are rebuilt, so in the middle of a swipe both
            // neighbouring pages get their views back.
            int page = mShowPages[0];
            if (page != -1) {
                layout(recycler, page);
            }
            page = mShowPages[1];
            if (page != -1) {
                layout(recycler, page);
            }
        } else {
            // MAX_WINDOW always shows page 0 with no scroll, so the offset and page state are
            // reset before drawing.
            offsetChildrenHorizontal(mLastScrollDelta);
            mLastScrollDelta = 0;
            mCurrentPageIndex = 0;
            mShowPages[0] = 0;
            mShowPages[1] = -1;
            screenShareLayout(recycler);
        }

        mCurrentPosition = 4;
        // With 4 pages and width 1000 the last page starts at 3000.
        mMaxScrollX = (pageNum - 1) * getLayoutWidth();
    }


    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    public boolean contain(int[] src, int value) {
        // Linear membership test used for the small mShowPages array.
        for (int i : src) {
            if (value == i) return true;
        }
        return false;
    }


    /**
     * Returns the first value of dest that src lacks, or -1 when all are present; e.g. src {0,-1},
     * dest {0,1} gives 1. Since -1 also marks an empty slot in mShowPages, a missing -1 reads the
     * same as nothing missing.
     */
    public int isNotContain(int[] src, int[] dest) {
        int page;
        boolean containFlag;
        for (int i : dest) {
            containFlag = false;
            page = i;
            for (int j : src) {
                if (j == page)
                    containFlag = true;
            }
            if (!containFlag)
                return page;
        }
        return -1;
    }

    /**
     * 在使用左右键时，寻找符合条件的孩子View来获取焦点。在寻找符合条件的孩子View之前，需要先将下一页的孩子填充到layout中，不然对应页面就没有孩子获取到焦点
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.e("TimTest", "onFocusSearchFailed");
        // The page laid out here is written into slot 1 of mShowPages, so a later scrollBy treats
        // it as attached instead of adding it again.
        if (focusDirection == View.FOCUS_RIGHT) {
            int nextPage = mCurrentPageIndex + 1;
            if (nextPage < getPageCount() && !contain(mShowPages, nextPage)) {
                layout(recycler, mCurrentPageIndex + 1);
                mShowPages[1] = mShowPages[0] + 1;
            }
        } else if (focusDirection == View.FOCUS_LEFT) {
            int prePage = mShowPages[0] - 1;
            if (prePage >= 0) {
                if (!contain(mShowPages, prePage)) {
                    layout(recycler, mCurrentPageIndex - 1);
                    mShowPages[1] = mShowPages[0] - 1;
                }
            }
        }

        // 寻找下一个（或前一个）获得焦点的view
        View nextFocus;
        // The result is the nearest child just past the edge in the focus direction, or null when
        // no child lies beyond that edge.
        if (focusDirection == View.FOCUS_RIGHT) {
            nextFocus = findPartiallyOrCompletelyInvisibleChildClosestToStart();
        } else {
            nextFocus = findPartiallyOrCompletelyInvisibleChildClosestToEnd();
        }
        return nextFocus;
    }


    /**
     * Picks the child whose right edge lies past the layout width but is smallest, i.e. the first
     * view beyond the right edge; with width 1000 and right edges 1200 and 1400 it returns the
     * 1200 one.
     */
    private View findPartiallyOrCompletelyInvisibleChildClosestToStart() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
        }

        int closestDiff = Integer.MAX_VALUE;
        int count = getChildCount();
        View closestChild = null;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int childEnd = child.getRight();
            if (childEnd < closestDiff && childEnd > getLayoutWidth()) {
                closestDiff = childEnd;
                closestChild = child;
            }
        }

        return closestChild;
    }


    /**
     * Mirror of the right-hand search: the child with a negative left edge closest to zero, the
     * nearest view beyond the left edge.
     */
    private View findPartiallyOrCompletelyInvisibleChildClosestToEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
        }

        int closestDiff = Integer.MIN_VALUE;
        int count = getChildCount();
        View closestChild = null;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int childEnd = child.getLeft();
            if (childEnd > closestDiff && childEnd < 0) {
                closestDiff = childEnd;
                closestChild = child;
            }
        }

        return closestChild;
    }


    @Override
    public void collectInitialPrefetchPositions(int adapterItemCount, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry);
        // Registers positions 0 to 9 at distance 0 whatever adapterItemCount is, so views for the
        // start of the list can be prefetched.
        for (int i = 0; i < 10; i++) {
            layoutPrefetchRegistry.addPosition(i, 0);
        }
    }


    private void screenShareLayout(RecyclerView.Recycler recycler) {
        //共享屏幕时，第一个item铺满整个布局
        int leftV = 0;
        int topV = 0;
        int w = getLayoutWidth();
        int h = getLayoutHeight();
        addView(recycler, 0, new Rect(
                leftV,
                topV,
                leftV + w,
                topV + h));
        //第二个item显示在右上角的小窗口
        topV = 0;
        // Items past index 1 get no view in this mode; the corner window takes its size from
        // dimension resources and sits flush with the right edge.
        if (getItemCount() > 1) {
            w = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.smallVideoWidth);
            leftV = getLayoutWidth() - w;
            h = mRecyclerView.getResources().getDimensionPixelSize(R.dimen.smallVideoHeight);
            addView(recycler, 1, new Rect(
                    leftV,
                    topV,
                    leftV + w,
                    topV + h));
        }
    }

    private void layout(RecyclerView.Recycler recycler, int page) {
        // Coordinates here are in page space, shifted right by page times the layout width;
        // addView then subtracts mLastScrollDelta. A page stacks gap, video grid, gap, audio rows,
        // gap, and the leftover height is split evenly over two or three gaps.
        mAddPageRecent = page;
        int startPosition = getStartPositionFromPage(page);
        int videoCount = 0;
        // The video count is the run of consecutive open-video users from startPosition, capped at
        // mMaxVideoCount and ended by the first closed-video user.
        for (int i = startPosition; i < mUserInfoList.size(); i++) {
            if (!mUserInfoList.get(i).isCloseVideo()) {
                videoCount++;
                if (videoCount == mMaxVideoCount) break;
            } else {
                break;
            }
        }
        // Videos go three per row and audio eight per row, e.g. 5 videos make 2 rows and 19 audio
        // users make 3.
        int videoRow = videoCount == 0 ? 0 : (videoCount - 1) / 3 + 1;
        int audioCount = getPageAudioCount(videoCount, startPosition);
        int audioRow = audioCount == 0 ? 0 : (audioCount - 1) / 8 + 1;
        // A gap between audio rows is kept only on pages without video.
        int audioViewYOffset = videoCount == 0 ? mAudioYOffset : 0;
        int audioHeight = mAudioViewHeight * audioRow + (audioRow - 1) * audioViewYOffset;

        // Page 0 sizes tiles for its actual video count; later pages use the mMaxVideoCount size
        // so partly filled pages keep the tiles of a full grid.
        Size videoSize = getVideoSize(page == 0 ? videoCount : mMaxVideoCount, audioCount);
        int videoMinHeight = videoSize.getHeight();
        int videoHeight = videoRow * videoMinHeight;

        int offsetX = page * getLayoutWidth();
        int offsetSpace = getLayoutHeight() - audioHeight - videoHeight;
        // Example: height 900 with 6 videos of height 300 and 8 audio users of height 160 gives
        // offsetSpace 900 - 160 - 600 = 140, split over three gaps of 46.
        int rowCount = videoCount < 2 || audioCount == 0 ? 2 : 3;
        int offsetY = offsetSpace / rowCount;

        int height;
        int width;
        int leftV;
        int topV;
        //视频
        int isFirstPage = videoCount != 0 && startPosition > 0 ? audioCount : 0;
        for (int i = 0; i < videoCount + isFirstPage; i++) {
            Point point = getVideoPoint(page == 0 ? videoCount : mMaxVideoCount, audioCount, videoSize, offsetY, i);
            width = videoSize.getWidth();
            height = videoSize.getHeight();
            leftV = point.x + offsetX;
            topV = point.y;
            addView(recycler, i + startPosition, new Rect(
                    leftV,
                    topV,
                    leftV + width,
                    topV + height));
        }

        // Nothing is left to place when there is no audio or the audio was already drawn in the
        // grid.
        if (audioCount == 0 || videoCount != 0 && startPosition > 0)
            return;
        // For the video counts that leave room for audio (2, 3, 5 and 6), getVideoPoint already
        // lowers the grid by one gap, so audio starts after two gaps; a single video sits at the
        // top and needs one.
        int offsetCount = videoCount >= 2 ? 2 : 1;
        int audioTop = offsetY * offsetCount + videoHeight;
        for (int i = 0; i < audioRow; i++) {
            topV = audioTop + (mAudioViewHeight + audioViewYOffset) * i;
            // Full rows hold eight tiles and the last row holds the remainder, e.g. 19 audio users
            // give rows of 8, 8 and 3, while 16 give 8 and 8.
            int audioColCount = i != audioRow - 1 || audioCount % 8 == 0 ? 8 : audioCount % 8;
            // Centres the row, e.g. width 1000 and three tiles of 100 start at 350 plus the page
            // offset.
            int offsetAudioX = (getLayoutWidth() - mAudioViewWidth * audioColCount) / 2 + offsetX;
            for (int j = 0; j < audioColCount; j++) {
                int width2 = mAudioViewWidth;
                int height2 = mAudioViewHeight;
                int leftAudo = offsetAudioX + width2 * j;
                int topAudo = topV;
                // Adapter positions on a page run videos first, then audio in row order.
                addView(recycler, videoCount + i * 8 + j + startPosition, new Rect(
                        leftAudo,
                        topAudo,
                        leftAudo + width2,
                        topAudo + height2));
            }
        }
    }

    public void scrollBy(int dx, RecyclerView.Recycler recycler) {
        // Called before mLastScrollDelta is updated, so offset is the new position; e.g. width
        // 1000 and offset 1500 give pages 1 and 2, while 2000 gives page 2 and -1. At most one
        // page is added and one removed per call.
        mLayoutChildrenStart = false;
        int offset = mLastScrollDelta + dx;
        int page = offset / getLayoutWidth();
        int page2 = offset % getLayoutWidth() == 0 ? -1 : page + 1;
        int cur = -1;
        if ((cur = isNotContain(mShowPages, new int[]{page, page2})) >= 0) {
            Log.d("TimTest", "添加页 " + cur);
            layout(recycler, cur);
        }
        int delPage;
        if ((delPage = isNotContain(new int[]{page, page2}, mShowPages)) >= 0) {
            Log.e("TimTest", "removeAndRecycleViewAt LastScrollDelta " + mLastScrollDelta + " dx: " + dx + " " + getLayoutWidth());
            Log.e("TimTest", "当前页信息  " + page + "-" + page2);
            Log.e("TimTest", "上次页信息  " + mShowPages[0] + "-" + mShowPages[1]);
            int curPageSize = getPageChildCount(page) + getPageChildCount(page2);
            int start = getStartPositionFromPage(delPage);
            int end = getStartPositionFromPage(delPage + 1);
            int delCount = getCurryPageSize(delPage + 1);
            Log.d("TimTest", "removeAndRecycleViewAt getChildCount " + getChildCount() + " page " + delPage + " start " + start + " end " + end + " count " + curPageSize);
            // A page that was not the most recent layout target is taken to occupy the first child
            // slots, so its end - start views are removed from index 0 up; the most recently added
            // page sits at the tail, so that many children are removed from the end. Both loops go
            // from high index to low so the indices still to visit do not shift.
            if (delPage != mAddPageRecent) {
                int removeCount = end - start - 1;
                for (int i = removeCount; i >= 0; i--) {
                    Log.d("TimTest", "removeAndRecycleViewAt removeCount 正常 " + i);
                    removeAndRecycleViewAt(i, recycler);
                }
            } else {
                int removeCount = getPageChildCount(delPage);
                int childCount = getChildCount();
                Log.e("TimTest", "removeAndRecycleViewAt 移除页 " + delPage + " 移除页数量:" + removeCount);
                for (int i = childCount - 1; i >= childCount - removeCount; i--) {
                    Log.e("TimTest", "removeAndRecycleViewAt removeCount 异常 " + i);
                    removeAndRecycleViewAt(i, recycler);
                }
            }


        }
        // A new array replaces the old one, so slot 0 always holds the lower page.
        mShowPages = new int[]{page, page2};
    }

    /**
     * Removes child indices in [start, end) when end > start, or in (end, start] otherwise, always
     * from the highest index down so removal does not shift the indices still to visit.
     */
    private void recycleChildren(RecyclerView.Recycler recycler, int start, int end) {
        if (start == end)
            return;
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
     * 获取当前显示的页的信息第一个和最后个用户的信息索引
     */
    public PageInfo getPageViewInfo() {
        // Clamps an index left past the end after users leave; in MAX_WINDOW every user counts as
        // shown.
        if (mLayoutMode == LayoutMode.NORMAL) {
            int page = mCurrentPageIndex;
            if (mCurrentPageIndex >= getPageCount()) {
                page = getPageCount() - 1;
            }
            return getPageViewInfo(page);
        }
        return new PageInfo(0, mUserInfoList.size());
    }

    public int getFrameCount(List<RoomUserInfo> list) {
        // When the open-video users spill onto a partly filled page, the audio users that top up
        // that page get setShowAudioBg(true) and later users false, and the result is how many
        // slots stay empty. Example with mMaxVideoCount 9: 11 videos and 3 audio give x = 2 and
        // add = 7, mark indices 11 to 13 and return 4. When all videos fit on page 0 or fill whole
        // pages, none is marked true and 0 is returned.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCloseVideo())
                break;
            count++;
        }
        int audioCount = list.size() - count;
        int x = count % mMaxVideoCount;
        int add = 0;
        if (x != 0 && count >= mMaxVideoCount) {
            add = mMaxVideoCount - x;
        }

        int total = Math.min(count + add, list.size());
        for (int i = count; i < total; i++) {
            list.get(i).setShowAudioBg(true);
        }
        for (int i = total; i < list.size(); i++) {
            list.get(i).setShowAudioBg(false);
        }
        if (x != 0 && count >= mMaxVideoCount) {
            return Math.max(mMaxVideoCount - x - audioCount, 0);
        }
        return 0;
    }

    public int getPageChildCount(int page) {
        // Number of items on the page, videos plus audio.
        int startPosition = getStartPositionFromPage(page);
        return getStartPosition(startPosition);
    }

    private PageInfo getPageViewInfo(int page) {
        int startPosition = getStartPositionFromPage(page);
        int count = getStartPosition(startPosition);
        PageInfo info = new PageInfo(startPosition, startPosition + count);
        return info;
    }

    private int getStartPositionFromPage(int page) {
        // Walks the pages from 0, so the cost grows with the page index; page sizes 9, 9 and 32
        // put page 2 at position 18.
        int startPosition = 0;
        for (int i = 0; i < page; i++) {
            startPosition += getStartPosition(startPosition);
        }
        return startPosition;
    }

    /**
     * Returns how many items the page beginning at start holds: its run of open-video users plus
     * the audio count getPageAudioCount grants.
     */
    private int getStartPosition(int start) {
        int videoCount = 0;
        for (int i = start; i < mUserInfoList.size(); i++) {
            if (!mUserInfoList.get(i).isCloseVideo()) {
                videoCount++;
                if (videoCount == mMaxVideoCount) break;
            } else {
                break;
            }
        }
        int audioCount = getPageAudioCount(videoCount, start);
        return videoCount + audioCount;
    }

    /**
     * 获取总的页数
     */
    public int getPageCount() {
        // Example with mMaxVideoCount 9, 12 videos and 40 audio users: 2 video pages; the last one
        // holds 3 videos topped up with 6 audio users, leaving 34, which need 2 pages of 32, so 4
        // in total.
        int total = mUserInfoList.size();
        int videoCount = 0;
        for (int i = 0; i < mUserInfoList.size(); i++) {
            if (!mUserInfoList.get(i).isCloseVideo()) {
                videoCount++;
            } else {
                break;
            }
        }
        int audioCount = mUserInfoList.size() - videoCount;
        int videoPage = videoCount == 0 ? 0 : (videoCount - 1) / mMaxVideoCount + 1;
        // Audio users that top up the last partial video page are excluded; the rest fill
        // audio-only pages of 32, which is what getPageAudioCount grants a page with no video.
        audioCount -= videoCount % mMaxVideoCount == 0 ? 0
                : getPageAudioCount(videoCount % mMaxVideoCount, mMaxVideoCount * (videoCount / mMaxVideoCount));
        audioCount = audioCount / 32 + (audioCount % 32 == 0 ? 0 : 1);
        total = audioCount + videoPage;
        return total;
    }

    /**
     * 获取每页可显示的音频数量
     */
    private int getPageAudioCount(int videoCount, int firstPositon) {
        // Page 0 and audio-only pages get audio from the space budget: 0 videos allow 32, 1 to 3
        // allow 16, 5 or 6 allow 8, and 4, 7, 8 or 9 allow none, each capped by the users
        // remaining. Later video pages get only enough audio to reach mMaxVideoCount tiles.
        if (videoCount == 0 || firstPositon <= 0) {
            int videoRow = videoCount == 0 ? 0 : (videoCount - 1) / 3 + 1;
            int videoCol = videoCount == 4 ? 8 : mVideo;
            int remain = mTotal - videoRow * videoCol;
            int result = remain / mAudio * mMaxAudioRow;
            result = Math.min(mUserInfoList.size() - firstPositon - videoCount, result);
            return result;
        } else {
            return Math.min(mUserInfoList.size() - firstPositon - videoCount, mMaxVideoCount - videoCount);
        }
    }

    private void addView(RecyclerView.Recycler recycler, int position, Rect bounds) {
        // Positions past the adapter's count are skipped, which protects the fixed position
        // arithmetic in the layout code.
        if (position >= getItemCount()) {
            Log.e("TimTest", "addView 错误");
            return;
        }
        View child = recycler.getViewForPosition(position);
        addView(child);
        // The used space passed is everything outside the bounds, so the child is measured against
        // the bounds' own width and height; layoutDecorated then subtracts the scroll offset to
        // turn page coordinates into screen coordinates.
        measureChildWithMargins(child, getLayoutWidth() - bounds.right + bounds.left, getLayoutHeight() - bounds.bottom + bounds.top);
        layoutDecorated(child, bounds.left - mLastScrollDelta, bounds.top, bounds.right - mLastScrollDelta, bounds.bottom);
        if (mLayoutListener != null)
            mLayoutListener.onChildLayout(position, child);
    }


    /**
     * One video fills the layout, or takes 80% with up to eight audio users and 63% with more; two
     * or four take halves; three take halves without audio (two over one) and thirds with audio
     * (one row); any other count takes thirds for a three-by-three grid.
     */
    private Size getVideoSize(int count, int audioCount) {
        int width = 0;
        int height = 0;
        if (count == 1) {
            if (audioCount == 0) {
                width = getLayoutWidth();
                height = getLayoutHeight();
            } else if (audioCount <= 8) {
                width = (int) (getLayoutWidth() * 0.8);
                height = (int) (getLayoutHeight() * 0.8);
            } else {
                width = (int) (getLayoutWidth() * 0.63);
                height = (int) (getLayoutHeight() * 0.63);
            }
        } else if (count == 2 || count == 4) {
            width = getLayoutWidth() / 2;
            height = getLayoutHeight() / 2;
        } else if (count == 3) {
            if (audioCount == 0) {
                width = getLayoutWidth() / 2;
                height = getLayoutHeight() / 2;
            } else {
                width = getLayoutWidth() / 3;
                height = getLayoutHeight() / 3;
            }
        } else {
            width = getLayoutWidth() / 3;
            height = getLayoutHeight() / 3;
        }
        Size size = new Size(width, height);
        return size;
    }

    /**
     * Returns the top-left of grid slot position relative to the page: counts 5 and 8 indent the
     * short last row by half a tile, 7 puts its last tile in the middle column, and 2, 3 with
     * audio, 5 and 6 are lowered by offsetHeight. Counts outside 1 to 9 give (0, 0).
     */
    private Point getVideoPoint(int count, int auidoCount, Size size, int offsetHeight, int position) {
        Point point = new Point();
        if (count == 1) {
            point.x = (getLayoutWidth() - size.getWidth()) / 2;
            point.y = 0;
        } else if (count == 2) {
            point.x = position * size.getWidth();
            point.y = offsetHeight;
        } else if (count == 3) {
            if (auidoCount > 0) {
                point.x = position * size.getWidth();
                point.y = offsetHeight;
            } else {
                point.x = position < 2 ? position * size.getWidth() : size.getWidth() / 2;
                point.y = position < 2 ? 0 : size.getHeight();
            }
        } else if (count == 4) {
            point.x = position % 2 == 0 ? 0 : size.getWidth();
            point.y = position < 2 ? 0 : size.getHeight();
        } else if (count == 5) {
            int x = position < 3 ? position % 3 * size.getWidth() : size.getWidth() / 2 + position % 3 * size.getWidth();
            int y = position / 3 * size.getHeight();
            y += offsetHeight;
            point.x = x;
            point.y = y;
        } else if (count == 6) {
            int x = position % 3 * size.getWidth();
            int y = position / 3 * size.getHeight();
            y += offsetHeight;
            point.x = x;
            point.y = y;
        } else if (count == 7) {
            int x = position != 6 ? position % 3 * size.getWidth() : size.getWidth();
            int y = position / 3 * size.getHeight();
            point.x = x;
            point.y = y;
        } else if (count == 8) {
            int x = position < 6 ? position % 3 * size.getWidth() : size.getWidth() / 2 + position % 3 * size.getWidth();
            int y = position / 3 * size.getHeight();
            point.x = x;
            point.y = y;
        } else if (count == 9) {
            int x = position % 3 * size.getWidth();
            int y = position / 3 * size.getHeight();
            point.x = x;
            point.y = y;
        }
        return point;
    }

    /**
     * 获取当前页相对于页边界的X轴偏移
     */
    public int getX() {
        Log.e("TimTest", "getX " + mLastScrollDelta + " " + mLastPage);
        // With width 1000 and mLastPage 1: offset 700 returns -700, offset 1300 returns 700, the
        // distance to the next edge, and offset 2000 returns 0.
        if (mLastScrollDelta / getLayoutWidth() < mLastPage) {
            return -mLastScrollDelta % getLayoutWidth();
        }
        return mLastScrollDelta % getLayoutWidth() == 0 ? 0 : getLayoutWidth() - mLastScrollDelta % getLayoutWidth();
    }

    private int getCurryPageSize(int page) {
        // Uses the fixed mPageSize rather than the variable paging, e.g. 20 items on page 2 give
        // 20 - 18 = 2.
        if ((page + 1) * mPageSize > getItemCount()) {
            return getItemCount() - page * mPageSize;
        }
        return mPageSize;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Shifts all children and reports all of dy consumed, with no bounds.
        offsetChildrenVertical(-dy);
        return dy;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the target to within one page of the settled page and to [0, mMaxScrollX]; e.g.
        // width 1000, page 1, offset 1000 and dx -1500 give -1000. scrollBy lays out newly exposed
        // pages at the old offset first, then all children, new ones too, shift by -scrollX
        // together.
        int offset = mLastScrollDelta + dx;
        int maxX = Math.min((mCurrentPageIndex + 1) * getLayoutWidth(), mMaxScrollX);
        int minX = Math.max((mCurrentPageIndex - 1) * getLayoutWidth(), 0);
        int scrollX = dx;
        if (offset < minX) {
            scrollX = minX - mLastScrollDelta;
        } else if (offset > maxX) {
            scrollX = maxX - mLastScrollDelta;
        }
        scrollBy(scrollX, recycler);
        mLastScrollDelta += scrollX;
        offsetChildrenHorizontal(-scrollX);
        return scrollX;
    }


    /**
     * 当一个子控件要获取焦点时，RecyclerView有机会在子控件获取焦点之前做出适当的滚动调整。
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Since getChildRectangleOnScreenScrollAmount returns whole-page steps, focusing a child
        // past an edge turns the list a full page; false means no scroll happened.
        Log.e("TimTest", "requestChildRectangleOnScreen " + child.getLeft());
        int[] scrollAmount = getChildRectangleOnScreenScrollAmount(child, rect);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        if (dx == 0 && dy == 0) {
            return false;
        } else {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }

            return true;
        }
    }

    /**
     * Horizontally the result is one full width toward the side the child sticks out of, e.g. a
     * child whose left edge is -50 gives -width; vertically it brings the child's top, or else its
     * bottom, into view.
     */
    private int[] getChildRectangleOnScreenScrollAmount(View child, Rect rect) {
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop();
        int parentRight = this.getWidth() - this.getPaddingRight();
        int parentBottom = this.getHeight() - this.getPaddingBottom();
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + rect.top - child.getScrollY();
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();
        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int offScreenBottom = Math.max(0, childBottom - parentBottom);
        int dx;
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (offScreenRight != 0) {
                dx = offScreenRight;
            } else {
                dx = Math.max(offScreenLeft, childRight - parentRight);
            }
        } else if (offScreenLeft != 0) {
            dx = offScreenLeft;
        } else {
            dx = Math.min(childLeft - parentLeft, offScreenRight);
        }

        Log.e("TimTest", "childRight " + childRight + " parentRight " + parentRight);
        // 水平方向按整页滚动
        int pageDx = 0;
        if (offScreenLeft != 0) {
            pageDx = -this.getWidth();
        } else if (offScreenRight != 0) {
            pageDx = this.getWidth();
        }
        int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        return new int[]{pageDx, dy};
    }

    private int getLayoutWidth() {
        // The page width inside padding that all paging arithmetic divides by; those integer
        // divisions throw ArithmeticException while it is 0.
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    private int getLayoutHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }


    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only a direction along x is given: -1 when the target comes before the adapter position
        // of child 0, otherwise +1, and null with no children.
        if (getChildCount() == 0) {
            return null;
        }
        Log.e("TimTest", "computeScrollVectorForPosition " + targetPosition + " firstChildPos " + getPosition(getChildAt(0)));
        final int firstChildPos = getPosition(getChildAt(0));
        final int direction = targetPosition < firstChildPos ? -1 : 1;
        return new PointF(direction, 0);
    }


    /**
     * 返回下一页最后一个item的位置
     */
    public int getPosition() {
        // The start of page + 2 minus one is the last index of the next page, e.g. pages of 9 and
        // 9 at offset 0 give 17, clamped to the last item.
        int page = mLastScrollDelta / getLayoutWidth();
        int startPosition = getStartPositionFromPage(page + 2) - 1;
        startPosition = Math.min(startPosition, getItemCount() - 1);
        return startPosition;
    }

    public int getStartAfterPosition() {
        // Uses the fixed mPageSize, e.g. page 2 gives 18.
        int page = mLastScrollDelta / getLayoutWidth();
        return page * mPageSize;
    }

    private void updateCurrentItem() {
        // The listener fires only when the page index actually changes, with that page's start and
        // exclusive end from getPageViewInfo.
        int oldPage = mCurrentPageIndex;
        mCurrentPageIndex = mLastScrollDelta / getLayoutWidth();
        if (oldPage != mCurrentPageIndex) {
            if (mPageChangListener != null) {
                PageInfo info = getPageViewInfo(mCurrentPageIndex);
                mPageChangListener.onPageSelected(mCurrentPageIndex, info.mStart, info.mEnd);
            }
        }
    }

    /**
     * 返回这个位置在页内的索引
     */
    public int getPageIndex(int position) {
        // On the fixed nine-per-page grid, position 13 gives index 4.
        int x = position / mPageSize;
        int y = position % mPageSize;
        return y;
    }

    /**
     * 判断这个位置是不是在最后一行
     */
    public boolean isBottom(int position) {
        // Indices 6 to 8 land in row 3 of the fixed three-by-three grid, e.g. position 15 gives
        // index 6 and true.
        int index = getPageIndex(position);
        int y = index / mColumnCount + 1;
        return y == mRowCount;
    }

    public boolean isBottom(View child) {
        return false;
    }

    public void setPageChangListener(PageChangListener listener) {
        this.mPageChangListener = listener;
    }

    public void setLayoutListener(LayoutListener listener) {
        mLayoutListener = listener;
    }

    public interface PageChangListener {
        void onPageSelected(int currentItem, int start, int end);
    }

    public interface LayoutListener {
        void onChildLayout(int position, View child);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * NORMAL uses the paged grid layout; MAX_WINDOW uses screenShareLayout with scrolling reset to
     * page 0.
     */
    public enum LayoutMode {
        NORMAL,
        MAX_WINDOW
    }
}

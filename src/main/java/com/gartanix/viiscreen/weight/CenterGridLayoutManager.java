/*
 * Lays out every adapter item in a grid whose rows are centred horizontally and, while the content
 * fits, centred vertically inside the padded area; taller content scrolls vertically instead.
 * Auto-measure is turned off, so onMeasure derives the size from the item count, column count,
 * spacing and row height. onLayoutChildren then binds, measures and places every position through
 * measureAndBuildRows. It keeps mContentHeight and mScrollOffset for canScrollVertically and
 * scrollVerticallyBy. mPrevItemCount carries the item count from one layout pass to the next so a
 * change in column count forces a full remove-and-recycle rather than a scrap.
 */
package com.gartanix.viiscreen.weight;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会者网格布局：当内容不足时在可用区域内<b>水平 + 垂直居中</b>，超出后可垂直滚动。
 *
 * <p>不使用自动测量（{@code setAutoMeasureEnabled(false)}），
 * 完全由本类计算尺寸，再手动调用每个 ItemView 的 {@code measure / layout}。</p>
 *
 * <p><b>列数策略（未指定列数时按 itemCount 自动切换）：</b></p>
 * <ul>
 *   <li>{@code itemCount <= 阈值} → 10 列</li>
 *   <li>{@code itemCount > 阈值} → 15 列</li>
 * </ul>
 * <p>阈值普通模式为 20，全屏模式为 60。</p>
 *
 * <p>当 itemCount 跨越阈值时，子 view 全部移除并回收后重新 layout。</p>
 */
public class CenterGridLayoutManager extends RecyclerView.LayoutManager {
    /** itemCount 不大于阈值时的列数 */
    private static final int MAX_PER_ROW_SMALL = 10;
    /** itemCount 大于阈值时的列数 */
    private static final int MAX_PER_ROW_LARGE = 15;

    /**
     * Gap between adjacent cells in a row and between adjacent rows; both are subtracted from the
     * available width or added to the content height.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * A value above 0 fixes the column count; 0 lets resolveColumns choose from the item count and
     * the threshold.
     */
    private int mColumns;

    /** 外部容器收缩时的最大高度 */
    private int mMaxHeight;

    /** 计算所得的内容总高度（用于 canScrollVertically / scrollVerticallyBy） */
    private int mContentHeight;

    /** 当前垂直滚动偏移（>= 0） */
    private int mScrollOffset;

    /** 待滚动到的目标位置，layout 阶段消费 */
    private int mPendingScrollPosition = -1;

    /**
     * 上一次 layout 时的 itemCount。
     * 用于检测跨越列数阈值的瞬间，决定是否全量移除所有 view。
     */
    private int mPrevItemCount;

    /**
     * Selects which threshold getThreshold returns, and so when the grid switches from 10 to 15
     * columns.
     */
    private boolean mFullscreen;

    /** 普通模式下的列数阈值 */
    private static final int COUNT_THRESHOLD_NORMAL = 20;

    /** 全屏模式下的列数阈值 */
    private static final int COUNT_THRESHOLD_FULLSCREEN = 60;

    /**
     * 当前所依附的 {@link RecyclerView}，用于获取布局方向。
     */
    private RecyclerView mRecyclerView;

    /**
     * 行布局描述：(startPosition, count, height)。
     * 仅本轮 layout 内用于排位，不重用、不外露。
     */
    private static final class RowLayout {
        /**
         * Adapter position of the row's first cell; because children are added in position order,
         * it is also that cell's child index.
         */
        final int firstIndex;
        final int count;
        /**
         * Every row currently gets the same height, the value from resolveRowHeight.
         */
        final int height;

        RowLayout(int firstIndex, int count, int height) {
            this.firstIndex = firstIndex;
            this.count = count;
            this.height = height;
        }
    }

    /**
     * With auto-measure disabled, RecyclerView calls this class's onMeasure instead of measuring
     * children itself.
     */
    public CenterGridLayoutManager() {
        setAutoMeasureEnabled(false);
    }

    /**
     * The context is not used; it only delegates to the no-argument constructor.
     */
    public CenterGridLayoutManager(Context context) {
        this();
    }

    /**
     * Each setter below calls requestLayout only when the value actually changes, so repeating a
     * value costs nothing.
     */
    public void setColumns(int columns) {
        if (mColumns != columns) {
            mColumns = columns;
            requestLayout();
        }
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        if (mHorizontalSpacing != horizontalSpacing || mVerticalSpacing != verticalSpacing) {
            mHorizontalSpacing = horizontalSpacing;
            mVerticalSpacing = verticalSpacing;
            requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    /**
     * 固定行高，大于 0 时优先使用，否则按格宽推算。
     */
    private int mFixedRowHeight;

    public void setFixedRowHeight(int fixedRowHeight) {
        if (mFixedRowHeight != fixedRowHeight) {
            mFixedRowHeight = fixedRowHeight;
            requestLayout();
        }
    }

    /**
     * 设置是否全屏，用于切换列数阈值（20↔60）。
     */
    public void setFullscreen(boolean fullscreen) {
        if (mFullscreen != fullscreen) {
            mFullscreen = fullscreen;
            // 复位上一次数量，下一轮布局不按阈值跨越处理
            mPrevItemCount = 0;
            // Because mPrevItemCount is 0, the next isThresholdCrossed returns false, so that pass
            // scraps views rather than removing them, even though the column count may change.
            requestLayout();
        }
    }

    private int getThreshold() {
        return mFullscreen ? COUNT_THRESHOLD_FULLSCREEN : COUNT_THRESHOLD_NORMAL;
    }

    /**
     * Example: 25 items with no fixed columns give 15 columns in normal mode (25 > 20), but 10 in
     * fullscreen mode (25 <= 60).
     */
    private int resolveColumns(int itemCount) {
        if (mColumns > 0) {
            return mColumns;
        }
        if (itemCount <= getThreshold()) {
            return MAX_PER_ROW_SMALL;
        } else {
            return MAX_PER_ROW_LARGE;
        }
    }

    /**
     * 是否在本轮布局中跨越列数阈值。仅这时需移除全部子项，避免残留的子项
     * 与按新列数计算的分行结果相互矛盾。
     */
    private boolean isThresholdCrossed(int itemCount) {
        // A zero previous count means there has been no layout since a reset, so there is nothing
        // stale to clear.
        if (mPrevItemCount == 0 || itemCount == 0) {
            return false;
        }
        final int t = getThreshold();
        // Example in normal mode: going from 20 to 21 items compares true (20 <= 20) with false
        // (21 <= 20), so the threshold is crossed.
        return (mPrevItemCount <= t) != (itemCount <= t);
    }

    /**
     * 有固定高度则用；否则行高 = 格宽 × 15/16。
     */
    private int resolveRowHeight(int cellWidth) {
        if (mFixedRowHeight > 0) {
            return mFixedRowHeight;
        }
        int w = Math.max(0, cellWidth);
        // Example: a cell width of 160 gives a row height of 160 * 15 / 16 = 150; the multiply
        // happens before the divide to keep precision.
        return w * 15 / 16;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so onLayoutChildren can read the layout direction; it is cleared on detach, which
        // makes layout fall back to left-to-right.
        mRecyclerView = view;
        // 关闭 ItemAnimator 的 move/change 动画，避免动画覆盖本布局计算出的位置
        RecyclerView.ItemAnimator animator = view.getItemAnimator();
        if (animator != null) {
            animator.setMoveDuration(0);
            animator.setChangeDuration(0);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view) {
        super.onDetachedFromWindow(view);
        mRecyclerView = null;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Views from the old adapter are dropped, and the scroll state and threshold tracking
        // restart, so the new data lays out from the top.
        removeAllViews();
        mScrollOffset = 0;
        mPendingScrollPosition = -1;
        // 复位阈值跨越判定
        mPrevItemCount = 0;
    }

    /**
     * 由 RecyclerView 在 measure 阶段调用。根据 widthMode / heightMode 解析本次布局的最终
     * 内容尺寸，并调用 {@link #setMeasuredDimension(int, int)} 同步给 RecyclerView。
     */
    @Override
    public void onMeasure(
            RecyclerView.Recycler recycler,
            RecyclerView.State state,
            int widthSpec,
            int heightSpec) {
        int itemCount = state.getItemCount();
        // With no items, or no width constraint, the default LayoutManager measurement is used and
        // none of the grid maths below runs.
        if (itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            // 外部不提供宽度约束时退化到父类
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int availableWidth = Math.max(0, widthSize - getPaddingLeft() - getPaddingRight());
        int columns = resolveColumns(itemCount);
        // Ceiling division: 25 items in 15 columns give (25 + 14) / 15 = 2 rows.
        int rows = (itemCount + columns - 1) / columns;
        int cellWidth = computeCellWidth(itemCount, availableWidth);
        int rowHeight = resolveRowHeight(cellWidth);
        int neededHeight = rowHeight * rows;
        if (rows > 1) {
            neededHeight += (rows - 1) * mVerticalSpacing;
        }
        neededHeight += getPaddingTop() + getPaddingBottom();

        // In AT_MOST mode this still works out to widthSize unless the padding alone exceeds it;
        // the grid always takes the full width offered.
        int resolvedWidth = widthMode == View.MeasureSpec.EXACTLY
                ? widthSize
                : Math.min(widthSize, availableWidth + getPaddingLeft() + getPaddingRight());
        int resolvedHeight;
        if (heightMode == View.MeasureSpec.EXACTLY) {
            resolvedHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            resolvedHeight = Math.min(heightSize, neededHeight);
        } else {
            resolvedHeight = neededHeight;
        }
        // mMaxHeight caps the height in every mode, EXACTLY included; any content beyond the cap
        // is reached by scrolling.
        if (mMaxHeight > 0) {
            resolvedHeight = Math.min(resolvedHeight, mMaxHeight);
        }

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    @Override
    public void onLayoutChildren(
            RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        final int itemCount = state.getItemCount();
        final boolean crossedByThreshold = isThresholdCrossed(itemCount);

        // 已滚动时记录第一个子项的位置，用于 layout 后校正滚动位置
        int firstVisibleIndex = -1;
        int firstVisibleTop = 0;
        // The old position is captured before the children are detached, and only when already
        // scrolled, so the same first item can keep its place after relayout.
        if (getChildCount() > 0 && mScrollOffset > 0) {
            View firstChild = getChildAt(0);
            firstVisibleIndex = getPosition(firstChild);
            firstVisibleTop = getDecoratedTop(firstChild);
        }

        // 列数切换边界：移除并回收所有子项；否则仅 detach 到 scrap
        if (crossedByThreshold) {
            // Crossing the threshold changes the column count, so old views are fully recycled
            // instead of being reused from scrap with their old sizes.
            removeAndRecycleAllViews(recycler);
        } else {
            detachAndScrapAttachedViews(recycler);
        }

        if (itemCount == 0) {
            mContentHeight = 0;
            mScrollOffset = 0;
            // Resetting to 0 here means the next non-empty layout never counts as a threshold
            // crossing.
            mPrevItemCount = 0;
            return;
        }

        int availableWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        int availableHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());

        int cellWidth = computeCellWidth(itemCount, availableWidth);
        int rowHeight = resolveRowHeight(cellWidth);

        // Every position is bound and attached in this pass, not only the visible ones, so child
        // index equals adapter position during placement.
        List<RowLayout> rowLayouts = measureAndBuildRows(recycler, itemCount, cellWidth, rowHeight);

        // ---------- 计算总内容高度 ----------
        int contentHeight = 0;
        for (RowLayout row : rowLayouts) {
            contentHeight += row.height;
        }
        if (rowLayouts.size() > 1) {
            contentHeight += (rowLayouts.size() - 1) * mVerticalSpacing;
        }
        mContentHeight = contentHeight;

        // Example: 700 px of content in a 500 px area gives maxScroll 200; content that fits gives
        // 0 and disables scrolling.
        int maxScroll = Math.max(0, contentHeight - availableHeight);

        // A pending target takes precedence over keeping the first item in place; the row search
        // adds row height plus spacing for each earlier row.
        if (mPendingScrollPosition != -1) {
            // 找目标 item 所在行，将其顶部对齐到视图顶部
            int topY = 0;
            for (RowLayout row : rowLayouts) {
                if (mPendingScrollPosition >= row.firstIndex
                        && mPendingScrollPosition < row.firstIndex + row.count) {
                    mScrollOffset = clamp(topY, 0, maxScroll);
                    break;
                }
                topY += row.height + mVerticalSpacing;
            }
            mPendingScrollPosition = -1;
        } else if (firstVisibleIndex != -1 && firstVisibleIndex < itemCount && maxScroll > 0) {
            // 尽量保持原本可见的第一个 item 的位置不变
            int targetRowTop = 0;
            for (RowLayout row : rowLayouts) {
                if (firstVisibleIndex >= row.firstIndex
                        && firstVisibleIndex < row.firstIndex + row.count) {
                    break;
                }
                targetRowTop += row.height + mVerticalSpacing;
            }
            // The new offset puts the remembered item at its previous top. Example: with padding 0
            // and the item's row at 0 whose top was -120, the offset becomes 120.
            mScrollOffset = clamp(targetRowTop + getPaddingTop() - firstVisibleTop, 0, maxScroll);
        }

        mScrollOffset = clamp(mScrollOffset, 0, maxScroll);
        // 可滚动：按滚动偏移对齐顶部；否则按可用高度垂直居中
        int startTop;
        if (maxScroll > 0) {
            startTop = getPaddingTop() - mScrollOffset;
        } else {
            mScrollOffset = 0;
            // Example: 300 px of content in 500 px of available height starts at padding top +
            // 100, which centres it vertically.
            startTop = getPaddingTop() + Math.max(0, (availableHeight - mContentHeight) / 2);
        }

        // 布局方向：RTL 下每一行里从右向左排位，行与行之间的顺序不变。
        boolean isRtlLayout = mRecyclerView != null
                && mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // ---------- 排位（居中 + 可选 RTL 镜像） ----------
        int currentTop = startTop;
        for (RowLayout row : rowLayouts) {
            // Example: 3 cells of 91 with spacing 10 give rowWidth 293; in an available width of
            // 1000, free space is 707, so the row starts at padding left + 353.
            int rowWidth = row.count * cellWidth + (row.count - 1) * mHorizontalSpacing;
            int freeHorizontalSpace = Math.max(0, availableWidth - rowWidth);
            int rowStartLeft = getPaddingLeft() + freeHorizontalSpace / 2;

            // In RTL layout, cells fill from the row's right edge toward the left, while the row
            // keeps the same centred bounds as in LTR.
            if (isRtlLayout) {
                int currentRight = rowStartLeft + rowWidth;
                for (int index = row.firstIndex; index < row.firstIndex + row.count; index++) {
                    View child = getChildAt(index);
                    int right = currentRight;
                    int left = right - cellWidth;
                    layoutDecoratedWithMargins(child, left, currentTop, right, currentTop + row.height);
                    currentRight = left - mHorizontalSpacing;
                }
            } else {
                int currentLeft = rowStartLeft;
                for (int index = row.firstIndex; index < row.firstIndex + row.count; index++) {
                    View child = getChildAt(index);
                    int left = currentLeft;
                    int right = left + cellWidth;
                    layoutDecoratedWithMargins(child, left, currentTop, right, currentTop + row.height);
                    currentLeft = right + mHorizontalSpacing;
                }
            }
            currentTop += row.height + mVerticalSpacing;
        }
        // Stored only after a full pass, so the next layout can test whether the threshold was
        // crossed.
        mPrevItemCount = itemCount;
    }

    /** 按当前列数和可用宽度计算每个格子的宽度 */
    private int computeCellWidth(int itemCount, int availableWidth) {
        int columns = resolveColumns(itemCount);
        if (columns <= 0) {
            columns = 1;
        }
        if (availableWidth <= 0) {
            return 0;
        }
        // Spacing is taken out before dividing. Example: 1000 available, 10 columns and spacing 10
        // give (1000 - 90) / 10 = 91; any remainder is left over as centring space.
        return (availableWidth - (columns - 1) * mHorizontalSpacing) / columns;
    }

    /**
     * 遍历所有位置、addView 并调用 {@link View#measure}，按列数切分为行。
     */
    private List<RowLayout> measureAndBuildRows(
            RecyclerView.Recycler recycler,
            int itemCount,
            int cellWidth,
            int rowHeight) {
        int columns = resolveColumns(itemCount);
        // Both specs are EXACTLY, so each item view is forced to the exact cell size whatever its
        // own layout params say.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, rowHeight), View.MeasureSpec.EXACTLY);

        List<RowLayout> rows = new ArrayList<>();
        for (int rowStart = 0; rowStart < itemCount; rowStart += columns) {
            int rowCount = Math.min(columns, itemCount - rowStart);
            for (int i = rowStart; i < rowStart + rowCount; i++) {
                View child = recycler.getViewForPosition(i);
                // Inserting at index i keeps child order equal to adapter order, which the
                // placement loops in onLayoutChildren depend on with getChildAt(index).
                addView(child, i);
                child.measure(widthSpec, heightSpec);
            }
            rows.add(new RowLayout(rowStart, rowCount, rowHeight));
        }
        return rows;
    }

    @Override
    public boolean canScrollVertically() {
        // This relies on mContentHeight from the last layout, so it returns false until the first
        // layout has run.
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return mContentHeight > availableHeight;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int availableHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        int maxScroll = Math.max(0, mContentHeight - availableHeight);
        if (maxScroll <= 0) {
            return 0;
        }
        // Example: offset 100, maxScroll 150 and dy 80 clamp to 150, so only 50 is consumed and
        // returned, and RecyclerView treats the rest as unconsumed.
        int newOffset = clamp(mScrollOffset + dy, 0, maxScroll);
        int consumed = newOffset - mScrollOffset;
        if (consumed == 0) {
            return 0;
        }
        mScrollOffset = newOffset;
        // Children are shifted in place without a relayout; a positive dy moves the content up.
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside the adapter range are ignored; a valid position is stored and handled
        // during the next onLayoutChildren.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mPendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(
            RecyclerView recyclerView,
            RecyclerView.State state,
            int position) {
        // A new scroller is made for each call and started with the target position; this class
        // adds no logic of its own to the scroll.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With predictive animations off, RecyclerView does no pre-layout pass, so
        // onLayoutChildren has no isPreLayout case to handle.
        return false;
    }
}

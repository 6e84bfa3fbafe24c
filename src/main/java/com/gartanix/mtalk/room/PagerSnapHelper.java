/*
 * Snaps a RecyclerView driven by RoomLayoutManager after a fling or scroll: the snap distance
 * comes from the layout manager's getX(), and the target is the attached child at the left or
 * right edge depending on fling direction. Smooth scrolls use a LinearSmoothScroller with a speed
 * set from densityDpi. The layout manager must be a RoomLayoutManager, since two callbacks cast to
 * it.
 */
package com.gartanix.mtalk.room;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerSnapHelper extends SnapHelper {
    /**
     * Saved on attach so createScroller can take a Context from it.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        Log.e("TimTest", "calculateDistanceToFinalSnap " + targetView.getTag());
        int[] out = new int[2];
        RoomLayoutManager lm = (RoomLayoutManager) layoutManager;
        out[0] = lm.getX();
        Log.e("TimTest", "calculateDistanceToFinalSnap  dx " + out[0] + " " + lm.mLastScrollDelta);
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.getChildAt(layoutManager.getChildCount() - 1) != null) {
            Log.e("TimTest", "findSnapView " + layoutManager.getChildAt(layoutManager.getChildCount() - 1).getTag());
        }
        View v = findRightView(layoutManager);

        return v;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        RoomLayoutManager lm = (RoomLayoutManager) layoutManager;
        Log.e("TimTest", "findTargetSnapPosition " + velocityX + " Position " + lm.getPosition());
        if (layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;

        }
        Log.e("TimTest", "findTargetSnapPosition " + velocityX + " " + (velocityX > 0 ? lm.getPosition() : lm.getStartAfterPosition()));
        View currentView = null;
        if (velocityX < 0) {
            currentView = findLeftView(layoutManager);
        } else {
            currentView = findRightView(layoutManager);
        }
        int targetPos = layoutManager.getPosition(currentView);

        return targetPos;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        Log.e("TimTest", "onFling " + velocityX);
        // Only logs, then defers to SnapHelper's fling handling, which calls
        // findTargetSnapPosition and createScroller.
        return super.onFling(velocityX, velocityY);
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 15/480 = 0.03125 ms, so a 1000 px
                // scroll takes about 31 ms.
                return 15f / displayMetrics.densityDpi;
            }
        };
    }

    private int distanceToLeft(View view) {
        return view.getRight() - 1800;
    }

    private View findRightView(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int max = Integer.MIN_VALUE;
        View maxView = null;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childRight = child.getRight();
            // The comparison is strict, so on equal right edges the child with the lower index
            // wins.
            if (childRight > max) {
                max = childRight;
                maxView = child;
            }
        }
        return maxView;
    }

    private View findLeftView(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int min = Integer.MAX_VALUE;
        View minView = null;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childLeft = child.getLeft();
            // The comparison is strict, so on equal left edges the child with the lower index
            // wins.
            if (childLeft < min) {
                min = childLeft;
                minView = child;
            }
        }
        return minView;
    }

}

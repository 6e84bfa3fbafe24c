/*
 * Sizes and places up to nine video renderer views inside a RelativeLayout so they form a centred
 * grid, or stacks them as a column of small fixed-size windows. The full display size is captured
 * once in the constructor. setStyle asks getDisplaySize for one cell size for the given count and
 * getRule for each index's alignment rules from the position tables. setWindwowSize then applies
 * size, rules and centring margins to each child. Alignment rules are cleared before new ones are
 * added, so a view can be laid out again for a different count without stale alignment.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class CallWindowManager {

    private boolean mConference;

    private int mCount;


    private final View[] mSurfaceViewRenderers;
    /**
     * Real display size from getRealSize, so it includes system bar areas; all cell sizes and
     * centring margins are computed from these two values.
     */
    private final int mScreenWidth;
    private final int mScreenHeight;
    Point point;

    /**
     * Every alignment rule that any position table uses. setWindwowSize and removeRule clear all
     * of them, so a previous layout's alignment does not carry over.
     */
    private static final int[] RULES = new int[]{
            RelativeLayout.ALIGN_PARENT_BOTTOM,
            RelativeLayout.ALIGN_PARENT_RIGHT,
            RelativeLayout.CENTER_IN_PARENT,
            RelativeLayout.CENTER_HORIZONTAL,
            RelativeLayout.CENTER_VERTICAL
    };
    /**
     * Each position table has one row per view index holding the RelativeLayout rules for that
     * view, and an empty row leaves the view at the top-left. For example, WINDOW_POSITION_4 gives
     * top-left, top-right, bottom-left and bottom-right.
     */
    private static final int[][] WINDOW_POSITION_2 = {
            {RelativeLayout.CENTER_VERTICAL},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT}
    };
    private static final int[][] WINDOW_POSITION_3 = {
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };

    /**
     * Three views with the lone view on the lower row: 0 at top-left, 1 at top-right, 2 at the
     * bottom centred horizontally.
     */
    private static final int[][] WINDOW_POSITION_3_REVERSE = {
            {},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL},
    };
    private static final int[][] WINDOW_POSITION_4 = {
            {},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };
    private static final int[][] WINDOW_POSITION_5 = {
            {},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };
    /**
     * Five views as three on top (left, centre, right) and two below; setWindwowSize pulls the
     * bottom pair toward the middle with side margins.
     */
    private static final int[][] WINDOW_POSITION_5_REVERSE = {
            {},
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };
    private static final int[][] WINDOW_POSITION_6 = {
            {},
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };
    /**
     * Fills the top two rows of a 3x3 grid and puts the seventh view alone at the bottom centre.
     */
    private static final int[][] WINDOW_POSITION_7 = {
            {},
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.CENTER_VERTICAL},
            {RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL},
    };
    private static final int[][] WINDOW_POSITION_8 = {
            {},
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.CENTER_VERTICAL},
            {RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };
    private static final int[][] WINDOW_POSITION_9 = {
            {},
            {RelativeLayout.CENTER_HORIZONTAL},
            {RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.CENTER_VERTICAL},
            {RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
    };

    private static final int[] SMALL_WINDOW_POSITION = {
            RelativeLayout.ALIGN_PARENT_RIGHT
    };
    /**
     * Base values scaled once in the constructor. The array is an instance field, so every manager
     * scales its own fresh copy and the scaling never compounds.
     */
    private final int[] mSmallWindowTopMargin = new int[]{0, 14, 102, 190, 278, 366, 454, 542, 630, 718};
    private int mSmallWindowRightMargin = 16;
    private int mSmallWindowWidth = 152;
    private int mSmallWindowHeight = 88;
    private int mRoomSize;
    /**
     * Selects the REVERSE tables for three and five views. When false, three views use the
     * four-view table and five use the six-view table.
     */
    private boolean mMode2 = true;

    /**
     * The right margin and top-margin table are scaled from their base values; a scale of 1.5
     * turns the 14 entry into 21. The small window width and height are overwritten by the x200
     * and x112 dimension resources.
     */
    public CallWindowManager(View[] surfaceViewRenderers, Context context) {
        mSurfaceViewRenderers = surfaceViewRenderers;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        float scale = ScaleUtils.getScale(context);
        mSmallWindowRightMargin = CommonUtil.floatToInt(mSmallWindowRightMargin * scale);
        mSmallWindowWidth = context.getResources().getDimensionPixelSize(R.dimen.x200);
        mSmallWindowHeight = context.getResources().getDimensionPixelSize(R.dimen.x112);

        for (int i = 0; i < mSmallWindowTopMargin.length; i++) {
            mSmallWindowTopMargin[i] = CommonUtil.floatToInt(mSmallWindowTopMargin[i] * scale);
        }
    }

    /**
     * count is clamped to the number of children, so asking for 6 with 4 children lays out 4.
     * Every laid-out child gets the same cell size; children past count are left unchanged.
     */
    public void setStyle(ViewGroup groupLayout, int count) {
        count = Math.min(groupLayout.getChildCount(), count);
        Point displaySize = getDisplaySize(count);
        Log.d("TimTest", "setStyle mScreenHeight " + count);
        for (int i = 0; i < count; i++) {
            setWindwowSize(i, count, groupLayout.getChildAt(i), displaySize.x, displaySize.y, getRule(i, count));
        }
        for (int i = count; i < groupLayout.getChildCount(); i++) {
            View renderView = groupLayout.getChildAt(i);
        }
    }

    /**
     * Every child, not only the first count, gets the small window size, and the container is made
     * count windows tall. With a 112 px window height, count 3 gives a 336 px column.
     */
    public void setSmallWindow(ViewGroup groupLayout, int count) {
        int childCount = groupLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = groupLayout.getChildAt(i);

            AppUtils.setViewSize(view, mSmallWindowWidth, mSmallWindowHeight);
        }

        AppUtils.setViewSize(groupLayout, mSmallWindowWidth, mSmallWindowHeight * (count));
    }

    /**
     * Resizes only the container, for when the children already have the small size.
     */
    public void setSmallHight(ViewGroup groupLayout, int count) {
        AppUtils.setViewSize(groupLayout, mSmallWindowWidth, mSmallWindowHeight * (count));
    }

    public void removeRule(View child) {
        // The child must sit in a RelativeLayout; other layout params fail this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        for (int rule : RULES) {
            layoutParams.removeRule(rule);
        }

        child.setLayoutParams(layoutParams);
    }

    // 设置窗口参数
    private void setWindwowSize(int i, int count, View renderView, int screenWidth, int screenHeight, int[] ruls) {
        setWindwowSize(i, count, renderView, screenWidth, screenHeight, ruls, null);
    }

    /**
     * Sets width and height to the cell size, clears all RULES and adds the index's rules, then
     * centres the grid with margins. For counts 1 to 6, indices 0–2 get a top margin and 3–5 a
     * bottom margin of half the height left by two rows. On 1920x1080 with 640x360 cells that is
     * (1080-720)/2 = 180, so both rows meet at mid-height.
     */
    private void setWindwowSize(int i, int count, View renderView, int screenWidth, int screenHeight, int[] ruls, Rect margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) renderView.getLayoutParams();

        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        for (int rule : RULES) {
            layoutParams.removeRule(rule);
        }
        // A null rule set, as for a lone view in a room of one or an unsupported count, skips the
        // margin logic. Called through the six-argument form, it ends with zero margins.
        if (ruls != null) {
            for (int rule : ruls) {
                layoutParams.addRule(rule);
            }
            switch (count) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (i == 0 || i == 1 || i == 2) {
                        margin = new Rect();
                        margin.top = (mScreenHeight - screenHeight * 2) / 2;
                    } else if (i == 3 || i == 4 || i == 5) {
                        margin = new Rect();
                        margin.bottom = (mScreenHeight - screenHeight * 2) / 2;
                    }
                    // With five views, the two bottom views get side margins of half the width
                    // left by two cells: (1920-1280)/2 = 320 in the example, which puts the pair
                    // in the middle.
                    if (count == 5) {
                        if (i == 3) {
                            margin.left = (mScreenWidth - screenWidth * 2) / 2;
                        } else if (i == 4) {
                            margin.right = (mScreenWidth - screenWidth * 2) / 2;
                        }
                    }
                    break;
                // With eight views, only the bottom pair (indices 6 and 7) is moved inward; the
                // other indices get zero margins from the new Rect.
                case 8:
                    margin = new Rect();
                    if (i == 6) {
                        margin.left = (mScreenWidth - screenWidth * 2) / 2;
                    } else if (i == 7) {
                        margin.right = (mScreenWidth - screenWidth * 2) / 2;
                    }
                    break;
                // Counts 7 and 9 fill whole rows and keep the margin argument. From the
                // six-argument form that argument is null, which gives zero margins.
                default:
                    break;
            }
        }
        if (margin != null) {
            layoutParams.leftMargin = margin.left;
            layoutParams.topMargin = margin.top;
            layoutParams.rightMargin = margin.right;
            layoutParams.bottomMargin = margin.bottom;
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        renderView.setLayoutParams(layoutParams);
    }


    /**
     * Returns one cell size for count views, keeping 16:9 where the layout is width-bound. For two
     * views on 1920x1080, half the width is 960, which is not more than 1080*16/9 = 1920, so each
     * cell is 960 by 960*9/16 = 540. Counts 3–4 and 7–9 split the screen into 2x2 or 3x3 without
     * keeping the ratio, and any other count yields 0x0. The result is also stored in the point
     * field.
     */
    private Point getDisplaySize(int count) {
        point = new Point();
        switch (count) {
            case 1:
                // A single view in a room of more than one keeps the two-view size; otherwise it
                // fills the whole screen.
                if (mRoomSize > 1) {
                    if (mScreenWidth / 2 > (mScreenHeight * 16) / 9) {
                        point.x = mScreenHeight * 16 / 9;
                        point.y = mScreenHeight;
                    } else {
                        point.x = mScreenWidth / 2;
                        point.y = mScreenWidth / 2 * 9 / 16;
                    }
                } else {
                    point.x = mScreenWidth;
                    point.y = mScreenHeight;
                }
                break;
            case 2:
                if (mScreenWidth / 2 > (mScreenHeight * 16) / 9) {
                    point.x = mScreenHeight * 16 / 9;
                    point.y = mScreenHeight;
                } else {
                    point.x = mScreenWidth / 2;
                    point.y = mScreenWidth / 2 * 9 / 16;
                }

                break;
            case 3:
            case 4:
                point.x = mScreenWidth / 2;
                point.y = mScreenHeight / 2;
                break;
            case 5:
            case 6:
                // Five or six views use three columns. On 1920x1080, 640 is compared against
                // (540*16)/9 = 960, which picks the width-bound 640x360 cell.
                if (mScreenWidth / 3 > (mScreenHeight / 2 * 16) / 9) {
                    point.x = (mScreenHeight / 2 * 16) / 9;
                    point.y = mScreenHeight / 2;
                } else {
                    point.x = mScreenWidth / 3;
                    point.y = mScreenWidth / 3 * 9 / 16;
                }
                break;
            case 7:
            case 8:
            case 9:
                point.x = mScreenWidth / 3;
                point.y = mScreenHeight / 3;
                break;
        }
        return point;
    }

    /**
     * Returns the rules for index i from the table chosen by count. It returns null for a lone
     * view when mRoomSize is not above 1, and for counts outside 1–9. i must be below the table's
     * row count, which holds whenever i < count.
     */
    private int[] getRule(int i, int count) {
        int[][] wildowPidition;
        switch (count) {
            case 9:
                wildowPidition = WINDOW_POSITION_9;
                break;
            case 8:
                wildowPidition = WINDOW_POSITION_8;
                break;
            case 7:
                wildowPidition = WINDOW_POSITION_7;
                break;
            case 6:
                wildowPidition = WINDOW_POSITION_6;
                break;
            case 5:
                wildowPidition = mMode2 ? WINDOW_POSITION_5_REVERSE : WINDOW_POSITION_6;
                break;
            case 4:
                wildowPidition = WINDOW_POSITION_4;
                break;
            case 3:
                wildowPidition = mMode2 ? WINDOW_POSITION_3_REVERSE : WINDOW_POSITION_4;
                break;
            case 2:
                wildowPidition = WINDOW_POSITION_2;
                break;
            case 1:
                if (mRoomSize > 1) {
                    wildowPidition = WINDOW_POSITION_2;
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }
        return wildowPidition[i];
    }

    // 组网是使用
    private int[] getConferenceRule(int i, int count) {
        return null;
    }


    /**
     * 判断当前是否在聚焦状态
     */
    public boolean isFocusToBtn(int count, int surIndex) {
        // True when surIndex lies in the bottom row of the grid for count. That is every index
        // below three views, index 2 and up for three or four, 3 and up for five or six, and 6 and
        // up for seven or more.
        if (count < 3) {
            return true;
        } else if (count < 5) {
            return !(surIndex <= 1);
        } else if (count < 7) {
            return !(surIndex <= 2);
        } else {
            return !(surIndex <= 5);
        }
    }
}

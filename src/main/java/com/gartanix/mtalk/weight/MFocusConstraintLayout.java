/*
 * Steers D-pad focus between several recycler lists in a constraint layout by adjusting focus
 * targets on the fly. focusSearch looks at the id of the focused view's parent list: in one list
 * it sets the up target to an id supplied from outside, in another it points left at the group
 * list, and a right move inside the group list runs a custom nearest-to-the-right search. The view
 * last passed to focusSearch is remembered and read by addFocusables. addFocusables drops three
 * specific buttons from left and right focus candidates unless that remembered view is a Button.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartanix.mtalk.R;

import java.util.ArrayList;
import java.util.List;

public class MFocusConstraintLayout extends ConstraintLayout {
    /**
     * Last view handed to focusSearch, so addFocusables can tell whether focus is currently on a
     * Button.
     */
    private View mView;

    /**
     * Reused scratch rectangles so findNextFocus allocates nothing per candidate; the
     * best-candidate rectangle keeps its value between calls.
     */
    final Rect mOtherRect = new Rect();
    final Rect mBestCandidateRect = new Rect();

    public MFocusConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public MFocusConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MFocusConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Recorded before the default search runs, since that search calls back into
        // addFocusables, which reads this field.
        mView = focused;
        ViewGroup viewGroup = (ViewGroup) focused.getParent();
        if (viewGroup.getId() == R.id.rv_add_contact) {
            focused.setNextFocusUpId(mAddViewNextFocusUpId);
        } else if (viewGroup.getId() == R.id.rv_company_contact) {
            focused.setNextFocusLeftId(R.id.rv_company_group);
        }else if(viewGroup.getId() == R.id.rv_company_group){
            if(direction == FOCUS_RIGHT){
                // A null result from the custom search is returned as is, without falling back to
                // the default search.
                return findNextFocus(focused,direction);
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    /**
     * Zero until setAddViewNextFocusUpId is called.
     */
    private int mAddViewNextFocusUpId;

    public void setAddViewNextFocusUpId(int addViewNextFocusUpId) {
        mAddViewNextFocusUpId = addViewNextFocusUpId;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
        if (mView instanceof Button) {
            return;
        }
        // Up and down searches keep all candidates; only horizontal moves lose the three buttons.
        if (View.FOCUS_LEFT == direction || FOCUS_RIGHT == direction) {
            List<View> views1 = new ArrayList<>();
            for (View view : views) {
                if (view.getId() == R.id.button4 || view.getId() == R.id.button5 || view.getId() == R.id.button6) {
                    views1.add(view);
                }
            }
            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw a ConcurrentModificationException.
            views.removeAll(views1);
        }
    }

    /**
     * Returns the focusable lying wholly to the right of the focused view, preferring leftmost and
     * vertically closest. With the focused rect right=200 top=100, candidate A (left=300, top=180)
     * is taken first, then B (left=250, top=110) replaces it since 250<=300 and 10<80. Returns
     * null when nothing is to the right.
     */
    private View findNextFocus(View focusedChild, int direction){
        View nextFocus = null;

        ArrayList<View> focusables = new ArrayList<View>();

        // Goes through the overridden addFocusables, so the button filtering above applies here
        // too.
        addFocusables(focusables, direction);
        final int count = focusables.size();

        final Rect focusedRect = new Rect();

        focusedChild.getFocusedRect(focusedRect);
        // Both rectangles are moved into this layout's coordinates so views from different lists
        // can be compared.
        offsetDescendantRectToMyCoords(focusedChild, focusedRect);


        for (int i = 0; i < count; i++) {
            View focusedItem = focusables.get(i);

            focusedItem.getFocusedRect(mOtherRect);
            offsetDescendantRectToMyCoords(focusedItem, mOtherRect);
            int deltaY = Math.abs(mOtherRect.top - focusedRect.top);
            int distance = Math.abs(mBestCandidateRect.top - focusedRect.top);
            if(mOtherRect.left > focusedRect.right){
                if(nextFocus == null || (mOtherRect.left <= mBestCandidateRect.left && deltaY<distance)){
                    nextFocus = focusedItem;
                    mBestCandidateRect.set(mOtherRect);
                }

            }
        }

        return nextFocus;
    }
}

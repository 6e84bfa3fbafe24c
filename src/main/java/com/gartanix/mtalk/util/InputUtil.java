package com.gartanix.mtalk.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers and a length filter counting in English characters.
 */
public class InputUtil {

    /** Focuses view and opens the soft keyboard for it. */
    public static void showInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the soft keyboard of view's window. */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideInput(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            hideInput(context, focus != null ? focus : ((Activity) context).getWindow().getDecorView());
        }
    }

    /**
     * Limits the text to max English characters; every character beyond ASCII counts as two.
     * Input that would pass the limit is cut where it still fits.
     */
    public static class EnglishCharFilter implements InputFilter {
        private final int mMax;

        public EnglishCharFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
            int room = mMax - kept;
            int i = start;
            while (i < end) {
                int w = width(source.charAt(i));
                if (w > room) {
                    break;
                }
                room -= w;
                i++;
            }
            if (i == end) {
                return null;
            }
            return source.subSequence(start, i);
        }

        private static int length(CharSequence text, int from, int to) {
            int count = 0;
            for (int i = from; i < to; i++) {
                count += width(text.charAt(i));
            }
            return count;
        }

        private static int width(char c) {
            return c < 128 ? 1 : 2;
        }
    }
}

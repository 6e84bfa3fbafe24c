// Stand-in for the unserved androidx.databinding runtime, written from its callers.
package androidx.databinding.adapters;

import android.view.View;

/** View setters that the generated bindings call. */
public class ViewBindingAdapter {
    /** Sets the click listener and whether the view is clickable. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}

/*
 * Stateless static view setters, each acting only on the view passed in. Those tagged
 * @BindingAdapter let binding layouts set selection, a trailing drawable, password masking, layout
 * size, background, typeface, focus or corner radius by attribute name. setImage, setSrc and
 * setBackground carry no annotation and are plain helpers.
 */
package com.gartanix.common;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.gartanix.common.utils.AppUtils;

public class CustomDataBindingAdapter {

    @BindingAdapter({"setSelect"})
    public static void setSelect(View view, boolean select) {
        view.setSelected(select);
    }

    public static void setImage(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public static void setSrc(ImageView view, int res) {
        view.setImageResource(res);
    }

    public static void setBackground(View view, int res) {
        view.setBackgroundResource(res);
    }

    @BindingAdapter({"setDrawableEnd"})
    public static void setDrawableEnd(TextView view, int res) {
        Drawable drawable = view.getResources().getDrawable(res, null);
        view.setCompoundDrawables(null, null, drawable, null);
        // The intrinsic-bounds call puts the drawable in the right-hand slot at its own size,
        // replacing what the previous line set.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    @BindingAdapter({"setPasswordShow"})
    public static void setPasswordShow(EditText editText, boolean passShow){
        // true shows the text as a visible password and false masks it; both keep the text input
        // class.
        editText.setInputType(passShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    @BindingAdapter({"setLayoutWidth"})
    public static void setLayoutWidth(View view, float res){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The float is truncated to whole pixels, so 120.9 becomes 120. The view must already have
        // layout params.
        layoutParams.width = (int) res;
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"setLayoutHeight"})
    public static void setLayoutHeight(View view, float res){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) res;
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter({"setBg"})
    public static void setBg(View view, int bg){
        view.setBackgroundResource(bg);
    }

    @BindingAdapter({"setStyle"})
    public static void setStyle(TextView view, int style){
        // style takes a Typeface constant such as Typeface.BOLD or Typeface.ITALIC.
        view.setTypeface(Typeface.defaultFromStyle(style));
    }


    @BindingAdapter({"setTextBold"})
    public static void setTextBold(TextView view,  boolean select){
        view.setTypeface(Typeface.defaultFromStyle(select ? Typeface.BOLD : Typeface.NORMAL));
    }

    @BindingAdapter({"requestFocus"})
    public static void requestFocus(View view, boolean request) {
        // false leaves focus as it is rather than clearing it.
        if (request) {
            view.requestFocus();
        }
    }

    @BindingAdapter("backgroundRadius")
    public static void setRadius(View view, int radius) {
        AppUtils.setRadius(view, radius);
    }

}

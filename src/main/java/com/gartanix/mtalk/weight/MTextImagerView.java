/*
 * Draws its text by hand in white, starting at a fixed offset, instead of using the TextView
 * drawing. When the text holds exactly one comma, the host icon is drawn between the two parts.
 * Any other text is drawn whole at the same offset.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class MTextImagerView extends TextView {

    private final float mScale;
    private final Bitmap mHostIcon;


    public MTextImagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = ScaleUtils.getScale(context);
        mHostIcon = BitmapFactory.decodeResource(getResources(), R.drawable.room_chat_host_icon);
        getPaint().setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds of the first part set the icon's x position and the vertical centering of every
        // drawn string.
        Rect bounds = new Rect();
        String text = getText().toString();
        // Text of the form "first,second" gets the host icon drawn between both parts
        String[] textArray = text.split(",");
        TextPaint paint = getPaint();
        String textString = textArray[0];
        paint.getTextBounds(textString, 0, textString.length(), bounds);
        // Example at scale 1 with a first part 40 px wide: the icon occupies x 75 to 95 and y 15
        // to 35, and the second part starts at x 95.
        int left = CommonUtil.floatToInt(35 * mScale + bounds.width());
        int right = CommonUtil.floatToInt(35 * mScale + bounds.width() + 20 * mScale);
        int top = CommonUtil.floatToInt(15 * mScale);
        int bottom = CommonUtil.floatToInt(15 * mScale + 20 * mScale);
        Rect imageRect = new Rect(left, top, right, bottom);
        if (textArray.length == 2) {
            textString = textArray[0];
            // The baseline lowers the y of 25 scaled units by half the text height, minus the
            // descent below the baseline, so the glyphs sit centered on y 25 like the icon.
            canvas.drawText(textString, 25 * mScale, 25 * mScale + bounds.height() / 2 - bounds.bottom, getPaint());
            canvas.drawBitmap(mHostIcon, null, imageRect, null);
            String textString1 = textArray[1];
            canvas.drawText(textString1, 35 * mScale + bounds.width() + 20 * mScale, 25 * mScale + bounds.height() / 2 - bounds.bottom, getPaint());
        } else {
            canvas.drawText(text, 25 * mScale, 25 * mScale + bounds.height() / 2 - bounds.bottom, getPaint());
        }
    }
}

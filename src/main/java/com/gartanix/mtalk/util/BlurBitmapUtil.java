/*
 * Returns a blurred copy of a bitmap at 0.3 of its size, using RenderScript's intrinsic blur, and
 * recycles the source bitmap.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 模糊图片
 */
public class BlurBitmapUtil {

    private final static float BITMAP_SCALE = 0.3f; // 缩放比例

    /**
     * 模糊图片的具体方法
     *
     * @param context 上下文对象
     * @param image   需要模糊的图片
     * @param radius  模糊程度 最大是25
     * @return 返回模糊后的图片(注意：返回的是输入的Bitmap对象被模糊后的Bitmap对象，所以输入的Bitmap对象应该是被回收了，而不能再被使用)
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float radius) {
        // 计算图片缩小后的长宽
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        // Sizes round to the nearest pixel, so 1000x600 becomes 300x180, and the result keeps this
        // reduced size. A side under 2 pixels rounds to 0, which createScaledBitmap rejects.
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        // 将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // 创建一张渲染后的输出图片
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // This allocation is backed by outputBitmap, but the blurred pixels reach that bitmap only
        // through copyTo below.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // 设置渲染的模糊程度
        blurScript.setRadius(radius);

        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        // 将输出内存中的数据复制到输出图片
        tmpOut.copyTo(outputBitmap);
        // Recycling comes after the scaled copy exists, so the source is not read again. Each call
        // also creates and destroys its own RenderScript context.
        image.recycle();
        rs.destroy();

        return outputBitmap;
    }
}

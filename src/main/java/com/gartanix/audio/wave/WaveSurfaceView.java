/*
 * Draws a scrolling, mirrored amplitude waveform on a SurfaceView between two guide lines inset by
 * line_off. When the surface is created it paints an idle frame on a new thread. After that, draw
 * renders the sample list passed in and recomputes the horizontal spacing and vertical scale from
 * the current size on each call. maxBufferSize uses the spacing from the latest draw to tell the
 * caller how many samples fit. The static rateX sets both how many samples MzWaveCanvas keeps and
 * that spacing.
 */
package com.gartanix.audio.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder holder;
    String TAG = "WaveSurfaceView";
    private Paint paintLine, mPaint, circlePaint,center;
    public static int draw_time = 5;
    public int rateY = 1;//显示精度 ，越接近1，振幅越大，负责越小
    /**
     * Decimation step read by MzWaveCanvas and part of the spacing formula in draw; lowering it
     * keeps more samples and narrows the spacing.
     */
    public static int rateX = 100;//显示精度，越小越密集，
    /**
     * Total height of the top and bottom bands; the guide lines sit at line_off/2 from each edge,
     * and the value is 0 until setLine_off is called.
     */
    private int line_off;
    private int marginRight = 30;//静止时右面边距
    private int marginLeft = 20;//静止时左面边距

    public int getLine_off() {
        return line_off;
    }

    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    /**
     * Runs on a fresh thread; lockCanvas returns null when the surface is not ready, and then
     * nothing is drawn.
     */
    public void initSurfaceView(final SurfaceView sfv) {
        new Thread() {
            @Override
            public void run() {
                SurfaceHolder sfh = sfv.getHolder();
                Canvas canvas = sfh.lockCanvas(new Rect(0, 0, sfv.getWidth(), sfv.getHeight()));
                if (canvas == null) {
                    return;
                }
                Log.i(TAG, "initSurfaceView, wh:"+sfv.getWidth()+"*"+sfv.getHeight());
                canvas.drawARGB(255, 239, 239, 239);
                // Height between the bands; half of it plus line_off/2 is the vertical centre
                // where the green baseline goes.
                int marginHeight = sfv.getHeight() - line_off;
                Paint circlePaint/*外边圆圈*/ = new Paint(),midPaint/*灰线*/ = new Paint(), paint/*绿线*/ = new Paint();
                circlePaint.setColor(Color.rgb(246, 131, 126));
                circlePaint.setAntiAlias(true);
                // The circles are centred on x = 0, so only their right halves show; a vertical
                // line at the left edge joins them.
                canvas.drawCircle(0, line_off / 4, line_off / 4, circlePaint);
                canvas.drawCircle(0, sfv.getHeight() - line_off / 4, line_off / 4, circlePaint);
                canvas.drawLine(0, 0, 0, sfv.getHeight(), circlePaint);

                midPaint.setColor(Color.rgb(169, 169, 169));
                paint.setColor(Color.rgb(39, 199, 175));
                canvas.drawLine(0, line_off / 2, sfv.getWidth(), line_off/2, midPaint);
                canvas.drawLine(0, sfv.getHeight() - line_off/2 - 1, sfv.getWidth(), sfv.getHeight()- line_off/2-1, midPaint);
                canvas.drawLine(0, (marginHeight * 0.5f+ line_off/2), sfv.getWidth(), (marginHeight * 0.5f+ line_off/2), paint);
                sfv.getHolder().unlockCanvasAndPost(canvas);
            }
        }.start();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initSurfaceView(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Splits a short low byte first: 0x1234 gives {0x34, 0x12}.
     */
    public byte[] getBytes(short s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (s & 0x00ff);
            s >>= 8;
        }
        return buf;
    }
    /**
     * Horizontal pixels per sample; it stays 0.2 until the first draw replaces it, and
     * maxBufferSize reads it.
     */
    private float divider = 0.2f; //波形线之间的横向间距
    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        initPaints();
    }

    void initPaints()
    {
        paintLine = new Paint();
        paintLine.setColor(Color.rgb(221, 221, 221));
        circlePaint = new Paint();
        circlePaint.setColor(Color.rgb(246, 131, 126));
        center = new Paint();
        center.setColor(Color.rgb(39, 199, 175));
        center.setStrokeWidth(1);
        center.setAntiAlias(true);
        center.setFilterBitmap(true);
        center.setStyle(Paint.Style.FILL);
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(39, 199, 175));
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);
    }
    public void draw(ArrayList<Short> buf, int offset)
    {
        int lineCount = getWidth() - marginLeft - marginRight;
        // With rateX 100 the denominator is 16000/100*20.0 = 3200, because the integer division
        // runs first, so a 1080-px view gives lineCount 1030 and divider of about 0.32 px per
        // sample.
        divider = (float) (lineCount / (16000 / rateX  * 20.0 ));
        // Integer sample units per pixel: height 400 and line_off 80 give 32767/320 = 102; if the
        // height equals line_off, this division throws ArithmeticException.
        rateY = 32767 / (getHeight() - line_off);
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
        if (canvas == null) {
            return;
        }
        canvas.drawARGB(255, 239, 239, 239);

        int relLineCount = (int)(buf.size() * divider);
        // The cursor follows the end of the waveform but stops marginRight pixels from the right
        // edge once the samples fill the width.
        int circleXPosition = (getWidth() - relLineCount) <= marginRight ? (getWidth() - marginRight):relLineCount;
        //画表格
        canvas.drawLine(0, line_off / 2, getWidth(),line_off/ 2, paintLine);
        canvas.drawLine(0, getHeight() - line_off/ 2 -1, getWidth(),getHeight() - line_off/ 2 -1, paintLine);

        //画跳动的圆圈
        canvas.drawCircle(circleXPosition, line_off / 2 , line_off / 10, circlePaint);
        canvas.drawCircle(circleXPosition, (getHeight() - line_off / 2 -1), line_off / 10, circlePaint);
        //画跳动的圆圈下面的线（竖）
        canvas.drawLine(circleXPosition, line_off / 2, circleXPosition, (getHeight() - line_off / 2), circlePaint);
        float markVerticalPosition = (getHeight() - line_off) * 0.5f;
        canvas.drawLine(0, (markVerticalPosition + line_off/2), getWidth(), (markVerticalPosition + line_off/2), center);
        for (int i = 0; i < buf.size(); i++) {
            // buf.get(i) / rateY is integer division; with rateY 102 and offset 200, a sample of
            // 5100 gives val 250 and val2 = 400 - 250 = 150, a bar mirrored about the centre.
            float val = buf.get(i) / rateY + offset;
            float xVal = i * divider;
            // Samples beyond the usable width are all drawn at the right margin.
            if ((getWidth() - (i - 1) * divider) <= marginRight){
                xVal = getWidth() - marginRight;
            }
            float val2 = getHeight() - val;
            // Both ends of the bar are clamped to the band between the two guide lines.
            if (val < (line_off / 2)){
                val = (line_off / 2);
            }
            if (val > (getHeight() - line_off / 2 -1)){
                val = (getHeight() - line_off / 2 -1);
            }
            if (val2 < (line_off / 2)){
                val2 = (line_off / 2);
            }
            if (val2 > (getHeight() - line_off / 2 -1)){
                val2 = (getHeight() - line_off / 2 -1);
            }
            canvas.drawLine(xVal, val, xVal, val2, mPaint);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    public int maxBufferSize()
    {
        // Counts the samples that fit before the right margin: with width 1080 and divider about
        // 0.3219, 1050/0.3219 gives roughly 3262; the result depends on the divider from the last
        // draw.
        return (int)((getWidth() - marginRight) / divider);
    }
}

package com.syretor.android.displaymanager.display;

/**
 * Width and height of a virtual screen, in pixels.
 */
public final class VirtualScreenWH {

    private int width;
    private int height;

    public VirtualScreenWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "VirtualScreenWH{" + "width=" + width + ", height=" + height + '}';
    }
}

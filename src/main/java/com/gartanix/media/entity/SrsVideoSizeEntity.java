/*
 * Serializable record of a video width, height and a type string. The empty constructor leaves the
 * size 0 by 0 and the type null.
 */
package com.gartanix.media.entity;

import java.io.Serializable;

public class SrsVideoSizeEntity implements Serializable {
    /**
     * Capitalised names are kept, and the accessors map them to getWidth and getHeight.
     */
    private  int Width;
    private  int Height;
    private  String type;

    public SrsVideoSizeEntity() {
    }

    public SrsVideoSizeEntity(int width, int height,String type) {
        Width = width;
        Height = height;
        this.type = type;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The printed label is VideoInfoEntity, not the class name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "VideoInfoEntity{" +
                "Width=" + Width +
                ", Height=" + Height +
                ", type='" + type + '\'' +
                '}';
    }
}

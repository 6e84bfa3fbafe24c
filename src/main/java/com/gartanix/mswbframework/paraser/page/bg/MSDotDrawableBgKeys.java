/*
 * Map keys under which a dot background stores its background color and its dot color.
 */
package com.gartanix.mswbframework.paraser.page.bg;

public class MSDotDrawableBgKeys {
    public final static String KEY_BGCOLOR="c";
    public final static String KEY_DOTCOLOR="dc";
}

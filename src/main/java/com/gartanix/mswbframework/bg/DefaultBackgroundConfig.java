/*
 * Keeps one process-wide default page background in a static field that starts null; the setter
 * stores the given instance as is, and the private constructor blocks instantiation.
 */
package com.gartanix.mswbframework.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

public class DefaultBackgroundConfig {

    private static MSPageBgDrawable backgroundDrawable = null;

    private DefaultBackgroundConfig() {

    }

    public static MSPageBgDrawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public static void setBackgroundDrawable(MSPageBgDrawable backgroundDrawable) {
        DefaultBackgroundConfig.backgroundDrawable = backgroundDrawable;
    }
}

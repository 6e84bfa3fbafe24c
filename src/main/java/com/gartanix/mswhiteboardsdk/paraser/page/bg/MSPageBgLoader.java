/*
 * Contract for building a page background drawable from a saved map.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

import java.util.Map;

public interface MSPageBgLoader {
    MSPageBgDrawable load(Map<String, Object> map);
}

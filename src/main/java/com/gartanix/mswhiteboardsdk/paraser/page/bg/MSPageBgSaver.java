/*
 * Contract for flattening a page background drawable into a string-keyed map.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

import java.util.Map;

public interface MSPageBgSaver {
    Map<String, Object> save(MSPageBgDrawable pageBg);
}

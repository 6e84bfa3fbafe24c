/*
 * Contract for turning an MSPageBgDrawable into a key-value map; MSSimpleSaver4Remote picks an
 * implementation from pageBgSaverMap by the drawable's type.
 */
package com.gartanix.mswbframework.paraser.page.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

import java.util.Map;

/**
 * 背景保存接口
 */
public interface MSPageBgSaver {
     Map<String,Object> save(MSPageBgDrawable MSPageBgDrawable);
}

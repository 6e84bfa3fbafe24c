/*
 * Contract for turning a background's saved key-value map back into an MSPageBgDrawable.
 */
package com.gartanix.mswbframework.paraser.page.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;

import java.util.Map;

/**
 * 背景导入接口
 */
public interface MSPageBgLoader {
    MSPageBgDrawable load(Map<String,Object> msMap);
}

package com.gartanix.mswbframework.instrument.bridge;

import com.gartanix.mswbframework.page.MSPage;

/**
 * 为工具层提供当前白板页面。
 */
public interface MSPageProvider {

    /**
     * 获取当前白板页面。
     */
    MSPage getCurrentPage();
}

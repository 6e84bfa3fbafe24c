/*
 * Supplies shared fields that MSWBLogger merges into the records it builds. Every method defaults
 * to nothing, so NO_OP and partial implementations override only what they need.
 */
package com.gartanix.mswbframework.log;

import java.util.Collections;
import java.util.Map;

/**
 * 日志上下文补充接口。
 *
 * 该接口用于向日志追加公共字段，例如：
 * 1. 统一 session
 * 2. 当前 page
 * 3. 当前 action
 * 4. 通用扩展键值
 */
public interface MSWBLogContextProvider {

    /**
     * 默认空上下文。
     */
    MSWBLogContextProvider NO_OP = new MSWBLogContextProvider() {
    };

    /**
     * 返回所有日志共享的公共扩展字段。
     */
    default Map<String, String> commonExt() {
        return Collections.emptyMap();
    }

    default String actionId() {
        // A null or blank id is left off the record.
        return null;
    }

    default String pageId() {
        return null;
    }

    default String sessionId() {
        return null;
    }
}

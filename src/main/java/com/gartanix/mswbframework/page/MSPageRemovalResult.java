/*
 * Immutable value returned for a page-removal request. It holds whether the request succeeded, the
 * id of the removed page and the id of the added page, and toString renders all three for logging.
 */
package com.gartanix.mswbframework.page;

/**
 * 白板页面删除请求返回结果
 */
public class MSPageRemovalResult {
    // 删除请求是否成功
    private final boolean success;

    // 被删除的页面ID
    private final String removedPageId;

    // 新增的页面ID
    private final String addedPageId;

    public MSPageRemovalResult(boolean success, String removedPageId, String addedPageId) {
        this.success = success;
        this.removedPageId = removedPageId;
        this.addedPageId = addedPageId;
    }

    @Override
    public String toString() {
        return "PageRemovalResult{" +
                "success=" + success +
                ", removedPageId='" + removedPageId + '\'' +
                ", addedPageId='" + addedPageId + '\'' +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRemovedPageId() {
        return removedPageId;
    }

    public String getAddedPageId() {
        return addedPageId;
    }
}

/*
 * Callback contract for page events: creation, selection, deletion and re-creation after the last
 * page is deleted, changes in undo, redo and clear availability, actions handed out with a media
 * timestamp, picture load outcomes and scale changes. Only onLocalActionCommitted has a default
 * empty body, so an implementor must supply all the others.
 */
package com.gartanix.mswbframework.page;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.graphic.MSGraphic;

public interface OnPageListener {

    void onPageCreated(MSPage msPage);

    void onPageSelected(MSPage oldPage, MSPage currentPage);

    void onPageDeleted(MSPage page);

    void onPageCreatedAfterDeleteLastPage(MSPage currentPage);

    void onPageUndoEnable(MSPage msPage, boolean enable);

    void onPageRedoEnable(MSPage msPage, boolean enable);

    void onPageClearEnable(MSPage msPage, boolean clearAll, boolean hasGraphic);

    void onSendAction2Remote(MSPage page, MSAction action, long mediaTimestamp);

    void onPicLoadFailed(MSGraphic graphic, String url);

    void onPicLoadSuccess(MSGraphic graphic);

    void onPicLoadRemoved(MSGraphic graphic);

    void onPageScaleChange(MSPage page);

    default void onLocalActionCommitted(MSPage page, MSAction action) {
    }
}

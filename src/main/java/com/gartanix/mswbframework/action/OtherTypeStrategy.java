/*
 * Appends to filteredGraphics every available, clear-all-enabled graphic owned by someone other
 * than the current user. Ownership is compared by mzNumber, and graphics with no user info are
 * skipped. Entries already in filteredGraphics are kept.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;

class OtherTypeStrategy implements ClearStrategy {
    @Override
    public void process(List<MSGraphic> originalGraphics, List<MSGraphic> filteredGraphics) {
        String currentMzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
        for (MSGraphic graphic : originalGraphics) {
            if (graphic.getUserInfo() == null) continue;
            if (graphic.isAvailable() && graphic.isClearAllEnable()) {
                // The graphic is added only when its owner's number differs from the current
                // user's.
                if (!graphic.getUserInfo().getMzNumber().equals(currentMzNumber)) {
                    filteredGraphics.add(graphic);
                }
            }
        }
    }
}

/*
 * Appends to filteredGraphics every available, clear-all-enabled graphic whose owner's mzNumber
 * matches the current user's. Graphics with no user info are skipped, and the list is added to
 * rather than cleared.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;

import java.util.List;

class SelfTypeStrategy implements ClearStrategy {
    @Override
    public void process(List<MSGraphic> originalGraphics, List<MSGraphic> filteredGraphics) {
        String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
        for (MSGraphic graphic : originalGraphics) {
            if (graphic.getUserInfo() == null) continue;
            if (graphic.isAvailable() && graphic.isClearAllEnable()) {
                // Equality of numbers is what marks a graphic as the current user's own.
                if (graphic.getUserInfo().getMzNumber().equals(mzNumber)) {
                    filteredGraphics.add(graphic);
                }
            }
        }
    }
}

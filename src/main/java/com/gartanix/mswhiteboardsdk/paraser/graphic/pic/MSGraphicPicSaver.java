/*
 * Writes a picture's category value, maximum width and height, URL, memory size and positions into
 * the caller's map. Positions are saved as fractions of the drawer size, which the loader
 * multiplies back by the drawer width and height.
 */
package com.gartanix.mswhiteboardsdk.paraser.graphic.pic;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;

import java.util.Map;

public class MSGraphicPicSaver extends MSGraphicSaver {
    public MSGraphicPicSaver(final MSSaverContext ctx) {
        super(ctx);
    }

    @Override
    public Map<String, Object> saveChildToString(Map<String, Object> writer, MSGraphic graphic) {
        // Any other graphic type returns null without writing.
        if (!(graphic instanceof MSGraphicPic)) {
            return null;
        }
        MSGraphicPic pic = (MSGraphicPic) graphic;
        writer.put(MSGraphicPicKeys.KEY_TYPE, pic.getPicCategory().getValue());
        writer.put(MSGraphicPicKeys.KEY_WIDTH, pic.getMaxWidth());
        writer.put(MSGraphicPicKeys.KEY_HEIGHT, pic.getMaxHeight());
        writer.put(MSGraphicPicKeys.KEY_URL, pic.getUrl());
        writer.put(MSGraphicPicKeys.KEY_MEM_SIZE, pic.getMemSize());

        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // This check runs after the first five keys are written, so when it throws the writer
        // already holds them. Without it, a zero width or height would turn the positions into
        // infinite or NaN ratios.
        if (drawerWidth <= 0 || drawerHeight <= 0) {
            throw new IllegalStateException("Cannot save picture before drawer size is initialized");
        }


        // For example, pos_x 200 on an 800-pixel-wide drawer is saved as 0.25.
        writer.put(MSGraphicPicKeys.KEY_POS_X, pic.getPos_x() * 1.0f / drawerWidth);
        writer.put(MSGraphicPicKeys.KEY_POS_Y, pic.getPos_y() * 1.0f / drawerHeight);

        writer.put(MSGraphicPicKeys.KEY_ORIGIN_POS_X, pic.getOrigin_pos_x() * 1.0f / drawerWidth);
        writer.put(MSGraphicPicKeys.KEY_ORIGIN_POS_Y, pic.getOrigin_pos_y() * 1.0f / drawerHeight);

        return writer;
    }
}

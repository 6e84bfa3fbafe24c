/*
 * Writes an MSGraphicLine's color, size, endpoints and type into a key-value map. Endpoints are
 * divided by the current drawer width and height so the loader's remote path can scale them back
 * to pixels.
 */
package com.gartanix.mswbframework.paraser.graphic.line;

import android.graphics.PointF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicSaver;

import java.util.ArrayList;
import java.util.Map;

public class MSGraphicLineSaver extends MSGraphicSaver {
	public MSGraphicLineSaver(MSSaverContext context) {
		super(context);
	}

	@Override
	public Map<String, Object> saveChildToString(Map<String, Object> resultMap, MSGraphic fGraphic) {
		// A graphic of another class gives null, and resultMap is left unchanged.
		if (!(fGraphic instanceof MSGraphicLine)) {
			return null;
		}
		MSGraphicLine fArrowLine = (MSGraphicLine) fGraphic;
		int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
		int mHeight = GlobalDataManager.getInstance().getDrawerHeight();
		resultMap.put(MSGraphicLineKeys.KEY_COLOR, ParserUtils.color2Hex(fArrowLine.getStrokeColor()));
		resultMap.put(MSGraphicLineKeys.KEY_SIZE, fArrowLine.getStrokeSize());
		ArrayList<Object> pps = new ArrayList<>();
		PointF point0 = fArrowLine.getPoint(0);
		// Float division: y 150 on a 600-high drawer is stored as 0.25. A zero dimension gives
		// Infinity or NaN, not an exception.
		pps.add(Float.valueOf(point0.x/mWidth));
		pps.add(Float.valueOf(point0.y/mHeight));
		resultMap.put(MSGraphicLineKeys.KEY_STARTP, pps);
		ArrayList<Object> ppe = new ArrayList<>();
		PointF point1 = fArrowLine.getPoint(1);
		ppe.add(Float.valueOf(point1.x/mWidth));
		ppe.add(Float.valueOf(point1.y/mHeight));
		resultMap.put(MSGraphicLineKeys.KEY_ENDP, ppe);
		// The type is written as returned. The loader only reads and logs it.
		resultMap.put(MSGraphicLineKeys.KEY_TYPE, fArrowLine.getType());
		return resultMap;
	}

}

/*
 * Writes an MSGraphicArrowLine's color, size, endpoints, type and line type into a key-value map
 * under the arrow-line keys. Endpoints are stored as fractions of the current drawer width and
 * height, which the loader's remote path multiplies back into pixels.
 */
package com.gartanix.mswbframework.paraser.graphic.arrowline;

import android.graphics.PointF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicSaver;

import java.util.ArrayList;
import java.util.Map;

public class MSGraphicArrowLineSaver extends MSGraphicSaver {
	public MSGraphicArrowLineSaver(MSSaverContext context) {
		super(context);
	}

	/**
	 * Returns null without touching resultMap when the graphic is not an arrow line. Otherwise it
	 * adds the entries to that same map and returns it.
	 */
	@Override
	public Map<String, Object> saveChildToString(Map<String, Object> resultMap, MSGraphic fGraphic) {
		if (!(fGraphic instanceof MSGraphicArrowLine)) {
			return null;
		}
		int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
		int mHeight = GlobalDataManager.getInstance().getDrawerHeight();
		MSGraphicArrowLine fArrowLine = (MSGraphicArrowLine) fGraphic;
		resultMap.put(MSGraphicArrowLineKeys.KEY_COLOR, ParserUtils.color2Hex(fArrowLine.getStrokeColor()));
		resultMap.put(MSGraphicArrowLineKeys.KEY_SIZE, fArrowLine.getStrokeSize());
		ArrayList<Object> pps = new ArrayList<>();
		PointF point0 = fArrowLine.getPoint(0);
		// Float divided by int is float division, so x 200 on an 800-wide drawer is saved as 0.25.
		// A zero drawer size gives Infinity or NaN, not an exception.
		pps.add(Float.valueOf(point0.x/mWidth));
		pps.add(Float.valueOf(point0.y/mHeight));

		resultMap.put(MSGraphicArrowLineKeys.KEY_STARTP, pps);
		ArrayList<Object> ppe = new ArrayList<>();
		PointF point1 = fArrowLine.getPoint(1);
		ppe.add(Float.valueOf(point1.x/mWidth));
		ppe.add(Float.valueOf(point1.y/mHeight));

		resultMap.put(MSGraphicArrowLineKeys.KEY_ENDP, ppe);
		// The type is written as returned. The line type is written as its integer value so
		// LineType.fromValue can restore it on load.
		resultMap.put(MSGraphicArrowLineKeys.KEY_TYPE, fArrowLine.getType());
		resultMap.put(MSGraphicArrowLineKeys.KEY_LINETYPE, fArrowLine.getLineType().getValue());
		return resultMap;
	}

}

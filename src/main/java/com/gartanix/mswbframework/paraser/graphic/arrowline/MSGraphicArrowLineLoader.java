/*
 * Builds MSGraphicArrowLine objects from stored data in three ways: streamed through a fastjson
 * JSONReader one key at a time, from a parsed map with points in stored coordinates, or from a
 * parsed map whose points are fractions of the drawer size. dealWithChildJsonReader handles one
 * key per call and returns false for keys it doesn't own. The streaming and local-map paths use
 * coordinates as read. The remote path multiplies them by the drawer width and height from
 * GlobalDataManager, which reverses the division done by MSGraphicArrowLineSaver.
 */
package com.gartanix.mswbframework.paraser.graphic.arrowline;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicLoader;

import java.util.List;
import java.util.Map;

public class MSGraphicArrowLineLoader extends MSGraphicLoader {
    private static final String TAG = "MSGraphicArrowLineLoader";
	public MSGraphicArrowLineLoader(MSLoaderContext context) {
		super(context);
	}

	@Override
	protected MSGraphic createNewGraphic(JSONReader jr) {
		return new MSGraphicArrowLine();
	}

	@Override
	protected boolean dealWithChildJsonReader(JSONReader jr, String currentNote,
			MSGraphic graphicArrowLine) {
		MSGraphicArrowLine ma = (MSGraphicArrowLine) graphicArrowLine;
		switch (currentNote) {
			case MSGraphicArrowLineKeys.KEY_SIZE:
				// Parses the value's text form, so both JSON numbers and numeric strings are
				// accepted; any other text throws NumberFormatException.
				ma.setStrokeSize(Float.parseFloat(jr.readObject().toString()));
				return true;
			case MSGraphicArrowLineKeys.KEY_COLOR:
				ma.setStrokeColor(ParserUtils.hex2Color(jr.readString()));
				return true;

			// Index 0 holds the start point and index 1 the end point. transformEnd runs after
			// each point is set, so it runs twice when both keys are present.
			case MSGraphicArrowLineKeys.KEY_STARTP:
				PointF point = parsePoint(jr);
				ma.setPathPoint(0, point);
				ma.transformEnd();
				return true;

			case MSGraphicArrowLineKeys.KEY_ENDP:
				PointF point2 = parsePoint(jr);
				ma.setPathPoint(1, point2);
				ma.transformEnd();
				return true;
			case MSGraphicArrowLineKeys.KEY_TYPE:
				// The integer must still be read so the reader moves past this value. It is only
				// logged and never set on the graphic.
				Log.i(TAG,"打印一下FGraphicArrowLine type -> " + jr.readInteger());
				return true;
			case MSGraphicArrowLineKeys.KEY_LINETYPE:
				// Turns the stored integer back into a LineType; the saver writes it with
				// getValue.
				ma.setLineType(LineType.fromValue(jr.readInteger()));
				return true;
		}
		return false;
	}

	/**
	 * Reads a JSON array as x then y. A missing element leaves that coordinate at 0, so [5] gives
	 * (5, 0) and [] gives (0, 0). endArray closes the startArray so the reader sits after the
	 * array for the next key.
	 */
	private PointF parsePoint(JSONReader jr) {
		PointF po = new PointF();
		jr.startArray();
		if (jr.hasNext()) {
			po.x = Float.parseFloat(jr.readObject().toString());
		}
		if (jr.hasNext()) {
			po.y = Float.parseFloat(jr.readObject().toString());
		}
		
		jr.endArray();
		return po;
	}
	/**
	 * Sets only the properties whose keys are present; absent keys keep the new graphic's
	 * defaults. Unlike the streaming path, this path does not call transformEnd and ignores the
	 * type key.
	 */
	@Override
	public MSGraphic loadChildToGraphic(Map<String, Object> obj) {
		MSGraphicArrowLine graphic = new MSGraphicArrowLine();
		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_SIZE)) {
			Float size = Float.parseFloat(obj.get(MSGraphicArrowLineKeys.KEY_SIZE).toString());
			graphic.setStrokeSize(size);
		}

		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_COLOR)) {
			Integer color = ParserUtils.hex2Color(obj.get(MSGraphicArrowLineKeys.KEY_COLOR).toString());
			graphic.setStrokeColor(color);
		}
		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_LINETYPE)) {
			int integer = Integer.parseInt(obj.get(MSGraphicArrowLineKeys.KEY_LINETYPE).toString());
			graphic.setLineType(LineType.fromValue(integer));
		}
		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_STARTP)) {
			// The cast throws ClassCastException unless the value is a fastjson JSONArray. An
			// array with fewer than two elements is skipped, leaving the point at its default.
			JSONArray value = (JSONArray) obj.get(MSGraphicArrowLineKeys.KEY_STARTP);
			if (value.size() >= 2) {
				PointF point = new PointF(value.getFloat(0), value.getFloat(1));
				graphic.setPathPoint(0, point);
			}
		}
		
		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_ENDP)) {
			JSONArray value = (JSONArray) obj.get(MSGraphicArrowLineKeys.KEY_ENDP);
			if (value.size() >= 2) {
				PointF point = new PointF(value.getFloat(0), value.getFloat(1));
				graphic.setPathPoint(1, point);
			}
		}
		return graphic;
	}

	/**
	 * Points are stored as fractions of the drawer size and scaled back to pixels, so [0.25, 0.5]
	 * on an 800x600 drawer becomes (200, 300). Any List of Numbers is accepted here, and a value
	 * of any other type is skipped without error.
	 */
	@Override
	public MSGraphic loadChildToGraphic4Remote(Map<String, Object> obj) {
		MSGraphicArrowLine graphic = new MSGraphicArrowLine();
		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_SIZE)) {
			Float size = Float.parseFloat(obj.get(MSGraphicArrowLineKeys.KEY_SIZE).toString());
			graphic.setStrokeSize(size);
		}

		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_COLOR)) {
			Integer color = ParserUtils.hex2Color(obj.get(MSGraphicArrowLineKeys.KEY_COLOR).toString());
			graphic.setStrokeColor(color);
		}

		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_LINETYPE)) {
			int integer = Integer.parseInt(obj.get(MSGraphicArrowLineKeys.KEY_LINETYPE).toString());
			graphic.setLineType(LineType.fromValue(integer));
		}

		// The drawer size is read at load time. If it differs from the size used when saving, the
		// points scale to the current drawer.
		int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
		int mHeight = GlobalDataManager.getInstance().getDrawerHeight();

		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_STARTP)) {
			Object value = obj.get(MSGraphicArrowLineKeys.KEY_STARTP);
			if (value instanceof List) {
				List<Number> point = (List<Number>) value;
				if (point.size() >= 2) {
					Number x = point.get(0);
					Number y = point.get(1);
					graphic.setPathPoint(0, new PointF(x.floatValue() * mWidth, y.floatValue() * mHeight));
				}
			}
		}

		if (obj.containsKey(MSGraphicArrowLineKeys.KEY_ENDP)) {
			Object value = obj.get(MSGraphicArrowLineKeys.KEY_ENDP);
			if (value instanceof List) {
				List<Number> point = (List<Number>) value;
				if (point.size() >= 2) {
					Number x = point.get(0);
					Number y = point.get(1);
					graphic.setPathPoint(1, new PointF(x.floatValue() * mWidth, y.floatValue() * mHeight));
				}
			}
		}
		return graphic;
	}

}

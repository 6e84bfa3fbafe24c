/*
 * Builds MSGraphicLine objects from stored data in three ways: streamed from a fastjson JSONReader
 * key by key, from a parsed map with stored coordinates, or from a parsed map whose points are
 * drawer-size fractions. The remote path multiplies those fractions by the drawer width and height
 * from GlobalDataManager, reversing MSGraphicLineSaver. Unlike the arrow-line loader, no line-type
 * key is handled.
 */
package com.gartanix.mswbframework.paraser.graphic.line;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONReader;
import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.paraser.MSLoaderContext;
import com.gartanix.mswbframework.paraser.ParserUtils;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicLoader;

import java.util.List;
import java.util.Map;

public class MSGraphicLineLoader extends MSGraphicLoader {
	private static final String TAG = "MSGraphicLineLoader";
	public MSGraphicLineLoader(MSLoaderContext context) {
		super(context);
	}

	@Override
	protected MSGraphic createNewGraphic(JSONReader jr) {
		return new MSGraphicLine();
	}

	@Override
	protected boolean dealWithChildJsonReader(JSONReader jr, String currentNote,
			MSGraphic graphicLine) {
		MSGraphicLine ma = (MSGraphicLine) graphicLine;
		switch (currentNote) {
			case MSGraphicLineKeys.KEY_SIZE:
				// Parses the value's text form, so a JSON number or a numeric string both work;
				// any other text throws NumberFormatException.
				ma.setStrokeSize(Float.parseFloat(jr.readObject().toString()));
				return true;
			case MSGraphicLineKeys.KEY_COLOR:
				ma.setStrokeColor(ParserUtils.hex2Color(jr.readString()));
				return true;

			// Point 0 is the start and point 1 the end. transformEnd follows each set, so it runs
			// once per endpoint key read.
			case MSGraphicLineKeys.KEY_STARTP:
				PointF point = parsePoint(jr);
				ma.setPathPoint(0, point);
				ma.transformEnd();
				return true;

			case MSGraphicLineKeys.KEY_ENDP:
				PointF point2 = parsePoint(jr);
				ma.setPathPoint(1, point2);
				ma.transformEnd();
				return true;
			// The value must be read to advance the stream. It is logged and not applied to the
			// line.
			case MSGraphicLineKeys.KEY_TYPE:
				Log.i(TAG,"line 的 type是 -> " + jr.readInteger());
				return true;
		}
		return false;
	}

	/**
	 * Reads up to two array elements as x and y. An absent element leaves 0, so [3] yields (3, 0).
	 * endArray balances startArray so the reader is positioned after the array.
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
	 * Applies only keys that are present, in stored coordinates. transformEnd is not called, and
	 * the type key is ignored.
	 */
	@Override
	public MSGraphic loadChildToGraphic(Map<String, Object> obj) {
		MSGraphicLine graphic = new MSGraphicLine();
		if (obj.containsKey(MSGraphicLineKeys.KEY_SIZE)) {
			Float size = Float.parseFloat(obj.get(MSGraphicLineKeys.KEY_SIZE).toString());
			graphic.setStrokeSize(size);
		}

		if (obj.containsKey(MSGraphicLineKeys.KEY_COLOR)) {
			Integer color = ParserUtils.hex2Color(obj.get(MSGraphicLineKeys.KEY_COLOR).toString());
			graphic.setStrokeColor(color);
		}
		if (obj.containsKey(MSGraphicLineKeys.KEY_STARTP)) {
			// Throws ClassCastException unless the value is a JSONArray. Fewer than two elements
			// leaves the point unchanged.
			JSONArray value = (JSONArray) obj.get(MSGraphicLineKeys.KEY_STARTP);
			if (value.size() >= 2) {
				PointF point = new PointF(value.getFloat(0), value.getFloat(1));
				graphic.setPathPoint(0, point);
			}
		}
		
		if (obj.containsKey(MSGraphicLineKeys.KEY_ENDP)) {
			JSONArray value = (JSONArray) obj.get(MSGraphicLineKeys.KEY_ENDP);
			if (value.size() >= 2) {
				PointF point = new PointF(value.getFloat(0), value.getFloat(1));
				graphic.setPathPoint(1, point);
			}
		}
		return graphic;
	}

	/**
	 * Scales fractional points to pixels, so [0.5, 0.1] on a 1000x500 drawer becomes (500, 50).
	 * Values that are not a List are skipped without error.
	 */
	@Override
	public MSGraphic loadChildToGraphic4Remote(Map<String, Object> obj) {
		MSGraphicLine graphic = new MSGraphicLine();
		if (obj.containsKey(MSGraphicLineKeys.KEY_SIZE)) {
			Float size = Float.parseFloat(obj.get(MSGraphicLineKeys.KEY_SIZE).toString());
			graphic.setStrokeSize(size);
		}

		if (obj.containsKey(MSGraphicLineKeys.KEY_COLOR)) {
			Integer color = ParserUtils.hex2Color(obj.get(MSGraphicLineKeys.KEY_COLOR).toString());
			graphic.setStrokeColor(color);
		}

		// The current drawer size is used. If it changed since saving, the line scales
		// proportionally.
		int mWidth = GlobalDataManager.getInstance().getDrawerWidth();
		int mHeight = GlobalDataManager.getInstance().getDrawerHeight();

		if (obj.containsKey(MSGraphicLineKeys.KEY_STARTP)) {
			Object value = obj.get(MSGraphicLineKeys.KEY_STARTP);
			if (value instanceof List) {
				List<Number> point = (List<Number>) value;
				if (point.size() >= 2) {
					Number x = point.get(0);
					Number y = point.get(1);
					graphic.setPathPoint(0, new PointF(x.floatValue() * mWidth, y.floatValue() * mHeight));
				}
			}
		}

		if (obj.containsKey(MSGraphicLineKeys.KEY_ENDP)) {
			Object value = obj.get(MSGraphicLineKeys.KEY_ENDP);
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

/*
 * Callback whose default does nothing, taking recognized shape information for turning into a
 * graphic.
 */
package com.gartanix.mswbframework.graphic;

import com.gartanix.mswbframework.shape.ShapeInfo;

public interface MSShapeRecognizerInterface {

	public default void toGraphic(ShapeInfo shapeInfo) {
	}
}

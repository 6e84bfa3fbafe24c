/*
 * Plain mutable record of an instrument's common fields, plus two maps for subclass values written
 * by writeState and read by readState. Defaults match a fresh graphic: scale 1 and visible. copy
 * fills new maps, so adding or removing entries in the copy leaves the original unchanged, and the
 * String and Float entries are immutable.
 */
package com.gartanix.mswbframework.instrument.graphic;

import java.util.HashMap;
import java.util.Map;

public class MSInstrumentState {

    public static final int CURRENT_SCHEMA_VERSION = 1;

    public int schemaVersion = CURRENT_SCHEMA_VERSION;

    public String id;

    public MSInstrumentType type;

    public float positionX;

    public float positionY;

    public float rotation;

    public float scale = 1f;

    public int zIndex;

    public boolean visible = true;

    public final Map<String, Float> floatValues = new HashMap<>();

    public final Map<String, String> stringValues = new HashMap<>();

    public MSInstrumentState copy() {
        MSInstrumentState copy = new MSInstrumentState();
        copy.schemaVersion = schemaVersion;
        copy.id = id;
        copy.type = type;
        copy.positionX = positionX;
        copy.positionY = positionY;
        copy.rotation = rotation;
        copy.scale = scale;
        copy.zIndex = zIndex;
        copy.visible = visible;
        copy.floatValues.putAll(floatValues);
        copy.stringValues.putAll(stringValues);
        return copy;
    }
}

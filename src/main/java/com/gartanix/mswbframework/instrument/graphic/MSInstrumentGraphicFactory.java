/*
 * Builds a concrete instrument graphic from a saved MSInstrumentState.
 */
package com.gartanix.mswbframework.instrument.graphic;

public interface MSInstrumentGraphicFactory {

    MSInstrumentGraphic create(MSInstrumentState state);
}

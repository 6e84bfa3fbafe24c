/*
 * Mutable holder pairing an int state with a mind-map node.
 */
package com.gartanix.mswbframework.graphic;

public final class FGraphicMindMapClickState {
    public int                   state;
    public FGraphicMindMapNode   node;
}

/*
 * Plain mutable holder pairing an MSGraphicMindMapNode with an int state.
 */
package com.gartanix.mswbframework.graphic;

public final class MSGraphicMindMapClickState {
    public MSGraphicMindMapNode node;
    public int state;
}

package com.gartanix.mswbframework.graphic.container;

import java.io.Serializable;

/**
 * Stable identity for a container-managed graphic slot.
 */
public interface MSContainerNode extends Serializable {
    /**
     * Bindings refer to a node by this id.
     */
    String getNodeId();
}

/*
 * A serializable container state that carries a schema version, its container id and its graphic
 * bindings.
 */
package com.gartanix.mswbframework.graphic.container;

import java.io.Serializable;
import java.util.List;

public interface MSContainerState extends Serializable {
    int getSchemaVersion();
    String getContainerId();
    List<MSContainerBinding> getBindings();
}

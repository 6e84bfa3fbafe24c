/*
 * Keeps two indexes over the graphics held by MSGraphicManager: containers by id, and for each
 * bound graphic the container and node it sits in. rebuild fills both from scratch and prunes
 * invalid bindings. onGraphicAdded and onGraphicRemoved keep them current. applyFromAction and
 * applyBatchFromAction replay an MSContainerMutation forward or backward and return the screen
 * area that changed. While a graphic is indexed, its parent id is set to its container's id, and
 * it is cleared again when the location is dropped. Writers are synchronized, while lookups read
 * the concurrent maps without a lock.
 */
package com.gartanix.mswbframework.graphic.container;

import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintains canonical container registry and graphic-to-container mapping. It also
 * applies container mutations and reports the affected bounds.
 */
public final class MSContainerManager {
    private final MSGraphicManager graphicManager;
    /**
     * Keyed by container id. Blank ids are never entered (see registerContainer).
     */
    private final Map<String, MSGraphicContainer<?>> containersById = new ConcurrentHashMap<>();
    /**
     * Reverse index from a bound graphic's id to its location. At most one location exists per
     * graphic, and indexBindings throws when a second, different location is claimed.
     */
    private final Map<String, MSContainerLocation> locationsByGraphicId = new ConcurrentHashMap<>();

    public MSContainerManager(MSGraphicManager graphicManager) {
        if (graphicManager == null) {
            throw new IllegalArgumentException("graphicManager must not be null");
        }
        this.graphicManager = graphicManager;
    }

    public MSGraphicContainer<?> getContainer(String containerId) {
        if (containerId == null) {
            return null;
        }
        return containersById.get(containerId);
    }

    public MSContainerLocation getLocation(String graphicId) {
        if (graphicId == null) {
            return null;
        }
        return locationsByGraphicId.get(graphicId);
    }

    public MSGraphicContainer<?> getOwner(String graphicId) {
        MSContainerLocation location = getLocation(graphicId);
        return location == null ? null : getContainer(location.getContainerId());
    }

    /**
     * A snapshot in the maps' iteration order, not in insertion order.
     */
    public List<MSGraphicContainer<?>> getContainers() {
        return Collections.unmodifiableList(new ArrayList<>(containersById.values()));
    }

    /**
     * Follows the container's binding order, and skips bindings whose graphic is no longer known
     * to the graphic manager.
     */
    public List<MSGraphic> resolveBoundGraphics(String containerId) {
        MSGraphicContainer<?> container = getContainer(containerId);
        if (container == null) {
            return Collections.emptyList();
        }
        List<MSGraphic> bound = new ArrayList<>();
        for (MSContainerBinding binding : container.getBindings()) {
            MSGraphic graphic = graphicManager.getGraphicById(binding.getGraphicId());
            if (graphic != null) {
                bound.add(graphic);
            }
        }
        return Collections.unmodifiableList(bound);
    }

    /**
     * Returns the container first, followed by its available bound graphics. The LinkedHashSet
     * drops duplicates while keeping that order. Example: container C bound to available A and
     * unavailable B yields [C, A].
     */
    public List<MSGraphic> expandOperationGraphics(String containerId) {
        MSGraphicContainer<?> container = getContainer(containerId);
        if (container == null) {
            return Collections.emptyList();
        }
        Set<MSGraphic> graphics = new LinkedHashSet<>();
        graphics.add(container);
        for (MSGraphic graphic : resolveBoundGraphics(containerId)) {
            if (graphic.isAvailable()) {
                graphics.add(graphic);
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(graphics));
    }

    /**
     * RectF.contains counts the left and top edges but not the right and bottom edges, and it
     * never matches an empty rectangle. Unavailable containers are skipped.
     */
    public List<MSGraphicContainer<?>> findContainersAt(PointF point) {
        if (point == null) {
            return Collections.emptyList();
        }
        List<MSGraphicContainer<?>> hits = new ArrayList<>();
        for (MSGraphicContainer<?> container : containersById.values()) {
            RectF bounds = container.getBound();
            if (container.isAvailable() && bounds != null && bounds.contains(point.x, point.y)) {
                hits.add(container);
            }
        }
        return Collections.unmodifiableList(hits);
    }

    /**
     * Rebuilds both indexes in three passes over the graphic manager's graphics. Pass one
     * registers every container and throws on a duplicate id. Pass two clears stale parent links
     * that point at a container. Pass three prunes each container's bindings and indexes the
     * survivors, which also restores their parent ids.
     */
    public synchronized void rebuild() {
        containersById.clear();
        locationsByGraphicId.clear();
        List<MSGraphicContainer<?>> containers = new ArrayList<>();
        for (MSGraphic graphic : graphicManager.getGraphics()) {
            if (graphic instanceof MSGraphicContainer) {
                MSGraphicContainer<?> container = (MSGraphicContainer<?>) graphic;
                registerContainer(container);
                containers.add(container);
            }
        }
        // Shared across all containers, so a graphic bound by two containers is kept only in the
        // first container visited, in the order of graphicManager.getGraphics().
        Set<String> indexedGraphicIds = new LinkedHashSet<>();
        for (MSGraphic graphic : graphicManager.getGraphics()) {
            // Cleared here so that only graphics that pass the binding checks below get a
            // container parent again, set by indexBindings.
            if (!(graphic instanceof MSGraphicContainer)
                    && containersById.containsKey(graphic.getParentGraphicId())) {
                graphic.setParentGraphicId("");
            }
        }
        for (MSGraphicContainer<?> container : containers) {
            List<MSContainerBinding> retained = new ArrayList<>();
            for (MSContainerBinding binding : container.getBindings()) {
                MSGraphic graphic = graphicManager.getGraphicById(binding.getGraphicId());
                // A binding survives only if its node still exists, its graphic exists, that
                // graphic is not itself a container, and the graphic id has not been claimed
                // earlier.
                if (container.getNode(binding.getNodeId()) != null && graphic != null
                        && !(graphic instanceof MSGraphicContainer)
                        && indexedGraphicIds.add(binding.getGraphicId())) {
                    retained.add(binding);
                }
            }
            // List.equals compares bindings element by element through MSContainerBinding.equals,
            // so the container is only rewritten when something was pruned.
            if (!retained.equals(container.getBindings())) {
                container.replaceBindingsInternal(retained);
            }
            indexBindings(container);
        }
    }

    /**
     * Empties both indexes but leaves each graphic's parent id as it is.
     */
    public synchronized void clear() {
        containersById.clear();
        locationsByGraphicId.clear();
    }

    /**
     * forward applies the after states, and false applies the before states. Graphics that the
     * manager no longer holds are skipped.
     */
    public synchronized RectF applyFromAction(MSContainerMutation mutation, boolean forward) {
        if (mutation == null) {
            throw new IllegalArgumentException("mutation must not be null");
        }
        MSGraphicContainer<?> container = getContainer(mutation.getContainerId());
        if (container == null) {
            throw new IllegalStateException("Container is not registered: " + mutation.getContainerId());
        }
        // Both snapshot lists are unioned so that the area is redrawn in either direction.
        // Example: before (0,0,10,10), after (20,0,30,10) and container bound (0,0,50,50) give
        // (0,0,50,50) before the new container bound is added.
        RectF dirty = union(collectBounds(mutation.getBeforeGraphicStates()),
                collectBounds(mutation.getAfterGraphicStates()));
        dirty = union(dirty, container.getBound());
        // Must run before the new state is applied. If a graphic moved from node n1 to n2, a
        // leftover (C, n1) location would make indexBindings throw when it later puts (C, n2).
        removeLocationsForContainer(mutation.getContainerId());
        container.applyContainerStateInternal(forward ? mutation.getAfterState() : mutation.getBeforeState());
        for (MSBoundGraphicState graphicState : (forward
                ? mutation.getAfterGraphicStates() : mutation.getBeforeGraphicStates())) {
            MSGraphic graphic = graphicManager.getGraphicById(graphicState.getGraphicId());
            if (graphic != null) {
                graphicState.applyTo(graphic);
            }
        }
        // Runs after the graphic snapshots have set their parent ids, so the parent is set again
        // for every binding that is still valid.
        indexBindings(container);
        return union(dirty, container.getBound());
    }

    /**
     * Returns null for a null or empty list. Every mutation is checked before anything changes, so
     * a null entry or an unregistered container throws with no state touched. Mutations are
     * applied in list order, so a later snapshot of the same graphic wins.
     */
    public synchronized RectF applyBatchFromAction(List<MSContainerMutation> mutations, boolean forward) {
        if (mutations == null || mutations.isEmpty()) {
            return null;
        }
        List<MSGraphicContainer<?>> containers = new ArrayList<>(mutations.size());
        RectF dirty = null;
        for (MSContainerMutation mutation : mutations) {
            if (mutation == null) {
                throw new IllegalArgumentException("mutation must not be null");
            }
            MSGraphicContainer<?> container = getContainer(mutation.getContainerId());
            if (container == null) {
                throw new IllegalStateException("Container is not registered: " + mutation.getContainerId());
            }
            containers.add(container);
            dirty = union(union(union(dirty, container.getBound()),
                    collectBounds(mutation.getBeforeGraphicStates())),
                    collectBounds(mutation.getAfterGraphicStates()));
        }
        // All containers lose their locations before any of them is re-indexed, so a graphic moved
        // from container A to container B in one batch no longer holds A's location when B is
        // indexed.
        for (MSContainerMutation mutation : mutations) {
            removeLocationsForContainer(mutation.getContainerId());
        }
        for (int i = 0; i < mutations.size(); i++) {
            MSContainerMutation mutation = mutations.get(i);
            containers.get(i).applyContainerStateInternal(
                    forward ? mutation.getAfterState() : mutation.getBeforeState());
            for (MSBoundGraphicState graphicState : (forward
                    ? mutation.getAfterGraphicStates() : mutation.getBeforeGraphicStates())) {
                MSGraphic graphic = graphicManager.getGraphicById(graphicState.getGraphicId());
                if (graphic != null) {
                    graphicState.applyTo(graphic);
                }
            }
        }
        // Re-indexing waits until every state has been applied, and each container's new bound is
        // added to the dirty area.
        for (MSGraphicContainer<?> container : containers) {
            indexBindings(container);
            dirty = union(dirty, container.getBound());
        }
        return dirty;
    }

    /**
     * A container is registered (a duplicate id throws) and its bindings are indexed. Any other
     * graphic is indexed only if its parent id names a registered container that holds a binding
     * for it to an existing node.
     */
    public synchronized void onGraphicAdded(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        if (graphic instanceof MSGraphicContainer) {
            MSGraphicContainer<?> container = (MSGraphicContainer<?>) graphic;
            registerContainer(container);
            indexBindings(container);
            return;
        }
        String parentId = graphic.getParentGraphicId();
        MSGraphicContainer<?> container = getContainer(parentId);
        if (container == null) {
            return;
        }
        MSContainerBinding binding = container.getBinding(graphic.getId());
        if (binding == null || container.getNode(binding.getNodeId()) == null) {
            return;
        }
        // putIfAbsent keeps any location already stored for this graphic id.
        locationsByGraphicId.putIfAbsent(graphic.getId(),
                new MSContainerLocation(parentId, binding.getNodeId()));
    }

    public synchronized void onGraphicRemoved(MSGraphic graphic) {
        if (graphic == null) {
            return;
        }
        if (graphic instanceof MSGraphicContainer) {
            // The two-argument remove only drops the entry if it still maps to this very instance,
            // so removing a different object with the same id leaves the registry entry in place.
            containersById.remove(graphic.getId(), graphic);
            removeLocationsForContainer(graphic.getId());
        } else {
            // Only the index entry goes. The container keeps its binding, so a later
            // onGraphicAdded can index the graphic again.
            locationsByGraphicId.remove(graphic.getId());
        }
    }

    private void registerContainer(MSGraphicContainer<?> container) {
        String containerId = container.getId();
        // Containers with blank ids are silently left unregistered.
        if (containerId == null || containerId.trim().isEmpty()) {
            return;
        }
        MSGraphicContainer<?> existing = containersById.putIfAbsent(containerId, container);
        // Registering the same instance twice is allowed, because putIfAbsent then returns that
        // instance.
        if (existing != null && existing != container) {
            throw new IllegalStateException("Duplicate container ID: " + containerId);
        }
    }

    /**
     * Skips bindings whose node or graphic is missing. Re-indexing an identical location is
     * allowed, but a different stored location throws, and entries put before the throw remain in
     * the map.
     */
    private void indexBindings(MSGraphicContainer<?> container) {
        String containerId = container.getId();
        for (MSContainerBinding binding : container.getBindings()) {
            if (container.getNode(binding.getNodeId()) == null) {
                continue;
            }
            MSGraphic graphic = graphicManager.getGraphicById(binding.getGraphicId());
            if (graphic == null) {
                continue;
            }
            MSContainerLocation existing = new MSContainerLocation(containerId, binding.getNodeId());
            MSContainerLocation previous = locationsByGraphicId.putIfAbsent(binding.getGraphicId(), existing);
            if (previous != null && !previous.equals(existing)) {
                throw new IllegalStateException("Graphic belongs to multiple containers: "
                        + binding.getGraphicId());
            }
            graphic.setParentGraphicId(containerId);
        }
    }

    private void removeLocationsForContainer(String containerId) {
        // A ConcurrentHashMap iterator tolerates removal during the loop without a
        // ConcurrentModificationException.
        for (Map.Entry<String, MSContainerLocation> entry : locationsByGraphicId.entrySet()) {
            if (containerId.equals(entry.getValue().getContainerId())) {
                MSGraphic graphic = graphicManager.getGraphicById(entry.getKey());
                // The parent id is cleared only while it still points at this container, so a
                // graphic already reassigned elsewhere keeps its new parent.
                if (graphic != null && containerId.equals(graphic.getParentGraphicId())) {
                    graphic.setParentGraphicId("");
                }
                locationsByGraphicId.remove(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns null for an empty list. A snapshot taken with null bounds contributes a zero
     * rectangle.
     */
    private static RectF collectBounds(List<MSBoundGraphicState> states) {
        RectF bounds = null;
        for (MSBoundGraphicState state : states) {
            bounds = union(bounds, state.getBounds());
        }
        return bounds;
    }

    /**
     * Null-safe on both sides. The target is either null or a rectangle this class created, and a
     * null target gets a copy of the source, so rectangles such as container.getBound() are never
     * changed in place. RectF.union ignores an empty source, and an empty target takes the
     * source's value.
     */
    private static RectF union(RectF target, RectF source) {
        if (source == null) {
            return target;
        }
        if (target == null) {
            return new RectF(source);
        }
        target.union(source);
        return target;
    }
}

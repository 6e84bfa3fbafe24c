/*
 * Builds container mutations that rebind moved graphics into table containers and lay those tables
 * out again. createForCurrentPositions finds, for each free graphic, the table node that scores
 * highest for it and then hands off to create. create collects every table the moved graphics
 * leave or enter, rewrites each table's bindings, and runs the auto layout engine over all of them
 * with one shared map of base world bounds. It then turns the resulting translations and parent
 * changes into before and after graphic states. The returned list has one mutation per affected
 * table, and only the first mutation carries the graphic state changes.
 */
package com.gartanix.mswbframework.graphic.container;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicManager;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;
import com.gartanix.mswbframework.graphic.table.MSTableAutoLayoutEngine;
import com.gartanix.mswbframework.graphic.table.MSTableState;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MSContainerRebindFactory {
    private MSContainerRebindFactory() { }

    /**
     * Returns an empty list for a null manager, a null list or an empty list. Graphics that find
     * no scoring table node are dropped, so create receives only graphics that have a target
     * location.
     */
    public static List<MSContainerMutation> createForCurrentPositions(
            MSGraphicManager manager,
            List<MSGraphic> movedGraphics) {
        if (manager == null || movedGraphics == null || movedGraphics.isEmpty()) {
            return Collections.emptyList();
        }
        List<MSGraphic> eligibleGraphics = new ArrayList<>();
        Map<String, MSContainerLocation> pointerLocations = new LinkedHashMap<>();
        for (MSGraphic graphic : movedGraphics) {
            String parent = graphic == null ? null : graphic.getParentGraphicId();
            // Only plain graphics that are not yet placed are considered: containers, unavailable
            // graphics, graphics without bounds, graphics that already have a container location
            // and graphics with a non-empty parent id are all skipped.
            if (graphic == null
                    || graphic instanceof MSGraphicContainer
                    || !graphic.isAvailable()
                    || graphic.getBound() == null
                    || manager.getContainerManager().getLocation(graphic.getId()) != null
                    || (parent != null && !parent.isEmpty())) {
                continue;
            }
            MSContainerLocation location = findBestContainerLocation(manager, graphic);
            if (location == null) {
                continue;
            }
            eligibleGraphics.add(graphic);
            pointerLocations.put(graphic.getId(), location);
        }
        return create(manager, eligibleGraphics, pointerLocations);
    }

    /**
     * Passes empty captured states and empty overrides, so previous graphic states are captured
     * live and base bounds come from each graphic's current bound.
     */
    public static List<MSContainerMutation> create(
            MSGraphicManager manager,
            List<MSGraphic> movedGraphics,
            Map<String, MSContainerLocation> pointerLocations) {
        return create(manager, movedGraphics, pointerLocations,
                Collections.emptyMap(), Collections.emptyMap());
    }

    /**
     * Returns an empty list when nothing is moved, when no moved graphic has an old or a new
     * container, or when none of those containers is a table.
     */
    public static List<MSContainerMutation> create(
            MSGraphicManager manager,
            List<MSGraphic> movedGraphics,
            Map<String, MSContainerLocation> pointerLocations,
            Map<String, MSBoundGraphicState> capturedGraphicStates,
            Map<String, RectF> baseWorldBoundsOverrides) {
        if (manager == null || movedGraphics == null || movedGraphics.isEmpty()) {
            return Collections.emptyList();
        }
        MSContainerManager containerManager = manager.getContainerManager();
        // Null graphics, container graphics and unavailable graphics are not counted as moved.
        Set<String> movedIds = collectMovedIds(movedGraphics);
        LinkedHashSet<String> affectedContainers =
                collectAffectedContainers(containerManager, movedIds, pointerLocations);
        if (affectedContainers.isEmpty()) {
            return Collections.emptyList();
        }

        Map<String, MSTableState> previousStates = new LinkedHashMap<>();
        Map<String, MSTableState> reboundStates = new LinkedHashMap<>();
        for (String containerId : affectedContainers) {
            MSGraphicContainer container = containerManager.getContainer(containerId);
            // Affected containers that are not tables are skipped, so they get no mutation.
            if (!(container instanceof MSGraphicTable)) {
                continue;
            }
            // The snapshot is taken before any rebinding and becomes the previous half of this
            // table's mutation.
            MSTableState previous = ((MSGraphicTable) container).snapshotContainerState();
            previousStates.put(containerId, previous);
            reboundStates.put(containerId,
                    rebind(previous, containerId, movedIds, pointerLocations));
        }
        if (previousStates.isEmpty()) {
            return Collections.emptyList();
        }

        // One map serves every table, and it is built from the rebound states, so graphics newly
        // bound to a table are included.
        Map<String, RectF> baseWorldBounds =
                collectBaseWorldBounds(manager, reboundStates, movedIds, baseWorldBoundsOverrides);
        Map<String, MSTableState> finalStates = new LinkedHashMap<>();
        Map<String, PointF> translations = new LinkedHashMap<>();
        for (String containerId : previousStates.keySet()) {
            // The layout compares the previous and the rebound state. If two tables translate the
            // same graphic, putAll keeps the translation from the later table.
            MSTableAutoLayoutEngine.Result result = MSTableAutoLayoutEngine.layout(
                    (MSGraphicTable) containerManager.getContainer(containerId),
                    previousStates.get(containerId),
                    reboundStates.get(containerId),
                    baseWorldBounds);
            finalStates.put(containerId, result.getState());
            translations.putAll(result.getTranslations());
        }
        Map<String, String> finalParentIds = collectFinalParents(finalStates);
        // Graphics that the layout shifted without being moved, such as other graphics in the same
        // table, also get state changes.
        LinkedHashSet<String> mutationGraphicIds = new LinkedHashSet<>(movedIds);
        mutationGraphicIds.addAll(translations.keySet());

        List<MSBoundGraphicState> previousStates2 = new ArrayList<>();
        List<MSBoundGraphicState> nextStates = new ArrayList<>();
        for (String graphicId : mutationGraphicIds) {
            MSGraphic graphic = manager.getGraphicById(graphicId);
            if (graphic == null) {
                continue;
            }
            // A state captured earlier by the caller is preferred over the graphic's live state.
            MSBoundGraphicState previous = capturedGraphicStates == null
                    ? null : capturedGraphicStates.get(graphicId);
            if (previous == null) {
                previous = MSBoundGraphicState.capture(graphic);
            }
            previousStates2.add(previous);
            RectF expected = baseWorldBoundsOverrides == null
                    ? null : baseWorldBoundsOverrides.get(graphicId);
            // With an override, the graphic first moves from its captured bounds to the override.
            // For example, an override left of 120 and a captured left of 100 give baseLeft 20,
            // and a layout translation x of 5 makes the final dx 25.
            float baseLeft = expected == null ? 0f : expected.left - previous.getBounds().left;
            float baseTop = expected == null ? 0f : expected.top - previous.getBounds().top;
            PointF translation = translations.get(graphicId);
            float left = baseLeft + (translation == null ? 0f : translation.x);
            float top = baseTop + (translation == null ? 0f : translation.y);
            // A graphic that is in no final binding gets an empty parent id, which leaves it
            // outside every container.
            String parentId = finalParentIds.get(graphicId);
            nextStates.add(translatedState(previous, left, top,
                    parentId == null ? "" : parentId));
        }
        // Only the first mutation carries the graphic state changes.
        List<MSContainerMutation> result = new ArrayList<>();
        // The first mutation in table order receives both graphic state lists, and each later
        // mutation gets empty lists.
        boolean first = true;
        for (String containerId : previousStates.keySet()) {
            result.add(new MSContainerMutation(
                    containerId,
                    previousStates.get(containerId),
                    finalStates.get(containerId),
                    first ? previousStates2 : Collections.emptyList(),
                    first ? nextStates : Collections.emptyList()));
            first = false;
        }
        return Collections.unmodifiableList(result);
    }

    private static Set<String> collectMovedIds(List<MSGraphic> movedGraphics) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (MSGraphic graphic : movedGraphics) {
            if (graphic != null && !(graphic instanceof MSGraphicContainer)
                    && graphic.isAvailable()) {
                result.add(graphic.getId());
            }
        }
        return result;
    }

    /**
     * Walks the graphics from last to first and keeps a table only if its score is strictly higher
     * than the best so far. On a tie, the table found first in that walk wins, which is the one
     * later in the list. A score must exceed 0 to count at all.
     */
    private static MSContainerLocation findBestContainerLocation(MSGraphicManager manager,
                                                                 MSGraphic graphic) {
        List<MSGraphic> graphics = manager.getGraphics();
        MSContainerLocation bestLocation = null;
        float bestScore = 0f;
        for (int i = graphics.size() - 1; i >= 0; i--) {
            MSGraphic candidate = graphics.get(i);
            if (!(candidate instanceof MSGraphicTable) || !candidate.isAvailable()) {
                continue;
            }
            MSContainerPlacement placement = ((MSGraphicTable) candidate).resolvePlacement(graphic);
            if (placement != null && placement.getScore() > bestScore) {
                bestScore = placement.getScore();
                bestLocation = new MSContainerLocation(candidate.getId(), placement.getNodeId());
            }
        }
        return bestLocation;
    }

    /**
     * Adds both the table each moved graphic is bound to now and the table it is headed for.
     * Insertion order fixes the order of the mutations.
     */
    private static LinkedHashSet<String> collectAffectedContainers(
            MSContainerManager containerManager,
            Set<String> movedIds,
            Map<String, MSContainerLocation> pointerLocations) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (String graphicId : movedIds) {
            MSContainerLocation previous = containerManager.getLocation(graphicId);
            if (previous != null) {
                result.add(previous.getContainerId());
            }
            MSContainerLocation next = pointerLocations == null
                    ? null : pointerLocations.get(graphicId);
            if (next != null) {
                result.add(next.getContainerId());
            }
        }
        return result;
    }

    /**
     * Removes the binding of every moved graphic from this table, then binds back only those whose
     * target is this table. For example, a graphic moving from table A to node n of table B loses
     * its binding in A and gains the binding (graphic, n) in B.
     */
    private static MSTableState rebind(
            MSTableState previousState,
            String targetContainerId,
            Set<String> movedIds,
            Map<String, MSContainerLocation> pointerLocations) {
        List<MSContainerBinding> bindings = new ArrayList<>();
        for (MSContainerBinding binding : previousState.getBindings()) {
            if (!movedIds.contains(binding.getGraphicId())) {
                bindings.add(binding);
            }
        }
        for (String movedId : movedIds) {
            MSContainerLocation next = pointerLocations == null
                    ? null : pointerLocations.get(movedId);
            if (next != null && targetContainerId.equals(next.getContainerId())) {
                bindings.add(new MSContainerBinding(movedId, next.getNodeId()));
            }
        }
        return previousState.withBindings(bindings);
    }

    /**
     * Covers moved graphics and every graphic bound in any rebound table. An override wins over
     * the graphic's current bound, ids without bounds are left out, and each rect is copied so the
     * map does not share rect objects with its sources.
     */
    private static Map<String, RectF> collectBaseWorldBounds(
            MSGraphicManager manager,
            Map<String, MSTableState> states,
            Set<String> movedIds,
            Map<String, RectF> baseWorldBoundsOverrides) {
        LinkedHashSet<String> ids = new LinkedHashSet<>(movedIds);
        for (MSTableState state : states.values()) {
            for (MSContainerBinding binding : state.getBindings()) {
                ids.add(binding.getGraphicId());
            }
        }
        Map<String, RectF> result = new LinkedHashMap<>();
        for (String id : ids) {
            RectF bounds = baseWorldBoundsOverrides == null
                    ? null : baseWorldBoundsOverrides.get(id);
            if (bounds == null) {
                MSGraphic graphic = manager.getGraphicById(id);
                bounds = graphic == null ? null : graphic.getBound();
            }
            if (bounds != null) {
                result.put(id, new RectF(bounds));
            }
        }
        return result;
    }

    /**
     * If a graphic is bound in more than one final state, the table that comes later in iteration
     * order becomes its parent.
     */
    private static Map<String, String> collectFinalParents(
            Map<String, MSTableState> finalStates) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, MSTableState> entry : finalStates.entrySet()) {
            for (MSContainerBinding binding : entry.getValue().getBindings()) {
                result.put(binding.getGraphicId(), entry.getKey());
            }
        }
        return result;
    }

    /**
     * Translates the absolute matrix and the bounds by the same dx and dy. It derives the relative
     * matrix from the translated absolute matrix using the current drawer width and height.
     */
    private static MSBoundGraphicState translatedState(MSBoundGraphicState previous,
                                                       float dx,
                                                       float dy,
                                                       String parentId) {
        Matrix absolute = new Matrix();
        absolute.setValues(previous.getTransformValues());
        absolute.postTranslate(dx, dy);
        Matrix standard = MathUtils.absoluteToRelativeMatrix(
                absolute,
                GlobalDataManager.getInstance().getDrawerWidth(),
                GlobalDataManager.getInstance().getDrawerHeight());
        RectF bounds = previous.getBounds();
        bounds.offset(dx, dy);
        return new MSBoundGraphicState(
                previous.getGraphicId(),
                previous.isAvailable(),
                parentId,
                valuesOf(absolute),
                valuesOf(standard),
                bounds);
    }

    /**
     * Copies the nine matrix entries into a new array.
     */
    private static float[] valuesOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}

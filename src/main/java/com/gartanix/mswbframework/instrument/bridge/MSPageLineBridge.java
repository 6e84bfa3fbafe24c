/*
 * Writes lines and arcs drawn along instruments into the current whiteboard page as draw actions
 * with graphics. beginLine picks a style from the contact size, creates a line graphic and action,
 * and returns a session that sends mapped page points to the action until end or cancel. beginArc
 * returns a session that adds one or two finished arc graphics when it ends. Each session keeps
 * the mapper snapshot taken when it began, so all of its points use the same mapping.
 */
package com.gartanix.mswbframework.instrument.bridge;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSActionDrawArc;
import com.gartanix.mswbframework.action.MSActionDrawLine;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.gesture.MSGestureUtils;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.page.MSPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 将工具绘制的直线和圆弧写入当前白板页面。
 */
public class MSPageLineBridge implements MSInstrumentWhiteboardBridge {

    private final MSPageProvider pageProvider;
    private final MSLineStyleProvider styleProvider;
    /**
     * Starts as IDENTITY, so overlay and page coordinates are the same until a mapper is set.
     */
    private MSInstrumentCoordinateMapper coordinateMapper = MSInstrumentCoordinateMapper.IDENTITY;

    public MSPageLineBridge(MSPageProvider pageProvider, MSLineStyleProvider styleProvider) {
        this.pageProvider = pageProvider;
        this.styleProvider = styleProvider;
    }

    public void setCoordinateMapper(MSInstrumentCoordinateMapper coordinateMapper) {
        // Null resets the field to IDENTITY, so it is never null.
        this.coordinateMapper = coordinateMapper != null
                ? coordinateMapper
                : MSInstrumentCoordinateMapper.IDENTITY;
    }

    @Override
    public MSConstrainedLineSession beginLine(PointF overlayStartPoint, MSInstrumentTouchData touchData) {
        // Taken first, so every point of this line uses the same mapping.
        MSInstrumentCoordinateMapper mapper = coordinateMapper.snapshot();
        MSPage page = pageProvider == null ? null : pageProvider.getCurrentPage();
        MSUserInfo userInfo = styleProvider == null ? null : styleProvider.getUserInfo();
        MSLineStyleProfile style = resolveStyle(touchData);
        // A missing page, drawer, user or style, or a style that cannot make persistent lines,
        // returns null before anything is added to the page.
        if (page == null || page.getDrawer() == null || userInfo == null || style == null
                || !style.canGeneratePersistentLine()) {
            return null;
        }

        // The action and the graphic each get their own clone of the user info.
        MSUserInfo actionUser = userInfo.clone();
        MSActionDrawLine action = (MSActionDrawLine) MSActionAppGenerator.generateAction(
                page, MSActionType.ACTION_DRAWLINE, actionUser);
        MSGraphicLine graphic = (MSGraphicLine) MSGraphicAppGenerator
                .generateGraphic(MSGraphicType.TYPE_LINE);
        // If either object cannot be generated, the method returns null before the page is
        // changed.
        if (action == null || graphic == null) {
            return null;
        }

        graphic.setUserInfo(actionUser.clone());
        graphic.setStrokeColor(style.getStrokeColor());
        graphic.setStrokeSize(style.getStrokeWidthPx());
        graphic.setStrokeSizeOrigin(style.getStrokeWidthOrigin());
        // Alpha is applied through modify with the "alpha" key, not through a setter.
        Map<String, Object> margin = new HashMap<>();
        margin.put("alpha", style.getAlpha());
        graphic.modify(margin);
        // The graphic is on the page from this point, so a later stop must go through the
        // session's end or cancel.
        page.getGraphicManager().addGraphic(graphic);
        action.setGraphic(graphic);

        PointF pageStart = mapper.overlayToWhiteboard(overlayStartPoint);
        graphic.setNameLabelStartPointF(pageStart.x, pageStart.y);
        // The line starts with zero length, with both ends at the page start point. Updates then
        // move only the end.
        action.start(points(pageStart, pageStart));
        return new Session(action, pageStart, mapper);
    }

    private MSLineStyleProfile resolveStyle(MSInstrumentTouchData touchData) {
        if (styleProvider == null || touchData == null) {
            return null;
        }
        // 1 表示大触点，0 表示小触点
        int touchType = MSGestureUtils.getInstance().classifyTouchMajor(touchData.getTouchMajor());
        // Big contacts take the big pen style and small contacts the small pen style. Any other
        // class gives null, and beginLine then returns null.
        if (touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_BIG_PEN) {
            return styleProvider.getBigPenStyle();
        }
        if (touchType == MSGestureUtils.TOUCH_MAJOR_TYPE_SMALL_PEN) {
            return styleProvider.getSmallPenStyle();
        }
        return null;
    }

    @Override
    public MSLineStyleProfile getSmallPenStyle() {
        return styleProvider == null ? null : styleProvider.getSmallPenStyle();
    }

    @Override
    public MSConstrainedArcSession beginArc(PointF overlayCenter, PointF overlayStartPoint) {
        // An arc started without a style uses the small pen style.
        return beginArc(overlayCenter, overlayStartPoint, getSmallPenStyle());
    }

    @Override
    public MSConstrainedArcSession beginArc(PointF overlayCenter, PointF overlayStartPoint,
            MSLineStyleProfile style) {
        // Center and start are mapped once here, so the arc geometry is fixed when the session
        // begins.
        MSInstrumentCoordinateMapper mapper = coordinateMapper.snapshot();
        MSPage page = pageProvider == null ? null : pageProvider.getCurrentPage();
        MSUserInfo userInfo = styleProvider == null ? null : styleProvider.getUserInfo();
        if (page == null || page.getDrawer() == null || userInfo == null || style == null
                || !style.canGeneratePersistentLine()) {
            return null;
        }
        MSUserInfo actionUser = userInfo.clone();
        PointF pageCenter = mapper.overlayToWhiteboard(overlayCenter);
        PointF pageStart = mapper.overlayToWhiteboard(overlayStartPoint);
        return new MSConstrainedArcSession() {
            // Set by end or cancel, so a session commits at most once.
            private boolean finished;

            @Override
            public void end(float firstRotationDegrees) {
                // A single rotation is passed on with a second rotation of 0. That is below the
                // threshold, so only one arc is drawn.
                end(firstRotationDegrees, 0f);
            }

            @Override
            public void end(float firstRotationDegrees, float secondRotationDegrees) {
                if (finished) {
                    return;
                }
                finished = true;
                commit(firstRotationDegrees);
                // The second arc is drawn only when the second rotation is at least 0.5 degrees,
                // and its sign is flipped so it sweeps the other way from the same start. Example:
                // end(30, 20) commits arcs of 30 and -20 degrees. A negative second value draws
                // nothing.
                if (secondRotationDegrees >= 0.5f) {
                    commit(-secondRotationDegrees);
                }
            }

            private void commit(float rotationDegrees) {
                // 角度过小时不生成圆弧
                if (Math.abs(rotationDegrees) < 0.5f) {
                    return;
                }
                // Each arc gets its own action, graphic and user info clone. If either object
                // cannot be generated, that arc is skipped without notice.
                MSActionDrawArc action = (MSActionDrawArc) MSActionAppGenerator.generateAction(
                        page, MSActionType.ACTION_DRAWARC, actionUser.clone());
                MSGraphicArc graphic = (MSGraphicArc) MSGraphicAppGenerator
                        .generateGraphic(MSGraphicType.TYPE_ARC);
                if (action == null || graphic == null) {
                    return;
                }
                graphic.setUserInfo(actionUser.clone());
                graphic.setPureArc(true);
                graphic.setStrokeColor(style.getStrokeColor());
                graphic.setStrokeSize(style.getStrokeWidthPx());
                graphic.setStrokeSizeOrigin(style.getStrokeWidthOrigin());
                graphic.setAlpha(style.getAlpha());
                graphic.setCenterPoint(new PointF(pageCenter.x, pageCenter.y));
                graphic.setStartPoint(new PointF(pageStart.x, pageStart.y));
                graphic.setRotation(rotationDegrees);
                // The end point is the start point turned about the center by the rotation,
                // keeping the radius. Example: center (0,0), start (10,0) and rotation 90 give
                // angle 0 plus pi/2 and radius 10, so the end is about (0,10).
                double endAngleRadians = Math.atan2(pageStart.y - pageCenter.y, pageStart.x - pageCenter.x)
                        + Math.toRadians(rotationDegrees);
                float radius = new PointF(pageStart.x - pageCenter.x, pageStart.y - pageCenter.y).length();
                PointF endPoint = new PointF(
                        pageCenter.x + (float) Math.cos(endAngleRadians) * radius,
                        pageCenter.y + (float) Math.sin(endAngleRadians) * radius);
                graphic.setEndPoint(endPoint);
                page.getGraphicManager().addGraphic(graphic);
                action.setGraphic(graphic);
                // The arc is complete when it is committed, so start and end run back to back with
                // no updates between them.
                action.start(null);
                action.end(null);
            }

            @Override
            public void cancel() {
                // Cancel only marks the session finished. Arcs are added only in end, so an arc
                // that was never ended has nothing on the page.
                finished = true;
            }
        };
    }

    /**
     * Builds the start and end map the line action takes, using new PointF objects for both
     * points.
     */
    private static Map<String, Object> points(PointF start, PointF end) {
        Map<String, Object> margin = new HashMap<>();
        margin.put("start", new PointF(start.x, start.y));
        margin.put("end", new PointF(end.x, end.y));
        return margin;
    }

    /**
     * Live state of one line: its action, its fixed page start point and the mapper snapshot from
     * beginLine.
     */
    private final class Session implements MSConstrainedLineSession {

        private final MSActionDrawLine action;
        private final PointF start;
        private final MSInstrumentCoordinateMapper mapper;
        private boolean finished;

        private Session(MSActionDrawLine action, PointF start, MSInstrumentCoordinateMapper mapper) {
            this.action = action;
            this.start = start;
            this.mapper = mapper;
        }

        @Override
        public void update(PointF overlayEndPoint) {
            // After end or cancel, further updates are ignored.
            if (finished) {
                return;
            }
            PointF pageEnd = mapper.overlayToWhiteboard(overlayEndPoint);
            action.doing(points(start, pageEnd));
        }

        @Override
        public void end(PointF overlayEndPoint) {
            if (finished) {
                return;
            }
            // The final point goes through update before finished is set, because update would
            // ignore it afterwards. The line therefore ends exactly there.
            update(overlayEndPoint);
            finished = true;
            action.end(null);
        }

        @Override
        public void cancel() {
            if (finished) {
                return;
            }
            finished = true;
            // Cancel invalidates the action rather than ending it, and no final point is sent.
            action.invalidate(null);
        }
    }
}

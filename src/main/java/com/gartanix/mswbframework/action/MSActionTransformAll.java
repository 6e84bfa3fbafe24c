/*
 * Moves, scales or otherwise transforms every available graphic on a page as one undoable action.
 * Each gesture step reaches onDoing, which folds its matrix into a running total (transformMatrix)
 * and into a pending matrix (lastTransformMatrix). It then posts a drawer message, and the drawer
 * calls the matching update method. The update methods apply matrices to the graphics and return
 * the area to redraw, padded by 5 on every side. Undo and redo replay the inverse or the full
 * total, so updateStart must run first to collect the graphics.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.List;

public class MSActionTransformAll extends MSAction {

	private static final String TAG = "FActionTransformAll";

	/**
	 * Union of every area touched from updateStart onward, so each redraw covers both the old and
	 * the new positions; it is only ever widened, never reset.
	 */
	private RectF lastBound = null;
	/**
	 * Increments received but not yet applied to the graphics; it is shared between onDoing and
	 * the update passes and locked on itself.
	 */
	private final Matrix lastTransformMatrix = new Matrix();
	private List<MSGraphic> transformGraphics = new ArrayList<MSGraphic>();
	/**
	 * Product of every increment since the action started; for example, steps translate(10,0) then
	 * translate(5,0) give translate(15,0).
	 */
	private Matrix transformMatrix = new Matrix();

	public MSActionTransformAll(MSPage page) {
		super(page);
	}

	public List<MSGraphic> getTransformGraphics() {
		return transformGraphics;
	}

	public Matrix getTransformMatrix() {
		return transformMatrix;
	}

	public void setTransformGraphics(List<MSGraphic> transformGraphics) {
		this.transformGraphics = transformGraphics;
	}

	public void setTransformMatrix(Matrix transformMatrix) {
		this.transformMatrix = transformMatrix;
	}

	@Override
	public int getType() {
		return MSActionType.ACTION_TRANSFORMALL;
	}

	@Override
	protected void onAsync(Object obj) {

	}

	@Override
	protected void onDoing(Object obj) {
		if (obj instanceof Matrix) {
			Matrix matrix = (Matrix) obj;
			// The total is updated outside the lock because only onDoing and the undo/redo methods
			// touch it, never the pending-matrix passes.
			transformMatrix.postConcat(matrix);
			// Holding the lock across the concat keeps an increment from landing between the
			// update pass applying the pending matrix and resetting it.
			synchronized (lastTransformMatrix) {
				lastTransformMatrix.postConcat(matrix);
				sendMsg(MSWBDrawerMessageType.TRANSFORMALL_DOING);
			}
		}
	}

	@Override
	protected void onEnd(Object obj) {
		sendMsg(MSWBDrawerMessageType.TRANSFORMALL_END);
	}

	@Override
	protected void onRedo(Object obj) {
		// With no graphics collected there is nothing to restore, so no redraw is requested.
		if (transformGraphics.size() <= 0) {
			return;
		}
		sendMsg(MSWBDrawerMessageType.TRANSFORMALL_REDO);
	}

	@Override
	protected void onStart(Object obj) {
		sendMsg(MSWBDrawerMessageType.TRANSFORMALL_START);
	}

	@Override
	protected void onUndo(Object obj) {
		if (transformGraphics.size() <= 0) {
			return;
		}
		sendMsg(MSWBDrawerMessageType.TRANSFORMALL_UNDO);
	}

	private void sendMsg(int msgType) {
		if (page.getDrawer() != null) {
			MSSimpleDrawerMsg msg = new MSSimpleDrawerMsg(msgType, this);
			page.getDrawer().requestDraw(msg);
		}
	}

	@Override
	public RectF updateDoing() {
		if (transformGraphics.size() <= 0) {
			return null;
		}
		RectF rect = null;
		synchronized (lastTransformMatrix) {
			for (int i = 0; i < transformGraphics.size(); i++) {
				MSGraphic graphic = transformGraphics.get(i);
				// Only the pending increments are applied, because earlier increments are already
				// baked into the graphics.
				graphic.transform(lastTransformMatrix);
				RectF b = graphic.getBound();
				if (rect == null) {
					if (b == null)
						continue;
					rect = b;
				} else {
					if (b == null)
						continue;
					rect.union(b);
				}
			}
			// Clearing the pending matrix stops the same increment from being applied again on the
			// next pass.
			lastTransformMatrix.reset();
		}

		if (rect == null) {
			return null;
		}
		if (lastBound == null) {
			lastBound = new RectF(rect);
		} else {
			lastBound.union(rect);
		}

		// Five units of padding on each side so edges and strokes at the border are redrawn too.
		lastBound.left -= 5;
		lastBound.right += 5;
		lastBound.top -= 5;
		lastBound.bottom += 5;
		page.getPageThumbnail().dirtyThumbnail();
		return lastBound;
	}

	@Override
	public RectF updateEnd() {
		if (transformGraphics.size() <= 0) {
			// An action that collected nothing is dropped from the manager so it leaves no empty
			// history entry.
			page.getActionManager().removeAction(this);
			return null;
		}
		RectF rect = null;
		synchronized (lastTransformMatrix) {
			for (int i = 0; i < transformGraphics.size(); i++) {
				MSGraphic graphic = transformGraphics.get(i);
				graphic.transform(lastTransformMatrix);
				// The final pending increment is applied first; transformEnd then finishes each
				// graphic's transform.
				graphic.transformEnd();
				RectF b = graphic.getBound();
				if (rect == null) {
					if (b == null)
						continue;
					rect = b;
				} else {
					if (b == null)
						continue;
					rect.union(b);
				}
			}
			lastTransformMatrix.reset();
		}

		if (rect == null) {
			return null;
		}
		if (lastBound == null) {
			lastBound = new RectF(rect);
		} else {
			lastBound.union(rect);
		}

		lastBound.left -= 5;
		lastBound.right += 5;
		lastBound.top -= 5;
		lastBound.bottom += 5;

		page.getPageThumbnail().dirtyThumbnail();
		return lastBound;
	}

	@Override
	public RectF updateRedo() {
		if (transformGraphics.size() <= 0) {
			return null;
		}
		RectF rect = null;
		RectF dstRect = null;
		// Bounds are taken before and after each transform so the redraw covers where graphics
		// were and where they now are.
		for (int i = 0; i < transformGraphics.size(); i++) {
			MSGraphic graphic = transformGraphics.get(i);
			RectF b = graphic.getBound();
			if (rect == null) {
				if (b == null) {
				} else {
					rect = b;
				}
			} else {
				if (b == null) {
				} else {
					rect.union(b);
				}
			}

			// The whole total is reapplied because undo returned the graphics to their starting
			// positions.
			graphic.transform(transformMatrix);
			graphic.transformEnd();
			b = graphic.getBound();
			if (dstRect == null) {
				if (b == null) {
				} else {
					dstRect = b;
				}
			} else {
				if (b == null) {
				} else {
					dstRect.union(b);
				}
			}
		}
		if (rect == null || dstRect == null) {
			return null;
		}
		rect.union(dstRect);

		rect.left -= 5;
		rect.right += 5;
		rect.top -= 5;
		rect.bottom += 5;

		page.getPageThumbnail().dirtyThumbnail();
		return rect;
	}

	@Override
	public RectF updateStart() {
		// Only graphics reporting isAvailable join the action; later passes work on this list, not
		// on the page's list.
		List<MSGraphic> graphics = page.getGraphicManager().getGraphics();
		for (int i = 0; i < graphics.size(); i++) {
			MSGraphic graphic = graphics.get(i);
			if (graphic.isAvailable()) {
				transformGraphics.add(graphic);
			}
		}
		// 求有效对象的bound
		for (int i = 0; i < transformGraphics.size(); i++) {
			MSGraphic graphic = transformGraphics.get(i);
			RectF rect = graphic.getBound();
			// The first bound is taken as is; if it is null, the next iteration assigns again, so
			// leading nulls are skipped.
			if (lastBound == null) {
				lastBound = rect;
			} else {
				if (rect == null)
					continue;
				lastBound.union(rect);
			}
		}
		if (lastBound == null) {
			return null;
		}
		lastBound.left -= 5;
		lastBound.right += 5;
		lastBound.top -= 5;
		lastBound.bottom += 5;
		page.getPageThumbnail().dirtyThumbnail();
		return lastBound;
	}

	@Override
	public RectF updateUndo() {
		if (transformGraphics.size() <= 0) {
			return null;
		}
		// The inverse of the total moves graphics back in one step; for a total of translate(15,0)
		// this is translate(-15,0).
		Matrix inverseMatrix = MathUtils.getReverseMatrix(transformMatrix);
		RectF rect = null;
		RectF dstRect = null;
		for (int i = 0; i < transformGraphics.size(); i++) {
			MSGraphic graphic = transformGraphics.get(i);
			RectF b = graphic.getBound();
			if (rect == null) {
				if (b == null) {
				} else {
					rect = b;
				}
			} else {
				if (b == null) {
				} else {
					rect.union(b);
				}
			}

			graphic.transform(inverseMatrix);
			graphic.transformEnd();
			b = graphic.getBound();
			if (dstRect == null) {
				if (b == null) {
				} else {
					dstRect = b;
				}
			} else {
				if (b == null) {
				} else {
					dstRect.union(b);
				}
			}
		}
		if (rect == null || dstRect == null) {
			return null;
		}
		rect.union(dstRect);
		rect.left -= 5;
		rect.right += 5;
		rect.top -= 5;
		rect.bottom += 5;

		page.getPageThumbnail().dirtyThumbnail();
		return rect;
	}

}

/*
 * Transparent SurfaceView drawer that keeps two accelerate-layer slots and a current index.
 * onStart creates and initialises the layer in slot 0 each time it runs, and setMatrixMode and
 * setOffSet only ever update slot 0. The matrix is stored in MatrixMode, so a matrix set before
 * onStart is applied once the layer exists.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Matrix;
import android.view.SurfaceView;

import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;

public class MSTransparentSurfaceViewAccelerateDrawer extends MSTransparentSurfaceViewDrawer {

	private static final int LAYER_START_NUMBER = 2;
	private MSAccelerateDrawLayer[] accelerateDrawLayers = new MSAccelerateDrawLayer[2];
	private int currentAccelerateLayer = 0;
	/**
	 * Holds the most recent matrix, so onStart can apply it to a newly created layer.
	 */
	private Matrix MatrixMode;

	public MSTransparentSurfaceViewAccelerateDrawer(Matrix matrix) {
		super();
		MatrixMode = matrix;
	}

	@Override
	public void attachSurfaceView(SurfaceView surfaceView) {
		super.attachSurfaceView(surfaceView);
	}

	public MSAccelerateDrawLayer getCurrentAccelerateLayer() {

		return accelerateDrawLayers[currentAccelerateLayer];
	}

	/**
	 * Toggles the index between 0 and 1: (0+1)%2 = 1, and (1+1)%2 = 0.
	 */
	public void switchAccelerateLayer() {
		currentAccelerateLayer = (++currentAccelerateLayer)%2;
	}

	public int getCurrentLayerNumber() {
		return currentAccelerateLayer;
	}

	@Override
	public void onStart() {
		accelerateDrawLayers[0] = new MSAccelerateDrawLayer(LAYER_START_NUMBER);
		accelerateDrawLayers[0].init(this.getWidth(), this.getHeight());
		accelerateDrawLayers[0].setMatrixMode(MatrixMode);
		super.onStart();
	}

	@Override
	public void setMatrixMode(Matrix matrix) {
		MatrixMode = matrix;
		if(accelerateDrawLayers[0] != null)
			accelerateDrawLayers[0].setMatrixMode(matrix);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setOffSet(int row, int col) {
		if(accelerateDrawLayers[0] != null)
			accelerateDrawLayers[0].setOffSet(row, col);
	}
}

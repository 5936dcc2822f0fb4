// Stand-in for the AndEngine engine: a scene fixed on the camera, whose coordinates follow the camera's view.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene(final int pLayerCount, final Camera pCamera) {
		super(pLayerCount);
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	/** (0, 0) is the top-left corner of what the camera shows. */
	@Override
	protected TouchEvent convertTouchEvent(final TouchEvent pWorldTouchEvent) {
		final Camera camera = this.getCamera();
		return TouchEvent.obtain(pWorldTouchEvent.getX() - camera.getMinX(), pWorldTouchEvent.getY() - camera.getMinY(), pWorldTouchEvent.getAction(), 0, pWorldTouchEvent.getMotionEvent());
	}
}

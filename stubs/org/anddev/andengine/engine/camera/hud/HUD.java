// Stand-in for the AndEngine engine: the camera scene laid over the current scene; the camera sets itself on it.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		this(1);
	}

	public HUD(final int pLayerCount) {
		super(pLayerCount, null);
	}
}

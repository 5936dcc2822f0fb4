// Stand-in for the AndEngine engine: anything held by a layer and updated each frame.
package org.anddev.andengine.entity;

public interface IEntity {
	void onUpdate(float pSecondsElapsed);
}

// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	static final float OVERSHOOT = 1.70158f;

	private static final EaseBackOut INSTANCE = new EaseBackOut();

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		final float u = t - 1;
		return u * u * ((OVERSHOOT + 1) * u + OVERSHOOT) + 1;
	}
}

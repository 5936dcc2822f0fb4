// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier.ease;

public class EaseBackInOut implements IEaseFunction {
	private static final EaseBackInOut INSTANCE = new EaseBackInOut();

	public static EaseBackInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		final float s = EaseBackOut.OVERSHOOT * 1.525f;
		if(t < 0.5f) {
			final float u = 2 * t;
			return 0.5f * u * u * ((s + 1) * u - s);
		}
		final float u = 2 * t - 2;
		return 0.5f * (u * u * ((s + 1) * u + s) + 2);
	}
}

// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Turns the shape by an angle from the rotation it has on the modifier's first update.
 */
public class RotationByModifier extends RotationModifier {
	private final float mAngle;

	public RotationByModifier(final float pDuration, final float pAngle) {
		super(pDuration, 0, pAngle);
		this.mAngle = pAngle;
	}

	@Override
	protected void onStart(final IShape pShape) {
		this.mFromA = pShape.getRotation();
		this.mToA = this.mFromA + this.mAngle;
	}
}

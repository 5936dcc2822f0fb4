// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends BaseShapeModifier {
	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pFromX, pToX, 0, 0, pShapeModifierListener, null);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pX, final float pUnused) {
		pShape.setPosition(pX, pShape.getY());
	}
}

// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ease.IEaseFunction;

public class RotationModifier extends BaseShapeModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		this(pDuration, pFromRotation, pToRotation, null, null);
	}

	protected RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation,
			final IShapeModifierListener pShapeModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromRotation, pToRotation, 0, 0, pShapeModifierListener, pEaseFunction);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pRotation, final float pUnused) {
		pShape.setRotation(pRotation);
	}
}

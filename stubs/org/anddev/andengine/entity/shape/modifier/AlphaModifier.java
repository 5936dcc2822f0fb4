// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Unlike AndEngine's AlphaModifier, no constructor here takes an ease function.
 */
public class AlphaModifier extends BaseShapeModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		this(pDuration, pFromAlpha, pToAlpha, null);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pFromAlpha, pToAlpha, 0, 0, pShapeModifierListener, null);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pAlpha, final float pUnused) {
		pShape.setAlpha(pAlpha);
	}
}

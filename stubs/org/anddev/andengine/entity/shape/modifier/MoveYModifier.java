// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ease.IEaseFunction;

public class MoveYModifier extends BaseShapeModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromY, pToY, null, pEaseFunction);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IShapeModifierListener pShapeModifierListener) {
		this(pDuration, pFromY, pToY, pShapeModifierListener, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IShapeModifierListener pShapeModifierListener,
			final IEaseFunction pEaseFunction) {
		super(pDuration, pFromY, pToY, 0, 0, pShapeModifierListener, pEaseFunction);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pY, final float pUnused) {
		pShape.setPosition(pShape.getX(), pY);
	}
}

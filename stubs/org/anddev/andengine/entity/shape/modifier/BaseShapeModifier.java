// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ease.EaseLinear;
import org.anddev.andengine.entity.shape.modifier.ease.IEaseFunction;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Moves one or two values (A, B) from their start to their end over a duration along an ease
 * curve, and hands them to the shape on each update; the last update gives the end values.
 */
public abstract class BaseShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private final float mDuration;
	protected float mFromA;
	protected float mToA;
	protected float mFromB;
	protected float mToB;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;

	public BaseShapeModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB, final float pToB,
			final IShapeModifierListener pShapeModifierListener, final IEaseFunction pEaseFunction) {
		super(pShapeModifierListener);
		this.mDuration = pDuration;
		this.mFromA = pFromA;
		this.mToA = pToA;
		this.mFromB = pFromB;
		this.mToB = pToB;
		this.mEaseFunction = (pEaseFunction == null) ? EaseLinear.getInstance() : pEaseFunction;
	}

	protected void onStart(final IShape pShape) {
	}

	protected abstract void onSetValues(IShape pShape, float pA, float pB);

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(this.mFinished) {
			return;
		}
		if(!this.mStarted) {
			this.mStarted = true;
			this.onStart(pShape);
		}
		this.mSecondsElapsed = Math.min(this.mSecondsElapsed + pSecondsElapsed, this.mDuration);
		final boolean ended = this.mSecondsElapsed >= this.mDuration;
		final float percentage = ended ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration);
		this.onSetValues(pShape, this.mFromA + (this.mToA - this.mFromA) * percentage, this.mFromB + (this.mToB - this.mFromB) * percentage);
		if(ended) {
			this.finish(pShape);
		}
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
		this.mStarted = false;
	}

	@Override
	public BaseShapeModifier clone() {
		final BaseShapeModifier copy = (BaseShapeModifier) super.clone();
		copy.reset();
		return copy;
	}
}

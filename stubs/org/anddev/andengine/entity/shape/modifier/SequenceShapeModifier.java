// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs its steps one after the other; time left over when a step ends goes on to the next one in
 * the same update. Only the sequence reports to a listener, when its last step ends.
 */
public class SequenceShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private IShapeModifier[] mModifiers;
	private final float mDuration;
	private int mIndex;
	private float mStepSecondsElapsed;

	public SequenceShapeModifier(final IShapeModifier... pModifiers) {
		this((IShapeModifierListener) null, pModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pModifiers) {
		super(pShapeModifierListener);
		this.mModifiers = pModifiers;
		float duration = 0;
		for(final IShapeModifier modifier : pModifiers) {
			modifier.setModifierListener(null);
			duration += modifier.getDuration();
		}
		this.mDuration = duration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float seconds = pSecondsElapsed;
		while(!this.mFinished) {
			final IShapeModifier step = this.mModifiers[this.mIndex];
			step.onUpdate(seconds, pShape);
			if(!step.isFinished()) {
				this.mStepSecondsElapsed += seconds;
				return;
			}
			seconds -= step.getDuration() - this.mStepSecondsElapsed;
			this.mStepSecondsElapsed = 0;
			this.mIndex++;
			if(this.mIndex == this.mModifiers.length) {
				this.finish(pShape);
			} else if(seconds <= 0) {
				return;
			}
		}
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public void reset() {
		super.reset();
		this.mIndex = 0;
		this.mStepSecondsElapsed = 0;
		for(final IShapeModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceShapeModifier clone() {
		final SequenceShapeModifier copy = (SequenceShapeModifier) super.clone();
		copy.mModifiers = ParallelShapeModifier.cloneAll(this.mModifiers);
		copy.reset();
		return copy;
	}
}

// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs its modifiers side by side and ends with the longest. Only the parallel modifier reports to
 * a listener.
 */
public class ParallelShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private IShapeModifier[] mModifiers;
	private final float mDuration;

	public ParallelShapeModifier(final IShapeModifier... pModifiers) {
		this((IShapeModifierListener) null, pModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pModifiers) {
		super(pShapeModifierListener);
		this.mModifiers = pModifiers;
		float duration = 0;
		for(final IShapeModifier modifier : pModifiers) {
			modifier.setModifierListener(null);
			duration = Math.max(duration, modifier.getDuration());
		}
		this.mDuration = duration;
	}

	static IShapeModifier[] cloneAll(final IShapeModifier[] pModifiers) {
		final IShapeModifier[] copies = new IShapeModifier[pModifiers.length];
		for(int i = 0; i < pModifiers.length; i++) {
			copies[i] = pModifiers[i].clone();
		}
		return copies;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(this.mFinished) {
			return;
		}
		boolean allFinished = true;
		for(final IShapeModifier modifier : this.mModifiers) {
			modifier.onUpdate(pSecondsElapsed, pShape);
			allFinished &= modifier.isFinished();
		}
		if(allFinished) {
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
		for(final IShapeModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public ParallelShapeModifier clone() {
		final ParallelShapeModifier copy = (ParallelShapeModifier) super.clone();
		copy.mModifiers = cloneAll(this.mModifiers);
		copy.reset();
		return copy;
	}
}

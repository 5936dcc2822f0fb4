// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs its modifier again and again, forever or a given number of rounds; time left over at the
 * end of a round starts the next one. Only the loop reports, when its last round ends.
 */
public class LoopShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private static final int LOOP_CONTINUOUS = -1;

	private IShapeModifier mModifier;
	private final int mLoopCount;
	private int mLoop;
	private float mRoundSecondsElapsed;

	public LoopShapeModifier(final IShapeModifier pModifier) {
		this(LOOP_CONTINUOUS, pModifier);
	}

	public LoopShapeModifier(final int pLoopCount, final IShapeModifier pModifier) {
		super(null);
		pModifier.setModifierListener(null);
		this.mModifier = pModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float seconds = pSecondsElapsed;
		while(!this.mFinished) {
			this.mModifier.onUpdate(seconds, pShape);
			if(!this.mModifier.isFinished()) {
				this.mRoundSecondsElapsed += seconds;
				return;
			}
			seconds -= this.mModifier.getDuration() - this.mRoundSecondsElapsed;
			this.mRoundSecondsElapsed = 0;
			this.mLoop++;
			if(this.mLoopCount != LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
				this.finish(pShape);
			} else {
				this.mModifier.reset();
				if(seconds <= 0) {
					return;
				}
			}
		}
	}

	@Override
	public float getDuration() {
		return (this.mLoopCount == LOOP_CONTINUOUS) ? Float.POSITIVE_INFINITY : this.mLoopCount * this.mModifier.getDuration();
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mRoundSecondsElapsed = 0;
		this.mModifier.reset();
	}

	@Override
	public LoopShapeModifier clone() {
		final LoopShapeModifier copy = (LoopShapeModifier) super.clone();
		copy.mModifier = this.mModifier.clone();
		copy.reset();
		return copy;
	}
}

// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.util.modifier;

/**
 * Keeps the finished state, the remove-when-finished flag and the listener, told once at the end.
 */
public abstract class BaseModifier<T> implements IModifier<T>, Cloneable {
	protected IModifierListener<T> mModifierListener;
	protected boolean mFinished;
	private boolean mRemoveWhenFinished = true;

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	protected void finish(final T pItem) {
		this.mFinished = true;
		if(this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public void setModifierListener(final IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	@Override
	public void reset() {
		this.mFinished = false;
	}

	/** A field-by-field copy; subclasses copy their children and reset the copy. */
	@SuppressWarnings("unchecked")
	@Override
	public BaseModifier<T> clone() {
		try {
			return (BaseModifier<T>) super.clone();
		} catch(final CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

// Stand-in for the AndEngine engine: the geometry, colour and modifiers of a shape; it draws nothing.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * (x, y) is the top-left corner. Scale acts about the middle (width/2, height/2); rotation, in
 * degrees clockwise on screen, acts about the rotation centre, which a change of size puts back
 * in the middle.
 */
public abstract class Shape implements IShape, Scene.ITouchArea {
	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private final ArrayList<IModifier<IShape>> mShapeModifiers = new ArrayList<IModifier<IShape>>();

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.setSize(pWidth, pHeight);
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IShape pOtherShape) {
		this.setPosition(pOtherShape.getX(), pOtherShape.getY());
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
	}

	public void setWidth(final float pWidth) {
		this.setSize(pWidth, this.mHeight);
	}

	public void setHeight(final float pHeight) {
		this.setSize(this.mWidth, pHeight);
	}

	@Override
	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.mHeight * this.mScaleY;
	}

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	@Override
	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	/**
	 * Scale here always acts about the middle of the shape. AndEngine's Shape keeps a separate
	 * scale centre that setScaleCenter can move.
	 */
	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	@Override
	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	@Override
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setRotationCenterX(final float pRotationCenterX) {
		this.mRotationCenterX = pRotationCenterX;
	}

	public void setRotationCenterY(final float pRotationCenterY) {
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	@Override
	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void addShapeModifier(final IModifier<IShape> pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	@Override
	public boolean removeShapeModifier(final IModifier<IShape> pShapeModifier) {
		return this.mShapeModifiers.remove(pShapeModifier);
	}

	@Override
	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/** Runs the modifiers over a copy, so a modifier's listener may add or clear modifiers. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IModifier<IShape> modifier : new ArrayList<IModifier<IShape>>(this.mShapeModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
				this.mShapeModifiers.remove(modifier);
			}
		}
	}

	/** Called first when a touch hits this shape as a touch area; true consumes the touch. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	/** Undoes translation, rotation and scale: the result is in the unscaled shape (0..width, 0..height). */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);
		final float dx = pX - this.mX - this.mRotationCenterX;
		final float dy = pY - this.mY - this.mRotationCenterY;
		final float rx = dx * cos + dy * sin + this.mRotationCenterX;
		final float ry = -dx * sin + dy * cos + this.mRotationCenterY;
		return new float[] { (rx - this.mWidth / 2) / this.mScaleX + this.mWidth / 2, (ry - this.mHeight / 2) / this.mScaleY + this.mHeight / 2 };
	}

	/** Separating axis test on the two scaled and rotated rectangles. */
	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		final float[] a = Shape.corners(this);
		final float[] b = Shape.corners(pOtherShape);
		return !Shape.separated(a, b) && !Shape.separated(b, a);
	}

	/** True when one of the edges of a gives an axis on which a and b do not overlap. */
	private static boolean separated(final float[] a, final float[] b) {
		for (int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			final float axisX = a[2 * i + 1] - a[2 * j + 1];
			final float axisY = a[2 * j] - a[2 * i];
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int k = 0; k < 4; k++) {
				final float pa = a[2 * k] * axisX + a[2 * k + 1] * axisY;
				final float pb = b[2 * k] * axisX + b[2 * k + 1] * axisY;
				minA = Math.min(minA, pa);
				maxA = Math.max(maxA, pa);
				minB = Math.min(minB, pb);
				maxB = Math.max(maxB, pb);
			}
			if (maxA < minB || maxB < minA) {
				return true;
			}
		}
		return false;
	}

	/** The four corners of a shape in scene coordinates, going round the rectangle. */
	private static float[] corners(final IShape pShape) {
		final float w = pShape.getWidth();
		final float h = pShape.getHeight();
		final float[] local = { 0, 0, w, 0, w, h, 0, h };
		final double angle = Math.toRadians(pShape.getRotation());
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);
		final float[] corners = new float[8];
		for (int i = 0; i < 4; i++) {
			final float sx = (local[2 * i] - w / 2) * pShape.getScaleX() + w / 2 - pShape.getRotationCenterX();
			final float sy = (local[2 * i + 1] - h / 2) * pShape.getScaleY() + h / 2 - pShape.getRotationCenterY();
			corners[2 * i] = pShape.getX() + pShape.getRotationCenterX() + sx * cos - sy * sin;
			corners[2 * i + 1] = pShape.getY() + pShape.getRotationCenterY() + sx * sin + sy * cos;
		}
		return corners;
	}
}

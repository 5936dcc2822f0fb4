// Stand-in for the AndEngine engine: a positioned, scaled, rotated and coloured rectangle.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Only part of AndEngine's IShape: there is no blend function here.
 */
public interface IShape extends IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();

	float getScaleX();

	float getScaleY();

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	void setScaleX(float pScaleX);

	void setScaleY(float pScaleY);

	float getRotation();

	void setRotation(float pRotation);

	void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	float getRotationCenterX();

	float getRotationCenterY();

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	void setVisible(boolean pVisible);

	boolean isVisible();

	void addShapeModifier(IModifier<IShape> pShapeModifier);

	boolean removeShapeModifier(IModifier<IShape> pShapeModifier);

	void clearShapeModifiers();

	boolean collidesWith(IShape pOtherShape);
}

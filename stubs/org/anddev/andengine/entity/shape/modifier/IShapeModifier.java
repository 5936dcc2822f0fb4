// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	@Override
	IShapeModifier clone();

	public interface IShapeModifierListener extends IModifier.IModifierListener<IShape> {
	}
}

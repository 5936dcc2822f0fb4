// Stand-in for the AndEngine engine: a shape that is an item of a menu.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
}

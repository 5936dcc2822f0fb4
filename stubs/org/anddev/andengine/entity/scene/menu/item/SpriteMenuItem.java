// Stand-in for the AndEngine engine: a menu item shown as a sprite.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SpriteMenuItem extends Sprite implements IMenuItem {
	public SpriteMenuItem(final TextureRegion pTextureRegion) {
		super(0, 0, pTextureRegion);
	}
}

// Stand-in for the AndEngine engine: an ordered list of entities inside a scene.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.IEntity;

public interface ILayer extends IEntity {
	void addEntity(IEntity pEntity);

	IEntity getEntity(int pIndex);

	int getEntityCount();

	IEntity removeEntity(int pIndex);

	boolean removeEntity(IEntity pEntity);

	void clear();
}

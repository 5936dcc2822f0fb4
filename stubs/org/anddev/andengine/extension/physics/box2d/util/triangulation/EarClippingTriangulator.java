// Stand-in for the engine's Box2D extension: ear clipping done by gdx's own triangulator.
package org.anddev.andengine.extension.physics.box2d.util.triangulation;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

public class EarClippingTriangulator implements ITriangulationAlgoritm {
	@Override
	public List<Vector2> computeTriangles(final List<Vector2> pVertices) {
		final float[] outline = new float[pVertices.size() * 2];
		for (int i = 0; i < pVertices.size(); i++) {
			outline[2 * i] = pVertices.get(i).x;
			outline[2 * i + 1] = pVertices.get(i).y;
		}
		final ShortArray indices = new com.badlogic.gdx.math.EarClippingTriangulator().computeTriangles(outline);
		final List<Vector2> triangles = new ArrayList<Vector2>(indices.size);
		for (int i = 0; i < indices.size; i += 3) {
			final Vector2 a = pVertices.get(indices.get(i)), b = pVertices.get(indices.get(i + 1)), c = pVertices.get(indices.get(i + 2));
			// gdx also gives flat triangles along straight edges; Box2D refuses them, and they cover nothing.
			if (Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) > 1e-6f) {
				triangles.add(a);
				triangles.add(b);
				triangles.add(c);
			}
		}
		return triangles;
	}
}

// Stand-in for the engine's Box2D extension: bodies placed and sized from a shape.
package org.anddev.andengine.extension.physics.box2d;

import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class PhysicsFactory {
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IShape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() / 2 / RATIO, pShape.getHeightScaled() / 2 / RATIO);
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		addFixture(body, box, pFixtureDef);
		return body;
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IShape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.setRadius(pShape.getWidthScaled() / 2 / RATIO);
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		addFixture(body, circle, pFixtureDef);
		return body;
	}

	/** pVertices are in metres, relative to the shape's centre. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IShape pShape, final Vector2[] pVertices,
			final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape polygon = new PolygonShape();
		polygon.set(pVertices);
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		addFixture(body, polygon, pFixtureDef);
		return body;
	}

	/** pTriangles holds the corners three by three, in metres relative to the shape's centre. */
	public static Body createTrianglulatedBody(final PhysicsWorld pPhysicsWorld, final IShape pShape,
			final List<Vector2> pTriangles, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		for (int i = 0; i < pTriangles.size(); i += 3) {
			final PolygonShape triangle = new PolygonShape();
			triangle.set(new Vector2[] { pTriangles.get(i), pTriangles.get(i + 1), pTriangles.get(i + 2) });
			addFixture(body, triangle, pFixtureDef);
		}
		return body;
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final IShape pShape, final BodyType pBodyType) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		// The centre here is the shape's position plus half its unscaled size, with no parent
		// transform applied, while the engine's factory takes the shape's centre in scene
		// coordinates.
		bodyDef.position.set((pShape.getX() + pShape.getWidth() / 2) / RATIO, (pShape.getY() + pShape.getHeight() / 2) / RATIO);
		bodyDef.angle = (float) Math.toRadians(pShape.getRotation());
		return pPhysicsWorld.createBody(bodyDef);
	}

	private static void addFixture(final Body pBody, final Shape pFixtureShape, final FixtureDef pFixtureDef) {
		pFixtureDef.shape = pFixtureShape;
		pBody.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		pFixtureShape.dispose();
	}
}

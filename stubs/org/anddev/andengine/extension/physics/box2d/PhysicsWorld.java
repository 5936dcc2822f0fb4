// Stand-in for the engine's Box2D extension: a gdx Box2D World stepped as an update handler.
package org.anddev.andengine.extension.physics.box2d;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorld implements IUpdateHandler {
	static {
		Box2D.init();
	}

	private static final int VELOCITY_ITERATIONS = 8;
	/**
	 * Each step here makes three position passes, while the engine's world defaults to eight for
	 * both velocity and position.
	 */
	private static final int POSITION_ITERATIONS = 3;

	private final World mWorld;
	private final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
	private final Array<Body> mBodies = new Array<Body>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		this.mWorld = new World(pGravity, pAllowSleep);
	}

	/** Contacts between resting pieces are made first without waking them, so a level sleeps until a piece moves; then the step. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.getBodies(this.mBodies);
		final ArrayList<Body> asleep = new ArrayList<Body>();
		for (final Body body : this.mBodies) {
			if (!body.isAwake()) {
				asleep.add(body);
			}
		}
		// The engine's world makes only the one timed step per update; this extra zero-length step
		// belongs to this stub alone.
		this.mWorld.step(0, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		for (final Body body : asleep) {
			body.setAwake(false);
		}
		this.mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		for (int i = 0; i < this.mPhysicsConnectorManager.size(); i++) {
			this.mPhysicsConnectorManager.get(i).onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}

	public PhysicsConnectorManager getPhysicsConnectorManager() {
		return this.mPhysicsConnectorManager;
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectorManager.add(pPhysicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectorManager.remove(pPhysicsConnector);
	}

	public void clearPhysicsConnectors() {
		this.mPhysicsConnectorManager.clear();
	}

	public Body createBody(final BodyDef pBodyDef) {
		return this.mWorld.createBody(pBodyDef);
	}

	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody);
	}

	public Joint createJoint(final JointDef pJointDef) {
		return this.mWorld.createJoint(pJointDef);
	}

	public void clearForces() {
		this.mWorld.clearForces();
	}

	public List<Contact> getContactList() {
		final List<Contact> contacts = new ArrayList<Contact>();
		for (final Contact contact : this.mWorld.getContactList()) {
			contacts.add(contact);
		}
		return contacts;
	}
}

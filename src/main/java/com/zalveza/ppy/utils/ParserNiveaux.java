/*
 * Loads one level from an XML asset and turns it into sprites with Box2D bodies stored in a
 * Niveau. creerTextureRegions must run first because it fills the static TextureRegion fields that
 * every creation helper reads. parserXmlNiveau registers SAX callbacks on a LevelLoader. These
 * collect entity attributes into parallel lists and joint endpoints into niveau.id1/id2. After
 * loading, it picks a sprite factory and a body shape for each entity by its name, records the
 * start state, and links the joints by list index. The custom body builders work out polygon
 * vertices in meters from each sprite's scaled size.
 */
package com.zalveza.ppy.utils;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalveza.ppy.metier.Animal;
import com.zalveza.ppy.metier.AnimalNoir;
import com.zalveza.ppy.metier.JointCustom;
import com.zalveza.ppy.metier.Mouton;
import com.zalveza.ppy.metier.Niveau;
import com.zalveza.ppy.metier.SpriteCustom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.anddev.andengine.extension.physics.box2d.util.triangulation.EarClippingTriangulator;
import org.anddev.andengine.extension.physics.box2d.util.triangulation.ITriangulationAlgoritm;
import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.level.LevelLoader.IEntityLoader;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

/**
 * Holds only static members, so the textures and fixture definitions set here are shared by every
 * level parsed in the process.
 */
public class ParserNiveaux {

	/**
	 * ----------------------------------------- ATTRIBUTS ------------------------------------------------
	 */

	// Physic world
	public static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.5f, 0f, 1f);
	/**
	 * PhysicsFactory.createFixtureDef takes density, elasticity and friction. Every animal body
	 * (mouton, loup and the black variants) gets density 0.7, no bounce and friction 1.
	 */
	public static final FixtureDef FIXTURE_MOUTON = PhysicsFactory.createFixtureDef(0.7f, 0f, 1f);
	/**
	 * Each FixtureDef is one shared instance, so changing a field here changes every body created
	 * with it afterwards.
	 */
	private static final FixtureDef FIXTURE_METAL = PhysicsFactory.createFixtureDef(0.4f, 0f, 0.4f);
	/**
	 * Same friction as FIXTURE_METAL but density 1 instead of 0.4, so a piece of the same size is
	 * 2.5 times heavier.
	 */
	private static final FixtureDef FIXTURE_METAL_LOURD = PhysicsFactory.createFixtureDef(1f, 0f, 0.4f);
	/**
	 * Friction 0.1 is the lowest of these definitions, so pieces using it slide the most.
	 */
	private static final FixtureDef FIXTURE_ICE = PhysicsFactory.createFixtureDef(1f, 0f, 0.1f);
	private static final FixtureDef FIXTURE_NORMAL = PhysicsFactory.createFixtureDef(0.8f, 0f, 0.3f);
	/**
	 * Used only by createPlatformBody for the PLATFORM entity.
	 */
	private static final FixtureDef FIXTURE_PLATFORM = PhysicsFactory.createFixtureDef(0.5f, 0f, 0.3f);;

	// Textures
	public static TextureRegion moutonTR;
	/**
	 * These fields stay null until creerTextureRegions has run. A sprite built before that call
	 * would get a null region.
	 */
	public static TextureRegion moutonNoirCercleTR, moutonNoirCarreTR;
	public static TextureRegion loupNoirCercleTR, loupNoirCarreTR;
	public static TextureRegion mouton_teteTR, sheepo_teteTR;
	public static TextureRegion loupTR, loup_teteTR, loup_sheepo_teteTR;
	public static TextureRegion socle1TR, socle2TR, socle3TR;
	public static TextureRegion socle1_neigeTR, socle2_neigeTR, socle3_neigeTR;
	public static TextureRegion normal_petitcubeTR;
	public static TextureRegion indestructible_petitcubeTR;
	public static TextureRegion normal_groscubeTR;
	public static TextureRegion normal_rectangleTR;
	public static TextureRegion indestructible_rectangleTR;
	public static TextureRegion normal_petitcercleTR;
	public static TextureRegion indestructible_grandcercleTR;
	public static TextureRegion normal_croixTR;
	public static TextureRegion normal_triangleTR;
	public static TextureRegion normal_platformTR;
	public static TextureRegion platformTR;
	public static TextureRegion platform_neigeTR;
	public static TextureRegion tnt_petitTR;
	public static TextureRegion ice_grandrectangleTR;
	public static TextureRegion jointBarreTR;
	public static TextureRegion jointExtremiteTR;
	
	/**
	 * Passed to each Mouton by creerMouton as its two mouth sprites.
	 */
	public static TextureRegion mouton_bouche1TR;
	public static TextureRegion mouton_bouche2TR;

	// Constantes liées aux éléments du niveau
	private static final String TAG_LEVEL = "level";
	/**
	 * Element and attribute names matched against the level XML. Spellings such as
	 * "baseentytylist" and "entyty1id" must match the files exactly, or the loader will not see
	 * those elements and attributes.
	 */
	private static final String TAG_BASE_ENTITY_LIST = "baseentytylist";
	private static final String TAG_ENTITY = "entity";
	private static final String TAG_ENTITY_ID = "id";
	private static final String TAG_ENTITY_X = "x";
	private static final String TAG_ENTITY_Y = "y";
	private static final String TAG_ENTITY_ATTRIBUTE_NAME = "name";
	private static final String TAG_ENTITY_ATTRIBUTE_ANGLE = "angle";
	private static final String TAG_JOINTS_LIST = "jointslist";
	private static final String TAG_JOINT = "joint";
	private static final String TAG_ENTYTY1_ID = "entyty1id";
	private static final String TAG_ENTYTY2_ID = "entity2id";
	private static final String TAG_ANCHOR1 = "anchor1";
	private static final String TAG_ANCHOR2 = "anchor2";
	/**
	 * Compared with equals in parserXmlNiveau. Any entity name not listed here makes parsing
	 * throw.
	 */
	private static final String MOUTON = "mouton"; // Noms correspondants au "name" dans les entity du fichier XML
	private static final String LOUP = "loup";
	private static final String PLATFORM = "platform";
	private static final String SOCLE1 = "socle1";
	private static final String SOCLE2 = "socle2";
	private static final String SOCLE3 = "socle3";
	private static final String MOUTONNOIR_PENTAGONE = "moutonNoir-pentagone";
	private static final String MOUTONNOIR_CERCLE = "moutonNoir-cercle";
	private static final String LOUPNOIR_PENTAGONE = "loupNoir-pentagone";
	private static final String LOUPNOIR_CERCLE = "loupNoir-cercle";
	private static final String NORMAL_PETITCUBE = "normal_petitcube";
	private static final String INDESTRUCTIBLE_PETITCUBE = "indestructible_petitcube";
	private static final String INDESTRUCTIBLE_PETITCUBELOURD = "indestructible_petitcubelourd";
	private static final String NORMAL_GROSCUBE = "normal_groscube";
	private static final String NORMAL_RECTANGLE = "normal_rectangle";
	private static final String INDESTRUCTIBLE_RECTANGLE = "indestructible_rectangle";
	private static final String NORMAL_PETITCERCLE = "normal_petitcercle";
	private static final String INDESTRUCTIBLE_GRANDCERCLE = "indestructible_grandcercle";
	private static final String NORMAL_CROIX = "normal_croix";
	private static final String NORMAL_CROIX_SOMBRE = "normal_croix_sombre";
	private static final String NORMAL_TRIANGLE = "normal_triangle";
	private static final String NORMAL_PLATFORM = "normal_platform";
	private static final String TNT_PETIT = "tnt_petit";
	private static final String ICE_GRANDRECTANGLE = "ice_grandrectangle";

	/**
	 * Base asset folder for levels. The file name is indice + 1 plus ".xml", so indice 0 loads
	 * level/1.xml.
	 */
	private static final String PATH_LEVEL = "level/";

	/**
	 * Added to a platform's y after centering, moving it 3 pixels from its centered position.
	 */
	private static final float CORRECTIF_PLATFORM_Y = 3.0f;
	/**
	 * Added to an unrotated socle's y after centering. A socle with any non-zero angle gets no
	 * offset.
	 */
	private static final int CORRECTIF_SOCLE_Y = 80;

	/** Type des sprites */
	public static final int TYPE_STANDARD = 0;
	/**
	 * Type codes passed to the sprite constructors. creerJoints replaces a sprite's type with
	 * TYPE_JOINT when a joint starts from it.
	 */
	public static final int TYPE_MOUTON = 1;
	public static final int TYPE_MOUTON_NOIR = 2;
	public static final int TYPE_LOUP = 3;
	public static final int TYPE_LOUP_NOIR = 4;
	public static final int TYPE_TNT = 5;
	public static final int TYPE_ICE = 6;
	public static final int TYPE_JOINT = 7;

	/**
	 * ----------------------------------------- METHODES ------------------------------------------------
	 */

	/**
	 * Crée les TextureRegions de toute pièce
	 */
	public static void creerTextureRegions(Context pContext, final Engine pEngine, final Textures textures) {

		// Each region is fetched by its asset key from the Textures lookup.
		moutonTR = textures.get("mouton");
		moutonNoirCercleTR = textures.get("mouton_noir_cercle");
		moutonNoirCarreTR = textures.get("mouton_noir_carre");
		loupNoirCercleTR = textures.get("loup_noir_cercle");
		loupNoirCarreTR = textures.get("loup_noir_carre");
		mouton_teteTR = textures.get("mouton_tete");
		sheepo_teteTR = textures.get("sheepo_tete");
		// loupTR is read with the same "mouton" key as moutonTR, so both animals share a body
		// region and differ by the head sprite that creerLoup and creerMouton attach.
		loupTR = textures.get("mouton");
		loup_teteTR = textures.get("loup_tete");
		loup_sheepo_teteTR = textures.get("loup_sheepo_tete");

		socle1TR = textures.get("socle1");
		socle2TR = textures.get("socle2");
		socle3TR = textures.get("socle3");

		// Snow variants, picked instead of the plain socles when the level's scenery value is 5 or
		// more.
		socle1_neigeTR = textures.get("socle1_neige");
		socle2_neigeTR = textures.get("socle2_neige");
		socle3_neigeTR = textures.get("socle3_neige");

		normal_petitcubeTR = textures.get("normal_petitcube");
		indestructible_petitcubeTR = textures.get("indestructible_petitcube");
		normal_groscubeTR = textures.get("normal_groscube");
		normal_rectangleTR = textures.get("normal_rectangle");
		indestructible_rectangleTR = textures.get("indestructible_rectangle");
		normal_petitcercleTR = textures.get("normal_petitcercle");
		indestructible_grandcercleTR = textures.get("indestructible_grandcercle");
		normal_croixTR = textures.get("normal_croix");
		normal_triangleTR = textures.get("normal_triangle");
		normal_platformTR = textures.get("normal_platform");
		platformTR = textures.get("platform");
		platform_neigeTR = textures.get("platform_neige");
		tnt_petitTR = textures.get("tnt_petit");
		ice_grandrectangleTR = textures.get("ice_grandrectangle");
		
		// creerJoints uses one bar sprite and two end sprites built from these regions for each
		// joint.
		jointBarreTR = textures.get("joint_barre");
		jointExtremiteTR = textures.get("joint_extremite");
		
		mouton_bouche1TR = textures.get("mouton_bouche1");
		mouton_bouche2TR = textures.get("mouton_bouche2");
	}

	/**
	 * Parser les positions et les donner aux classes appropriées
	 */
	public static Niveau parserXmlNiveau(Context pContext, int indice, final Niveau niveau) {

		// Les ArrayList qui vont contenir les valeurs dont on aura besoin
		final List<Integer> positionsX = new ArrayList<Integer>();
		// Parallel lists: the entity callback appends exactly one value to each of ids,
		// positionsX, positionsY, names and rotations, so index i in all five describes the same
		// entity.
		final List<Integer> positionsY = new ArrayList<Integer>();
		final List<String> names = new ArrayList<String>();
		final List<Integer> rotations = new ArrayList<Integer>();
		final List<Integer> ids = new ArrayList<Integer>();
		// Filled by the anchor1/anchor2 callbacks. Entry j belongs to joint j only if the XML
		// lists one anchor1 and one anchor2 per joint, in joint order.
		final List<Float> anchorX1 = new ArrayList<Float>();
		final List<Float> anchorX2 = new ArrayList<Float>();
		final List<Float> anchorY1 = new ArrayList<Float>();
		final List<Float> anchorY2 = new ArrayList<Float>();

		/* Extraire les informations des xml. */
		final LevelLoader levelLoader = new LevelLoader();
		// loadLevelFromAsset resolves the file name below against this folder.
		levelLoader.setAssetBasePath(PATH_LEVEL);

		// The level, list and joint-list container elements carry nothing this parser reads, so
		// their callbacks do nothing.
		levelLoader.registerEntityLoader(TAG_LEVEL, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
			}
		});

		levelLoader.registerEntityLoader(TAG_BASE_ENTITY_LIST, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
			}
		});

		levelLoader.registerEntityLoader(TAG_ENTITY, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				// Each OrThrow helper throws if the attribute is missing. Coordinates are
				// multiplied by 10 and truncated toward zero. For example, x = 12.37 becomes
				// 123.7, stored as 123.
				ids.add(Integer.valueOf(SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ID)));
				positionsX.add(Integer.valueOf((int) (SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_X) * 10)));
				positionsY.add(Integer.valueOf((int) (SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_Y) * 10)));
				names.add(SAXUtils.getAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_NAME));
				// The angle is truncated to whole degrees, so 45.9 is kept as 45.
				rotations.add(Integer.valueOf((int) SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_ANGLE)));
			}
		});
		levelLoader.registerEntityLoader(TAG_JOINTS_LIST, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
			}
		});
		levelLoader.registerEntityLoader(TAG_JOINT, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				// Joint ids go straight onto niveau rather than into a local list. They are used
				// later as positions in niveau.sprites, not looked up by entity id.
				niveau.id1.add(Integer.valueOf(SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTYTY1_ID)));
				niveau.id2.add(Integer.valueOf(SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTYTY2_ID)));
			}
		});
		levelLoader.registerEntityLoader(TAG_ANCHOR1, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				// Anchors get the same ×10 scaling as entity positions but keep their fraction,
				// since they stay Float.
				anchorX1.add(Float.valueOf(SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_X) * 10));
				anchorY1.add(Float.valueOf(SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_Y) * 10));
			}
		});
		levelLoader.registerEntityLoader(TAG_ANCHOR2, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				anchorX2.add(Float.valueOf(SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_X) * 10));
				anchorY2.add(Float.valueOf(SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_Y) * 10));
			}
		});
		try {
			// For indice 2 this loads level/3.xml. An IOException is only logged, so the lists
			// keep whatever was collected, possibly nothing. The loops below then build little or
			// nothing, and the Niveau is still returned.
			levelLoader.loadLevelFromAsset(pContext, (indice + 1) + ".xml");
		} catch (final IOException e) {
			Debug.e(e);
		}

		for (int i = 0; i < names.size(); i++) {

			final String pType = names.get(i);
			// Positions are stored as ints in tenths of XML units and widened back to float for
			// the sprite constructors.
			final float pX = positionsX.get(i).intValue();
			final float pY = positionsY.get(i).intValue();
			final float pRotation = rotations.get(i).intValue();
			// Dynamic by default. Only the socle, normal_platform and platform branches switch to
			// StaticBody before the body is built.
			BodyType bodyType = BodyType.DynamicBody;
			SpriteCustom sprite = null;

			// Each branch builds the sprite first and then its body, because the body builders
			// read the sprite's scaled size and position.
			if (pType.equals(MOUTON)) {
				sprite = creerMouton(niveau, pX, pY);
				sprite.body = createMoutonBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(LOUP)) {
				sprite = creerLoup(niveau, pX, pY);
				sprite.body = createMoutonBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(MOUTONNOIR_PENTAGONE)) {
				sprite = creerMoutonNoirCarre(niveau, pX, pY, niveau.monde);
				// creerMoutonNoirCarre has already given its inner sprite a circle body. This adds
				// a box polygon body to the outer sprite it returns.
				sprite.body = createMoutonNoirCarreBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(LOUPNOIR_PENTAGONE)) {
				sprite = creerLoupNoirCarre(niveau, pX, pY, niveau.monde);
				// createBoxBody fits a rectangle to the sprite's scaled bounds.
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(MOUTONNOIR_CERCLE)) {
				sprite = creerMoutonNoirCercle(niveau, pX, pY, niveau.monde);
				sprite.body = PhysicsFactory.createCircleBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(LOUPNOIR_CERCLE)) {
				sprite = creerLoupNoirCercle(niveau, pX, pY, niveau.monde);
				sprite.body = PhysicsFactory.createCircleBody(niveau.monde, sprite, bodyType, FIXTURE_MOUTON);

			} else if (pType.equals(SOCLE1)) {
				// Scenery values below 5 use the plain socle textures, and 5 and above use the
				// _neige ones. The platform branch uses the same rule. scenery is keyed by the
				// 1-based level number, niveau.indice + 1.
				if (ParserCarte.scenery.get(niveau.indice + 1) < 5) {
					// 120 by 200 is the socle1 size. The rotation is passed only to decide the
					// vertical offset.
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 120, 200, socle1TR, pRotation);
				} else {
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 120, 200, socle1_neigeTR, pRotation);
				}
				// Socles never move, and createSocleBody narrows their collision box to less than
				// the drawn width.
				bodyType = BodyType.StaticBody;
				sprite.body = createSocleBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(SOCLE2)) {
				if (ParserCarte.scenery.get(niveau.indice + 1) < 5) {
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 167, 200, socle2TR, pRotation);
				} else {
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 167, 200, socle2_neigeTR, pRotation);
				}
				bodyType = BodyType.StaticBody;
				sprite.body = createSocleBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(SOCLE3)) {
				if (ParserCarte.scenery.get(niveau.indice + 1) < 5) {
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 235, 200, socle3TR, pRotation);
				} else {
					sprite = creerEtPositionnerSocle(niveau, pX, pY, 235, 200, socle3_neigeTR, pRotation);
				}
				bodyType = BodyType.StaticBody;
				sprite.body = createSocleBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(NORMAL_PETITCUBE)) {
				// The final true is passed as the touchable flag; indestructible pieces below pass
				// false.
				sprite = creerElement(pX, pY, 30, 30, normal_petitcubeTR, true);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_NORMAL);

			} else if (pType.equals(INDESTRUCTIBLE_PETITCUBE)) {
				sprite = creerElement(pX, pY, 30, 30, indestructible_petitcubeTR, false);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL);

			} else if (pType.equals(INDESTRUCTIBLE_PETITCUBELOURD)) {
				sprite = creerElement(pX, pY, 30, 30, indestructible_petitcubeTR, false);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL_LOURD);

			} else if (pType.equals(NORMAL_GROSCUBE)) {
				sprite = creerElement(pX, pY, 50, 50, normal_groscubeTR, true);
				// The big cube is given the heavy metal fixture, not FIXTURE_NORMAL like the small
				// cube.
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL_LOURD);

			} else if (pType.equals(NORMAL_RECTANGLE)) {
				sprite = creerElement(pX, pY, 120, 30, normal_rectangleTR, true);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL);

			} else if (pType.equals(INDESTRUCTIBLE_RECTANGLE)) {
				sprite = creerElement(pX, pY, 90, 15, indestructible_rectangleTR, false);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL);

			} else if (pType.equals(NORMAL_PETITCERCLE)) {
				sprite = creerElement(pX, pY, 30, 30, normal_petitcercleTR, true);
				// createCircleBody sizes the circle from the sprite's scaled size.
				sprite.body = PhysicsFactory.createCircleBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(INDESTRUCTIBLE_GRANDCERCLE)) {
				sprite = creerElement(pX, pY, 47, 47, indestructible_grandcercleTR, false);
				sprite.body = PhysicsFactory.createCircleBody(niveau.monde, sprite, bodyType, FIXTURE_METAL_LOURD);

			} else if (pType.equals(NORMAL_CROIX)) {
				// This overload takes the width and height from the texture region itself.
				sprite = creerElement(pX, pY, normal_croixTR, true);
				sprite.body = createCroixBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(NORMAL_CROIX_SOMBRE)) {
				// Same texture and cross body as NORMAL_CROIX; only the name differs.
				sprite = creerElement(pX, pY, normal_croixTR, true);
				sprite.body = createCroixBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(NORMAL_TRIANGLE)) {
				sprite = creerElement(pX, pY, 36, 30, normal_triangleTR, true);
				// The 36 by 30 sprite gets a three-vertex body from createTriangleBody.
				sprite.body = createTriangleBody(niveau.monde, sprite, bodyType, FIXTURE_NORMAL);

			} else if (pType.equals(NORMAL_PLATFORM)) {
				// Sized from normal_platformTR and made static.
				sprite = creerElement(pX, pY, normal_platformTR, true);
				bodyType = BodyType.StaticBody;
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_DEF);

			} else if (pType.equals(PLATFORM)) {
				if (ParserCarte.scenery.get(niveau.indice + 1) < 5) {
					// 92 by 25, placed with the CORRECTIF_PLATFORM_Y offset by creerPlatform.
					sprite = creerPlatform(pX, pY, 92, 25, platformTR);
				} else {
					sprite = creerPlatform(pX, pY, 92, 25, platform_neigeTR);
				}
				bodyType = BodyType.StaticBody;
				sprite.body = createPlatformBody(niveau.monde, sprite, bodyType, FIXTURE_PLATFORM);

			} else if (pType.equals(TNT_PETIT)) {
				sprite = creerElement(pX, pY, 30, 30, tnt_petitTR, true, TYPE_TNT);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_METAL);

			} else if (pType.equals(ICE_GRANDRECTANGLE)) {
				// Cuts a 90 by 30 region from the same texture, starting 32 pixels below the top
				// of ice_grandrectangleTR, and draws the sprite with that region.
				final TextureRegion tr = TextureRegionFactory.extractFromTexture(ice_grandrectangleTR.getTexture(),
						ice_grandrectangleTR.getTexturePositionX(), ice_grandrectangleTR.getTexturePositionY() + 32, 90, 30);
				sprite = creerElement(pX, pY, 90, 30, tr, true, TYPE_ICE);
				sprite.body = PhysicsFactory.createBoxBody(niveau.monde, sprite, bodyType, FIXTURE_ICE);
				// The ice flag is set in addition to TYPE_ICE. creerJoints relies on the flag once
				// it replaces the type with TYPE_JOINT.
				sprite.ice = true;

			} else {
				// An unknown name aborts the whole parse with no message. Sprites from earlier
				// entities stay in niveau.sprites, and joints are not built.
				throw new IllegalArgumentException();
			}

			// Keeps the XML id on the sprite. Joint lookups still go by list position, not by this
			// value.
			sprite.id = ids.get(i);
			// Captured after centering, so these hold the top-left corner rather than the XML
			// coordinates.
			sprite.xInitial = sprite.getX();
			sprite.yInitial = sprite.getY();
			// cpy stores an independent vector, so later movement of the body leaves the recorded
			// start position unchanged.
			sprite.positionInitiale = sprite.body.getPosition().cpy();
			// Degrees to radians: 90 becomes about 1.5708. This method only records the value; it
			// does not rotate the sprite or body.
			sprite.rotationInitiale = (float) (pRotation * Math.PI / 180);
			// Sprites are appended in the order the entities appear in the XML, and creerJoints
			// indexes into this list by that order.
			niveau.sprites.add(sprite);
		}

		// One joint per id1 entry. Each anchor list needs at least as many entries, or get throws
		// IndexOutOfBoundsException.
		for (int j = 0; j < niveau.id1.size(); j++) {
			creerJoints(j, niveau, anchorX1.get(j), anchorX2.get(j), anchorY1.get(j), anchorY2.get(j));
		}

		return niveau;
	}

	/**
	 * Creer les joints
	 */
	private static void creerJoints(int j, Niveau niveau, Float anchorX1, Float anchorX2, Float anchorY1, Float anchorY2) {

		// The joint ids are used as list positions. They only line up if the XML ids run 0, 1, 2…
		// in entity order and niveau.sprites was empty before parsing. For example, id 3 must be
		// the fourth entity.
		SpriteCustom spriteDepart = niveau.sprites.get(niveau.id1.get(j));
		SpriteCustom spriteArrivee = niveau.sprites.get(niveau.id2.get(j));
		
		// The joint is owned by the start sprite and keeps a reference to the end sprite and both
		// anchors. Its three decoration sprites are created at the origin.
		spriteDepart.joints.add(new JointCustom(new Sprite(0f, 0f, jointBarreTR), new Sprite(0f, 0f, jointExtremiteTR), new Sprite(0f, 0f, jointExtremiteTR), spriteArrivee, anchorX1, anchorX2, anchorY1, anchorY2));

		// Must run before the type is replaced. Otherwise the ice origin of the start sprite would
		// be lost.
		if (spriteDepart.type == ParserNiveaux.TYPE_ICE) {
			spriteDepart.ice = true;
		}

		// A sprite that starts several joints gets one JointCustom per joint but keeps the single
		// TYPE_JOINT type.
		spriteDepart.type = ParserNiveaux.TYPE_JOINT;

	}

	/**
	 * Builds two AnimalNoir at the same center. The inner one uses moutonNoirCarreTR at scale 0.9
	 * with a square polygon body. The returned one uses moutonNoirCercleTR at scale 0.85 and
	 * receives the inner sprite as its last argument. The parser then gives the returned sprite a
	 * circle body.
	 */
	private static AnimalNoir creerMoutonNoirCercle(Niveau niveau, float pX, float pY, PhysicsWorld pWorld) {

		AnimalNoir sprite = new AnimalNoir(pX, pY, moutonNoirCarreTR, true, TYPE_MOUTON_NOIR, new Sprite(0f, 0f, sheepo_teteTR), null);
		// Centering uses the size before setScale, since the scale is applied only on the next
		// line.
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		sprite.setScale(0.9f);
		// The inner body is built after setScale, so its square follows the 0.9-scaled size.
		sprite.body = createMoutonNoirCarreBody(pWorld, sprite, BodyType.DynamicBody, FIXTURE_MOUTON);

		AnimalNoir pentagone = new AnimalNoir(pX, pY, moutonNoirCercleTR, true, TYPE_MOUTON_NOIR, new Sprite(0f, 0f, sheepo_teteTR), sprite);
		pentagone.setPosition(pX - pentagone.getWidthScaled() / 2, pY - pentagone.getHeightScaled() / 2);
		pentagone.setScale(0.85f);

		return pentagone;
	}

	/**
	 * Mirror of creerMoutonNoirCercle with the regions and scales swapped. The inner sprite uses
	 * the cercle region at 0.85 with a circle body, and the returned one uses the carre region at
	 * 0.9.
	 */
	private static AnimalNoir creerMoutonNoirCarre(Niveau niveau, float pX, float pY, PhysicsWorld pWorld) {

		AnimalNoir sprite = new AnimalNoir(pX, pY, moutonNoirCercleTR, true, TYPE_MOUTON_NOIR, new Sprite(0f, 0f, sheepo_teteTR), null);
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		sprite.setScale(0.85f);
		sprite.body = PhysicsFactory.createCircleBody(pWorld, sprite, BodyType.DynamicBody, FIXTURE_MOUTON);

		AnimalNoir pentagone = new AnimalNoir(pX, pY, moutonNoirCarreTR, true, TYPE_MOUTON_NOIR, new Sprite(0f, 0f, sheepo_teteTR), sprite);
		pentagone.setPosition(pX - pentagone.getWidthScaled() / 2, pY - pentagone.getHeightScaled() / 2);
		pentagone.setScale(0.9f);

		return pentagone;
	}

	/**
	 * Wolf counterpart of creerMoutonNoirCercle using the loup regions and TYPE_LOUP_NOIR. Here
	 * the inner sprite gets a circle body, not a square one.
	 */
	private static AnimalNoir creerLoupNoirCercle(Niveau niveau, float pX, float pY, PhysicsWorld pWorld) {

		AnimalNoir sprite = new AnimalNoir(pX, pY, loupNoirCarreTR, true, TYPE_LOUP_NOIR, new Sprite(0f, 0f, loup_sheepo_teteTR), null);
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		sprite.setScale(0.9f);
		sprite.body = PhysicsFactory.createCircleBody(pWorld, sprite, BodyType.DynamicBody, FIXTURE_MOUTON);

		AnimalNoir pentagone = new AnimalNoir(pX, pY, loupNoirCercleTR, true, TYPE_LOUP_NOIR, new Sprite(0f, 0f, loup_sheepo_teteTR), sprite);
		pentagone.setPosition(pX - pentagone.getWidthScaled() / 2, pY - pentagone.getHeightScaled() / 2);
		pentagone.setScale(0.85f);

		return pentagone;
	}

	/**
	 * Wolf counterpart of creerMoutonNoirCarre. The inner cercle sprite gets a circle body, and
	 * the parser gives the returned carre sprite a box body.
	 */
	private static AnimalNoir creerLoupNoirCarre(Niveau niveau, float pX, float pY, PhysicsWorld pWorld) {

		AnimalNoir sprite = new AnimalNoir(pX, pY, loupNoirCercleTR, true, TYPE_LOUP_NOIR, new Sprite(0f, 0f, loup_sheepo_teteTR), null);
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		sprite.setScale(0.85f);
		sprite.body = PhysicsFactory.createCircleBody(pWorld, sprite, BodyType.DynamicBody, FIXTURE_MOUTON);

		AnimalNoir pentagone = new AnimalNoir(pX, pY, loupNoirCarreTR, true, TYPE_LOUP_NOIR, new Sprite(0f, 0f, loup_sheepo_teteTR), sprite);
		pentagone.setPosition(pX - pentagone.getWidthScaled() / 2, pY - pentagone.getHeightScaled() / 2);
		pentagone.setScale(0.9f);

		return pentagone;
	}

	/**
	 * Pour les formes (autres que mouton, loup). Taille en fonction de la TextureRegion.
	 * 
	 * Creer et donner une position au sprite
	 */
	private static SpriteCustom creerElement(float pX, float pY, TextureRegion pTextureRegion, boolean pTouchable) {
		// Suits shapes whose drawn size equals their texture region, such as the cross and
		// normal_platform.
		return creerElement(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pTouchable);
	}

	private static SpriteCustom creerElement(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable) {

		SpriteCustom sprite = new SpriteCustom(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, true);
		// Moves the top-left corner so the sprite is centered on (pX, pY). For example, a 30×30
		// cube at (100, 200) ends up at (85, 185).
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		return sprite;
	}

	private static SpriteCustom creerElement(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, boolean pTouchable,
			int pType) {

		// Same as the overload above but forwards a type code, used for TNT and ice.
		SpriteCustom sprite = new SpriteCustom(pX, pY, pWidth, pHeight, pTextureRegion, pTouchable, true, pType);
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		return sprite;
	}

	/**
	 * Platform : non touchable
	 */
	private static SpriteCustom creerPlatform(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {

		// Both flags are false, unlike creerElement, which passes the touchable value and true.
		SpriteCustom sprite = new SpriteCustom(pX, pY, pWidth, pHeight, pTextureRegion, false, false);
		// For a 92×25 platform at (300, 400), the top-left corner becomes (254, 387.5 + 3) = (254,
		// 390.5).
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2 + CORRECTIF_PLATFORM_Y);
		return sprite;
	}

	/**
	 * Créer et donner une position LE SOCLE
	 */
	private static SpriteCustom creerEtPositionnerSocle(Niveau niveau, float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, float pRotation) {
		SpriteCustom sprite = new SpriteCustom(pX, pY, pWidth, pHeight, pTextureRegion, false, false);
		
		float correctif = CORRECTIF_SOCLE_Y;
		// Any non-zero angle, even 1 degree, removes the offset.
		if (pRotation != 0) {
			correctif = 0;
		}
		// Example for socle1 (120×200) at (200, 500): unrotated gives (140, 400 + 80) = (140,
		// 480), and rotated gives (140, 400).
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2 + correctif);
		// Socles are also kept in their own list on the Niveau, in addition to niveau.sprites,
		// which the parser adds them to later.
		niveau.soclesSprites.add(sprite);
		return sprite;
	}

	/**
	 * Créer et donner une position LE MOUTON
	 */
	private static Mouton creerMouton(Niveau niveau, float pX, float pY) {

		// 67 by 61 and not touchable, with a head sprite and two mouth sprites built from the
		// static regions.
		Mouton pentagone = new Mouton(pX, pY, 67, 61, moutonTR, false, TYPE_MOUTON, new Sprite(0f, 0f, mouton_teteTR), new Sprite(0f, 0f, mouton_bouche1TR), new Sprite(0f, 0f, mouton_bouche2TR));
		pentagone.setPosition(pX - pentagone.getWidthScaled() / 2, pY - pentagone.getHeightScaled() / 2);
		// Scaling happens before the parser calls createMoutonBody, so the body follows the scaled
		// size of 53.6 by 48.8.
		pentagone.setScale(0.8f);

		return pentagone;
	}

	/**
	 * Créer et donner une position LE LOUP
	 */
	private static Animal creerLoup(Niveau niveau, float pX, float pY) {

		// Same size, scale and centering as the mouton, but with a single head sprite and no mouth
		// sprites.
		Animal sprite = new Animal(pX, pY, 67, 61, loupTR, false, TYPE_LOUP, new Sprite(0f, 0f, loup_teteTR));
		sprite.setPosition(pX - sprite.getWidthScaled() / 2, pY - sprite.getHeightScaled() / 2);
		sprite.setScale(0.8f);

		return sprite;
	}

	/**
	 * Créer de toute pièce le body du mouton
	 */
	public static Body createMoutonBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// Half sizes are taken after trimming 1 pixel and then converted to meters. For the
		// 0.8-scaled mouton, this gives 26.3 by 23.9 pixels before conversion.
		final float halfWidth = (pShape.getWidthScaled() - 1) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled() - 1) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		// The shoulder vertices sit 20 pixels in from the top edge, and the bottom corners 12
		// pixels in from each side.
		final float top = -halfHeight + 20f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float left = -halfWidth + 12f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		// Pentagon traced from the top center. For the mouton, in pixels: (0, -23.9), (26.3,
		// -3.9), (14.3, 23.9), (-14.3, 23.9), (-26.3, -3.9).
		final Vector2[] vertices = { new Vector2(0.0f, -halfHeight), new Vector2(halfWidth, top),
				new Vector2(-left, halfHeight), new Vector2(left, halfHeight), new Vector2(-halfWidth, top) };

		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

	/**
	 * Créer de toute pièce le body du mouton noir
	 */
	public static Body createMoutonNoirCarreBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// A rectangle 5 pixels smaller than the scaled sprite in each direction, 2.5 per side. A
		// 60-pixel-wide shape gets a 27.5-pixel half width.
		final float halfWidth = (pShape.getWidthScaled() - 5) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled() - 5) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		final Vector2[] vertices = { new Vector2(-halfWidth, -halfHeight), new Vector2(halfWidth, -halfHeight),
				new Vector2(halfWidth, halfHeight), new Vector2(-halfWidth, halfHeight) };

		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

	/**
	 * Créer de toute pièce le body du socle
	 */
	private static Body createSocleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// Full width is kept and only the height loses 1 pixel. The 17-pixel inset below then
		// narrows the box.
		final float halfWidth = (pShape.getWidthScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled() - 1) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		// For socle1 (120 wide), the half width is 60 px, so left is -43 px and the collision box
		// is 86 px wide, centered.
		final float left = -halfWidth + 17f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float right = -left;

		final Vector2[] vertices = { new Vector2(left, -halfHeight), new Vector2(right, -halfHeight),
				new Vector2(right, halfHeight), new Vector2(left, halfHeight) };

		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

	/**
	 * Créer de toute pièce le body d'un triangle
	 */
	private static Body createTriangleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// No trimming: the triangle spans the full scaled box.
		final float halfWidth = (pShape.getWidthScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		// Adding 0 leaves left equal to -halfWidth.
		final float left = -halfWidth + 0 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float top = +halfHeight;

		// Apex at the center of the -y edge, base along the +y edge. The 36×30 triangle gives (0,
		// -15), (18, 15), (-18, 15) in pixels.
		final Vector2[] vertices = { new Vector2(0f, -halfHeight), new Vector2(halfWidth, top),
				new Vector2(left, top) };

		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

	/**
	 * Créer de toute pièce le body d'une platform
	 */
	private static Body createPlatformBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// Full scaled width and height before the edge adjustment below.
		final float halfWidth = (pShape.getWidthScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		final float left = -halfWidth;
		// Pulls the +y edge in by 5 pixels. A 92×25 platform spans x from -46 to 46 and y from
		// -12.5 to 7.5 pixels.
		final float top = +halfHeight - 5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		final Vector2[] vertices = { new Vector2(left, -halfHeight), new Vector2(-left, -halfHeight), new Vector2(-left, top),
				new Vector2(left, top) };

		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef);
	}

	/**
	 * Créer de toute pièce le body d'une croix (MULTITRIANGLES)
	 */
	private static Body createCroixBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		// left and away sit 16 pixels inside the edges. They mark where the vertical and
		// horizontal bars of the cross begin.
		final float halfWidth = (pShape.getWidthScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float halfHeight = (pShape.getHeightScaled()) * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float left = -halfWidth + 16f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float away = -halfHeight + 16f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

		// Twelve points trace the cross outline one arm after another. For a 64×64 region, the
		// bars run from -16 to 16 pixels across the center.
		final List<Vector2> vertices = new ArrayList<Vector2>();
		vertices.add(new Vector2(-left, -halfHeight));
		vertices.add(new Vector2(-left, away));
		vertices.add(new Vector2(halfWidth, away));
		vertices.add(new Vector2(halfWidth, -away));
		vertices.add(new Vector2(-left, -away));
		vertices.add(new Vector2(-left, halfHeight));
		vertices.add(new Vector2(left, halfHeight));
		vertices.add(new Vector2(left, -away));
		vertices.add(new Vector2(-halfWidth, -away));
		vertices.add(new Vector2(-halfWidth, away));
		vertices.add(new Vector2(left, away));
		vertices.add(new Vector2(left, -halfHeight));

		// The cross is concave and Box2D polygons must be convex, so ear clipping splits the
		// outline into triangles that become separate fixtures of one body.
		final ITriangulationAlgoritm triangulationAlgoritm = new EarClippingTriangulator();
		final List<Vector2> triangles = triangulationAlgoritm.computeTriangles(vertices);
		return PhysicsFactory.createTrianglulatedBody(pPhysicsWorld, pShape, triangles, pBodyType, pFixtureDef);
	}

}

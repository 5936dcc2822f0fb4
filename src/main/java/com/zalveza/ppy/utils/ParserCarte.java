/*
 * Reads each map's XML level file with AndEngine's LevelLoader and appends the attributes of every
 * level to static lists, one entry per level across all maps. initialiser rebuilds the lists with
 * a placeholder 0 at index 0, so global level numbers start at 1, then parses maps 1 to NB_MAPS in
 * order. For each file, the map tag resets the shared counter cptNiveaux and each level tag raises
 * it. After the file is read, the count is stored for that map and added to a running total of
 * earlier levels.
 */
package com.zalveza.ppy.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

/**
 * Lit les fichiers XML des cartes (via {@link LevelLoader}) et remplit les listes des niveaux.
 */

public class ParserCarte {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG_MAP = "map";
    private static final String TAG_LEVEL = "level";
    /**
     * The map number and ".xml" are appended, so map 3 reads "cartes/carte3.xml".
     */
    private static final String PATH_CARTE = "cartes/carte";
    private static final String TAG_REQUIRED = "requireLevel";
    private static final String ATTRIBUTE_POS_X = "posX";
    private static final String ATTRIBUTE_POS_Y = "posY";
    private static final String ATTRIBUTE_GOLD = "scoreGold";
    private static final String ATTRIBUTE_SILVER = "scoreSilver";
    private static final String ATTRIBUTE_BRONZE = "scoreBronze";
    private static final String ATTRIBUTE_DIFF = "difficulty";
    private static final String ATTRIBUTE_SCENERY = "scenery";
    private static final String ATTRIBUTE_ID = "id";

    /** Decalage pour replacer les drapeaux avec le bon axe */
    private static final int CORRECTIF_Y_DRAPEAUX = 50;

    /**
     * Count of level tags in the file being parsed, shared by the loader callbacks and
     * parserXmlLevels; reset by the map tag and after each file.
     */
    private static int cptNiveaux;
    /**
     * Levels on each map, indexed by map number from 1; index 0 holds a placeholder 0.
     */
    public static ArrayList<Integer> nbNiveauxParCarte;
    /**
     * Levels on all earlier maps, indexed by map number from 1. With 10 and 12 levels on maps 1
     * and 2, it reads 0, 0, 10, 22, so index 2 gives the 10 levels before map 2.
     */
    public static ArrayList<Integer> nbNiveauxPrecedents;
    /**
     * posX through scenery share one index, the global level number from 1, after a 0 placeholder.
     */
    public static ArrayList<Integer> posX;
    public static ArrayList<Integer> posY;
    public static ArrayList<Integer> scoreGold;
    public static ArrayList<Integer> scoreSilver;
    public static ArrayList<Integer> scoreBronze;
    public static ArrayList<Integer> difficulte;
    /**
     * Holds, in file order and after a 0 placeholder, the id of each requireLevel tag.
     */
    public static ArrayList<Integer> requis;
    public static ArrayList<Integer> scenery;

    public static void initialiser(Context pContext) {

        // Lists are replaced rather than cleared, so a second call does not double the data.
        nbNiveauxParCarte = new ArrayList<Integer>();
        nbNiveauxParCarte.add(0);
        nbNiveauxPrecedents = new ArrayList<Integer>();
        nbNiveauxPrecedents.add(0);
        nbNiveauxPrecedents.add(0);
        posX = new ArrayList<Integer>();
        posX.add(0);
        posY = new ArrayList<Integer>();
        posY.add(0);
        scoreGold = new ArrayList<Integer>();
        scoreGold.add(0);
        scoreSilver = new ArrayList<Integer>();
        scoreSilver.add(0);
        scoreBronze = new ArrayList<Integer>();
        scoreBronze.add(0);
        difficulte = new ArrayList<Integer>();
        difficulte.add(0);
        requis = new ArrayList<Integer>();
        requis.add(0);
        scenery = new ArrayList<Integer>();
        scenery.add(0);
        // Maps must be parsed in ascending order because each total in nbNiveauxPrecedents is
        // built from the previous one.
        for (int i = 0; i < Preferences.NB_MAPS; i++) {
            ParserCarte.parserXmlLevels(pContext, i + 1);
        }
    }

    public static void parserXmlLevels(Context pContext, int pCarteEncours) {
        // A new loader is made per map; its callbacks write into the static lists and counter.
        final LevelLoader levelLoader = new LevelLoader();
        // map
        levelLoader.registerEntityLoader(TAG_MAP, new LevelLoader.IEntityLoader() {
            @Override
            public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                ParserCarte.cptNiveaux = 0;
            }
        });

        // les niveaux
        levelLoader.registerEntityLoader(TAG_LEVEL, new LevelLoader.IEntityLoader() {
            @Override
            public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                // Each level tag adds exactly one entry to each of the seven lists below.
                ParserCarte.cptNiveaux += 1;
                posX.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_POS_X));
                // Flags are moved up by the correction, so posY 300 in the file is stored as 250.
                posY.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_POS_Y) - CORRECTIF_Y_DRAPEAUX);
                scoreGold.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_GOLD));
                scoreSilver.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_SILVER));
                scoreBronze.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_BRONZE));
                difficulte.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_DIFF));
                scenery.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_SCENERY));
            }
        });

        levelLoader.registerEntityLoader(TAG_REQUIRED, new LevelLoader.IEntityLoader() {
            @Override
            public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                // requireLevel entries are counted apart from levels and do not change cptNiveaux.
                requis.add(SAXUtils.getIntAttributeOrThrow(pAttributes, ATTRIBUTE_ID));
            }
        });

        try {
            levelLoader.loadLevelFromAsset(pContext, PATH_CARTE + pCarteEncours + ".xml");
            // Totals are recorded only after a successful load; on IOException the map gets no
            // entry here or in nbNiveauxParCarte.
            nbNiveauxPrecedents.add(nbNiveauxPrecedents.get(nbNiveauxPrecedents.size() - 1) + cptNiveaux);
            nbNiveauxParCarte.add(cptNiveaux);
            cptNiveaux = 0;
        } catch (IOException e) {
            Debug.e(e);
        }
    }
}

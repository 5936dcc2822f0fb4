/*
 * Keeps player progress, meaning scores and medals per level, unlocked maps, tutorial flags and
 * challenges, in one Properties file, prefs.dat, in private app storage. Each load re-reads the
 * file into the shared static prop, and each save writes all of prop back, so keys read earlier
 * are kept. Scores, medals and unlocked maps are stored as strings joined with "|", under keys
 * suffixed with SPS.getUID(). initialiserTabs must run first, since it allocates the static arrays
 * that the load and save methods fill.
 */
package com.zalveza.ppy.utils;

import android.content.Context;

import com.zalveza.ppy.saving.MoteurJeu2;
import com.zalveza.ppy.saving.SPS;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Preferences {

    public static final int NB_MAPS = 5;
    /**
     * Arrays are sized NOMBRE_NIVEAUX + 1 so that a level number from 1 to 80 indexes them
     * directly.
     */
    public static final int NOMBRE_NIVEAUX = 80;
    /**
     * Property keys for the two tutorial flags, read into tuto2 and tuto3.
     */
    public static final String TUTO_2 = "niveau5";
    public static final String TUTO_3 = "niveau8";
    /**
     * With gold worth 3 on all 80 levels, the medal sum reaches 240, which saveScoresAndMedals
     * treats as 100% progress.
     */
    public static final int MEDAILLE_BRONZE = 1;
    public static final int MEDAILLE_ARGENT = 2;
    public static final int MEDAILLE_OR = 3;

    private static final String SCORES = "tableau_scores";
    private static final String MEDALS = "tableau_medailles";
    private static final String UNLOCKED_MAPS = "unlocked";
    private static final String CHALLENGES = "challenges";

    private static final String PREFS = "prefs.dat";
    /**
     * Every load merges the file into this table and every save writes all of it, so it works as
     * the in-memory copy of prefs.dat.
     */
    private static Properties prop = new Properties();
    public static int[] scores;
    public static int[] medals;
    public static boolean[] unlockedMaps;
    public static boolean tuto2;
    public static boolean tuto3;

    /**
     * Returns true only for the exact value "true". A missing file gives false; on other read
     * errors it answers from what prop already holds.
     */
    public static boolean loadBoolean(Context pContext, String pKey) {
        FileInputStream fis;
        try {
            fis = pContext.openFileInput(PREFS);
            if (fis == null) {
                return false;
            } else {
                try {
                    prop.load(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("true".equals(prop.getProperty(pKey))) {
            return true;
        }
        return false;
    }

    public static void saveBoolean(Context pContext, String pKey, boolean pValeur) {
        FileOutputStream fos;
        try {
            fos = pContext.openFileOutput(PREFS, Context.MODE_PRIVATE);

            // Concatenation writes "true" or "false", matching the exact check in loadBoolean.
            Preferences.prop.setProperty(pKey, "" + pValeur);

            Preferences.prop.save(fos, null);

            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0" for a missing file, a read error or an absent key, so callers never get null.
     */
    public static String loadString(Context pContexte, String pKey) {

        FileInputStream fis;
        try {
            fis = pContexte.openFileInput(PREFS);
            if (fis == null) {
                return "0";
            } else {
                try {
                    prop.load(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            return "0";
        } catch (IOException e) {
            e.printStackTrace();
            return "0";
        }
        if (prop.getProperty(pKey) == null) {
            return "0";
        }
        return prop.getProperty(pKey);
    }

    /**
     * Writes the whole prop over prefs.dat, not just this key; the stream is closed in finally
     * even if store fails.
     */
    public static void saveString(Context pContexte, String pKey, String pValeur) {
        FileOutputStream fos;
        try {
            fos = pContexte.openFileOutput(PREFS, Context.MODE_PRIVATE);

            Preferences.prop.setProperty(pKey, pValeur);

            try {
                Preferences.prop.store(fos, null);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Charger le score de chaque niveau
     * 
     * @param pContexte
     * @return int[81]
     */
    public static int[] loadScores(Context pContexte) {

        // The pipe is escaped because a bare "|" is regex alternation. split drops trailing empty
        // pieces, and missing slots become 0: on a new install "0" gives an all-zero array. A
        // non-numeric piece makes Integer.valueOf throw.
        String[] tabScores = loadString(pContexte, SCORES + SPS.getUID()).split("\\|");
        // nous remplissons le tableau de score (0 si aucune valeur)
        for (int i = 0; i < scores.length; i++) {
            if (i < tabScores.length && tabScores[i].length() > 0) {
                scores[i] = (Integer.valueOf(tabScores[i]));
            } else
                scores[i] = 0;
        }
        return scores;
    }

    public static int[] loadMedals(Context pContexte) {

        // Parsed the same way as scores; needs medals allocated by initialiserTabs.
        String[] tabMedals = loadString(pContexte, MEDALS + SPS.getUID()).split("\\|");
        // nous remplissons le tableau de medailles (0 si aucune valeur)
        for (int i = 0; i < medals.length; i++) {
            if (i < tabMedals.length && tabMedals[i].length() > 0) {
                medals[i] = (Integer.valueOf(tabMedals[i]));
            } else
                medals[i] = 0;
        }
        return medals;
    }

    /**
     * Overwrites the level's score and medal without comparing them to the old values. It then
     * re-serialises both whole arrays, saves them, tells mj if present and pushes two leaderboard
     * values. Scores {0, 120, 0} are saved as "0|120|0|".
     */
    public static void saveScoresAndMedals(Context pContext, int nNiveau, int nScores, int nTime, int nMedailleGagnee, MoteurJeu2 mj) {
        // Mise à jour du tableau des scores
        scores[nNiveau] = nScores;
        medals[nNiveau] = nMedailleGagnee;

        StringBuffer sbScores = new StringBuffer();
        StringBuffer sbMedals = new StringBuffer();

        for (int i = 0; i < scores.length; i++) {
            sbScores.append(String.valueOf(scores[i]));
            sbScores.append("|");
            sbMedals.append(String.valueOf(medals[i]));
            sbMedals.append("|");
        }

        // Mise à jour du score et des medailles des sauvergardes en locale
        Preferences.saveString(pContext, SCORES + SPS.getUID(), sbScores.toString());
        Preferences.saveString(pContext, MEDALS + SPS.getUID(), sbMedals.toString());
        if(mj != null ) {
            mj.notifierSauvegarde();
        }

        // Mise à jour des 2 classements (score total et progression en %)
        int score = 0;
        // The total score sums every slot, index 0 included.
        for (int i : Preferences.scores) {
            score += i;
        }
        SPS.setScoreInLeaderboard(score, SPS.LEADERBOARD_SCORE);
        score = 0;
        for (int i : Preferences.medals) {
            score += i;
        }
        // Progress is the medal sum over 240 as a percent, truncated and capped at 100: a sum of
        // 60 gives 60 / 240 * 100 = 25.
        score = (int) (score / 240f * 100);
        if (score >= 100) {
            score = 100;
        }
        SPS.setScoreInLeaderboard(score, SPS.LEADERBOARD_PROGRESS);

    }

    public static void saveChallenges(Context pContext, List<SPS.ChallengePayload> challengeList) {

        // Each payload serialises to the same fixed size, so the buffer holds exactly size() bytes
        // per challenge, back to back.
        ByteBuffer buffer = ByteBuffer.allocate(challengeList.size() * SPS.ChallengePayload.size());
        for (SPS.ChallengePayload ch : challengeList) {
            buffer.put(ch.serialize(), 0, SPS.ChallengePayload.size());
        }

        // ISO-8859-1 maps each byte from 0 to 255 to one char and back, so the raw bytes survive
        // storage as a Properties string.
        Preferences.saveString(pContext, CHALLENGES + SPS.getUID(), new String(buffer.array(), StandardCharsets.ISO_8859_1));
    }

    public static List<SPS.ChallengePayload> loadChallenges(Context pContext) {
        List<SPS.ChallengePayload> challengeList = new ArrayList<SPS.ChallengePayload>();

        byte[] bytes = Preferences.loadString(pContext, CHALLENGES + SPS.getUID()).getBytes(StandardCharsets.ISO_8859_1);

        // A length that is not a whole number of payloads returns an empty list, never a partial
        // one; this includes the "0" returned when nothing is saved, unless size() is 1.
        if (bytes == null || bytes.length % SPS.ChallengePayload.size() != 0) {
            return challengeList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // This one array is refilled for each payload before deserialize reads it.
        byte[] chBytes = new byte[SPS.ChallengePayload.size()];
        while (buffer.hasRemaining()) {
            buffer.get(chBytes);
            SPS.ChallengePayload ch = new SPS.ChallengePayload();
            ch.deserialize(chBytes);
            challengeList.add(ch);
        }

        return challengeList;
    }

    /**
     * Charger les maps debloquées au niveau global
     * 
     * @param pContexte
     * @return boolean[5]
     */
    public static boolean[] loadUnlockedMaps(Context pContexte) {

        // Map 0 is always unlocked, whatever is stored. Other maps unlock only if their piece
        // reads "true" in any case, so a new install gives true, false, false, false, false.
        String[] tabUnlocked = loadString(pContexte, UNLOCKED_MAPS + SPS.getUID()).split("\\|");
        // la premiere map est toujours debloquée, les autres sont bloquées par defaut
        for (int i = 0; i < unlockedMaps.length; i++) {
            if (i < tabUnlocked.length && tabUnlocked[i].length() > 0) {
                unlockedMaps[i] = (i == 0 ? true : Boolean.valueOf(tabUnlocked[i]));
            } else
                unlockedMaps[i] = (i == 0);
        }
        return unlockedMaps;
    }

    public static void saveUnlockedMaps(Context pContext) {
        StringBuffer sbUnlockedMaps = new StringBuffer();
        for (int i = 0; i < unlockedMaps.length; i++) {
            // Saves as "true|false|false|false|false|", the form loadUnlockedMaps reads.
            sbUnlockedMaps.append(Boolean.toString(unlockedMaps[i]));
            sbUnlockedMaps.append("|");
        }
        Preferences.saveString(pContext, UNLOCKED_MAPS + SPS.getUID(), sbUnlockedMaps.toString());
    }

    public static void initialiserTabs(Context pContext) {

        // Each array is allocated before its load, because the load methods write into the static
        // arrays and would fail on null.
        scores = new int[Preferences.NOMBRE_NIVEAUX + 1];
        Preferences.loadScores(pContext);
        medals = new int[Preferences.NOMBRE_NIVEAUX + 1];
        Preferences.loadMedals(pContext);
        unlockedMaps = new boolean[Preferences.NB_MAPS];
        Preferences.loadUnlockedMaps(pContext);
        Preferences.tuto2 = Preferences.loadBoolean(pContext, Preferences.TUTO_2);
        Preferences.tuto3 = Preferences.loadBoolean(pContext, Preferences.TUTO_3);
    }
}

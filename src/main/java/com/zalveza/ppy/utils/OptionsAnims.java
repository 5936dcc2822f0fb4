/*
 * Reads on/off flags for animations from the animations.properties asset into a static Properties
 * table. initialiser must run before jouer, and jouer throws NullPointerException after release.
 */
package com.zalveza.ppy.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OptionsAnims {

    private static Properties options;

    /**
     * Permet l'initialisation des préférences utilisateur
     * 
     * @param contexte
     *            ActivityCourante
     */
    public static void initialiser(Context contexte) {

        options = new Properties();

        try (InputStream flux = contexte.getAssets().open("animations.properties")) {
            options.load(flux);
        } catch (IOException ioe) {
            // If the asset cannot be read, the table stays empty and every animation plays.
            Log.d("OptionsAnims", ioe.getMessage(), ioe);
        }
    }

    public static boolean jouer(String pAnim) {
        String prop = options.getProperty(pAnim);
        // A missing key plays the animation; a present value plays only if it reads "true" in any
        // case, so "yes" turns it off.
        return (prop == null) ? true : Boolean.parseBoolean(prop);
    }

    /**
     * Cette méthode a pour but de libérer de la mémoire
     */
    public static void release() {
        options = null;
    }
}

/*
 * Offers two static factories for rotations that swing back and forth without end on AndEngine
 * shapes; the instance methods and the finish callback do nothing.
 */
package com.zalveza.ppy.utils;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class RotationAnimatorCustom implements IShapeModifier.IShapeModifierListener {

    public RotationAnimatorCustom() {
    }

    public void prepareAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight) {
        // Nothing here

    }

    public void buildAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight) {

    }

    @Override
    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
    }

    public static IModifier<IShape> appliquerRotationExcentre(float pDuree, float pFrom, float pTo, float pX, float pY) {
        // Rotates from pFrom to pTo around the point (pX, pY), then back over the same time, and
        // loops, so pDuree 1, pFrom 0 and pTo 15 swing 0 to 15 to 0 every 2 seconds.
        return new LoopShapeModifier(new SequenceShapeModifier(new RotationAtModifier(pDuree, pFrom, pTo, pX, pY), new RotationAtModifier(pDuree, pTo, pFrom, pX, pY)));
    }

    public static IModifier<IShape> creerShapeRotationPyramide(float pDuree, float pFrom, float pTo) {
        // Same looping swing, but around the shape's own rotation centre instead of a given point.
        return new LoopShapeModifier(new SequenceShapeModifier(new RotationModifier(pDuree, pFrom, pTo), new RotationModifier(pDuree, pTo, pFrom)));
    }
}

/*
 * Scales menu content in two steps. buildAnimations scales the targets from 'from' to 'to' over
 * duree; when the first target's modifier ends, onModifierFinished adds a 0.1 second step from
 * 'to' to deuxiemeTo, whose end goes to the listener given at construction. The constructor used
 * picks the targets: one sprite, a list of sprites added to the scene's top layer, or otherwise
 * the menu items passed in, which must all be SpriteMenuItem. deuxiemeTo defaults to 1, so without
 * it the second step returns to normal size.
 */
package com.zalveza.ppy.utils;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Classe surchargeant l'animator pour permettre d'aller chercher les {@link Sprite} via un tableau ou un seul au lieu de les aller chercher dans les ItemList
 */
public class ScaleAnimatorCustom extends BaseMenuAnimator implements IShapeModifier.IShapeModifierListener {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final float ITEM_SPACING = 10.f;

    // ===========================================================
    // Fields
    // ===========================================================

    private ArrayList<IMenuItem> items;
    /**
     * Gets the end of the second step only; the first step reports to this object.
     */
    private final IShapeModifier.IShapeModifierListener listener;
    private final float duree;
    private final float from;
    private final float to;
    private ArrayList<Sprite> sprites;
    private MenuScene scene;
    /**
     * Stays 0 when not given, and onModifierFinished then turns it into 1, so an explicit second
     * target of 0 also becomes 1.
     */
    private float deuxiemeTo;
    private Sprite sprite;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ScaleAnimatorCustom(final IShapeModifier.IShapeModifierListener pListener, float pDuree, float pFrom, float pTo) {
        super(ITEM_SPACING);
        // With neither sprite nor list set, buildAnimations animates the menu items it is given.
        this.listener = pListener;
        this.duree = pDuree;
        this.from = pFrom;
        this.to = pTo;
    }

    public ScaleAnimatorCustom(final IShapeModifier.IShapeModifierListener pListener, ArrayList<Sprite> pSprites, MenuScene pScene, float pDuree, float pFrom, float pTo) {
        super(ITEM_SPACING);
        this.listener = pListener;
        // buildAnimations sets each sprite to scale 'from' and adds it to pScene's top layer.
        sprites = pSprites;
        scene = pScene;
        this.duree = pDuree;
        this.from = pFrom;
        this.to = pTo;
    }

    public ScaleAnimatorCustom(final IShapeModifier.IShapeModifierListener pListener, ArrayList<Sprite> pSprites, MenuScene pScene, float pDuree, float pFrom, float pTo, final float pDeuxiemeTo) {
        super(ITEM_SPACING);
        this.listener = pListener;
        sprites = pSprites;
        scene = pScene;
        this.duree = pDuree;
        this.from = pFrom;
        this.to = pTo;
        this.deuxiemeTo = pDeuxiemeTo;
    }

    public ScaleAnimatorCustom(final IShapeModifier.IShapeModifierListener pListener, Sprite pSprite, float pDuree, float pFrom, float pTo) {
        super(ITEM_SPACING);
        this.listener = pListener;
        // The single sprite is not added to any scene, and its start scale is left as it is.
        sprite = pSprite;
        this.duree = pDuree;
        this.from = pFrom;
        this.to = pTo;
    }

    public ScaleAnimatorCustom(final IShapeModifier.IShapeModifierListener pListener, Sprite pSprite, float pDuree, float pFrom, float pTo, final float pDeuxiemeTo) {
        super(ITEM_SPACING);
        this.listener = pListener;
        sprite = pSprite;
        this.duree = pDuree;
        this.from = pFrom;
        this.to = pTo;
        this.deuxiemeTo = pDeuxiemeTo;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void prepareAnimations(ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {

    }

    @Override
    public void buildAnimations(ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
        // A modifier keeps its own elapsed time, so the first target gets this one and every other
        // target a copy without listener. Keeping them after they finish leaves the final scale in
        // place, and the end of this one alone calls onModifierFinished on this object.
        ScaleModifier modifier = new ScaleModifier(duree, this.from, this.to, this);
        modifier.setRemoveWhenFinished(false);
        final IShapeModifier copie = modifier.clone();
        copie.setModifierListener(null);
        // Only one constructor sets sprite or sprites, so at most one branch has targets of its
        // own; with none, the menu items are used.
        if (this.sprites == null && this.sprite == null) {
            // Kept so that onModifierFinished can reach the same items; that callback needs
            // buildAnimations to have run first.
            items = pMenuItems;
            for (int i = 0; i < items.size(); i++) {
                // A menu item that is not a SpriteMenuItem makes this cast throw
                // ClassCastException.
                final SpriteMenuItem smi = (SpriteMenuItem) items.get(i);
                smi.addShapeModifier(i == 0 ? modifier : copie.clone());
            }
        } else {
            if (this.sprites == null) {
                this.sprite.addShapeModifier(modifier);
            } else {
                for (Sprite sprite : this.sprites) {
                    // The start scale is set before the sprite is attached, so it appears at
                    // 'from'.
                    sprite.setScale(from);
                    this.scene.getTopLayer().addEntity(sprite);
                    sprite.addShapeModifier(sprite == this.sprites.get(0) ? modifier : copie.clone());
                }
            }

        }
    }

    @Override
    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
        // For example, with deuxiemeTo 0 a sprite grown from 0 to 1.2 settles back to 1 in 0.1
        // seconds.
        this.deuxiemeTo = (this.deuxiemeTo == 0) ? 1 : this.deuxiemeTo;
        // This step reports to listener rather than to this object, so the chain stops after two
        // steps unless listener is this animator.
        ScaleModifier modifier = new ScaleModifier(0.1f, this.to, deuxiemeTo, listener);
        modifier.setRemoveWhenFinished(false);
        // As in buildAnimations, only the first target's modifier tells listener.
        final IShapeModifier copie = modifier.clone();
        copie.setModifierListener(null);
        if (this.sprites == null && this.sprite == null) {
            // items is only set in the menu-item branch of buildAnimations, which is the only way
            // to reach this branch.
            for (int i = 0; i < items.size(); i++) {
                final SpriteMenuItem smi = (SpriteMenuItem) items.get(i);
                smi.addShapeModifier(i == 0 ? modifier : copie.clone());
            }
        } else {
            if (this.sprites == null) {
                this.sprite.addShapeModifier(modifier);
            } else {
                for (Sprite sprite : this.sprites) {
                    sprite.addShapeModifier(sprite == this.sprites.get(0) ? modifier : copie.clone());
                }
            }
        }

    }

}

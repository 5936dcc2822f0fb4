/*
 * An ordered, resizable list of sprites with no added behaviour.
 */
package com.zalveza.ppy.metier;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;

public class Chemin extends ArrayList<Sprite> {
	private static final long serialVersionUID = 1L;
	
	public Chemin() {
		super();
	}
}

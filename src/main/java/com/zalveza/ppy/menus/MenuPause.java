/*
 * Builds and runs the in-game pause and defeat overlay: a thin strip slides in, a bottom banner
 * grows, a sun and a sheep enter, then two buttons and their labels appear. With SPS.animations
 * on, each stage starts from onModifierFinished when the previous shape's modifier ends (bandeau,
 * then bandeau2, then generalMouton, then btn0); with it off, lancerAnimBandeau places everything
 * at once in the same order. The constructor loads texture regions, sprites and texts once, and
 * every showing reuses them. idString, set by afficherMenuPause, picks both the banner message and
 * what the first button does when released.
 */
package com.zalveza.ppy.menus;

import android.content.Context;
import android.content.res.Resources;

import com.zalveza.ppy.saving.R;
import com.zalveza.ppy.saving.MoteurJeu2;
import com.zalveza.ppy.saving.SPS;
import com.zalveza.ppy.utils.Sons;
import com.zalveza.ppy.utils.SpriteFactory;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.ease.EaseBackOut;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Listens to its own shape modifiers to chain the entry animation, and to touches on the two
 * registered button sprites.
 */
public class MenuPause extends MenuAbstrait implements IShapeModifier.IShapeModifierListener, Scene.IOnAreaTouchListener {
	
	public static final int MENU_CONTINUER = 0;
	public static final int MENU_REJOUER = 1;
	public static final int MENU_QUIT = 2;
	public static final int NBR_BTNS_MENU = 2;
	
	private static final int STRING_GENERAL_PAUSE = R.string.general_pause;
	/**
	 * Three defeat messages; afficherTexte picks one at random each time a rejouer menu is shown.
	 */
	private static final int[] STRINGS_GENERAL_DEFAITE = new int[]{R.string.general_defaite_1, 
																   R.string.general_defaite_2, 
																   R.string.general_defaite_3};
	/**
	 * Labels for the first button (continuer or rejouer) and the second button (abandonner); each
	 * is built once as a single-line Text.
	 */
	private static final int[] STRINGS = new int[]{R.string.continuer,
												   R.string.rejouer,
												   R.string.abandonner};
	
	private TextureRegion soleilTR;
	private TextureRegion moutonTR;
	private TextureRegion bandeauTR;
	private TextureRegion bandeau2TR;
	private TextureRegion btnTR;
	private TextureRegion btnSelectedTR;
	private Sprite bandeau;
	private Sprite bandeau2;
	private Sprite soleil;
	private Sprite generalMouton;
	
	private final MoteurJeu2 moteurJeu;
	private Sprite btn0;
	private Sprite btn1;
	private Sprite btnSelected0;
	private Sprite btnSelected1;
	/**
	 * Resource id of the first button's label: R.string.continuer for pause, R.string.rejouer for
	 * defeat.
	 */
	private int idString;
	
	public MenuPause(SPS pActivity, Textures pTextures, MoteurJeu2 moteur) {
		super(pActivity, pTextures);
		
		moteurJeu = moteur;

		// Order matters: sprites need the texture regions, and chargerTextes reads bandeau2's
		// height, so textures come first, then sprites, then texts.
		chargerTextures();
		chargerSprites();
		chargerTextes();
	}
	
	private void chargerTextes() {
        // Top of the banner once it is docked at the bottom of the camera; every paragraph starts
        // here before it is centred.
        float yBandeau = SPS.HAUTEUR_CAMERA - bandeau2.getHeight();
        Context context = getContext();
        float maxWidth = 280;
        
        // TEXTES MULTI LIGNES
		// general_pause
        textesMulti.put(STRING_GENERAL_PAUSE, SpriteFactory.creerTexte(this, 180, yBandeau, maxWidth, SPS.arialblack16, context.getString(STRING_GENERAL_PAUSE), 0, true, 20));
        
        // textes defaites
        for (int i = 0 ; i < STRINGS_GENERAL_DEFAITE.length; i++) {
        		int idStr = STRINGS_GENERAL_DEFAITE[i];
                ArrayList<Text> texts = SpriteFactory.creerTexte(this, 180, yBandeau, maxWidth, SPS.arialblack16, context.getString(idStr), 0, true, 20);
                textesMulti.put(idStr, texts);
                
                // Paragraph height runs from the first line's top to the last line's bottom, then
                // every line shifts down by half the unused banner height. Example: banner 120
                // high, three lines spanning 60, so deltaY = 30 and the block sits 30 below the
                // banner top and 30 above its bottom.
                float hauteurParagraphe = (texts.get(texts.size() - 1).getY() + texts.get(texts.size() - 1).getHeight()) - texts.get(0).getY();
                float deltaY = (bandeau2.getHeight() - hauteurParagraphe) / 2;
                for (Text text : texts) {
                        text.setPosition(text.getX(), text.getY() + deltaY);
                }
        }
        
        // TEXTES LIGNE UNIQUE
        // continuer / rejouer
        // abandonner
    	for (int i = 0 ; i < STRINGS.length; i++) {
			int idStr = STRINGS[i];
	 		// Built at 0,0; positionnerEtAjouterTextes places it against its button when the menu
	 		// is shown.
	 		Text text = new Text(0, 0, SPS.icannon, context.getString(idStr), HorizontalAlign.CENTER);
			textesLigne.put(idStr, text);
    	}
	}

	private void chargerSprites() {
        bandeau2 = new Sprite(0, 0, bandeau2TR);
        bandeau2.setSize(480, 120);
        soleil = new Sprite(0, 0, 215, 128, soleilTR);
        generalMouton = new Sprite(0, 0, 163, 153, moutonTR);
        bandeau = new Sprite(0, 0, 480, 5, bandeauTR);
        bandeau.setSize(480, 5);
		btn0 = new Sprite(0, 0 , 150, 69, btnTR);
		// Only btn0 and btn1 receive touches; the selected overlays are display-only.
		registerTouchArea(btn0);
		btnSelected0 = new Sprite(0, 0, 156, 65, btnSelectedTR);
		btn1 = new Sprite(0, 0 , 150, 69, btnTR);
		registerTouchArea(btn1);
		btnSelected1 = new Sprite(0, 0, 156, 65, btnSelectedTR);
	}

	private void chargerTextures() {
		btnTR = textures.get("menu_jeu_bg_btn");
		btnSelectedTR = textures.get("menu_jeu_bg_btn_selected");
        bandeau2TR = textures.get("menu_jeu_bandeau");
        bandeauTR = textures.get("menu_jeu_bg_scaled");
        soleilTR = textures.get("general_soleil");
        moutonTR = textures.get("general_mouton");
	}
	
	private void afficherTexte() {
        int idStringGeneral = 0;
		// Pause shows the fixed pause message; defeat draws one of the three defeat messages at
		// random, so repeated defeats can show different text.
		switch (idString){
		case R.string.continuer:
			idStringGeneral = STRING_GENERAL_PAUSE;
			break;
			
		case R.string.rejouer:
			// choix aléatoire de la string
			Random random = new Random();
			idStringGeneral = STRINGS_GENERAL_DEFAITE[random.nextInt(STRINGS_GENERAL_DEFAITE.length)];
			break;

		default:
			break;	
		}
		
		// affichage générique	
        List<Text> texts = textesMulti.get(idStringGeneral);
        ILayer topLayer = getTopLayer();
        for (Text text : texts) {
		   topLayer.addEntity(text);
		}
	}

	/**
	 * Both branches end with the sun at x 0, aligned with the banner top, and the sheep resting on
	 * the bottom edge. When animated, the sun slides in from just left of the banner while the
	 * sheep rises from below the camera; only the sheep's modifier reports back to this listener,
	 * which then brings in the buttons.
	 */
	private void creerEtAjouterMouton() {
		if (SPS.animations) {
	        // general_soleil
			soleil.setPosition(bandeau2.getX() - soleil.getWidth(), bandeau2.getY());
			MoveXModifier moveXModifier = new MoveXModifier(0.2f, soleil.getX(), 0);
			moveXModifier.setRemoveWhenFinished(false);
			soleil.addShapeModifier(moveXModifier);
			getTopLayer().addEntity(soleil);

	        // general_mouton
			generalMouton.setPosition(0, SPS.HAUTEUR_CAMERA);
			generalMouton.addShapeModifier(new MoveYModifier(0.5f, SPS.HAUTEUR_CAMERA, SPS.HAUTEUR_CAMERA - generalMouton.getHeightScaled(), this, EaseBackOut.getInstance()));
			getTopLayer().addEntity(generalMouton);
		} else {
	        // general_soleil
			soleil.setPosition(0, bandeau2.getY());
			getTopLayer().addEntity(soleil);
			// general_mouton
			generalMouton.setPosition(0, SPS.HAUTEUR_CAMERA - generalMouton.getHeightScaled());
			getTopLayer().addEntity(generalMouton);
		}
	}
	
	/**
	 * 
	 * @param btnNumber : 0 pour le premier bouton, sinon le second
	 * @param idString
	 */
	protected void positionnerEtAjouterTextes(int btnNumber, int idString) {
		// Centres the label horizontally on x 240, the buttons' axis, and vertically on the
		// button's middle, raised by marge_5. Any btnNumber other than 0 uses btn1, so the call
		// with 2 targets the second button. Example: btn0 at y 45.5 with height 69 puts the
		// label's centre at 80 minus the margin.
		Text text = textesLigne.get(idString);
		Resources res = getContext().getResources();
		float newX = 240 - text.getWidth() / 2;
		
		float newY;
		if (btnNumber == 0) {
			newY = btn0.getY() + btn0.getHeightScaled() / 2 - text.getHeight() / 2 - res.getDimension(R.dimen.marge_5);
		} else {
			newY = btn1.getY() + btn0.getHeightScaled() / 2 - text.getHeight() / 2 - res.getDimension(R.dimen.marge_5);
		}

		text.setPosition(newX, newY);
		getTopLayer().addEntity(text);
	}
	
	public void afficherMenuPause(int pIdString, Sprite pMouton, Sprite pLoup) {
		
		// Defeat plays the losing jingle; any other id plays the pause sound.
		if (pIdString == R.string.rejouer) {
			Sons.jouerMusique("jingle_lose", false);
		} else {
			Sons.pauseGeneral.play();
		}
		
		// Stored before the animation starts because the later stages, run from
		// onModifierFinished, read it.
		this.idString = pIdString;
		
		lancerAnimBandeau();
	}
	
	
	private void lancerAnimBandeau() {
		if (SPS.animations) {
			// déplacement bandeau
			bandeau.setPosition(SPS.LARGEUR_CAMERA, 260);
			MoveModifier vagueModifier = new MoveModifier(0.5f, SPS.LARGEUR_CAMERA, 0,
																260, 260, this);
			vagueModifier.setRemoveWhenFinished(false);
			bandeau.addShapeModifier(vagueModifier);
			getTopLayer().addEntity(bandeau);
		} else { 
	        // bandeau2
			bandeau2.setPosition(0, SPS.HAUTEUR_CAMERA - bandeau2.getHeight());
			getTopLayer().addEntity(bandeau2);
			creerEtAjouterMouton();
			positionnerEtAjouterBtn();
			afficherTexte();
			// continuer / rejouer
			positionnerEtAjouterTextes(0, idString);
			// abandonner
			positionnerEtAjouterTextes(2, R.string.abandonner);
		}
	}

	@Override
	public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pItem) {
		// Fin du déplacement du bandeau
		if (pItem.equals(bandeau)) {
			// bandeau2
			bandeau2.setPosition(0, SPS.HAUTEUR_CAMERA - bandeau2.getHeight());
			
			// The banner starts flattened to 5% of its height and grows back to full height over
			// 0.3 s.
			bandeau2.setScale(1, 0.05f);
	        
			ScaleModifier scaleY = new ScaleModifier(0.3f, 1, 1, 0.05f, 1, this);
			scaleY.setRemoveWhenFinished(false);
			bandeau2.addShapeModifier(scaleY);
			getTopLayer().addEntity(bandeau2);
		}
		// Ensuite BANDEAU OK
		else if (pItem.equals(bandeau2)) {
	        creerEtAjouterMouton();
		}
		else if (pItem.equals(generalMouton)) {
			positionnerEtAjouterBtn();
		}
		// Puis les textes une fois le premier bouton affiché
		else if (pItem.equals(btn0)) {
			afficherTexte();
			// continuer / rejouer
			positionnerEtAjouterTextes(0, idString);
			// abandonner
			positionnerEtAjouterTextes(2, R.string.abandonner);
		}

	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {	

		// Runs for every touch action, before the action is checked.
		Sons.buttonPause.stop();
		
		// On press, highlights the touched button and hides the other highlight; any area other
		// than btn0 is treated as btn1.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			Sons.buttonClick.play();
			if (pTouchArea.equals(btn0)) {
				btnSelected0.setVisible(true);
				btnSelected1.setVisible(false);
			} else {
				btnSelected1.setVisible(true);
				btnSelected0.setVisible(false);
			}
		}
		else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			if (pTouchArea.equals(btn0)) {
				if (idString == R.string.continuer) {
					moteurJeu.continuer();
				} else {
					moteurJeu.rejouer();
				}
			}
			else {
				moteurJeu.terminer();
			}

		} else {
			// Other actions, such as moves, are not consumed.
			return false;
		}
		return true;
	}
	
	private void positionnerEtAjouterBtn() {
		if (SPS.animations) {
    		// bouton rejouer/continuer
			btn0.setPosition(240 - btn0.getWidthScaled()/2, 80 - btn0.getHeightScaled()/2);
			btn0.setScale(0.1f);
			btnSelected0.setPosition(240 - btnSelected0.getWidthScaled()/2 + 1, 76 - btnSelected0.getHeightScaled()/2);
			btn1.setPosition(240 - btn1.getWidthScaled()/2, 155 - btn1.getHeightScaled()/2);
			btnSelected1.setPosition(240 - btnSelected1.getWidthScaled()/2 + 1, 151 - btnSelected1.getHeightScaled()/2);
			
			ILayer topLayer = getTopLayer();
			
			// Only btn0's scale-in reports to this listener.
			ScaleModifier scaleIn0 = new ScaleModifier(0.2f, 0.1f, 1, this, EaseBackOut.getInstance());
			btn0.addShapeModifier(scaleIn0);
			topLayer.addEntity(btn0);
			btnSelected0.setVisible(false);
			topLayer.addEntity(btnSelected0);
			
			ScaleModifier scaleIn1 = new ScaleModifier(0.2f, 0.1f, 1, EaseBackOut.getInstance());
			btn1.setScale(0.1f);
			btn1.addShapeModifier(scaleIn1);
			topLayer.addEntity(btn1);
			btnSelected1.setVisible(false);
			topLayer.addEntity(btnSelected1);

    	} else {
			btn0.setPosition(240 - btn0.getWidthScaled()/2, 80 - btn0.getHeightScaled()/2);
			btnSelected0.setPosition(240 - btnSelected0.getWidthScaled()/2 + 1, 76 - btnSelected0.getHeightScaled()/2);
			btn1.setPosition(240 - btn1.getWidthScaled()/2, 155 - btn1.getHeightScaled()/2);
			btnSelected1.setPosition(240 - btnSelected1.getWidthScaled()/2 + 1, 151 - btnSelected1.getHeightScaled()/2);
			
			ILayer topLayer = getTopLayer();
			
			topLayer.addEntity(btn0);
			btnSelected0.setVisible(false);
			topLayer.addEntity(btnSelected0);
			
			topLayer.addEntity(btn1);
			btnSelected1.setVisible(false);
			topLayer.addEntity(btnSelected1);
    		
    	}
	}

}

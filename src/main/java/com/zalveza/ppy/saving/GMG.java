package com.zalveza.ppy.saving;

import com.zalveza.ppy.utils.EngineFactoryCustom;
import com.zalveza.ppy.utils.TextureFactoryCustom;
import com.zalveza.ppy.utils.Textures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * The "more games" screen: one picture from the asset folder of the device's language.
 */
public class GMG extends Moteur {

	/** Asset folder of the language: l1 English (and any other), l2 French, l3 Spanish, l4 German, l5 Italian. */
	public static String pathLocalise = "GMG/l1/";
	private static final String[] LANGUES = { "en", "fr", "es", "de", "it" };

	public boolean gmgOn;

	public GMG(SPS pActivity, Textures pTextures) {
		super(pActivity, pTextures, new Scene(1));
		int langue = Arrays.asList(LANGUES).indexOf(pActivity.getResources().getConfiguration().locale.getLanguage());
		pathLocalise = "GMG/l" + (langue < 0 ? 1 : langue + 1) + "/";

		List<Texture> texturesGMG = new ArrayList<Texture>();
		try {
			TextureRegion image = TextureFactoryCustom.creerEtAjouterTextureAssets(512, 512,
					TextureOptions.BILINEAR, texturesGMG, pActivity, "gmg.png", pathLocalise);
			EngineFactoryCustom.load(getEngine(), texturesGMG, null);
			scene.getTopLayer().addEntity(new Sprite(0, 0, 480, 320, image));
			gmgOn = true;
		} catch (Exception e) {
			gmgOn = false;
		}
		// The other assets are read from the assets' root.
		TextureRegionFactory.setAssetBasePath("");
	}

	/** The music that stopped on entering this screen stays stopped. */
	@Override
	public void jouerMusique() {
	}
}

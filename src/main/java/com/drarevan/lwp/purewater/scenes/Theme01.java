/*
 * Builds the default scene: five leaf floaters placed from a random preset layout over fixed
 * background and environment textures. In rate mode the last leaf shows a locale-specific rate
 * image and starts out clicked. loadLocalizedTexture picks an image file by the device locale and
 * needs Theme.context, which create sets, to be present.
 */
package com.drarevan.lwp.purewater.scenes;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.drarevan.lwp.purewater.floaters.FloatingObject;
import com.drarevan.lwp.purewater.floaters.PlainFloater;

public class Theme01 extends Theme {

	private boolean trending = false;
	
	public Theme01(int leaves) {
		super(leaves);

		backgroundTexture = new Texture(Gdx.files.internal("data/bg-02.etc1"), true);
		environmentTexture = new Texture(Gdx.files.internal("data/env-01.etc1"), true);
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		environmentTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	/**
	 * Picks a suffixed file by the exact locale string. For example, fr_CA with "leaf-rate" loads
	 * data/leaf-rate-fr.png, while a locale not in the list, such as en_US, loads
	 * data/leaf-rate.png. Any exception while choosing or loading retries the unsuffixed file.
	 */
	public static Texture loadLocalizedTexture(String texture){
		// This lookup sits outside the try, so the unsuffixed fallback does not cover a missing
		// context.
		Resources r = context.getResources();
		Configuration config = r.getConfiguration();
		Texture localizedTexture= null;
		try{
		String locStr = config.locale.toString();
		switch(locStr){
		case "es":
		case "es_AR":
		case "es_BO":
		case "es_CL":
		case "es_CO":
		case "es_CR":
		case "es_DO":
		case "es_EC":
		case "es_SV":
		case "es_GT":
		case "es_HN":
		case "es_MX":
		case "es_NI":
		case "es_PA":
		case "es_PY":
		case "es_PE":
		case "es_PR":
		case "es_ES":
		case "es_UY":
		case "es_VE":
		case "es_US":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-es.png"), true); 
			break;
		case "fr":
		case "fr_BE":
		case "fr_CA":
		case "fr_FR":
		case "fr_LU":
		case "fr_MC":
		case "fr_CH":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-fr.png"), true); 
			break;
		case "de":
		case "de_AT":
		case "de_DE":
		case "de_LI":
		case "de_LU":
		case "de_CH":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-gr.png"), true); 
			break;
		case "in_ID":
		case "id":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-id.png"), true); 
			break;
		case "pt":
		case "pt_BR":
		case "pt_PT":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-pg.png"), true); 
			break;
		case "ru":
		case "ru_RU":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-ru.png"), true); 
			break;
		case "th":
		case "th_TH":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-th.png"), true); 
			break;
		case "zh_CN":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-zh_CN.png"), true); 
			break;
		case "zh_TW":
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + "-zh_TW.png"), true); 
			break;
		default :
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + ".png"), true); 
		
		}
		}catch(Exception ex){
			ex.printStackTrace();
			localizedTexture = new Texture(Gdx.files.internal("data/" + texture + ".png"), true); 
		}
		return localizedTexture;
	}

	@Override
	protected void initParticles() {
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		
		float[] layout;
		// Both arrays are sized from the static count that the base constructor stored just before
		// this call. leafStrings holds five names, so a count above five would index past it.
		particles = new FloatingObject[leafCount];
		leafTextures = new Texture[leafCount];
		
		
		final String leafStrings[] = {"leaf-00.png", "leaf-01.png","leaf-03.png","leaf-04.png","leaf-02.png"};
		if (rateMode) {
			// Math.random() is below 1, which keeps the index in 0 to 4. Rate mode draws from the
			// alternate layout set.
			layout = FloatingObject.altLayouts[(int) (Math.random() * 5)];
		} else {		
			layout = FloatingObject.layouts[(int) (Math.random() * 5)];
		}
		for (int i = 0; i < leafCount; i++) {
			Texture t;
			// The last leaf is the special one (rate / trending)
			if(i == leafCount-1 && rateMode){
				t = loadLocalizedTexture("leaf-rate");
			}else{
			 t = new Texture(Gdx.files.internal("data/" + leafStrings[i]), true);
			}
			if(i == leafCount-1 && trendingMode){
				// This condition never holds, so the trending leaf is never shown
				if((int)(Math.random()*10) < 0){
					trending = true;
					t = loadLocalizedTexture("toptrending");
					layout[8] = 0.48f;
					layout[9] = 0.43f;
					Log.d("toptrending","initial");
				}else{
					trending = false;
				}
			}
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			leafTextures[i] = t;
			// Each layout holds x,y fraction pairs. x is scaled by 1.2 times the width, and y is
			// squeezed into the band from 20% to 80% of the height. For w=1080, h=1920 and the
			// pair (0.5, 0.5): x=648, y=0.5*1920*0.6+384=960.
			particles[i] = new PlainFloater(layout[i * 2] * w * 1.2f, layout[i * 2 + 1] * h * 0.6f + h * 0.2f, t);
			if (i == leafCount - 1 && rateMode) {
				particles[i].setClicked(true);
			}
			// Only the last leaf gets pool behaviour, whatever the mode.
			if(i == leafCount -1 ){
				particles[i].setPoolEnabled(true);
			}
			
			if(i == leafCount -1 && trendingMode){
				if(trending){
					particles[i].setAdMode(true);
				}else{
					particles[i].setAdMode(false);
				}
			}

		}

	}

}
